/*
 * Builds a progress dialog that shows a bar, a percent label, an optional title and OK and cancel
 * rows. Each call to the factory makes a new dialog. Title and button setters change views at
 * once. setMessage moves the bar immediately and posts the value to the handler, which writes the
 * percent text later. The cancelable flag decides whether key presses reach the dialog at all.
 * Both buttons dismiss after their listener runs.
 */
package com.talsarel.school.modules.base.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.talsarel.school.R;
import com.talsarel.school.debug.ConsoleOut;
import com.talsarel.school.util.ToastUtils;

/**
 * 描述：自定义进度对话框
 * 进度条 百分比
 */

public class CustomProgressDialog extends Dialog implements View.OnClickListener {

	private ViewGroup buttonLayout;
	private Button okButton;
	private Button cancelButton;
	private ProgressBar progressBar;
	private TextView messageTextView;		//文本内容

	private ImageView titleImageView;		//标题图片
	private TextView titleTextView;			//标题文字
	private LinearLayout titleLayout;		//标题布局
	
	private LinearLayout okLayout;
	private LinearLayout cancelLayout;
	
	private Context context;

	private View.OnClickListener okListener;
	private View.OnClickListener cancelListener;
	
	/**
	 * Starts false, so every key is swallowed until setCancelable(true) is called; the override
	 * below keeps it in step with Dialog's own flag.
	 */
	private boolean cancelable; // 为false时拦截按键
	public CustomProgressDialog(Context context, int theme) {
		super(context, theme);
		this.initView(context);
	}

	protected CustomProgressDialog(Context context, boolean cancelable, OnCancelListener cancelListener) {
		super(context, cancelable, cancelListener);
		this.initView(context);
	}

	protected CustomProgressDialog(Context context) {
		super(context);
		this.initView(context);
	}

	private void initView(Context context) {
		this.context = context;
		
		// 弹出对话框位置的调整
		WindowManager.LayoutParams params = getWindow().getAttributes();
		params.y = ToastUtils.dipToPx(this.context, -20);
		
		ConsoleOut.println("x : " + params.x);
		ConsoleOut.println("y : " + params.y);
		

		
        this.setContentView(R.layout.dialog_custom_progress);
        
        this.buttonLayout = (ViewGroup) this.findViewById(R.id.dialogButtonLayout);

        this.okButton = (Button) this.findViewById(R.id.okButton);
        this.okButton.setOnClickListener(this);
        
		this.cancelButton = (Button) this.findViewById(R.id.cancelButton);
		this.cancelButton.setOnClickListener(this);


		this.progressBar = (ProgressBar) this.findViewById(R.id.messageProgressBar);
		this.messageTextView = (TextView) this.findViewById(R.id.messageTextView);
        
        this.titleImageView = (ImageView) this.findViewById(R.id.titleImageView);
        
        this.titleTextView = (TextView) this.findViewById(R.id.titleTextView);
        this.titleLayout = (LinearLayout) this.findViewById(R.id.titleLayout);
		this.titleLayout.setVisibility(View.GONE);
        
        this.okLayout = (LinearLayout) this.findViewById(R.id.okLinearLayout);
		this.okLayout.setVisibility(View.GONE);
		this.cancelLayout = (LinearLayout) this.findViewById(R.id.cancelLinearLayout);
		this.cancelLayout.setVisibility(View.GONE);
		
	}

	public static CustomProgressDialog getCustomAlertDialog(Context context, int style) {
		// Unlike CustomAlertDialog2's factory, nothing is cached: every call builds a fresh
		// dialog.
		return new CustomProgressDialog(context, style);
	}

	/**
	 * 确定
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.okButton:
			if(this.okListener != null) this.okListener.onClick(v);
			this.dismiss();
			break;
		case R.id.cancelButton:
			if(this.cancelListener != null) this.cancelListener.onClick(v);
			// Both buttons notify their listener first and then dismiss.
			this.dismiss();
			break;
		default:
			break;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		if (!cancelable) { 
			// Consumes the key, back included, so neither the listener, dismiss nor the base
			// handling runs.
			return true;
		}

		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Back passes cancelButton as the view, so a listener that checks v.getId() follows
			// the same path as a cancel click.
			if(this.cancelListener != null) this.cancelListener.onClick(this.cancelButton);
			this.dismiss();
		}

		
		return super.onKeyDown(keyCode, event);
	}
	
	public CustomProgressDialog setCancelButton(String buttonName, int backgroundId, View.OnClickListener listener) {
		
		// Any one of a non-null name, a background id other than -1 or a non-null listener reveals
		// the cancel row; all three apply immediately, not through the handler.
		if(null != buttonName){
			this.cancelButton.setText(buttonName);
			if(this.cancelLayout.getVisibility() != View.VISIBLE){
				this.cancelLayout.setVisibility(View.VISIBLE);
			}
		}
		
		if(-1 != backgroundId){
			this.cancelButton.setBackgroundResource(backgroundId);
			if(this.cancelLayout.getVisibility() != View.VISIBLE){
				this.cancelLayout.setVisibility(View.VISIBLE);
			}
		}
		
		if(listener != null){
			this.cancelListener = listener;
			if(this.cancelLayout.getVisibility() != View.VISIBLE){
				this.cancelLayout.setVisibility(View.VISIBLE);
			}
		}
		
		return this;
	}
	
	@Override
	public void setCancelable(boolean flag) {
		super.setCancelable(flag);
		this.cancelable = flag;
	}
	
	private Handler handler = new Handler(new Handler.Callback() {
		
		@Override
		public boolean handleMessage(Message msg) {
			
			if (msg.what == 0) {
				// Shows the value as a share of the bar's maximum, so the text matches the bar.
				int value = (Integer) msg.obj;
				int max = CustomProgressDialog.this.progressBar.getMax();
				// Example: max 200 and value 50 give 50*100/200 = 25, shown as "25%". The long
				// cast keeps value*100 from overflowing int. With max 0 the raw value is shown.
				int percent = max > 0 ? (int) ((long) value * 100 / max) : value;
				CustomProgressDialog.this.messageTextView.setText(percent + "%");
			}
			return false;
		}
		
		
	});
	
	public CustomProgressDialog setMessage(int progress) {
		// The bar moves now; the text follows when the handler runs and reads the bar's maximum at
		// that moment, so a setProgressMax call made in between is the one the text uses.
		this.progressBar.setProgress(progress);
		Message msg = this.handler.obtainMessage(0,progress);
		this.handler.sendMessage(msg);
		return this;
	}

	public CustomProgressDialog setOkButton(String buttonName, int backgroundId, View.OnClickListener listener) {
		
		// Same three independent reveal conditions as setCancelButton, applied to the OK row.
		if(null != buttonName){
			this.okButton.setText(buttonName);
			if(this.okLayout.getVisibility() != View.VISIBLE){
				this.okLayout.setVisibility(View.VISIBLE);
			}
		}
		
		if(-1 != backgroundId){
			this.okButton.setBackgroundResource(backgroundId);
			if(this.okLayout.getVisibility() != View.VISIBLE){
				this.okLayout.setVisibility(View.VISIBLE);
			}
		}
		
		if(listener != null){
			this.okListener = listener;
			if(this.okLayout.getVisibility() != View.VISIBLE){
				this.okLayout.setVisibility(View.VISIBLE);
			}
		}
		
		return this;
	}
	
	public CustomProgressDialog setProgressMax(int maxValue) {
		this.progressBar.setMax(maxValue);
		return this;
	}
	
	public CustomProgressDialog setTitle(int titleImageId, String titleString) {
		
		// Image id -1 and null text change nothing; either one alone shows the title bar.
		if(-1 != titleImageId){
			this.titleImageView.setImageResource(titleImageId);
			this.titleLayout.setVisibility(View.VISIBLE);
		}
		
		if(null != titleString){
			this.titleTextView.setText(titleString);
			this.titleLayout.setVisibility(View.VISIBLE);
		}
		
		return this;

	}

	public CustomProgressDialog setVisibility(int visibility) {
		// Takes a View visibility constant for the whole button area, separate from the per-button
		// rows.
		this.buttonLayout.setVisibility(visibility);
		return this;
	}
}
