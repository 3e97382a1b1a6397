/*
 * Shows a friend's homepage: their notes, paged 10 at a time through StudentNoteListByUserRequest,
 * and their profile, fetched through UserLookupRequest into friendList for the adapter. initData
 * reads the extras first because the adapter receives flag, requestMsgId and friendMessage when it
 * is built, and then it starts both requests, whose answers can arrive in either order. The
 * friend's note setting and the flag decide whether the no-permission overlay covers the list.
 * processMessage answers a friend request and, on acceptance, rewrites the stored message and chat
 * records and finishes with RESULT_OK.
 */
package com.talsarel.school.modules.minenotes;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.talsarel.school.R;
import com.talsarel.school.database.ChatFriendDbHelper;
import com.talsarel.school.database.FriendMessageDbHelper;
import com.talsarel.school.entitys.StudentNote;
import com.talsarel.school.entitys.User;
import com.talsarel.school.h.account.UserLookupRequest;
import com.talsarel.school.h.courselist.StudentNoteListByUserRequest;
import com.talsarel.school.modules.base.mainthread.MainThreadHandler;
import com.talsarel.school.modules.base.recorder.BaseRecordActivity;
import com.talsarel.school.modules.base.view.pullview.PullToRefreshBase;
import com.talsarel.school.modules.base.view.pullview.PullToRefreshListView;
import com.talsarel.school.modules.base.view.resize.ResizeLayout;
import com.talsarel.school.modules.minenotes.adapter.StudentNoteAdapter;
import com.talsarel.school.net.response.ObjectResponse;
import com.talsarel.school.net.socket.ProcessStatusRequest;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.tbbj.framework.net.ClientSession;
import org.tbbj.framework.net.ControlRunnable;
import org.tbbj.framework.net.IResponseListener;
import org.tbbj.framework.protocol.BaseHttpRequest;
import org.tbbj.framework.protocol.BaseHttpResponse;

public class StudentHomepageActivity extends BaseRecordActivity  {

    private PullToRefreshListView notesListView;
	private ViewGroup noPermissionsLayout;
	private TextView noPermissionsTextView;
	private ResizeLayout resizeLayout;
	private ViewGroup bottomBar;
	
	StudentNoteAdapter adapter;
	
	/**
	 * Defaults to 3 when the "flag" extra is absent, and 3 keeps the no-permission overlay hidden
	 * even when noteAuth is 0.
	 */
	private int flag = 3;
	
	/**
	 * A fresh load resets this to 0, and HomepageListUpdater moves it on by 10 each time a page
	 * arrives.
	 */
	int pageOffset = 0;
	
	private User friend;
	
	/**
	 * loadFriendInfo clears this list and adds the looked-up user, so right after a response it
	 * holds that one user.
	 */
	private List<User> friendList = new ArrayList<User>();
	
	List<StudentNote> notes = new ArrayList<StudentNote>();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_homepage);
		initData();
	
	}
	private String requestMsgId;
	private com.talsarel.school.entitys.Message friendMessage;

	private void initData(){
		flag = getIntent().getIntExtra("flag", 3);
		friend = (User) getIntent().getSerializableExtra("user");
		
		// Both extras are optional; when absent, the fields stay null and reach the adapter as
		// null.
		if(getDataFromIntent("reqMsgId")!=null){
			requestMsgId = (String) getDataFromIntent("reqMsgId");
		}
		if(getDataFromIntent("message")!=null){
			friendMessage = (com.talsarel.school.entitys.Message) getDataFromIntent("message");
		}
		noPermissionsLayout = (ViewGroup) findViewById(R.id.noPermissionsLayout);
		noPermissionsLayout.setVisibility(View.GONE);
		noPermissionsTextView = (TextView) findViewById(R.id.noPermissionsTextView);
		noPermissionsTextView.setText("该好友没有公开笔记");
		
		resizeLayout = (ResizeLayout) findViewById(R.id.resizeLayout);
		bottomBar = (ViewGroup) findViewById(R.id.rl_bottom);
		bottomBar.setVisibility(View.GONE);
		
		notesListView = (PullToRefreshListView) findViewById(R.id.listView);
		ListView mRefreshableView = notesListView.getRefreshableView();
		mRefreshableView.setDividerHeight(10);
		mRefreshableView.setDivider(null);
		notesListView.setMode(PullToRefreshBase.Mode.BOTH);

		// The adapter holds the notes and friendList instances, which the responses fill later
		// before calling notifyDataSetChanged.
		adapter = new StudentNoteAdapter(context, notes, friendList,flag,requestMsgId,friendMessage,this,mRecorder);
		notesListView.setAdapter(adapter);
		
		setupListeners();
		setupCancelButton();
		
		loadNotes(false);
        loadFriendInfo();
	}
	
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

	private void setupListeners() {
		
		notesListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// position 0 is the header row
				if (position == 0) {
					return;
				}
				Intent intent = new Intent(context, MineNotesDetailActivity.class);
				// Example: tapping row 3 opens the detail screen for notes.get(2).
				intent.putExtra("studentnote", (Serializable) notes.get(position - 1));
				startActivity(intent);

			}
		});
		notesListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				loadNotes(false);
				// Pulling down replaces the list from offset 0 and pulling up appends the next
				// page. Message 0 closes the pull indicator once this callback returns, which is
				// before the page arrives.
				handler.sendEmptyMessage(0);
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				loadNotes(true);
				handler.sendEmptyMessage(0);
			}

		});
	}
	
	
	private void setupCancelButton() {
		ImageView cancelImageView = (ImageView) findViewById(R.id.cancelImageView);
		cancelImageView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				finish();
			}

		});

	}

	private void loadFriendInfo() {
		// friend must be non-null, from the "user" extra. The view updates are posted through
		// MainThreadHandler.getHandlerPostUI rather than made inside onResponse.
		ClientSession.getInstance().asynGetResponse(new UserLookupRequest(appContext.sUser.getId(),friend.getId()), new IResponseListener() {
			
			@Override
			public void onResponse(BaseHttpResponse _response, BaseHttpRequest arg1,
					ControlRunnable arg2) {
				final BaseHttpResponse response = _response;
				MainThreadHandler.getHandlerPostUI(new Runnable() {
					
					@Override
					public void run() {
						User user = (User) ((ObjectResponse) response).data;
						friendList.clear();
						friendList.add(user);
						adapter.notifyDataSetChanged();
						
						// notes are hidden unless the friend made them public
						if ( 0 == user.getNoteAuth() && 3 != flag )
						{
							noPermissionsLayout.setVisibility(View.VISIBLE);
							noPermissionsTextView.setText( "该好友没有公开笔记" );
						}
						else if ( 1 == user.getNoteAuth() )
						{
							// Any other noteAuth value, or 0 with flag 3, matches neither branch
							// and leaves the overlay as it was: GONE from initData unless an
							// earlier response showed it.
							noPermissionsLayout.setVisibility(View.GONE);
						}
						
					}
				});
			}
		});
		
	}
	
	/**
	 * HomepageResponseListener carries no offset, so every response moves pageOffset on by 10,
	 * whether it answers a fresh load or a pull-up. Example: a fresh load leaves pageOffset at 10.
	 */
	private void loadNotes(boolean loadMore) { 
		if (!loadMore) { 
			pageOffset = 0;
		} 
		HomepageResponseListener listener = new HomepageResponseListener(
					StudentHomepageActivity.this, loadMore);
		// The offset and page size are sent as strings, and the size "10" matches the step that
		// HomepageListUpdater adds.
		String pageIndex = pageOffset + "";
		ClientSession.getInstance().asynGetResponse(new StudentNoteListByUserRequest(appContext.sUser.getId(), pageIndex, "10",friend.getId()), 
					 listener);
	}


	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == 0) {
			if (resultCode == RESULT_OK) {
				if (data != null) {
					int position = data.getIntExtra("position", -1);
					StudentNote studentNote = (StudentNote) data
							.getSerializableExtra("studentnote");
					if (studentNote != null && -1 != position) {
						// Only the comment count is copied onto the existing note, and position is
						// used directly as an index into notes.
						notes.get(position).setCommentNum(studentNote.getCommentNum());
						adapter.notifyDataSetChanged();
					}
				}
			}
		}
	}
	
	@Override
	public void onError(int i) {
		super.onError(i);
		Log.e("StudentHome", "onError");
		// Recorder failure and completion both reset the adapter's image views.
		adapter.resetImageView();
	}
	
	@Override
	public void onCompletion() {
		super.onCompletion();
		Log.e("StudentHome", "onCompletion");
		adapter.resetImageView();
	}
	  
	/**
	 * Sends the current user id, requestMsgId and processType as a ProcessStatusRequest. The
	 * response body is not read, and any processType other than "1" leaves local data unchanged.
	 */
	public void processMessage(User friend,final String processType) {
		ClientSession.getInstance().asynGetResponse(
				new ProcessStatusRequest(
						appContext.getCurrentUserId(), 
						requestMsgId, 
						processType), new IResponseListener() {


							@Override
							public void onResponse(BaseHttpResponse response,
									BaseHttpRequest request, ControlRunnable runnable) {
								// "1" means the friend request was accepted
						        if ( "1".equals ( processType ) ) 
								{
									// Needs friendMessage, which is set only when the "message"
									// extra was given. The message is rewritten with the fixed
									// text and msgType 1 before it is stored.
									friendMessage.setContent("我们成为好友了，开始对话吧！");
									friendMessage.setMsgType(1);
									
									FriendMessageDbHelper.getInstance(context).updateMessage(friendMessage); 
									// The rewritten message is saved first, and then deleteSysMsg
									// runs for the pair of this friend and the current user.
									FriendMessageDbHelper.getInstance(context).deleteSysMsg(friendMessage.getUserId(), appContext.getCurrentUserId());
									
									ChatFriendDbHelper.getInstance(context).updateCountClear(friendMessage.getUserId(), appContext.sUser.getId());
									// The chat record for the pair gets the same text, stamped
									// with the local time formatted as yyyyMMdd HH:mm:ss.
									String sendDate = new SimpleDateFormat("yyyyMMdd HH:mm:ss").format(new Date( System.currentTimeMillis())); 
									ChatFriendDbHelper.getInstance(context).updateMessage(
											friendMessage.getUserId(), 
											appContext.getCurrentUserId(), 
											"我们成为好友了，开始对话吧！", sendDate);
									
									// The result is set before finish so that the starting screen
									// receives RESULT_OK.
									StudentHomepageActivity.this.setResult(RESULT_OK); 
									finish();
								} 
							
								
							}
			              
					      
						});
		
	}

}
