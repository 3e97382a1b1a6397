/*
 * Backs an expandable list in TeaEditorTestActivity. Each group is a MyTest category and its
 * children are that category's questions. Child rows show a 1-based number and the question name.
 * Their delete button hands the positions to the activity's confirmation dialog, and their preview
 * button opens TeaPreviewTestActivity with a question detail URL. Group headers show the category
 * name and an arrow for expanded state. Their add button reads two count fields from the activity
 * and starts TeaSelectTestBankAcitivty for result, passing the question lists of groups 0 and 1.
 * The click handlers cast context to TeaEditorTestActivity, so the adapter only works inside that
 * activity.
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
import com.talsarel.school.teacher.home.test.activity.TeaEditorTestActivity;
import com.talsarel.school.teacher.home.test.activity.TeaPreviewTestActivity;
import com.talsarel.school.teacher.home.test.activity.TeaSelectTestBankAcitivty;
import com.talsarel.school.util.ToastUtils;

import java.io.Serializable;
import java.util.List;

public class TestEditorAdapter extends BaseExpandableListAdapter {

	private Context context;
	private String courseId;
	private SchoolApplication app;
	private List<MyTest> questionGroups = null;

	/**
	 * questionGroups arrives as Object and is cast to List<MyTest> without a check. A non-Activity
	 * context throws ClassCastException on the application lookup.
	 */
	public TestEditorAdapter(Context context, Object questionGroups, String courseId) {
		this.context = context;
		this.questionGroups = (List<MyTest>) questionGroups;
		this.courseId = courseId;
		app = (SchoolApplication) ((Activity) context).getApplication();
	}

	/**
	 * Returns false only for "" and "0"; "00" or non-digit text returns true, and a null argument
	 * throws NullPointerException.
	 */
	private boolean isValidNumber(String string) {
		if (string.equals("") || string.equals("0")) {
			return false;
		}
		return true;
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		// Indexes the group first, then its question list; both positions must be in range.
		return questionGroups.get(groupPosition).getQuestionList().get(childPosition);
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		// Ids are positions, matching hasStableIds returning false.
		return childPosition;
	}

	@Override
	public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View view, ViewGroup parent) {
		EditorChildHolder holder = null;
		if (view == null) {
			holder = new EditorChildHolder();
			view = View.inflate(context, R.layout.adapter_tea_editor_test_child_item, null);
			holder.numText = (TextView) view.findViewById(R.id.tv_text_child_num);
			holder.nameText = (TextView) view.findViewById(R.id.tv_test_child_name);
			holder.deleteButton = (Button) view.findViewById(R.id.b_delete_child_test);
			holder.previewButton = (Button) view.findViewById(R.id.b_preview_child_test);
			view.setTag(holder);
		} else {
			holder = (EditorChildHolder) view.getTag();
		}
		// Elements of a group's question list are MyTest.QuestionList objects.
		MyTest.QuestionList questionList = (MyTest.QuestionList) questionGroups.get(groupPosition).getQuestionList().get(childPosition);
		// When ToastUtils.isStringLegal rejects the name, the text is cleared so a recycled row
		// does not show an earlier question's name.
		if (ToastUtils.isStringLegal(questionList.getName())) {
			holder.nameText.setText(questionList.getName() + "");
		} else {
			holder.nameText.setText("");
		}
		// Evaluated left to right, so the int sum happens before concatenation: childPosition 0
		// shows "1", not "01".
		holder.numText.setText(childPosition + 1 + "");
		// The positions captured at bind time are what the activity's showDialog receives to
		// identify the question.
		holder.deleteButton.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				((TeaEditorTestActivity) context).showDialog("确定删除吗？", groupPosition, childPosition);
			}
		});
		holder.previewButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context,TeaPreviewTestActivity.class);
				// The question is looked up again at click time from the captured positions to get
				// its id for the URL.
				intent.putExtra("url", ApiConfig.teacherQuestionDetailUrl+"?id="+app.getCurrentUserId()+"&machineType=phone&questionId="
						+((MyTest.QuestionList) questionGroups.get(groupPosition).getQuestionList().get(childPosition)).getId());
				context.startActivity(intent);
			}
		});
		return view;
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		return questionGroups.get(groupPosition).getQuestionList().size();
	}

	
	@Override
	public Object getGroup(int groupPosition) {
		return questionGroups.get(groupPosition);
	}

	@Override
	public int getGroupCount() {
		return questionGroups.size();
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}
	/**
	 * Caches a group header's arrow, category label and add button.
	 */
	class EditorGroupHolder{
		ImageView icon;
		TextView typeName;
		TextView addButton;
	}
	@Override
	public View getGroupView(final int groupPosition, boolean isExpaned, View view, ViewGroup parent) {
		EditorGroupHolder groupHolder = null;
		if (view == null) {
			groupHolder = new EditorGroupHolder();
			view = View.inflate(context, R.layout.adapter_tea_editor_test_group_item, null);
			groupHolder.icon = (ImageView) view.findViewById(R.id.iv_sanjiao);
			groupHolder.typeName  = (TextView) view.findViewById(R.id.tv_test_type);
			groupHolder.addButton  = (TextView) view.findViewById(R.id.tv_add_test);
			view.setTag(groupHolder);
		} else {
			groupHolder = (EditorGroupHolder) view.getTag();
		}
		MyTest myTest = questionGroups.get(groupPosition);
		groupHolder.typeName.setText(myTest.getName());
		// The arrow image follows the expanded state on each bind, since header views are
		// recycled.
		if (isExpaned) {
			groupHolder.icon.setImageResource(R.drawable.iv_sanjiao_down);
		} else {
			groupHolder.icon.setImageResource(R.drawable.iv_sanjiao_right);
		}
		groupHolder.addButton.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Both counts are read from the activity's fields at click time. Empty text maps
				// to 0, and any other text goes through Integer.parseInt, so it must be a plain
				// integer.
				String singleNum = ((TeaEditorTestActivity)context).et_test_single_num.getText().toString();
				String multiNum = ((TeaEditorTestActivity)context).et_test_more_num.getText().toString();
				Intent intent = new Intent(context,TeaSelectTestBankAcitivty.class);
				intent.putExtra("courseId", courseId);
				if (singleNum.equals("")) {
					intent.putExtra("singleNum",0);
				} else {
					intent.putExtra("singleNum",Integer.parseInt(singleNum));
				}
				if (multiNum.equals("")) {
					intent.putExtra("moreNum",0);
				} else {
					intent.putExtra("moreNum",Integer.parseInt(multiNum));
				}
				// Groups 0 and 1 are always sent as the single and multiple lists, whichever
				// header was tapped. The list needs at least two groups, and each question list
				// must be Serializable for the cast. The result comes back to the activity with
				// request code 0.
				intent.putExtra("singleTest",(Serializable)questionGroups.get(0).getQuestionList());
				intent.putExtra("moreTest",(Serializable)questionGroups.get(1).getQuestionList());
				((TeaEditorTestActivity)context).startActivityForResult(intent, 0);
			}
		});
		return view;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}

	class EditorChildHolder {
		TextView nameText;
		TextView numText;
		Button deleteButton;
		Button previewButton;
	}
}
