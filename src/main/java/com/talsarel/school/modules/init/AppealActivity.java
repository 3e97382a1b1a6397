/*
 * Lets a user file an appeal. The phone number and reason typed into two fields are checked, then
 * sent together with the id of a ValidInfo taken from the launching intent. The name field is
 * prefilled and locked when the session already holds a user name. A response is passed through
 * resultHandler to the main thread, which shows a confirmation and closes the screen a second
 * later. Input filters strip spaces and newlines and cap each field's length.
 */
package com.talsarel.school.modules.init;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.talsarel.school.R;
import com.talsarel.school.entitys.gaojiao.ValidInfo;
import com.talsarel.school.modules.base.BaseActivity;
import com.talsarel.school.modules.base.view.TitleNavBarView;
import com.talsarel.school.h.account.FeedbackRequest;
import com.talsarel.school.util.StringUtils2;
import com.talsarel.school.util.ToastUtils;

import java.util.Timer;
import java.util.TimerTask;

import org.tbbj.framework.net.ClientSession;
import org.tbbj.framework.net.ControlRunnable;
import org.tbbj.framework.net.IResponseListener;
import org.tbbj.framework.protocol.BaseHttpRequest;
import org.tbbj.framework.protocol.BaseHttpResponse;

/**
 * 申诉界面
 */
public class AppealActivity extends BaseActivity implements View.OnClickListener {

	private EditText nameEdit;
	private EditText introEdit;
	private Button okButton;
	/**
	 * Read from the intent extra "validInfo" in onCreate; submitAppeal reads its id, so it must be
	 * present.
	 */
	private ValidInfo validInfo;

	/**
	 * 提交申诉
	 */
	private void submitAppeal() {
		FeedbackRequest request = new FeedbackRequest(nameEdit.getText().toString(), validInfo.getId(),
				introEdit.getText().toString());
	
		final IResponseListener listener = new IResponseListener() {
			@Override
			public void onResponse(final BaseHttpResponse response, BaseHttpRequest request, ControlRunnable runnable) {
				// Any response posts message 0 to resultHandler, moving the success handling onto
				// the main thread; the response content is not inspected.
				resultHandler.sendEmptyMessage(0);
			}
	
		};
	
		ClientSession.getInstance().asynGetResponse(request, listener);
	}

	/**
	 * 初始化视图
	 */
	private void initViews() {
		this.initTitleBar();
		nameEdit = (EditText) findViewById(R.id.et_name);
		introEdit = (EditText) findViewById(R.id.et_introduction);
		okButton = (Button) findViewById(R.id.bt_ok);
		// When the session has a usable user name, it is shown and the field is made unfocusable
		// so it cannot be edited.
		if (ToastUtils.isStringLegal(ClientSession.getInstance().getUserName())) {
            nameEdit.setText(ClientSession.getInstance().getUserName());
            nameEdit.setFocusable(false);
            nameEdit.setFocusableInTouchMode(false);
		}
		// The 11-character cap on the name field matches the phone-number check in checkInput; the
		// reason field is capped at 200.
		limitInput(nameEdit, 11);
		limitInput(introEdit, 200);
		okButton.setOnClickListener(this);
	}

	/**
	 * 检查用户输入
	 * 
	 * @return 输入是否有效
	 */
	private boolean checkInput() {
		// Checks run in order and stop at the first failure, each with its own toast: empty
		// number, invalid number, then empty reason.
		if (TextUtils.isEmpty(nameEdit.getText().toString())) {
			ToastUtils.showCustomTextToast(context, "请填写手机号码");
			return false;
		}
		if(!StringUtils2.isPhoneNumberValid(nameEdit.getText().toString())){
			ToastUtils.showCustomTextToast(context, "请输入有效的手机号码");
			return false;
		}
		if (TextUtils.isEmpty(introEdit.getText().toString())) {
			ToastUtils.showCustomTextToast(context, "请填写申述理由");
			return false;
		}
		return true;
	}

	/**
	 * 输入框限制
	 * @param editText editText
	 * @param length 长度
	 */
	private void limitInput(EditText editText, int length) {
		// The whitespace filter runs before the length filter, so stripped characters do not count
		// toward the limit.
		editText.setFilters(new InputFilter[] { new InputFilter() {

			@Override
			public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
				// Newlines and spaces are dropped from the inserted text, pasted text included.
				String text = source.subSequence(start, end).toString();
				if (text.contains("\n") || text.contains(" ")) {
					return text.replace("\n", "").replace(" ", "");
				}
				// Returning source unchanged accepts the insertion as typed.
				return source;
			}
		}, new InputFilter.LengthFilter(length) });
	}

	/**
	 * 初始化标题
	 */
	private void initTitleBar() {
		TitleNavBarView titleNavBarView = (TitleNavBarView) findViewById(R.id.titleNavBarView);
		titleNavBarView.setMessage("申述");
		titleNavBarView.setOkButtonVisibility(View.GONE);
		// The cancel button only finishes the activity; nothing is submitted.
		titleNavBarView.setCancelButton("", -1, new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	/**
	 * 结果处理handler
	 */
	private Handler resultHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 0) {
				ToastUtils.showCustomTextToast(context, "您的申诉内容提交成功，等待管理员审核");
				Timer timer = new Timer();
				TimerTask task = new TimerTask() {

					@Override
					public void run() {
						finish();
					}
				};
				// The toast gets a one-second head start before finish() closes the screen; the
				// Timer runs the task on its own thread.
				timer.schedule(task, 1000);
			}
		}
	};

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.bt_ok:
			if (checkInput()) {
				submitAppeal();
			}
			break;
		default:
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_appeal);
		// validInfo is read before initViews, so it is set before any submit can happen.
		validInfo = (ValidInfo) getDataFromIntent("validInfo");
		initViews();
	}

}
