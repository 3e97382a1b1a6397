/*
 * Drives an expandable list where each group is a course (a MyTest) and each child one of its
 * exams. Group rows show the course name, the exam count, an optional course number, an expand
 * indicator and a button that starts TeaNewTestActivity for result 1. Child rows carry edit,
 * share, send and delete buttons; the first three start activities with the exam's id. Delete
 * opens a confirm dialog and sends a request; when the server status is "0" it posts a message to
 * handler, which removes that exam by id and redraws. The context must be an Activity, and the
 * share button needs it to be a HomeTeaTextActivity.
 */
package com.talsarel.school.teacher.home.test.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.talsarel.school.R;
import com.talsarel.school.SchoolApplication;
import com.talsarel.school.net.ApiConfig;
import com.talsarel.school.net.response.StatusInfoResponse;
import com.talsarel.school.teacher.entitys.MyTest;
import com.talsarel.school.teacher.exam.request.SubmitExamRequest;
import com.talsarel.school.teacher.home.question.TeaQuestionDetailsActivity;
import com.talsarel.school.teacher.home.test.HomeTeaTextActivity;
import com.talsarel.school.teacher.home.test.activity.TeaEditorTestActivity;
import com.talsarel.school.teacher.home.test.activity.TeaNewTestActivity;
import com.talsarel.school.teacher.home.test.activity.TeaShareTestActivity;
import com.talsarel.school.modules.base.dialog.CustomAlertDialog;
import com.talsarel.school.util.ToastUtils;

import java.util.List;

import org.tbbj.framework.net.ClientSession;
import org.tbbj.framework.net.ControlRunnable;
import org.tbbj.framework.net.IResponseListener;
import org.tbbj.framework.protocol.BaseHttpRequest;
import org.tbbj.framework.protocol.BaseHttpResponse;

/**
 * 老师  课堂测验
 *
 *
 */
public class TeaClassTestAdapter extends BaseExpandableListAdapter {
	private Context context;
	/**
	 * Held as given rather than copied, so the handler's removal also changes the caller's list.
	 */
	private List<MyTest> tests=null;
	/**
	 * Source of the current user id and curGID used in request and URL parameters.
	 */
	private SchoolApplication app;

	/**
	 * tests arrives as Object and is cast unchecked to List<MyTest>, so a wrong element type only
	 * shows up later as a ClassCastException when a group is read. The context cast to Activity
	 * throws at once if it is not one.
	 */
	public TeaClassTestAdapter(Context context, Object tests){
		this.context=context;
		this.tests=(List<MyTest>)tests;
		app = (SchoolApplication) ((Activity) context).getApplication();
	}


	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return tests.get(groupPosition).getExamList().get(childPosition);
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	@Override
	public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild,
			View convertView, ViewGroup parent) {
		ClassTestChildHolder holder;
		if (convertView==null) {
			holder = new ClassTestChildHolder();
			convertView=View.inflate(context, R.layout.adapter_tea_classtest_item_child, null);

			holder.numView=(TextView) convertView.findViewById(R.id.tv_text_child_num);
			holder.timeView=(TextView) convertView.findViewById(R.id.tv_test_child_time);
			holder.nameView=(TextView) convertView.findViewById(R.id.tv_text_child_name);
			holder.referView=(TextView) convertView.findViewById(R.id.tv_text_child_reference);
			holder.useView=(TextView) convertView.findViewById(R.id.tv_text_child_use);
			holder.deleteButton=(Button) convertView.findViewById(R.id.b_delete_child_test);
			holder.editorButton=(Button) convertView.findViewById(R.id.b_editor_child_test);
			holder.sendButton=(Button) convertView.findViewById(R.id.b_send_child_test);
			holder.shareButton=(Button) convertView.findViewById(R.id.b_share_child_test);
			convertView.setTag(holder);
		}else {
			holder=(ClassTestChildHolder) convertView.getTag();
		}
		// Held final so the click listeners below capture this exam; they are set again on every
		// bind, so a recycled row always acts on the exam it currently shows.
		final MyTest.MyTestExamItem exam= tests.get(groupPosition).getExamList().get(childPosition);
		holder.nameView.setText(exam.getName());
		// Children are numbered from one within their group.
		holder.numView.setText((childPosition+1)+"");
		holder.useView.setText("使用"+exam.getUseCount()+"次");
		holder.referView.setText("引用"+exam.getReferCount()+"次");
		holder.timeView.setText(exam.getCreateTime());

		holder.editorButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent=new Intent(context,TeaEditorTestActivity.class);
				// The course id comes from the group and the exam id from the child, under the
				// keys courseId and examID.
				intent.putExtra("courseId", tests.get(groupPosition).getId());
				intent.putExtra("examID", exam.getId());
				context.startActivity(intent);
			}
		});

		holder.shareButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The result goes back to the host activity under request code 2, through a cast
				// that needs a HomeTeaTextActivity.
				Intent intent=new Intent(context, TeaShareTestActivity.class);
				intent.putExtra("examId", exam.getId());
				intent.putExtra("flag", "课堂测验");
				((HomeTeaTextActivity) context).startActivityForResult(intent, 2);
			}
		});

		holder.deleteButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				String examId = exam.getId();
				// Deletion waits for the dialog, and nothing leaves the list until the server
				// confirms.
				showDialog("确定删除吗", groupPosition, childPosition, examId);
			}
		});

		holder.sendButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {

				Intent intent=new Intent();
				intent.setClass(context, TeaQuestionDetailsActivity.class);

				// With user u1 and exam e1 the URL ends in "?id=u1&machineType=phone&examId=e1".
				// The exam id is also sent alone as examQuestionId, next to flag 2 and
				// courseSchedId from app.curGID.
				String url = ApiConfig.teacherExamDetailUrl+"?id="+app.getCurrentUserId()+"&machineType=phone"+"&examId="+exam.getId();
				String courseSchedId=app.curGID;
				intent.putExtra("flag", 2);
				intent.putExtra("url",url);
				intent.putExtra("courseSchedId", courseSchedId);

				intent.putExtra("examQuestionId", exam.getId());

				context.startActivity(intent);
			}
		});

		return convertView;
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		return tests.get(groupPosition).examList.size();
	}

	@Override
	public Object getGroup(int groupPosition) {
		return  tests.get(groupPosition);
	}

	@Override
	public int getGroupCount() {
		return tests.size();
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView,
			ViewGroup parent) {
		ClassTestGroupHolder holder;
		View view;
		if (convertView==null) {
			holder=new ClassTestGroupHolder();
			view=View.inflate(context, R.layout.adapter_tea_classtest_item_group, null);
			holder.indicatorView=(ImageView) view.findViewById(R.id.iv_left_sanjiao_group);
			holder.courseNumView=(TextView) view.findViewById(R.id.tv_course_num_group);
			holder.courseNameView=(TextView) view.findViewById(R.id.tv_text_course_name_group);
			holder.newTextButton=(Button) view.findViewById(R.id.b_new_text_group);
			holder.textNumView=(TextView) view.findViewById(R.id.tv_text_num_group);
			view.setTag(holder);
		}else {
			holder=(ClassTestGroupHolder) convertView.getTag();
			view=convertView;
		}
		final MyTest test=tests.get(groupPosition);
		// A group with three exams reads "[共3套]".
		holder.textNumView.setText("[共"+test.getExamList().size()+"套]");
		holder.courseNameView.setText(test.getName());

		// The course number shows only when isStringLegal passes and its length is not exactly 32.
		// In every other case the view is hidden, which also resets a recycled row.
		if (ToastUtils.isStringLegal(test.getCourseFzNum())) {
			if (test.getCourseFzNum().length()==32) {
				holder.courseNumView.setVisibility(View.GONE);
			}else{
				holder.courseNumView.setVisibility(View.VISIBLE);
				holder.courseNumView.setText("课程号："+test.getCourseFzNum());
			}
		}else{
			holder.courseNumView.setVisibility(View.GONE);
		}
		
		// The image is set on every bind, since a recycled group view may come from a group in the
		// other state.
		if(isExpanded){
			holder.indicatorView.setImageResource(R.drawable.list_indicator_bottom);
		}else {
			holder.indicatorView.setImageResource(R.drawable.list_indicator_right);
		}

		holder.newTextButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The result returns to the host activity under request code 1.
				Intent intent=new Intent(context, TeaNewTestActivity.class);
				intent.putExtra("courseId", test.getId());
				((Activity) context).startActivityForResult(intent, 1);
			}
		});
		return view;
	}

	/**
	 * Asks the server to delete exam examId for the current user through ClientSession's
	 * asynchronous call. On a response whose status is "0", the positions and id are packed into a
	 * message for handler instead of editing the list in the callback, so the removal and redraw
	 * happen on the handler's thread. A null response or any other status changes nothing and
	 * shows nothing.
	 */
	private void deleteTest(final int groupPosition,final int childPosition,final String examId){
		SubmitExamRequest request = new SubmitExamRequest(app.getCurrentUserId(),examId);
		IResponseListener listener = new IResponseListener(){
			@Override
			public void onResponse(BaseHttpResponse response,
					BaseHttpRequest request, ControlRunnable controlRunnable) {
				StatusInfoResponse res = (StatusInfoResponse)response;
				if(res != null && "0".equals(res.status)){
					Message msg = new Message();
					msg.what = 1;
					msg.arg1 = groupPosition;
					msg.arg2 = childPosition;
					msg.obj = examId;
					handler.sendMessage(msg);
				}
				
			}
		};
		ClientSession.getInstance().asynGetResponse(request, listener);
	}
	/**
	 * Builds a new confirmation dialog on each call. Only the OK button leads to deleteTest with
	 * the given positions and id; the cancel listener does nothing by itself.
	 */
	public void showDialog(String msg, final int groupPosition,final int childPosition,final String examId){
		CustomAlertDialog dialog = new CustomAlertDialog(context, R.style.ShadowCustomDialog);
	    dialog.setTitle(-1, "温馨提示")
	    .setMessage(msg)
	    .setOkButton("确定", -1, new View.OnClickListener() {

	        @Override
	        public void onClick(View v) {
	        	deleteTest(groupPosition,childPosition, examId);
	        }
	    })
	    .setCancelButton("取消", -1, new View.OnClickListener(){

	        @Override
	        public void onClick(View v) {

	        }
	    });
	    if(!dialog.isShowing()){
	    	dialog.show();
	    }
	}
	/**
	 * Bound to the thread that constructs the adapter. Message 1 carries the group in arg1 and the
	 * exam id in obj, removes that exam by id and redraws.
	 */
	Handler handler  = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			if(msg.what == 1){
				int groupPosition =  msg.arg1;
				List<MyTest.MyTestExamItem> exams = tests.get(groupPosition).getExamList();
				// The exam is found by id rather than by child position. Only the first match is
				// removed; no match leaves the list as is but still redraws.
				for (int i = 0; i < exams.size(); i++) {
					if (msg.obj != null && msg.obj.equals(exams.get(i).getId())) {
						exams.remove(i);
						break;
					}
				}
				notifyDataSetChanged();
			}
			
		};
	};
	
	@Override
	public boolean hasStableIds() {
		// Ids are positions, which shift when an exam is removed.
		return false;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}


	/***********************viewholder****************************************/

	class ClassTestChildHolder{
		TextView numView,timeView;
		TextView nameView;
		TextView useView,referView;
		Button deleteButton;
		Button editorButton;
		Button shareButton;
		Button sendButton;
	}

	class ClassTestGroupHolder{
		
		ImageView indicatorView;
		TextView courseNumView;
		TextView courseNameView;
		Button newTextButton;
		TextView textNumView;
	}
}
