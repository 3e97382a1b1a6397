package com.talsarel.school.modules.publicaccount;

import android.content.Intent;

import com.talsarel.school.modules.base.toast.ToastHelper;

/**
 * Applies a follow or unfollow result to the org and the screen. It then returns the org and the
 * unchanged position to the caller and closes the screen.
 */
class AttentionUpdateRunnable implements Runnable {

	final AttentionResponseListener responseListener;

	AttentionUpdateRunnable(AttentionResponseListener responseListener) {
		this.responseListener = responseListener;
	}

	@Override
	public void run() {
		AttentionResponseListener l = responseListener;

		// Any other action skips the update but still returns RESULT_OK.
		if (1 == l.action) { // 关注
			ToastHelper.getHandlerToastUI(l.activity.context, "关注成功");
			l.publicOrg.setInPublicOrgStatus(1);
			l.activity.followStatus = 1;
			l.activity.updateButtons();
		} else if (2 == l.action) { // 取消关注
			ToastHelper.getHandlerToastUI(l.activity.context, "取消关注成功");
			l.publicOrg.setInPublicOrgStatus(0);
			l.activity.followStatus = 0;
			l.activity.updateButtons();
		}

		Intent data = new Intent();
		data.putExtra("publicorg", l.publicOrg);
		data.putExtra("position", l.activity.position);

		l.activity.setResult(PublicAccountInfoActivity.RESULT_OK, data);

		l.activity.finish();
	}

}
