/*
 * Shows a list of classroom devices under one location and opens the control screen for a tapped
 * device. The constructor inflates the list layout and turns pull-to-refresh off. For type "0" or
 * "1" it asks the server for devices with request type "4" or "5" and the location's id. Results
 * arrive on a network callback and reach the UI thread through handler, which appends them to
 * deviceList and then creates or refreshes the adapter. A tap passes the device at that position
 * to ClassDeviceActivity in the "deviceinfo" extra.
 */
package com.talsarel.school.teacher.operations.controls.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;

import com.talsarel.school.R;
import com.talsarel.school.SchoolApplication;
import com.talsarel.school.net.response.PagedListResponse;
import com.talsarel.school.util.ToastUtils;
import com.talsarel.school.modules.base.view.pullview.PullToRefreshBase;
import com.talsarel.school.modules.base.view.pullview.PullToRefreshListView;
import com.talsarel.school.teacher.entitys.DeviceLocationData;
import com.talsarel.school.teacher.net.request.DeviceLocationRequest;
import com.talsarel.school.teacher.operations.adapter.ClassroomControlAdapter;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.tbbj.framework.net.ClientSession;
import org.tbbj.framework.net.ControlRunnable;
import org.tbbj.framework.net.IErrorListener;
import org.tbbj.framework.net.IResponseListener;
import org.tbbj.framework.protocol.BaseHttpRequest;
import org.tbbj.framework.protocol.BaseHttpResponse;
import org.tbbj.framework.protocol.ErrorResponse;

public class ControlsChildView extends LinearLayout {

	private Context context;
	private View rootView = null;
	private ClassroomControlAdapter adapter;
	private PullToRefreshListView listView;
	private String type;
	private DeviceLocationData device;
	/**
	 * Shared with the adapter, so appending here and then notifying shows the new rows; the
	 * position from an item click indexes this list.
	 */
	private List<DeviceLocationData> deviceList = new ArrayList<DeviceLocationData>();
	protected SchoolApplication application;
	private int pageIndex = 0;
	
	public ControlsChildView(Context context, DeviceLocationData device, String type) {
		super(context);
		this.context = context;
		this.device = device;
		this.type = type;
		application = (SchoolApplication) context.getApplicationContext();
		initView(context);
	}
	
	/**
	 * Hands the response items to handler as message 0 and any error as empty message 1, so both
	 * are handled on the main thread.
	 */
	private void loadDeviceList(String type, String id) {
		DeviceLocationRequest deviceLocationRequest = new DeviceLocationRequest(type, id);
		IResponseListener listener = new IResponseListener() {
			@SuppressWarnings("unchecked")
			@Override
			public void onResponse(BaseHttpResponse oResponse, BaseHttpRequest oRequest, ControlRunnable oControl) {
				PagedListResponse deviceLocation = (PagedListResponse) oResponse;
				List<DeviceLocationData> list = new ArrayList<DeviceLocationData>();
				List answerData = deviceLocation.items;
				list = (List<DeviceLocationData>) answerData;
				handler.sendMessage(handler.obtainMessage(0, list));
			}
		};

		IErrorListener errorListener = new IErrorListener() {
			@Override
			public void onError(final ErrorResponse arg0, BaseHttpRequest arg1, ControlRunnable arg2) {
				if (arg0 != null) { // 在子线程具体操作业务，操作完毕后调用主线程进行UI更新
					handler.sendEmptyMessage(1);
				}
			}
		};
		ClientSession.getInstance().asynGetResponse(deviceLocationRequest, listener, errorListener, null);
	}
	
	
	public void getData() {
		
	}

	private void initView(final Context context) {
		rootView =  LayoutInflater.from(context).inflate(R.layout.fragment_already_process, this, true);
		listView = (PullToRefreshListView) rootView.findViewById(R.id.listview);
		listView.setMode(PullToRefreshBase.Mode.DISABLED);
		
		// Any other type sends no request, and the list stays empty.
		if (type.equals("0")) {
			loadDeviceList("4", device.getId());
		} else if(type.equals("1")) {
			loadDeviceList("5", device.getId());
		}
		
		bindItemClick();
	}
	
	// 列表监听事件
	private void bindItemClick() {
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View arg1, int position, long arg3) {
				// The device screen opens only when PreventRepeatedClick returns true; otherwise
				// the tap is ignored.
				if (!application.PreventRepeatedClick()) { // 防止控件连续点击
					
				} else {
					Intent intent = new Intent(context, ClassDeviceActivity.class);
					intent.putExtra("deviceinfo", (Serializable) deviceList.get(position));
					context.startActivity(intent);	
				}
			}
		});
	}
	
	// 处理列表数据和错误提示
	private Handler handler = new Handler() {
		@SuppressWarnings("unchecked")
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				// Results are appended rather than replaced, so each further load adds rows. The
				// adapter is built on the first result and only notified after that.
				deviceList.addAll((ArrayList<DeviceLocationData>) msg.obj);
				if (adapter != null) {
					adapter.notifyDataSetChanged();
				} else {
					adapter = new ClassroomControlAdapter(context, deviceList);
					listView.setAdapter(adapter);
				}
				break;
			case 1:
				ToastUtils.showCustomTextToast(context, "您当前的网络好像有些问题");
				break;
			}
		}
	};
}
