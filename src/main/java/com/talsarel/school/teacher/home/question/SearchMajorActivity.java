/*
 * Lets the user pick a subject from a grid and returns the choice to the caller. onCreate reads
 * the current code from the intent, starts loadMajors, which refills the application-wide
 * schoolApplication.majorList, then builds the grid adapter over that same list. The response
 * callback never touches majorAdapter directly; it only posts a runnable that notifies it. Picking
 * the entry whose code matches the current one returns RESULT_CANCELED, any other returns
 * RESULT_OK with the Dict under "dict".
 */
package com.talsarel.school.teacher.home.question;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.talsarel.school.R;
import com.talsarel.school.entitys.Dict;
import com.talsarel.school.net.response.PagedListResponse;
import com.talsarel.school.net.socket.DictRequest;
import com.talsarel.school.modules.base.BaseActivity;
import com.talsarel.school.modules.base.mainthread.MainThreadHandler;
import com.talsarel.school.modules.base.view.EditTextClearView;
import com.talsarel.school.modules.base.view.TitleNavBarView;
import com.talsarel.school.teacher.home.question.adapter.DictListAdapter;

import org.tbbj.framework.net.ClientSession;
import org.tbbj.framework.net.ControlRunnable;
import org.tbbj.framework.net.IResponseListener;
import org.tbbj.framework.protocol.BaseHttpRequest;
import org.tbbj.framework.protocol.BaseHttpResponse;

public class SearchMajorActivity extends BaseActivity {

	private GridView gridView;
	private EditTextClearView searchEditText;
	private DictListAdapter majorAdapter;
	private View tagView;
	/**
	 * Code of the subject the caller already has; when the extra is absent it is null, no entry
	 * matches, and every pick returns RESULT_OK.
	 */
	private String currentCode;

	private void loadMajors()  {
		// Asks for the dictionary named priSubject; each returned item is cast to Dict.
		DictRequest dictRequest = new DictRequest("priSubject");
		
		IResponseListener responseListener = new IResponseListener() {
			@Override
			public void onResponse(final BaseHttpResponse response, BaseHttpRequest request, ControlRunnable runnable) {
				final PagedListResponse pagedListResponse = (PagedListResponse)response;
				
				schoolApplication.majorList.clear();
				
				if ((pagedListResponse.items != null) && (pagedListResponse.items.size() > 0)) {
					for(Object obj:pagedListResponse.items) {
						schoolApplication.majorList.add((Dict)obj);
					}
				}
				// majorAdapter wraps this same shared list, so a notify on the main thread is
				// enough to show the new entries, or none after an empty answer.
				MainThreadHandler.getHandlerPostUI(new Runnable() {
					@Override
					public void run() {
						majorAdapter.notifyDataSetChanged();
					}
				});
			}
		};
		ClientSession.getInstance().asynGetResponse(dictRequest,responseListener);
	}
	
	private void initData() {
		loadMajors();
	}
	
	private void initView() {
		initTitleBar();
		
		tagView = findViewById(R.id.tv_tag);
		searchEditText = (EditTextClearView) findViewById(R.id.mEditTextClearView);
		searchEditText.setOnContent(new EditTextClearView.ContentListener() {
			@Override
			public void onContent(boolean isContent) {
				// The tag view shows only while the search field has text; INVISIBLE keeps its
				// layout space, so the grid does not move.
				if (isContent) {
					tagView.setVisibility(View.VISIBLE);
				} else {
					tagView.setVisibility(View.INVISIBLE);
				}
			}
		});

		gridView = (GridView) findViewById(R.id.mGridView);
		// Without a majorList no adapter is set and the grid stays empty.
		if (schoolApplication.majorList != null) {
			majorAdapter = new DictListAdapter(this,schoolApplication.majorList,currentCode);
			gridView.setAdapter(majorAdapter);
		}
		
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Choosing the subject already in use reports RESULT_CANCELED so the caller keeps
				// its value; either branch closes the screen.
				if (schoolApplication.majorList.get(position).getDictCode().equals(currentCode)) {
					setResult(RESULT_CANCELED);
				} else {
					Intent intent = new Intent();
					intent.putExtra("dict", schoolApplication.majorList.get(position));
					setResult(RESULT_OK, intent);
				}
				finish();
			}
		});
	}
	
	private void initTitleBar() {
		TitleNavBarView titleNavBarView = (TitleNavBarView) findViewById(R.id.titleNavBarView);
		titleNavBarView.setMessage("选择学科");
		titleNavBarView.setCancelButton("", -1,new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		titleNavBarView.setOkButtonVisibility(View.INVISIBLE);
	}
	
 	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_search_major);
		
		// Read before initView because the adapter and the click listener compare entries against
		// it.
		currentCode = getIntent().getStringExtra("currentPriCode");
		
		initData();
		initView();
	}
}
