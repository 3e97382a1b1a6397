/*
 * Shows small PopupWindows anchored to a view: a one-line alert raised above its anchor, and a
 * list of choices centered below it that closes after a pick. Sizes are given in dp and converted
 * through ToastUtils.dipToPx. Both windows are focusable and have a background, so a tap outside
 * closes them. dismissHandler closes the PopupWindow carried in a message whose what is 0.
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
import com.talsarel.school.modules.base.click.OnSingleItemClickListener;
import com.talsarel.school.util.ToastUtils;

public class PopupWindowUtils  {
	
	
	 public PopupWindowUtils(){
		
	}
	 private Handler dismissHandler = new Handler(new Handler.Callback() {

			@Override
			public boolean handleMessage(Message msg) {
				switch (msg.what) {
				case 0:
					PopupWindow popupWindow = (PopupWindow) msg.obj;
					if (popupWindow != null) {
						popupWindow.dismiss();
					}
					
					break;
				}
				return false;
			}
		});
	 
	public static void showAlertWindow( Context  context , View view , String message , View.OnClickListener listener) {

		int width = ToastUtils.dipToPx(context, 170);
		int height = ToastUtils.dipToPx(context, 45);
		WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
	
		// Centers the 170dp popup on the anchor: with an anchor 200px wide and a popup 340px wide,
		// offsetX is 100 - 170 = -70.
		int offsetX = view.getWidth() / 2 - width / 2;
		// Passed as a negative y offset, this lifts the popup from below the anchor by half the
		// anchor's height, half the popup's height and 50dp more.
		int offsetY = view.getHeight()/2  + height / 2 + ToastUtils.dipToPx(context , 50);

		LayoutInflater inflater = (LayoutInflater) LayoutInflater.from(context);
		View popView = inflater.inflate(R.layout.view_popupalertwindow, null);

		TextView contentTextView = (TextView) popView.findViewById(R.id.messageAddrTextView);
		if (message != null) {
			 contentTextView.setText(message);
		}
		// The click listener goes on the whole popup view, not only on the text.
		popView.setOnClickListener(listener);
		PopupWindow popupWindow = new PopupWindow(popView, width, height);
		popupWindow.setFocusable(true);
		popupWindow.setOutsideTouchable(true);
		// A PopupWindow closes on outside taps only when it has a background, hence the empty
		// BitmapDrawable.
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		popupWindow.showAsDropDown(view, offsetX, - offsetY);
	}
	
	public static void showListWindow( Context context , View view , int resource , ListAdapter adapter , final OnSingleItemClickListener listener){
		WindowManager wm = (WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE);
		int height = 0;
		int size = adapter.getCount();
		// Rows are 50dp each, capped at five, plus a fixed 41dp: 3 items give 191dp and 8 items
		// give 291dp.
		if (size > 5) {
			height = ToastUtils.dipToPx(context, 50) * 5;
		} else {
			height = ToastUtils.dipToPx(context, 50) * adapter.getCount();
		}
		height += ToastUtils.dipToPx(context, 41);

		int width = wm.getDefaultDisplay().getWidth() / 2;

		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View popWindow = (View) inflater.inflate(resource, null);

		// The inflated resource must contain a ListView with the id listView.
		ListView listView = (ListView) popWindow.findViewById(R.id.listView);

		listView.setAdapter(adapter);

		final PopupWindow popupWindow = new PopupWindow(popWindow, width, height);
		popupWindow.setFocusable(true);
		popupWindow.setOutsideTouchable(true);
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		// Shifts left by half the difference in widths to center the popup under the anchor, and
		// raises it 10dp.
		popupWindow.showAsDropDown(view, -(popupWindow.getWidth() / 2 - view.getWidth() / 2), ToastUtils.dipToPx(context, -10));
		listView.setOnItemClickListener(new OnSingleItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position) {
				// The caller's listener runs first, and then the window closes.
				if(listener != null) listener.onItemClick(parent, view, position);

				if (popupWindow != null) {
					popupWindow.dismiss();
				}
			}

		});
	}
}
