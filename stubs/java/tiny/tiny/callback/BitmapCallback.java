package tiny.tiny.callback;

import android.graphics.Bitmap;

/**
 * Stand-in for the bitmap callback of the Tiny image compressor (see tiny.tiny.Tiny).
 */
public interface BitmapCallback {

	void callback(boolean isSuccess, Bitmap bitmap);
}
