/*
 * Displays a loaded bitmap by setting it straight on the target with no animation. It then logs at
 * verbose level where the bitmap was loaded from.
 */
package com.talsarel.school.modules.classroom.lineofclass.imageloader;

import android.graphics.Bitmap;

import com.talsarel.school.modules.classroom.live.util.Logger;
import com.nostra13.universalimageloader.core.assist.LoadedFrom;
import com.nostra13.universalimageloader.core.display.BitmapDisplayer;
import com.nostra13.universalimageloader.core.imageaware.ImageAware;

public class LoggingBitmapDisplayer implements BitmapDisplayer {

	@Override
	public void display(Bitmap bitmap, ImageAware imageAware, LoadedFrom loadedFrom) {

		imageAware.setImageBitmap(bitmap);
		Logger.v("From = " + loadedFrom);
	}

}
