/*
 * Screen that lists a course's lessons for the current teacher, titled video or light courseware
 * according to the "istag" extra. onCreate reads the extras, sets up the title bar and list, then
 * asks ClientSession for the lessons asynchronously. The listeners refill the shared lessons list
 * and post to the handler, which creates the adapter on the first result or notifies it
 * afterwards, and shows a toast for empty or failed loads. A second, paged video request keeps its
 * position in offset and loadDirection and advances 10 items per response.
 */
package com.talsarel.school.teacher.course.video;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ListView;

import com.talsarel.school.R;
import com.talsarel.school.entitys.LessonCourse;
import com.talsarel.school.entitys.gaojiao.CourseVideo;
import com.talsarel.school.net.response.PagedListResponse;
import com.talsarel.school.modules.base.BaseActivity;
import com.talsarel.school.modules.base.view.TitleNavBarView;
import com.talsarel.school.modules.base.view.pullview.PullToRefreshBase;
import com.talsarel.school.modules.base.view.pullview.PullToRefreshListView;
import com.talsarel.school.modules.course.request.CourseVideoPageRequest;
import com.talsarel.school.modules.course.request.LessonCourseRequest;
import com.talsarel.school.teacher.course.video.playback.PlaybackAdapter;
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

public class TeaVideosActivity extends BaseActivity {
	private PullToRefreshListView listView;
	/**
	 * Refilled in place by the response listeners and handed to the adapter as the same object, so
	 * notifyDataSetChanged on the adapter can redraw it.
	 */
	private List<LessonCourse> lessons = new ArrayList<LessonCourse>();
	private PlaybackAdapter adapter;
	private String courseId;
	private String tag;
	/**
	 * Paging state for loadVideos: pulling down sets "down" and resets offset to 0, and pulling up
	 * sets "up" and keeps the current offset.
	 */
	private String loadDirection = "down";
	private int offset=0;
	private View lineView;

	/**
	 * Created in a field initializer, so it binds to the looper of the thread that builds the
	 * activity; network callbacks post here instead of touching views themselves. Message 1 means
	 * lessons are ready, and message 2 carries toast text in obj.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				if(adapter==null) {
					adapter = new PlaybackAdapter(context,lessons,courseId,tag);
					listView.setAdapter(adapter);
				}else {
					adapter.notifyDataSetChanged();
				}

				break;
			case 2:
				ToastUtils.showCustomTextToast(context,msg.obj.toString());
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_videos);
		courseId = getIntent().getStringExtra("course_id");
		// Both extras are read as strings. tag must be non-null, because initTitleBar calls equals
		// on it.
		tag = getIntent().getStringExtra("istag");
		initTitleBar();
		initView();
		// Called after initView, so listView is already set when message 1 reaches the handler.
		loadLessons(schoolApplication.getCurrentUserId(),courseId);
	}

	private void loadLessons(String teacherId,String courseId){
		LessonCourseRequest quest=new LessonCourseRequest(teacherId, courseId, "");

		IResponseListener responseListener = new IResponseListener() {
			@Override
			public void onResponse(BaseHttpResponse response, BaseHttpRequest request,
					ControlRunnable controlRunnable) {
				PagedListResponse pResponse = (PagedListResponse) response;
				// A null response is ignored. Otherwise the list is cleared first, and either
				// refilled, followed by message 1, or left empty with the 暂无数据 ("no data yet")
				// toast.
				if (pResponse != null) {
					lessons.clear();
					if (pResponse.items!=null&&pResponse.items.size()>0) {
						for (Object object:pResponse.items) {
							lessons.add((LessonCourse) object);
						}
						handler.sendEmptyMessage(1);
					}else {
						handler.sendMessage(handler.obtainMessage(2,"暂无数据"));
					}
				}
			}
		};

		IErrorListener errorListener = new IErrorListener() {
			@Override
			public void onError(ErrorResponse errorResponse, BaseHttpRequest request,
					ControlRunnable controlRunnable) {
				// A failed request shows the same no-data toast, and a null error object shows
				// nothing.
				if (errorResponse != null) {
					handler.sendMessage(handler.obtainMessage(2,"暂无数据"));
				}
			}
		};

		ClientSession.getInstance().asynGetResponse(quest, responseListener, errorListener);
	}

	private void loadCourseLessons(String teacherId,String courseId){
		// The fully qualified name separates this two-argument request from the imported class
		// that has the same simple name. Its results go through the same handling as in
		// loadLessons.
		com.talsarel.school.h.courselist.LessonCourseRequest quest=new com.talsarel.school.h.courselist.LessonCourseRequest(teacherId, courseId);

		IResponseListener responseListener = new IResponseListener() {
			@Override
			public void onResponse(BaseHttpResponse response, BaseHttpRequest request,
					ControlRunnable controlRunnable) {
				PagedListResponse pResponse = (PagedListResponse) response;
				if (pResponse != null) {
					lessons.clear();
					if (pResponse.items!=null&&pResponse.items.size()>0) {
						for (Object object:pResponse.items) {
							lessons.add((LessonCourse) object);
						}
						handler.sendEmptyMessage(1);
					}else {
						handler.sendMessage(handler.obtainMessage(2,"暂无数据"));
					}
				}
			}
		};

		IErrorListener errorListener = new IErrorListener() {
			@Override
			public void onError(ErrorResponse errorResponse, BaseHttpRequest request,
					ControlRunnable controlRunnable) {
				if (errorResponse != null) {
					handler.sendMessage(handler.obtainMessage(2,"暂无数据"));
				}
			}
		};

		ClientSession.getInstance().asynGetResponse(quest, responseListener, errorListener);
	}

	private void initView() {
		lineView=findViewById(R.id.line_view);
		lineView.setVisibility(View.GONE);
		listView = (PullToRefreshListView) findViewById(R.id.attendances_lv);
		
		// Turns off pull-to-refresh gestures on this list.
		listView.setMode(PullToRefreshBase.Mode.DISABLED);
	}
	
	private void loadVideos(String teacherId,String courseId,int offset){
		// Asks for a page of 10 videos starting at the given offset.
		CourseVideoPageRequest quest=new CourseVideoPageRequest(teacherId, courseId,offset,10);

		IResponseListener responseListener = new IResponseListener() {
			@Override
			public void onResponse(BaseHttpResponse response, BaseHttpRequest request,
					ControlRunnable controlRunnable) {
				PagedListResponse pResponse = (PagedListResponse) response;
				List<CourseVideo> courseVideos = new ArrayList<>();
				courseVideos.clear();
				// The offset goes up by 10 on every response, before items are checked. After a
				// pull-down from 0, the next pull-up asks from 10.
				TeaVideosActivity.this.offset+=10;
				if (pResponse.items != null) {
					for (Object object:pResponse.items) {
						courseVideos.add((CourseVideo) object);
					}
					// The message code depends on loadDirection, 1 for down and 2 for up; a null
					// item list posts code 3 instead.
					if ("down".equals(loadDirection)) {
						handler.sendMessage(handler.obtainMessage(1, courseVideos));
					} else {
						handler.sendMessage(handler.obtainMessage(2, courseVideos));
					}
				} else {				
					handler.sendMessage(handler.obtainMessage(3, "暂无数据"));
				}
			}
		};

		IErrorListener errorListener = new IErrorListener() {
			@Override
			public void onError(ErrorResponse errorResponse, BaseHttpRequest request,
					ControlRunnable controlRunnable) {
				if (errorResponse != null) {
					// Error type 100005 posts 没有更多数据 ("no more data"); any other error posts the
					// server's error description.
					if (errorResponse.getErrorType() == 100005) {
						handler.sendMessage(handler.obtainMessage(3, "没有更多数据"));
					} else {
						handler.sendMessage(handler.obtainMessage(3, errorResponse.getErrorDesc()));
					}
				}
			}
		};

		ClientSession.getInstance().asynGetResponse(quest, responseListener, errorListener);
	}
	
	private void initTitleBar() {
		TitleNavBarView titleBar = (TitleNavBarView) findViewById(R.id.titleNavBarView);
		// "video" gives the title 视频 (video); any other tag gives 轻课件 (light courseware).
		if (tag.equals("video")) {
			titleBar.setMessage("视频");
		}else {
			titleBar.setMessage("轻课件");
		}
		titleBar.setCancelButton("", -1, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		titleBar.setOkButtonVisibility(View.GONE);
	}
	
    /**
     * OnRefreshListener2 reports the two pull directions separately. Pulling down reloads from the
     * first page, and pulling up continues from the offset earlier responses reached.
     */
    private void setupRefresh() {
        this.listView
                .setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

                    @Override
                    public void onPullDownToRefresh(
                            PullToRefreshBase<ListView> refreshView) {
                        loadDirection = "down";
                        offset = 0;
                        loadVideos(schoolApplication.getCurrentUserId(),courseId,offset);

                    }

                    @Override
                    public void onPullUpToRefresh(
                            PullToRefreshBase<ListView> refreshView) {
                        loadDirection = "up";
                        loadVideos(schoolApplication.getCurrentUserId(),courseId,offset);
                    }
                });
    }

}
