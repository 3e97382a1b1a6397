/*
 * Acts as the default request listener for a screen. When a request begins, onStartConnect shows a
 * LoadingDialog and gives it the request's ControlRunnable. Any of onRecvFinish, onNetError,
 * onCancel or onError then closes the dialog through finish. The two setters stage text for the
 * next request only: onStartConnect moves dialogMessage into errorMessage and clears it, finish
 * clears waitMessage, and onError clears errorMessage after showing it. Set both messages before
 * the request starts, because they are read in onStartConnect.
 */
package com.talsarel.school.photo;

import android.content.Context;

import com.talsarel.school.R;
import com.talsarel.school.util.ToastUtils;

import org.tbbj.framework.net.ControlRunnable;
import org.tbbj.framework.net.IErrorListener;
import org.tbbj.framework.net.INetStateListener;
import org.tbbj.framework.protocol.BaseHttpRequest;
import org.tbbj.framework.protocol.ErrorResponse;

/**
 * 界面默认的请求状态提示：请求期间显示等待框（返回键可取消请求），出错时提示错误
 */
public class StateAlert implements IErrorListener, INetStateListener {

	private Context context;
	/**
	 * Created on the first showWaitDialog call and reused for every later request on this screen.
	 */
	private LoadingDialog waitDialog;
	/** 下一个请求等待时显示的文字，为 null 时显示默认文字 */
	private String waitMessage;
	/** 下一个请求出错时提示的文字，为 null 时提示错误本身的描述 */
	private String dialogMessage;
	/** 当前请求出错时提示的文字，请求开始时取自 dialogMessage */
	private String errorMessage;

	public StateAlert(Context context) {
		this.context = context;
	}

	public void setWaitMessage(String waitMessage) {
		this.waitMessage = waitMessage;
	}

	public void setDialogMessage(String dialogMessage) {
		this.dialogMessage = dialogMessage;
	}

	/**
	 * 显示等待框，message 为空时显示默认文字
	 */
	public void showWaitDialog(String message) {
		if (waitDialog == null) {
			waitDialog = new LoadingDialog(context, R.style.ShadowCustomDialog);
		}
		// Empty text is turned into null here, so LoadingDialog only ever receives null or
		// non-empty text.
		waitDialog.show(message == null || message.length() == 0 ? null : message);
	}

	public void hidenWaitDialog() {
		// Does nothing when no dialog has been created yet or it is already closed, so calling
		// finish again for the same request has no effect.
		if (waitDialog != null && waitDialog.isShowing()) {
			waitDialog.dismiss();
		}
	}

	/**
	 * Common end-of-request step: it closes the dialog and drops the staged wait text, so the next
	 * request shows the default text unless setWaitMessage is called again.
	 */
	private void finish() {
		hidenWaitDialog();
		waitMessage = null;
	}

	@Override
	public void onError(ErrorResponse error, BaseHttpRequest request, ControlRunnable runnable) {
		finish();
		// Staged text takes priority over the server's description; for example, after
		// setDialogMessage("x") a failing request shows "x" instead of error.getErrorDesc().
		String message = errorMessage != null ? errorMessage : error.getErrorDesc();
		errorMessage = null;
		ToastUtils.showCustomTextToast(context, message);
	}

	@Override
	public void onStartConnect(BaseHttpRequest request, ControlRunnable runnable) {
		showWaitDialog(waitMessage);
		// Moves the staged error text onto this request and clears the staging field, so text set
		// for one request is not shown for a later one.
		errorMessage = dialogMessage;
		dialogMessage = null;
		// Must come after showWaitDialog, which creates waitDialog on first use, so it is never
		// null at this point.
		waitDialog.setControlRunnable(runnable);
	}

	/**
	 * The progress callbacks are left empty because the dialog shows no progress.
	 */
	@Override
	public void onConnected(BaseHttpRequest request, ControlRunnable runnable) {
	}

	@Override
	public void onStartSend(BaseHttpRequest request, ControlRunnable runnable, int length) {
	}

	@Override
	public void onSend(BaseHttpRequest request, ControlRunnable runnable, int length) {
	}

	@Override
	public void onSendFinish(BaseHttpRequest request, ControlRunnable runnable) {
	}

	@Override
	public void onStartRecv(BaseHttpRequest request, ControlRunnable runnable, int length) {
	}

	@Override
	public void onRecv(BaseHttpRequest request, ControlRunnable runnable, int length) {
	}

	@Override
	public void onRecvFinish(BaseHttpRequest request, ControlRunnable runnable) {
		finish();
	}

	@Override
	public void onNetError(BaseHttpRequest request, ControlRunnable runnable, ErrorResponse error) {
		finish();
	}

	@Override
	public void onCancel(BaseHttpRequest request, ControlRunnable runnable) {
		finish();
	}
}
