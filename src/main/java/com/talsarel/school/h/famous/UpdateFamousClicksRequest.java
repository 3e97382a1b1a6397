/*
 * Builds a request that reports a click on the video with the given uuid. The reply is parsed as a
 * StatusInfoResponse rather than a list.
 */
package com.talsarel.school.h.famous;

import com.talsarel.school.SchoolApplication;
import com.talsarel.school.net.ApiConfig;
import com.talsarel.school.net.response.StatusInfoResponse;

import org.tbbj.framework.protocol.BaseHttpRequest;
import org.tbbj.framework.protocol.BaseHttpResponse;

/***
 * 更新相应视频的点击
 *
 */
public class UpdateFamousClicksRequest extends BaseHttpRequest {

    /**
     * Stored copy of the id. The URL already embeds the same value when the constructor runs.
     */
    private String uuid;

    public UpdateFamousClicksRequest(String uuid) {
        this.uuid = uuid;
        setMethod(2);
        // Unlike the list requests, this one uses commonActionAltPath and does not call
        // setAutoRequest(true).
        setAbsoluteURI(SchoolApplication.VE_URL + ApiConfig.commonActionAltPath
                + "?method=updateFamousClcks&uuid=" + uuid);
    }

    @Override
    public BaseHttpResponse createResponse() {
        return new StatusInfoResponse();
    }
}
