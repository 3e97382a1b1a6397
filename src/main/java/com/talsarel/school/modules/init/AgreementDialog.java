/*
 * Shows a dialog that cannot be cancelled, holding the agreement message and two buttons. The
 * message is built in pieces so each 《title》 link gets its own clickable span. A tap on a link
 * opens UserAgreementWebviewActivity with that title in the "str" extra. The two buttons only call
 * the listeners set through the setters. Neither button closes the dialog itself, so the listeners
 * decide what happens next.
 */
package com.talsarel.school.modules.init;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.talsarel.school.R;

/**
 * 隐私协议弹框：协议说明，其中《用户协议》《隐私政策》可点开查看（UserAgreementWebviewActivity），
 * 下方"不同意"/"同意"两个按钮分别交给 CancelListener / OkListener。
 */
public class AgreementDialog extends Dialog {

	/**
	 * Kept to start the agreement page from a link tap.
	 */
	private Context context;
	private CancelListener cancel_listener;
	private OkListener ok_listener;

	public interface CancelListener {
		void cancelclick();
	}

	public interface OkListener {
		void okclick();
	}

	public AgreementDialog(Context context, int themeResId) {
		super(context, themeResId);
		this.context = context;
		setContentView(R.layout.dialog_agreement);
		// 只能通过两个按钮关闭
		setCancelable(false);

		((TextView) findViewById(R.id.titleTextView)).setText("用户协议和隐私政策");

		// Appending in order lets appendLink record the exact span range of each link.
		SpannableStringBuilder text = new SpannableStringBuilder();
		text.append("欢迎使用本应用！我们非常重视您的个人信息和隐私保护。在您使用前，请仔细阅读");
		appendLink(text, "用户协议");
		text.append("和");
		appendLink(text, "隐私政策");
		text.append("，了解我们收集、使用您个人信息的情况及您享有的权利。点击\"同意\"即表示您已阅读并同意上述协议的全部内容；点击\"不同意\"将退出应用。");
		TextView messageTextView = (TextView) findViewById(R.id.messageTextView);
		messageTextView.setText(text);
		// Without LinkMovementMethod the ClickableSpans would not receive taps.
		messageTextView.setMovementMethod(LinkMovementMethod.getInstance());

		Button cancelButton = (Button) findViewById(R.id.cancelButton);
		cancelButton.setText("不同意");
		cancelButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// With no listener set, the button does nothing and the dialog stays open.
				if (cancel_listener != null) {
					cancel_listener.cancelclick();
				}
			}
		});
		Button okButton = (Button) findViewById(R.id.okButton);
		okButton.setText("同意");
		okButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (ok_listener != null) {
					ok_listener.okclick();
				}
			}
		});
	}

	/**
	 * 追加《title》，点击打开对应的协议页面，title 即 UserAgreementWebviewActivity 的 "str"
	 */
	private void appendLink(SpannableStringBuilder text, final String title) {
		// The start is taken before appending, so the span covers the brackets too. At length 30,
		// "《用户协议》" adds 6 characters and the span is [30,36).
		int start = text.length();
		text.append("《").append(title).append("》");
		text.setSpan(new ClickableSpan() {
			@Override
			public void onClick(View widget) {
				Intent it = new Intent(context, UserAgreementWebviewActivity.class);
				it.putExtra("str", title);
				context.startActivity(it);
			}

			@Override
			public void updateDrawState(TextPaint ds) {
				// Links are drawn in green without an underline.
				ds.setColor(Color.parseColor("#15A160"));
				ds.setUnderlineText(false);
			}
		}, start, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
	}

	public void setCancel_listener(CancelListener cancel_listener) {
		this.cancel_listener = cancel_listener;
	}

	public void setOk_listener(OkListener ok_listener) {
		this.ok_listener = ok_listener;
	}
}
