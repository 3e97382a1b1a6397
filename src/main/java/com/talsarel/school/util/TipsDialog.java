/*
 * Shows a full-screen dialog containing only the given image resource, stretched to fill it, over
 * the tips_background colour; tapping the image dismisses the dialog.
 */
package com.talsarel.school.util;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import com.talsarel.school.R;

public class TipsDialog {

	public static void showTips(Context context, int tipsImg) {
		final Dialog dialog = new Dialog(context, R.style.Dialog_Fullscreen);
		ImageView img = new ImageView(context);
		img.setImageResource(tipsImg);
		// dialog is final so that this click listener can dismiss it.
		img.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		img.setScaleType(ImageView.ScaleType.FIT_XY);
		dialog.setContentView(img, new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));

		Window window = dialog.getWindow();
		window.setBackgroundDrawableResource(R.color.tips_background);
		WindowManager.LayoutParams params = window.getAttributes();
		// Window alpha 0.7 makes the whole dialog, image included, partly see-through.
		params.alpha = 0.7f;
		window.setAttributes(params);
		dialog.show();
	}
}
