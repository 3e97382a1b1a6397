/*
 * Sends an id and a type to baseSchoolYearUrl as form fields to get school year and term data, and
 * parses the reply as a paged list of SchoolYearData.
 */
package com.talsarel.school.request;

import com.talsarel.school.entitys.SchoolYearData;
import com.talsarel.school.net.ApiConfig;
import com.talsarel.school.net.response.PagedListResponse;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.tbbj.framework.protocol.BaseHttpRequest;
import org.tbbj.framework.protocol.BaseHttpResponse;

//学年学期
public class SchoolYearRequest extends BaseHttpRequest {
    private  String id;

	private String type;

	public SchoolYearRequest(String id, String type) {
        super();
        this.id = id;
		this.type = type;
        setMethod(2);
        // Sets the framework's auto-request flag, as TimeTableRequest does, while the other
        // requests here leave it unchanged.
        setAutoRequest(true);
        setAbsoluteURI(ApiConfig.baseSchoolYearUrl);
    }
    @Override
    public BaseHttpResponse createResponse() {
        return new PagedListResponse<SchoolYearData>(SchoolYearData.class);
    }

	@SuppressWarnings("unchecked")
	@Override
    public List<NameValuePair> getPostParams() {
        // Builds the form from the two values stored by the constructor, and each call returns a
        // new list.
        List<NameValuePair> formparams = new ArrayList<NameValuePair>();
        formparams.add(new BasicNameValuePair("id", id));
		formparams.add(new BasicNameValuePair("type", type));
        return formparams;
    }

}
