/*
 * Runs the group chat for one class session: it joins the session's socket group, loads paged
 * history over HTTP and shows it in a pull-down list. Text goes straight out as a socket packet.
 * Photos, camera shots and audio recordings are first compressed where needed, then uploaded with
 * FileUploadRequest, and the returned URL is broadcast over the socket. The shared messages list
 * is also held by MessageAdapter, so each change is followed by notifyDataSetChanged. pageIndex
 * and refreshMode decide whether a history response replaces the list or is prepended to it, and
 * onResume catches up on messages created after appContext.time.
 */
package com.talsarel.school.modules.im;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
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

import androidx.annotation.NonNull;

import com.talsarel.school.R;
import com.talsarel.school.entitys.Message;
import com.talsarel.school.request.MessagePageRequest;
import com.talsarel.school.request.MessageSinceRequest;
import com.talsarel.school.request.FileUploadRequest;
import com.talsarel.school.net.response.ObjectResponse;
import com.talsarel.school.net.response.PagedListResponse;
import com.talsarel.school.photo.PhotoHelper;
import com.talsarel.school.util.SoftKeyboardWatcher;
import com.talsarel.school.util.ToastUtils;
import com.talsarel.school.modules.base.mainthread.MainThreadHandler;
import com.talsarel.school.modules.base.recorder.AudioRecorder;
import com.talsarel.school.modules.base.recorder.BaseRecordActivity;
import com.talsarel.school.modules.base.recorder.listener.PreRecordListener;
import com.talsarel.school.modules.base.view.TitleNavBarView;
import com.talsarel.school.modules.base.view.pullview.PullToRefreshBase;
import com.talsarel.school.modules.base.view.pullview.PullToRefreshListView;
import com.talsarel.school.modules.im.adapter.MessageAdapter;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.tbbj.framework.net.ClientSession;
import org.tbbj.framework.net.ControlRunnable;
import org.tbbj.framework.net.IErrorListener;
import org.tbbj.framework.net.IResponseListener;
import org.tbbj.framework.protocol.BaseHttpRequest;
import org.tbbj.framework.protocol.BaseHttpResponse;
import org.tbbj.framework.protocol.ErrorResponse;

import socket.SocketPacket;

import tiny.tiny.PicUtils;
import tiny.tiny.Tiny;
import tiny.tiny.callback.FileCallback;

public class ClassDiscussionChatActivity extends BaseRecordActivity
		implements
			View.OnClickListener, PreRecordListener {
	
	/**
	 * Request code for a video picker result; onActivityResult turns the returned "path" extra
	 * into a thumbnail file.
	 */
	public static final int VIDEO_SD_WITH_DATA = 3025;
	
	public PullToRefreshListView mListView;
	private EditText messageInput;
	private ImageButton audioButton, photoButton, cameraButton, keyboardButton;
	private LinearLayout emojiPanel;
	public MessageAdapter mAdapter;
	/**
	 * The same list instance is handed to MessageAdapter in initView, so it must be changed in
	 * place rather than reassigned.
	 */
	private List<Message> messages = new ArrayList<Message>();
	private PhotoHelper photoHelper = null;
	private ChatInputPanel inputPanel;
	
	
	//用于保存视频缩略图的路径
	private String savedImagePath = "";
	

	// 页数
	private int pageIndex = 0;
	/**
	 * Page length sent with every history request, and also the multiplier that turns pageIndex
	 * into the offset passed on pull-down.
	 */
	private int pageSize = 10;
	/**
	 * Empty until the first pull-down sets it to "down"; nothing here resets it. It picks prepend
	 * versus clear-and-fill in the history callbacks, and it gates the pageIndex rollback on
	 * error.
	 */
	private String refreshMode = "";

	/**
	 * Used as the socket group id (GID) in every packet and as a filter in both history requests.
	 */
	private String courseSchedId;	//上课的那一次id--->根据这个id请求聊天记录并登录群
	
	private String courseId;
	private String courseName;	// 课程名称
	private String classBeginTime;
	private String classEndTime;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_class_discussion_chat);
		initView();
		bindListeners();
		initTitleBar();
		// First load passes 0, and refreshMode is still "", so the response clears and fills the
		// list.
		loadChatHistory(pageIndex);

		initKeyboardListener();

		// Created last because it needs the views that initView found; the back-key and title-bar
		// handlers call it.
		inputPanel = new ChatInputPanel(this, messageInput, emojiPanel, keyboardButton, audioButton, mListView);

	}

	private void initKeyboardListener() {
		SoftKeyboardWatcher.setListener(this, new SoftKeyboardWatcher.OnKeyboardListener() {

			@Override
			public void keyBoardShow(int height) {
				// Jumps to the position after the last message so the newest lines stay visible
				// above the keyboard.
				mListView.getRefreshableView().setSelection(messages.size());
			}

			@Override
			public void keyBoardHide(int height) {

			}
		});
	}

	// 初始化控件
	private void initView() {
		//获取所需参数
		courseSchedId = getIntent().getStringExtra("courseSchedId");
		courseId = getIntent().getStringExtra("courseId");
		courseName = getIntent().getStringExtra("courseName");
		classBeginTime = getIntent().getStringExtra("classBeginTime");
		classEndTime = getIntent().getStringExtra("classEndTime");

		//登录组--->登录后才可以收到此组的推送消息
		{
			SocketPacket socketPacket = new SocketPacket();
			// Join packet: FLAG 0 and CMD 1 with the session id as GID and the current user id as
			// SUBJECT. Like every packet in this class, it ends with the same fixed suffix and a
			// newline. It is sent before any view is bound, and it depends on
			// appContext.socketUser and sUser being ready.
			String message = "{'FLAG':'0','GID':'"+courseSchedId+"','SUBJECT':'"+appContext.sUser.getId()+"','CMD':'1'}abcdefghijklmnopqrstuvwxyz\n";
			socketPacket.pack(message);
			appContext.socketUser.send(socketPacket);
		}
		photoHelper = new PhotoHelper(this);
		audioButton = (ImageButton) findViewById(R.id.btn_audio);
		mListView = (PullToRefreshListView) findViewById(R.id.listview);
		keyboardButton = (ImageButton) findViewById(R.id.btn_keyboard);
		messageInput = (EditText) findViewById(R.id.et_sendmessage);
		photoButton = (ImageButton) findViewById(R.id.tv_photo);
		cameraButton = (ImageButton) findViewById(R.id.tv_taking_pictures);
		emojiPanel = (LinearLayout) findViewById(R.id.ll_rootEmojiPanel);	//表情点击面板

		// Hooks the recording dialog to the audio button; a finished recording arrives in
		// onRecordFinished.
		customDialogView(audioButton);
		mListView.setMode(PullToRefreshBase.Mode.PULL_DOWN_TO_REFRESH);
		// The class begin and end times go to the adapter along with the shared list and the
		// recorder.
		mAdapter = new MessageAdapter(mListView, this, messages, mRecorder,classBeginTime,classEndTime);
		mListView.setAdapter(mAdapter);
	}

	private void initTitleBar() {
		TitleNavBarView titleNavBarView = (TitleNavBarView) findViewById(R.id.titleNavBarView);
		titleNavBarView.setMessage(courseName);
		titleNavBarView.setCancelButton("", -1, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				{
					// When the keyboard is up, the screen closes outright. Otherwise the input
					// panel gets the first chance to consume the press, for example by closing a
					// panel, and the activity finishes only when it does not.
					if(inputPanel.isSoftKeyboardShown()) {
						finish();
						ToastUtils.hideSoftKeyboard(context,messageInput);
					}
					else if (!inputPanel.interceptBackPress()){
						ClassDiscussionChatActivity.this.finish();
					}
				}
			}
		});
		// Takes characters 11 to 15 of each time string. For a value laid out as yyyy-MM-dd
		// HH:mm:ss that is HH:mm, giving a label like "08:30-09:15". Both extras must be at least
		// 16 characters long.
		titleNavBarView.setOkButton(classBeginTime.substring(11, 16)+"-"+classEndTime.substring(11, 16), -1, null);
	}

	// 给控件注册监听
	private void bindListeners() {
		photoButton.setOnClickListener(this);
		cameraButton.setOnClickListener(this);
		messageInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// Fires on the Send or Done IME action, or on a hardware Enter key-down; the event
				// may be null for IME actions.
				if (actionId == EditorInfo.IME_ACTION_SEND || actionId == EditorInfo.IME_ACTION_DONE
						|| (null != event && KeyEvent.KEYCODE_ENTER == event.getKeyCode() && KeyEvent.ACTION_DOWN == event
								.getAction())) {
					InputMethodManager imm = (InputMethodManager) v.getContext().getSystemService(
							Context.INPUT_METHOD_SERVICE);
					if (imm.isActive()) {
						// Empty input sends nothing. Line breaks are stripped, then backslashes
						// and single quotes are escaped, so the text cannot end the quoted MESSAGE
						// value early.
						if(!messageInput.getText().toString().equals("")){
							SocketPacket socketPacket = new SocketPacket();
							String message = "{'FLAG':'12','GID':'"+courseSchedId+"','SUBJECT':{'CMD':'1','VOICETIME':'0','USERPICURL':'"+appContext.sUser.getPicUrl()+"', 'USERNICKNAME':'"+appContext.sUser.getNickName()+"', 'COURSEID':'"+courseId+"', 'USERID':'"
									+appContext.sUser.getId()+"', 'USERLEVEL':'"+appContext.sUser.getUserLevel()+"', 'MESSAGE':'"+escapeQuoted(messageInput.getText().toString().replace("\n",""))+"'}}abcdefghijklmnopqrstuvwxyz\n";
							socketPacket.pack(message);
							appContext.socketUser.send(socketPacket);
							// The message is not added to the list here. The list only grows from
							// history responses.
							messageInput.setText("");
						}
					}
				}
				// Returning false leaves the event unconsumed, so the default editor handling
				// still runs.
				return false;
			}
		});

		mListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				refreshMode = "down";
				// pageIndex counts pages already requested. After the first pull it is 1, so the
				// request offset is 1 * 10 = 10; after the second it is 20.
				pageIndex += 1;
				loadChatHistory(pageIndex * pageSize);
				// Called right after the request is started, not when the response arrives.
				mListView.onRefreshComplete();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
			}
		});

		mListView.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// 手指滑动listview被唤醒时，隐藏软键盘
				if (SCROLL_STATE_TOUCH_SCROLL == scrollState) {
					// Dropping focus before hiding the keyboard keeps the edit field from bringing
					// it back.
					messageInput.clearFocus();
					ToastUtils.hideSoftKeyboard(context, messageInput);

				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

			}
		});

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			//发送图片--打开相册
			case R.id.tv_photo :
				photoHelper.doPickPhotoFromGallery();
				break;
			//发送照片--拍照并发送
			case R.id.tv_taking_pictures :
				// Both buttons hand off to PhotoHelper; the picked or captured image returns
				// through onActivityResult.
				photoHelper.doTakePhoto(context);
				break;
		}

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		super.onActivityResult(requestCode, resultCode, data);

		// Covers cancelled pickers too, so data is non-null in the cases below only when the
		// picker supplied it.
		if (resultCode != RESULT_OK) {
			return;
		}
		switch(requestCode){
			case PhotoHelper.REQUEST_CAMERA:
				//发送拍照
				String photoPath = photoHelper.getCameraPath();

				// Camera shots are only re-encoded as RGB_565. Gallery images below are also
				// limited to width 480.
				Tiny.FileCompressOptions cameraOptions = new Tiny.FileCompressOptions();
				cameraOptions.config = Bitmap.Config.RGB_565;
				Tiny.getInstance().source(photoPath).asFile().withOptions(cameraOptions)
						.compress(new FileCallback() {
							@Override public void callback(boolean isSuccess, String outfile) {
								//压缩成功后执行异步上传图片
								if(isSuccess){
									// Type 3 marks an image, and the duration is 0.
									sendMedia(3, outfile, 0);
								}
							}
						});
				break;
			case PhotoHelper.REQUEST_GALLERY:
				Uri uri = data.getData();
				String currentFilePath = PicUtils.getInstance().getImageAbsolutePath(this, uri);
				Tiny.FileCompressOptions options = new Tiny.FileCompressOptions();
				options.config = Bitmap.Config.RGB_565;
				options.width = 480;
				Tiny.getInstance().source(currentFilePath).asFile().withOptions(options)
						.compress(new FileCallback() {
							@Override public void callback(boolean isSuccess, String outfile) {
								if(isSuccess){
									sendMedia(3, outfile, 0);
								}
							}
						});
				break;
			case VIDEO_SD_WITH_DATA:
				String videoFilePath = data.getStringExtra("path");
				// The boolean result is ignored; the file location is kept in savedImagePath.
				saveThumbnail(videoFilePath);
				break;

		}

	}

	@Override
	public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
		// Code 300 is the camera permission request. When it is granted the photo is retried; when
		// it is denied the user is told where to enable it.
		if (requestCode == 300) {
			if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
				photoHelper.doTakePhoto(context);
			} else {
				ToastUtils.showCustomTextToast(context, "您拒绝了拍照权限，请在应用设置-权限管理中打开");
			}
		}
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
	}

	// 发送文件
	private void sendMedia(final int cmdType, String command, final int duration) {
		// cmdType travels both in the upload request and in the broadcast packet: 2 for audio, 3
		// for images.
		FileUploadRequest fileUploadRequest = new FileUploadRequest(appContext.sUser.getId(), cmdType, command);
		IResponseListener responseListener = new IResponseListener() {
			@Override
			public void onResponse(BaseHttpResponse response, BaseHttpRequest request, ControlRunnable controller) {
				// The upload response carries a Message whose URL becomes the MESSAGE field; the
				// sender's list is not updated here.
				final Message message = (Message) ((ObjectResponse) response).data;
				MainThreadHandler.getHandlerPostUI(new Runnable() {
					@Override
					public void run() {
						SocketPacket socketPacket = new SocketPacket();
						String socketMessage = "{'FLAG':'12','GID':'"+courseSchedId+"','SUBJECT':{'CMD':'"+cmdType+"','VOICETIME':'"+duration+"','USERPICURL':'"+appContext.sUser.getPicUrl()+"', 'USERNICKNAME':'"+appContext.sUser.getNickName()+"', 'COURSEID':'"+courseId+"', 'USERID':'"
								+appContext.sUser.getId()+"', 'USERLEVEL':'"+appContext.sUser.getUserLevel()+"', 'MESSAGE':'"+message.getUrl()+"'}}abcdefghijklmnopqrstuvwxyz\n";
						socketPacket.pack(socketMessage);
						appContext.socketUser.send(socketPacket);
					}
				});
			}
		};
		IErrorListener errorListener = new IErrorListener() {
			@Override
			public void onError(ErrorResponse error, BaseHttpRequest request, ControlRunnable controller) {
				MainThreadHandler.getHandlerPostUI(new Runnable() {
					@Override
					public void run() {
						ToastUtils.showCustomTextToast(context, "发送失败，请重试");
					}
				});
			}
		};
		ClientSession.getInstance().asynGetResponse(fileUploadRequest, responseListener, errorListener, null);
	}

	/**
	 * Escapes backslashes first, then single quotes, so an input of a'b becomes a\'b and a\
	 * becomes a\\.
	 */
	private static String escapeQuoted(String s) {
		return s.replace("\\", "\\\\").replace("'", "\\'");
	}

	//发送音频信息
	@Override
	protected void onRecordFinished(AudioRecorder mRecorder) {
		super.onRecordFinished(mRecorder);
		// Audio is sent as type 2, with the recorder's sample length as VOICETIME.
		sendMedia(2, mRecorder.getRecorderFile(),mRecorder.sampleLength());
	}

	// 获取聊天记录
	private void loadChatHistory(int pageIndex) {
		MessagePageRequest messagePageRequest = new MessagePageRequest(appContext.sUser.getId(), courseId, courseSchedId,pageIndex,pageSize);
		IResponseListener responseListener = new IResponseListener() {
			@Override
			public void onResponse(final BaseHttpResponse response, BaseHttpRequest request,
					ControlRunnable controller) {
				MainThreadHandler.getHandlerPostUI(new Runnable() {
					@SuppressWarnings("unchecked")
					@Override
					public void run() {
						PagedListResponse pagedListResponse = (PagedListResponse) response;
						List<Message> result = new ArrayList<>();
						// An empty or null page changes nothing, and pageIndex stays advanced.
						if (pagedListResponse.items != null && pagedListResponse.items.size() > 0) {
							for (Message message : (List<Message>) pagedListResponse.items) {
								result.add(message);
							}
							// 加载更多
							if (refreshMode.equals("down")) {
								updateMessages(result);
							}
							// 首次加载
							else {
								// Only the first load clears the list; pull-down responses are
								// prepended by updateMessages.
								messages.clear();
								updateMessages(result);
							}

						}
					}
				});
			}
		};
		IErrorListener errorListener = new IErrorListener() {
			@Override
			public void onError(ErrorResponse error, BaseHttpRequest request, ControlRunnable controller) {
				MainThreadHandler.getHandlerPostUI(new Runnable() {
					@Override
					public void run() {
						// Undoes the pull-down's page increment, so the next pull asks for the
						// same page again. This needs the outer field, not the shadowing
						// parameter.
						if (refreshMode.equals("down") && ClassDiscussionChatActivity.this.pageIndex > 0) {
							ClassDiscussionChatActivity.this.pageIndex -= 1;
						}
					}
				});
			}
		};
		ClientSession.getInstance().asynGetResponse(messagePageRequest, responseListener, errorListener);
	}

	//将数据填充到listview中
	private void updateMessages(List<Message> messageList) {
		List<Message> mlist = new ArrayList<>();
		int mSize = messageList.size();
		// Walks the page from its last item to its first, reversing the server's order. Each
		// item's type, picture, text and creation date are copied into the fields the adapter
		// reads.
		for (int ii = mSize - 1; ii >= 0; ii--) {
			messageList.get(ii).setCmd(messageList.get(ii).getMessageType());
			messageList.get(ii).setUserPicUrl(messageList.get(ii).getUserPic());
			messageList.get(ii).setContent(messageList.get(ii).getMessage());
			messageList.get(ii).setDateStr(messageList.get(ii).getCreateDate());
			mlist.add(messageList.get(ii));
			if (!refreshMode.equals("down")) {
				messages.add(messageList.get(ii));
			}
		}
		if (refreshMode.equals("down")) {
			// On pull-down the reversed page goes before everything already shown. For example, 10
			// older messages in front of 10 existing ones leaves those 10 existing messages at
			// positions 10 to 19.
			messages.addAll(0, mlist);
		}
		mAdapter.notifyDataSetChanged();
		// Selects the position equal to the number of new items, which after a prepend is the
		// message that was first before the load.
		mListView.getRefreshableView().setSelection(mlist.size());
	}


	//将新获取的消息追加到列表末尾
	private void appendMessages(List<Message> messageList) {
		// Same field copying and reversal as updateMessages, but the batch always goes to the end
		// of the list and the scroll position is left alone.
		List<Message> mlist = new ArrayList<>();
		int mSize = messageList.size();
		for (int ii = mSize - 1; ii >= 0; ii--) {
			messageList.get(ii).setCmd(messageList.get(ii).getMessageType());
			messageList.get(ii).setUserPicUrl(messageList.get(ii).getUserPic());
			messageList.get(ii).setContent(messageList.get(ii).getMessage());
			messageList.get(ii).setDateStr(messageList.get(ii).getCreateDate());
			mlist.add(messageList.get(ii));
		}
		messages.addAll(mlist);
		mAdapter.notifyDataSetChanged();
	}

	//获取指定时间之后的聊天记录
	public void getChatMessageListByTime(String lastTime) {
		// An empty lastTime is passed through unchanged.
		MessageSinceRequest messageSinceRequest = new MessageSinceRequest(appContext.sUser.getId(), courseId, courseSchedId,lastTime);
		IResponseListener responseListener = new IResponseListener() {
			@Override
			public void onResponse(final BaseHttpResponse response, BaseHttpRequest request,
					ControlRunnable controller) {
				MainThreadHandler.getHandlerPostUI(new Runnable() {
					@SuppressWarnings("unchecked")
					@Override
					public void run() {
						// Clearing appContext.time on success stops onResume from asking again. On
						// error it is cleared only when an error object is present, and that
						// branch does not switch to the UI thread.
						appContext.time = 0L;
						PagedListResponse pagedListResponse = (PagedListResponse) response;
						List<Message> result = new ArrayList<>();
						if (pagedListResponse.items != null && pagedListResponse.items.size() > 0) {
							for (Message message : (List<Message>) pagedListResponse.items) {
								result.add(message);
							}
							appendMessages(result);
						}
					}
				});
			}
		};
		IErrorListener errorListener = new IErrorListener() {
			@Override
			public void onError(ErrorResponse error, BaseHttpRequest request, ControlRunnable controller) {
				if(error!=null){
					appContext.time = 0L;
				}
			}
		};
		ClientSession.getInstance().asynGetResponse(messageSinceRequest, responseListener, errorListener);
	}

	/**
	 * Uses the creation date of the last list entry, or "" when the list is empty, as the lower
	 * bound for getChatMessageListByTime.
	 */
	public void getLastMessageTime() {
		String time 	= "";

		if (messages == null || messages.size() == 0) {
			time = "";
		} else {
			time = messages.get(messages.size() - 1).getCreateDate();
		}

		getChatMessageListByTime(time);

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back always returns true here, so the system never handles it. The choice between
		// finishing and letting the panel consume the press matches the title-bar cancel button.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if(inputPanel.isSoftKeyboardShown()) {
				finish();
				ToastUtils.hideSoftKeyboard(context,messageInput);
			}
			else if(!inputPanel.interceptBackPress()){
				finish();
			}
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Returns null when the path cannot be opened or no frame can be extracted. The retriever is
	 * released in every case.
	 */
	public  Bitmap getVideoThumbnail(String videoPath) {

		Bitmap bitmap = null;
		MediaMetadataRetriever retriever = new MediaMetadataRetriever();
		try {
			// 根据文件路径获取缩略图
			retriever.setDataSource(videoPath);
			// 获得第一帧图片
			bitmap = retriever.getFrameAtTime();
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (RuntimeException e) {
			e.printStackTrace();
		} finally {
			try {
				retriever.release();
			} catch (RuntimeException | IOException e) {
				e.printStackTrace();
			}
		}
		return bitmap;
	}

	/**
	 * The file name is the current time as yyyyMMddHHmmss plus ".jpg" at the root of external
	 * storage. savedImagePath is set even when no thumbnail exists and false is returned.
	 */
	private boolean saveThumbnail(String videoPath){
		Bitmap bm = getVideoThumbnail(videoPath);
		boolean result = false;
		// 获得系统当前时间，并以该时间作为文件名
		long currrntTime = System.currentTimeMillis();
		Date date = new Date(currrntTime);
		SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMddHHmmss");
		String timeStr = formatter.format(date);
		String iconPathName = timeStr;
		// 保存在外部存储根目录下
		savedImagePath = Environment.getExternalStorageDirectory().getPath()+"/" + iconPathName +".jpg";
		// 要保存的文件
		File file = new File(savedImagePath);
		// 无法取得缩略图时不保存
		if (bm == null) {
			return false;
		}
		FileOutputStream outStream = null;
		try {
			outStream = new FileOutputStream(file);
			// 图片格式为jpeg,可调整图片压缩质量
			bm.compress(Bitmap.CompressFormat.JPEG, 100, outStream);
			outStream.flush();
			outStream.close();
			result = true;
		} catch (FileNotFoundException e) {
			result = false;
			e.printStackTrace();
		} catch (IOException e) {
			result = false;
			e.printStackTrace();
		} finally {
			if (outStream != null) {
				try {
					outStream.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return result;
	}

	@Override
	protected void onResume() {
		super.onResume();
		// A nonzero appContext.time is formatted as yyyy-MM-dd HH:mm:ss and used to fetch messages
		// created after it; the fetch resets it to 0 on success.
		if (appContext.time != 0l) {
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			Date cDate = new Date(appContext.time);
			getChatMessageListByTime(sdf.format(cDate));
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Pairs with onResume, which reads appContext.time when the screen comes back.
		appContext.getServerTime();
	}

}
