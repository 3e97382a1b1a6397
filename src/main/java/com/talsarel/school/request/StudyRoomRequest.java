/*
 * Searches study rooms for a date and a range from beginNum to endNum sent in the query string,
 * and reads the reply as a paged list of StudyRoom items.
 */
package com.talsarel.school.request;

import com.talsarel.school.net.ApiConfig;
import com.talsarel.school.net.response.PagedListResponse;
import com.talsarel.school.entitys.StudyRoom;

import org.tbbj.framework.protocol.BaseHttpRequest;
import org.tbbj.framework.protocol.BaseHttpResponse;

public class StudyRoomRequest extends BaseHttpRequest{

	private String id;
	private String dateStr;
	private String beginNum;
	private String endNum;
	
	public StudyRoomRequest(String id, String dateStr, String beginNum,
			String endNum) {
		super();
		
		setMethod(1);
		// All four values are appended to the query as given, with no URL escaping, in the order
		// id, dateStr, beginNum, endNum.
		String uri = ApiConfig.searchStudyRoomUrl + "?id="+id+"&dateStr="+dateStr+"&beginNum="+beginNum+"&endNum="+endNum;
		setAbsoluteURI(uri);
	}	
	
	@Override
	public BaseHttpResponse createResponse() {
		return new PagedListResponse<StudyRoom>(StudyRoom.class);
	}
	
}
