/*
 * Shows a two-button dialog. The sure button only calls the listener and does not dismiss the
 * dialog, so the listener must close it if needed. The cancel button just dismisses the dialog.
 */
package com.talsarel.school.modules.settings;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;

import com.talsarel.school.R;

/**
 * 分组投屏前的提示: 手机没连在教室的无线网络上, "去设置"回调 SureListener.sure(), "取消"关闭。
 */
public class SureDialog extends Dialog {

	public interface SureListener {
		void sure();
	}

	private SureListener sureListener;

	public SureDialog(Context context, int themeResId) {
		super(context, themeResId);
		setContentView(R.layout.dialog_sure);
		((Button) findViewById(R.id.sureButton)).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// With no listener set, the sure button does nothing.
				if (sureListener != null) {
					sureListener.sure();
				}
			}
		});
		((Button) findViewById(R.id.cancelButton)).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
	}

	public void setSureListener(SureListener sureListener) {
		this.sureListener = sureListener;
	}
}
