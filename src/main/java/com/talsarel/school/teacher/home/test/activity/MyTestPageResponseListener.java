/*
 * Receives the response to a paged request for the user's own or course questions. It hands the
 * response, with the isAppend flag fixed when the request was sent, to a MyTestPageUpdateRunnable
 * posted through MainThreadHandler, and that runnable writes into the activity's list.
 */
package com.talsarel.school.teacher.home.test.activity;

import com.talsarel.school.modules.base.mainthread.MainThreadHandler;

import org.tbbj.framework.net.ControlRunnable;
import org.tbbj.framework.net.IResponseListener;
import org.tbbj.framework.protocol.BaseHttpRequest;
import org.tbbj.framework.protocol.BaseHttpResponse;

class MyTestPageResponseListener implements IResponseListener {

	final TeaSelectTestBankAcitivty activity;
	final boolean isAppend;
	 
	MyTestPageResponseListener(TeaSelectTestBankAcitivty activity, boolean isAppend) {
		this.activity = activity;
		this.isAppend = isAppend;
	}

	@Override
	public void onResponse(final BaseHttpResponse response, BaseHttpRequest request, ControlRunnable controlRunnable) {
		MainThreadHandler.getHandlerPostUI(new  MyTestPageUpdateRunnable(this, response));
	}
}
