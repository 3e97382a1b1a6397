/*
 * Sends a change to an existing group, identified by userId and groupMaxId, to
 * ApiConfig.updateGroupMaxUrl along with a groupName and an updateType. It reads back a
 * StatusInfoResponse rather than a list. As in GroupCreateRequest, the constructor URL-encodes the
 * name once, and the other values go out unchanged.
 */
package com.talsarel.school.teacher.group;

import com.talsarel.school.net.ApiConfig;
import com.talsarel.school.net.response.StatusInfoResponse;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.tbbj.framework.protocol.BaseHttpRequest;
import org.tbbj.framework.protocol.BaseHttpResponse;

/**
 * 分组修改接口
 */
public class GroupUpdateRequest extends BaseHttpRequest {

    private String userId;

    private String groupMaxId;

    private String groupName;

    private String updateType;

    public GroupUpdateRequest(String userId ,String groupMaxId, String groupName, String updateType) {
        this.userId = userId;
        this.groupMaxId = groupMaxId;
        this.updateType = updateType;
		try {
			// The stored value is the encoded form, so every getPostParams call sends the same
			// escaped text; a name with a space arrives with '+' in its place. A null name throws
			// NullPointerException from the constructor.
			this.groupName = URLEncoder.encode(groupName,"UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
        setMethod(2);
        setAutoRequest(true);
        setAbsoluteURI(ApiConfig.updateGroupMaxUrl);
    }

    @Override
    public BaseHttpResponse createResponse() {
        return new StatusInfoResponse();
    }

    @Override
    public List<NameValuePair> getPostParams() {
        // The list holds four pairs in the order userId, groupMaxId, groupName, updateType.
        List<NameValuePair> list = new ArrayList<>();
        list.add(new BasicNameValuePair("userId",userId));
        list.add(new BasicNameValuePair("groupMaxId",groupMaxId));
        list.add(new BasicNameValuePair("groupName",groupName));
        list.add(new BasicNameValuePair("updateType",updateType));
        
        return list;
    }

}
