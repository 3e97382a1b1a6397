/*
 * Shows the subject entries passed in by the caller as a grid and returns the one the user taps.
 * onCreate reads the current selection and the list from the launching intent before building the
 * views, because both the adapter and the click listener read those fields. Tapping the entry
 * whose name equals currentPriCode returns RESULT_CANCELED. Tapping any other entry returns
 * RESULT_OK with its name and code. Either way the activity finishes. The adapter colours the
 * matching entry green and all others grey, and the search box only toggles tagView's visibility.
 */
package com.talsarel.school.modules.course.item;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.TextView;

import com.talsarel.school.R;
import com.talsarel.school.entitys.LoveCourseInfo;
import com.talsarel.school.modules.base.BaseActivity;
import com.talsarel.school.modules.base.view.EditTextClearView;
import com.talsarel.school.modules.base.view.TitleNavBarView;

import java.util.List;

/**
 * 爱生选课 全局 页面（一级页面）
 */
public class LoveCourseAllFirstActivity extends BaseActivity {
	private EditTextClearView searchView;
	private GridView gridView;
	private View tagView;
	private CourseItemAdapter itemAdapter;
	private List<LoveCourseInfo> courseInfos;
	/**
	 * Compared with each entry's item name, not its code, both for highlighting and for choosing
	 * the result. When the caller sends no extra it is null, and String.equals(null) is false, so
	 * no entry matches.
	 */
	private String currentPriCode; 

	/**
	 * 初始化Title标题栏
	 */
	private void initTitleBar() {
		TitleNavBarView titleNavBarView = (TitleNavBarView) findViewById(R.id.titleNavBarView);
		titleNavBarView.setMessage("学科");
		titleNavBarView.setCancelButton("", -1,
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						finish();
					}
				});
		titleNavBarView.setOkButtonVisibility(View.INVISIBLE);
	}

	/**
	 * 
	 * 初始化控件
	 */
	private void initView() {
		initTitleBar();// 初始化TitleBar
		tagView = (View) findViewById(R.id.tv_tag);
		searchView = (EditTextClearView) findViewById(R.id.mEditTextClearView);
		// The boolean reported by EditTextClearView alone decides whether the tag shows. INVISIBLE
		// keeps the tag's layout space, so the grid does not shift when the text changes.
		searchView.setOnContent(new EditTextClearView.ContentListener() {
			@Override
			public void onContent(boolean change) {
				if (change) {
					tagView.setVisibility(View.VISIBLE);
				} else {
					tagView.setVisibility(View.INVISIBLE);
				}
			}
		});
		gridView = (GridView) findViewById(R.id.mGridView);
		// The adapter holds the same list instance as courseInfos, so a grid position indexes
		// courseInfos directly in the click listener.
		itemAdapter = new CourseItemAdapter(this, courseInfos);
		gridView.setAdapter(itemAdapter);
		
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Picking the entry already selected returns RESULT_CANCELED and no data, so the
				// caller can skip reloading. For example, with currentPriCode "数学", tapping "数学"
				// cancels, while tapping any other name returns that name and code.
				if (courseInfos.get(position).getItemName().equals(currentPriCode)) {
					setResult(RESULT_CANCELED);
				} else {
					Intent result = new Intent();
					result.putExtra("itemname", courseInfos.get(position).getItemName());
					result.putExtra("itemcode", courseInfos.get(position).getItemCode());
					setResult(RESULT_OK, result);
				}
				// Runs in both branches, so every tap closes the page after its result is set.
				finish();
			}
		});
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_search_major);
		currentPriCode = getIntent().getStringExtra("currentPriCode");
		// The cast is unchecked. The list must be non-null, because the adapter's getCount calls
		// size() on it as soon as the grid asks for rows.
		courseInfos = (List<LoveCourseInfo>) getIntent().getSerializableExtra("firstList");
		initView();
	}

	/**
	 * Non-static inner class so getView can read the activity's currentPriCode.
	 */
	class CourseItemAdapter extends BaseAdapter {
		private Context context;
		private List<LoveCourseInfo> items;

		public CourseItemAdapter(Context context, List<LoveCourseInfo> items) {
			this.context = context;
			this.items = items;
		}

		@Override
		public int getCount() {
			return items.size();
		}

		@Override
		public Object getItem(int position) {
			return items.get(position);
		}

		@Override
		public long getItemId(int position) {
			// The id is just the position, which is the value the click listener receives as id.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			LoveCourseInfo item = items.get(position);
			// Rows are recycled through convertView. Each call therefore sets both the text and
			// the colour, since a reused row still carries the previous item's colour.
			if (convertView == null) {
				convertView = View.inflate(context, R.layout.adapter_search_major_item, null);
			}
			TextView tv_item = (TextView) convertView.findViewById(R.id.tv_item);
			tv_item.setText(item.getItemName());
			if (item.getItemName().equals(currentPriCode)) {//当前选中的Item
				tv_item.setTextColor(context.getResources().getColor(R.color.text_color_green_45B035));
			} else {
				tv_item.setTextColor(context.getResources().getColor(R.color.text_color_grey));
			}
			return convertView;
		}

	}
}
