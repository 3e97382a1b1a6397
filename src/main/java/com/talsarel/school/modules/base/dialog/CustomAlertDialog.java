/*
 * Provides one shared alert dialog built from R.layout.dialog_custom_alert, with hidden title,
 * divider, OK and cancel rows that the setters reveal. getCustomAlertDialog hands out a single
 * static instance. Either button, the back key, or a show that fails with BadTokenException clears
 * that instance, so the next call builds a fresh dialog. The setters queue a Message, and the
 * handler callback writes the views later on the handler's thread. The message codes are 0
 * message, 1 OK, 2 cancel, 3 title and 4 the tip image's visibility.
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

/***
 * 自定义的AlertDialog
 *
 */
public class CustomAlertDialog extends Dialog implements View.OnClickListener {

	/**
	 * Holds the dialog shared through getCustomAlertDialog; it keeps its first Context and theme
	 * until it is set back to null.
	 */
	private static CustomAlertDialog instance = null;  
	private Context context;
	private Button okButton,cancelButton;
	private TextView messageText,titleText;
	private ImageView titleImageView;
	private LinearLayout titleLayout,okLayout,cancelLayout;
	private View.OnClickListener okListener , cancelListener;
	private View lineView;
	private ImageView	tipImageView;
	
	protected CustomAlertDialog(Context context, boolean cancelable,OnCancelListener cancelListener) {
		super(context, cancelable, cancelListener);
		initViews(context);
	}

	protected CustomAlertDialog(Context context) {
		super(context);
		initViews(context);
	}
	
	/**
	 * 得到自定义的dialog对象
	 * @param context
	 * @param themeResId 
	 * @return
	 */
	public synchronized static CustomAlertDialog getCustomAlertDialog(Context context, int themeResId){
         
		// When an instance already exists, the context and themeResId arguments are ignored and
		// the earlier dialog is returned; the class lock covers both the check and the creation.
		if (instance == null) {  
	        instance = new CustomAlertDialog(context, themeResId);  
	    }  
		
        return instance;  
    }
	
	
	public CustomAlertDialog(Context context, int themeResId) {
		super(context, themeResId);
		initViews(context);
	}

	private void initViews(Context context){
		this.context = context;
		
		WindowManager.LayoutParams params = getWindow().getAttributes();
		params.y = ToastUtils.dipToPx(this.context, -20);
		ConsoleOut.println("x : " + params.x);
		ConsoleOut.println("y : " + params.y);
		
		setContentView(R.layout.dialog_custom_alert);
		
		okButton   = (Button) findViewById(R.id.okButton);
		okButton.setOnClickListener(this);
		cancelButton   = (Button) findViewById(R.id.cancelButton);
		cancelButton.setOnClickListener(this);
		
		messageText = (TextView) findViewById(R.id.messageTextView);
		titleImageView = (ImageView) findViewById(R.id.titleImageView);
		tipImageView = (ImageView) findViewById(R.id.tipImageView);
		
		titleText = (TextView) findViewById(R.id.titleTextView);
		
		titleLayout = (LinearLayout) findViewById(R.id.titleLayout);
		titleLayout.setVisibility(View.GONE);
		// The divider is hidden together with the title row and is shown again only alongside it
		// in handler case 3.
		lineView = (View)findViewById(R.id.lineView);
		lineView.setVisibility(View.GONE);
		okLayout = (LinearLayout) findViewById(R.id.okLinearLayout);
		okLayout.setVisibility(View.GONE);
		cancelLayout = (LinearLayout) findViewById(R.id.cancelLinearLayout);
		cancelLayout.setVisibility(View.GONE);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		
		default:
			break;
		case R.id.cancelButton://取消
			// Dismiss and clearing the instance come before the listener, so a listener that calls
			// getCustomAlertDialog receives a new dialog instead of this closing one.
			dismiss();
			instance = null;
			if(null != cancelListener){
				cancelListener.onClick(v);
			}
			break;
		case R.id.okButton://确定
			dismiss();
			instance = null;
			if(null != okListener){
				okListener.onClick(v);
			}
			break;
		}

	}
	

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key clears the shared instance just as the cancel button does and passes
		// cancelButton to the listener; false is returned either way.
		super.onKeyDown(keyCode, event);

		// 按下返回键 also 取消 提示框
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			dismiss();
			instance = null;
			if (cancelListener != null) {
				cancelListener.onClick(cancelButton);
			}
		}
		return false;
	}
	
	public CustomAlertDialog setCancelButton(String cancelString,int imageId,View.OnClickListener cancelListener){
		// The listener and row visibility are applied at once; text and background come later
		// through handler case 2, where imageId -1 keeps the current background.
		if(null != cancelListener){
			this.cancelListener = cancelListener;
			if(cancelLayout.getVisibility() != View.VISIBLE){
				cancelLayout.setVisibility(View.VISIBLE);
			}
		}
		Message msg = handler.obtainMessage(2);
		Bundle data = new Bundle();
		data.putString("cancelString", cancelString);
		data.putInt("imageId", imageId);
		
		msg.setData(data);
		handler.sendMessage(msg);
		
		return this;
	}
	
	/**
	 * Hides the cancel row at once, but a case 2 message still queued from setCancelButton can
	 * make it visible again when it is handled.
	 */
	public CustomAlertDialog setCancleVisibility() {
		cancelLayout.setVisibility(View.GONE);
		return this;
	}
	
	
	public CustomAlertDialog setMessage(String msg){
		Message message = handler.obtainMessage(0);
		Bundle data = new Bundle();
		data.putString("messageString", msg);
		message.setData(data);
		handler.sendMessage(message); 
		return this;
	}
	
	/**
	 * The value goes straight to setVisibility on the tip image, so it must be View.VISIBLE,
	 * View.INVISIBLE or View.GONE.
	 */
	public CustomAlertDialog setNetTip(int visibility){
		Message message = handler.obtainMessage(4);
		Bundle data = new Bundle();
		data.putInt("visibility", visibility);
		message.setData(data);
		handler.sendMessage(message); 
		return this;
	}
	
	public CustomAlertDialog setOkButton(String okString,int imageId, View.OnClickListener okListener){
		if(null != okListener){
			this.okListener = okListener;
			if(okLayout.getVisibility() != View.VISIBLE){
				okLayout.setVisibility(View.VISIBLE);
			}
		}
		Message msg = handler.obtainMessage(1);
		Bundle data = new Bundle();
		data.putString("okString", okString);
		data.putInt("imageId", imageId);
		msg.setData(data);
		handler.sendMessage(msg);
		
		return this;
	}
	
	public CustomAlertDialog setTitle(int titleImageId,String titleString){
		Message msg = handler.obtainMessage(3);
		Bundle data = new Bundle();
		data.putString("titleString", titleString);
		data.putInt("titleImageId", titleImageId);
		msg.setData(data);
		handler.sendMessage(msg);
		
		return this;
	}
	
	private Handler handler = new Handler(new Handler.Callback() {
		
		@Override
		public boolean handleMessage(Message msg) {
			String message;
			int imageId;
			switch (msg.what) {
			
			case 0:
				message = msg.getData().getString("messageString");
				messageText.setText(message);
				break;
			case 1:
				String okString = msg.getData().getString("okString");
				imageId = msg.getData().getInt("imageId");
				if(null != okString){
					okButton.setText(okString);
					if(okLayout.getVisibility() != View.VISIBLE){
						okLayout.setVisibility(View.VISIBLE);
					}
				}
				if(imageId != -1){
					okButton.setBackgroundResource(imageId);
					if(okLayout.getVisibility() != View.VISIBLE){
						okLayout.setVisibility(View.VISIBLE);
					}
				}
				break;
			case 2:
				String cancelString = msg.getData().getString("cancelString");
				imageId = msg.getData().getInt("imageId");
				if(null != cancelString){
					cancelButton.setText(cancelString);
					if(cancelLayout.getVisibility() != View.VISIBLE){
						cancelLayout.setVisibility(View.VISIBLE);
					}
				}
				if(imageId != -1){
					cancelButton.setBackgroundResource(imageId);
					if(cancelLayout.getVisibility() != View.VISIBLE){
						cancelLayout.setVisibility(View.VISIBLE);
					}
				}
				break;
			case 3:
				imageId = msg.getData().getInt("titleImageId");
				String titleString = msg.getData().getString("titleString");
				// An image id other than -1 or a non-null string shows both the title row and the
				// divider.
				if(imageId!=-1){
					titleImageView.setImageResource(imageId);
					titleLayout.setVisibility(View.VISIBLE);
					lineView.setVisibility(View.VISIBLE);
				}
				if(null != titleString){
					titleText.setText(titleString);
					titleLayout.setVisibility(View.VISIBLE);
					lineView.setVisibility(View.VISIBLE);
				}
				break;
			case 4:
				// Case 4 runs on into default, which only breaks.
				int tip = msg.getData().getInt("visibility");
				tipImageView.setVisibility(tip);
			default:
				break;
			}
			
			return false;
		}
	});
	/**
	 * BadTokenException is thrown when the context's window is gone. It is caught, so show does
	 * nothing then, and the shared instance is cleared if it is this dialog.
	 */
	@Override
	public void show() {
		try {
			super.show();
		} catch (WindowManager.BadTokenException e) {
			e.printStackTrace();
			// Takes the same class lock as the synchronized static getter, so clearing cannot
			// interleave with its check and creation.
			synchronized (CustomAlertDialog.class) {
				if (instance == this) {
					instance = null;
				}
			}
		}
	}
}
