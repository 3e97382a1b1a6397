/*
 * Shows the signed-in user's profile and coin summary: avatar and nickname, rank, coin total, an
 * optional institution coin row, and a list of coin entries. initViews binds the views, wires the
 * click handlers and calls initData, which reads the user id and level from
 * schoolApplication.sUser and starts three asynchronous requests. The user-detail and coin-list
 * replies reach the UI as runnables posted through MainThreadHandler. The score reply and the shop
 * and prize URL replies reach it as messages to handler, keyed by code: 0 shop, 1 prize, 2 score.
 * The rank, coin and rules clicks do nothing until the score reply has set scoreInfo.
 */
package com.talsarel.school.modules.mine;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.talsarel.school.R;
import com.talsarel.school.entitys.MyScoreInfo;
import com.talsarel.school.entitys.ScoreListItem;
import com.talsarel.school.entitys.User;
import com.talsarel.school.modules.base.BaseActivity;
import com.talsarel.school.modules.base.mainthread.MainThreadHandler;
import com.talsarel.school.modules.base.view.TitleNavBarView;
import com.talsarel.school.modules.base.widget.roundedimageview.RoundedImageView;
import com.talsarel.school.modules.notice.WebDetailActivity;
import com.talsarel.school.modules.shop.CreditActivity;
import com.talsarel.school.modules.shop.ScoreSortActivity;
import com.talsarel.school.net.ApiConfig;
import com.talsarel.school.h.account.UserDetailRequest;
import com.talsarel.school.net.response.ObjectResponse;
import com.talsarel.school.net.response.PagedListResponse;
import com.talsarel.school.h.score.GetBusinessListRequest;
import com.talsarel.school.h.score.GetMyScoreRequest;
import com.talsarel.school.h.score.GetScoreListRequest;
import com.talsarel.school.util.ToastUtils;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang.StringUtils;
import org.tbbj.framework.net.ClientSession;
import org.tbbj.framework.net.ControlRunnable;
import org.tbbj.framework.net.IResponseListener;
import org.tbbj.framework.protocol.BaseHttpRequest;
import org.tbbj.framework.protocol.BaseHttpResponse;

public class MyInfoActivity extends BaseActivity {
	private RoundedImageView headImageView;// 头像
	private TextView nicknameText;// 昵称
	private TextView sortText;// 我的排名
	private TextView scoreText;// 我的金币
	private TextView orgScoreText;// 机构金币
	private TextView scoreRuleText;// 金币规则

	private LinearLayout sortLayout;// 排名点击
	private LinearLayout scoreLayout;// 金币点击
	private LinearLayout orgScoreLayout;// 机构金币
	private View orgScoreLine;
	/**
	 * Null until the score reply arrives; set in loadScoreInfo's listener and read by handler case
	 * 2 and by the click handlers.
	 */
	private MyScoreInfo scoreInfo;
	private ListView scoreListView;
	private ScoreAdapter adapter;

	/**
	 * Holds the last URL received under message code 0 (shop); the prize URL below uses code 1;
	 * both stay empty until a reply.
	 */
	private String shopUrl = ""; // 智慧商城
	private String prizeUrl = ""; // 积分领奖
	private String userId = "";
	private String userType = "";
	/**
	 * Assigned only in handler case 2, when the score reply has hasPub "1"; while it is blank the
	 * institution row ignores clicks.
	 */
	private String pubId = "";
	/**
	 * Backing data for ScoreAdapter, which reads this field on every call; loadScoreList clears it
	 * and later replaces the whole reference with the reply's items.
	 */
	private List<ScoreListItem> scoreItems = new ArrayList<ScoreListItem>();

	// 初始化标题栏
	private void initTitleBar() {
		TitleNavBarView titleNavBarView = (TitleNavBarView) findViewById(R.id.titleNavBarView);
		titleNavBarView.setMessage(getResString(R.string.Personal));
		titleNavBarView.setCancelButton("", -1, new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
		titleNavBarView.setOkButtonVisibility(View.INVISIBLE);
	}

	private void initViews() {
		initTitleBar();

		headImageView = (RoundedImageView) findViewById(R.id.headImageView);
		nicknameText = (TextView) findViewById(R.id.realNameTextView);
		sortText = (TextView) findViewById(R.id.myOrderTextView);
		scoreText = (TextView) findViewById(R.id.myScoreTextView);
		orgScoreText = (TextView) findViewById(R.id.myOrgScoreTextView);
		scoreRuleText = (TextView) findViewById(R.id.score_rule_textview);

		sortLayout = (LinearLayout) findViewById(R.id.mySortLinearLayout);
		scoreLayout = (LinearLayout) findViewById(R.id.myScoreLinearLayout);
		orgScoreLayout = (LinearLayout) findViewById(R.id.myOrgScoreLinearLayout);
		orgScoreLine = findViewById(R.id.myOrgScoreLineView);
		// A new adapter is bound on every initViews call, before any data arrives; it shows
		// whatever scoreItems holds when the list asks.
		adapter = new ScoreAdapter();
		scoreListView = (ListView) findViewById(R.id.scoreListView);
		scoreListView.setAdapter(adapter);
		// 点击事件
		bindClickListeners();
		// Loading starts only after views and listeners exist, because the replies write into
		// these views.
		initData();
	}

	// 设置监听事件
	private void bindClickListeners() {
		((ImageView) findViewById(R.id.go_prize_imageView)).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// "1" is the business type and is also parsed as the handler's message code, so
				// the reply opens the prize page in case 1.
				fetchCreditUrl(userId, userType, "1");
			}
		});

		((ImageView) findViewById(R.id.go_shop_imageView)).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// "0" routes the reply to handler case 0, which opens the shop page.
				fetchCreditUrl(userId, userType, "0");
			}
		});

		// 个人排名
		sortLayout.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Rank pages open only after initData has filled userId and userType and the score
				// reply has arrived.
				if (StringUtils.isNotBlank(userId) && StringUtils.isNotBlank(userType) && scoreInfo != null) {
					Intent intent = new Intent();
					intent.setClass(MyInfoActivity.this, ScoreSortActivity.class);
					intent.putExtra("id", userId);
					intent.putExtra("userType", userType);
					intent.putExtra("hasPub", scoreInfo.getHasPub());
					startActivity(intent);
				}
			}
		});

		// 个人金币
		scoreLayout.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Same guard and same destination as the rank row: both open ScoreSortActivity
				// with the user's id, type and hasPub.
				if (StringUtils.isNotBlank(userId) && StringUtils.isNotBlank(userType) && scoreInfo != null) {
					Intent intent = new Intent();
					intent.setClass(MyInfoActivity.this, ScoreSortActivity.class);
					intent.putExtra("id", userId);
					intent.putExtra("userType", userType);
					intent.putExtra("hasPub", scoreInfo.getHasPub());
					startActivity(intent);
				}
			}
		});

		// 机构排名
		orgScoreLayout.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Opens the institution ranking using pubId with userType "0"; pubId is only set
				// in handler case 2, after a score reply with hasPub "1".
				if (StringUtils.isNotBlank(pubId)) {
					Intent intent = new Intent();
					intent.setClass(MyInfoActivity.this, ScoreSortActivity.class);
					intent.putExtra("id", pubId);
					intent.putExtra("userType", "0");// 0代表机构
					intent.putExtra("hasPub", scoreInfo.getHasPub());
					startActivity(intent);
				}
			}
		});
		// 金币规则
		scoreRuleText.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (scoreInfo == null) {
					return;
				}
				Intent intent = new Intent();
				intent.setClass(MyInfoActivity.this, WebDetailActivity.class);
				// The query takes userType from the user level and hasPub from the score reply,
				// e.g. level 2 and hasPub "1" give "?userType=2&hasPub=1".
				intent.putExtra("URL", ApiConfig.integralRulesUrl + "?userType="+ schoolApplication.sUser.getUserLevel() + "&hasPub=" + scoreInfo.getHasPub());
				intent.putExtra("title", "金币规则");
				startActivity(intent);
			}
		});
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_my_info);
		initViews();
	}

	@Override
	public void onResume() {
		super.onResume();
		// onResume also runs right after onCreate, so the first display binds views and starts the
		// three requests twice; every later resume reloads everything.
		initViews();
	}

	private class ScoreAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return scoreItems.size();
		}

		@Override
		public Object getItem(int position) {
			return scoreItems.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			// Inflates a row only when no recycled view is passed in; recycled rows are refilled
			// below.
			if (convertView == null) {
				convertView = View.inflate(context, R.layout.item_score_today, null);
			}
			TextView nameText = (TextView) convertView.findViewById(R.id.name_text); // 金币名称
			TextView integralScoreText = (TextView) convertView.findViewById(R.id.integralScore_text); // 数量

			ScoreListItem item = scoreItems.get(position);

			nameText.setText(item.getName());
			// An entry with integralScore 5 shows "+5 金币".
			integralScoreText.setText("+" + item.getIntegralScore() + " 金币");

			return convertView;
		}

	}

	/**
	 * The no-argument Handler binds to the looper of the thread that builds the activity, so these
	 * branches run on the UI thread and may touch views and start activities.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:// 商城
				// A null reply object becomes "", which takes the toast branch instead of opening
				// the page.
				shopUrl = msg.obj == null ? "" : msg.obj.toString();
				if (StringUtils.isNotBlank(shopUrl)) {
					Intent intent = new Intent();
					intent.setClass(MyInfoActivity.this, CreditActivity.class);
					intent.putExtra("navColor", "#0acbc1");
					intent.putExtra("titleColor", "#ffffff");
					intent.putExtra("url", shopUrl);
					startActivity(intent);
				} else {
					ToastUtils.showCustomTextToast(context, "系统有误,请稍后再试!");
				}
				break;
			case 1:// 积分领奖
				prizeUrl = msg.obj == null ? "" : msg.obj.toString();
				if (StringUtils.isNotBlank(prizeUrl)) {
					Intent intent = new Intent();
					intent.setClass(MyInfoActivity.this, CreditActivity.class);
					intent.putExtra("navColor", "#0acbc1");
					intent.putExtra("titleColor", "#ffffff");
					intent.putExtra("url", prizeUrl);
					startActivity(intent);
				} else {
					ToastUtils.showCustomTextToast(context, "系统有误,请稍后再试");
				}
				break;
			case 2:
				if (scoreInfo != null) {
					// A rank of "0" shows 暂无; any other value gets 名 appended, e.g. "12" shows
					// "12名".
					sortText.setText("0".equals(scoreInfo.getNowSort()) ? "暂无" : (scoreInfo.getNowSort() + "名"));
					scoreText.setText(scoreInfo.getScore());
					// Only hasPub "1" shows the institution row and its divider and stores pubId;
					// any other value sets both to GONE, so they take no space.
					if ("1".equals(scoreInfo.getHasPub())) { 
						pubId = scoreInfo.getPubId();
						orgScoreLayout.setVisibility(View.VISIBLE);
						orgScoreLine.setVisibility(View.VISIBLE);
						orgScoreText.setText(scoreInfo.getPubScore());
					} else {
						orgScoreLayout.setVisibility(View.GONE);
						orgScoreLine.setVisibility(View.GONE);
					}
				}
				break;
			}
		}
	};

	/**
	 * Requests the page URL for the given business type and sends the reply to handler with the
	 * type parsed as the message code; handler only has branches for codes 0 and 1.
	 */
	private void fetchCreditUrl(final String userId, final String userType, final String businessType) {
		GetBusinessListRequest getBusinessListRequest = new GetBusinessListRequest(userId, userType, businessType);
		IResponseListener responseListener = new IResponseListener() {
			public void onResponse(BaseHttpResponse response, BaseHttpRequest request, ControlRunnable runnable) {
				ObjectResponse objResponse = (ObjectResponse) response;
				String url = (String) objResponse.data;
				// e.g. businessType "1" gives what 1, which takes the prize branch.
				int what = Integer.parseInt(businessType);
				handler.sendMessage(handler.obtainMessage(what, url));
			}
		};
		ClientSession.getInstance().asynGetResponse(getBusinessListRequest, responseListener);
	}

	/**
	 * Stores the reply in scoreInfo first, then sends message 2, so that handler case 2 reads the
	 * new value when it fills the rank and coin views.
	 */
	private void loadScoreInfo(final String id, final String userType) {
		GetMyScoreRequest request = new GetMyScoreRequest(id, userType);
		IResponseListener listener = new IResponseListener() {
			public void onResponse(BaseHttpResponse response, BaseHttpRequest request, ControlRunnable runnable) {
				ObjectResponse objectResponse = (ObjectResponse) response;
				scoreInfo = (MyScoreInfo) objectResponse.data;
				handler.sendMessage(handler.obtainMessage(2));
			}
		};

		ClientSession.getInstance().asynGetResponse(request, listener);
	}

	/**
	 * 设置头像和昵称
	 */
	private void showUser(User user) {
		// The avatar is replaced only when the URL is non-empty; otherwise the layout's image
		// stays.
		if (!TextUtils.isEmpty(user.getPicUrl())) {
			Glide.with(context).load(user.getPicUrl()).into(headImageView);
		}
		nicknameText.setText(user.getNickName());
	}

	/**
	 * 加载用户信息
	 */
	private void loadUserInfo() {
		UserDetailRequest userDetailRequest = new UserDetailRequest(schoolApplication.sUser.getId());
		ClientSession.getInstance().asynGetResponse(userDetailRequest, new IResponseListener() {
			@Override
			public void onResponse(final BaseHttpResponse response, BaseHttpRequest request, ControlRunnable controlRunnable) {
				// Hands the reply to a runnable posted through MainThreadHandler, and showUser
				// touches views only from inside that runnable.
				MainThreadHandler.getHandlerPostUI(new Runnable() {
					@Override
					public void run() {
						ObjectResponse objectResponse = (ObjectResponse) response;
						User user = (User) objectResponse.data;
						showUser(user);
					}
				});
			}
		});
	}

	// 加载金币明细列表
	private void loadScoreList(final String userId, final String userType) {
		// Empties the list and refreshes it before the request, so entries from an earlier load do
		// not stay on screen while the reply is pending.
		scoreItems.clear();
		adapter.notifyDataSetChanged();
		GetScoreListRequest getScoreListRequest = new GetScoreListRequest(userId, userType);
		IResponseListener listener = new IResponseListener() {
			public void onResponse(BaseHttpResponse response, BaseHttpRequest request, ControlRunnable runnable) {
				final PagedListResponse pagedResponse = (PagedListResponse) response;
				MainThreadHandler.getHandlerPostUI(new Runnable() {
					public void run() {
						// Replaces the reference rather than copying into it; the adapter reads
						// the field, so the notify call below shows the new list.
						scoreItems = pagedResponse.items;
						adapter.notifyDataSetChanged();
					}
				});
			}
		};
		ClientSession.getInstance().asynGetResponse(getScoreListRequest, listener);
	}

	// 加载数据
	private void initData() {
		// The user level is turned into the type string, e.g. level 3 gives "3"; these two fields
		// are the ones the click guards test.
		userId = schoolApplication.sUser.getId();
		userType = String.valueOf(schoolApplication.sUser.getUserLevel());
		loadUserInfo();
		loadScoreInfo(userId, userType);
		loadScoreList(userId, userType);
	}
}
