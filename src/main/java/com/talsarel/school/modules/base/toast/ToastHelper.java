/*
 * Shows a custom text toast from any thread. The static call builds a helper holding the context,
 * and the helper's main-Looper Handler passes the text to ToastUtils.showCustomTextToast.
 */
package com.talsarel.school.modules.base.toast;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.talsarel.school.util.ToastUtils;

/**
 * @类描述：非主线程显示Toast
 */
public class ToastHelper {

	/**
	 * The handler is bound to the main Looper, so the toast is shown on the UI thread whichever
	 * thread sends the message.
	 */
	private Handler handler = new Handler(Looper.getMainLooper(), new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			if (msg.what == 0) { // 显示提示
				String infotoast = (String) msg.obj;
				ToastUtils.showCustomTextToast(context, infotoast);
			}
			return false;
		}
	});
	
	private Context context;
	
	private ToastHelper(Context context) {
		this.context = context;
	}
	
	/**
	 * 显示提示框UI 
	 * @param context
	 * @param info
	 */
	public static void getHandlerToastUI(Context context, String info) {
		// A new helper is made per call, and the queued message keeps its handler, and so the
		// context, reachable until handled.
		ToastHelper toastHelper = new ToastHelper(context);
		Handler handler = toastHelper.handler;
		handler.sendMessage(handler.obtainMessage(0, info));
	}

}
