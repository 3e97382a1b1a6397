/*
 * Loads a location hierarchy level by level and shows the deepest level as a tab strip with
 * matching swipeable pages. requestDevices fetches one level ("1" schools, "2" buildings, "3"
 * rooms, "4" devices) for a parent id, and its listeners post the result to messageHandler, which
 * stores the list and picks the next request. orgFlag, read from the first school, decides the
 * path. With "0", buildText picks a building and rooms are shown; with "1", the title picks a
 * building, buildText picks a room, and devices are shown. The scroll view selection and the
 * ViewFlow page are kept in step through selectedIndex.
 */
package com.talsarel.school.teacher.operations.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.huawei.hms.ml.scan.HmsScan;
import com.talsarel.school.R;
import com.talsarel.school.util.ToastUtils;
import com.talsarel.school.modules.base.view.CustomHorizontalScrollViewInLesson;
import com.talsarel.school.modules.base.view.TitleNavBarView;
import com.talsarel.school.modules.base.view.viewflow.ViewFlow;
import com.talsarel.school.modules.scan.CaptureActivity;
import com.talsarel.school.net.response.PagedListResponse;
import com.talsarel.school.teacher.entitys.DeviceLocationData;
import com.talsarel.school.teacher.net.request.DeviceLocationRequest;
import com.talsarel.school.teacher.operations.DeviceInfoWebActivity;
import com.talsarel.school.teacher.operations.OperationsActivity;
import com.talsarel.school.teacher.operations.adapter.ControlsPagerAdapter;
import com.talsarel.school.teacher.operations.adapter.FloorAdapter;
import com.talsarel.school.teacher.operations.controls.activity.ControlsChildView;
import com.talsarel.school.teacher.operations.device.DeviceSelectDialog;

import java.util.ArrayList;
import java.util.List;

import org.tbbj.framework.net.ClientSession;
import org.tbbj.framework.net.ControlRunnable;
import org.tbbj.framework.net.IErrorListener;
import org.tbbj.framework.net.IResponseListener;
import org.tbbj.framework.protocol.BaseHttpRequest;
import org.tbbj.framework.protocol.BaseHttpResponse;
import org.tbbj.framework.protocol.ErrorResponse;

public class ControlsFragment extends Fragment {

	private Context context;
	private TextView buildText;
	private FloorAdapter listAdapter;
	private ControlsPagerAdapter controlsAdapter;
	private ViewFlow viewFlow;
	/**
	 * Index of the page currently shown, used by the ViewFlow switch listener to skip positions it
	 * already knows about.
	 */
	private int selectedIndex;
	/**
	 * Starts as "0" until the school response sets it, so an error before then is handled by the
	 * "0" branch of case 5.
	 */
	private String orgFlag = "0";

	private List<DeviceLocationData> schoolList = new ArrayList<>();
	private List<DeviceLocationData> buildingList = new ArrayList<>();
	private List<DeviceLocationData> roomList = new ArrayList<>();
	private List<DeviceLocationData> deviceList = new ArrayList<>();
	/**
	 * Pages for the ViewFlow, rebuilt by setupFlow. The adapter is created once with this list
	 * instance, and later rebuilds only notify it.
	 */
	private ArrayList<ControlsChildView> childViews = new ArrayList<>();
	private CustomHorizontalScrollViewInLesson scrollView;
	private DeviceSelectDialog pickerDialog;
	private TitleNavBarView titleNavBar;

	// 消息处理
	private Handler messageHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// The what codes are 0 schools, 1 buildings, 2 rooms and 4 devices from
			// requestDevices, 3 a page swipe from the ViewFlow, and 5 a request error whose obj is
			// the request type string.
			switch (msg.what) {

			// 获取校区信息
			case 0:
				// Items are appended without clearing, and only the first school is used below.
				schoolList.addAll((ArrayList<DeviceLocationData>) msg.obj);
				if (schoolList.size() != 0 && schoolList != null) {
					// The first school decides the mode. "0" shows the school name and calls
					// setDownSanjiaoVisibility with GONE; "1" calls it with VISIBLE so the title
					// opens the building picker. Both then load that school's buildings.
					orgFlag = schoolList.get(0).getOrgFlag();
					if (orgFlag.equals("0")) {
						titleNavBar.setMessage(schoolList.get(0).getName());
						titleNavBar.setDownSanjiaoVisibility(View.GONE);
						requestDevices("2", schoolList.get(0).getId());
					} else if (orgFlag.equals("1")) {
						requestDevices("2", schoolList.get(0).getId());
						titleNavBar.setDownSanjiaoVisibility(View.VISIBLE);
					}
				}
				break;

			// 获取楼宇信息
			case 1:
				buildingList.clear();
				buildingList.addAll((ArrayList<DeviceLocationData>) msg.obj);
				if (buildingList.isEmpty()) {
					break;
				}
				if (orgFlag.equals("0")) {
					// The first building is auto-selected and its rooms are loaded. Nothing is
					// selected when the response holds no item.
					buildText.setText(buildingList.get(0).getName());
					requestDevices("3", buildingList.get(0).getId());
				} else if (orgFlag.equals("1")) {
					titleNavBar.setMessage(buildingList.get(0).getName());
					requestDevices("3", buildingList.get(0).getId());
				}
				break;

			// 获取房间信息
			case 2:
				roomList.clear();
				roomList.addAll((ArrayList<DeviceLocationData>) msg.obj);
				// In mode "1" an empty room list stops here, because roomList.get(0) below would
				// throw. In mode "0" an empty list still reaches showSelectList and clears the
				// strip.
				if (orgFlag.equals("1") && roomList.isEmpty()) {
					break;
				}
				// Mode "0" shows rooms directly. Mode "1" auto-selects the first room and loads
				// its devices, which then arrive as case 4.
				if (orgFlag.equals("0")) {
					showSelectList(roomList);
				} else if (orgFlag.equals("1")) {
					buildText.setText(roomList.get(0).getName());
					requestDevices("4", roomList.get(0).getId());
				}
				break;

			// 获取设备信息
			case 4:
				deviceList.clear();
				deviceList.addAll((ArrayList<DeviceLocationData>) msg.obj);
				showSelectList(deviceList);
				break;

			// 左右滑动的指示
			case 3:
				// Sent by the ViewFlow listener only when the index differs from selectedIndex, so
				// a tap that already set it does not loop back here.
				int selectIndex = (Integer) msg.obj;
				selectedIndex = selectIndex;
				updateScrollState(selectIndex);
				break;

			// 无数据
			case 5:
				// Error cleanup depends on mode and level. For example, in mode "1" a failed room
				// request ("3") clears buildText and the rooms, and then the device pages are
				// emptied too.
				ToastUtils.showCustomTextToast(context, "暂无数据");
				if (orgFlag.equals("0")) {
					if (msg.obj.equals("2")) {
						buildText.setText("");
						buildingList.clear();
					}
					if (msg.obj.equals("3")) {
						roomList.clear();
						showSelectList(roomList);
					}
				} else if (orgFlag.equals("1")) {
					if (msg.obj.equals("3")) {
						buildText.setText("");
						roomList.clear();
					}
					deviceList.clear();
					showSelectList(deviceList);
				}
				break;
			}
		}
	};

	/**
	 * @param type
	 *            类型
	 * @param locationId
	 *            上级位置的id
	 */
	private void requestDevices(String type, String locationId) {
		// Final copy so the anonymous listeners can map the type to a handler code.
		final String type2 = type;
		DeviceLocationRequest request = new DeviceLocationRequest(type, locationId);
		IResponseListener onResponselistener = new IResponseListener() {

			@Override
			public void onResponse(final BaseHttpResponse response, final BaseHttpRequest request2,
					final ControlRunnable controlRunnable) {
				PagedListResponse responses = (PagedListResponse) response;
				List<DeviceLocationData> list = new ArrayList<DeviceLocationData>();
				list = responses.items;
				// A null item list sends nothing, so the UI keeps its previous state for that
				// level.
				if (list != null) {
					if (type2.equals("1")) {
						messageHandler.sendMessage(messageHandler.obtainMessage(0, list));
					} else if (type2.equals("2")) {
						messageHandler.sendMessage(messageHandler.obtainMessage(1, list));
					} else if (type2.equals("3")) {
						messageHandler.sendMessage(messageHandler.obtainMessage(2, list));
					} else if (type2.equals("4")) {
						messageHandler.sendMessage(messageHandler.obtainMessage(4, list));
					}
				}
			}
		};

		IErrorListener errorListener = new IErrorListener() {

			@Override
			public void onError(ErrorResponse error, BaseHttpRequest request, ControlRunnable controlRunnable) {
				// A null error posts nothing, so no toast or cleanup happens.
				if (error != null) {
					messageHandler.sendMessage(messageHandler.obtainMessage(5, type2));
				}
			}
		};

		// Runs asynchronously. Both listeners only post to messageHandler, so all list and view
		// updates happen on the handler's looper thread.
		ClientSession.getInstance().asynGetResponse(request, onResponselistener, errorListener, null);

	}

	private void bindViews(View view) {
		buildText = (TextView) view.findViewById(R.id.tv_build);
		scrollView = (CustomHorizontalScrollViewInLesson) view.findViewById(R.id.customHorizontalScrollView);
		viewFlow = (ViewFlow) view.findViewById(R.id.viewflow);
		// 设置点击事件
		buildText.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// The picker list follows the mode: buildings in mode "0", rooms in mode "1". An
				// empty list opens no picker.
				if (orgFlag.equals("0")) {
					if (buildingList.size() != 0 && buildingList != null) {
						showPicker(buildingList, buildText.getText().toString(), "build");
					}
				} else if (orgFlag.equals("1")) {
					if (roomList != null && roomList.size() != 0) {
						showPicker(roomList, buildText.getText().toString(), "build");
					}
				}

			}
		});
	}

	private void setupFlow(List<DeviceLocationData> datas) {
		// The side buffer equals the page count, so ViewFlow is given a buffer that spans all
		// pages.
		viewFlow.setSideBuffer(datas.size());
		childViews.clear();
		for (int i = 0; i < datas.size(); i++) {
			ControlsChildView controlsChildView = new ControlsChildView(context, datas.get(i), orgFlag);
			childViews.add(controlsChildView);
		}
		// The first call creates and attaches the adapter at page 0. Later calls reuse it after
		// childViews has been refilled.
		if (controlsAdapter == null) {
			controlsAdapter = new ControlsPagerAdapter(childViews);
			viewFlow.setAdapter(controlsAdapter, 0);
		} else {
			controlsAdapter.notifyDataSetChanged();
		}

		// Returns to the first page when pages exist, matching the strip, which also starts at
		// index 0.
		if (viewFlow.getViewsCount() != 0) {
			viewFlow.moveSmoothScroll(0);
		}
	}

	/***
	 * 初始化ViewFlow
	 */
	private void initViewFlow() {

		viewFlow.setFixFlag(false);
		// Swipes need six times the platform touch slop before they register, for example 6 × 8 =
		// 48 pixels when the scaled slop is 8.
		viewFlow.setTouchSlop(6 * ViewConfiguration.get(context).getScaledTouchSlop());
		viewFlow.setOnViewSwitchListener(new ViewFlow.OnViewSwitchListener() {
			@Override
			public void onSwitched(View shown, int index, int type) {
				// A tap in the strip sets selectedIndex before moving the flow, so the resulting
				// switch matches and is ignored here.
				if (selectedIndex != index) {
					messageHandler.sendMessage(messageHandler.obtainMessage(3, index));
				}
			}
		});

		if (orgFlag.equals("0")) {
			setupFlow(roomList);
		} else if (orgFlag.equals("1")) {
			setupFlow(deviceList);
		}

	}

	/**
	 * 
	 * 设置下面的选择列表并初始化ViewFlow
	 */
	private void showSelectList(List<DeviceLocationData> datas) {
		// A new adapter is built for every list shown. updateSelectState depends on this field
		// being assigned before it runs.
		listAdapter = new FloorAdapter(context, datas);
		scrollView.setAdapter(listAdapter, datas.size(), 0, 0, 0);
		// Marks item 0 selected, which matches initViewFlow/setupFlow scrolling to page 0.
		updateSelectState(0, datas);
		scrollView.initSelectView(0);
		scrollView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Assigned before moveSmoothScroll so the switch listener does not post a
				// duplicate case 3.
				selectedIndex = position;
				updateScrollState(position);
				viewFlow.moveSmoothScroll(position);
			}
		});
		initViewFlow();
	}

	public void updateScrollState(int position) {
		// The list to update is chosen by mode, because the strip shows rooms in mode "0" and
		// devices in mode "1".
		scrollView.showSelectView(position, 4);
		if (orgFlag.equals("0")) {
			updateSelectState(position, roomList);
		} else if (orgFlag.equals("1")) {
			updateSelectState(position, deviceList);
		}
	}

	/**
	 * 更新下面的选择列表的状态
	 * 
	 * @param position
	 * @param datas
	 */
	public void updateSelectState(int position, List<DeviceLocationData> datas) {
		// Exactly one item is flagged when position is in range. For example, position 2 of 5 sets
		// only index 2 true. An out-of-range position clears every flag.
		for (int i = 0; i < datas.size(); i++) {
			if (i == position) {
				datas.get(i).selected = true;
			} else {
				datas.get(i).selected = false;
			}
		}
		// Needs listAdapter from showSelectList, so this must not run before a list has been
		// shown.
		listAdapter.notifyDataSetChanged();
		scrollView.fullLayout();

	}

	/**
	 * 
	 * 初始化界面的头部
	 * 
	 * @param view
	 */
	private void initTitleBar(View view) {
		titleNavBar = (TitleNavBarView) view.findViewById(R.id.titleNavBarView);
		titleNavBar.setmMessageOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				if (orgFlag.equals("1")) {
					// The title picker works only in mode "1", where the title holds the building
					// name.
					if (buildingList.size() != 0 && buildingList != null) {
						showPicker(buildingList, titleNavBar.getMessageTextView().getText().toString(), "school");
					}
				}

			}
		});
		// Closing relies on the host activity being an OperationsActivity, as stored in context by
		// onAttach.
		titleNavBar.setCancelButton("", -1, new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				((OperationsActivity) context).quit();
			}
		});
		titleNavBar.setOkButton("扫码", R.drawable.s_code, new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(context, CaptureActivity.class);
				intent.putExtra("flag", "deviceinformation");
				// Request code 0 is the code that onActivityResult checks for.
				startActivityForResult(intent, 0);

			}
		});

	}

	/**
	 * 显示选择Dialog
	 * 
	 * @param locationData
	 *            集合
	 * @param name
	 *            当前的title
	 */
	private void showPicker(final List<DeviceLocationData> locationData, final String name, final String target) {
		pickerDialog = new DeviceSelectDialog(context, R.style.umeng_socialize_popup_dialog,
				(ArrayList<DeviceLocationData>) locationData, name);
		if (!pickerDialog.isShowing()) {
			pickerDialog.setOkButton(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// The item id is used as an index into buildingList or roomList, so it must be
					// a position in the list passed to the dialog.
					int position = pickerDialog.getItemId();
					String message = pickerDialog.getDeviceName();
					if (target.equals("build")) {
						// Choosing the item already shown triggers no reload. A new building loads
						// rooms (mode "0"), and a new room loads devices (mode "1").
						if (!message.equals(name)) {
							// 更新界面
							buildText.setText(message);
							if (orgFlag.equals("0")) {
								// 加载房间
								requestDevices("3", buildingList.get(position).getId());
							} else if (orgFlag.equals("1")) {
								// 加载设备
								requestDevices("4", roomList.get(position).getId());
							}
						}
					} else {
						// Title picks are buildings. Loading their rooms leads, in mode "1", to
						// the first room and then its devices through case 2.
						if (!message.equals(name)) {
							titleNavBar.setMessage(message);
							requestDevices("3", buildingList.get(position).getId());
						}
					}

				}
			});
			pickerDialog.setCanceledOnTouchOutside(true);
			pickerDialog.show();
		}

	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// The activity is kept as the context for dialogs, toasts, intents and page views, and it
		// is cast to OperationsActivity for quitting.
		context = activity;

	}

	@Override
	@Nullable
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		// No parent is passed, so root layout params in the layout file are not applied by the
		// inflater.
		View view = inflater.inflate(R.layout.fragment_controls, null);
		bindViews(view);
		// The first request is started here, and titleNavBar is assigned right after it. Responses
		// go through the handler's queue, so case 0 normally runs after this method returns when
		// both run on the same thread.
		requestDevices("1", "");
		initTitleBar(view);
		return view;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// 处理扫描结果（打开设备信息页面）
		if (resultCode == Activity.RESULT_OK && requestCode == 0) {
			// The scanner result is read as an HmsScan, and its showResult text is passed as the
			// "result" extra to DeviceInfoWebActivity.
			Object obj = data.getParcelableExtra("scanResult");
			HmsScan hmsScan = (HmsScan) obj;
			String deviceInformationUrl = hmsScan.showResult;
			Intent intent = new Intent(context, DeviceInfoWebActivity.class);
			intent.putExtra("result", deviceInformationUrl);
			startActivity(intent);
		}
	}
}
