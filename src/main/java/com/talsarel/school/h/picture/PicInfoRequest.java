/*
 * Builds a picture-info request against a base URL the caller supplies. It sends arrays as the id
 * query value and parses the reply as a paged list of DotInfo items.
 */
package com.talsarel.school.h.picture;

import com.talsarel.school.entitys.DotInfo;
import com.talsarel.school.net.response.PagedListResponse;

import org.tbbj.framework.protocol.BaseHttpRequest;
import org.tbbj.framework.protocol.BaseHttpResponse;

public class PicInfoRequest extends BaseHttpRequest {
    public PicInfoRequest(String url, String arrays) {
        // Method code 1 is used here, as in the other requests in this set that put all their
        // values in the URL and never override getPostParams.
        setMethod(1);
        setAbsoluteURI(url + "/webservices/qxkt.shtml?method=getPicInfo&id=" + arrays);
    }

    @Override
    public BaseHttpResponse createResponse() {
        return new PagedListResponse<>(DotInfo.class);
    }

}
