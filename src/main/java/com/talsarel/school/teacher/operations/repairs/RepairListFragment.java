/*
 * Shows a paged, pull-to-refresh list of repair process records, with a fault-report button and a
 * scan button in the title bar. `onResume` and both pull gestures call `loadData`, which sends an
 * asynchronous `ProcessListRequest`. Its listeners post the outcome to `handler`: what 0 replaces
 * the list after a pull-down, 1 appends after a pull-up, and 2 reports an error. The handler alone
 * mutates the shared `processes` list and `adapter`, while `page` is shared between the gestures,
 * `onResume` and the error rollback.
 */
package com.talsarel.school.teacher.operations.repairs;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;

import com.huawei.hms.ml.scan.HmsScan;
import com.talsarel.school.R;
import com.talsarel.school.net.response.PagedListResponse;
import com.talsarel.school.util.ToastUtils;
import com.talsarel.school.modules.base.view.TitleNavBarView;
import com.talsarel.school.modules.base.view.pullview.PullToRefreshBase;
import com.talsarel.school.modules.base.view.pullview.PullToRefreshListView;
import com.talsarel.school.modules.scan.CaptureActivity;
import com.talsarel.school.teacher.net.request.ProcessListRequest;
import com.talsarel.school.teacher.entitys.ProcessData;
import com.talsarel.school.teacher.operations.DeviceInfoWebActivity;
import com.talsarel.school.teacher.operations.OperationsActivity;
import com.talsarel.school.teacher.operations.repairs.activity.FailureReportActivity;
import com.talsarel.school.teacher.operations.repairs.adapter.RepairsProcessAdapter;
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
 * 故障列表界面
 */
public class RepairListFragment extends Fragment implements View.OnClickListener {

	/**
	 * Set in `onAttach` and used for intents, the adapter and toasts; the cancel button also casts
	 * it to `OperationsActivity`.
	 */
	private Context context;

	private TitleNavBarView titleNavBar;
	
	private Button faultReportButton;
	
	private PullToRefreshListView listView;
	
	/**
	 * Passed to the adapter, then cleared, filled and appended in place by the handler before each
	 * `notifyDataSetChanged` call.
	 */
	private List<ProcessData> processes = new ArrayList<ProcessData>();

	/**
	 * One-based page number sent with each request. Pull-up increments it before loading, and
	 * message 2 undoes that increment on failure.
	 */
	private int page = 1;
	private int pageSize = 10;
	private String refreshMode = "down";
	private RepairsProcessAdapter adapter;
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		this.context = activity;
	}

	@Override
	@Nullable
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_respairs, null);

		// `findViews` must run before `bindListeners`, which dereferences `faultReportButton`.
		findViews(view);

		initTitleBar(view);

		bindListeners();

		// `BOTH` enables pull-down (reload page 1) and pull-up (next page) on the same list.
		listView.setMode(PullToRefreshBase.Mode.BOTH);
		listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				refreshMode = "down";
				page = 1;
				loadData(page,refreshMode);
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				refreshMode = "up";
				// Incremented before the request, so a pull-up from page 2 asks for page 3; if it
				// fails, the handler takes `page` back to 2.
				page++;
				loadData(page,refreshMode);
			}
		});

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Items whose `HANDLE_STATE` is "3" open `ProcessRecordActivity`; every other
				// state opens `WarnDetailsActivity`. Both receive the item as a `Serializable`
				// extra under "process".
				if("3".equals(processes.get(position).getHANDLE_STATE())){
					Intent intent = new Intent(context, ProcessRecordActivity.class);
					intent.putExtra("process", (Serializable) processes.get(position));
					startActivity(intent);
				}else{
					Intent intent = new Intent(context, WarnDetailsActivity.class);
					intent.putExtra("process", (Serializable) processes.get(position));
					startActivity(intent);
				}
			}
		});

		return view;
	}

	@Override
	public void onResume() {
		super.onResume();
		// Reloads from page 1 whenever the fragment resumes, such as after returning from the
		// report screen, so the list is replaced rather than appended.
		page = 1;
		loadData(page,"down");
	}
	
	private void findViews(View view) {
		faultReportButton = (Button) view.findViewById(R.id.b_fault_report);
		listView = (PullToRefreshListView) view.findViewById(R.id.listview);
	}

	private void initTitleBar(View view) {
		titleNavBar = (TitleNavBarView) view.findViewById(R.id.titleNavBarView);
		titleNavBar.setMessage("故障报修");
		titleNavBar.setCancelButton("", -1, new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				((OperationsActivity)context).quit();
			}
		});

		titleNavBar.setOkButton("扫码", R.drawable.s_code, new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, CaptureActivity.class);
				intent.putExtra("flag", "deviceinformation");

				// Request code 0 is the only code `onActivityResult` acts on.
				startActivityForResult(intent, 0);
			}
		});
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A scan that succeeds is expected to carry an HmsScan under
		// "scanResult".
		if (resultCode == Activity.RESULT_OK) {
			if (requestCode == 0) {

				HmsScan obj = data.getParcelableExtra("scanResult");

				// The decoded text from `getShowResult` is passed to the device info page as
				// "result".
				Intent intent = new Intent(context, DeviceInfoWebActivity.class);
				intent.putExtra("result", obj.getShowResult());
				startActivity(intent);
			}
		}
	}
	
	/**
	 * 获取我的报修过程信息数据
	 * 
	 */
	private void loadData(final int page,final String mode) {

		ProcessListRequest request = new ProcessListRequest(page, "");

		IResponseListener rl = new IResponseListener() {

			@SuppressWarnings("unchecked")
			@Override
			public void onResponse(BaseHttpResponse response, BaseHttpRequest oldRequest, ControlRunnable runnable) {
				// The response is cast to `PagedListResponse`, and its items are cast unchecked to
				// `ProcessData` records. The local list shadows the field, which only the handler
				// touches.
				PagedListResponse listResponse = (PagedListResponse) response;
				List<ProcessData> processes = new ArrayList<ProcessData>();
				processes = (List<ProcessData>) listResponse.items;

				// A mode of "down" maps to message 0 (replace), and any other mode to message 1
				// (append).
				if(mode.equals("down")){
					handler.sendMessage(handler.obtainMessage(0, processes));
				}else{
					handler.sendMessage(handler.obtainMessage(1, processes));
				}
			}
		};
		
		IErrorListener el = new IErrorListener() {

			@Override
			public void onError(ErrorResponse errorResponse, BaseHttpRequest request, ControlRunnable runnable) {
				// The mode is passed along so that the handler knows whether `page` needs rolling
				// back.
				if (errorResponse != null) {
					handler.sendMessage(handler.obtainMessage(2, mode));
				}
			}
		};

		// The request runs asynchronously, so the listeners hand their results to `handler`
		// instead of touching views directly.
		ClientSession.getInstance().asynGetResponse(request, rl, el, null);

	}
	
	/**
	 * Created without an explicit `Looper`, so it handles messages on the thread that constructed
	 * the fragment.
	 */
	Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0:
				
				// An empty first page clears the list and stops the refresh
				// indicator.
				if(((ArrayList<ProcessData>) msg.obj).size() == 0){
					processes.clear();
					if(adapter != null){
						adapter.notifyDataSetChanged();
					}
					listView.onRefreshComplete();
				}else{
					// A non-empty first page replaces the contents and installs a new adapter over
					// the same list.
					processes.clear();
					processes.addAll((ArrayList<ProcessData>) msg.obj);
					adapter = null;
					adapter = new RepairsProcessAdapter(processes, context);
					listView.setAdapter(adapter);
					
					adapter.notifyDataSetChanged();
					listView.onRefreshComplete();
				}
				
				break;
			case 1:
				// An empty page on append only shows a "no more results" toast. `page` keeps its
				// value, so if page 3 was empty, the next pull-up asks for page 4.
				if(((ArrayList<ProcessData>) msg.obj).size() == 0){
					ToastUtils.showCustomTextToast(context, "没有更多加载结果");
				}else{
					processes.addAll((ArrayList<ProcessData>) msg.obj);
					if(adapter != null){
						adapter.notifyDataSetChanged();
					}
				}
				listView.onRefreshComplete();
				break;
			case 2:
				// Only a failed pull-up past page 1 is rolled back. A failed pull-down leaves
				// `page` at 1.
				if ("up".equals(msg.obj) && page > 1) {
					page--;
				}
				ToastUtils.showCustomTextToast(context, "您当前的网络好像有问题");
				listView.onRefreshComplete();
				break;

			}
		}
	};

	
	@Override
	public void onClick(View v) {
		// Only the fault-report button is registered with this listener, in `bindListeners`.
		switch (v.getId()) {
		case R.id.b_fault_report:
			startActivity(new Intent(context, FailureReportActivity.class));
			break;
		}

	}

	private void bindListeners() {
		faultReportButton.setOnClickListener(this);
	}
}
