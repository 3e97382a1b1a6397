/*
 * Queries users near a coordinate. The constructor copies the user id, paging values and
 * coordinates into fields, and getPostParams turns them into six form pairs. The reply is parsed
 * as a paged list of User entries.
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

/**
 * 根据坐标查询附近用户
 *
 */
public class NearbyUsersRequest extends BaseHttpRequest {

    private String userId;
    private String longitude;
    private String latitude;
    private int firstFlag;
    private int pageOffset;
    private int pageSize;

    /**
     * Argument order differs from the post order: the paging ints come before longitude and
     * latitude, so callers pass the coordinates last.
     */
    public NearbyUsersRequest(String userId, int firstFlag, int pageOffset, int pageSize, String longitude, String latitude) {
        this.userId = userId;
        this.longitude = longitude;
        this.latitude = latitude;
        this.firstFlag = firstFlag;
        this.pageOffset = pageOffset;
        this.pageSize = pageSize;
        setMethod(2);
        setAbsoluteURI(ApiConfig.searchNearUserUrl);
    }

    @Override
    public BaseHttpResponse createResponse() {
        return new PagedListResponse<>(User.class);
    }

    /**
     * Ints become strings by concatenation with an empty string; for example, pageOffset 20
     * becomes "20". Coordinates are posted as given, with no range check. All six pairs are always
     * added in this order, null strings included.
     */
    @Override
    public List<NameValuePair> getPostParams() {
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("id", userId));
        params.add(new BasicNameValuePair("firstFlag", firstFlag + ""));
        params.add(new BasicNameValuePair("pageOffset", pageOffset + ""));
        params.add(new BasicNameValuePair("pageSize", pageSize + ""));
        params.add(new BasicNameValuePair("longitude", longitude));
        params.add(new BasicNameValuePair("latitude", latitude));

        return params;
    }
}
