/*
 * Applies one "my tests" reply to TeaMyTestView. It advances the page counter, appends or replaces
 * the items, and then tells the adapter. The reply is cast straight to PagedListResponse.
 */
package com.talsarel.school.teacher.home.test.fragment;

import com.talsarel.school.net.response.PagedListResponse;

import org.tbbj.framework.protocol.BaseHttpResponse;

class MyTestUpdateTask implements Runnable {

	final MyTestResponseListener listener;

	final BaseHttpResponse response;

	MyTestUpdateTask(MyTestResponseListener listener, BaseHttpResponse response){
		this.listener=listener;
		this.response=response;
	}

	@Override
	public void run() {
		// Grows by the page size of 10. After a refresh that sent 1, the next pull-up sends 11.
		listener.view.pageIndex += 10;
		if (listener.loadMore){
			listener.view.tests.addAll(((PagedListResponse)response).items);
		}else{
			// A refresh drops every old row before the first page is added again.
			listener.view.tests.clear();
			listener.view.tests.addAll(((PagedListResponse)response).items);																		
		}
		// The adapter holds the same tests list, so this notification is enough for it to see the
		// change.
		listener.view.adapter.notifyDataSetChanged();
	}

}
