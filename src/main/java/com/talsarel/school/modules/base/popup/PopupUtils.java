/*
 * Static helpers that show PopupWindows anchored to a view, with sizes converted from dp by
 * ToastUtils.dipToPx. One is a half-screen-wide list drop-down that closes once an item is picked.
 * The other is a fixed-size message window lifted above the anchor. Both set focus, outside touch
 * and a background drawable so that touching elsewhere dismisses them.
 */
package com.talsarel.school.modules.base.popup;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.talsarel.school.R;
import com.talsarel.school.modules.base.listener.OnSafeItemClickListener;
import com.talsarel.school.util.ToastUtils;

public class PopupUtils {

	private Handler handler = new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			
			switch (msg.what) {
			case 0:
				PopupWindow tempPopwindow = (PopupWindow) msg.obj;
				if (tempPopwindow != null) {
					tempPopwindow.dismiss();
				}
				
				break;

			default:
				break;
			}
			
			return false;
		}
	});
	
	/**
	 * 显示下拉框，列表
	 * @param ctx
	 * @param view
	 * @param layoutId
	 * @param adapter
	 * @param l
	 */
	public static void showListWindow(final Context ctx, View view,final int layoutId, ListAdapter adapter,
			final OnSafeItemClickListener l) {

		// 计算PopupWindow高度.
		int height = 0;
		// Height fits at most five 50dp rows plus 41dp. For example, 3 items give 3*50+41 = 191dp,
		// 8 items are capped at 291dp, and an empty adapter gives 41dp.
		if (adapter.getCount() > 5) {
			height = ToastUtils.dipToPx(ctx, 50) * 5 + ToastUtils.dipToPx(ctx, 41);
		} else {
			height = adapter.getCount() * ToastUtils.dipToPx(ctx, 50) + ToastUtils.dipToPx(ctx, 41);
		}
		WindowManager windowManager = (WindowManager) ctx.getSystemService(
				Context.WINDOW_SERVICE);
		int width = windowManager.getDefaultDisplay().getWidth() / 2;

		LayoutInflater layoutinflater = (LayoutInflater) ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		
		View layout = layoutinflater.inflate(layoutId, null);
		ListView listView = (ListView) layout.findViewById(R.id.listView);
		listView.setAdapter(adapter);
		// The popup is shown with an x offset of -(width/2 - anchorWidth/2) so its center sits
		// under the anchor's center. For example, a 540px popup under a 100px view shifts left by
		// 220px.
		final PopupWindow popupWindow = new PopupWindow(layout, width, height);
		popupWindow.setFocusable(true);
		popupWindow.setOutsideTouchable(true);

		// 设置背景后, 点击其他地方, 消失.
		popupWindow.setBackgroundDrawable(new BitmapDrawable());

		// 下拉式弹出.
		popupWindow.showAsDropDown(view, -(popupWindow.getWidth() / 2 - view.getWidth() / 2),
				ToastUtils.dipToPx(ctx, -10));

		// The caller's listener is invoked through its three-argument onItemClick, so only this
		// wrapper's fast-click filter applies. l may be null, and the popup closes after every
		// accepted click.
		listView.setOnItemClickListener(new OnSafeItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position) {
				
				if (l != null) {
					l.onItemClick(parent, view, position);
				}
				
				if (popupWindow != null) {
					popupWindow.dismiss();
				}
				
			}
		});

	}
	
	
	public static void showAlertWindow(Context ctx, View view,String h1,
			View.OnClickListener l) {

		final int width = ToastUtils.dipToPx(ctx, 170);
		int height = ToastUtils.dipToPx(ctx, 45);

		WindowManager windowManager = (WindowManager) ctx.getSystemService(
				Context.WINDOW_SERVICE);
		
		// left centers the 170dp window on the anchor. top adds the anchor's half height, half of
		// the 45dp height and 50dp, and is used negated to lift the window. At density 1 with a
		// 100px anchor, top = 50+22+50 = 122.
		int left = view.getWidth() / 2 - width / 2;
		int top = view.getHeight() / 2 + height / 2 + ToastUtils.dipToPx(ctx, 50);

		LayoutInflater layoutinflater = LayoutInflater.from(ctx);
		View layout = layoutinflater.inflate(R.layout.view_popupalertwindow, null);
		layout.setOnClickListener(l);
		TextView tv = (TextView) layout.findViewById(R.id.messageAddrTextView);
		if (h1 != null) {
			tv.setText(h1);
		}
		
		final PopupWindow popupWindow = new PopupWindow(layout, width, height);
		popupWindow.setFocusable(true);
		popupWindow.setOutsideTouchable(true);

		// 设置背景后, 点击其他地方, 消失.
		popupWindow.setBackgroundDrawable(new BitmapDrawable());

		// 在view上方弹出.
		popupWindow.showAsDropDown(view, left, -top);

	}
	
	
}
