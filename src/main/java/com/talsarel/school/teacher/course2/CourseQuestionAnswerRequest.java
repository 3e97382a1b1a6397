/*
 * Sends a record id, a course id, a question record id and four flag strings to the URL in
 * ApiConfig.teacherStuCompleteCaseUrl and expects a paged list of QuestionDetail2. The constructor
 * stores all seven values exactly as given, and getPostParams emits them as form fields with no
 * validation or conversion.
 */
package com.talsarel.school.teacher.course2;

import com.talsarel.school.net.ApiConfig;
import com.talsarel.school.net.response.PagedListResponse;
import com.talsarel.school.teacher.entitys.QuestionDetail2;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.tbbj.framework.protocol.BaseHttpRequest;
import org.tbbj.framework.protocol.BaseHttpResponse;

public class CourseQuestionAnswerRequest extends BaseHttpRequest {
	private String recordId;
	private String courseId;
	private String questionRecordId;
	private String isYes;
	private String isNo;
	private String isBfb;
	private String lsIsNo;

	/**
	 * All seven parameters are Strings. A caller that swaps two positions, for example isYes and
	 * isNo, still compiles and sends each value under the wrong field name.
	 */
	public CourseQuestionAnswerRequest(String recordId,String courseId,String questionRecordId,String isYes,String isNo,String isBfb, String lsIsNo) {
		this.recordId=recordId;
		this.courseId=courseId;
		this.questionRecordId=questionRecordId;
		this.isYes=isYes;
		this.isNo=isNo;
		this.isBfb=isBfb;
		this.lsIsNo=lsIsNo;
		setMethod(2);
		setAutoRequest(true);
		setAbsoluteURI(ApiConfig.teacherStuCompleteCaseUrl);
	}
		
	@Override
	public BaseHttpResponse createResponse() {
		// Each call returns a new PagedListResponse, and the class token supplies QuestionDetail2
		// at runtime.
		return new PagedListResponse<QuestionDetail2>(QuestionDetail2.class);
	}

	@Override
	public List<NameValuePair> getPostParams() {
		List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
		// recordId goes out under the field name "id".
		nameValuePairs.add(new BasicNameValuePair("id", recordId));
		nameValuePairs.add(new BasicNameValuePair("courseId", courseId));//课程id
		nameValuePairs.add(new BasicNameValuePair("questionRecordId", questionRecordId));//问题记录id
		// isNo is added before isYes, which is the reverse of the constructor order. When editing,
		// match fields by name, not by position.
		nameValuePairs.add(new BasicNameValuePair("isNo", isNo));
		nameValuePairs.add(new BasicNameValuePair("isYes", isYes));
		nameValuePairs.add(new BasicNameValuePair("isBfb", isBfb));
		nameValuePairs.add(new BasicNameValuePair("lsIsNo", lsIsNo));
		return nameValuePairs;
	}

}
