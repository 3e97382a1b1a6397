package com.umeng.socialize;

import android.app.Activity;
import android.util.Log;
import android.widget.Toast;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.BaseMediaObject;

/**
 * Stand-in for Umeng share's ShareAction. No platform is reached here: share() logs and shows
 * what was to be shared, and where.
 */
public class ShareAction {
	private final Activity activity;
	private SHARE_MEDIA platform;
	private BaseMediaObject media;

	public ShareAction(Activity activity) {
		this.activity = activity;
	}

	public ShareAction setPlatform(SHARE_MEDIA platform) {
		this.platform = platform;
		return this;
	}

	public ShareAction withMedia(BaseMediaObject media) {
		this.media = media;
		return this;
	}

	public void share() {
		String text = "分享到 " + platform + ": " + media;
		Log.i("ShareAction", text);
		Toast.makeText(activity, text, Toast.LENGTH_LONG).show();
	}
}
