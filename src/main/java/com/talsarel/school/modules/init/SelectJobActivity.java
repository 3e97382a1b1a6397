/*
 * Lists the Dict entries passed in the "Dicts" extra. It returns the tapped one to the caller as
 * the "Dict" extra with RESULT_OK, then closes.
 */
package com.talsarel.school.modules.init;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.talsarel.school.R;
import com.talsarel.school.entitys.Dict;
import com.talsarel.school.modules.base.BaseActivity;
import com.talsarel.school.modules.base.view.TitleNavBarView;
import com.talsarel.school.modules.init.adapter.DictAdapter;

import java.util.List;

public class SelectJobActivity extends BaseActivity {

	private ListView listView;
	private DictAdapter adapter;
	private List<Dict> dicts;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_select_job);

		initList();
	}

	private void initList() {
		// Unchecked cast, so the caller must put a serializable List of Dict under this key.
		dicts = (List<Dict>) getIntent().getSerializableExtra("Dicts");

		listView = (ListView) findViewById(R.id.listView);
		adapter = new DictAdapter(context, dicts);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// getItem maps the tapped row position back to its Dict in the adapter's list.
				Dict dict = (Dict) adapter.getItem(position);
				Intent intent = new Intent();
				intent.putExtra("Dict", dict);
				setResult(RESULT_OK, intent);
				finish();
			}

		});

		initTitleBar();
	}

	private void initTitleBar() {
		TitleNavBarView navBarView = (TitleNavBarView) findViewById(R.id.titleNavBarView);
		navBarView.setMessage("选择职业");
		// Back finishes without calling setResult, so the caller receives the default
		// RESULT_CANCELED and no data.
		navBarView.setCancelButton("", -1, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// INVISIBLE hides the OK button but keeps its space in the bar's layout.
		navBarView.setOkButtonVisibility(View.INVISIBLE);
	}
}
