package com.talsarel.school.teacher.home.question.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.talsarel.school.R;
import com.talsarel.school.teacher.entitys.MyTest;
import com.talsarel.school.teacher.entitys.Question;
import com.talsarel.school.util.ToastUtils;

import java.util.List;

public class ExpandableTestAdapter extends BaseExpandableListAdapter {
	private Context context;
	private List<Question> groups = null;
	private List<MyTest> tests = null;

	/**
	 * A non-List argument fails here with ClassCastException. A List holding other types fails
	 * only later, when an element is read as a Question.
	 */
	public ExpandableTestAdapter(Context context, Object objects) {

		this.context = context;
		this.groups = ((List<Question>) objects);
	}

	// 定义返回组中每个子元素（child）的对象,参数是子元素的位置
	public Object getChild(int groupPosition, int childPosition) {
		// Indexes the group's questionList array directly, so a childPosition past its length
		// throws ArrayIndexOutOfBoundsException.
		return groups.get(groupPosition).questionList[childPosition];
	}

	// 定义返回组中每个子元素的id,参数是子元素的位置
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	/**
	 * Zero means the expandable list never calls getChild or getChildView for this group.
	 */
	public int getChildrenCount(int groupPosition) {

		return 0;
	}

	// 得到子项显示的视图
	public View getChildView(int groupPosition, int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = View.inflate(context,
					R.layout.adapter_my_question_test_child, null);
		}
		// 需要显示的内容，根据子项的位置得到
		Question.QuestionItem questionItem = groups.get(groupPosition).questionList[childPosition];

		ImageView leftImageView = (ImageView) convertView
				.findViewById(R.id.childLeftImageView);
		TextView nameTextView = (TextView) convertView
				.findViewById(R.id.childNameTextView);

		// 设置文字
		nameTextView.setText(questionItem.getName());

		return convertView;
	}

	// 定义组对应的对象
	public Object getGroup(int groupPosition) {
		return groups.get(groupPosition);
	}

	public int getGroupCount() {
		return groups.size();
	}

	// 定义组对应的视图id
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	public View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = View
					.inflate(context,
							R.layout.adapter_my_question_test_group, null);
		}
		Question question = groups.get(groupPosition);
		ImageView leftImageView = (ImageView) convertView
				.findViewById(R.id.leftImageView);
		ImageView rightImageView = (ImageView) convertView
				.findViewById(R.id.rightImageView);
		TextView groupNameTextView = (TextView) convertView
				.findViewById(R.id.groupNameTextView);
		TextView courseFzNumTextView = (TextView) convertView
				.findViewById(R.id.tv_courseFzNum);
		// A group named "Unit 1" with 12 questions reads "Unit 1   [共12道]", with three spaces
		// before the bracket.
		groupNameTextView.setText(question.getName()+"   [共"+question.getQuestionNum()+"道]");
		// A course number exactly 32 characters long is hidden, and any other legal value is shown
		// with its label. When isStringLegal fails, the course number is hidden.
		if (ToastUtils.isStringLegal(question.getCourseFzNum())) {
			if (question.getCourseFzNum().length()==32) {
				courseFzNumTextView.setVisibility(View.GONE);
			} else {
				courseFzNumTextView.setVisibility(View.VISIBLE);
				courseFzNumTextView.setText("课程号："+question.getCourseFzNum());
			}
		} else {
			courseFzNumTextView.setVisibility(View.GONE);
		}

		return convertView;
	}

	// 组中的子项是否对用户可选择的，true为可选择的
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}

	public boolean hasStableIds() {
		return false;
	}
}
