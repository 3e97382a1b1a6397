/*
 * Shows the SubSubject entries passed in the "subjects" intent extra as a grid of names and
 * returns the tapped entry to the caller. The entry whose code equals the "currentCourseCode"
 * extra is highlighted. onCreate reads both extras before initView, because the adapter and the
 * click listener read them. Tapping the current entry finishes with RESULT_CANCELED; tapping any
 * other returns RESULT_OK with the entry under "subject".
 */
package com.talsarel.school.teacher.home.resource;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.TextView;

import com.talsarel.school.R;
import com.talsarel.school.util.ToastUtils;
import com.talsarel.school.modules.base.BaseActivity;
import com.talsarel.school.modules.base.view.EditTextClearView;
import com.talsarel.school.modules.base.view.TitleNavBarView;
import com.talsarel.school.teacher.entitys.SubjectDict;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 专业/课程
 */
public class SearchCourseActivity extends BaseActivity {
	private View tagView;
	private GridView courseGrid;
	private List<SubjectDict.SubSubject> subjects = new ArrayList<SubjectDict.SubSubject>();
	private CourseAdapter courseAdapter;
	private EditTextClearView searchInput;
	private String currentCourseCode;

	@SuppressWarnings("unchecked")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_search_major);

		// If the caller passed no code this is null; equals then never matches, so no entry is
		// highlighted and every tap returns RESULT_OK.
		currentCourseCode = getIntent().getStringExtra("currentCourseCode");

		// Replaces the empty list set at the field. The extra can be null, which initView checks.
		subjects = (List<SubjectDict.SubSubject>) getIntent().getSerializableExtra("subjects");
		initView();

	}

	private void setupTitleBar() {
		TitleNavBarView titleNabBar = (TitleNavBarView) findViewById(R.id.titleNavBarView);
		titleNabBar.setMessage("选择课程");
		titleNabBar
				.setCancelButton("", -1, new View.OnClickListener() {

					public void onClick(View v) {
						// Finishing without setResult gives the caller RESULT_CANCELED.
						finish();
					}
				});
		titleNabBar.setOkButtonVisibility(View.INVISIBLE);
	}

	private void initView() {
		setupTitleBar();
		tagView = findViewById(R.id.tv_tag);
		searchInput = (EditTextClearView) findViewById(R.id.mEditTextClearView);
		// The listener only toggles tagView's visibility; typing does not filter the grid.
		searchInput.setOnContent(new EditTextClearView.ContentListener() {

			@Override
			public void onContent(boolean isHaveContent) {
				if (isHaveContent) {
					tagView.setVisibility(View.VISIBLE);
				} else {
					tagView.setVisibility(View.INVISIBLE);
				}
			}
		});

		courseGrid = (GridView) findViewById(R.id.mGridView);
		// With no subjects no adapter is set, so the grid stays empty and its item listener cannot
		// fire.
		if (subjects == null || subjects.size() == 0) {
			ToastUtils.showCustomTextToast(context, "暂无课程数据");
		} else {
			courseAdapter = new CourseAdapter();
			courseGrid.setAdapter(courseAdapter);
		}
		courseGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// 是同一个 直接finish返回；
				if (subjects.get(position).getSubCode()
						.equals(currentCourseCode)) {
					setResult(RESULT_CANCELED);
				} else {
					Intent intent = new Intent();
					// The entry is cast to Serializable to fit the extra, and the caller reads it
					// back under "subject".
					intent.putExtra("subject", (Serializable) subjects.get(position));
					setResult(RESULT_OK, intent);
				}
				finish();
			}
		});
	}

	class CourseAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return subjects.size();
		}

		@Override
		public Object getItem(int position) {
			return subjects.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Recycled views are reused. Text and colour are both set below, so a reused view
			// never keeps another row's highlight.
			if (convertView == null) {
				convertView = View.inflate(context,
						R.layout.adapter_search_major_item, null);
			}
			TextView item = (TextView) convertView.findViewById(R.id.tv_item);
			item.setText(subjects.get(position).getSubName());
			// This is the same comparison as the click listener, so the highlighted entry is the
			// one whose tap cancels.
			if (subjects.get(position).getSubCode().equals(currentCourseCode)) {
				item.setTextColor(context.getResources().getColor(
						R.color.text_color_green_45B035));
			} else {
				item.setTextColor(context.getResources().getColor(
						R.color.text_color_grey));
			}
			return convertView;
		}

	}

}
