/*
 * Lists the study rooms available to the current user. onCreate sets the layout, and init finds
 * the list view, sends a ClassRoomInfoRequest and sets up the title bar. The response listener
 * refills the shared rooms list and shows a toast when it is empty. It then posts a Runnable
 * through MainThreadHandler that builds a new StudyRoomAdapter over that list and attaches it to
 * the list view.
 */
package com.talsarel.school.modules.classroom;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ListView;

import com.talsarel.school.R;
import com.talsarel.school.entitys.GetClassRoomInfo;
import com.talsarel.school.modules.base.BaseFragmentActivity;
import com.talsarel.school.modules.base.mainthread.MainThreadHandler;
import com.talsarel.school.modules.base.toast.ToastHelper;
import com.talsarel.school.modules.base.view.TitleNavBarView;
import com.talsarel.school.modules.classroom.adapter.StudyRoomAdapter;
import com.talsarel.school.request.ClassRoomInfoRequest;
import com.talsarel.school.net.response.PagedListResponse;

import java.util.ArrayList;
import java.util.List;

import org.tbbj.framework.net.ClientSession;
import org.tbbj.framework.net.ControlRunnable;
import org.tbbj.framework.net.IResponseListener;
import org.tbbj.framework.protocol.BaseHttpRequest;
import org.tbbj.framework.protocol.BaseHttpResponse;

public class FindStudyRoom1FragmentActivity extends BaseFragmentActivity {

	private ListView listView;
	/**
	 * Filled only by the response listener; a new adapter is built over this same list after each
	 * response.
	 */
	private List<GetClassRoomInfo> rooms = new ArrayList<GetClassRoomInfo>();
	private StudyRoomAdapter adapter;

	@SuppressWarnings("unchecked")
	private void loadRooms() {
		ClassRoomInfoRequest request = new ClassRoomInfoRequest(
				schoolApplication.sUser.getId());
		IResponseListener listener = new IResponseListener() {

			@Override
			public void onResponse(BaseHttpResponse response,
					BaseHttpRequest request, ControlRunnable controlRunnable) {

				// Clearing before addAll keeps a repeated load from piling on top of earlier
				// results.
				rooms.clear();
				rooms.addAll(((PagedListResponse) response).items);
				// An empty result still reaches the adapter setup below, so the list is shown
				// empty with the toast.
				if(rooms.size()==0){
					ToastHelper.getHandlerToastUI(mContext, "该时间段内没有可用的自习室");
				}
				// Building the adapter and calling setAdapter are handed to
				// MainThreadHandler.getHandlerPostUI instead of being done inside the network
				// callback.
				MainThreadHandler.getHandlerPostUI(new Runnable() {

					@Override
					public void run() {
						Log.d("log", rooms.toString());
						adapter = new StudyRoomAdapter(
								FindStudyRoom1FragmentActivity.this, rooms);
						listView.setAdapter(adapter);
					}
				});

			}
		};

		ClientSession.getInstance().asynGetResponse(request, listener);
	}
	
	private void initTitleBar(){
		TitleNavBarView titleNavBarView = (TitleNavBarView) this.findViewById(R.id.titleNavBarView);
		titleNavBarView.setMessage(this.getResString(R.string.StudyArea));
		titleNavBarView.setCancelButton("", -1, new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	
	private void init(){
		// listView must be assigned before loadRooms, because the posted Runnable uses it when the
		// reply comes.
		listView = (ListView) this.findViewById(R.id.mListView);
		loadRooms();
		initTitleBar();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.findstudyroom1fragmentactivity);
		
		init();
	}
	
}
