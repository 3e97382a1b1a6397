/*
 * Fetches the SocketInfo for one id by placing the id in the query of socketInfoUrl, and parses
 * the reply as an ObjectResponse of SocketInfo.
 */
package com.talsarel.school.net.socket;

import com.talsarel.school.entitys.SocketInfo;
import com.talsarel.school.net.ApiConfig;
import com.talsarel.school.net.response.ObjectResponse;

import org.tbbj.framework.protocol.BaseHttpRequest;
import org.tbbj.framework.protocol.BaseHttpResponse;

public class SocketInfoRequest extends BaseHttpRequest {
	
	public SocketInfoRequest(String id) {
		setMethod(1);
      // The id is concatenated as is, so it must already be query-safe.
      setAbsoluteURI(ApiConfig.socketInfoUrl + "?id=" + id);
  }

  @Override
  public BaseHttpResponse createResponse() {
      return new ObjectResponse<SocketInfo>(SocketInfo.class);
  }
}
