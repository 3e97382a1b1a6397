/*
 * ViewFlow adapter over a list of already built Tab3ChildView pages; all of its behaviour comes
 * from ViewFlowAdapter, which receives the list as passed in.
 */
package com.talsarel.school.teacher.home.question.adapter;

import com.talsarel.school.teacher.home.question.fragment.Tab3ChildView;
import com.talsarel.school.modules.base.view.viewflow.adapter.ViewFlowAdapter;

import java.util.List;

/**
 * 学校题库的ViewFlow适配器: 每页是一个已建好的Tab3ChildView(一个科目)
 */
public class QuestionFlowAdapter extends ViewFlowAdapter {

	public QuestionFlowAdapter(List<Tab3ChildView> views) {
		super(views);
	}
}
