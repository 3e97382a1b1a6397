/*
 * Builds and shows PopupWindows anchored to a view. One is a list popup sized from the adapter's
 * count that closes after an item is picked, and the other is a fixed-size message popup set above
 * its anchor. Both take focus and close on an outside touch. The instance Handler dismisses a
 * PopupWindow sent as msg.obj with what 0.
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
import com.talsarel.school.modules.base.click.SafeItemClickListener;
import com.talsarel.school.util.ToastUtils;

/**
 * @类描述：PopupWindow帮助类
 */
public class PopupHelper {

	public PopupHelper(){}
	
	/**
	 * Only what 0 acts, and a null obj is ignored.
	 */
	private Handler handler = new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			if (msg.what == 0) {
				// 关闭弹出窗口
				PopupWindow popupWindow = (PopupWindow) msg.obj;
				if (popupWindow != null) {
					popupWindow.dismiss();
				}
			}
			return false;
		}
	});

	/**
	 * Height is 50dp per row, capped at 5 rows, plus 41dp, so 3 items give 191dp and 8 items give
	 * 291dp. Width is half the display width. The x offset centres the popup under the anchor, and
	 * the y offset lifts it by 10dp.
	 */
	public static void showListWindow(final Context context, View v, int layoutId, ListAdapter adapter, final SafeItemClickListener listener) {
		// 得到WindowManager
		WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		// 弹出窗口的高度
		final int total_hei = (adapter.getCount() > 5 ? (ToastUtils.dipToPx(context, 50) * 5) : (adapter.getCount() * ToastUtils.dipToPx(context, 50))) + ToastUtils.dipToPx(context, 41);
		// 弹出窗口的宽度
		int total_wid = wm.getDefaultDisplay().getWidth() / 2;
		// 获得系统服务
		LayoutInflater systemService = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View acceptView = systemService.inflate(layoutId, null);
		// The layout must hold a ListView with id listView, or setAdapter is called on null.
		ListView listView = (ListView) acceptView.findViewById(R.id.listView);
		listView.setAdapter(adapter);
		// 创建弹出窗口
		final PopupWindow popupWindow = new PopupWindow(acceptView, total_wid, total_hei);
		// 获取焦点
		popupWindow.setFocusable(true);
		// 设置允许在外点击消失
		popupWindow.setOutsideTouchable(true);
		// 设置该PopupWindow的背景
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		// 显示PopupWindow
		popupWindow.showAsDropDown(v, -(popupWindow.getWidth() / 2 - v.getWidth() / 2), ToastUtils.dipToPx(context, -10));
		
		// The item listener is attached after showing. It forwards the pick to the caller's
		// listener first, then dismisses the popup.
		listView.setOnItemClickListener(new SafeItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position) {
				if(listener != null){
					listener.onItemClick(parent, view, position);
				}
	            if (popupWindow != null) {
	                popupWindow.dismiss();
	            }
			}
		});
		
	}
	
	/**
	 * 显示提示弹出框
	 * @param context
	 * @param v
	 * @param message
	 * @param listener
	 */
	public static void showAlertWindow(final Context context, View v, String message, final View.OnClickListener listener) {
		// At a density of 1, a 100 by 40dp anchor gives x = 50 - 85 = -35 and y = -(20 + 22 + 50)
		// = -92.
		int total_wid = ToastUtils.dipToPx(context, 170);
		int total_hei = ToastUtils.dipToPx(context, 45);
		WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		// 弹出窗口的偏移量
		int wid_mid = (v.getWidth()/2) - (total_wid/2);
		int hei_mid = (v.getHeight()/2) + (total_hei/2) + ToastUtils.dipToPx(context, 50);
		// 获得系统服务
		LayoutInflater systemService = LayoutInflater.from(context);
		View alertView = systemService.inflate(R.layout.view_popupalertwindow, null);
		// The whole popup view is the click target, and the tap does not dismiss the popup here.
		alertView.setOnClickListener(listener);
		TextView messageAddrTextView = (TextView) alertView.findViewById(R.id.messageAddrTextView);
		// A null message keeps the layout's text.
		if(message != null){
			messageAddrTextView.setText(message);
		}
		// 创建弹出窗口
		final PopupWindow alertWindow = new PopupWindow(alertView, total_wid, total_hei);
		// 获取焦点
		alertWindow.setFocusable(true);
		// 设置允许在外点击消失
		alertWindow.setOutsideTouchable(true);
		// 设置该PopupWindow的背景
		alertWindow.setBackgroundDrawable(new BitmapDrawable());
		// 显示PopupWindow
		alertWindow.showAsDropDown(v, wid_mid, -hei_mid);
				
	}
	
	
	
}
