/*
 * Shows the teacher's resources as an expandable pull-to-refresh list, fetched 100 items per page,
 * and opens a tapped resource. Pulling down resets pageIndex to 0 and replaces resourceList.
 * Pulling up appends the next page, but only when the list size is a whole multiple of 100. The
 * response listener fills resourceList on the network callback and posts the adapter update to the
 * main thread; the error listener undoes a load-more page step and stops the indicator through
 * handler. Items with flag 2 or 3 start the player and may send a socket packet; other items are
 * downloaded, then opened in TeacherMuPDFActivity or an external viewer. The constructor loads
 * nothing, so getData must be called for the first page.
 */
package com.talsarel.school.teacher.home.resource.fragment;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;

import socket.SocketPacket;

import com.alibaba.fastjson.JSON;
import com.talsarel.school.R;
import com.talsarel.school.SchoolApplication;
import com.talsarel.school.entitys.FileType;
import com.talsarel.school.entitys.gaojiao.CourseVideo;
import com.talsarel.school.net.response.PagedListResponse;
import com.talsarel.school.util.DownloadManager;
import com.talsarel.school.util.ToastUtils;
import com.talsarel.school.util.DownloadListener2;
import com.talsarel.school.modules.base.mainthread.MainThreadHandler;
import com.talsarel.school.modules.base.toast.ToastHelper;
import com.talsarel.school.modules.base.view.pullview.PullToRefreshBase;
import com.talsarel.school.modules.base.view.pullview.PullToRefreshExpandableListView;
import com.talsarel.school.teacher.entitys.CourseInfo;
import com.talsarel.school.teacher.home.resource.PlayerLauncher;
import com.talsarel.school.teacher.home.resource.TeacherResourceActivity;
import com.talsarel.school.teacher.home.resource.adapter.ClassResourceAdapter;
import com.talsarel.school.teacher.paged.request.PagedListRequest;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.tbbj.framework.net.ClientSession;
import org.tbbj.framework.net.ControlRunnable;
import org.tbbj.framework.net.IErrorListener;
import org.tbbj.framework.net.IResponseListener;
import org.tbbj.framework.protocol.BaseHttpRequest;
import org.tbbj.framework.protocol.BaseHttpResponse;
import org.tbbj.framework.protocol.ErrorResponse;

public class ClassResourceView extends LinearLayout {

	private Context context;
	private SharedPreferences sp;
	/**
	 * Read once in initView from the "openway" preferences file, defaulting to "0"; only the value
	 * "1" lets click handlers send socket packets.
	 */
	private String openway;
	private PullToRefreshExpandableListView refreshListView;
	private ClassResourceAdapter adapter;
	/**
	 * Zero-based page number sent with each PagedListRequest. Pull-down resets it, pull-up
	 * increments it before requesting, and a failed load-more decrements it.
	 */
	private int pageIndex = 0;
	private View rootView;
	/**
	 * Shared by the network callback, the adapter and the click listener; onChildClick indexes it
	 * by groupPosition, so it must hold the same groups the adapter was given.
	 */
	private List<CourseInfo> resourceList = new ArrayList<CourseInfo>();
	private SchoolApplication app;
	private TeacherResourceActivity activity;

	public ClassResourceView(Context context,TeacherResourceActivity activity) {
		super(context);
		this.activity = activity; 
		this.context = context;
		app = (SchoolApplication) context.getApplicationContext();
		initView(context);
	}

	private void initView(Context context) {
		LayoutInflater inflater = LayoutInflater.from(this.context);
		rootView = inflater.inflate(R.layout.view_class_resource, this, true);
		sp = this.context.getSharedPreferences("openway",
				Context.MODE_PRIVATE);
		openway = sp.getString("openway", "0");// 第二个参数为默认值
		
		refreshListView = (PullToRefreshExpandableListView) rootView
				.findViewById(R.id.mExpandableListView);
		// BOTH enables the pull-down and pull-up callbacks of the OnRefreshListener2 set in
		// initListeners.
		refreshListView.setMode(PullToRefreshBase.Mode.BOTH);
		// 不设置默认的GroupIndicator
		refreshListView.getRefreshableView().setGroupIndicator(null);
		// 设置分割线
		refreshListView.getRefreshableView().setDivider(
				this.getResources().getDrawable(R.drawable.divider));
		refreshListView.getRefreshableView().setChildDivider(
				this.getResources().getDrawable(R.drawable.divider));
		refreshListView.getRefreshableView().setDividerHeight(1);
		adapter = new ClassResourceAdapter(this.context);
		refreshListView.getRefreshableView().setAdapter(adapter);
		initListeners();
	}

	/**
	 * Built during construction, so it posts to that thread's looper. Message 0 only stops the
	 * refresh indicator; the error listener uses it so the indicator is touched from this
	 * handler's thread.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message message) {
			switch (message.what) {
			case 0:
				refreshListView.onRefreshComplete();

				break;
			}
		}
	};

	private void initListeners() {
		refreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ExpandableListView>() {

			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<ExpandableListView> refreshView) {
				// Reset before loadData(false), which clears the list and refills it from page 0.
				pageIndex = 0;
				loadData(false);
			}

			@Override
			public void onPullUpToRefresh(
					PullToRefreshBase<ExpandableListView> refreshView) {
				// A short last page ends paging. With 25 items, 25 % 100 = 25, so no request is
				// sent, and onRefreshComplete dismisses the pull-up indicator. An empty list (0 %
				// 100 = 0) does request the next page.
				if (resourceList.size() % 100 != 0) {
					ToastHelper.getHandlerToastUI(context, "\u6682\u65e0\u66f4\u591a\u8d44\u6e90");
					refreshListView.onRefreshComplete();
				} else {
					// With 200 items (200 % 100 = 0) and pageIndex 1, this makes it 2 and appends
					// page 2; onError steps it back if that request fails.
					pageIndex++;
					loadData(true);
				}
			}
		});
		refreshListView.getRefreshableView().setOnChildClickListener(
				new ExpandableListView.OnChildClickListener() {

					@Override
					public boolean onChildClick(ExpandableListView parent,
							View v, int groupPosition,
							int childPosition, long id) {
						// groupPosition picks the CourseInfo and childPosition the entry in its
						// resList.
						CourseInfo.ResourceItem item = resourceList.get(groupPosition).resList
								.get(childPosition);
						// Flags 2 and 3 are played directly; every other flag goes through a
						// download first.
						if (item.getFlag() == 2 || item.getFlag() == 3) {
							PlayerLauncher.startPlayer(context,
									item.getPlayUrl(), item.getName());
							// fastjson serialises the item, then every brace is stripped,
							// including any inside field values, so its fields sit as bare pairs
							// inside the SUBJECT object built below.
							String jsString = JSON.toJSON(item).toString();
							jsString = jsString.replace("{", "");
							jsString = jsString.replace("}", "");
							jsString = "{'STATUS':'0','FLAG':'2','GID':'"
									+ app.curGID
									+ "','SUBJECT':{'label':'1','pageNo':'1', "
									+ jsString
									+ "},'INFO':'fafd'}abcdefghijklmnopqrstuvwxyz\n";
							SocketPacket packet = new SocketPacket();
							packet.pack(jsString);
							// The packet is always built, but it is sent only when the stored
							// openway is "1".
							if(openway.equals("1")){
								app.socketUser.send(packet);
							}
						} else {// 文档
							// The document is opened only from finishDownload, which receives the
							// downloaded file's local path.
							DownloadManager.getInstance().executeDownload(context,
									item.getPlayUrl(), new DownloadListener2() {
										@Override
										public void finishDownload(final String localUrl) {
											// Copies the item into a CourseVideo because showFile
											// passes that type as the "resObject" extra; resId
											// takes the item's id.
											CourseVideo resObject = new CourseVideo();
											resObject.setId(item.getId());
											resObject.setName(item.getName());
											resObject.setResUrl(item.getResUrl());
											resObject.setResExtName(item.getResExtName());
											resObject.setResId(item.getId());
											resObject.setPlayUrl(item.getPlayUrl());
											resObject.setPlayUrlIos(item.getPlayUrlIos());
											// app.wpsopen == 1 selects the in-app viewer via
											// showFile; any other value hands the file to an
											// external app.
											if (app.wpsopen == 1) {// wps互动版本监测
												// 打开文件
												showFile(localUrl,resObject);
											} else {
												String url = resObject.getResUrl();
												// An empty or null resUrl shows a toast instead; the
												// file opened is still the downloaded localUrl, not
												// resUrl.
												if (!"".equals(url) && url != null) {
													try {
														File localFile = new File(localUrl);
														Intent intent2 = new Intent(
																"android.intent.action.VIEW");
														intent2.addCategory("android.intent.category.DEFAULT");
														// Lets startActivity work when context is not an
														// Activity.
														intent2.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
														Uri uri = Uri
																.fromFile(localFile);
														String type = FileType
																.getMIMEType(localFile);
														intent2.setDataAndType(uri,
																type);
														context.startActivity(intent2);
													} catch (Exception e) {
														ToastUtils
																.showCustomTextToast(
																		context,
																		"\u6ca1\u6709\u627e\u5230\u6253\u5f00\u8be5\u6587\u4ef6\u7684\u5e94\u7528\u7a0b\u5e8f");
													}
												} else {
													ToastHelper.getHandlerToastUI(
															context, "\u8d44\u6e90\u4e0d\u5b58\u5728");

												}
											}
										}
									});
						}
						// Returning true marks the click as consumed.
						return true;
					}

				});

	}

	/**
	 * 加载数据
	 * 
	 * @param loadMore
	 *            是否是加载更多
	 */
	private void loadData(final boolean loadMore) {
		// The page size 100 must match the divisor in onPullUpToRefresh, or pull-up would stop or
		// continue at the wrong size.
		PagedListRequest request = new PagedListRequest(app.sUser.getId(),
				pageIndex, 100);
		IResponseListener responseListener = new IResponseListener() {

			@Override
			public void onResponse(final BaseHttpResponse response,
					BaseHttpRequest request, ControlRunnable taskRunnable) {
				// Load-more appends; a refresh clears first so no earlier page stays.
				if (loadMore) {
					resourceList.addAll(((PagedListResponse) response).items);
				} else {
					resourceList.clear();
					resourceList.addAll(((PagedListResponse) response).items);
				}

				// Stopping the indicator and setting adapter data both go to the main thread,
				// after the list has already been changed here.
				MainThreadHandler.getHandlerPostUI(new Runnable() {

					@Override
					public void run() {
						refreshListView.onRefreshComplete();
						adapter.setData(resourceList);
					}
				});

			}
		};

		IErrorListener errorListener = new IErrorListener() {

			@Override
			public void onError(final ErrorResponse errorResponse,
					BaseHttpRequest request, ControlRunnable taskRunnable) {
				// Only a load-more had advanced pageIndex; the > 0 guard keeps it from going
				// negative.
				if (loadMore && pageIndex > 0) {
					pageIndex--;
				}
				// With a null errorResponse neither the handler nor a toast runs.
				if (errorResponse != null) {
					handler.sendEmptyMessage(0);
					// Error type 100005 gets a fixed message; other errors show the server's
					// description.
					if (errorResponse.getErrorType() == 100005) {
						ToastHelper.getHandlerToastUI(context, "\u6682\u65e0\u66f4\u591a\u8d44\u6e90\u4fe1\u606f");
					} else {
						ToastHelper.getHandlerToastUI(context,
								errorResponse.getErrorDesc());
					}
				}
			}

		};
		ClientSession.getInstance().asynGetResponse(request, responseListener,
				errorListener);
	}

	/**
	 * Loads with the current pageIndex and replaces the list; it does not reset pageIndex itself.
	 */
	public void getData() {
		loadData(false);
	}
	
	
	/**
	 * Parses the local path as a Uri and starts TeacherMuPDFActivity with it, attaching the
	 * resource as the "resObject" extra.
	 */
	public void showFile(String localPath,CourseVideo video) {
		Intent intent = new Intent(context,
				com.artifex.mupdfdemo.TeacherMuPDFActivity.class);
		Uri uri = Uri.parse(localPath);
		intent.setAction(Intent.ACTION_VIEW);
		intent.setData(uri);
		intent.putExtra("resObject",  video);
		context.startActivity(intent);

	}


}
