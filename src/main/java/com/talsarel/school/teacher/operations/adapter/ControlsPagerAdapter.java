/*
 * ViewFlow adapter over a list of already built ControlsChildView pages; ViewFlowAdapter does all
 * the work with the list it is given.
 */
package com.talsarel.school.teacher.operations.adapter;

import com.talsarel.school.teacher.operations.controls.activity.ControlsChildView;
import com.talsarel.school.modules.base.view.viewflow.adapter.ViewFlowAdapter;

import java.util.List;

/**
 * 设备管控的ViewFlow适配器: 每页是一个已建好的ControlsChildView, 列表由调用方持有和刷新
 */
public class ControlsPagerAdapter extends ViewFlowAdapter {

	public ControlsPagerAdapter(List<ControlsChildView> views) {
		super(views);
	}
}
