/*
 * Sends a processing status update for one record. The constructor stores the record id, reqMsgId
 * and processType and sets the method code and processMsgUrl, getPostParams turns them into form
 * pairs, and the reply is read as an EmptyResponse.
 */
package com.talsarel.school.net.socket;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.tbbj.framework.protocol.BaseHttpRequest;
import org.tbbj.framework.protocol.BaseHttpResponse;

import com.talsarel.school.net.ApiConfig;
import com.talsarel.school.net.response.EmptyResponse;

public class ProcessStatusRequest extends BaseHttpRequest {
	
	private String recordId;
	private String reqMsgId;
	private String processType;
	
  	public ProcessStatusRequest(String recordId, String reqMsgId, String processType) {
  		this.recordId = recordId;
  		this.reqMsgId = reqMsgId;
  		this.processType = processType;
  		setMethod(2);
	    setAbsoluteURI(ApiConfig.processMsgUrl);
  	}

  	@Override
  	public BaseHttpResponse createResponse() {
      return new EmptyResponse();
  	}
  	
  	@Override
  	public List<NameValuePair> getPostParams() {
  		List<NameValuePair> paramPairs = new ArrayList<NameValuePair>();
  		
  		// The record id is sent under the parameter name id, not recordId.
  		paramPairs.add(new BasicNameValuePair("id", recordId));
  		paramPairs.add(new BasicNameValuePair("reqMsgId", reqMsgId));
  		paramPairs.add(new BasicNameValuePair("processType", processType));
  		
  		return paramPairs;
  	}
}
