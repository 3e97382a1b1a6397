/*
 * Shows a custom text toast from any thread. It sends the message text to a Handler on the main
 * Looper, which hands it to the util ToastUtils.showCustomTextToast along with the given context.
 */
package com.talsarel.school.modules.base.toast;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * 
 * 多线程中使用Toast必须在UI线程中调用
 * 
 * 
 */

public class ToastUtils {

	private Context context;

	private ToastUtils(Context context) {
		this.context = context;
	}

	public static void getHandlerToastUI(Context context, String message) {
		// Each call builds a fresh instance, so the handler callback reads this call's context
		// when it handles the message.
		ToastUtils tmp = new ToastUtils(context);
		tmp.handler.sendMessage(tmp.handler.obtainMessage(0, message));
	}

	private Handler handler = new Handler(Looper.getMainLooper(),
			new Handler.Callback() {

				@Override
				public boolean handleMessage(Message msg) {
					switch (msg.what) {
					case 0:
						String message = (String) msg.obj;

						com.talsarel.school.util.ToastUtils.showCustomTextToast(context, message);

						break;

					default:
						break;
					}
					return false;
				}
			});

}
