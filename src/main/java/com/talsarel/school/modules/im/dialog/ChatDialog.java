/*
 * Shows a bottom-anchored live-class chat dialog that joins a socket chat group, sends typed
 * messages over that socket and pages message history in over HTTP. A constructor fills the fields
 * and then calls initView, which sends the join packet, wires the views and loads the first page.
 * Pulling down asks for the next older page. addMessages and the public append method both reverse
 * each batch, copy server fields into display fields and mutate the one messages list the adapter
 * also holds, then notify it. refreshMode and pageIndex are shared by the pull listener, the
 * response handler and the error handler.
 */
package com.talsarel.school.modules.im.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import socket.SocketPacket;
import com.talsarel.school.R;
import com.talsarel.school.SchoolApplication;
import com.talsarel.school.photo.PhotoHelper;
import com.talsarel.school.entitys.Message;
import com.talsarel.school.modules.base.util.UiThreadPoster;
import com.talsarel.school.modules.base.view.pullview.PullToRefreshBase;
import com.talsarel.school.modules.base.view.pullview.PullToRefreshListView;
import com.talsarel.school.modules.im.ChatInputPanel;
import com.talsarel.school.modules.im.adapter.MessageAdapter;
import com.talsarel.school.modules.live.Play_ZB_IJK_Activity;
import com.talsarel.school.request.MessagePageRequest;
import com.talsarel.school.net.response.PagedListResponse;
import com.talsarel.school.util.ToastUtils;
import com.talsarel.school.util.SoftKeyboardWatcher;

import java.util.ArrayList;
import java.util.List;

import org.tbbj.framework.net.ClientSession;
import org.tbbj.framework.net.ControlRunnable;
import org.tbbj.framework.net.IErrorListener;
import org.tbbj.framework.net.IResponseListener;
import org.tbbj.framework.protocol.BaseHttpRequest;
import org.tbbj.framework.protocol.BaseHttpResponse;
import org.tbbj.framework.protocol.ErrorResponse;

public class ChatDialog extends Dialog implements View.OnClickListener {

	/**
	 * The same list object is handed to the adapter, so every change here must be followed by
	 * notifyDataSetChanged on the main thread.
	 */
	private List<Message>  messages = new ArrayList<Message> ();
	/**
	 * Empty until the first pull, then set to "down" and never reset, so every later page response
	 * prepends instead of replacing.
	 */
	private String refreshMode = "";
	/**
	 * Counts pulls; multiplied by pageSize it gives the item offset, e.g. the second pull asks
	 * from offset 20.
	 */
	private int pageIndex = 0;
	private int pageSize = 10;
	private String groupId;
	private SchoolApplication app;
	private ImageButton keyboardButton;
	private EditText messageInput;
	private ImageButton photoButton;
	private ImageButton cameraButton;
	private ChatInputPanel inputPanel;
	private LinearLayout emojiPanel;
	private Play_ZB_IJK_Activity playActivity;
	private PhotoHelper photoPicker;
	private String courseId;
	public PullToRefreshListView messageList;
	public MessageAdapter adapter;
	private Context context;
	private ImageButton audioButton;
	private String chatTitle;
	private String chatMode;

	/**
	 * Casts the context to the player activity, so it must be one; groupId and courseId stay null
	 * on this path.
	 */
	public ChatDialog(Context context) {
		super(context);
		this.app = (SchoolApplication) context.getApplicationContext();
		this.playActivity = (Play_ZB_IJK_Activity) context;
		initView(context);
	}

	/**
	 * Sets courseId, groupId, photoPicker and the chat labels before initView, because the join
	 * packet, the adapter and the first request read them there.
	 */
	public ChatDialog(Context context, int theme, Play_ZB_IJK_Activity playActivity, SchoolApplication app,
					  PhotoHelper photoPicker, String courseId, String groupId, String chatTitle, String chatMode) {
		super(context, theme);
		this.app = app;
		this.playActivity = playActivity;
		this.photoPicker = photoPicker;
		this.courseId = courseId;
		this.groupId = groupId;
		this.chatTitle = chatTitle;
		this.chatMode = chatMode;
		initView(context);
	}


	
	public ChatDialog(Context context, boolean cancelable,  DialogInterface.OnCancelListener cancelListener) {
		super(context, cancelable, cancelListener);
		this.app = (SchoolApplication) context.getApplicationContext();
		this.playActivity = (Play_ZB_IJK_Activity) context;
		initView(context);
	}
	
	private void initView(Context context) {
		setContentView(R.layout.dialog_live_chat);
		// Anchors the window at the bottom and stretches it to the display width.
		getWindow().setGravity(Gravity.BOTTOM);
		WindowManager m = getWindow().getWindowManager();
		Display d = m.getDefaultDisplay();
		WindowManager.LayoutParams p = getWindow().getAttributes();
		p.width = d.getWidth();
		getWindow().setAttributes(p);

		this.context = context;

		// Join packet: FLAG 0, the group id and the user id as SUBJECT, with groupId appended as
		// it stands.
		SocketPacket packet = new SocketPacket();
		StringBuilder packet_str=new StringBuilder();
		packet_str.append("{'FLAG':'0','GID':'").append(groupId).append("'");
		packet_str.append(",'SUBJECT':'").append(app.sUser.getId()).append("'");
		packet_str.append(",'CMD':'1'}");

		//++++结束符
		packet_str.append("abcdefghijklmnopqrstuvwxyz\n");
		//写数据包
		packet.pack(packet_str.toString());

		app.socketUser.send(packet);

		audioButton = findViewById(R.id.btn_audio);
		messageList = findViewById(R.id.listview);
		keyboardButton = findViewById(R.id.btn_keyboard);
		messageInput = findViewById(R.id.et_sendmessage);
		photoButton = findViewById(R.id.tv_photo);
		cameraButton = findViewById(R.id.tv_taking_pictures);
		emojiPanel= findViewById(R.id.ll_rootEmojiPanel);

		this.playActivity.customDialogView(audioButton);

		messageList.setMode(PullToRefreshBase.Mode.PULL_DOWN_TO_REFRESH);	 // 下拉刷新
		// The adapter receives the activity's recorder along with the shared list and the chat
		// labels.
		adapter = new MessageAdapter(messageList, this.context, messages, this.playActivity.mRecorder, chatTitle, chatMode);
		messageList.setAdapter(adapter);
		
		inputPanel = new ChatInputPanel(this.playActivity,messageInput,emojiPanel,keyboardButton,audioButton,messageList);

		bindListeners();

		bindKeyboardListener();

		// pageIndex is 0 and refreshMode is empty here, so the first page from offset 0 replaces
		// the list.
		loadMessages(pageIndex);

	}

	private void bindListeners() {
		photoButton.setOnClickListener(this);
		cameraButton.setOnClickListener(this);
		
		messageInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// Fires on Done, on Send, or on a hardware Enter key-down; Enter key-up events
				// fall through.
				if (actionId == EditorInfo.IME_ACTION_DONE
						|| actionId == EditorInfo.IME_ACTION_SEND || ((event != null) && (KeyEvent.KEYCODE_ENTER == event.getKeyCode()) && (KeyEvent.ACTION_DOWN == event.getAction()))) {
					
					InputMethodManager imm = (InputMethodManager) v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
					// Sends only when the input method is active and the text is non-empty; the
					// message is not added to the local list here.
					if (imm.isActive()) {
						if(!messageInput.getText().toString().equals("")){
							SocketPacket packet = new SocketPacket();

                            StringBuilder packet_str=new StringBuilder();
                            //------发聊天室信息---------
                            packet_str.append("{'FLAG':'12','GID':'").append(groupId).append("'");
                            packet_str.append(",'SUBJECT':{'CMD':'1'");
                            packet_str.append(",'VOICETIME':'0'");
							packet_str.append(",'USERPICURL':'").append(app.sUser.getPicUrl()).append("'");
							// The nickname and the message go through escapeValue because they are
							// user text inside single quotes; the other fields are appended raw.
							packet_str.append(", 'USERNICKNAME':'").append(escapeValue(app.sUser.getNickName())).append("'");
							packet_str.append(", 'COURSEID':'").append(courseId).append("'");
							packet_str.append(", 'USERID':'").append(app.sUser.getId()).append("'");
							packet_str.append(", 'USERLEVEL':'").append(app.sUser.getUserLevel()).append("'");
							// Line breaks are stripped first, so the only newline in the packet is
							// the one after the terminator.
							packet_str.append(", 'MESSAGE':'").append(escapeValue(messageInput.getText().toString().replace("\n", ""))).append("'}");
                            packet_str.append("}");
                            //++++结束符
                            packet_str.append("abcdefghijklmnopqrstuvwxyz\n");
                            //写数据包
                            packet.pack(packet_str.toString());

							app.socketUser.send(packet);
							messageInput.setText("");
						}
					}
				}
				
				// Returning false lets the widget run its default action as well.
				return false;
			}
		});
		
		
		// 下拉 刷新 监听
		messageList.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(
					final PullToRefreshBase<ListView> refreshView) {

				refreshMode = "down";
				// The first pull gives pageIndex 1, so the request starts at offset 10.
				pageIndex = pageIndex + 1;
				
				loadMessages(pageIndex * pageSize);
				
				// Called right away rather than when the async response arrives, so the spinner
				// closes before the older page is added.
				messageList.onRefreshComplete();
			}
			
			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
			}
		});
		
		
		messageList.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// 滚动时候 隐藏键盘
				if(AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL == scrollState) {
					messageInput.clearFocus();
					ToastUtils.hideSoftKeyboard(context, messageInput);
				}
			}
			
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
			}
		});
		

	}

	/**
	 * Doubles backslashes before escaping quotes. In the reverse order, the backslash added for a
	 * quote would itself be doubled. Example: it's becomes it\'s, and a\b becomes a\\b. Null
	 * passes through, and StringBuilder appends it as "null".
	 */
	private static String escapeValue(String value) {
		if (value == null) {
			return null;
		}
		return value.replace("\\", "\\\\").replace("'", "\\'");
	}

	/**
	 * startIndex is an item offset. The response is handled on the UI thread, and an error leaves
	 * the list unchanged and steps a pull's page counter back, so the next pull asks again.
	 */
	private void loadMessages(int startIndex) {
		MessagePageRequest request = new MessagePageRequest(this.app.sUser.getId(),this.courseId,this.groupId,startIndex,pageSize);
		
		IResponseListener listener = new IResponseListener() {
			@Override
			public void onResponse(final BaseHttpResponse response, BaseHttpRequest originalRequest, ControlRunnable runnable) {
				
				// The listener may run off the main thread, so the list and the adapter are
				// touched only inside this post.
				UiThreadPoster.getHandlerPostUI(new Runnable() {
					@Override
					public void run() {

						PagedListResponse res = (PagedListResponse) response;

						List<Message> tempMessages = new ArrayList<Message>();

						// A null or empty page leaves the list and the scroll position unchanged,
						// and pageIndex is not stepped back.
						if (res.items != null && res.items.size() > 0) {

							for (Message message : (List<Message>) (List) res.items) {
                                tempMessages.add(message);
							}

							if (refreshMode.equals("down")) {
								addMessages(tempMessages);
							}else{
								// In the initial load, this replaces whatever the list held.
								messages.clear();
								addMessages(tempMessages);
							}

						}
					}
				});
			}
		};
		
		IErrorListener errorListener = new IErrorListener() {
			@Override
			public void onError(ErrorResponse code, BaseHttpRequest originalRequest, ControlRunnable runnable) {
				UiThreadPoster.getHandlerPostUI(new Runnable() {
					@Override
					public void run() {
						if (refreshMode.equals("down") && pageIndex > 0) {
							pageIndex = pageIndex - 1;
						}
					}
				});
			}
		};
		
		// The request runs asynchronously, and loadMessages returns before either listener fires.
		ClientSession.getInstance().asynGetResponse(request, listener,errorListener, null);
	}

	private void addMessages(List<Message> tempMessages) {

		List<Message> newMessages = new ArrayList<Message>();

		// Walks the batch from the end, so [A,B,C] from the server lands as C,B,A.
		for(int i=tempMessages.size()-1; i>=0; i--){
			// Copies messageType, userPic, message and createDate into the cmd, picture URL,
			// content and date fields.
			tempMessages.get(i).setCmd(tempMessages.get(i).getMessageType());
			tempMessages.get(i).setUserPicUrl(tempMessages.get(i).getUserPic());
			tempMessages.get(i).setContent(tempMessages.get(i).getMessage());
			tempMessages.get(i).setDateStr(tempMessages.get(i).getCreateDate());

			newMessages.add(tempMessages.get(i));
			if(!refreshMode.equals("down")){
			    messages.add(tempMessages.get(i));
			}
		}
		if (refreshMode.equals("down")) {
			// Prepends the whole reversed batch as one block ahead of the messages already shown.
			messages.addAll(0,newMessages);
		}

		//刷新列表
		adapter.notifyDataSetChanged();
		ListView lv = messageList.getRefreshableView();
		// Selects the position equal to the batch size. After a pull of 10, that is list index 10,
		// the message that was first before the pull.
		lv.setSelection(newMessages.size());
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
			case R.id.tv_photo:
				photoPicker.doPickPhotoFromGallery();
				break;
			case R.id.tv_taking_pictures:
				photoPicker.doTakePhoto(context);
				break;
			default:
		}
	}

	private void bindKeyboardListener() {
		SoftKeyboardWatcher.setListener(this.playActivity, new SoftKeyboardWatcher.OnKeyboardListener() {
			@Override
			public void keyBoardShow(int height) {
				ListView lv = messageList.getRefreshableView();
				// Selecting messages.size() scrolls to the end, so the newest message stays
				// visible above the keyboard.
				lv.setSelection(messages.size());
			}

			@Override
			public void keyBoardHide(int height) {
			}
		});
	}
	/**
	 * Applies the same reversal and field copy as addMessages, but always appends at the end
	 * whatever refreshMode is, and does not move the selection. It notifies the adapter directly,
	 * so it must be called on the main thread.
	 */
	public void UpdateGetByTimeMessageData(List<Message> tempMessages){

		List<Message> newMessages = new ArrayList<Message>();

		for(int i=tempMessages.size()-1; i>=0; i--){

			tempMessages.get(i).setCmd(tempMessages.get(i).getMessageType());
			tempMessages.get(i).setUserPicUrl(tempMessages.get(i).getUserPic());
			tempMessages.get(i).setContent(tempMessages.get(i).getMessage());
			tempMessages.get(i).setDateStr(tempMessages.get(i).getCreateDate());

			newMessages.add(tempMessages.get(i));
		}
		this.messages.addAll(newMessages);
		adapter.notifyDataSetChanged();
	}
}
