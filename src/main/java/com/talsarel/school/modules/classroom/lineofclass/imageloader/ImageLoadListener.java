package com.talsarel.school.modules.classroom.lineofclass.imageloader;

import android.graphics.Bitmap;
import android.view.View;

import com.talsarel.school.modules.classroom.live.util.Logger;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

/**
 * Only logs each loading callback with its URI. It never touches the view or bitmap. Log lines
 * carry the "[DisplayImageListener]" prefix, not this class name.
 */
public class ImageLoadListener implements ImageLoadingListener {

	@Override
	public void onLoadingCancelled(String s, View view) {

		Logger.v("[DisplayImageListener] onLoadingCancelled s= " + s);
	}

	@Override
	public void onLoadingComplete(String s, View view, Bitmap bitmap) {

		Logger.v("[DisplayImageListener] onLoadingComplete s= " + s);
	}

	@Override
	public void onLoadingFailed(String s, View view, FailReason reason) {

		Logger.v("[DisplayImageListener] onLoadingFailed s= " + s + "  " + reason);
	}

	@Override
	public void onLoadingStarted(String s, View view) {

		Logger.v("[DisplayImageListener] onLoadingStarted s= " + s);
	}
}
