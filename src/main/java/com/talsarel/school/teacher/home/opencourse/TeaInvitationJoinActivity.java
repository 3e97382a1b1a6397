/*
 * Shows a course's invitation screen: an image and course code passed in through the launching
 * Intent, plus a count of joined students that is refreshed by polling. onResume starts a Timer
 * whose task, chosen by the "flag" extra, requests either the created-course list or the
 * open-course list for the signed-in user. Each response listener refills the shared
 * courseInfoList and posts a message to the Handler. The Handler finds the entry whose cId matches
 * openCourseId and rewrites the count label. onCreate runs initView before onResume starts
 * polling, so the views and fields the Handler and share dialog read are already set.
 */
package com.talsarel.school.teacher.home.opencourse;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.talsarel.school.R;
import com.talsarel.school.modules.base.BaseActivity;
import com.talsarel.school.modules.base.url.share.ShareDialog;
import com.talsarel.school.modules.base.view.TitleNavBarView;
import com.talsarel.school.modules.course.request.OpenCourseListRequest;
import com.talsarel.school.net.response.PagedListResponse;
import com.talsarel.school.teacher.entitys.CreateCourseInfoBean;
import com.talsarel.school.teacher.home.opencourse2.CreateCourseInfoRequest;
import com.talsarel.school.util.ToastUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.tbbj.framework.net.ClientSession;
import org.tbbj.framework.net.ControlRunnable;
import org.tbbj.framework.net.IResponseListener;
import org.tbbj.framework.protocol.BaseHttpRequest;
import org.tbbj.framework.protocol.BaseHttpResponse;

public class TeaInvitationJoinActivity extends BaseActivity{
	private ImageView ivTwoCode;
	private ShareDialog shareDialog;
	private Bitmap bitmap;
	private TextView tvAlreadyJoin,tvCourseCode;
	private String openCourseId;
	private String flag;
	/**
	 * Filled by both network listeners and read by the handler; each response clears it first, so
	 * it holds only the latest reply.
	 */
	private List<CreateCourseInfoBean> courseInfoList = new ArrayList<CreateCourseInfoBean>();
	private Timer timer;

	/**
	 * Created while the activity is being built, so messages from the network listeners are
	 * handled on that thread and the TextView is changed there. Messages 0 and 1 come from the
	 * created-course and open-course requests and are handled the same way; if several entries
	 * share openCourseId, the last one sets the label.
	 */
	private Handler handler = new Handler(){
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0:
				for (int i = 0; i < courseInfoList.size(); i++) {
					if (courseInfoList.get(i).getcId() != null) {
						if (courseInfoList.get(i).getcId().equals(openCourseId)) {
							tvAlreadyJoin.setText("已有"+ courseInfoList.get(i).getAddNo() +"位同学加入");
						}
					}
				}
				
				break;
			case 1:
				for (int i = 0; i < courseInfoList.size(); i++) {
					if (courseInfoList.get(i).getcId() != null) {
						if (courseInfoList.get(i).getcId().equals(openCourseId)) {
							tvAlreadyJoin.setText("已有"+ courseInfoList.get(i).getAddNo() +"位同学加入");
						}
					}
				}
				
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Requests the created courses for the given UUID and, when the reply has items, refills the
	 * shared list and sends message 0. With null items the list is still cleared but no message is
	 * sent, so the label keeps its last value.
	 */
	private void fetchCreatedCourseMembers(String uuid) {
		CreateCourseInfoRequest req = new CreateCourseInfoRequest(uuid);
		IResponseListener listener = new IResponseListener() {

			@Override
			public void onResponse(BaseHttpResponse res, BaseHttpRequest req,
					ControlRunnable controlRunnable) {
				PagedListResponse resp = (PagedListResponse) res;
				courseInfoList.clear();
				List objList = resp.items;
				if (objList != null) {
					for (Object obj : objList) {
						courseInfoList.add((CreateCourseInfoBean) obj);
					}
					handler.sendEmptyMessage(0);
				}
			}
		};
		ClientSession.getInstance().asynGetResponse(req, listener, null, null);
	}

	/**
	 * Same flow as fetchCreatedCourseMembers, but through OpenCourseListRequest, which is asked to
	 * map items to CreateCourseInfoBean; it signals with message 1.
	 */
	private void fetchCourseMembers(String uuid) {
		OpenCourseListRequest reqest = new OpenCourseListRequest(uuid, CreateCourseInfoBean.class);
		IResponseListener listener = new IResponseListener() {
			
			@Override
			public void onResponse(BaseHttpResponse response, BaseHttpRequest request, ControlRunnable controlRunnable) {
				PagedListResponse resp = (PagedListResponse) response;
				courseInfoList.clear();
				List objList = resp.items;
				if (objList != null) {
					for (Object obj : objList) {
						courseInfoList.add((CreateCourseInfoBean) obj);
					}
					handler.sendEmptyMessage(1);
				}
			}
		};
		ClientSession.getInstance().asynGetResponse(reqest, listener, null, null);
	}
	
	/**
	 * Reads every Intent extra: the image, the course id shown as the course code, the flag that
	 * picks which list onResume polls, and the initial join count, which fills the label until the
	 * first poll answers.
	 */
	private void initView() {
		ivTwoCode = (ImageView) findViewById(R.id.iv_two_code);
		tvAlreadyJoin = (TextView) findViewById(R.id.tv_already_join);
		tvCourseCode = (TextView) findViewById(R.id.tv_course_code);
		bitmap = getIntent().getExtras().getParcelable("bitmap");
		openCourseId = getIntent().getStringExtra("openCourseId");
		flag = getIntent().getStringExtra("flag");
		String addno = getIntent().getStringExtra("addno");
		ivTwoCode.setImageBitmap(bitmap);
		tvCourseCode.setText("课程识别码:" + openCourseId);
		tvAlreadyJoin.setText("已有"+ addno +"位同学加入");
		
		ivTwoCode.setOnLongClickListener(new View.OnLongClickListener() {
			
			@Override
			public boolean onLongClick(View v) {
				ToastUtils.savePic2Camera(context, bitmap);
				// Returning false leaves the long press unconsumed, so other long-click handling
				// on the view still runs.
				return false;
			}
		});
	}

	private void initTitleBar() {
		TitleNavBarView titleNavBarView = (TitleNavBarView) this.findViewById(R.id.titleNavBarView);
		titleNavBarView.setMessage("邀请同学加入");
		titleNavBarView.setCancelButton("", -1, new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
		titleNavBarView.setVisibility(View.VISIBLE);
		titleNavBarView.setOkButton2("分享", R.drawable.icon_fayuxi, new View.OnClickListener() {
			public void onClick(View v) {
				showShareDialog();
			}
		});
	}

	/**
	 * Reuses one dialog instance; its message and image are set only when it is not already
	 * showing, so a second tap while it is open does nothing.
	 */
	private void showShareDialog() {
		if (shareDialog == null)
			shareDialog = new ShareDialog(this, R.style.umeng_socialize_popup_dialog);
		if (!shareDialog.isShowing()) {
			shareDialog.setMessage(openCourseId);
			shareDialog.setBitmap(bitmap);
			shareDialog.setCanceledOnTouchOutside(true);
			shareDialog.show();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_tea_invitationjoin);

		initTitleBar();
		initView();
		
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Any earlier Timer is cancelled before a new one is made, so coming back to the screen
		// does not leave two polls running side by side.
		if (timer != null) {
            timer.cancel();
            timer = null;
            timer = new Timer();
        } else {
            timer = new Timer();
        }
        
        // Poll the join count every 5 seconds
        TimerTask task = new TimerTask() {
            @Override
            public void run() {
            	// flag comes from the Intent; the text 创建的课程 selects the created-course request,
            	// and any other value selects the open-course one.
            	if (flag.equals("创建的课程")) {
            		fetchCreatedCourseMembers(schoolApplication.sUser.getUserUUID());
				}else {
					fetchCourseMembers(schoolApplication.sUser.getUserUUID());
				}
            }
        };
        // A delay of 0 makes the first poll run at once, then every 5000 ms on the Timer's own
        // thread until the timer is cancelled.
        timer.schedule(task, 0, 5000);
	}
}
