/*
 * Shows a fixed screen with no data or events: it keeps the attaching activity as its context and
 * inflates fragment_controls, holding no other state.
 */
package com.talsarel.school.teacher.operations.controls;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.talsarel.school.R;

/**   
 * 监控
 */
public class ControlsFragment extends Fragment {

	private Context activity;
	
	@Override
	public void onAttach(Activity context) {
		super.onAttach(context);
		this.activity = context;
	}
	
	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		// With a null root the inflated view is returned unattached, and the XML root's layout
		// params are not resolved against container.
		View view = inflater.inflate(R.layout.fragment_controls, null);
		return view;
	}
}
