/*
 * Sends acceptance of a friend request. The constructor stores the two ids and the remark and
 * fixes the URL. getPostParams turns those stored values into form pairs, and the reply is read as
 * an EmptyResponse.
 */
package com.talsarel.school.h.user;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.tbbj.framework.protocol.BaseHttpRequest;
import org.tbbj.framework.protocol.BaseHttpResponse;

import com.talsarel.school.net.ApiConfig;
import com.talsarel.school.net.response.EmptyResponse;

/**
 * 接受添加好友
 *
 */
public class AcceptFriendRequest extends BaseHttpRequest {

    private String acceptFriendsId;
    private String userId;
    private String remark;

    public AcceptFriendRequest(String userId, String acceptFriendsId, String remark) {
        this.userId = userId;
        this.acceptFriendsId = acceptFriendsId;
        this.remark = remark;

        setMethod(2);
        // The URL carries no query values; all data travels in getPostParams.
        setAbsoluteURI(ApiConfig.addFriendUrl);
    }

    @Override
    public BaseHttpResponse createResponse() {
        return new EmptyResponse();
    }

    /**
     * Builds a new list on each call. id and acceptFriendsId are always added, even when null.
     * remark is added only when it is non-null and not empty, so a blank remark leaves the key out
     * entirely.
     */
    @Override
    public List<NameValuePair> getPostParams() {
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("id", userId));
        params.add(new BasicNameValuePair("acceptFriendsId", acceptFriendsId));
        if (remark != null && !remark.equals(""))
            params.add(new BasicNameValuePair("remark", remark));


        return params;
    }
}
