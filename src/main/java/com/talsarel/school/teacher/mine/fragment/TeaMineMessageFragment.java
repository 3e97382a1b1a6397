/*
 * Shows the current user's (app.sUser) chat conversations, read from the ChatFriendDbHelper store,
 * as a list inside a LinearLayout. The constructor inflates the layout and registers this view on
 * the shared SchoolApplication. getMessage loads the rows and installs a fresh ChatListAdapter.
 * Reloads requested from noticeUnReadCount or after a delete go through the handler as message 0,
 * which calls getMessage on the handler's thread. Tapping a row opens either the chat screen or a
 * student homepage, depending on the type of the conversation's last message, and a long press
 * offers deletion.
 */
package com.talsarel.school.teacher.mine.fragment;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.talsarel.school.R;
import com.talsarel.school.SchoolApplication;
import com.talsarel.school.database.ChatFriendDbHelper;
import com.talsarel.school.entitys.ChatObject;
import com.talsarel.school.entitys.User;
import com.talsarel.school.modules.im.ChatActivity;
import com.talsarel.school.modules.im.adapter.ChatListAdapter;
import com.talsarel.school.modules.minenotes.StudentHomepageActivity;
import com.talsarel.school.h.message.MessageItemRequest;
import com.talsarel.school.net.response.ObjectResponse;
import com.talsarel.school.service.UnReadCountListener;
import com.talsarel.school.teacher.mine.TeaMineFragment;
import com.talsarel.school.util.ToastUtils;

import java.util.List;

import org.tbbj.framework.net.ClientSession;
import org.tbbj.framework.net.ControlRunnable;
import org.tbbj.framework.net.IResponseListener;
import org.tbbj.framework.protocol.BaseHttpRequest;
import org.tbbj.framework.protocol.BaseHttpResponse;

public class TeaMineMessageFragment extends LinearLayout implements UnReadCountListener {

	private Context context;
	private View rootView;
	private ListView listView;
	private ChatListAdapter chatAdapter;

	protected SchoolApplication app;

	/**
	 * Host fragment; setTipCount forwards to it.
	 */
	private TeaMineFragment tipListener;
	
	/**
	 * Bound to the Looper of the thread that constructs this view. What 0 is the only code acted
	 * on, and it reloads the list through getMessage, so a refresh is requested with
	 * sendEmptyMessage(0).
	 */
	Handler handler = new Handler(new Handler.Callback() {

		@Override
		public boolean handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				getMessage();
				break;
			default:
				break;
			}
			return false;
		}
	});

	public TeaMineMessageFragment(Context context, TeaMineFragment listener) {
		super(context);
		this.tipListener = listener;
		initView(context);

	}

	/**
	 * Fetches the conversation's last message from the server with MessageItemRequest, then opens
	 * StudentHomepageActivity. The extras are flag 2, a User carrying only the chat object's id,
	 * that same message id as reqMsgId, and the fetched message stamped with the chat object's
	 * name and photo as sender. Requires messageList to hold at least one entry.
	 */
	private void openStudentHomepage(final ChatObject object) {
		List<com.talsarel.school.entitys.Message> messageList = object.messageList;
		final String reqMsgId = messageList.get(messageList.size() - 1).getId();
		ClientSession.getInstance().asynGetResponse(new MessageItemRequest(app.sUser.getId(), reqMsgId),
				new IResponseListener() {

					@Override
					public void onResponse(BaseHttpResponse response, BaseHttpRequest request,
							ControlRunnable controlRunnable) {
						// The response must be an ObjectResponse whose data is a Message, or this
						// cast fails.
						com.talsarel.school.entitys.Message message = (com.talsarel.school.entitys.Message) ((ObjectResponse) response).data;
						User user = new User();
						user.id = object.id;
						Intent intent = new Intent(context, StudentHomepageActivity.class);
						intent.putExtra("flag", 2);
						intent.putExtra("user", user);
						
						List<com.talsarel.school.entitys.Message> messageList = object.messageList;
						String reqMsgId = messageList.get(messageList.size() - 1).getId();
						intent.putExtra("reqMsgId", reqMsgId );
						
						message.setSendUserName(object.name);
						message.setSendUserPic(object.photo);
						intent.putExtra("message", message );
						context.startActivity(intent);
					}
				});
	}

	private void initView(Context context) {
		this.context = context;
		app = (SchoolApplication) context.getApplicationContext();
		// Stores this view on the application object so it can be reached through
		// app.iNoticeListActivity, for example to call noticeUnReadCount.
		app.iNoticeListActivity = this;

		// attachToRoot is true, so the inflated views become children of this LinearLayout and
		// findViewById below searches them.
		rootView = LayoutInflater.from(this.context).inflate(R.layout.view_step_friends_message, this, true);
		listView = (ListView) findViewById(R.id.message_lv);
		listView.setDivider(getResources().getDrawable(R.drawable.divider));
		listView.setDividerHeight(1);
		listView.setSelector(R.drawable.list_selector_new_xml);

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The click is acted on only when PreventRepeatedClick returns true.
				if (app.PreventRepeatedClick()) {
					final ChatObject object = (ChatObject) parent.getItemAtPosition(position);
					// Only the last entry of messageList decides the target screen, so the list
					// must not be empty.
					List<com.talsarel.school.entitys.Message> listMsg = object.messageList;
					// message types 2 and -2 open the sender's homepage instead of the chat
					if (listMsg.get(listMsg.size() - 1).getMsgType() == 2
							|| listMsg.get(listMsg.size() - 1).getMsgType() == -2) {
						openStudentHomepage(object);
					} else {
						// Every other type opens ChatActivity with bisType 1, the chat object's
						// name and id, and the whole ChatObject.
						Intent intent = new Intent(context, ChatActivity.class);
						intent.putExtra("bisType", 1);
						intent.putExtra("name", object.name);
						intent.putExtra("bisId", object.id);
						intent.putExtra("ChatObject", object);
						context.startActivity(intent);
					}
				}
			}
		});

		listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
				final ChatObject object = (ChatObject) parent.getItemAtPosition(position);
				showDeleteDialog(object);
				// Returning true consumes the long press, so no item click follows.
				return true;
			}
		});

	}

	private void showDeleteDialog(final ChatObject object) {
		new AlertDialog.Builder(context).setTitle("删除消息").setItems(R.array.select_dialog_items, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Whichever item of select_dialog_items is picked, the row is deleted; the list is
				// then reloaded through the handler rather than patched in the adapter.
				ChatFriendDbHelper.getInstance(context).delete(object);
				handler.sendEmptyMessage(0);
			}
		}).show();
	}

	public void getMessage() {

		List<ChatObject> list = ChatFriendDbHelper.getInstance(context).getFriendList(app.sUser.id);
		// A new adapter is built on each call, so getMessage must run before updateMessage, which
		// reuses chatAdapter.
		chatAdapter = new ChatListAdapter(context, list, this);
		listView.setAdapter(chatAdapter);
		
		// The empty-list toast shows only while app.isfirstMessage is false; setting it to true
		// keeps it from appearing on later empty loads, for any view sharing the application
		// object.
		if (!app.isfirstMessage && list.size() == 0 ) {
			ToastUtils.showCustomTextToast(context, "暂无消息提醒");
			app.isfirstMessage = true;
		}
	}

	@Override
	public void noticeUnReadCount() {
		// Posts instead of calling getMessage directly, so the reload runs on the handler's Looper
		// thread even if the notice arrives on another thread.
		handler.sendEmptyMessage(0);
	}

	public void setTipCount() {
		tipListener.setTipCount();
	}
	
	public void updateMessage(){
		// Re-queries the store and pushes the rows into the existing adapter without replacing it.
		List<ChatObject> list = ChatFriendDbHelper.getInstance(context).getFriendList(app.sUser.id);
		chatAdapter.setData(list);
		chatAdapter.notifyDataSetChanged();
	}

}
