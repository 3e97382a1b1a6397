/*
 * Applies one page of results to TeaSelectTestBankAcitivty's shared questions list, pageIndex
 * counter and adapter. An appended page adds its items and moves pageIndex on by 10. A fresh page
 * replaces the list, sets pageIndex to 11 and flags rows whose id matches an entry in
 * selectedQuestions. For example, a fresh load sent with pageIndex 1 leaves it at 11, the next
 * pull-up sends 11, and its response leaves 21.
 */
package com.talsarel.school.teacher.home.test.activity;

import com.talsarel.school.net.response.PagedListResponse;

import org.tbbj.framework.protocol.BaseHttpResponse;

class MyTestPageUpdateRunnable implements Runnable {
	final MyTestPageResponseListener respListener;
	final BaseHttpResponse response;
	MyTestPageUpdateRunnable(MyTestPageResponseListener respListener, BaseHttpResponse response) {
		this.respListener = respListener;
		this.response = response;
	}
	@Override
	public void run() {
		if (respListener.isAppend) {
			respListener.activity.pageIndex += 10;
			PagedListResponse pagedListResponse = (PagedListResponse)response;
			respListener.activity.questions.addAll(pagedListResponse.items);
		}
		else {
			respListener.activity.pageIndex = 11;
			respListener.activity.questions.clear();
			respListener.activity.questions.addAll(((PagedListResponse)response).items);
			// Mark questions that were already chosen as selected
			if (respListener.activity.selectedQuestions.size() != 0) {
				for(int i = 0;i < respListener.activity.selectedQuestions.size();i++) {
					for(int j = 0;j < respListener.activity.questions.size();j++) {
						if (respListener.activity.selectedQuestions.get(i).getId().equals(respListener.activity.questions.get(j).getId())) {
							respListener.activity.questions.get(j).isSelected = true;
						}
					}
				}
			}
		}
		respListener.activity.adapter.notifyDataSetChanged();
	}
}
