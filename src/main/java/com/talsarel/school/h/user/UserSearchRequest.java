/*
 * Searches users by keyword. The constructor picks the endpoint from searchType. getPostParams
 * posts the id, the keywords and that same searchType as type, and replies are parsed as a paged
 * list of User entries.
 */
package com.talsarel.school.h.user;

import com.talsarel.school.entitys.User;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.tbbj.framework.protocol.BaseHttpRequest;
import org.tbbj.framework.protocol.BaseHttpResponse;

import com.talsarel.school.net.ApiConfig;
import com.talsarel.school.net.response.PagedListResponse;

/***
 * 查询某学校某角色的用户。支持按姓名关键字模糊查询。
 *
 */
public class UserSearchRequest extends BaseHttpRequest {

    private String userId;
    private String keywords;
    /**
     * The default of 1 is replaced by the constructor argument before any use.
     */
    private int searchType = 1;

    public UserSearchRequest(String userId, String keywords, int searchType) {
        this.userId = userId;
        this.keywords = keywords;
        this.searchType = searchType;
        setMethod(2);

        // Only exactly 1 selects the student search URL. Any other value, such as 2 or 0, selects
        // the teacher search URL, while the type pair still carries the raw number.
        if (searchType == 1)
            setAbsoluteURI(ApiConfig.searchStudentUrl);
        else
            setAbsoluteURI(ApiConfig.searchTeacherUrl);
    }

    @Override
    public BaseHttpResponse createResponse() {
        return new PagedListResponse<>(User.class);
    }

    @Override
    public List<NameValuePair> getPostParams() {
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("id", userId));
        params.add(new BasicNameValuePair("keywords", keywords));
        params.add(new BasicNameValuePair("type", searchType + ""));

        return params;
    }
}
