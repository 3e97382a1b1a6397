/*
 * Shows a grid of blackboard images for one user and course, fetched from the blackboard service,
 * and opens a detail screen for a tapped image. onCreate reads userId and courseId from the
 * launching intent and binds the adapter to the grid. Each onResume then posts those ids with type
 * "1" as JSON, and a "200" reply replaces courseDetails and is handed to the adapter. The click
 * handler reads courseDetails by position, so the field and the adapter's list must stay the same
 * list; loadData keeps them in step by assigning both together.
 */
package com.talsarel.school.modules.blackboard;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.google.gson.Gson;
import com.talsarel.school.R;
import com.talsarel.school.entitys.okhttp.BlackboardCourseDetail;
import com.talsarel.school.entitys.okhttp.ResponseCallback;
import com.talsarel.school.entitys.okhttp.ResultListData;
import com.talsarel.school.modules.base.BaseActivity;
import com.talsarel.school.modules.base.view.TitleNavBarView;
import com.talsarel.school.modules.blackboard.adapter.ShowPicAdapter;
import com.zhy.http.okhttp.OkHttpUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.MediaType;

import org.tbbj.framework.utils.ConfigManager;

public class ShowPicActivity extends BaseActivity {
	private GridView gridView;
	private ShowPicAdapter adapter;
	/**
	 * Starts empty so the adapter created in initData has a list before the first reply arrives;
	 * loadData swaps the reference instead of filling this list.
	 */
	private List<BlackboardCourseDetail> courseDetails = new ArrayList<>();
	private String userId;
	private String courseId;
	
	private void loadData(){
		Map<String,String> params = new HashMap<>();
		params.put("userId", userId);
		params.put("courseId", courseId);
		params.put("type", "1");
		OkHttpUtils.postString()
		.url(ConfigManager.getInstance(context).loadString("BlackboardServiceURL") + "/sd/hb/myImgList")
		.mediaType(MediaType.parse("application/json; charset=utf-8"))
		.content(new Gson().toJson(params))
		.build()
		.execute(new ResponseCallback<ResultListData<BlackboardCourseDetail>>(context) {
			
			@Override
			public void onError(Call call, Exception e, int id) {
				super.onError(call, e, id);
			}
			
			@Override
			public void onResponse(final ResultListData<BlackboardCourseDetail> response, int id) {
				// Moves the adapter update onto the UI thread, since views may only be changed
				// there.
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						// Any other code leaves the grid showing the list it already had.
						if (response.getCode().equals("200")) {
							courseDetails = response.getResult();
							adapter.setUpdateData(courseDetails);
						}
					}
				});
				
			}
		});
	}
	
	private void initTitleBar() {
		TitleNavBarView titleNavBarView = (TitleNavBarView) findViewById(R.id.titleNavBarView);
		titleNavBarView.setMessage("历史记录");
		titleNavBarView.setCancelButtonVisibility(View.VISIBLE);
		titleNavBarView.setCancelButton("", -1, new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	private void initData() {
		adapter = new ShowPicAdapter(courseDetails, context);
		gridView.setAdapter(adapter);
		
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(context, BigPicActivity.class);
				// The whole list item is passed under "data", so the cast requires
				// BlackboardCourseDetail to be Serializable.
				intent.putExtra("data", (Serializable) courseDetails.get(position));
				startActivity(intent);
			}
		});
	}

	private void initView() {
		userId = getIntent().getStringExtra("userId");
		courseId = getIntent().getStringExtra("courseId");
		
		gridView = (GridView) findViewById(R.id.gridView);
		
		initTitleBar();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_show_pic);
		
		initView();
		// initView must run first, because initData uses gridView, which initView looks up.
		initData();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Loading in onResume rather than onCreate refreshes the grid each time the screen comes
		// back, for example after BigPicActivity closes.
		loadData();
	}

}
