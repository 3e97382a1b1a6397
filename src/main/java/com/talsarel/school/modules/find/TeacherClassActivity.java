/*
 * Loads the teachers for the given type from the server and shows their names in a grid, which the
 * user can narrow by typing part of a name. loadTeachers refills the shared teachers list in its
 * response callback and posts message 1. The handler then builds a new adapter over that same
 * list. Errors post message 2 with text for a toast. The search box switches the adapter between
 * the full teachers list and a filtered copy. A grid tap opens TeacherClassCourseActivity with the
 * type and the tapped teacher's name.
 */
package com.talsarel.school.modules.find;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.talsarel.school.R;
import com.talsarel.school.entitys.FindTeacherVideoData;
import com.talsarel.school.h.famous.FamousTeacherListRequest;
import com.talsarel.school.net.response.PagedListResponse;
import com.talsarel.school.util.ToastUtils;
import com.talsarel.school.modules.base.BaseActivity;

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
 * @ClassName: TeacherClassActivity
 * @Description: 名师课堂 
 */
public class TeacherClassActivity extends BaseActivity {

	private String type; 
	private TeacherListAdapter adapter;
	private TextView backTextView;
	private TextView cancelTextView;
	private EditText searchEditText;
	private GridView gridView;
	/**
	 * Holds the full result set. Filtering never changes it and only builds new lists from it, so
	 * clearing the search can hand this same object back to the adapter.
	 */
	private List<FindTeacherVideoData> teachers = new ArrayList<>();

	private void initView() {
		backTextView = (TextView) this.findViewById(R.id.cancelTextView);
		cancelTextView = (TextView) this.findViewById(R.id.cancelTextView);
		searchEditText = (EditText) this.findViewById(R.id.et_search);
		gridView = (GridView) this.findViewById(R.id.gridView);

		backTextView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				TeacherClassActivity.this.finish();
			}
		});

		searchEditText.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// 列表尚未加载时无需过滤
				if (adapter == null) {
					return;
				}

				// 这里直接更改数据源
				if (s.toString().trim().equals("")) {
					// Whitespace-only text counts as empty and restores the full list. Otherwise
					// the untrimmed text is matched, so spaces typed around a name are part of the
					// search.
					adapter.setList(teachers);
				} else {
					filterTeachers(s.toString());
				}

			}
		});

		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
				Intent intent = new Intent(context, TeacherClassCourseActivity.class);
				intent.putExtra("type", type);
				// Reads from the adapter's current list rather than from teachers, so a tap on a
				// filtered grid maps to the teacher actually shown at that position.
				intent.putExtra("teachername", adapter.teachers.get(position).getFamousTeacherName());

				startActivity(intent);
			}
		});
	}

	/**
	 * The network callbacks only post messages, and this handler does the UI work on the thread it
	 * was created on. Every success builds a new adapter over the full teachers list, so any
	 * active filter is dropped until the search text changes again.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1: // 如果获取名师课堂老师成功
				adapter = new TeacherListAdapter(teachers);
				gridView.setAdapter(adapter);
				break;
			case 2:
				String errorMsg = msg.obj.toString();
				if (null != errorMsg) {
					ToastUtils.showCustomTextToast(context, msg.obj.toString());
				}
				break;
			}
		}
	};

	/**
	 * 名师课堂老师列表
	 */
	class TeacherListAdapter extends BaseAdapter {
		private List<FindTeacherVideoData> teachers;

		public TeacherListAdapter(List<FindTeacherVideoData> teachers) {
			this.teachers = teachers;
		}

		@Override
		public int getCount() {
			return teachers.size();
		}

		@Override
		public Object getItem(int paramInt) {
			return null;
		}

		@Override
		public long getItemId(int paramInt) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			View view = View.inflate(context, R.layout.adapter_teacher_name_class, null);
			TextView tv_teachername = (TextView) view.findViewById(R.id.tv_teachername);
			tv_teachername.setText(teachers.get(position).getFamousTeacherName());

			return view;
		}

		/**
		 * Swaps the backing list and redraws. The list passed in is kept as given, not copied.
		 */
		public void setList(List<FindTeacherVideoData> teachersFilter) {

			this.teachers = teachersFilter;
			this.notifyDataSetChanged();
		}
	}

	/**
	 * 加载名师课堂老师
	 */
	private void loadTeachers(String type) {

		FamousTeacherListRequest task = new FamousTeacherListRequest(type);
		// 获取成功的监听
		IResponseListener responseListener = new IResponseListener() {

			@Override
			public void onResponse(BaseHttpResponse resp, BaseHttpRequest req, ControlRunnable runnable) {
				PagedListResponse response = ((PagedListResponse) resp);
				// The list is refilled in place rather than replaced, because the text watcher
				// restores this exact object when the search is cleared.
				teachers.clear();
				List<?> itemsList = response.items;
				if (null != itemsList) {
					for (Object obj : itemsList) {
						FindTeacherVideoData itemDataList = (FindTeacherVideoData) obj;
						teachers.add(itemDataList);
					}
				}

				handler.sendMessage(handler.obtainMessage(1, teachers));
			}
		};

		// 获取失败的监听
		IErrorListener errorListener = new IErrorListener() {
			@Override
			public void onError(ErrorResponse errResp, BaseHttpRequest req, ControlRunnable runnable) {
				// A null error response posts nothing, so no message is shown.
				if (errResp != null)
					if (errResp.getErrorType() == 100005) { // 如果为暂无数据
						handler.sendMessage(handler.obtainMessage(2, "暂无数据"));
					} else {
						// Any other error type shows the server's description as the toast text.
						handler.sendMessage(handler.obtainMessage(2, errResp.getErrorDesc()));
					}
			}
		};
		ClientSession.getInstance().asynGetResponse(task, responseListener, errorListener);
	}

	/**
	 * 根据输入内容按老师姓名过滤
	 * @param editable 输入的内容
	 */
	private void filterTeachers(String editable) {

		List<FindTeacherVideoData> teachersFilter = new ArrayList<>();
		for (int i = 0; i < teachers.size(); i++) {
			// Case-sensitive substring match. For example, typing a single character keeps every
			// teacher whose name contains that character anywhere.
			if (teachers.get(i).getFamousTeacherName().contains(editable)) {
				teachersFilter.add(teachers.get(i));
			}
		}
		adapter.setList(teachersFilter);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		this.setContentView(R.layout.activity_teacher_class);
		// type is read before initView and loadTeachers. It is sent with the request and forwarded
		// on every grid tap.
		type = this.getIntent().getStringExtra("type");
		initView();
		loadTeachers(type);
	}
}
