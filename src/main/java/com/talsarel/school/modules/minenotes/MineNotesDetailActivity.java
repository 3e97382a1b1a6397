/*
 * Lists one course's notes, taken from the "studentnote" extra, in a pull-to-refresh list backed
 * by the notes field. loadNotes sends a StudentNoteListRequest for 10 notes at pageOffset with a
 * NotesResponseListener that remembers that offset, and NotesListUpdater later applies the page
 * and advances pageOffset. Pulling down reloads from offset 0 and replaces the list, while pulling
 * up appends the next page. A result for request code 0 replaces an edited note in place, and the
 * recorder callbacks reset the adapter's image views.
 */
package com.talsarel.school.modules.minenotes;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.talsarel.school.R;
import com.talsarel.school.entitys.StudentNote;
import com.talsarel.school.h.courselist.StudentNoteListRequest;
import com.talsarel.school.modules.base.recorder.BaseRecordActivity;
import com.talsarel.school.modules.base.view.TitleNavBarView;
import com.talsarel.school.modules.base.view.pullview.PullToRefreshBase;
import com.talsarel.school.modules.base.view.pullview.PullToRefreshListView;
import com.talsarel.school.modules.minenotes.adapter.StudentNoteAdapter2;

import java.util.ArrayList;
import java.util.List;

import org.tbbj.framework.net.ClientSession;

public class MineNotesDetailActivity extends BaseRecordActivity {

	private PullToRefreshListView notesListView;
	
	StudentNoteAdapter2 adapter;
	
	private StudentNote studentNote;
	
	/**
	 * Offset of the next page to request. NotesListUpdater adds 10 after each response sent at this
	 * offset, so it only advances once a page has arrived, and only once for it.
	 */
	int pageOffset = 0;

	/**
	 * The adapter is given this same list, so NotesListUpdater and onActivityResult change it in
	 * place and then call notifyDataSetChanged.
	 */
	List<StudentNote> notes = new ArrayList<StudentNote>();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mine_notes_detail);
		setupViews();
	}
	
	// Loads one page of 10 notes; a fresh load starts again from offset 0
	private void loadNotes(boolean loadMore) {
		if (!loadMore) {
			pageOffset =0;
		}
		// The listener captures the offset at send time. Example: two pull-ups are both sent at
		// 10; the first answer moves pageOffset to 20, and the second, still carrying 10, is
		// dropped by NotesListUpdater.
		NotesResponseListener listener = new NotesResponseListener(
				MineNotesDetailActivity.this, loadMore, pageOffset);

		String pageIndex = pageOffset + "";
		ClientSession.getInstance().asynGetResponse(
				new StudentNoteListRequest(appContext.sUser.getId(), pageIndex, "10",
						studentNote.getCourseId()), listener);

	
	}


	private PullToRefreshBase.OnRefreshListener2<ListView> refreshListener2 = new PullToRefreshBase.OnRefreshListener2<ListView>() {

		@Override
		public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
			loadNotes(false);
			// Message 0 is queued, so the handler calls onRefreshComplete after this callback
			// returns, which is right after the request is sent and not when the page arrives.
			handler.sendEmptyMessage(0);
		}

		@Override
		public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
			loadNotes(true);
			handler.sendEmptyMessage(0);
		}

	};

	private Handler handler = new Handler(new Handler.Callback() {
		public boolean handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				notesListView.onRefreshComplete();
				break;

			default:
				break;
			}
			return false;
		}
	});

	private void setupViews() {
		// studentNote must be read before loadNotes runs, because every request uses its course
		// id.
		studentNote = (StudentNote) getIntent().getSerializableExtra("studentnote");
		
		TextView classTextView = (TextView) findViewById(R.id.classTextView);
		classTextView.setText(studentNote.getCourseName());
		
		notesListView = (PullToRefreshListView) findViewById(R.id.listView);
		ListView mRefreshableView = notesListView.getRefreshableView();
		mRefreshableView.setDividerHeight(10);
		mRefreshableView.setDivider(null);
		// BOTH allows pulling from either end, which reaches onPullDownToRefresh and
		// onPullUpToRefresh respectively.
		notesListView.setMode(PullToRefreshBase.Mode.BOTH);

		adapter = new StudentNoteAdapter2(context, notes,mRecorder);
		notesListView.setAdapter(adapter);
		loadNotes(false);

		setupListeners();


		setupTitleBar();
	}


	private void setupListeners() {
		notesListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

			}
		});
		notesListView.setOnRefreshListener(refreshListener2);

	}

	private void setupTitleBar() {
		TitleNavBarView titleNavBarView = (TitleNavBarView) findViewById(R.id.titleNavBarView);
		titleNavBarView.setMessage("我的笔记");
		titleNavBarView.setCancelButton("", -1,
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						finish();
					}
				});
		titleNavBarView.setOkButtonVisibility(View.INVISIBLE);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Expects a "position" index into notes together with the updated note. Removing and then
		// re-adding at the same index replaces that entry, so position must lie within the list.
		if (requestCode == 0) {
			if (resultCode == RESULT_OK) {
				if (data != null) {
					int position = data.getIntExtra("position", -1);
					StudentNote studentNote = (StudentNote) data
							.getSerializableExtra("studentnote");
					if (studentNote != null && -1 != position) {
						notes.remove(position);
						notes.add(position, studentNote);
						adapter.notifyDataSetChanged();
					}
				}
			}
		}
	}

	@Override
	public void onError(int i) {
		super.onError(i);
		Log.e("MineNoteDetail", "onError");
		// Recorder failure and completion both reset the adapter's image views in the same way.
		adapter.resetImageView();
	}

	@Override
	public void onCompletion() {
		super.onCompletion();
		Log.e("MineNoteDetail", "onCompletion");
		adapter.resetImageView();
	}
}
