/*
 * Builds an alert-style dialog from R.layout.dialog_auto_location whose title, OK and cancel rows
 * all start hidden and appear only when a setter supplies content for them. The chainable setters
 * pack their arguments into a Bundle and send a Message to a Handler. The Handler's callback then
 * writes the views, so text changes land on a later turn of that Handler's looper rather than
 * inside the setter call. Each button click and the back key run the matching stored listener
 * first and then dismiss. The message codes are 0 message, 1 OK, 2 cancel, 3 title and 4 the
 * change-city text.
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
 * 自动定位对话框
 *
 */
public class AutoLocationDialog extends Dialog implements View.OnClickListener {

	private Context context;
	private Button okButton,cancelButton;
	private TextView messageTextView,changeCityDescTextView,titleTextView;
	private ImageView titleImageView;
	private LinearLayout titleLayout,okLayout,cancelLayout;
	/**
	 * Set only by setOkButton and setCancelButton when a non-null listener is passed; a later call
	 * with a null listener leaves the earlier one in place.
	 */
	private View.OnClickListener okListener , cancelListener;
	
	protected AutoLocationDialog(Context context, boolean cancelable,OnCancelListener cancelListener) {
		super(context, cancelable, cancelListener);
		initViews(context);
	}

	public AutoLocationDialog(Context context) {
		super(context);
		initViews(context);
	}
	
	
	/**
	 * 得到自定义的dialog对象
	 * @param context
	 * @param themeResId 
	 * @return
	 */
	public static AutoLocationDialog getAutoLocationDialog(Context context, int themeResId){
         
		// A new dialog is made on every call; nothing is cached here, unlike the shared instance
		// kept by CustomAlertDialog.
		AutoLocationDialog autoLocationDialog = new AutoLocationDialog(context, themeResId);
		
        return autoLocationDialog;
    }
	
	public AutoLocationDialog(Context context, int themeResId) {
		super(context, themeResId);
		initViews(context);
	}

	private void initViews(Context context){
		this.context = context;
		
		// The y offset is the value ToastUtils.dipToPx gives for -20, written into the window's
		// attributes object in place; x keeps its default and is only logged.
		WindowManager.LayoutParams params = getWindow().getAttributes();
		params.y = ToastUtils.dipToPx(this.context, -20);
		ConsoleOut.println("x : " + params.x);
		ConsoleOut.println("y : " + params.y);
		
		setContentView(R.layout.dialog_auto_location);
		
		okButton   = (Button) findViewById(R.id.okButton);
		okButton.setOnClickListener(this);
		cancelButton   = (Button) findViewById(R.id.cancelButton);
		cancelButton.setOnClickListener(this);
		
		messageTextView = (TextView) findViewById(R.id.messageTextView);
		changeCityDescTextView = (TextView) findViewById(R.id.changeCityDescTextView);
		titleImageView = (ImageView) findViewById(R.id.titleImageView);
		titleTextView = (TextView) findViewById(R.id.titleTextView);
		
		titleLayout = (LinearLayout) findViewById(R.id.titleLayout);
		// Hiding the three optional rows here is what makes each row appear only after a setter or
		// a handler case turns it visible.
		titleLayout.setVisibility(View.GONE);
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
		// The listener runs before dismiss, so it still sees the dialog showing; with no listener
		// the click just closes it.
		case R.id.cancelButton://取消
			if(null != cancelListener){
				cancelListener.onClick(v);
			}
			dismiss();
			break;
		case R.id.okButton://确定
			if(null != okListener){
				okListener.onClick(v);
			}
			dismiss();
			break;
		}

	}
	

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The super call runs for every key, but only the back key gets the extra handling; false
		// is returned whatever happened.
		super.onKeyDown(keyCode, event);

		// 按下返回键 also 取消 提示框
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (cancelListener != null) {
				// Passes cancelButton as the view, so the listener receives the same view as on a
				// real cancel click.
				cancelListener.onClick(cancelButton);
			}
			dismiss();
		}
		return false;
	}
	
	public AutoLocationDialog setCancelButton(String cancelString,int imageId,View.OnClickListener cancelListener){
		// Visibility changes at once when a listener is given, but text and background are applied
		// later by handler case 2; with a null listener, null text and imageId -1 the cancel row
		// stays hidden.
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
	
	public AutoLocationDialog setChangeCityDesc(String desc) {
		Message msg = handler.obtainMessage(4);
		Bundle data = new Bundle();
		data.putString("desc", desc);
		msg.setData(data);
		handler.sendMessage(msg);
		return this;
	}
	
	public AutoLocationDialog setMessage(String msg){
		Message message = handler.obtainMessage(0);
		Bundle data = new Bundle();
		data.putString("messageString", msg);
		message.setData(data);
		handler.sendMessage(message); 
		return this;
	}
	
	public AutoLocationDialog setOkButton(String okString,int imageId, View.OnClickListener okListener){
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
	
	public AutoLocationDialog setTitle(int titleImageId,String titleString){
		Message msg = handler.obtainMessage(3);
		Bundle data = new Bundle();
		data.putString("titleString", titleString);
		data.putInt("titleImageId", titleImageId);
		msg.setData(data);
		handler.sendMessage(msg);
		
		return this;
	}
	
	/**
	 * The Callback constructor binds to the Looper of the thread that builds the dialog. As a
	 * field initializer it is ready before initViews runs in any constructor.
	 */
	private Handler handler = new Handler(new Handler.Callback() {
		
		@Override
		public boolean handleMessage(Message msg) {
			String message;
			int imageId;
			switch (msg.what) {
			
			case 0:
				message = msg.getData().getString("messageString");
				messageTextView.setText(message);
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
				// An imageId of -1 keeps the current background; any other value, 0 included, is
				// passed to setBackgroundResource.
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
				// Either an image id other than -1 or a non-null string is enough to show the
				// title row; -1 with null leaves it hidden.
				if(imageId!=-1){
					titleImageView.setImageResource(imageId);
					titleLayout.setVisibility(View.VISIBLE);
				}
				if(null != titleString){
					titleTextView.setText(titleString);
					titleLayout.setVisibility(View.VISIBLE);
				}
				break;
			case 4:
				String desc = msg.getData().getString("desc");
				// A null description keeps the previous text, unlike case 0, which sets whatever
				// it receives, null included.
				if(desc != null) {
					changeCityDescTextView.setText(desc);
				}
				
				break;
			default:
				break;
			}
			
			return false;
		}
	});
}
