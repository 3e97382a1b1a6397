/*
 * Shows a points leaderboard: a header with the user's own total, current rank and historical
 * rank, and a list of ranked users below it. onCreate reads the intent extras, builds the header
 * and adapter, and starts two independent async requests; onResume starts them again. The
 * score-info request lands through the field handler and the ranking request through
 * MainThreadHandler, in either order. Both paths call moveSelfToRank, which returns until the rank
 * list and nowSort are both present, so the reorder takes effect on whichever response arrives
 * second.
 */
package com.talsarel.school.modules.shop;

import android.content.Intent;
import android.content.res.ColorStateList;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.talsarel.school.R;
import com.talsarel.school.entitys.MyScoreInfo;
import com.talsarel.school.entitys.ScoreSortItem;
import com.talsarel.school.h.score.GetMyScoreRequest;
import com.talsarel.school.h.score.GetScoreSortRequest;
import com.talsarel.school.modules.base.BaseActivity;
import com.talsarel.school.modules.base.mainthread.MainThreadHandler;
import com.talsarel.school.modules.base.view.TitleNavBarView;
import com.talsarel.school.modules.notice.WebDetailActivity;
import com.talsarel.school.net.ApiConfig;
import com.talsarel.school.net.response.ObjectResponse;
import com.talsarel.school.net.response.PagedListResponse;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang.StringUtils;
import org.tbbj.framework.net.ClientSession;
import org.tbbj.framework.net.ControlRunnable;
import org.tbbj.framework.net.IResponseListener;
import org.tbbj.framework.protocol.BaseHttpRequest;
import org.tbbj.framework.protocol.BaseHttpResponse;

/** 排行榜 */
public class ScoreSortActivity extends BaseActivity{
	
	private MyScoreInfo scoreInfo;
	private ListView sortListView;
	private ScoreSortAdapter adapter;
	private View headView;
	private TextView totalScoreText;
	private TextView nowSortText;
	private TextView hisSortText;
	private TextView getMoreMoneyText;
	private LinearLayout headPhotoLayout;
	private List<ScoreSortItem> sortItems = new ArrayList<ScoreSortItem>();
	/**
	 * Stays null until the first score-info response reaches the handler, which keeps
	 * moveSelfToRank from running before then.
	 */
	private String nowSort = null;
	
	String userId;
	String userType;
	String hasPub;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_score_sort);
		initViews();
	}
	
	@Override
	public void onResume(){
		super.onResume();
		initData();
	}
	
	private void initData() {
		requestScoreInfo(userId, userType);
		requestSortList(userId, userType);
	}
	
	private View createHeadView(){
		headView = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.view_score_sort_headview, null);
		totalScoreText = (TextView) headView.findViewById(R.id.my_money);
		nowSortText = (TextView) headView.findViewById(R.id.my_sort);
		hisSortText = (TextView) headView.findViewById(R.id.my_history_sort);
		getMoreMoneyText = (TextView) headView.findViewById(R.id.how_get_more_money);
		headPhotoLayout = (LinearLayout) headView.findViewById(R.id.headPhoto_linearLayout);
		
		// A userType of "0" only relabels the money title; every other value, null included, keeps
		// the layout's text.
		if ("0".equals(userType)){
			TextView tv = (TextView) headView.findViewById(R.id.my_money_title);
			tv.setText("社团金币");
		}
		
		return headView;
	}
	
	/**
	 * Created on the main thread during construction, so handleMessage runs there and may touch
	 * views; what 0 is the only message acted on.
	 */
	private Handler handler = new Handler(){
		
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 0 && scoreInfo != null){
				totalScoreText.setText(scoreInfo.getTotalScore());
				// A rank of "0" means unranked and shows the placeholder text instead of a number
				// plus the rank suffix.
				nowSortText.setText("0".equals(scoreInfo.getNowSort()) ? "暂无" : scoreInfo.getNowSort() + "名");
				hisSortText.setText(!"0".equals(scoreInfo.getHisSort()) ? scoreInfo.getHisSort() + "名" : "暂无");
				nowSort = scoreInfo.getNowSort();
				ScoreSortActivity.this.moveSelfToRank();
			}
		};
	};
	
	/**
	 * The response is stored in the scoreInfo field before the message is sent, so handleMessage
	 * reads the newest value; a null data object makes the handler skip the update.
	 */
	private void requestScoreInfo(String userId, String userType) {
		GetMyScoreRequest request = new GetMyScoreRequest(userId, userType);
		
		IResponseListener responseListener = new IResponseListener(){
			
			@Override
			public void onResponse(BaseHttpResponse response, BaseHttpRequest request, ControlRunnable controlRunnable) {
				ObjectResponse objectResponse = (ObjectResponse)response;
				MyScoreInfo scoreInfo = (MyScoreInfo)objectResponse.data;
				
				ScoreSortActivity.this.scoreInfo = scoreInfo;
				
				handler.sendMessage(handler.obtainMessage(0));
			}

		};
		ClientSession.getInstance().asynGetResponse(request, responseListener);
	}

	private void requestSortList(String userId, String userType) {
		// Emptied before the request is sent; the list is later replaced by the response's own
		// list rather than refilled.
		sortItems.clear();
		GetScoreSortRequest request = new GetScoreSortRequest(userId, userType);
		
		IResponseListener sortListener = new IResponseListener(){
			
			@Override
			public void onResponse(BaseHttpResponse response, BaseHttpRequest request, ControlRunnable controlRunnable) {
				final PagedListResponse listResponse = (PagedListResponse)response;
				
				// The adapter reads the sortItems field on every call, so replacing the list on the
				// main thread is picked up by notifyDataSetChanged.
				MainThreadHandler.getHandlerPostUI(new Runnable() {
					@Override
					public void run() {
						// moveSelfToRank runs on the new list before notifyDataSetChanged, so the
						// first redraw already shows the reordered rows.
						sortItems = listResponse.items ;
						moveSelfToRank();
						adapter.notifyDataSetChanged();
					}
				});
			}
				
		};
		ClientSession.getInstance().asynGetResponse(request, sortListener);
	}

	private void initViews() {
		userId = getIntent().getStringExtra("id");
		userType = getIntent().getStringExtra("userType");
		hasPub = getIntent().getStringExtra("hasPub");
		
		setupTitleBar();
		// Must run before the adapter is attached because addHeaderView needs headView, and
		// setRuleClickListener needs getMoreMoneyText.
		createHeadView();
		adapter = new ScoreSortAdapter();
		sortListView = (ListView) findViewById(R.id.sortListView);
		// With a header added, adapter positions start after it, so position 0 in ScoreSortAdapter
		// is the first ranked user.
		sortListView.addHeaderView(headView);
		sortListView.setAdapter(adapter);
		
		//点击“如何获得金币”
		setRuleClickListener();
		
		// On first launch this runs and onResume runs initData again, so both requests are sent
		// twice.
		initData();
	}
	
	//将自己在排行榜中移到与自己名次相同的位置
	private void moveSelfToRank() {
		// Needs the rank list, the user's own rank and a user id; any one missing leaves the list
		// as the server ordered it.
		if (sortItems.size() <= 0 || StringUtils.isBlank(nowSort) || StringUtils.isBlank(userId))
			return;
		
		int toSort = -1;
		for (int i = 0; i < sortItems.size(); i++){
			ScoreSortItem item = sortItems.get(i);
			String sort = item.getSort();
			String curUserId = item.getUserId();
			//其他用户的名次和自己相同，或双方都是0分
			if ((sort.equals(nowSort) || ("0".equals(item.getIntegralCount()) && "0".equals(scoreInfo.getTotalScore()) && toSort == -1))
					&& !curUserId.equals(userId))
				toSort = i;
			
			// The user is moved only if a candidate row came earlier. Since toSort is below i,
			// removing index i does not shift it, so in the example the user moves from index 3 to
			// index 2, ahead of the tied user. If the user's row comes before any match, nothing
			// moves.
			if (curUserId.equals(userId) && toSort != -1){
				sortItems.remove(i);
				sortItems.add(toSort, item);
				
				adapter.notifyDataSetChanged();
				return;
			}
		}
	}

	private void setRuleClickListener() {
		getMoreMoneyText.setOnClickListener(new View.OnClickListener() {	
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(ScoreSortActivity.this, WebDetailActivity.class);
				// The rules page URL carries the logged-in user's level rather than the userType
				// extra, plus the hasPub extra as received.
				intent.putExtra("URL", ApiConfig.integralRulesUrl + "?userType=" + schoolApplication.sUser.getUserLevel() + "&hasPub=" + hasPub);
				intent.putExtra("title", "金币规则");
				ScoreSortActivity.this.startActivity(intent);
			}
		});
	}

	private void setupTitleBar() {
		TitleNavBarView titleNavBarView = (TitleNavBarView) this.findViewById(R.id.titleNavBarView);
		titleNavBarView.setMessage("排行榜");
		// The cancel button closes the screen; the OK button is hidden below because this screen
		// has nothing to confirm.
		titleNavBarView.setCancelButton("", -1, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ScoreSortActivity.this.finish();
			}
		});
		
		titleNavBarView.setOkButtonVisibility(View.INVISIBLE);
	}
	
	private class ScoreSortAdapter extends BaseAdapter{
		
		@Override
		public int getCount() {
			return sortItems.size();
		}
		
		@Override
		public Object getItem(int position) {
			return sortItems.get(position);
		}

		@Override
		public long getItemId(int position) {
			// Ids are plain positions, so they change whenever moveSelfToRank reorders the list.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null){
				convertView = View.inflate(context, R.layout.item_score_sort, null);
			}
			
			LinearLayout linearLayout = (LinearLayout) convertView.findViewById(R.id.score_sort_linearLayout);
			
			// Rows alternate between two background colors by even and odd position.
			linearLayout.setBackgroundResource(position%2==0?R.color.text_color_score_sort1:R.color.text_color_score_sort2);
			TextView sortIndex=(TextView)convertView.findViewById(R.id.score_sort_index);
			TextView sortName=(TextView)convertView.findViewById(R.id.score_sort_name);
			TextView sortAmount=(TextView)convertView.findViewById(R.id.score_sort_amount);
			
			// The layout's original text colors are saved once per inflated view, so a recycled
			// row that held red, yellow or green can be restored in the else branch.
			if (convertView.getTag() == null){
				convertView.setTag(new ColorStateList[]{sortIndex.getTextColors(), sortName.getTextColors(), sortAmount.getTextColors()});
			}
			
			// The first three positions get red, yellow and green text, chosen by list position
			// and not by the item's rank.
			if(position==0){
				sortIndex.setTextColor(getResources().getColor(R.color.text_color_red));
				sortName.setTextColor(getResources().getColor(R.color.text_color_red));
				sortAmount.setTextColor(getResources().getColor(R.color.text_color_red));
			}else if(position==1){
				sortIndex.setTextColor(getResources().getColor(R.color.text_color_yellow));
				sortName.setTextColor(getResources().getColor(R.color.text_color_yellow));
				sortAmount.setTextColor(getResources().getColor(R.color.text_color_yellow));
			}else if(position==2){
				sortIndex.setTextColor(getResources().getColor(R.color.text_color_green));
				sortName.setTextColor(getResources().getColor(R.color.text_color_green));
				sortAmount.setTextColor(getResources().getColor(R.color.text_color_green));
			}else{
				ColorStateList[] colors = (ColorStateList[]) convertView.getTag();
				sortIndex.setTextColor(colors[0]);
				sortName.setTextColor(colors[1]);
				sortAmount.setTextColor(colors[2]);
			}
			
			ScoreSortItem item = sortItems.get(position);
			// The number shown is the position plus one, not item.getSort(), so tied users show
			// different numbers and the user moved by moveSelfToRank shows the moved-to slot.
			sortIndex.setText(position + 1 + "");
			sortName.setText(item.getName());
			sortAmount.setText(item.getIntegralCount());

			return convertView;
		}
		
	}
}
