/*
 * Builds a title bar from the view_title_nav_bar layout: a left cancel area, a centre title text
 * with an optional down-arrow image, a right ok area, a day/week text and a touping image. Most
 * setters store the click listener and change visibility at once. They then pack text and resource
 * ids into a Bundle and send a numbered message to the handler, so text, sizes and drawables
 * change only when the handler's looper reaches that message. onClick routes each tap by view id
 * to the listener last stored for it. The cancel and ok areas start hidden and appear when a
 * setter supplies a listener, text or image.
 */
package com.talsarel.school.modules.base.view;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talsarel.school.R;
import com.talsarel.school.SchoolApplication;
import com.talsarel.school.util.ToastUtils;
import com.talsarel.school.modules.MainActivity;
import com.talsarel.school.teacher.MainTeacherActivity;

import java.util.Set;

/**
 * 标题栏
 */
public class TitleNavBarView extends LinearLayout implements View.OnClickListener {

	/**
	 * Sent as msg.obj with handler message 4. In the handler, LEFT aligns the title text to the
	 * left and CENTER centres it.
	 */
	public enum MessageModel{
		LEFT,
		CENTER
	}
	
	/**
	 * Right-hand container and click target for okClickListener; it starts GONE and the ok setters
	 * show it.
	 */
	private RelativeLayout okLayout;
	/**
	 * Declared a TextView even though named as an image; handler case 2 sets its background, not
	 * its text.
	 */
	private TextView cancelImage ;
	private TextView dayWeekTextView;
	private TextView okTextView;
	private TextView cancelTextView; 
	/**
	 * Handler case 3 gives this layout the background id and gives cancelTextView the foreground
	 * id.
	 */
	private LinearLayout cancelBackgroundLayout;
	private TextView messageTextView;
	private ImageView downSanjiaoImage;
	private ImageView okImage; 
	
	private Context context;
	/**
	 * Listeners called from onClick; each stays null until a setter stores one, and while it is
	 * null the matching tap does nothing.
	 */
	private View.OnClickListener cancelClickListener;
	private View.OnClickListener okClickListener;
	private View.OnClickListener messageClickListener;
	private View.OnClickListener dayWeekClickListener;
	private RelativeLayout cancelLayout; 
	
	/**
	 * inflate with attachToRoot true returns this view itself, so rootView.findViewById and
	 * findViewById search the same tree.
	 */
	private View rootView;
	private ImageView toupingImage;
	public TitleNavBarView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}
	/**
	 * Read in the touping click handler to choose which activity type the context is cast to.
	 */
	private SchoolApplication app;
	/**
	 * 构造函数
	 * 
	 * @param context
	 */
	public TitleNavBarView(Context context) {
		super(context);
		initView(context);
	}

	/**
	 * Created with the Looper of the thread that constructs the view, so every message below runs
	 * on that thread in the order it was sent; field initializers run after super() and before
	 * initView, so the handler exists before any setter can be called.
	 */
	private Handler handler = new Handler(new Handler.Callback() {

		@Override
		public boolean handleMessage(Message msg) {
			// Message codes: 0 title text, 1 ok text and image, 2 and 3 cancel text and images, 4
			// title alignment, 5 and 6 ok text with a drawable inside it.
			switch (msg.what) {
			case 0:
				TitleNavBarView.this.messageTextView.setText(msg.getData().getString("messageString"));
				// -1 is the default when the key is absent, which is how the one-argument
				// setMessage means no image; the drawable is placed on the right side, 5dp from
				// the text.
				int imageId = msg.getData().getInt("titleLeftImageId",-1);
				if(-1!=imageId){
					TitleNavBarView.this.messageTextView.setCompoundDrawablesWithIntrinsicBounds(0, 0, imageId, 0);
					TitleNavBarView.this.messageTextView.setCompoundDrawablePadding(ToastUtils.dipToPx(context, 5));
				}
				messageTextView.requestFocus();
				break;
			case 1:
				String okString = msg.getData().getString("okString");
				// Unlike case 0 there is no -1 default here, because setOkButton always puts the
				// id; a caller passes -1 to mean no image.
				int imageviId = msg.getData().getInt("imageId");

				if(okString!=null)
				{
					// Size and side padding depend on label length: 4 characters give 12sp and
					// 9dp, 2 characters give 15sp and 7dp, and any other length gives 12sp and
					// 5dp. A two-letter label therefore gets the largest text but less padding
					// than a four-letter one.
					if(okString.length()==4)
					{
						okTextView.setTextSize(12);
						okTextView.setPadding(ToastUtils.dipToPx(context, 9),0,ToastUtils.dipToPx(context, 9), 0);
					}
					else if(okString.length()==2)
					{
						okTextView.setTextSize(15);
						okTextView.setPadding(ToastUtils.dipToPx(context, 7),0,ToastUtils.dipToPx(context, 7), 0);
					}
					else
					{
						okTextView.setTextSize(12);
						okTextView.setPadding(ToastUtils.dipToPx(context, 5),0,ToastUtils.dipToPx(context, 5), 0);
					}
					okTextView.setText(okString);
					// The layout is shown once text is set, even if the setter received no
					// listener.
					if (okLayout.getVisibility() != View.VISIBLE) {
						okLayout.setVisibility(View.VISIBLE);
					}
				}
				if(-1!=imageviId){
					okImage.setImageResource(imageviId);
					if (okLayout.getVisibility() != View.VISIBLE) {
						okLayout.setVisibility(View.VISIBLE);
					}
				}
				break;
			case 2:
				String cancelString = msg.getData().getString("cancelString");
				int imageId2 = msg.getData().getInt("imageId");
				// Empty or null text keeps the previous cancel label; case 3 below skips only
				// null, so an empty string there clears it.
				if (!TextUtils.isEmpty(cancelString)) {
					TitleNavBarView.this.cancelTextView.setText(cancelString);
					if (TitleNavBarView.this.cancelLayout.getVisibility() != View.VISIBLE) {
						TitleNavBarView.this.cancelLayout.setVisibility(View.VISIBLE);
					}
				}
				if(-1!=imageId2){
					TitleNavBarView.this.cancelImage.setBackgroundResource(imageId2);
					if (TitleNavBarView.this.cancelLayout.getVisibility() != View.VISIBLE) {
						TitleNavBarView.this.cancelLayout.setVisibility(View.VISIBLE);
					}
				}
				break;
			case 3:
				String cancelString3 = msg.getData().getString("cancelString");
				int foregroundImageId = msg.getData().getInt("foregroundImageId");
				int backgroundImageId = msg.getData().getInt("backgroundImageId");
				if(cancelString3!=null){
					cancelTextView.setText(cancelString3);
					if (cancelLayout.getVisibility() != View.VISIBLE) {
						cancelLayout.setVisibility(View.VISIBLE);
					}
				}
				// Both ids must differ from -1; if either one is -1, neither background changes.
				if(-1!=foregroundImageId&&-1!=backgroundImageId){
					cancelTextView.setBackgroundResource(foregroundImageId);
					cancelBackgroundLayout.setBackgroundResource(backgroundImageId);
					if(cancelLayout.getVisibility()!=View.VISIBLE)
					{
						cancelLayout.setVisibility(View.VISIBLE);
					}
				}
				
				break;
			
			case 4:
				// msg.obj carries the enum passed to obtainMessage(4, messageModel).
				MessageModel messageModel = (MessageModel) msg.obj;
				ViewGroup.LayoutParams layoutParams = 
						TitleNavBarView.this.messageTextView.getLayoutParams();
				// Fills the parent in both directions so the gravity below can place the text
				// anywhere across the bar; the params object is changed in place.
				layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
				layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
				switch (messageModel) {
				case LEFT:
					TitleNavBarView.this.messageTextView.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
					break;
				case CENTER:
					TitleNavBarView.this.messageTextView.setGravity(Gravity.CENTER);
					break;
				default:
					break;
				}
				break;
			case 5:
				String okString5 = msg.getData().getString("okString");
				int imageId5 = msg.getData().getInt("imageId");
				// Case 5 always hides the separate ok image and draws the icon inside okTextView
				// on its left, 3px from the text.
				okImage.setVisibility(View.GONE);
				if(-1!=imageId5){
					Drawable drawable= context.getResources().getDrawable(imageId5);
					// setCompoundDrawables uses the bounds as given, so they are set here to the
					// drawable's minimum size.
					drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
					TitleNavBarView.this.okTextView.setCompoundDrawables(drawable, null, null, null);
					TitleNavBarView.this.okTextView.setCompoundDrawablePadding(3);
				}
				// The layout is shown only when text is given; an icon with null text does not
				// show it in this case.
				if(okString5!=null){
					okTextView.setTextSize(12);
					okTextView.setText(okString5);
					if (okLayout.getVisibility() != View.VISIBLE) {
						okLayout.setVisibility(View.VISIBLE);
					}
				}
				
				break;
			case 6:
				String okString6 = msg.getData().getString("okString");
				int imageId6 = msg.getData().getInt("imageId");
				// Case 6 uses a fixed 12sp and 9dp padding and shows the layout for either text or
				// icon; the icon gap is 10px, against 3px in case 5.
				if(okString6!=null){
					okTextView.setTextSize(12);
					okTextView.setPadding(ToastUtils.dipToPx(context, 9),0,ToastUtils.dipToPx(context, 9), 0);
					okTextView.setText(okString6);
					if (okLayout.getVisibility() != View.VISIBLE) {
						okLayout.setVisibility(View.VISIBLE);
					}
				}
				
				if(-1!=imageId6){
					Drawable drawable= context.getResources().getDrawable(imageId6);
					drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
					TitleNavBarView.this.okTextView.setCompoundDrawables(drawable, null, null, null);
					TitleNavBarView.this.okTextView.setCompoundDrawablePadding(10);
					if (okLayout.getVisibility() != View.VISIBLE) {
						okLayout.setVisibility(View.VISIBLE);
					}
				}
				break;
			default:
				break;
			}
			// Returning false lets Handler fall through to its own handleMessage, which does
			// nothing for a plain Handler.
			return false;
		}
	});

	public TextView getMessageTextView(){
		return messageTextView;
	}

	/**
	 * Reads the text already on screen; a label sent through setOkButton is not there until the
	 * handler has run.
	 */
	public String getOnButtonText()
	{
		return okTextView.getText().toString();
	}
	/**
	 * 单击事件监听
	 */
	@Override
	public void onClick(View v) {

		// The down-arrow image and the title text share messageClickListener; the touping image
		// has its own listener and never reaches this method.
		switch (v.getId()) {
		
		case R.id.okRelativeLayout:
			if (okClickListener != null) {
				okClickListener.onClick(v);
			}
			break;
		case R.id.cancelRelativeLayout:
			if (cancelClickListener != null) {
				cancelClickListener.onClick(v);
			}
			break;
			case R.id.iv_down_sanjiao:
			case R.id.titleMessageTextView:
				if (messageClickListener != null) {
					messageClickListener.onClick(v);
				}
				break;
				case R.id.tv_day_week:
					if (dayWeekClickListener != null) {
						dayWeekClickListener.onClick(v);
					}
					break;
		}
	}

	/**
	 * 初始化View
	 */
	private void initView(Context context) {
		this.context = context;
		// The application object must be a SchoolApplication, or the cast throws.
		app = (SchoolApplication) context.getApplicationContext();
		rootView = LayoutInflater.from(this.context).inflate(R.layout.view_title_nav_bar, this, true);
		
		okLayout = (RelativeLayout)rootView.findViewById(R.id.okRelativeLayout);
		okLayout.setOnClickListener(this);
		// Both side areas and the touping image start GONE until a setter or visibility call shows
		// them.
		okLayout.setVisibility(View.GONE);
		okTextView = (TextView) rootView.findViewById(R.id.okTextView);
		okImage = (ImageView)rootView.findViewById(R.id.okImage);
		toupingImage = (ImageView)rootView.findViewById(R.id.touping_image);
		toupingImage.setVisibility(View.GONE);
		
		cancelLayout = (RelativeLayout)rootView.findViewById(R.id.cancelRelativeLayout);
		cancelLayout.setOnClickListener(this);
		cancelLayout.setVisibility(View.GONE);
		cancelTextView = (TextView) rootView.findViewById(R.id.cancelTextView);
		cancelImage = (TextView)rootView.findViewById(R.id.cancelImage);
		cancelBackgroundLayout = (LinearLayout) rootView.findViewById(R.id.cancelBackgroundLayout);	
		messageTextView = (TextView) rootView.findViewById(R.id.titleMessageTextView);
		downSanjiaoImage = (ImageView) rootView.findViewById(R.id.iv_down_sanjiao);
		messageTextView.setOnClickListener(this);
		dayWeekTextView = (TextView) findViewById(R.id.tv_day_week);
		dayWeekTextView.setOnClickListener(this);
		downSanjiaoImage.setOnClickListener(this);
		// This may be null on a device without Bluetooth; requestBluetoothEnable checks for that.
		bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
		toupingImage.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The dialog below is shown whether or not Bluetooth was enabled.
				requestBluetoothEnable();
				// With isUserType 1 the context is cast to MainActivity, and otherwise to
				// MainTeacherActivity; a context of any other type makes the cast throw.
				if (app.isUserType == 1) {
					// The dialog is shown only if it is not already showing, and a touch outside
					// it dismisses it.
					if(!((MainActivity)TitleNavBarView.this.context).leBoDialog.isShowing()){
						((MainActivity)TitleNavBarView.this.context).leBoDialog.setCanceledOnTouchOutside(true);
						((MainActivity)TitleNavBarView.this.context).leBoDialog.show();
					}
				}else {
					if (!((MainTeacherActivity) TitleNavBarView.this.context).leBoDialog.isShowing()) {
						((MainTeacherActivity) TitleNavBarView.this.context).leBoDialog.setCanceledOnTouchOutside(true);
						((MainTeacherActivity) TitleNavBarView.this.context).leBoDialog.show();
					}
				}
			}
		});
	}

	/**
	 * 设置确定按钮+文本和图片
	 * 
	 * @param okString
	 *            文本
	 * @param resourceId
	 *            图片id
	 * @param clickListener
	 *            单击事件监听
	 */
	public void setOkButton(String okString, int resourceId, View.OnClickListener clickListener) {
		// A null listener keeps the previous okClickListener and leaves visibility to the handler,
		// which shows the layout only for non-null text or an id other than -1.
		if (clickListener != null) {
			okClickListener = clickListener;
			if (okLayout.getVisibility() != View.VISIBLE) {
				okLayout.setVisibility(View.VISIBLE);
			}
		}
		Message msg = handler.obtainMessage(1);
		Bundle data = new Bundle();
		data.putString("okString", okString);
		data.putInt("imageId", resourceId);
		msg.setData(data);
		handler.sendMessage(msg);
	}
	/**
	 * Same listener handling as setOkButton, but message 6 draws the icon inside the text and uses
	 * a fixed 12sp size and 9dp padding.
	 */
	public void setOkButtonWithIcon(String okString, int resourceId, View.OnClickListener clickListener) {
		if (clickListener != null) {
			okClickListener = clickListener;
			if (okLayout.getVisibility() != View.VISIBLE) {
				okLayout.setVisibility(View.VISIBLE);
			}
		}
		Message msg = handler.obtainMessage(6);
		Bundle data = new Bundle();
		data.putString("okString", okString);
		data.putInt("imageId", resourceId);
		msg.setData(data);
		handler.sendMessage(msg);
	}

	/**
	 * Message 5 hides okImage and puts the icon left of the text at 12sp, leaving the padding
	 * unchanged.
	 */
	public void setOkButton2(String okString, int resourceId, View.OnClickListener clickListener) {
		if (clickListener != null) {
			okClickListener = clickListener;
			if (okLayout.getVisibility() != View.VISIBLE) {
				okLayout.setVisibility(View.VISIBLE);
			}
		}
		Message msg = handler.obtainMessage(5);
		Bundle data = new Bundle();
		data.putString("okString", okString);
		data.putInt("imageId", resourceId);
		msg.setData(data);
		handler.sendMessage(msg);
	}
	
	public void setOkButtonHide(){
		okLayout.setVisibility(View.GONE);
	}

	public void setOkButtonVisibility(int visibility){
		okLayout.setVisibility(visibility);
	}

	/**
	 * Sets the text immediately, without the length-based size and padding of setOkButton, and
	 * does not change visibility.
	 */
	public void setOkButtonText(String str){
		okTextView.setText(str);
	}
	
	/**
	 * 设置取消按钮+文本和图片
	 * 
	 * @param cancelString
	 *            文本
	 * @param resourceId
	 *            图片id
	 * @param clickListener
	 *            单击事件监听
	 */
	public void setCancelButton(String cancelString, int resourceId, View.OnClickListener clickListener) {
		if (clickListener != null) {
			cancelClickListener = clickListener;
			if (cancelLayout.getVisibility() != View.VISIBLE) {
				cancelLayout.setVisibility(View.VISIBLE);
			}
		}
		Message msg = handler.obtainMessage(2);
		Bundle data = new Bundle();
		data.putString("cancelString", cancelString);
		data.putInt("imageId", resourceId);
		msg.setData(data);
		handler.sendMessage(msg);
	}

	/**
	 * 设置取消按钮+文本和背景图片
	 * 
	 * @param cancelString
	 *            文本
	 * @param foregroundImageId
	 *            前景图片id
	 * @param backgroundImageId
	 *            背景图片id
	 * @param clickListener
	 *            单击事件监听
	 */
	public void setCancelButton(String cancelString,int foregroundImageId,int backgroundImageId,View.OnClickListener clickListener) {
		// Sends message 3; pass -1 for either id to leave both backgrounds unchanged.
		if (clickListener != null) {
			cancelClickListener = clickListener;
			if(cancelLayout.getVisibility()!=View.VISIBLE)
			{
				cancelLayout.setVisibility(View.VISIBLE);
			}
		}
		Message msg = handler.obtainMessage(3);
		Bundle data = new Bundle();
		data.putString("cancelString", cancelString);
		data.putInt("foregroundImageId", foregroundImageId);
		data.putInt("backgroundImageId", backgroundImageId);
		msg.setData(data);
		handler.sendMessage(msg);
	}

	public void setCancelButtonVisibility(int visibility){
		cancelLayout.setVisibility(visibility);
	}
	/**
	 * 设置消息内容
	 * 
	 * @param message
	 */
	public void setMessage(String message) {
		// Null text sends nothing, so the title keeps its previous value.
		if (message == null) {
			return;
		}
		Message msg = handler.obtainMessage(0);
		Bundle data = new Bundle();
		data.putString("messageString", message);
		msg.setData(data);
		handler.sendMessage(msg);
	}

	/**
	 * 设置消息内容和图片
	 *
	 * @param message
	 */
	public void setMessage(String message,int resourceId,View.OnClickListener clickListener) {
		// The listener is stored even when message is null, before the early return.
		messageClickListener = clickListener;
		if (message == null) {
			return;
		}
		Message msg = handler.obtainMessage(0);
		Bundle data = new Bundle();
		data.putInt("titleLeftImageId", resourceId);
		data.putString("messageString", message);
		msg.setData(data);
		handler.sendMessage(msg);
	}
	/**
	 * 设置消息内容
	 * 
	 * @param message
	 * @param messageModel
	 */
	public void setMessage(String message, MessageModel messageModel) {
		// Sends message 0 and then message 4; the queue keeps that order, so the alignment follows
		// the text. With null text only the alignment message is sent.
		setMessage(message);
		handler.sendMessage(handler.obtainMessage(4, messageModel));
	}

	/**
	 * 设置消息文本的单击事件监听
	 * 
	 * @param clickListener
	 */
	public void setmMessageOnClickListener(View.OnClickListener clickListener){
		messageClickListener = clickListener;
	}
	public void setmOkTextViewOnClickListener(View.OnClickListener clickListener)
	{
		// A null listener is ignored, so this method cannot clear okClickListener.
		if(clickListener!=null){
			okClickListener = clickListener;
		}
	}

	public void setTv_course_chapterMessage(Spannable spannable) {
		if(spannable==null)
		{
			return;
		}
		// Writes straight to okTextView without the handler, so the change is immediate and a
		// still-queued ok message can overwrite it.
		okTextView.setText(spannable);
	}

	public void setTv_day_weekMessage(Spannable spannable) {
		if(spannable==null)
		{
			return;
		}
		dayWeekTextView.setText(spannable);
	}
	
	public void setTv_day_weekVisibility(int visibility){
		// Whatever visibility is passed, this also forces the cancel area visible and hides
		// cancelTextView.
		dayWeekTextView.setVisibility(visibility);
		cancelLayout.setVisibility(View.VISIBLE);
		cancelTextView.setVisibility(View.GONE);
	}
	public void setMessage(int resId) {
		// Sets the title's background, not its text.
		messageTextView.setBackgroundResource(resId);
	}
	

	public void setDayWeekOnClickListener(View.OnClickListener clickListener)
	{
		dayWeekClickListener = clickListener;
	}

	public void setDownSanjiaoVisibility(int visibility) {
		downSanjiaoImage.setVisibility(visibility);
	}

	public void setTouping_ImageVisibility(int visibility) {
		toupingImage.setVisibility(visibility);
	}

    private BluetoothAdapter bluetoothAdapter;
	private Set<BluetoothDevice> bondedDevices;

    private void requestBluetoothEnable() {

        // Shows a toast and returns when the device reports no adapter.
        if (bluetoothAdapter == null) {
			ToastUtils.showCustomTextToast(context, "设备不支持蓝牙");
			return;
        }
        // Starts the system request to enable Bluetooth only when it is off; nothing here waits
        // for or reads the user's answer.
        if (!bluetoothAdapter.isEnabled()) {
			Intent enableBtIntent = new Intent(
					BluetoothAdapter.ACTION_REQUEST_ENABLE);
			context.startActivity(enableBtIntent);
		}
	}

}
