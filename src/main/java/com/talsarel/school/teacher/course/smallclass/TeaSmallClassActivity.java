/*
 * Lists the micro-courses for the course id passed in the "courseId" extra, and opens playback
 * when a row is tapped. The list request refills smallClassList, which the adapter also holds. A
 * tap requests that entry's video addresses, stores them in videoAddressData and sends message 3
 * with the entry's rpId and time range. The handler then starts PlayBackVideoClipActivity.
 * Failures and empty replies all end in message 2, a "no data" toast, and a RESULT_OK with request
 * code 2 reloads the list.
 */
package com.talsarel.school.teacher.course.smallclass;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;

import com.talsarel.school.R;
import com.talsarel.school.entitys.PlayBackTypeBean;
import com.talsarel.school.entitys.SmallClassData;
import com.talsarel.school.entitys.SmallClassVideoAddressData;
import com.talsarel.school.net.response.MenuRequest;
import com.talsarel.school.net.response.ObjectResponse;
import com.talsarel.school.net.response.PagedListResponse;
import com.talsarel.school.net.response.ParsedResponse;
import com.talsarel.school.util.ToastUtils;
import com.talsarel.school.modules.base.BaseActivity;
import com.talsarel.school.modules.base.mainthread.MainThreadHandler;
import com.talsarel.school.modules.base.view.TitleNavBarView;
import com.talsarel.school.modules.course.request.SmallClassDataRequest;
import com.talsarel.school.modules.course.request.SmallClassVideoAddressRequest;
import com.talsarel.school.modules.course.smallclass.activity.PlayBackVideoClipActivity;
import com.talsarel.school.teacher.course.smallclass.adapter.SmallClassAdapter;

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
 * 微课页面
 */
public class TeaSmallClassActivity extends BaseActivity {

	private ListView listView;
	/**
	 * Handed to the adapter in onCreate, so it must be changed in place rather than reassigned.
	 */
	private List<SmallClassData> smallClassList = new ArrayList<>();
	private String courseId;
	private SmallClassAdapter adapter;
	/**
	 * Replaced by the callback with the parsed reply; the default instance is only read if message
	 * 3 were handled before any reply.
	 */
	private SmallClassVideoAddressData videoAddressData = new SmallClassVideoAddressData();

	/**
	 * Message 2 shows the "no data" toast. Message 3 opens playback
	 * using videoAddressData, which is set before message 3 is sent.
	 */
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
				case 2:
					ToastUtils.showCustomTextToast(context, "暂无数据");
					break;
				case 3:
					Intent intent = new Intent(context, PlayBackVideoClipActivity.class);
					intent.putExtra("Teacher_url", videoAddressData.getTeaStreamUrl());
					intent.putExtra("Courseware_url", videoAddressData.getVgaStreamUrl());
					// These keys must match the ones put into the Bundle in
					// getSmallClassVideoAddressData.
					intent.putExtra("video_id", msg.getData().getString("rpId"));
					intent.putExtra("startTime", msg.getData().getString("starttime"));
					intent.putExtra("endTime", msg.getData().getString("endtime"));
					intent.putExtra("type", "4");
					context.startActivity(intent);
					break;
				default:
					break;
			}
		}
	};

	// 获取回看菜单类型
	private void requestPlayBackType() {
		// The reply is handled on the UI thread; an empty result shows the missing-address toast,
		// otherwise message 4 carries the first entry's menu type.
		MenuRequest request = new MenuRequest();
		ClientSession.getInstance().asynGetResponse(request, new IResponseListener() {
			@Override
			public void onResponse(final BaseHttpResponse response, BaseHttpRequest request,
								   ControlRunnable runnable) {
				MainThreadHandler.getHandlerPostUI(new Runnable() {
					@Override
					public void run() {
						final PlayBackTypeBean typeBean = (PlayBackTypeBean) ((ParsedResponse) response).data;
						if (PlayBackTypeBean.isEmpty(typeBean)) {
							ToastUtils.showCustomTextToast(context, context.getResources().getString(R.string.PlaybackVideoAddressDoesNotExist));
							return;
						}
						typeBean.result.get(0).getMenu_name();
						// Only the first result entry is used.
						String menu_type = typeBean.result.get(0).getMenu_type();
						Message message = handler.obtainMessage(4);
						message.obj = menu_type;
						handler.sendMessage(message);
					}
				});
			}
		});
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_small_class);
		// 课程ID
		courseId = getIntent().getStringExtra("courseId");
		// The adapter is attached before the first request so the refill can call
		// notifyDataSetChanged on it.
		listView = (ListView) findViewById(R.id.listview_small_class);
		adapter = new SmallClassAdapter(context, smallClassList);
		listView.setAdapter(adapter);
		initTitleBar();
		getSmallClassData();

		listView.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Each field is read at the tapped position, and the rpId, start and end times
				// travel through to the playback screen.
				getSmallClassVideoAddressData(smallClassList.get(position).getId(),
						smallClassList.get(position).getRpId(),
						smallClassList.get(position).getStartTime(),
						smallClassList.get(position).getEndTime());
			}
		});
	}

	/**
	 * 标题栏
	 */
	private void initTitleBar() {
		TitleNavBarView navBarView = findViewById(R.id.titleNavBarView);
		navBarView.setMessage("微课");
		navBarView.setCancelButton("", -1, new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		navBarView.setOkButtonVisibility(View.GONE);
	}

	/**
	 * 获取数据
	 */
	public void getSmallClassData() {
		// Asks for the micro-courses of this course for the current user; the result is handled by
		// the listener below.
		SmallClassDataRequest request = new SmallClassDataRequest(schoolApplication.getCurrentUserId(),
				courseId, "");
		IResponseListener responseListener = new IResponseListener() {
			@Override
			public void onResponse(BaseHttpResponse response, BaseHttpRequest request,
								   ControlRunnable control) {
				final PagedListResponse paged = (PagedListResponse) response;
				// The list is cleared and refilled in place because the adapter was built with
				// this same list instance. The clear, refill and refresh run together on the UI thread.
				handler.post(new Runnable() {
					@Override
					public void run() {
						smallClassList.clear();
						// When items are null the list stays empty, the view refreshes and the "no
						// data" toast shows; a non-null empty list refreshes with no toast.
						List<Object> result = paged.items;
						if (result != null) {
							for (Object obj : result) {
								smallClassList.add((SmallClassData) obj);
							}
							adapter.notifyDataSetChanged();
						} else {
							adapter.notifyDataSetChanged();
							handler.sendEmptyMessage(2);
						}
					}
				});
			}
		};
		IErrorListener errorListener = new IErrorListener() {
			@Override
			public void onError(ErrorResponse error, BaseHttpRequest request, ControlRunnable control) {
				// Every non-null error ends in the "no data" toast, whatever its type; a null
				// error shows nothing.
				if (error != null) {
					if (error.getErrorType() == 100005) {
						handler.sendEmptyMessage(2);
					} else {
						handler.sendEmptyMessage(2);
					}
				}
			}
		};
		ClientSession.getInstance().asynGetResponse(request, responseListener, errorListener);
	}

	/**
	 * 获取视频地址
	 *
	 * @param minicoursesId 微课ID
	 * @param rpId        视频ID
	 * @param starttime     开始时间
	 * @param endtime       结束时间
	 */
	public void getSmallClassVideoAddressData(String minicoursesId, final String rpId,
											  final String starttime, final String endtime) {
		// Asks for the video addresses of one micro-course and its rpId for the current user.
		SmallClassVideoAddressRequest request = new SmallClassVideoAddressRequest(
				schoolApplication.getCurrentUserId(), minicoursesId, rpId);
		IResponseListener responseListener = new IResponseListener() {
			@Override
			public void onResponse(BaseHttpResponse response, BaseHttpRequest request,
								   ControlRunnable control) {
				ObjectResponse objectResponse = (ObjectResponse) response;
				Object success = objectResponse.data;
				// A reply with no data shows the "no data" toast instead of opening playback.
				if (success != null) {
					// Written before the message is sent, so the handler reads this reply's
					// addresses when it builds the playback Intent.
					videoAddressData = (SmallClassVideoAddressData) success;
					Message message = new Message();
					message.what = 3;
					// The rpId and times belong to the tapped row, so they ride in the message
					// rather than in a field.
					Bundle bundle = new Bundle();
					bundle.putString("rpId", rpId);
					bundle.putString("starttime", starttime);
					bundle.putString("endtime", endtime);
					message.setData(bundle);
					handler.sendMessage(message);
				} else {
					handler.sendEmptyMessage(2);
				}
			}
		};
		IErrorListener errorListener = new IErrorListener() {
			@Override
			public void onError(ErrorResponse error, BaseHttpRequest request, ControlRunnable control) {
				// Every non-null error ends in the "no data" toast; a null error shows nothing.
				if (error != null) {
					if (error.getErrorType() == 100005) {
						handler.sendEmptyMessage(2);
					} else {
						handler.sendEmptyMessage(2);
					}
				}
			}
		};
		ClientSession.getInstance().asynGetResponse(request, responseListener, errorListener);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK) {
			// A result for request code 2 reloads the list from the server through
			// getSmallClassData.
			if (requestCode == 2) {
				// 重新刷新微课数据
				getSmallClassData();
			}
		}
	}
}
