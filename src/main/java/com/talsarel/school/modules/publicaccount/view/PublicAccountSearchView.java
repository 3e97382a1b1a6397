/*
 * A pull-to-refresh list of public accounts for the current user, fully reloaded by
 * GetPublicOrgList at start-up and on pull-down. Adapter row buttons follow an account (type 1),
 * unfollow it (type 2), or open the release screen. Tapping a row opens the modify screen for the
 * account's creator, or the info screen in the other allowed cases. Each screen uses its own
 * request code. The host forwards results to onActivityResult, which puts returned accounts back
 * at their position. It can also reload the linked infoView's messages.
 */
package com.talsarel.school.modules.publicaccount.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.talsarel.school.R;
import com.talsarel.school.SchoolApplication;
import com.talsarel.school.entitys.gaojiao.PublicOrg;
import com.talsarel.school.net.response.PagedListResponse;
import com.talsarel.school.publicorg.PublicOrgDetailRequest;
import com.talsarel.school.publicorg.PublicOrgFansSetRequest;
import com.talsarel.school.modules.base.mainthread.MainThreadHandler;
import com.talsarel.school.modules.base.toast.ToastHelper;
import com.talsarel.school.modules.base.view.pullview.PullToRefreshBase;
import com.talsarel.school.modules.base.view.pullview.PullToRefreshListView;
import com.talsarel.school.modules.publicaccount.PublicAccountActivity;
import com.talsarel.school.modules.publicaccount.PublicAccountInfoActivity;
import com.talsarel.school.modules.publicaccount.PublicAccountModifyInfoActivity;
import com.talsarel.school.modules.publicaccount.PublicAccountReleaseInfoActivity;
import com.talsarel.school.modules.publicaccount.adapter.PublicAccountSearchAdapter;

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
 * 类描述：搜索服务号界面
 */
public class PublicAccountSearchView extends LinearLayout {
	Context context;
	private PullToRefreshListView listView;
	private SchoolApplication app;
	PublicAccountSearchAdapter adapter;
	/**
	 * Passed to the adapter; row buttons carry their index into this list as their tag.
	 */
	private List<PublicOrg> orgList = new ArrayList<PublicOrg>();

	/**
	 * Null when built from XML; every use here checks for that.
	 */
	PublicAccountInfoView infoView;

	public PublicAccountSearchView(Context context, PublicAccountInfoView infoView) {
		super(context);
		this.infoView = infoView;
		init(context);
	}

	/**
	 * type is 1 to follow and 2 to unfollow. It is stored in the listener's position field and
	 * read back by AttentionResultTask.
	 */
	private void attentionOrg(PublicOrg org, int type) {
		ClientSession.getInstance().asynGetResponse(new PublicOrgFansSetRequest(this.app.sUser.getId(), org.getId(), type),
				new AttentionResponseListener(this, type, org));
	}

	/**
	 * Runs on the main thread and does not read the response body. It updates the same PublicOrg
	 * object held in orgList, setting status 1 after a follow and 0 after an unfollow. Then it
	 * redraws the list and reloads infoView's messages from offset 0.
	 */
	static class AttentionResultTask implements Runnable {
		final AttentionResponseListener listener;
		AttentionResultTask(final AttentionResponseListener listener){
			this.listener = listener;
		}
		
		@Override
		public void run() {
			if (1 == listener.position) {
				ToastHelper.getHandlerToastUI(listener.view.context, "关注成功");
				listener.org.setInPublicOrgStatus(1);
			} else if (2 == listener.position) {
				ToastHelper.getHandlerToastUI(listener.view.context, "取消关注成功");
				listener.org.setInPublicOrgStatus(0);
			}

			// 更新服务号搜索页面
			listener.view.adapter.notifyDataSetChanged();
			// 更新服务号消息页面
			if (listener.view.infoView != null) {
				listener.view.infoView.GetAllPublicOrgMsgList(false);
			}
		}

	}
	
	/**
	 * Only posts an AttentionResultTask, so every list and view change happens on the main thread.
	 */
	static class AttentionResponseListener implements IResponseListener {
		final PublicAccountSearchView view;
		final int position; 
		final PublicOrg org;

		AttentionResponseListener(final PublicAccountSearchView view, final int position, final PublicOrg org){
			this.view = view;
			this.position = position;
			this.org = org;
		}

		@Override
		public void onResponse(BaseHttpResponse baseResponse,
				BaseHttpRequest baseRequest, ControlRunnable controlRunnable) {
			MainThreadHandler.getHandlerPostUI(new AttentionResultTask(this));
		}
	}

	private void init(Context context) {

		app = (SchoolApplication) context.getApplicationContext();

		this.context = context;
		LayoutInflater.from(context).inflate(R.layout.view_public_account_search, this, true);

		listView = (PullToRefreshListView) findViewById(R.id.listView);
		// Pull-down only, so a single OnRefreshListener is enough.
		listView.setMode(PullToRefreshBase.Mode.PULL_DOWN_TO_REFRESH);
		adapter = new PublicAccountSearchAdapter(this.context, orgList);
		listView.setAdapter(adapter);

		// The first load starts before the listeners are registered; its reply arrives through a
		// posted Runnable.
		GetPublicOrgList();
		initListeners();
	}

	private void initListeners() {
		
		
		adapter.setReleaseInfoOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Expects the adapter to have tagged the button with an Integer row index; another
				// tag type would fail this cast.
				int position = (Integer) v.getTag();
				PublicOrg org = orgList.get(position);
				Intent intent = new Intent(context, PublicAccountReleaseInfoActivity.class);
				intent.putExtra("publicorg", org);
				intent.putExtra("position", position);
				((Activity) context).startActivityForResult(intent, 2);
			}
		});
		
		
		

		adapter.setAttentionOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Follow and unfollow differ only in the type passed to attentionOrg.
				int position = (Integer) v.getTag();
				PublicOrg org = orgList.get(position);
				attentionOrg(org, 1);
			}
		});

		adapter.setCancelAttentionOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				int position = (Integer) v.getTag();
				PublicOrg org = orgList.get(position);
				attentionOrg(org, 2);
			}
		});

		listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				GetPublicOrgList();
			}
		});

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				PublicOrg org = orgList.get(position);
				
				// The creator always gets the modify screen (request code 1), whatever the follow
				// status.
				if(app.sUser.getId().equals(org.getCreateUserId())){//如果是服务号创建人
					Intent intent = new Intent(context, PublicAccountModifyInfoActivity.class);
					intent.putExtra("publicorg", org);
					intent.putExtra("position", position);
					((Activity) context).startActivityForResult(intent, 1);
				}else if (org.getInPublicOrgStatus() == 0 || 1 == org.getInPublicOrgStatus() || "2".equals(org.getPublicOrgType())) {
					Intent intent = new Intent(context, PublicAccountInfoActivity.class);
					intent.putExtra("publicorg", org);
					intent.putExtra("position", position);
					
					if("2".equals(org.getPublicOrgType())){
						intent.putExtra("flag", Integer.parseInt(org.getPublicOrgType()));
					}else{
						intent.putExtra("flag", org.getInPublicOrgStatus());
					}
					
					((Activity) context).startActivityForResult(intent, 0);
				}
			}
		});
	}

	// 获取公众帐号列表
	public void GetPublicOrgList() {
		ClientSession client = ClientSession.getInstance();
		client.asynGetResponse(
				new PublicOrgDetailRequest(app.sUser.id),
				new IResponseListener() {
					@Override
					public void onResponse(final BaseHttpResponse response,
							BaseHttpRequest baseRequest,
							ControlRunnable controlRunnable) {
						MainThreadHandler.getHandlerPostUI(new Runnable() {
							public void run() {
								PagedListResponse pagedResponse = (PagedListResponse) response;
								@SuppressWarnings("unchecked")
								List<PublicOrg> list = pagedResponse.items;
								orgList.clear();
								orgList.addAll(list);
								adapter.notifyDataSetChanged();
								listView.onRefreshComplete();
							}
						});

					}

				}, new IErrorListener() {
					@Override
					public void onError(ErrorResponse errorResponse,
							BaseHttpRequest baseRequest,
							ControlRunnable controlRunnable) {
						MainThreadHandler.getHandlerPostUI(new Runnable() {
							public void run() {
								listView.onRefreshComplete();
							}
						});

					}
				});
	}

	/**
	 * Each case handles one request code from initListeners: 0 is the info screen, 1 the modify
	 * screen, 2 the release screen.
	 */
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		case 0:// 查看服务号后返回结果
			if (resultCode == Activity.RESULT_OK) {
				PublicOrg org = (PublicOrg) data.getSerializableExtra("publicorg");
				int position = data.getIntExtra("position", 0);
				// Removing and re-inserting at the same index keeps the size and order. For
				// example, position 3 swaps in the returned object at index 3. A result missing
				// "position" defaults to 0.
				orgList.remove(position);
				orgList.add(position, org);
				
				adapter.notifyDataSetChanged();
				if (infoView != null) {
					infoView.GetAllPublicOrgMsgList(false);
				}
			}
			break;
		case 1:// 修改服务号
			if (resultCode == Activity.RESULT_OK) {
				PublicOrg org = (PublicOrg) data.getSerializableExtra("publicorg");
				int position = data.getIntExtra("position", 0);
				orgList.remove(position);
				orgList.add(position, org);
				adapter.notifyDataSetChanged();
			}
			break;
		// No entry is replaced here. The list is redrawn, messages are reloaded, and the host,
		// which must be a PublicAccountActivity, moves its ViewFlow to page 0.
		case 2://发布服务号     
			if (resultCode == Activity.RESULT_OK) {
				adapter.notifyDataSetChanged();
				if (infoView != null) {
					infoView.GetAllPublicOrgMsgList(false);
				}
				((PublicAccountActivity) context).getViewFlow().setSelection(0);
			}
			break;
		}
	}

	/**
	 * Inflation constructor; infoView stays null, so follow and result handling skip the message
	 * reload.
	 */
	public PublicAccountSearchView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

}
