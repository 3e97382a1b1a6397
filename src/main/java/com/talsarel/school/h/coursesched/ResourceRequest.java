/*
 * Sends a record id and a resource id to saveResDownLogUrl as form parameters. An EmptyResponse
 * handles the reply, so no entity comes back.
 */
package com.talsarel.school.h.coursesched;

import com.talsarel.school.net.ApiConfig;
import com.talsarel.school.net.response.EmptyResponse;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.tbbj.framework.protocol.BaseHttpRequest;
import org.tbbj.framework.protocol.BaseHttpResponse;

public class ResourceRequest extends BaseHttpRequest {

  private String recordId;
  private String resourceId;
  
  public ResourceRequest(String recordId, String resourceId) {
    this.recordId = recordId;
    this.resourceId = resourceId;
    setMethod(2);
    // The URL has no query string. Both ids are sent only through getPostParams.
    setAbsoluteURI(ApiConfig.saveResDownLogUrl);
  }
  
  @Override
  public BaseHttpResponse createResponse() {
    return new EmptyResponse();
  }
  
  @Override
  public List<NameValuePair> getPostParams(){
    List<NameValuePair> paramsList = new ArrayList<NameValuePair>();
    paramsList.add(new BasicNameValuePair("id",recordId));
    // The resource id travels under the key resId, not resourceId.
    paramsList.add(new BasicNameValuePair("resId",resourceId));
    return paramsList;
  }

}
