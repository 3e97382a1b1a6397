/*
 * Shows a fixed menu of category names and opens TeacherCompetitionActivity for the tapped row.
 * The menu is chosen by the title extra the caller passes. initView reads the "str" and "type"
 * extras, and it runs before setupTitleBar because the title bar shows that same title. The chosen
 * string array feeds the adapter and is indexed again on click, so each row position matches an
 * array index.
 */
package com.talsarel.school.modules.find;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.talsarel.school.R;
import com.talsarel.school.modules.base.BaseActivity;
import com.talsarel.school.modules.base.view.TitleNavBarView;
import com.talsarel.school.modules.base.view.pullview.PullToRefreshBase;
import com.talsarel.school.modules.base.view.pullview.PullToRefreshListView;

public class TeacherActivity extends BaseActivity{
	
	private String title;	
	private String type;

	private PullToRefreshListView listView;
	private TeacherNameAdapter adapter;	
	
	/**
	 * Six row labels. The click handler sends each row's zero-based index as the category.
	 */
	private String[] teacherNames = new String[]{"全部教学名师", "万人计划教学名师", "国家级教学名师", "中医药高等学校教学名师", "北京市教学名师", "首届青年教学名师"};
	/**
	 * Three row labels. The click handler sends each row's index plus one as the category.
	 */
	private String[] competitionCategories = new String[]{"临床组", "校本部组", "总决赛"};
	
	private void setupTitleBar() {
		TitleNavBarView titleNavBarView = (TitleNavBarView) this.findViewById(R.id.titleNavBarView);
		titleNavBarView.setMessage(title);	
		titleNavBarView.setCancelButton("", -1, new View.OnClickListener() {
			@Override
			public void onClick(View paramView) {
				TeacherActivity.this.finish();
			}
		});
		titleNavBarView.setOkButtonVisibility(View.GONE);
	}
	
	private void initView() {
		listView = (PullToRefreshListView) this.findViewById(R.id.listview);
		listView.setMode(PullToRefreshBase.Mode.DISABLED);
		
		// The title extra decides both which labels are listed and how the category is numbered
		// later on click.
		title = this.getIntent().getStringExtra("str");
		type = this.getIntent().getStringExtra("type");
		
		if (title.equals("名师课堂")) {	
			adapter = new TeacherNameAdapter(teacherNames);
		} else if (title.equals("老师讲课比赛")) {
			adapter = new TeacherNameAdapter(competitionCategories);
		}
		listView.setAdapter(adapter);	
		
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				Intent intent = new Intent(context, TeacherCompetitionActivity.class);
				
				intent.putExtra("type", type);
				// The two branches number categories differently. Tapping the second row sends "1"
				// for the teacher list but "2" for the competition list.
				if (title.equals("名师课堂")) {					
					intent.putExtra("name", teacherNames[position]);
					intent.putExtra("category",position +"");
				} else if (title.equals("老师讲课比赛")) {
					intent.putExtra("name", competitionCategories[position]);
					intent.putExtra("category",(position+1) +"");
				}
				startActivity(intent);
			}
		});
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_teacher);
		
		// initView must run first because it loads title, which setupTitleBar then displays.
		initView();
		setupTitleBar();
	}
	
	/**
	 * Adapter over a fixed label array. Each row is a newly inflated teacher_item view whose
	 * tv_name shows names[position], so row count and positions follow the array exactly.
	 */
	class TeacherNameAdapter extends BaseAdapter
	{
		private String[] names;
		
		public TeacherNameAdapter(String[] names)
		{
			this.names = names;
		}

		@Override
		public int getCount() {
			return names.length;
		}

		@Override
		public Object getItem(int paramInt) {
			return null;
		}

		@Override
		public long getItemId(int paramInt) {
			return 0;
		}

		@Override
		public View getView(int position, View paramView, ViewGroup paramViewGroup) {
			
			View view  = View.inflate(context, R.layout.teacher_item,  null);
			TextView tv = (TextView) view.findViewById(R.id.tv_name);
			tv.setText(this.names[position]);
			return view;
		}
	}
}
