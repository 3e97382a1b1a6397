/*
 * Receives the reply to a school test search and posts a SchoolTestUpdateTask through
 * MainThreadHandler.getHandlerPostUI. It carries the load-more flag and the search text the
 * request was sent with, so the task can tell whether the reply still fits the search box.
 */
package com.talsarel.school.teacher.home.test.fragment;

import com.talsarel.school.modules.base.mainthread.MainThreadHandler;

import org.tbbj.framework.net.ControlRunnable;
import org.tbbj.framework.net.IResponseListener;
import org.tbbj.framework.protocol.BaseHttpRequest;
import org.tbbj.framework.protocol.BaseHttpResponse;

class SchoolTestResponseListener implements IResponseListener {

	final TeaSchoolTestView view;

	final boolean loadMore;

	/**
	 * The text of searchInput when the request was made. The update task compares it with the
	 * box's current text.
	 */
	final String keyword;
	SchoolTestResponseListener(TeaSchoolTestView view, boolean loadMore, String keyword){
		this.view=view;
		this.loadMore=loadMore;
		this.keyword=keyword;
	}

	@Override
	public void onResponse(BaseHttpResponse response,BaseHttpRequest request, ControlRunnable controlRunnable) {		
		// The task reads view, loadMore and keyword back through this listener.
		MainThreadHandler.getHandlerPostUI(new SchoolTestUpdateTask(this, response));	
	}

}
