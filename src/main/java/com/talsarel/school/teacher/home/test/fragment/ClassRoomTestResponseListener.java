/*
 * Receives the reply to a class-room test page request and does no list work in the network
 * callback itself. It wraps the reply in a ClassRoomTestUpdateTask and hands that task to
 * MainThreadHandler.getHandlerPostUI; the task then changes the view's list.
 */
package com.talsarel.school.teacher.home.test.fragment;

import com.talsarel.school.modules.base.mainthread.MainThreadHandler;

import org.tbbj.framework.net.ControlRunnable;
import org.tbbj.framework.net.IResponseListener;
import org.tbbj.framework.protocol.BaseHttpRequest;
import org.tbbj.framework.protocol.BaseHttpResponse;

class ClassRoomTestResponseListener implements IResponseListener {

	final TeaClassRoomTestView view;

	/**
	 * Captured when the request is sent: true appends the page to the shown tests, false replaces
	 * them.
	 */
	final boolean loadMore;
	ClassRoomTestResponseListener(TeaClassRoomTestView view, boolean loadMore){
		this.view=view;
		this.loadMore=loadMore;
	}

	@Override
	public void onResponse(BaseHttpResponse response,BaseHttpRequest request, ControlRunnable controlRunnable) {		
		// Passes this listener along, so the task reads the view and the loadMore flag from the
		// listener.
		MainThreadHandler.getHandlerPostUI(new ClassRoomTestUpdateTask(this, response));	
	}

}
