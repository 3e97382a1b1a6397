/*
 * Polls the server for live chat messages and broadcasts only those not yet stored locally.
 * updateMessage schedules fetchMessages every 5 seconds after a 3 second delay, and each response
 * replaces buildList. Handler message 1 then runs sendBroadcastMessage on a new thread, which
 * compares ids with the database, inserts the new messages and broadcasts them as
 * com.messageupdate.action under message_list. buildList is shared between the network callback
 * and that thread, both locking the service instance. dbHelper is assigned only in onBind, so
 * binding comes before polling.
 */
package com.talsarel.school.service;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;

import androidx.annotation.Nullable;

import com.talsarel.school.database.LiveChatMessageDbHelper;
import com.talsarel.school.entitys.BuildLiveMessage;
import com.talsarel.school.net.response.PagedListResponse;
import com.talsarel.school.modules.course.request.BisLiveMessageRequest;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.tbbj.framework.net.ClientSession;
import org.tbbj.framework.net.ControlRunnable;
import org.tbbj.framework.net.IResponseListener;
import org.tbbj.framework.protocol.BaseHttpRequest;
import org.tbbj.framework.protocol.BaseHttpResponse;

public class LiveChatService extends Service {

	/**
	 * Latest server batch; written only by the fetch callback.
	 */
	private List<BuildLiveMessage> buildList = new ArrayList<BuildLiveMessage>();
	private List<BuildLiveMessage> listMessage = new ArrayList<BuildLiveMessage>();
	private List<String> listId = new ArrayList<String>();
	private ArrayList<BuildLiveMessage> sendList = new ArrayList<BuildLiveMessage>();
	private LiveChatMessageDbHelper dbHelper = null;
	private Timer timer = null;
	
	// Stores messages not yet in the database and broadcasts them
	private synchronized void sendBroadcastMessage() {
		listMessage.clear();
		sendList.clear();
		listId.clear();
		// Example: stored ids {1, 2} and a batch with ids {2, 3} insert and broadcast only message
		// 3; with an empty database the whole batch is new. If every id is already stored the
		// broadcast still goes out with an empty list, while an empty batch sends nothing.
		listMessage.addAll(dbHelper.listMessages());
		if (buildList.size() > 0) {
			if (listMessage.size() > 0) {
				
				for (BuildLiveMessage buildLiveMessage : listMessage) {
					listId.add(buildLiveMessage.getId());
				}
				
				for (BuildLiveMessage buildLiveMessage : buildList) {
					if (!listId.contains(buildLiveMessage.getId())) {
						sendList.add(buildLiveMessage);
						dbHelper.insertBuild(buildLiveMessage);
					}
				}
			} else {
				for (BuildLiveMessage buildLiveMessage : buildList) {
					sendList.add(buildLiveMessage);
					dbHelper.insertBuild(buildLiveMessage);
				}
			}
			Intent intent = new Intent("com.messageupdate.action");
			Bundle bundle = new Bundle();
			bundle.putParcelableArrayList("message_list", sendList);
			intent.putExtras(bundle);
			sendBroadcast(intent);
		}
	}
	
	public class LiveChatBinder extends Binder {
		public LiveChatService getService() {
			return LiveChatService.this;
		}
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		return super.onStartCommand(intent, flags, startId);
	}
	@Override
	@Nullable
	public IBinder onBind(Intent intent) {
		dbHelper = LiveChatMessageDbHelper.getInstance(this);
		return new LiveChatBinder();
	}

	@Override
	public void onCreate() {
		super.onCreate();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		System.out.println("结束服务");
		if(timer != null) {
			timer.cancel();
			timer = null;
		}
	}
	Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				// A new thread per message keeps the database work off the handler's thread.
				new Thread(new Runnable() {
					@Override
					public void run() {
						sendBroadcastMessage();
					}
				}).start();
				break;
			}
		}

	};
	
	public void updateMessage(final String recordId, final String bisId) {
		// Only one polling timer exists; calling again restarts polling with the new ids.
		if(timer != null) {
			timer.cancel();
			timer = null;
		}
		timer = new Timer();
		TimerTask task = new TimerTask() {

			@Override
			public void run() {
				fetchMessages(recordId, bisId);
			}
		};
		// Timer.schedule with a period runs at fixed delay, each run timed from the previous one.
		// fetchMessages only issues an asynchronous request, so the timer thread is not held by
		// the network call.
		timer.schedule(task, 3000, 5*1000);
	}
	
	private void fetchMessages(String courseRecordId, String bisId) {
		BaseHttpRequest request = new BisLiveMessageRequest(courseRecordId, bisId);
		IResponseListener responseHandler = new IResponseListener() {
			@Override
			public void onResponse(BaseHttpResponse response,
					BaseHttpRequest request,
					ControlRunnable controlRunnable) {
				synchronized (LiveChatService.this) {
					buildList.clear();
					PagedListResponse pagedListResponse = (PagedListResponse) response;
					List<?> messageData = pagedListResponse.items;
					// Null items leave buildList empty, so the following broadcast step sends
					// nothing.
					if (messageData != null) {
						for(Object buildLiveMessage : messageData) {
							buildList.add((BuildLiveMessage)buildLiveMessage);
						}
					}
				}
				handler.sendEmptyMessage(1);
			}
		};

		ClientSession.getInstance().asynGetResponse(request, responseHandler, null, null);
	}
}
