/*
 * Applies one class-room test reply to the view that asked for it. A reply that is not a
 * PagedListResponse is ignored. Otherwise the page counter moves on, the items are appended or
 * replace the list, and the adapter redraws.
 */
package com.talsarel.school.teacher.home.test.fragment;

import com.talsarel.school.net.response.PagedListResponse;

import org.tbbj.framework.protocol.BaseHttpResponse;

class ClassRoomTestUpdateTask implements Runnable {

	final ClassRoomTestResponseListener listener;

	final BaseHttpResponse response;

	ClassRoomTestUpdateTask(ClassRoomTestResponseListener listener, BaseHttpResponse response){
		this.listener=listener;
		this.response=response;
	}

	@Override
	public void run() {
		// A failed or differently typed reply leaves the list, the counter and the adapter
		// untouched.
		if (!(response instanceof PagedListResponse)) {
			return;
		}
		// Moves by 10, the page size loadData asks for. A refresh sends 1, so the counter becomes
		// 11 for the next pull-up.
		listener.view.pageIndex += 10;
		if (listener.loadMore){
			listener.view.tests.addAll(((PagedListResponse)response).items);
		}else{
			// Clearing first keeps a refresh from stacking the new first page on top of the old
			// rows.
			listener.view.tests.clear();
			listener.view.tests.addAll(((PagedListResponse)response).items);																		
		}
		listener.view.adapter.notifyDataSetChanged();
	}

}
