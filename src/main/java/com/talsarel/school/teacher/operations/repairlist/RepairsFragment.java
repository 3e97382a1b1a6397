/*
 * Shows a paged, pull-to-refresh list of fault repair processes, and lets the user report a fault
 * or scan a device code. Each load sends a ProcessListRequest through ClientSession. The listeners
 * post the outcome to handler as message 0 (first page, replace), 1 (next page, append) or 2
 * (failure). handler rewrites processList, which ProcessAdapter holds by reference, so appends
 * need only a notify. pageIndex is the shared paging cursor: pulls and onResume set it, and a
 * failed next-page load moves it back.
 */
package com.talsarel.school.teacher.operations.repairlist;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.huawei.hms.ml.scan.HmsScan;
import com.talsarel.school.R;
import com.talsarel.school.net.response.PagedListResponse;
import com.talsarel.school.teacher.net.request.ProcessListRequest;
import com.talsarel.school.teacher.operations.repairlist.adapter.ProcessAdapter;
import com.talsarel.school.util.ToastUtils;
import com.talsarel.school.modules.base.view.TitleNavBarView;
import com.talsarel.school.modules.base.view.pullview.PullToRefreshBase;
import com.talsarel.school.modules.base.view.pullview.PullToRefreshListView;
import com.talsarel.school.modules.scan.CaptureActivity;
import com.talsarel.school.teacher.entitys.ProcessData;
import com.talsarel.school.teacher.operations.DeviceInfoWebActivity;
import com.talsarel.school.teacher.operations.OperationsActivity;
import com.talsarel.school.teacher.operations.repairs.activity.FailureReportActivity;
import com.talsarel.school.teacher.operations.warning.activity.ProcessRecordActivity;
import com.talsarel.school.teacher.operations.warning.activity.WarnDetailsActivity;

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

/**   
 * 故障报修
 */
public class RepairsFragment extends Fragment implements View.OnClickListener{

	/**
	 * Set in onAttach and used as the context for intents, toasts and the adapter; the title bar's
	 * cancel button also casts it to OperationsActivity.
	 */
	private Context activity;
	private Button faultReportButton;
	
	/**
	 * 头部
	 */
	private TitleNavBarView titleNavBar;
	
	/**
	 * Rows on screen and the same instance the adapter reads; only handler changes its contents.
	 */
	private List<ProcessData> processList = new ArrayList<ProcessData>();
	private PullToRefreshListView listView;
	private ProcessAdapter adapter;
	/**
	 * Page last requested, starting at 1. It is raised before a pull-up request and lowered again
	 * if that request fails.
	 */
	private int pageIndex = 1;
	private int pageSize = 10;
	/**
	 * Recorded on each pull, but loadProcessList takes the direction as a parameter and its
	 * listeners use that value.
	 */
	private String loadDirection = "down";//默认加载方向为：向下加载,down:向下 up:向上
	
	public void onAttach(android.app.Activity context) {
		super.onAttach(context);
		this.activity = context;
	};
	
	/**
	 * 控件
	 * @param view
	 */
	private void bindViews(View view){
		faultReportButton = (Button) view.findViewById(R.id.b_fault_report);
		listView = (PullToRefreshListView) view.findViewById(R.id.listview);
	}
	
	/** 设置事件监听 */
	private void setListeners(){
		faultReportButton.setOnClickListener(this);
	}
	
	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_respairs, null);
		// bindViews must run first, because setListeners and the listView calls below use the
		// fields it fills.
		bindViews(view);
		initTitleBar(view);
		setListeners();
		// BOTH enables pull-down (reload) and pull-up (next page) on the same list.
		listView.setMode(PullToRefreshBase.Mode.BOTH);
		listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				loadDirection = "down";
				pageIndex = 1;
				loadProcessList(pageIndex, loadDirection);
			}
			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				loadDirection = "up";
				// Advances the cursor before the request; from page 2, a pull-up asks for page 3.
				pageIndex++;
				loadProcessList(pageIndex, loadDirection);
			}
		});
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View arg1,
					int position, long id) {
				// State "3" is shown as finished by ProcessAdapter. Finished items open the
				// process record and every other state opens the warning details.
				if("3".equals(processList.get(position).getHANDLE_STATE())) {
					Intent intent = new Intent(activity, ProcessRecordActivity.class);
					intent.putExtra("process", (Serializable) processList.get(position));
					startActivity(intent);
				}else {
					Intent intent = new Intent(activity,WarnDetailsActivity.class);
					intent.putExtra("process", (Serializable) processList.get(position));
					startActivity(intent);
				}
			}
		});
		return view;
	}
	
	/** 加载数据 */
	private void loadProcessList(final int pageIndex, final String direction){
		ProcessListRequest request = new ProcessListRequest(pageIndex,"");
		// The listeners capture this call's pageIndex and direction, not the fields, so a later
		// pull cannot change how this response is routed.
		IResponseListener response = new IResponseListener() {

			@Override
			public void onResponse(BaseHttpResponse response,
					BaseHttpRequest request, ControlRunnable controlRunnable) {
				PagedListResponse result = (PagedListResponse) response;
				List<ProcessData> processData = new ArrayList<ProcessData>();
				processData = result.items;
				if(direction.equals("down")){
					handler.sendMessage(handler.obtainMessage(0, processData));
				}else{
					handler.sendMessage(handler.obtainMessage(1, processData));
				}
			}
		};
		
		IErrorListener error = new IErrorListener() {
			@Override
			public void onError(ErrorResponse error, BaseHttpRequest request,
					ControlRunnable controlRunnable) {
				if(error != null){
					// arg1 carries the failed page for a pull-up and 0 for a reload; 0 tells case
					// 2 not to move the cursor back. A null error posts no message.
					handler.sendMessage(handler.obtainMessage(2, direction.equals("up") ? pageIndex : 0, 0));
				}
			}
		};
		// Answers arrive later through the listeners, and handler runs the list and view updates
		// on the thread the fragment was created on.
		ClientSession.getInstance().asynGetResponse(request, response, error, null);
	}
	
	/**
	 * Applies load results in arrival order: what 0 replaces the list, what 1 appends to it, what
	 * 2 reports a failed load.
	 */
	Handler handler = new Handler(){
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch(msg.what){
			//下拉刷新
			case 0:
				ArrayList<ProcessData> list =  (ArrayList<ProcessData>) msg.obj;
				// An empty first page clears the list.
				if(list.size() == 0){
					processList.clear();
					// No adapter exists until a non-empty first page arrives, hence the null
					// check.
					if(adapter != null){
						adapter.notifyDataSetChanged();
					}
				}else{
					processList.clear();
					processList.addAll(list);
					// A fresh adapter is built and set on each non-empty first page. It wraps
					// processList itself, so appends in case 1 appear through notifyDataSetChanged
					// alone.
					adapter = null;
					adapter = new ProcessAdapter(processList, activity);
					listView.setAdapter(adapter);
					adapter.notifyDataSetChanged();
				}
				// Each case ends the refresh indicator, whether rows arrived or not.
				listView.onRefreshComplete();
				break;
			//上拉加载
			case 1:
				ArrayList<ProcessData> nextPage =  (ArrayList<ProcessData>) msg.obj;
				// pageIndex keeps its raised value here; after an empty page 3, the next pull-up
				// asks for page 4.
				if(nextPage.size() == 0){
					ToastUtils.showCustomTextToast(activity, "没有更多加载结果");	
				}else{
					processList.addAll(nextPage);
					if(adapter != null){
						adapter.notifyDataSetChanged();
					}
				}
				listView.onRefreshComplete();
				break;
			case 2:
				ToastUtils.showCustomTextToast(activity, "您当前的网络好像有问题");
				// Moves back only if the cursor still equals the failed page. A pull-up from 2 to
				// 3 that fails gives arg1 3 and pageIndex 3, so the cursor returns to 2. If a
				// pull-down has reset it to 1 meanwhile, it stays 1.
				if(msg.arg1 != 0 && pageIndex == msg.arg1){
					pageIndex = msg.arg1 - 1;
				}
				listView.onRefreshComplete();
				break;
			}
		};
	};
	
	
	/**
	 * 标题
	 * @param view
	 */
	private void initTitleBar(View view) {
		titleNavBar = (TitleNavBarView) view.findViewById(R.id.titleNavBarView);
		titleNavBar.setMessage("故障报修");
		// The host activity must be an OperationsActivity, or this cast throws when the button is
		// tapped.
		titleNavBar.setCancelButton("", -1, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				((OperationsActivity) activity).quit();
			}
		});
		titleNavBar.setOkButton("扫码", R.drawable.s_code, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(activity, CaptureActivity.class);
				intent.putExtra("flag", "deviceinformation");
				// Request code 0 is the value onActivityResult checks to handle the scan.
				startActivityForResult(intent, 0);
			}
		});
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled scan, or any other request code, does nothing.
		if (resultCode == Activity.RESULT_OK) {
			if (requestCode == 0) {
				HmsScan hmsScan = (HmsScan) data.getParcelableExtra("scanResult");//拿到扫描的结果

				Intent intent = new Intent(activity,
						DeviceInfoWebActivity.class);
				// The scanned text is forwarded under "result" for the device page to open.
				intent.putExtra("result",hmsScan.getShowResult());// 设备码
				startActivity(intent);
			}
		}
	}
	
	@Override
	public void onClick(View v) {
		// The fault report button is the only view registered with this listener.
		switch (v.getId()) {
		case R.id.b_fault_report:
			startActivity(new Intent(activity, FailureReportActivity.class));
			break;
		}
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// onCreateView loads nothing, so this is the first load and also reloads page 1 whenever
		// the user returns from a detail, report or scan screen.
		pageIndex = 1;
		loadProcessList(1, "down");
	}
}
