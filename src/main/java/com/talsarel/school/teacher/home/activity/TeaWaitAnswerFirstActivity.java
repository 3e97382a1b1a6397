/*
 * Shows the teacher, live, which students have answered a quick-answer round. On creation it reads
 * quickResponseId and sends a start packet for the group in curGID. While the screen is visible, a
 * Timer polls the answer list every three seconds through loadAnswers. Each reply replaces answers
 * and posts to messageHandler, which switches from the waiting panel to the grid and shows the
 * count. onStop and onDestroy cancel the timer, and onDestroy also sends a closing packet.
 */
package com.talsarel.school.teacher.home.activity;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.talsarel.school.R;
import com.talsarel.school.entitys.AnswerFirstData;
import com.talsarel.school.net.response.PagedListResponse;
import com.talsarel.school.util.ToastUtils;
import com.talsarel.school.modules.base.BaseActivity;
import com.talsarel.school.modules.base.view.TitleNavBarView;
import com.talsarel.school.modules.base.widget.roundedimageview.RoundedImageView;
import com.talsarel.school.teacher.home.QuickResponseRequest;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import socket.SocketPacket;

import org.tbbj.framework.net.ClientSession;
import org.tbbj.framework.net.ControlRunnable;
import org.tbbj.framework.net.IResponseListener;
import org.tbbj.framework.protocol.BaseHttpRequest;
import org.tbbj.framework.protocol.BaseHttpResponse;

/**
 * 老师， 抢答时等待的界面
 * 
 */
public class TeaWaitAnswerFirstActivity extends BaseActivity {

	private GridView gridView;

	private AnswerAdapter answerAdapter;

	/**
	 * Replaced in full on each poll reply and read by AnswerAdapter and the count text.
	 */
	private List<AnswerFirstData> answers = new ArrayList<AnswerFirstData>();

	/**
	 * Exists only between onResume and onStop or onDestroy; null means polling is off.
	 */
	private Timer timer;

	private LinearLayout linearLayout;

	private TextView tv_wait_answer;

	private void initTitleBar() {

		TitleNavBarView titleNavBarView = (TitleNavBarView) findViewById(R.id.titleNavBarView);
		titleNavBarView.setMessage("抢答");
		titleNavBarView.setCancelButton("", -1, new OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		titleNavBarView.setOkButtonVisibility(View.GONE);
	}

	private String quickResponseId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_tea_wait_answer);

		initView();

		initTitleBar();

	}

	private void initView() {
		gridView = (GridView) findViewById(R.id.gridView);
		linearLayout = (LinearLayout) findViewById(R.id.linearLayout);
		tv_wait_answer = (TextView) findViewById(R.id.tv_wait_answer);

		answerAdapter = new AnswerAdapter();
		gridView.setAdapter(answerAdapter);

		// Set by TeaAnswerFirstActivity from the submit reply; used for the start packet and for
		// every poll.
		quickResponseId = getIntent().getStringExtra("quickResponseId");

		//开始抢答
		SocketPacket sp=new SocketPacket();
		// The start packet uses FLAG 10 with cmd 1, this round's id and the current time, and is
		// addressed to the group stored by the previous screen.
		String json="{'FLAG':'10','GID':'"+schoolApplication.curGID+"','SUBJECT':{'cmd':'1','quickResponseId':'"+quickResponseId+"','startTime':'"+ToastUtils.GetNowTime()+"'},'INFO':''}abcdefghijklmnopqrstuvwxyz\n";
	    sp.pack(json);
	    schoolApplication.socketUser.send(sp);
	}

	class AnswerAdapter extends BaseAdapter {

		@Override
		public View getView(int paramInt, View paramView, ViewGroup paramViewGroup) {
			ViewHolder viewHolder;
			if (paramView == null) {
				viewHolder = new ViewHolder();
				paramView = View.inflate(context, R.layout.adapter_wait_answer, null);

				viewHolder.iv_head = (RoundedImageView) paramView.findViewById(R.id.iv_head);
				viewHolder.tv_name = (TextView) paramView.findViewById(R.id.tv_name);

				paramView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) paramView.getTag();
			}

			// Loads each student's photo from its URL into the reused head view of the cell.
			Glide.with((Context) context).load(answers.get(paramInt).getStuPicUrl()).into(viewHolder.iv_head);
			viewHolder.tv_name.setText(answers.get(paramInt).getStuName());

			return paramView;
		}

		class ViewHolder {
			RoundedImageView iv_head;
			TextView tv_name;
		}

		@Override
		public int getCount() {
			return answers.size();
		}

		@Override
		public Object getItem(int paramInt) {
			return null;
		}

		@Override
		public long getItemId(int paramInt) {
			return 0;
		}
	}

	private void loadAnswers(String quickResponseId) {
		// Asks the server for the students who have answered this round so far.
		QuickResponseRequest request = new QuickResponseRequest(schoolApplication.sUser.getId(), quickResponseId);

		IResponseListener responseListener = new IResponseListener() {

			@Override
			public void onResponse(BaseHttpResponse paramBaseHttpResponse, BaseHttpRequest paramBaseHttpRequest,
					ControlRunnable paramControlRunnable) {
				PagedListResponse pagedListResponse = (PagedListResponse) paramBaseHttpResponse;

				// Clearing first makes answers mirror the latest server list rather than adding
				// onto the old one.
				answers.clear();

				// A message is posted only when at least one answer came back, so the screen stays
				// on the waiting panel until then.
				if (pagedListResponse.items != null && pagedListResponse.items.size() > 0) {
					for (Object answerData : pagedListResponse.items) {
						answers.add((AnswerFirstData) answerData);
					}
					// The timer thread does not touch views; the message lets the grid and text
					// update on the UI thread.
					messageHandler.sendEmptyMessage(0);
				}
			}
		};

		ClientSession.getInstance().asynGetResponse(request, responseListener, null, null);
	}

	private Handler messageHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0:

				// The grid replaces the waiting panel. For example, with 3 answers the text reads
				// "已有3人抢答".
				gridView.setVisibility(View.VISIBLE);
				answerAdapter.notifyDataSetChanged();
				linearLayout.setVisibility(View.GONE);
				tv_wait_answer.setText("已有" + answers.size() + "人抢答");
				break;

			default:
				break;
			}
		};
	};

	@Override
	protected void onDestroy() {
		super.onDestroy();
		SocketPacket sp=new SocketPacket();
		// Sends a FLAG 99 packet for the current group when this screen goes away.
		String json="{'FLAG':'99','GID':'"+schoolApplication.curGID+"','SUBJECT':'','INFO':''}abcdefghijklmnopqrstuvwxyz\n";
	    sp.pack(json);
	    schoolApplication.socketUser.send(sp);
	    
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// A cancelled Timer cannot schedule new tasks, so a new one is always created before
		// scheduling.
		if (timer != null) {
			timer.cancel();
			timer = null;
			timer = new Timer();
		} else {
			timer = new Timer();
		}

		TimerTask task = new TimerTask() {

			@Override
			public void run() {
				loadAnswers(quickResponseId);
			}
		};

		// Polls once right away and then every 3000 ms until the timer is cancelled.
		timer.schedule(task, 0, 3000);
	}

	@Override
	protected void onStop() {
		super.onStop();
		// Polling pauses while the screen is hidden; onResume starts it again with a fresh timer.
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
	}
}
