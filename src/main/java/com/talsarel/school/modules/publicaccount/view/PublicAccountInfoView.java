/*
 * A pull-to-refresh list of public-account messages, loaded 10 at a time from the offset field.
 * Pulling down reloads from offset 0 and replaces the list; pulling up asks for the next page and
 * appends it. Replies go to the static OrgMsgResponseListener, which posts an OrgMsgUpdateTask to
 * the main thread. That task changes orgMsgList, the list the adapter reads, and notifies the
 * adapter. Tapping a message opens its detail with request code 3. The host forwards the result to
 * onActivityResult, which reloads this list and the search view set through
 * setPublicAccountSearchView.
 */
package com.talsarel.school.modules.publicaccount.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.talsarel.school.R;
import com.talsarel.school.SchoolApplication;
import com.talsarel.school.entitys.gaojiao.PublicOrgMsg;
import com.talsarel.school.net.response.PagedListResponse;
import com.talsarel.school.publicorg.PublicOrgMsgListRequest;
import com.talsarel.school.modules.base.mainthread.MainThreadHandler;
import com.talsarel.school.modules.base.toast.ToastHelper;
import com.talsarel.school.modules.base.view.pullview.PullToRefreshBase;
import com.talsarel.school.modules.base.view.pullview.PullToRefreshListView;
import com.talsarel.school.modules.base.view.resize.ResizeLayout;
import com.talsarel.school.modules.base.view.viewflow.ViewFlow;
import com.talsarel.school.modules.publicaccount.PublicAccountDetailActivity;
import com.talsarel.school.modules.publicaccount.adapter.PublicAccountInfoAdapter;

import java.util.ArrayList;
import java.util.List;

import org.tbbj.framework.net.ClientSession;
import org.tbbj.framework.net.ControlRunnable;
import org.tbbj.framework.net.IResponseListener;
import org.tbbj.framework.protocol.BaseHttpRequest;
import org.tbbj.framework.protocol.BaseHttpResponse;

/**
 * 类描述：服务号消息界面
 */
public class PublicAccountInfoView extends LinearLayout {
	Context context;
	private SchoolApplication app;
	/**
	 * Start index of the next page. GetAllPublicOrgMsgList resets it to 0 for a full reload, and
	 * OrgMsgUpdateTask adds 10 on each reply.
	 */
	int offset = 0;
	/**
	 * Passed by reference to the adapter, so change it only on the main thread and call
	 * notifyDataSetChanged after.
	 */
	List<PublicOrgMsg> orgMsgList = new ArrayList<PublicOrgMsg>();
	private PullToRefreshListView listView;
	/**
	 * Message 0 ends the pull-to-refresh animation. Both refresh callbacks send it right after
	 * issuing the request, so the indicator closes without waiting for the reply.
	 */
	private Handler handler = new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			switch (msg.what) {
				case 0:
					listView.onRefreshComplete();
					break;
			}
			return false;
		}
	});
	PublicAccountInfoAdapter adapter;
	private PublicAccountSearchView searchView;
	
	/**
	 * Stored and handed to the adapter in setViewFlow; nothing else here reads it.
	 */
	private ViewFlow viewFlow;
	
	private ViewGroup bottomLayout;
	private ResizeLayout resizeLayout;

	public PublicAccountInfoView(Context context) {
		super(context);
		init(context);
	}

	private void init(Context context) {
		this.context = context;
		app = (SchoolApplication) context.getApplicationContext();

		// the page fills its place in the ViewFlow, so that the keyboard shortens resizeLayout
		setLayoutParams(new ViewGroup.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		LayoutInflater.from(this.context).inflate(R.layout.view_public_account_info, this, true);
		
		resizeLayout = (ResizeLayout) findViewById(R.id.resizeLayout);
		bottomLayout = (ViewGroup) findViewById(R.id.rl_bottom);
		// The bottom bar starts hidden. It is passed to the adapter along with resizeLayout and
		// the inner ListView.
		bottomLayout.setVisibility(View.GONE);
		listView = (PullToRefreshListView) this.findViewById(R.id.listView);
		// BOTH enables pull-down and pull-up, which is why initListeners registers an
		// OnRefreshListener2.
		listView.setMode(PullToRefreshBase.Mode.BOTH);
		adapter = new PublicAccountInfoAdapter(this.context, orgMsgList, bottomLayout, listView.getRefreshableView(), resizeLayout);
		listView.setAdapter(adapter);

		initListeners();
	}

	private void initListeners() {
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The tapped position is used directly as an index into orgMsgList.
				PublicOrgMsg orgMsg = orgMsgList.get(position);
				Intent intent = new Intent(context, PublicAccountDetailActivity.class);
				// Request code 3 on the next line must match the check in onActivityResult.
				intent.putExtra("publicorgmsg", orgMsg);
				((Activity) context).startActivityForResult(intent, 3);
			}
		});

		listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				// false resets the offset and replaces the list; the pull-up path passes true to
				// append.
				GetAllPublicOrgMsgList(false);
				handler.sendEmptyMessage(0);
			}

			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				GetAllPublicOrgMsgList(true);
				handler.sendEmptyMessage(0);
			}
		});

	}
	
	/**
	 * Static task holding only its listener, which carries the view and the append flag. Example:
	 * the first load leaves offset at 10; a pull-up requests (10, 10), appends the reply, and
	 * leaves offset at 20.
	 */
	static class OrgMsgUpdateTask implements Runnable {
		final BaseHttpResponse response;
		final OrgMsgResponseListener listener;
		OrgMsgUpdateTask(OrgMsgResponseListener listener, BaseHttpResponse response){
			this.listener = listener;
			this.response = response;
		}
		
		@Override
		public void run() {
			PagedListResponse response = (PagedListResponse) this.response;
			@SuppressWarnings("unchecked")
			List<PublicOrgMsg> orgmsgList = response.items;
			listener.view.offset += 10;
			if (listener.refresh) {
				// An append that returns nothing shows the "no more" toast instead of changing the
				// list.
				if (orgmsgList.size() == 0) {
					ToastHelper.getHandlerToastUI(listener.view.context, "没有更多信息");
				} else {
					listener.view.orgMsgList.addAll(orgmsgList);
				}
			} else {
				// A full reload clears the list first, so old entries do not stay above the new
				// first page.
				listener.view.orgMsgList.clear();
				listener.view.orgMsgList.addAll(orgmsgList);
			}
			listener.view.adapter.notifyDataSetChanged();
		}
	}
	
	/**
	 * Does no work on the callback thread; it only posts an OrgMsgUpdateTask with this listener
	 * and the response.
	 */
	static class OrgMsgResponseListener implements IResponseListener {
		final PublicAccountInfoView view;
		final boolean refresh;
		OrgMsgResponseListener(final PublicAccountInfoView view, final boolean refresh){
			this.view = view;
			this.refresh = refresh;
		}
		
		@Override
		public void onResponse(BaseHttpResponse baseResponse,
				BaseHttpRequest baseRequest, ControlRunnable controlRunnable) {
			
			MainThreadHandler.getHandlerPostUI(new OrgMsgUpdateTask(this, baseResponse));
		}
	}

	// 获取所有服务号消息
	public void GetAllPublicOrgMsgList(final boolean refresh) {
		if (!refresh) {
			offset = 0;
		}
		
		 ClientSession client = ClientSession.getInstance();
		 client.asynGetResponse(new PublicOrgMsgListRequest(this.app.sUser.getId(), offset, 10),
         		new OrgMsgResponseListener(this, refresh), null, null);

	}

	/**
	 * Reacts only to the detail screen opened by item clicks, and only on RESULT_OK. searchView
	 * must have been set by then, since it is called without a null check.
	 */
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if(requestCode == 3 && resultCode == Activity.RESULT_OK){
			GetAllPublicOrgMsgList(false);
			searchView.GetPublicOrgList();
		}
	}

	public void setPublicAccountSearchView(PublicAccountSearchView searchView) {
		this.searchView = searchView;
	}

	/**
	 * init always builds the adapter, so after either constructor the view flow is forwarded to it
	 * at once.
	 */
	public void setViewFlow(final ViewFlow viewFlow) {
		this.viewFlow = viewFlow;
		if(adapter != null){
			adapter.setViewFlow(viewFlow);
		}
	}

	/**
	 * Inflation constructor; it builds the same layout and listeners as the one-argument
	 * constructor.
	 */
	public PublicAccountInfoView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

}
