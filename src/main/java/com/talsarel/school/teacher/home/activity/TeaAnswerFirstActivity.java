/*
 * Runs the teacher's quick-answer setup screen, where the teacher picks how many of the fastest
 * students may answer (1 to 4, or a typed number) and starts the round. Tapping the confirm text
 * calls sendRushRequest, which fetches the current socket and class info, stores the course
 * schedule id in the shared application field curGID, and then checks the selection. If the
 * selection is valid it calls submitAnswer. Network callbacks never touch views directly; they
 * post to messageHandler. On success, messageHandler sends a socket packet and opens
 * TeaWaitAnswerFirstActivity with the returned quickResponseId.
 */
package com.talsarel.school.teacher.home.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import socket.SocketPacket;

import com.talsarel.school.R;
import com.talsarel.school.entitys.SocketInfo;
import com.talsarel.school.net.response.ObjectResponse;
import com.talsarel.school.net.response.StatusInfoResponse;
import com.talsarel.school.net.socket.SocketInfoRequest;
import com.talsarel.school.util.ToastUtils;
import com.talsarel.school.modules.base.BaseActivity;
import com.talsarel.school.modules.base.click.OnSingleItemClickListener;
import com.talsarel.school.modules.base.view.TitleNavBarView;
import com.talsarel.school.teacher.entitys.NamedItem;
import com.talsarel.school.teacher.home.CourseSchedStudentRequest;

import java.util.ArrayList;
import java.util.List;

import org.tbbj.framework.net.ClientSession;
import org.tbbj.framework.net.ControlRunnable;
import org.tbbj.framework.net.IErrorListener;
import org.tbbj.framework.net.IResponseListener;
import org.tbbj.framework.protocol.BaseHttpRequest;
import org.tbbj.framework.protocol.BaseHttpResponse;
import org.tbbj.framework.protocol.ErrorResponse;

/**
 * 老师端， 抢答界面
 * 
 */
public class TeaAnswerFirstActivity extends BaseActivity {

	/**
	 * Taken from the "students" intent extra, or 0 when the extra is missing. It is the upper
	 * limit for a typed number, so with 0 any positive entry is cleared.
	 */
	private int studentCount; // 班级的总人数

	private GridView gridView;

	private EditText et;

	private TextView tv2, tv_sure;

	/**
	 * Code depends on positions here: indices 0 to 3 are presets whose number is the label without
	 * "名", and the last entry means a custom count typed into et.
	 */
	private String[] strings = { "1名", "2名", "3名", "4名", "其他" };

	/**
	 * Holds one item per label in the same order; each checked flag is what AnswerAdapter uses to
	 * highlight a cell.
	 */
	private List<NamedItem> lists = new ArrayList<NamedItem>();

	private AnswerAdapter answerAdapter;

	/**
	 * A value of -1 means nothing has been picked yet, and sendRushRequest then refuses to submit.
	 * selectOption sets it to the tapped grid position.
	 */
	private int lastSelectIndex = -1;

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

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_tea_answer_first);
		studentCount = getIntent().getIntExtra("students", 0);
		initView();
		initTitleBar();
		// With ADJUST_PAN the window shifts up when the keyboard opens, so the custom-count field
		// stays visible.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
		// Must run after initView, because the listeners are attached to views that initView looks
		// up.
		bindListeners();
	}

	/**
	 * Validation happens inside the response callback, so the selection is read when the reply
	 * arrives rather than when the button is tapped.
	 */
	private void sendRushRequest() {
		SocketInfoRequest request = new SocketInfoRequest(schoolApplication.getCurrentUserId());

		IResponseListener responseListener = new IResponseListener() {

			@Override
			public void onResponse(BaseHttpResponse paramBaseHttpResponse, BaseHttpRequest paramBaseHttpRequest,
					 ControlRunnable paramControlRunnable) {
				ObjectResponse objectResponse = (ObjectResponse) paramBaseHttpResponse;
				SocketInfo socketInfo = (SocketInfo) objectResponse.data;
				if (socketInfo == null) return;
				// Stored on the application so the socket packets here and on the waiting screen
				// carry the same group id.
				schoolApplication.curGID = socketInfo.getCourseSchedId();
				// A course schedule id of "0" is treated as outside class time, and no request is
				// submitted.
				if (schoolApplication.curGID.equals("0")) {
					messageHandler.sendMessage(messageHandler.obtainMessage(1, "您当前不在上课时间，不能发起抢答"));
				} else {
					if (lastSelectIndex != -1) {
						if (lastSelectIndex <= 3) {
							// For example, index 1 gives "2名", which becomes "2" as the
							// quickPeople count.
							submitAnswer(socketInfo.getCourseSchedId(), strings[lastSelectIndex].replace("名", ""));
						} else if (et.getText().toString().length() == 0) {
							messageHandler.sendMessage(messageHandler.obtainMessage(1, "您还没有输入抢答人数"));
						} else {
							submitAnswer(socketInfo.getCourseSchedId(), et.getText().toString());
						}
					} else {
						messageHandler.sendMessage(messageHandler.obtainMessage(1, "您还没有选择抢答人数"));
					}
				}
			}
		};

		ClientSession.getInstance().asynGetResponse(request, responseListener);
	}

	/**
	 * Created on the UI thread when the activity is built. What 0 carries the quickResponseId
	 * after a successful submit, and what 1 carries toast text from either callback.
	 */
	private Handler messageHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0:
				String quickResponseId=(String) msg.obj;
				SocketPacket sp=new SocketPacket();
				// Builds a single-quoted JSON-like text with FLAG 0, CMD 2, the current group id
				// and the teacher id as SUBJECT. It ends with a fixed suffix and a newline.
				String ss="{'FLAG':'0','GID':'"+schoolApplication.curGID+"','SUBJECT':'"+schoolApplication.getCurrentUserId()+"','CMD':'2'}abcdefghijklmnopqrstuvwxyz\n";
				sp.pack(ss);
				schoolApplication.socketUser.send(sp);
				// The waiting screen needs the quickResponseId to poll the answers and to send its
				// own start packet.
				Intent intent=new Intent(context, TeaWaitAnswerFirstActivity.class);
				intent.putExtra("quickResponseId", quickResponseId);
				startActivity(intent);
				break;

			case 1:

				ToastUtils.showCustomTextToast(context, msg.obj.toString());

				break;
			default:
				break;
			}
		};
	};

	// 向服务器发起抢答，成功后带着抢答ID进入等待界面
	private void submitAnswer(String courseSchedId, final String quickPeople) {
		// The count is passed as a string, either taken from a preset label or typed by the
		// teacher.
		CourseSchedStudentRequest request = new CourseSchedStudentRequest(schoolApplication.getCurrentUserId(), courseSchedId,
				quickPeople);

		IResponseListener responseListener = new IResponseListener() {

			@Override
			public void onResponse(BaseHttpResponse paramBaseHttpResponse, BaseHttpRequest paramBaseHttpRequest,
					 ControlRunnable paramControlRunnable) {
				StatusInfoResponse statusInfoResponse = (StatusInfoResponse) paramBaseHttpResponse;
				// Only status "0" counts as success; any other status is dropped without showing
				// the teacher anything.
				if (statusInfoResponse != null && "0".equals(statusInfoResponse.status)) {
					messageHandler.sendMessage(messageHandler.obtainMessage(0, statusInfoResponse.quickResponseId ));
				}
			}
		};

		IErrorListener errorListener = new IErrorListener() {

			@Override
			public void onError(ErrorResponse paramErrorResponse, BaseHttpRequest paramBaseHttpRequest,
					 ControlRunnable paramControlRunnable) {
				if (paramErrorResponse != null) {
					messageHandler.sendMessage(messageHandler.obtainMessage(1, "发起抢答失败"));
				}
			}
		};

		ClientSession.getInstance().asynGetResponse(request, responseListener, errorListener);
	}

	private TextView tips;

	/**
	 * 初始化view元件
	 */
	private void initView() {

		tv2 = (TextView) findViewById(R.id.tv2);

		// tips is the same view as tv2, so both names change the same hint text.
		tips = tv2;

		gridView = (GridView) findViewById(R.id.gridView);
		tv_sure = (TextView) findViewById(R.id.tv_sure);
		et = (EditText) findViewById(R.id.et_answer_first_num);

		// Builds one unchecked item per label, so the grid starts with no highlight, which matches
		// lastSelectIndex being -1.
		for (int i = 0; i < strings.length; i++) {
			NamedItem item = new NamedItem();
			item.setName(strings[i]);
			item.checked = false;
			lists.add(item);
		}

		answerAdapter = new AnswerAdapter();
		gridView.setAdapter(answerAdapter);
	}

	/**
	 * Marks only paramInt as checked and redraws the grid. The count field is shown only for the
	 * last option. For example, tapping index 4 shows et, and tapping index 2 hides it.
	 */
	private void selectOption(int paramInt) {

		for (int i = 0; i < lists.size(); i++) {
			if (i == paramInt) {
				lists.get(i).checked = true;
			} else {
				lists.get(i).checked = false;
			}
		}

		answerAdapter.notifyDataSetChanged();

		if (paramInt == lists.size() - 1) {// 选中了其他
			et.setVisibility(View.VISIBLE);
		} else {
			et.setVisibility(View.GONE);
		}

		lastSelectIndex = paramInt;
	}

	/**
	 * 绑定事件响应
	 */
	private void bindListeners() {

		gridView.setOnItemClickListener(new OnSingleItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> paramAdapterView, View paramView, int paramInt) {

				selectOption(paramInt);
				
				// lists.size() - 2 is 3, so only presets update the hint here. For the "其他"
				// option, the text watcher writes the hint instead.
				if (lastSelectIndex <= lists.size() - 2) {
					tips.setText("最先抢答的" + strings[lastSelectIndex] + "学生将参加课堂活动");
				}
			}
		});

		tv_sure.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View paramView) {

				sendRushRequest();
			}
		});

		et.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence paramCharSequence, int paramInt1, int paramInt2, int paramInt3) {

			}

			@Override
			public void beforeTextChanged(CharSequence paramCharSequence, int paramInt1, int paramInt2, int paramInt3) {

			}

			@Override
			public void afterTextChanged(Editable paramEditable) {

				try {
					// With studentCount 30, typing "12" shows the hint for 12, while "45" is
					// cleared with a toast. The setText("") call runs this method again with "",
					// and parseInt then throws, which the catch ignores.
					if (Integer.parseInt(paramEditable.toString()) <= studentCount) {
						tips.setText("最先抢答的" + paramEditable.toString() + "名学生将参加课堂活动");
					} else {
						et.setText("");
						ToastUtils.showCustomTextToast(context, "抢答人数不能大于学生人数");
					}
				} catch (Exception e) {
					// 输入不是数字时忽略
				}
			}
		});
	}

	/**
	 * Draws the five option cells from lists and reuses each cell's ViewHolder through the view
	 * tag.
	 */
	class AnswerAdapter extends BaseAdapter {

		@Override
		public View getView(int paramInt, View paramView, ViewGroup paramViewGroup) {
			ViewHolder viewHolder;
			if (paramView == null) {
				viewHolder = new ViewHolder();
				paramView = View.inflate(context, R.layout.adapter_answer_first_item, null);
				viewHolder.tv_num = (TextView) paramView.findViewById(R.id.tv_num);
				viewHolder.view_line = (View) paramView.findViewById(R.id.view_line);
				paramView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) paramView.getTag();
			}

			viewHolder.tv_num.setText(lists.get(paramInt).getName());
			// A checked cell gets green text and a visible underline. Unchecked cells use
			// INVISIBLE rather than GONE, so all cells keep the same height.
			if (lists.get(paramInt).checked) {
				viewHolder.tv_num.setTextColor(context.getResources().getColor(R.color.green_15A260));
				viewHolder.view_line.setVisibility(View.VISIBLE);
			} else {
				viewHolder.tv_num.setTextColor(context.getResources().getColor(R.color.black));
				viewHolder.view_line.setVisibility(View.INVISIBLE);
			}
			return paramView;
		}

		class ViewHolder {
			TextView tv_num;
			View view_line;
		}

		@Override
		public int getCount() {
			return lists.size();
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

}
