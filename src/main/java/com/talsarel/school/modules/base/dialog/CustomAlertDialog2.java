/*
 * Builds an alert dialog with an optional title bar, a message, a network tip image and OK and
 * cancel rows, and hands out one cached instance per context through getCustomAlertDialog. Most
 * setters do not touch views directly: they pack their values into a Bundle and post it to the
 * handler, which applies them later on its looper in the order they were sent. initView hides the
 * title, its line and both button rows, and a setter call is the only thing that reveals one. OK
 * runs its listener and then dismisses. Cancel only runs its listener, and the back key dismisses.
 */
package com.talsarel.school.modules.base.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talsarel.school.R;
import com.talsarel.school.debug.ConsoleOut;
import com.talsarel.school.util.ToastUtils;

/**
 * 描述：自定义对话框
 */

public class CustomAlertDialog2 extends Dialog implements View.OnClickListener {

	private Button okButton;
	private Button cancelButton;
	private TextView messageTextView;		//文本内容

	private ImageView titleImageView;		//标题图片
	private TextView titleTextView;			//标题文字
	private LinearLayout titleLayout;		//标题布局
	private View lineView;		//灰色标题底下的线
	
	private LinearLayout okLayout;
	private LinearLayout cancelLayout;

	private Context context;

	private ImageView tipImageView;				//无网络提示
	
	/**
	 * Shared by every getCustomAlertDialog call; it keeps the last dialog built, and that dialog's
	 * context, until a call with a different context replaces it.
	 */
	private static CustomAlertDialog2 instance;

	private View.OnClickListener okListener;
	private View.OnClickListener cancelListener;
	
	private CustomAlertDialog2(Context context, int theme) {
		super(context, theme);
		this.initView(context);
	}

	protected CustomAlertDialog2(Context context, boolean cancelable, OnCancelListener cancelListener) {
		super(context, cancelable, cancelListener);
		this.initView(context);
	}

	protected CustomAlertDialog2(Context context) {
		super(context);
		this.initView(context);
	}

	/**
	 * A call with a new context creates a new dialog for it. Later calls with the same context
	 * return that instance and ignore their style.
	 */
	public static CustomAlertDialog2 getCustomAlertDialog(Context context, int style) {
		if(instance == null || instance.context != context){
			instance = new CustomAlertDialog2(context, style);
		}
		return instance;
	}

	private void initView(Context context) {
		this.context = context;
		
		// 弹出对话框位置的调整
		WindowManager.LayoutParams params = getWindow().getAttributes();
		// Window y offset of -20 dp, converted to pixels by ToastUtils and written into the window
		// attributes before the content view is set.
		params.y = ToastUtils.dipToPx(this.context, -20);
		
		ConsoleOut.println("x : " + params.x);
		ConsoleOut.println("y : " + params.y);
		

        this.setContentView(R.layout.dialog_custom_alert);

        this.okButton = (Button) this.findViewById(R.id.okButton);
        this.okButton.setOnClickListener(this);
        
		this.cancelButton = (Button) this.findViewById(R.id.cancelButton);
		this.cancelButton.setOnClickListener(this);

        this.messageTextView = (TextView) this.findViewById(R.id.messageTextView);
        
        this.titleImageView = (ImageView) this.findViewById(R.id.titleImageView);
        this.tipImageView = (ImageView) this.findViewById(R.id.tipImageView);
        this.titleTextView = (TextView) this.findViewById(R.id.titleTextView);
        this.titleLayout = (LinearLayout) this.findViewById(R.id.titleLayout);
		// Title bar, underline and both button rows start hidden, so any part no setter touches
		// never appears.
		this.titleLayout.setVisibility(View.GONE);
		this.lineView = this.findViewById(R.id.lineView);
		this.lineView.setVisibility(View.GONE);
        
        this.okLayout = (LinearLayout) this.findViewById(R.id.okLinearLayout);
		this.okLayout.setVisibility(View.GONE);
		this.cancelLayout = (LinearLayout) this.findViewById(R.id.cancelLinearLayout);
		this.cancelLayout.setVisibility(View.GONE);
		
	}

	/**
	 * 确定
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.okButton:
			// The listener runs before dismiss, so it still sees the dialog open with its views
			// filled.
			if(this.okListener != null) this.okListener.onClick(v);
			this.dismiss();
			break;
		case R.id.cancelButton:
			// Cancel only notifies the listener; unlike OK, the dialog stays open unless that
			// listener closes it.
			if(this.cancelListener != null) this.cancelListener.onClick(v);
			break;
		default:
			break;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		
		// Base key handling runs first; back then dismisses directly, and false is returned for
		// every key.
		super.onKeyDown(keyCode, event);
		
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			this.dismiss();
		}

		return false;
	}

	public CustomAlertDialog2 setCancelButton(String buttonName, int imageId, View.OnClickListener listener) {
		
		// A non-null listener replaces the stored one and reveals the cancel row at once; null
		// keeps any earlier listener. Label and background arrive later, through the handler.
		if(listener != null){
			this.cancelListener = listener;
			if(this.cancelLayout.getVisibility() != View.VISIBLE){
				this.cancelLayout.setVisibility(View.VISIBLE);
			}
		}
		
		Message msg = this.handler.obtainMessage(2);
		Bundle bundle = new Bundle();
		bundle.putString("cancelString",buttonName);
		bundle.putInt("imageId",imageId);
		msg.setData(bundle);
        this.handler.sendMessage(msg);
        
		return this;

	}

	public CustomAlertDialog2 setMessage(String message) {
		Message msg = this.handler.obtainMessage(0);
		Bundle bundle = new Bundle();
		bundle.putString("messageString",message);
		msg.setData(bundle);
        this.handler.sendMessage(msg);
		return this;
	}
	/**
	 * The argument becomes tipImageView's visibility unchanged, so it must be View.VISIBLE,
	 * View.INVISIBLE or View.GONE.
	 */
	public CustomAlertDialog2 setNetTip(int imageId) {
		Message msg = this.handler.obtainMessage(4);
		Bundle bundle = new Bundle();
		bundle.putInt("visibility",imageId);
		msg.setData(bundle);
        this.handler.sendMessage(msg);
		return this;
	}

	public CustomAlertDialog2 setOkButton(String okString,int imageId,View.OnClickListener listener) {
		if(listener != null){
			
			this.okListener = listener;
			
			if(this.okLayout.getVisibility() != View.VISIBLE){
				this.okLayout.setVisibility(View.VISIBLE);
			}
		}
		
		Message msg = this.handler.obtainMessage(1);
		Bundle bundle = new Bundle();
		bundle.putString("okString",okString);
		bundle.putInt("imageId",imageId);
		msg.setData(bundle);
        this.handler.sendMessage(msg);
        
		return this;
	}
	
	public CustomAlertDialog2 setTitle(int titleImageId, String titleString) {
		
		Message msg = this.handler.obtainMessage(3);
		Bundle bundle = new Bundle();
		bundle.putString("titleString",titleString);
		bundle.putInt("titleImageId",titleImageId);
		msg.setData(bundle);
        this.handler.sendMessage(msg);
		
		return this;

	}
	@Override
	public void show() {
		try{
			// Dialog.show throws BadTokenException when the owner window's token is no longer
			// valid, for example after its activity has finished; the trace is printed and the
			// dialog stays hidden.
			super.show();
		}catch(WindowManager.BadTokenException e){
			e.printStackTrace();
		}
	}
	/**
	 * Field initializers run before any constructor body, so this exists before initView and the
	 * setters. It binds to the constructing thread's looper, and construction throws on a thread
	 * without one.
	 */
	private Handler handler = new Handler(new Handler.Callback() {
		
		@Override
		public boolean handleMessage(Message msg) {
			switch (msg.what) {

			case 0:		//setMessage
				String messageString = msg.getData().getString("messageString");
				messageTextView.setText(messageString);
				break;

			case 1: 	//OK按钮
				String okString = msg.getData().getString("okString");
				int imageId = msg.getData().getInt("imageId");
				// Either a non-null label or a background id other than -1 reveals the OK row;
				// setOkButton(null, -1, null) leaves it as it was.
				if (null != okString) {
					okButton.setText(okString);
					if(okLayout.getVisibility() != View.VISIBLE){
						okLayout.setVisibility(View.VISIBLE);
					}
				}
				if (-1 != imageId) {
					okButton.setBackgroundResource(imageId);
					if(okLayout.getVisibility() != View.VISIBLE){
						okLayout.setVisibility(View.VISIBLE);
					}
				}
				break;

			case 2:		//取消按钮
				String cancelString = msg.getData().getString("cancelString");
				int imageId2 = msg.getData().getInt("imageId");
				// Same rule as OK: a non-null label or an id other than -1 shows the cancel row.
				if (null != cancelString) {
					cancelButton.setText(cancelString);
					if(cancelLayout.getVisibility() != View.VISIBLE){
						cancelLayout.setVisibility(View.VISIBLE);
					}
				}
				if (-1 != imageId2) {
					cancelButton.setBackgroundResource(imageId2);
					if(cancelLayout.getVisibility() != View.VISIBLE){
						cancelLayout.setVisibility(View.VISIBLE);
					}
				}
				break;
				
			case 3:		//标题
				int titleImageId = msg.getData().getInt("titleImageId");
				String titleString = msg.getData().getString("titleString");
				// Image id -1 and null text change nothing; either one alone shows the title bar
				// and the line under it.
				if(-1 != titleImageId){
					titleImageView.setImageResource(titleImageId);
					titleLayout.setVisibility(View.VISIBLE);
					lineView.setVisibility(View.VISIBLE);
				}
				if(null != titleString){
					titleTextView.setText(titleString);
					titleLayout.setVisibility(View.VISIBLE);
					lineView.setVisibility(View.VISIBLE);
				}
				
				break;
			case 4:		//无网络图片
				int visibility = msg.getData().getInt("visibility");
				tipImageView.setVisibility(visibility);
				break;
			}
			// False passes the message on to this Handler's own handleMessage, which is not
			// overridden here.
			return false;
		}
		
		
	});


}
