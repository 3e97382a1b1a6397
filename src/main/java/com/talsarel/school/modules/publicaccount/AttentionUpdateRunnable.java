/*
 * Applies a finished follow or unfollow to the info screen, then returns the org and its list
 * position to the caller and closes. Action 1 sets the follow status to 1 and action 2 sets it to
 * 0. Any other action skips the toast and the status change but still sets RESULT_OK and finishes.
 */
package com.talsarel.school.modules.publicaccount;

import android.content.Intent;

import com.talsarel.school.modules.base.toast.ToastHelper;

class AttentionUpdateRunnable implements Runnable {

	final AttentionResponseListener responseListener;

	AttentionUpdateRunnable(AttentionResponseListener responseListener) {
		this.responseListener = responseListener;
	}

	@Override
	public void run() {
		AttentionResponseListener listener = responseListener;

		if (1 == listener.action) { // 关注
			ToastHelper.getHandlerToastUI(listener.activity.context, "关注成功");
			listener.publicOrg.setInPublicOrgStatus(1);
			listener.activity.followStatus = 1;
			listener.activity.updateButtons();
		} else if (2 == listener.action) { // 取消关注
			ToastHelper.getHandlerToastUI(listener.activity.context, "取消关注成功");
			listener.publicOrg.setInPublicOrgStatus(0);
			listener.activity.followStatus = 0;
			listener.activity.updateButtons();
		}

		Intent data = new Intent();
		data.putExtra("publicorg", listener.publicOrg);
		data.putExtra("position", listener.activity.position);

		listener.activity.setResult(PublicAccountInfoActivity.RESULT_OK, data);

		listener.activity.finish();
	}

}
