package com.huawei.hms.hmsscankit;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import com.huawei.hms.ml.scan.HmsScanBase;

import java.util.Arrays;

/**
 * Stand-in for Huawei HMS ScanKit's RemoteView, the camera scanning view. There is no camera
 * scanner here: the view shows the scan box and says so, and never reports a code by itself
 * (codes are read from pictures with ScanUtil.decodeWithBitmap).
 */
public class RemoteView extends View {
	private static final String TAG = "RemoteView";
	private final Rect boundingBox;
	private final int[] formats;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private OnResultCallback resultCallback;
	private OnLightVisibleCallBack lightCallback;

	private RemoteView(Context context, Rect boundingBox, int[] formats) {
		super(context);
		this.boundingBox = boundingBox;
		this.formats = formats;
	}

	public static class Builder {
		private Activity context;
		private Rect boundingBox;
		private int[] formats = { HmsScanBase.ALL_SCAN_TYPE };

		public Builder setContext(Activity context) {
			this.context = context;
			return this;
		}

		public Builder setBoundingBox(Rect boundingBox) {
			this.boundingBox = boundingBox;
			return this;
		}

		public Builder setFormat(int... formats) {
			this.formats = formats;
			return this;
		}

		public RemoteView build() {
			return new RemoteView(context, boundingBox, formats);
		}
	}

	public void setOnResultCallback(OnResultCallback callback) {
		resultCallback = callback;
	}

	public void setOnLightVisibleCallback(OnLightVisibleCallBack callback) {
		lightCallback = callback;
	}

	/**
	 * Unlike ScanKit, whose RemoteView starts the camera scan in onCreate, this stub only logs;
	 * the formats from the Builder are used nowhere else, and the bounding box is used only by
	 * onDraw.
	 */
	public void onCreate(Bundle savedInstanceState) {
		Log.i(TAG, "camera scanner asked for, box " + boundingBox + ", formats " + Arrays.toString(formats)
				+ ": there is no camera scanner");
	}

	public void onStart() {
		Log.i(TAG, "onStart");
	}

	public void onResume() {
		Log.i(TAG, "onResume");
	}

	public void onPause() {
		Log.i(TAG, "onPause");
	}

	public void onStop() {
		Log.i(TAG, "onStop");
	}

	public void onDestroy() {
		resultCallback = null;
		lightCallback = null;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		canvas.drawColor(Color.DKGRAY);
		Rect box = boundingBox != null ? boundingBox : new Rect(getWidth() / 4, getHeight() / 4, getWidth() * 3 / 4, getHeight() * 3 / 4);
		paint.setColor(Color.WHITE);
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(4);
		canvas.drawRect(box, paint);
		paint.setStyle(Paint.Style.FILL);
		paint.setTextAlign(Paint.Align.CENTER);
		paint.setTextSize(box.width() / 20f);
		canvas.drawText("扫码：没有相机，请从相册选择二维码", box.centerX(), box.bottom + paint.getTextSize() * 2, paint);
	}
}
