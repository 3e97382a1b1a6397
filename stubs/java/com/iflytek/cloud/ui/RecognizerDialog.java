package com.iflytek.cloud.ui;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.iflytek.cloud.InitListener;
import com.iflytek.cloud.SpeechError;

/**
 * Stand-in for iFlytek MSC's dictation dialog. There is no speech service here: show() recognises
 * nothing and reports that to the listener's onError.
 */
public class RecognizerDialog {
	/** This stand-in's error code for "no speech service". */
	private static final int NO_SERVICE = -1;
	private RecognizerDialogListener listener;

	public RecognizerDialog(Context context, InitListener initListener) {
	}

	public void setListener(RecognizerDialogListener listener) {
		this.listener = listener;
	}

	public void show() {
		Log.i("RecognizerDialog", "dictation asked for: no speech service");
		final RecognizerDialogListener target = listener;
		if (target != null) {
			new Handler(Looper.getMainLooper()).post(new Runnable() {
				@Override
				public void run() {
					target.onError(new SpeechError(NO_SERVICE, "没有可用的语音听写服务"));
				}
			});
		}
	}
}
