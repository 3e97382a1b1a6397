/*
 * Listens to Universal Image Loader load events only to log them. Each of the four callbacks
 * writes a verbose line with the image URI, and a failure adds its reason. None of them touches
 * the view or the bitmap.
 */
package com.talsarel.school.modules.classroom.lineofclass.imageloader;

import android.graphics.Bitmap;
import android.view.View;

import com.talsarel.school.modules.classroom.live.util.Logger;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

public class ImageLoadListener implements ImageLoadingListener {

	@Override
	public void onLoadingCancelled(String imageUri, View view) {

		Logger.v("[DisplayImageListener] onLoadingCancelled s= " + imageUri);
	}

	@Override
	public void onLoadingComplete(String imageUri, View view, Bitmap bitmap) {

		Logger.v("[DisplayImageListener] onLoadingComplete s= " + imageUri);
	}

	@Override
	public void onLoadingFailed(String imageUri, View view, FailReason reason) {

		Logger.v("[DisplayImageListener] onLoadingFailed s= " + imageUri + "  " + reason);
	}

	@Override
	public void onLoadingStarted(String imageUri, View view) {

		Logger.v("[DisplayImageListener] onLoadingStarted s= " + imageUri);
	}
}
