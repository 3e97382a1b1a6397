/*
 * Receives the reply to a follow or unfollow request sent from PublicAccountInfoActivity and
 * passes the screen update to AttentionUpdateRunnable through MainThreadHandler. The reply itself
 * is not inspected, so every reply leads to the same update.
 */
package com.talsarel.school.modules.publicaccount;

import com.talsarel.school.entitys.gaojiao.PublicOrg;
import com.talsarel.school.modules.base.mainthread.MainThreadHandler;

import org.tbbj.framework.net.ControlRunnable;
import org.tbbj.framework.net.IResponseListener;
import org.tbbj.framework.protocol.BaseHttpRequest;
import org.tbbj.framework.protocol.BaseHttpResponse;

class AttentionResponseListener implements IResponseListener {

	final PublicAccountInfoActivity	activity;
	final int							action;
	final PublicOrg					publicOrg;

	// 构造方法需要传三个参数
	AttentionResponseListener(PublicAccountInfoActivity activity, int action, PublicOrg publicOrg) {
		this.activity = activity;
		this.action = action;
		this.publicOrg = publicOrg;
	}

	@Override
	public void onResponse(BaseHttpResponse response, BaseHttpRequest request,
			ControlRunnable controlRunnable) {
		// Only the three stored fields travel on; response, request and controlRunnable are not
		// read.
		Runnable runnable = new AttentionUpdateRunnable(this);
		MainThreadHandler.getHandlerPostUI(runnable);
	}
}
