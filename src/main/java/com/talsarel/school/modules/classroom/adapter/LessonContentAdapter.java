/*
 * Holds a fixed array of page views that are already built, for a ViewFlow; it adds nothing beyond
 * its constructor.
 */
package com.talsarel.school.modules.classroom.adapter;

import android.view.View;

import com.talsarel.school.modules.base.view.viewflow.adapter.ViewFlowAdapter;

/**
 * 课表/课程详情的ViewFlow适配器: 每页是一个已建好的View(SyllabusView、LessonContentView等)
 */
public class LessonContentAdapter extends ViewFlowAdapter {

	public LessonContentAdapter(View[] views) {
		super(null, views);
	}
}
