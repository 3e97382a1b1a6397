/*
 * Shows a list of videos for either a course or a teacher, chosen by the "type" extra. onCreate
 * reads type and the matching ids, then initView sends one of two asynchronous requests and
 * initTitleBar picks the title from the same type. Both response listeners refill the shared
 * videos list and post message 1, on which the handler attaches a FindTeacherVideoAdapter. Errors
 * post message 2 for a toast. A tap opens FindPlayBackIJKActivity with the tapped video's play
 * URL.
 */
package com.talsarel.school.modules.find;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;

import com.talsarel.school.R;
import com.talsarel.school.entitys.FindTeacherVideoData;
import com.talsarel.school.h.famous.FamousCourseVideoRequest;
import com.talsarel.school.h.famous.FamousTeacherVideoRequest;
import com.talsarel.school.modules.base.BaseActivity;
import com.talsarel.school.modules.base.view.TitleNavBarView;
import com.talsarel.school.modules.base.view.pullview.PullToRefreshBase;
import com.talsarel.school.modules.base.view.pullview.PullToRefreshListView;
import com.talsarel.school.modules.find.adapter.FindTeacherVideoAdapter;
import com.talsarel.school.net.response.PagedListResponse;
import com.talsarel.school.util.ToastUtils;

import java.util.ArrayList;
import java.util.List;

import org.tbbj.framework.net.ClientSession;
import org.tbbj.framework.net.ControlRunnable;
import org.tbbj.framework.net.IErrorListener;
import org.tbbj.framework.net.IResponseListener;
import org.tbbj.framework.protocol.BaseHttpRequest;
import org.tbbj.framework.protocol.BaseHttpResponse;
import org.tbbj.framework.protocol.ErrorResponse;

public class GoodCourseDetailsActivity extends BaseActivity {
	private PullToRefreshListView listView;
	private List<FindTeacherVideoData> videos = new ArrayList<>();
	private FindTeacherVideoAdapter adapter;
	private String type;
	/**
	 * Holds the "courseId" extra when type is "4" and the "famousCourseId" extra when type is "2".
	 */
	private String courseId;//4 课程id
	private String teacherName;	//教师姓名 2

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_teacher);
		// type must be non-null, since every branch calls equals on it. Any value other than "4"
		// or "2" sends no request, leaves the list empty and leaves the title unset.
		type=getIntent().getStringExtra("type");
		if(type.equals("4"))
			courseId=getIntent().getStringExtra("courseId");
		else if(type.equals("2")){
			teacherName=getIntent().getStringExtra("teachername");
			courseId=getIntent().getStringExtra("famousCourseId");
		}
		initView();
		initTitleBar();
	}
	private void initView(){
		listView = (PullToRefreshListView) findViewById(R.id.listview);
		listView.setMode(PullToRefreshBase.Mode.DISABLED);
		// The same type test picks the request here and the title in initTitleBar, so the two
		// tests must stay in step.
		if(type.equals("4"))
			loadCourseVideos(type,courseId);
		else if(type.equals("2"))
			loadFamousCourseVideos(type,teacherName,courseId);

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent =new Intent(context,FindPlayBackIJKActivity.class);
				intent.putExtra("Teacher_url",videos.get(position).getPlay_url());
				// The player always gets type "2", whichever request filled the list.
				intent.putExtra("type","2");
				context.startActivity(intent);
			}
		});
	}
	/**
	 * 教师的课程视频
	 * type:2
	 */
	private void loadFamousCourseVideos(String type,String FamousCourseName,String CourseTeacherID){
		// Called with type, teacherName and courseId, which arrive in the parameters
		// FamousCourseName and CourseTeacherID in that order.
		FamousTeacherVideoRequest request = new FamousTeacherVideoRequest(type,FamousCourseName,CourseTeacherID);
		IResponseListener responseListener = new IResponseListener() {
			@Override
			public void onResponse(BaseHttpResponse response, BaseHttpRequest request, ControlRunnable controlRunnable) {
				PagedListResponse pagedListResponse=(PagedListResponse) response;
				// Both loaders clear and refill the one videos list, so the response replaces the
				// whole contents. A null or empty items list leaves it empty and still posts
				// message 1.
				videos.clear();
				@SuppressWarnings("unchecked")
				List<FindTeacherVideoData> tempVideos=pagedListResponse.items;
				if(tempVideos!=null&&tempVideos.size()>0){
					for(FindTeacherVideoData video:tempVideos){
						videos.add(video);
					}
				}
				handler.sendMessage(handler.obtainMessage(1, videos));
			}
		};
		IErrorListener errorListener = new IErrorListener() {
			@Override
			public void onError(ErrorResponse response, BaseHttpRequest request, ControlRunnable controlRunnable) {
				if (response != null){
					// Error type 100005 shows the fixed "暂无数据" text and other errors show the
					// server's description. A null response shows nothing.
					if (response.getErrorType() == 100005){
						handler.sendMessage(handler.obtainMessage(2, "暂无数据"));
					}else {
						handler.sendMessage(handler.obtainMessage(2, response.getErrorDesc()));
					}
				}
			}
		};
		ClientSession.getInstance().asynGetResponse(request, responseListener, errorListener);
	}
	/**
	 *获取视频  精品课程
	 * type:4
	 */
	private void loadCourseVideos(String type,String videoId){
		// The course id goes in as the second argument and the third argument is an empty string.
		FamousCourseVideoRequest request = new FamousCourseVideoRequest(type,videoId,"");
		IResponseListener responseListener = new IResponseListener() {
			@Override
			public void onResponse(BaseHttpResponse response, BaseHttpRequest request, ControlRunnable controlRunnable) {
				PagedListResponse pagedListResponse=(PagedListResponse) response;
				videos.clear();
				@SuppressWarnings("unchecked")
				List<FindTeacherVideoData> tempVideos=pagedListResponse.items;
				if(tempVideos!=null&&tempVideos.size()>0){
					for(FindTeacherVideoData video:tempVideos){
						videos.add(video);
					}
				}
				handler.sendMessage(handler.obtainMessage(1, videos));
			}
		};
		IErrorListener errorListener = new IErrorListener() {
			@Override
			public void onError(ErrorResponse response, BaseHttpRequest request, ControlRunnable controlRunnable) {
				if (response != null){
					if (response.getErrorType() == 100005){
						handler.sendMessage(handler.obtainMessage(2, "暂无数据"));
					}else {
						handler.sendMessage(handler.obtainMessage(2, response.getErrorDesc()));
					}
				}
			}
		};
		ClientSession.getInstance().asynGetResponse(request, responseListener, errorListener);
	}
	private void initTitleBar() {
		TitleNavBarView titleNavBarView = (TitleNavBarView) this.findViewById(R.id.titleNavBarView);
		if(type.equals("4"))
			titleNavBarView.setMessage("精品课程");
		else if(type.equals("2"))
			titleNavBarView.setMessage(teacherName);
		titleNavBarView.setCancelButton("", -1, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		titleNavBarView.setOkButtonVisibility(View.GONE);
	}
	private Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch(msg.what){
				case 1:
					// The adapter is rebuilt on each message 1 over the same videos list, and the
					// screen's type is passed along with it.
					adapter = new FindTeacherVideoAdapter(context,videos,type);
					listView.setAdapter(adapter);
					break;
				case 2:
					if (msg.obj.toString() != null)
						ToastUtils.showCustomTextToast(context, msg.obj.toString());
					break;
				default:
					break;
			}
		}
	};
}
