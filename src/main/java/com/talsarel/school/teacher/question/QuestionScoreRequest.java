/*
 * Builds a URL on ApiConfig.teacherSendQuestionAskUrl from the owner id, course schedule id and
 * question id, and adds a score only when one is given. The reply is parsed as one
 * QuestionRecordInfo object.
 */
package com.talsarel.school.teacher.question;

import com.talsarel.school.net.ApiConfig;
import com.talsarel.school.net.response.ObjectResponse;
import com.talsarel.school.teacher.entitys.QuestionRecordInfo;

import org.tbbj.framework.protocol.BaseHttpRequest;
import org.tbbj.framework.protocol.BaseHttpResponse;

/**
 * 获取试题列表或课程中发送临堂问答
 */
public class QuestionScoreRequest extends BaseHttpRequest {
	public QuestionScoreRequest(String ownerId,String courseSchedId,String questionId,int score) {
		// A score of 0 leaves questionScore out entirely. Any other value, negative ones included,
		// is appended, so a score of 5 adds &questionScore=5.
		if(score==0){
			
			setAbsoluteURI(ApiConfig.teacherSendQuestionAskUrl + "?id=" + ownerId + "&courseSchedId=" + courseSchedId + "&questionId="
					+ questionId);
		}else{
			
			setAbsoluteURI(ApiConfig.teacherSendQuestionAskUrl + "?id=" + ownerId + "&courseSchedId=" + courseSchedId + "&questionId="
					+ questionId+"&questionScore="+score);
		}
	}

	@Override
	public BaseHttpResponse createResponse() {
		return new ObjectResponse<QuestionRecordInfo>(QuestionRecordInfo.class);
	}
}
