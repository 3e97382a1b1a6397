/*
 * Runs the chat panel of a live-play screen as a bottom-anchored dialog. It joins a chat group
 * over the app's socket, shows the group's message history in a pull-to-refresh list, and sends
 * typed text back through the same socket. History arrives page by page from an HTTP request, and
 * responses are handed to the main thread. There they are normalised and either replace the list
 * or are prepended to it, depending on refreshMode. The messages list is shared by the adapter,
 * the loaders and UpdateGetByTimeMessageData, and each change to it is followed by
 * notifyDataSetChanged. initView runs at the end of each constructor, so the fields it reads must
 * already be assigned by then.
 */
package com.talsarel.school.modules.im.chat;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.talsarel.school.R;
import com.talsarel.school.SchoolApplication;
import com.talsarel.school.entitys.Message;
import com.talsarel.school.modules.base.mainthread.MainThreadHandler;
import com.talsarel.school.modules.base.view.pullview.PullToRefreshBase;
import com.talsarel.school.modules.base.view.pullview.PullToRefreshListView;
import com.talsarel.school.modules.im.ChatInputPanel;
import com.talsarel.school.modules.im.adapter.MessageAdapter;
import com.talsarel.school.modules.live.Play_ZB_IJK_Activity;
import com.talsarel.school.request.MessagePageRequest;
import com.talsarel.school.net.response.PagedListResponse;
import com.talsarel.school.photo.PhotoHelper;
import com.talsarel.school.util.SoftKeyboardWatcher;
import com.talsarel.school.util.ToastUtils;

import java.util.ArrayList;
import java.util.List;

import org.tbbj.framework.net.ClientSession;
import org.tbbj.framework.net.ControlRunnable;
import org.tbbj.framework.net.IErrorListener;
import org.tbbj.framework.net.IResponseListener;
import org.tbbj.framework.protocol.BaseHttpRequest;
import org.tbbj.framework.protocol.BaseHttpResponse;
import org.tbbj.framework.protocol.ErrorResponse;

import socket.SocketPacket;

public class ChatDialog extends Dialog implements View.OnClickListener {
    public PullToRefreshListView listView;
	public MessageAdapter adapter;
	private ChatInputPanel      inputPanel;

	private ImageButton keyboardButton;
	private EditText inputEdit;
	private ImageButton audioButton;
	private ImageButton photoButton;
	private ImageButton cameraButton;

	private LinearLayout emojiPanel;
	
	/**
	 * Backing list of the MessageAdapter; it is changed in place rather than replaced, so the
	 * adapter keeps seeing the same list.
	 */
	private List<Message> messages = new ArrayList<Message>();
	/**
	 * Empty until the first pull-down, which sets it to "down". Nothing resets it, so from then on
	 * every loaded batch is prepended instead of replacing the list.
	 */
	private String refreshMode = "";
	/**
	 * Pull-down counter: each pull increments it and the request is made with page * pageSize, so
	 * the first pull asks with 10 and the second with 20.
	 */
	private int page = 0;
	private int pageSize = 10;
	private Context context;
	private SchoolApplication app;
	private Play_ZB_IJK_Activity activity;
	private PhotoHelper photoPicker;
	private String courseId;
	private String groupId;
	private String playerId;
	private String playerName;

	public ChatDialog(Context context,int dialogid,Play_ZB_IJK_Activity activity,    SchoolApplication app,     PhotoHelper photoPicker,String courseId,String groupId,String playerId,String playerName) {
		super(context, dialogid);
		this.app = app;
		this.activity = activity;
		this.photoPicker = photoPicker;
		this.courseId = courseId;
		this.groupId = groupId;
		this.playerId = playerId;
		this.playerName = playerName;
		initView(context);
	}
    

    public ChatDialog(Context context) {
        super(context);
        this.app = (SchoolApplication) context.getApplicationContext();
        this.activity = (Play_ZB_IJK_Activity) context;
        initView(context);
    }

    public ChatDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        this.app = (SchoolApplication) context.getApplicationContext();
        this.activity = (Play_ZB_IJK_Activity) context;
        initView(context);
    }
    
	/**
	 * Walks the batch from its last element to its first, copying server fields into the ones the
	 * adapter displays, so [a, b, c] becomes [c, b, a]. In "down" mode the reversed batch goes in
	 * front of the existing messages; otherwise each item is added at the end. Selecting index
	 * tempMessage.size() then puts the list on the first row that was there before a prepend.
	 */
	private void appendMessages(List<Message> appendMessages) {
		List<Message> tempMessage = new ArrayList<Message>();
		for (int i = appendMessages.size() - 1; i >= 0; i--) {
			appendMessages.get(i).setCmd(appendMessages.get(i).getMessageType());
			appendMessages.get(i).setUserPicUrl(appendMessages.get(i).getUserPic());
			appendMessages.get(i).setContent(appendMessages.get(i).getMessage());
			appendMessages.get(i).setDateStr(appendMessages.get(i).getCreateDate());
			tempMessage.add(appendMessages.get(i));
			if (!refreshMode.equals("down")) {
				messages.add(appendMessages.get(i));
			}
	
		}
		if (refreshMode.equals("down")) {
			messages.addAll(0, tempMessage);
		}
	
		adapter.notifyDataSetChanged();
		listView.getRefreshableView().setSelection(tempMessage.size());
	}

	private void loadMessages(int page) {
		MessagePageRequest request = new MessagePageRequest(app.sUser.getId(),courseId,groupId,page,pageSize);
	
		IResponseListener listener = new IResponseListener() {
	
			@Override
			public void onResponse(final BaseHttpResponse response, BaseHttpRequest request, ControlRunnable runnable) {
				MainThreadHandler.getHandlerPostUI(new Runnable() {	
					@Override
					public void run() {
						PagedListResponse rep = (PagedListResponse) response;
						List<Message> moreMessage = new ArrayList<Message>();
						// An empty or missing page returns early and leaves the list untouched.
						if (rep.items == null || rep.items.size() <= 0) {
							return;
						}
						for(Object item : rep.items){
							Message temp = (Message)item;
							moreMessage.add(temp);
						}
						if (refreshMode.equals("down")) {                         
							appendMessages(moreMessage);
						} else {
							// Outside "down" mode, which includes the first load from initView,
							// the fetched page replaces whatever was shown.
							messages.clear();
							appendMessages(moreMessage);
						}
					}
				});
			}
		};
	
		// On error the list keeps its current content, and a pull-down page counter is stepped back
		// so the same page is requested again on the next pull.
		IErrorListener errorListener = new IErrorListener() {
			@Override
			public void onError(ErrorResponse response, BaseHttpRequest request, ControlRunnable runnable) {
				MainThreadHandler.getHandlerPostUI(new Runnable() {
					@Override
					public void run() {
						if (refreshMode.equals("down") && ChatDialog.this.page > 0) {
							ChatDialog.this.page = ChatDialog.this.page - 1;
						}
					}
				});
			}
		};
	
		// The call returns at once; both listeners post their work to the main thread because they
		// touch the list and adapter.
		ClientSession.getInstance().asynGetResponse(request, listener, errorListener,null);
	}


	private void initView(Context context) {
		// The content view is set before the window attributes change; the dialog is pinned to the
		// bottom and stretched to the full display width.
		this.setContentView(R.layout.dialog_live_chat);
	    Window dialogWindow = this.getWindow();
		dialogWindow.setGravity(Gravity.BOTTOM);
		Display display = dialogWindow.getWindowManager().getDefaultDisplay();
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();
		lp.width = display.getWidth();
		dialogWindow.setAttributes(lp);
        this.context = context;
        // 加入聊天群组
        SocketPacket joinPacket = new SocketPacket();
        // The join packet is built from groupId and the current user id, so those must be set
        // before initView runs.
        joinPacket.pack("{'FLAG':'0','GID':'" + groupId + "','SUBJECT':'" + app.sUser.getId()
                + "','CMD':'1'}abcdefghijklmnopqrstuvwxyz\n");
        app.socketUser.send(joinPacket);
		audioButton = (ImageButton) findViewById(R.id.btn_audio);
		listView = (PullToRefreshListView)findViewById(R.id.listview);
        keyboardButton = (ImageButton)findViewById(R.id.btn_keyboard);
        inputEdit = (EditText)findViewById(R.id.et_sendmessage);
        photoButton = (ImageButton)findViewById(R.id.tv_photo);
        cameraButton  = (ImageButton)findViewById(R.id.tv_taking_pictures);
        emojiPanel   = (LinearLayout)findViewById(R.id.ll_rootEmojiPanel);

        this.activity.customDialogView(audioButton);
		listView.setMode(PullToRefreshBase.Mode.PULL_DOWN_TO_REFRESH);
 
        // The adapter is built over the shared messages list and the activity's recorder. It must
        // exist before loadMessages, because the response path calls notifyDataSetChanged on it.
        adapter = new MessageAdapter(listView,this.context, messages, this.activity.mRecorder,playerId,playerName);
		listView.setAdapter(adapter);

		inputPanel = new ChatInputPanel(this.activity, inputEdit, emojiPanel,
				keyboardButton, audioButton, listView);
		this.bindListeners();
		setKeyboardListener();
		// The first load uses page 0 while refreshMode is still empty, so its result replaces the
		// list.
		loadMessages(this.page);
	}
	
	private void setKeyboardListener() {
		SoftKeyboardWatcher.setListener(this.activity, new SoftKeyboardWatcher.OnKeyboardListener() {
			@Override
			public void keyBoardShow(int height) {
				// When the soft keyboard opens, the list jumps to its end so the latest messages
				// stay in view.
				listView.getRefreshableView().setSelection(messages.size());
			}

			@Override
			public void keyBoardHide(int height) {	
			}
		});
	}


	private void bindListeners() {
		photoButton.setOnClickListener(this);
		cameraButton.setOnClickListener(this);
		inputEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
	
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// Sends on the IME Done or Send action, or on a hardware Enter key-down (66 is
				// KeyEvent.KEYCODE_ENTER and 0 is KeyEvent.ACTION_DOWN).
				if ((actionId == EditorInfo.IME_ACTION_DONE || actionId == EditorInfo.IME_ACTION_SEND) || (event !=null &&  66 == event.getKeyCode() && event.getAction() == 0)){
					InputMethodManager manager = ((InputMethodManager)v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE));
					// Blank input is never sent. Newlines are stripped from the message, and the
					// nickname and message are escaped because the packet is assembled as
					// single-quoted text.
					if (manager.isActive() && !inputEdit.getText().toString().equals("")) {
						SocketPacket sPacket = new SocketPacket();
						sPacket.pack("{'FLAG':'12','GID':'" + groupId + "','SUBJECT':{'CMD':'1','VOICETIME':'0','USERPICURL':'"+app.sUser.getPicUrl()+"', 'USERNICKNAME':'"+escapePacketValue(app.sUser.getNickName())+"', 'COURSEID':'"
								+ courseId
								+ "', 'USERID':'"
								+ app.sUser.getId()
								+ "', 'USERLEVEL':'"+app.sUser.getUserLevel()+"', 'MESSAGE':'"+escapePacketValue(inputEdit.getText().toString().replace("\n", ""))+"'}}abcdefghijklmnopqrstuvwxyz\n");
						app.socketUser.send(sPacket);
						inputEdit.setText("");
					}
				}
				// Returning false leaves the editor's default action handling in place.
				return false;
			}
	
		});
	
		listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				refreshMode = "down";
				// onRefreshComplete is called right away, so the pull indicator closes before the
				// request answers; a failed request steps page back through the error listener.
				page = page + 1;
				loadMessages(page * pageSize);
				listView.onRefreshComplete();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
	
			}
		});
		listView.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				switch (scrollState) {
	            // 当不滚动时
					case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
						break;
						// 正在滚动时
					case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
						// Dragging the list takes focus from the input and hides the keyboard.
						inputEdit.clearFocus();
						ToastUtils.hideSoftKeyboard(context, inputEdit);
						break;
						// 手指抛动时
					case AbsListView.OnScrollListener.SCROLL_STATE_FLING:
						break;
				}
			}
	
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
			
			}
		});
	
	}
	
	/**
	 * Backslashes are doubled before quotes are escaped, so the backslash added for a quote is not
	 * doubled again: it's becomes it\'s. A null value is returned as null.
	 */
	private static String escapePacketValue(String value) {
		if (value == null) {
			return null;
		}
		return value.replace("\\", "\\\\").replace("'", "\\'");
	}

	/**
	 * Converts and reverses a batch like appendMessages, but always adds it to the end of the
	 * list, ignoring refreshMode and leaving the scroll position alone.
	 */
	public void UpdateGetByTimeMessageData(List<Message> appendMessages){
		List<Message> tempMessage = new ArrayList<Message>();
		for (int i = appendMessages.size() - 1; i >= 0; i--) {
			appendMessages.get(i).setCmd(appendMessages.get(i).getMessageType());
			appendMessages.get(i).setUserPicUrl(appendMessages.get(i).getUserPic());
			appendMessages.get(i).setContent(appendMessages.get(i).getMessage());
			appendMessages.get(i).setDateStr(appendMessages.get(i).getCreateDate());
			tempMessage.add(appendMessages.get(i));
	
		}

		messages.addAll(tempMessage);
		adapter.notifyDataSetChanged();
	}
	
	@Override
	public void onClick(View v) {
		// The gallery and camera buttons hand off to photoPicker; the camera path also passes the
		// context stored by initView.
		switch (v.getId()) {
        case R.id.tv_photo:
        	photoPicker.doPickPhotoFromGallery();
            break;
        case R.id.tv_taking_pictures:
        	photoPicker.doTakePhoto(context);
            break;
        }
	}
}
