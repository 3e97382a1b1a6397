/*
 * Shows an expandable list where each MyTest is a group titled by its name and its question list
 * supplies the children. Each child row shows its number within the group, the question name, a
 * delete button and a preview button. Delete hands the group and child positions to
 * TeaNewTestActivity.showDialog, and preview opens TeaPreviewTestActivity with a question detail
 * URL. The context must be an Activity for the constructor and a TeaNewTestActivity for delete
 * clicks, and each group's add view is kept hidden.
 */
package com.talsarel.school.teacher.home.test.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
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
import com.talsarel.school.teacher.entitys.MyTest;
import com.talsarel.school.teacher.home.test.activity.TeaNewTestActivity;
import com.talsarel.school.teacher.home.test.activity.TeaPreviewTestActivity;
import com.talsarel.school.util.ToastUtils;

import java.util.List;

/**
 * 着重查看试题
 *
 *
 */
public class TeaEditorTestAdapter extends BaseExpandableListAdapter{
	private Context context;
	private List<MyTest> tests=null;
	private SchoolApplication app;

	/**
	 * The Object is cast unchecked to List<MyTest>, and the context is cast to Activity to reach
	 * the application.
	 */
	public TeaEditorTestAdapter(Context context,Object tests) {
		this.context=context;
		this.tests=(List<MyTest>)tests;
		app = (SchoolApplication) ((Activity) context).getApplication();
	}
	
	private boolean isValidCount(String str){
		if (str.equals("") || str.equals("0")) {
			return false;
		}
		
		return true;
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return tests.get(groupPosition).getQuestionList().get(childPosition);
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	@Override
	public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild,
			View convertView, ViewGroup parent) {
		EditorChildHolder holder;
		if (convertView==null) {
			holder=new EditorChildHolder();
			convertView=View.inflate(context,R.layout.adapter_tea_editor_test_child_item,null);
			
			holder.numView=(TextView) convertView.findViewById(R.id.tv_text_child_num);
			holder.nameView=(TextView) convertView.findViewById(R.id.tv_test_child_name);
			holder.deleteButton=(Button) convertView.findViewById(R.id.b_delete_child_test);
			holder.previewButton=(Button) convertView.findViewById(R.id.b_preview_child_test);
			convertView.setTag(holder);
		}else {
			holder=(EditorChildHolder) convertView.getTag();
		}
		
		// Children come from getQuestionList, the same list that getChildrenCount and getChild
		// read.
		final MyTest.QuestionList question= tests.get(groupPosition).getQuestionList().get(childPosition);
		// The name is shown only when it passes isStringLegal; otherwise it is cleared.
		if (ToastUtils.isStringLegal(question.getName())) {
			holder.nameView.setText(question.getName());
		} else {
			holder.nameView.setText("");
		}
        holder.numView.setText((childPosition+1)+"");
        // Only positions go to the activity, which must resolve the question itself; the listener
        // is rebound on every bind, so a recycled row passes its current positions.
        holder.deleteButton.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                ((TeaNewTestActivity) context ).showDialog("确定删除吗？", groupPosition, childPosition);
            }
        });

        holder.previewButton.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent=new Intent(context,TeaPreviewTestActivity.class);
                // The question is looked up again by position at click time; with user u1 and
                // question q1 the URL ends in "?id=u1&machineType=phone&questionId=q1".
                String path = ApiConfig.teacherQuestionDetailUrl +"?id="+app.getCurrentUserId()+"&machineType=phone&questionId="
                        +tests.get(groupPosition).getQuestionList().get(childPosition).getId();
                intent.putExtra("url", path);
                context.startActivity(intent);
            }
        });
		return convertView;
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		return tests.get(groupPosition).getQuestionList().size();
	}

	@Override
	public Object getGroup(int groupPosition) {
		return tests.get(groupPosition);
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
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
		EditorGroupHolder holder;
		View view;
		if (convertView==null) {
			holder=new EditorGroupHolder();
			view=View.inflate(context, R.layout.adapter_tea_editor_test_group_item, null);
			holder.arrowView=(ImageView) view.findViewById(R.id.iv_sanjiao);
			holder.titleView=(TextView) view.findViewById(R.id.tv_test_type);
			holder.addView=(TextView) view.findViewById(R.id.tv_add_test);
			view.setTag(holder);
		}else {
			holder=(EditorGroupHolder) convertView.getTag();
			view=convertView;
		}
		MyTest test=tests.get(groupPosition);
		holder.titleView.setText(test.getName());
		
        // Set on each bind, because a recycled group view may carry the other arrow.
        if(isExpanded){
            holder.arrowView.setImageResource(R.drawable.iv_sanjiao_down);
        }else {
            holder.arrowView.setImageResource(R.drawable.iv_sanjiao_right);
        }
		// INVISIBLE keeps the add view's space in the layout, unlike GONE.
		holder.addView.setVisibility(View.INVISIBLE);
		return view;
	}
	
	@Override
	public boolean hasStableIds() {
		// Ids are positions and shift when a question is removed from the list.
		return false;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}
	
	/***************************view holder ********************************************/
	class EditorChildHolder{
		TextView numView;
		TextView nameView;
		Button deleteButton;
		Button previewButton;
	}

	class EditorGroupHolder{
		ImageView arrowView;
		TextView titleView;
		TextView addView;
	}
}
