/*
 * Shows school tests that match the text in a search box, in a pull-to-refresh list. Each edit and
 * each pull-down calls loadData with false, which resets the page to 0 and sends the current text.
 * A pull-up sends the same text with the stored page. Successful replies go through
 * SchoolTestResponseListener to SchoolTestUpdateTask. That task drops replies whose text no longer
 * matches the box and sets pageIndex and exams. Failures are shown as toasts by the error listener
 * built in loadData.
 */
package com.talsarel.school.teacher.home.test.fragment;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.talsarel.school.R;
import com.talsarel.school.SchoolApplication;
import com.talsarel.school.modules.base.toast.ToastHelper;
import com.talsarel.school.modules.base.view.pullview.PullToRefreshBase;
import com.talsarel.school.modules.base.view.pullview.PullToRefreshListView;
import com.talsarel.school.teacher.entitys.ExamData;
import com.talsarel.school.teacher.exam.request.SubjectPagedRequest;
import com.talsarel.school.teacher.home.test.adapter.SchoolTestAdapter;

import java.util.ArrayList;
import java.util.List;

import org.tbbj.framework.net.ClientSession;
import org.tbbj.framework.net.ControlRunnable;
import org.tbbj.framework.net.IErrorListener;
import org.tbbj.framework.protocol.BaseHttpRequest;
import org.tbbj.framework.protocol.ErrorResponse;

public class TeaSchoolTestView extends LinearLayout {

	private Context context;
	private SchoolApplication app;
	private PullToRefreshListView listView;
	/**
	 * 1 only until the first loadData, which sets it to 0 for a refresh. After that the update
	 * task sets 10 or adds 10.
	 */
	int pageIndex=1;
	/**
	 * Passed to SchoolTestAdapter in init. It is cleared by afterTextChanged and by the update
	 * task, and filled only by the update task.
	 */
	List<ExamData.ExamItem> exams=new ArrayList<ExamData.ExamItem>();
	SchoolTestAdapter adapter;
	/**
	 * Package-visible because SchoolTestUpdateTask reads its current text to spot stale replies.
	 */
	EditText searchInput;
	
	public TeaSchoolTestView(Context context) {
        super(context);
        this.init(context);
	}
	
	private void init(Context context){
		this.context=context;
		this.app = (SchoolApplication) context.getApplicationContext();
		
		LayoutInflater subjectInflater = LayoutInflater.from(context);
		subjectInflater.inflate(R.layout.view_tea_school_test, this, true);

		searchInput=(EditText)findViewById(R.id.et_search);
		
		listView = (PullToRefreshListView)this.findViewById(R.id.listview);
		listView.setMode(PullToRefreshBase.Mode.BOTH);
		// This adapter takes the list first and the context second.
		adapter=new SchoolTestAdapter(exams,context);
		listView.setAdapter(adapter);
		
		listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				refreshData();
				// The request is only queued here, so the indicator closes before the reply
				// arrives.
				listView.onRefreshComplete();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				// Reads the box again, so the next page belongs to the text shown now. The keyword
				// check still drops the reply if the box changes before it arrives.
				loadData(true,searchInput.getText().toString());
				listView.onRefreshComplete();
			}
		});
		
		searchInput.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				
			}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				
			}
			@Override
			public void afterTextChanged(Editable s) {
				// Every edit clears the shown list at once and requests the first page for the new
				// text. No earlier request is cancelled; a response for other text than the box
				// holds when it arrives is dropped.
				exams.clear();
				adapter.notifyDataSetChanged();
				loadData(false,searchInput.getText().toString());
			}
		});
	}
	
	public TeaSchoolTestView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.init(context);
	}
	
	public void refreshData(){
		loadData(false,searchInput.getText().toString());
	}
	
	private void loadData(final boolean isLoadMore, String keyword){
		// 0 here, against 1 in the other two views. The update task then sets 10 after a refresh
		// reply.
		if(!isLoadMore)pageIndex=0;

		// The search request sends the user id, the page, a page size of 10, two empty strings and
		// the keyword. The same keyword goes to the listener for the later match check.
		ClientSession.getInstance().asynGetResponse(new SubjectPagedRequest(app.sUser.getId(), pageIndex, 10, "","",keyword), new SchoolTestResponseListener(this,isLoadMore,keyword),new IErrorListener() {
			@Override
			public void onError(ErrorResponse resultResponse,BaseHttpRequest httpRequest, ControlRunnable controlRunnable) {
				// A null error reply shows nothing.
				if (resultResponse != null)
				{
					// Error type 100005 gets a fixed message. Any other type shows the error
					// description from the reply.
					if (resultResponse.getErrorType() == 100005)
					{
						ToastHelper.getHandlerToastUI(context, "暂无更多测验信息");
					}
					else
					{
						ToastHelper.getHandlerToastUI(context, resultResponse.getErrorDesc());
					}
				}
			}
		});
	}
}
