/*
 * Supplies already-built LoveCourseChildView pages to a ViewFlow. Its page list can later be
 * swapped out through setNotifyDataSetChanged.
 */
package com.talsarel.school.modules.course.adapter;

import com.talsarel.school.modules.course.item.LoveCourseChildView;
import com.talsarel.school.modules.base.view.viewflow.adapter.ViewFlowAdapter;

import java.util.List;

/**
 * 爱生选课的ViewFlow适配器: 每页是一个已建好的LoveCourseChildView
 */
public class LoveCoursePagerAdapter extends ViewFlowAdapter {

	public LoveCoursePagerAdapter(List<LoveCourseChildView> views) {
		super(views);
	}

	/**
	 * 换上新的页面并刷新
	 */
	public void setNotifyDataSetChanged(List<LoveCourseChildView> views) {
		// All of the replacing and redrawing is left to setViews in the base adapter.
		setViews(views);
	}
}
