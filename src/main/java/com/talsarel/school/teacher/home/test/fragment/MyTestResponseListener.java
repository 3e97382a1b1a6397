/*
 * Receives the reply to a "my tests" page request and hands the list work to a MyTestUpdateTask
 * through MainThreadHandler.getHandlerPostUI. The view and the load-more flag are kept from the
 * moment the request was sent.
 */
package com.talsarel.school.teacher.home.test.fragment;

import com.talsarel.school.modules.base.mainthread.MainThreadHandler;

import org.tbbj.framework.net.ControlRunnable;
import org.tbbj.framework.net.IResponseListener;
import org.tbbj.framework.protocol.BaseHttpRequest;
import org.tbbj.framework.protocol.BaseHttpResponse;

class MyTestResponseListener implements IResponseListener {

	final TeaMyTestView view;

	/**
	 * True when the request came from a pull-up, which appends. False when it came from
	 * refreshData, which replaces.
	 */
	final boolean loadMore;
	MyTestResponseListener(TeaMyTestView view, boolean loadMore){
		this.view=view;
		this.loadMore=loadMore;
	}

	@Override
	public void onResponse(BaseHttpResponse response,BaseHttpRequest request, ControlRunnable controlRunnable) {		
		// The task reads view and loadMore back through this listener.
		MainThreadHandler.getHandlerPostUI(new MyTestUpdateTask(this, response));	
	}

}
