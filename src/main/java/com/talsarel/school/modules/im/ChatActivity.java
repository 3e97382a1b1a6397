/*
 * Runs one chat conversation screen. onCreate reads the business type, business id and a
 * ChatObject from the intent, builds the views and input panel, and registers the activity with
 * the app context as the current dialog and new-message listener. Text, recorded audio and
 * compressed gallery or camera images all go through sendMessage, whose network callback stores
 * the returned message, updates the conversation summary and posts to the handler. The handler
 * runs UI work on the activity's thread: code 2 clears the unread count, 3 redraws and scrolls to
 * the end, and 4 reloads the conversation from the database. Database writes happen only when
 * bisType is 1.
 */
package com.talsarel.school.modules.im;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.talsarel.school.R;
import com.talsarel.school.database.ChatFriendDbHelper;
import com.talsarel.school.database.FriendMessageDbHelper;
import com.talsarel.school.entitys.ChatObject;
import com.talsarel.school.entitys.Message;
import com.talsarel.school.entitys.User;
import com.talsarel.school.modules.base.recorder.AudioRecorder;
import com.talsarel.school.modules.base.recorder.listener.PreRecordListener;
import com.talsarel.school.modules.base.recorder.BaseRecordActivity;
import com.talsarel.school.modules.base.view.TitleNavBarView;
import com.talsarel.school.modules.base.view.pullview.PullToRefreshBase;
import com.talsarel.school.modules.base.view.pullview.PullToRefreshListView;
import com.talsarel.school.h.message.MessageUploadRequest;
import com.talsarel.school.net.response.ObjectResponse;
import com.talsarel.school.photo.PhotoHelper;
import com.talsarel.school.service.NewMessageListener;
import com.talsarel.school.util.SoftKeyboardWatcher;
import com.talsarel.school.util.ToastUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.tbbj.framework.net.ClientSession;
import org.tbbj.framework.net.ControlRunnable;
import org.tbbj.framework.net.IResponseListener;
import org.tbbj.framework.protocol.BaseHttpRequest;
import org.tbbj.framework.protocol.BaseHttpResponse;

import tiny.tiny.PicUtils;
import tiny.tiny.Tiny;
import tiny.tiny.callback.FileCallback;

public class ChatActivity extends BaseRecordActivity implements View.OnClickListener, NewMessageListener, PreRecordListener {
	private ChatInputPanel inputPanel;
	private ImageButton audioButton;// 发音按钮
	private ImageButton photoButton;
	private ImageButton keyboardButton;//键盘按钮
	private EditText messageEditText;// 消息输入框
	private LinearLayout emojiPanel;//表情图片所在布局
	private PullToRefreshListView listView;
	private ChatObject chatObject;
	private ChatMessageAdapter adapter;
	/**
	 * Starts empty; onCreate replaces it with the intent ChatObject's messageList, so the two
	 * share one list instead of a copy.
	 */
	private List<Message> messages = new ArrayList<Message>();
	/**
	 * Path of the most recent voice recording, set in onRecordFinished just before it is sent.
	 */
	private String recordFilePath;
	private ImageButton takePhotoButton;
	private String unusedText;
	private InputMethodManager inputMethodManager;
	private PhotoHelper cameraHelper = null;
	private int unusedInt;
	/**
	 * Defaults to 1, the friend-message type. onCreate overwrites it from the intent and keeps 1
	 * if reading fails, and every database write below is gated on it being 1.
	 */
	private int bisType = 1;// 业务类型 1--好友消息类型(默认)
	private String bisId;// 业务id
	private List<Message> unusedMessages = new ArrayList<Message>();
	private List<User> users = new ArrayList<User>();
	/**
	 * Built on the activity's thread, so callbacks send it codes and the adapter and list change
	 * only here. Returning false lets the Handler's own handleMessage run as well.
	 */
	private Handler handler = new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(android.os.Message msg) {
			switch (msg.what) {
				case 2:
					if (bisType == 1) {// 好友消息
						// Sets the stored unread count to zero for this friend, keyed by the
						// friend id and the logged-in user id.
						ChatFriendDbHelper.getInstance(context).updateCountClear(chatObject.id, appContext.sUser.getId());
					}
					break;
				case 4:
					refreshAdapter();
					break;
				case 3:
					adapter.notifyDataSetChanged();
					((ListView) listView.getRefreshableView()).setSelection(adapter.getCount());
					break;
			}
			return false;
		}
	});
	
	private void cancelNotification() {
		NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
		// Cancels the notification whose id is the resource value R.string.notify_id, so opening
		// the chat clears it.
		notificationManager.cancel(R.string.notify_id);
	}

	private String currentTimeString() {
		StringBuffer buffer = new StringBuffer();
		Calendar calendar = Calendar.getInstance();
		String year = String.valueOf(calendar.get(Calendar.YEAR));
		// Calendar months start at 0, hence the +1. No field is zero-padded, so five past nine in
		// the third month comes out as month 3 and time 9:5.
		String month = String.valueOf(calendar.get(Calendar.MONTH) + 1);
		String day = String.valueOf(calendar.get(Calendar.DAY_OF_MONTH));
		String hour = String.valueOf(calendar.get(Calendar.HOUR_OF_DAY));
		String minute = String.valueOf(calendar.get(Calendar.MINUTE));
		buffer.append(year + "-" + month + "-" + day + " " + hour + ":"
				+ minute);
		return buffer.toString();
	}

	private void setKeyboardListener() {
		SoftKeyboardWatcher.setListener(this, new SoftKeyboardWatcher.OnKeyboardListener() {
			@Override
			public void keyBoardShow(int height) {
				((ListView) listView.getRefreshableView()).setSelection(messages.size());
			}

			@Override
			public void keyBoardHide(int height) {
			}
		});
	}

	// 发送信息
	private void sendMessage(int contentType, String content, String longTime, String msgContent) {
		// Text (type 1) carries its body in msgContent: straight single quotes become the
		// typographic ‘ and content is blanked. Images (2) and voice (4) pass a file path in
		// content, and voice also passes its sample length as longTime.
		if (contentType == 1) {// 文本内容
			msgContent = msgContent.replaceAll("'", "‘");
			content = "";
		}
		MessageUploadRequest request = new MessageUploadRequest(appContext.sUser.getId(), bisType, bisId, contentType, msgContent, content,
				longTime, null);
		IResponseListener listener = new IResponseListener() {

			@Override
			public void onResponse(BaseHttpResponse response, BaseHttpRequest request, ControlRunnable runable) {
				// Runs in the network callback; the list refresh is deferred by posting 3 to the
				// handler. The input was cleared when the text was sent.
				ObjectResponse<Message> rsp = (ObjectResponse<Message>) response;
				Message message = rsp.data;
				// Stamps the server's copy with the partner id as sendUserId, marking 1 and the
				// current user before it is stored.
				message.setSendUserId(chatObject.id);
				message.setMarking(1);
				message.setUserId(appContext.sUser.getId());
				if (bisType == 1) {
					FriendMessageDbHelper.getInstance(context).insert(message);// 好友消息入库
				}
				// The conversation preview shows the text for type 1 and fixed labels for image
				// (2) and voice (4); any other type leaves the previous preview unchanged.
				if (message.getContentType() == 1) {
					chatObject.newMessage = message.getContent();
				} else if (message.getContentType() == 2) {
					chatObject.newMessage = "[图片]";
				} else if (message.getContentType() == 4) {
					chatObject.newMessage = "[语音]";
				}
				chatObject.sendDate = message.getSendDate();
				// Sending resets the unread count, since the conversation is open.
				chatObject.unReadCount = 0;
				chatObject.userId = appContext.sUser.getId();
				chatObject.isAuth = message.getIsIssueGroup();//添加发布班级状态
				if (bisType == 1) {// 好友消息入库(好友列表信息内容更新)
					ChatFriendDbHelper.getInstance(context).insertObject(chatObject);
				}
				adapter.setData(message);
				handler.sendEmptyMessage(3);
			}
		};
		// Returns at once; the listener above runs when the reply arrives.
		ClientSession.getInstance().asynGetResponse(request, listener, null, null);
	}

	/**
	 * 初始化标题栏
	 */
	private void initTitleBar() {
		String title = (String) getDataFromIntent("name");
		TitleNavBarView titleNavBarView = (TitleNavBarView) findViewById(R.id.titleNavBarView);
		titleNavBarView.setMessage(title);
		titleNavBarView.setCancelButton("", -1, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Mirrors the hardware back key. With the keyboard up it closes the screen and
				// hides the keyboard; otherwise it closes only if the input panel does not consume
				// the press.
				if (inputPanel.isSoftKeyboardShown()) {
					finish();
					ToastUtils.hideSoftKeyboard(ChatActivity.this.context, messageEditText);
				} else if (!inputPanel.interceptBackPress()) {
					finish();
				}
			}
		});
		titleNavBarView.setOkButtonVisibility(View.INVISIBLE);
	}

	private void refreshAdapter() {
		if (bisType == 1) {// 刷新好友消息列表
			// For friend chats the ChatObject is reloaded from the database so newly stored
			// messages appear; other types rebuild from the existing object.
			chatObject = ChatFriendDbHelper.getInstance(context).getFriend(chatObject.id, appContext.sUser.getId());
		}
		// A new adapter is created instead of notifying the old one, because chatObject and its
		// messageList may now be different objects.
		adapter = new ChatMessageAdapter(this, chatObject.messageList, mRecorder);
		listView.setAdapter(adapter);
		((ListView) listView.getRefreshableView()).setSelection(adapter.getCount());
	}

	@Override
	protected void onRecordFinished(AudioRecorder recorder) {
		super.onRecordFinished(recorder);
		recordFilePath = recorder.getRecorderFile();
		// Voice is sent as content type 4 with the file path, and the sample length is turned into
		// a string by concatenation.
		sendMessage(4, recordFilePath, "" + recorder.sampleLength(), "");
	}

	public void initData() {
		// An adapter over messages is built and scrolled to the last row only when a ChatObject
		// arrived in the intent.
		if (chatObject != null) {
			adapter = new ChatMessageAdapter(this, messages, mRecorder);
			listView.setAdapter(adapter);
			((ListView) listView.getRefreshableView()).setSelection(adapter.getCount());
		}
		customDialogView2(audioButton, adapter);
	}

	public void initView() {
		// Created first so onClick and onActivityResult can use it for the camera and the gallery.
		cameraHelper = new PhotoHelper(this);
		audioButton = (ImageButton) findViewById(R.id.btn_audio);
		listView = (PullToRefreshListView) findViewById(R.id.listview);//消息列表
		keyboardButton = (ImageButton) findViewById(R.id.btn_keyboard);//键盘按钮
		messageEditText = (EditText) findViewById(R.id.et_sendmessage);//输入信息的文本框
		photoButton = (ImageButton) findViewById(R.id.tv_photo);//打开相册
		takePhotoButton = (ImageButton) findViewById(R.id.tv_taking_pictures); //照相按钮
		emojiPanel = (LinearLayout) findViewById(R.id.ll_rootEmojiPanel);//表情放大布局
		// Pull-to-refresh is switched off, so the widget serves only as a plain list.
		listView.setMode(PullToRefreshBase.Mode.DISABLED);
		// The panel receives the edit text, emoji panel, keyboard and audio buttons and the list,
		// so it must be built after all the lookups above.
		inputPanel = new ChatInputPanel(this, messageEditText, emojiPanel, keyboardButton, audioButton, listView);

		setKeyboardListener();
		photoButton.setOnClickListener(this);
		takePhotoButton.setOnClickListener(this);
		//发送消息
		messageEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {

			@Override
			public boolean onEditorAction(TextView v, int id, KeyEvent event) {
				// 当actionId == XX_SEND 或者 XX_DONE时都触发
				// 或者event.getKeyCode ==ENTER 且 event.getAction ==
				// ACTION_DOWN时也触发
				if (id == EditorInfo.IME_ACTION_SEND || id == EditorInfo.IME_ACTION_DONE
						|| (event != null && KeyEvent.KEYCODE_ENTER == event.getKeyCode() && event.getAction() == KeyEvent.ACTION_DOWN)) {
					// Sends only while the input method is active and the box is non-empty; the
					// box is cleared right after the request is queued.
					if(((InputMethodManager) v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE)).isActive()){
						// 发送信息(输入框不为空)
						if (!messageEditText.getText().toString().equals("")) {
							sendMessage(1, "", null, messageEditText.getText().toString());
							messageEditText.setText("");
						}

					}
				}
				// Returning false leaves the event unconsumed, so the default editor action still
				// runs.
				return false;
			}
		});

		listView.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// 滑动时收起键盘
				if (AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL == scrollState) {
					messageEditText.clearFocus();
					inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
			}
		});

		initTitleBar();
		// 输入框获取焦点滚动到底部
		messageEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					((ListView) listView.getRefreshableView()).setSelection(messages.size() - 1);
				}
			}
		});
	}

	@Override
	public void noticeNewMessage(List<Message> newMessages) {
		// Reloads first, then clears the unread count; the handler processes the two codes in the
		// order they were sent.
		handler.sendEmptyMessage(4);
		handler.sendEmptyMessage(2);
	}

	@Override
	protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
			case PhotoHelper.REQUEST_GALLERY:// 从相册选取
				if (resultCode == RESULT_OK) {
					// The picked image is resolved to a file path, compressed to RGB_565 at width
					// 480, and sent as type 2 from the compression callback. If compression fails,
					// a no-SD-card toast is shown instead.
					Uri contentURI = data.getData();
					PicUtils picUtils = PicUtils.getInstance();
					String imageAbsolutePath = picUtils.getImageAbsolutePath(this, contentURI);
					Tiny.FileCompressOptions options = new Tiny.FileCompressOptions();
					options.config = Bitmap.Config.RGB_565;
					options.width = 480;
					Tiny.getInstance().source(imageAbsolutePath).asFile().withOptions(options).compress(new FileCallback() {
						@Override
						public void callback(boolean isSuccess, String outfile) {
							if (isSuccess) {
								sendMessage(2, outfile, null, "");
							} else {
								ToastUtils.showCustomTextToast(ChatActivity.this.context, getResString(R.string.NoSDcard));
							}
						}
					});
				}
				break;
			case PhotoHelper.REQUEST_CAMERA:// 拍照
				if (resultCode == RESULT_OK) {
					String cameraPath = cameraHelper.getCameraPath();
					// Camera shots use PhotoHelper's camera path and are compressed to RGB_565
					// with no width set.
					Tiny.FileCompressOptions options = new Tiny.FileCompressOptions();
					options.config = Bitmap.Config.RGB_565;
					Tiny.getInstance().source(cameraPath).asFile().withOptions(options).compress(new FileCallback() {
						@Override
						public void callback(boolean isSuccess, String outfile) {
							if (isSuccess) {
								sendMessage(2, outfile, null, "");
							} else {
								ToastUtils.showCustomTextToast(ChatActivity.this.context, getResString(R.string.NoSDcard));
							}
						}
					});
				}
				break;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.tv_taking_pictures:
				cameraHelper.doTakePhoto(context);
				break;
			case R.id.tv_photo:
				cameraHelper.doPickPhotoFromGallery();
				break;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		setContentView(R.layout.layout_chat);
		try {
			// If reading or casting bisType throws, the catch keeps bisType at 1 and leaves bisId
			// null, since its line is then skipped.
			bisType = (Integer) getDataFromIntent("bisType");
			bisId = (String) getDataFromIntent("bisId");
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (getDataFromIntent("ChatObject") != null) {
			chatObject = (ChatObject) getDataFromIntent("ChatObject");
			messages = chatObject.messageList;
			if (bisType == 1) {// 当前好友聊天对话类型
				// For friend chats the partner id is recorded in the app context as the current
				// chat user.
				appContext.sCurUserId = chatObject.id;
			}
			if (chatObject.messageList != null && chatObject.messageList.size() > 0) {
				// Any messages carried in on entry are treated as read, so the handler clears the
				// unread count.
				handler.sendEmptyMessage(2);// 进入界面如果有未读信息，更新为已读
			}
		}
		// initView must run before initData, which attaches the adapter to the listView that
		// initView looks up.
		initView();
		initData();
		appContext.sCurMsgType = bisType;// 添加当前所处于与之聊天的类型
		// Registers this activity as the listener for noticeNewMessage. isCurDialogActivity stays
		// true until onDestroy resets it.
		appContext.setNoticeMessage(this);
		cancelNotification();
		appContext.isCurDialogActivity = true;

	}

	@Override
	protected void onDestroy() {
		appContext.isCurDialogActivity = false;
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is always consumed here; the keyboard state and the input panel decide whether the
		// screen closes.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (inputPanel.isSoftKeyboardShown()) {
				finish();
				ToastUtils.hideSoftKeyboard(ChatActivity.this.context, messageEditText);
			} else if (!inputPanel.interceptBackPress()) {
				finish();
			}
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onPause() {
		super.onPause();
		// The message service is restarted with 30*1000 while paused and 5*1000 on resume, a
		// six-fold difference; the cast makes the paused product a long.
		appContext.startMessageService((long)30*1000);
	}

	@Override
	protected void onResume() {
		super.onResume();
		appContext.startMessageService(5*1000);
	}
}
