/*
 * Applies one school test search reply to TeaSchoolTestView. It checks that the reply still
 * matches the search box. It then sets or advances the page counter and appends or replaces the
 * exams with the array from the reply's ExamData.
 */
package com.talsarel.school.teacher.home.test.fragment;

import com.talsarel.school.net.response.ObjectResponse;
import com.talsarel.school.teacher.entitys.ExamData;

import java.util.Arrays;

import org.tbbj.framework.protocol.BaseHttpResponse;

class SchoolTestUpdateTask implements Runnable {

	final SchoolTestResponseListener listener;

	final BaseHttpResponse response;

	SchoolTestUpdateTask(SchoolTestResponseListener listener, BaseHttpResponse response){
		this.listener=listener;
		this.response=response;
	}

	@Override
	public void run() {
		// A mismatch means the box changed after this request left, so the reply is dropped. The
		// counter and the list stay as the newer search left them.
		if (!listener.keyword.equals(listener.view.searchInput.getText().toString())) return;
		if (listener.loadMore){
			listener.view.pageIndex += 10;
			// Reads the reply as ObjectResponse, takes its data as ExamData, and wraps
			// getExamList's array with Arrays.asList before adding it.
			listener.view.exams.addAll(Arrays.asList(((ExamData)((ObjectResponse)response).data).getExamList()));
		}else{
			// loadData sends pageIndex 0 on a refresh. After the reply the counter is 10, so the
			// next pull-up asks for 10 and then moves it to 20.
			listener.view.pageIndex = 10;
			listener.view.exams.clear();
			listener.view.exams.addAll(Arrays.asList(((ExamData)((ObjectResponse)response).data).getExamList()));																		
		}
		listener.view.adapter.notifyDataSetChanged();
	}

}
