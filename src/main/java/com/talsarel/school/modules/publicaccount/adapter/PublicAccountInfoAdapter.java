/*
 * Binds each public-account message into a list row: avatar, name, relative age,
 * expression-rendered text, a picture strip and up to five comments or the full comment list.
 * Tapping a row's comment trigger stores that row's index and view in view tags and opens the
 * shared input bar. When the resize layout shrinks, the bar is shown and the row is scrolled so
 * its bottom sits above the bar. Send reads the stored index back from the send button's tag,
 * posts the comment, and on response inserts it at the head of that message's comments and
 * redraws. The input bar, list, resize layout and view flow are shared by every row.
 */
package com.talsarel.school.modules.publicaccount.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.talsarel.school.R;
import com.talsarel.school.SchoolApplication;
import com.talsarel.school.entitys.gaojiao.Comment;
import com.talsarel.school.entitys.gaojiao.PublicOrgMsg;
import com.talsarel.school.publicorg.PublicOrgCommentAddRequest;
import com.talsarel.school.net.response.ObjectResponse;
import com.talsarel.school.util.ToastUtils;
import com.talsarel.school.util.StringUtils2;
import com.talsarel.school.modules.base.mainthread.MainThreadHandler;
import com.talsarel.school.modules.base.toast.ToastHelper;
import com.talsarel.school.modules.base.view.CustomLinearLayout;
import com.talsarel.school.modules.base.view.LinearLayoutForListView;
import com.talsarel.school.modules.base.view.resize.ResizeLayout;
import com.talsarel.school.modules.base.view.viewflow.ViewFlow;
import com.talsarel.school.modules.base.widget.roundedimageview.RoundedImageView;
import com.talsarel.school.modules.classroom.CommentListActivity;
import com.talsarel.school.modules.classroom.adapter.PicAdapter;
import com.talsarel.school.modules.classroom.adapter.GaojiaoCommentAdapter;
import com.talsarel.school.modules.im.ExpressionHelper;
import com.talsarel.school.modules.minenotes.BigPictureActivity;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.tbbj.framework.net.ClientSession;
import org.tbbj.framework.net.ControlRunnable;
import org.tbbj.framework.net.IResponseListener;
import org.tbbj.framework.protocol.BaseHttpRequest;
import org.tbbj.framework.protocol.BaseHttpResponse;

/**
 * 
 * <br>
 * <b>功能：</b>公众号消息列表适配器<br>
 */
public class PublicAccountInfoAdapter extends BaseAdapter {
	
	/** 上下文 */
	private Context context;
	/** 公共账号消息集合 */
	private List<PublicOrgMsg> publicOrgMsgs;
	/** 页面容器(包含评论内容及触发点击事件) */
	private ViewGroup inputLayout;
	/**
	 * List receiving scroll corrections and the touch listener that dismisses the input bar; it
	 * must be non-null when the constructor runs.
	 */
	private ListView listView;
	private EditText commentEditText;
	private TextView sendTextView;
	private CustomLinearLayout faceLayout;
	private ViewFlow viewFlow;
	/**
	 * Its single resize listener is replaced on every comment tap, so only the most recently
	 * tapped row reacts to a resize.
	 */
	private ResizeLayout resizeLayout; 
	private SchoolApplication app;
	
	@Override
	public Object getItem(int position) {
		return publicOrgMsgs.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public int getCount() {
		return publicOrgMsgs.size();
	}

	/**
	 * The input layout must contain et_sendmessage, send_tv and facerelativelayout. setListeners
	 * runs last because it dereferences sendTextView and listView. viewFlow is only set later
	 * through setViewFlow and is read only inside callbacks.
	 */
	public PublicAccountInfoAdapter(Context context, List<PublicOrgMsg> publicOrgMsgs, ViewGroup inputLayout,ListView listView,ResizeLayout resizeLayout) {
		this.app = (SchoolApplication)context.getApplicationContext();
		this.resizeLayout = resizeLayout;
		this.context = context;
		this.publicOrgMsgs = publicOrgMsgs;
		this.inputLayout = inputLayout;
		this.listView = listView;
		this.commentEditText = (EditText) inputLayout.findViewById(R.id.et_sendmessage);
		this.sendTextView = (TextView) this.inputLayout.findViewById(R.id.send_tv);
		this.faceLayout = (CustomLinearLayout) this.inputLayout.findViewById(R.id.facerelativelayout);
		setListeners();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Recycled rows are rebound in full below, except the avatar, which is loaded only when a
		// URL exists.
		if (convertView == null) convertView = LayoutInflater.from(context).inflate(R.layout.adapter_public_account_info, null);
		PublicOrgMsg publicOrgMsg = publicOrgMsgs.get(position);
		RoundedImageView headImageView = (RoundedImageView)convertView.findViewById(R.id.headImageView);
		if(!TextUtils.isEmpty(publicOrgMsg.getPublicOrgPic())) {
			Glide.with(context).load(publicOrgMsg.getPublicOrgPic()).into(headImageView);
		}
		TextView publicAccountNameTextView = (TextView) convertView.findViewById(R.id.publicAccountNameTextView);
		publicAccountNameTextView.setText(publicOrgMsg.getPublicOrgName());
		TextView publicAccountCreateTimeTextView = (TextView) convertView.findViewById(R.id.publicAccountCreateTimeTextView);
		// Shows null text when the creation date fails to parse, since formatTimeAgo then returns
		// null.
		publicAccountCreateTimeTextView.setText(formatTimeAgo(publicOrgMsg.getCreateDate()));
		TextView contentTextview = (TextView) convertView.findViewById(R.id.contentTextview);
		contentTextview.setText(ExpressionHelper.getInstace().getExpressionString(context, publicOrgMsg.getContent()));
		// bindCommentClick tags the comment button and bindComments tags the bottom layout. Both
		// feed the same index and row view into showCommentInput.
		bindCommentClick(position,convertView);
		this.bindPictures(position,convertView);
		bindComments(position, convertView);
		return convertView;
	}

	/**
	 * 显示评论输入框
	 */
	private void showCommentInput(final View view) {
		final EditText ed = (EditText) inputLayout.findViewById(R.id.et_sendmessage);
		// A height drop (h < oldh) is treated as the input opening and any other resize as it
		// closing. The work is posted to the UI thread so it runs after the resize pass.
		resizeLayout.setOnResizeListener(new ResizeLayout.OnResizeListener() {
			@Override
			public void OnResize(int w, int h, int oldw, int oldh) {
				if (h < oldh) {
					MainThreadHandler.getHandlerPostUI(new Runnable() {
						@Override
						public void run() {
							// The tag holds the data index. One is added for setSelectionFromTop,
							// and pos-1 is stored on the send button for sendComment to use.
							int pos = (Integer)view.getTag(R.id.list_item_index) + 1;
							View itemView = (View) view.getTag(R.id.list_item_view);
							
							PublicAccountInfoAdapter.this.sendTextView.setTag(pos-1);
							PublicAccountInfoAdapter.this.inputLayout.setVisibility(View.VISIBLE);
							int height = itemView.getHeight();
							View layout = itemView.findViewById(R.id.commentBottomLayout);
							int bottomHeight = layout.getHeight();
							int y = 0;
							
							// Example: list height 1000, row height 400, bottom layout 60 gives y
							// = 660. That is the offset from the list's top at which item pos is
							// placed.
							y = PublicAccountInfoAdapter.this.listView.getHeight() - height + bottomHeight;
							PublicAccountInfoAdapter.this.listView.setSelectionFromTop(pos, y);
							PublicAccountInfoAdapter.this.viewFlow.setFixFlag(true);
						}
					});
				} else {
					MainThreadHandler.getHandlerPostUI(new Runnable() {
						@Override
						public void run() {
							int pos = (Integer)view.getTag(R.id.list_item_index);
							View itemView = (View) view.getTag(R.id.list_item_view);
							PublicAccountInfoAdapter.this.inputLayout.setVisibility(View.GONE);
							PublicAccountInfoAdapter.this.viewFlow.setFixFlag(false);
						}
					});
				}
			}
		});
		// Focus is requested before showing the keyboard so the keyboard attaches to this field.
		// The resize it causes then triggers the listener above.
		ed.setFocusable(true);
		ed.requestFocus();
		ed.setFocusableInTouchMode(true);
		ToastUtils.showSoftKeyboard(context, ed);
	}
	
	/**
	 * 绑定评论触发事件
	 */
	private void bindCommentClick(int position, View convertView) {
		TextView commentTextView = (TextView) convertView.findViewById(R.id.commentTextView);
		// Each bind overwrites these tags, so a recycled view always carries the position it
		// currently shows.
		commentTextView.setTag(R.id.list_item_index, position);
		commentTextView.setTag(R.id.list_item_view, convertView);
		commentTextView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				PublicAccountInfoAdapter.this.showCommentInput(view);
			}
		});
	}
	
	/**
	 * 绑定评论内容
	 */
	private void bindComments(int position, View convertView) {
		// getComments() must be non-null, since its size is read unguarded.
		final PublicOrgMsg publicOrgMsg = publicOrgMsgs.get(position);
		LinearLayoutForListView commentLinearLayoutForListView = (LinearLayoutForListView) convertView.findViewById(R.id.commentLinearLayoutForListView);
		TextView moreTextView = (TextView) convertView.findViewById(R.id.moreTextView);
		ViewGroup commentBottomLayout = (ViewGroup)convertView.findViewById(R.id.commentBottomLayout);
		commentBottomLayout.setTag(R.id.list_item_index, position);
		commentBottomLayout.setTag(R.id.list_item_view, convertView);
		
		// The message's comments are copied into a fresh list, so the row adapter does not hold
		// the message's own list.
		List<Comment> comments = new ArrayList<Comment>();
		List<Comment> commentsSub = null;
		if(publicOrgMsg.getComments().size() > 0) {
			for (int i = 0; i < publicOrgMsg.getComments().size() ; i++) {
				comments.add(publicOrgMsg.getComments().get(i));
			}
		}
		
		GaojiaoCommentAdapter commentAdapter = new GaojiaoCommentAdapter(context, comments, R.dimen.text_size_12);
		GaojiaoCommentAdapter commentAdapterSub = null;
		
		int commNums = 0;
		try{
			// Any exception from the count getter leaves commNums at 0, which takes the
			// no-comments branch.
			commNums = publicOrgMsg.getCommentNum();
		}catch(Exception e){
		}
		
		// The threshold uses the server's comment count, not the size of the loaded list.
		// The sublist takes at most five comments, and fewer if fewer are loaded.
		if(commNums > 5){ 
			// subList is a view backed by comments, not a separate copy.
			commentsSub = comments.subList(0, Math.min(5, comments.size()));
			commentAdapterSub = new GaojiaoCommentAdapter(context, commentsSub, R.dimen.text_size_12);
		}
		
		if(commNums > 5){ 
			commentLinearLayoutForListView.setVisibility(View.VISIBLE);
			moreTextView.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View view) {
					
					Intent intent = new Intent(context, CommentListActivity.class);
					// The whole message is passed as an extra, so PublicOrgMsg must be storable in
					// an Intent.
					intent.putExtra("publicorgmsg", publicOrgMsg);
					context.startActivity(intent);
				}
			});
			
			moreTextView.setText(context.getResources().getString(R.string.More));
			commentLinearLayoutForListView.setAdapter(commentAdapterSub);
			moreTextView.setVisibility(View.VISIBLE);
			// With more than five comments the tappable bottom layout is hidden. Further comments
			// are reached through the More link, and new ones through the comment button.
			commentBottomLayout.setVisibility(View.GONE);
		} else {
			moreTextView.setVisibility(View.GONE);
			if (commNums == 0) {//没有评论
				commentLinearLayoutForListView.setVisibility(View.GONE);
				commentBottomLayout.setVisibility(View.GONE);
				
			} else {
				commentLinearLayoutForListView.setVisibility(View.VISIBLE);
				commentLinearLayoutForListView.setAdapter(commentAdapter);
				// With one to five comments, tapping the bottom layout opens the input bar just as
				// the comment button does. Its tags were set at the top of this method.
				commentBottomLayout.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						PublicAccountInfoAdapter.this.showCommentInput(view);
					}
				});
			}
		}
	}
	
	/**
	 * Parses the pattern yyyyMMdd HH:mm and reports only the largest whole unit. Example: 26 hours
	 * ago gives day=1, hour=26-24=2, so "1"+Days is shown. 90 minutes gives day=0, hour=1,
	 * min=90-60=30, so "1"+Hours is shown. Under a minute, or a future time (all values ≤ 0),
	 * gives Just. On a parse failure the trace is printed and null is returned.
	 */
	private String formatTimeAgo(String createDateStr) {
		long now = System.currentTimeMillis();
		SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd HH:mm");
		String timeAgoStr = null;
		try {
			Date createDateTime = format.parse(createDateStr);
			long timemillis = now - createDateTime.getTime();
			long day = timemillis / (24 * 60 * 60 * 1000);
			long hour = (timemillis / (60 * 60 * 1000) - day * 24);
			long min = ((timemillis / (60 * 1000)) - day * 24 * 60 - hour * 60);
			if (day > 0) {
				timeAgoStr = day + context.getResources().getString(R.string.Days);
			} else if (hour > 0) {
				timeAgoStr = hour + context.getResources().getString(R.string.Hours);
			} else if (min > 0) {
				timeAgoStr = min + context.getResources().getString(R.string.Minutes);
			} else {
				timeAgoStr = context.getResources().getString(R.string.Just);
			}
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return timeAgoStr;
	}
	
	/**
	 * 绑定图片
	 */
	private void bindPictures(int position, View convertView) {
		final List pics = publicOrgMsgs.get(position).getPics();
		final LinearLayoutForListView imageLinearLayoutForlistView = (LinearLayoutForListView)convertView.findViewById(R.id.imageLinearLayoutForListView);
		// A null or empty picture list hides the strip and skips building an adapter.
		if(pics == null || pics.size() == 0) {
			imageLinearLayoutForlistView.setVisibility(View.GONE);
			return;
		}
		imageLinearLayoutForlistView.setVisibility(View.VISIBLE);
		PicAdapter picAdapter = new PicAdapter(context, pics);
		imageLinearLayoutForlistView.setAdapter(picAdapter);
		picAdapter.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// A click is dropped whenever PreventRepeatedClick returns false.
				if (!app.PreventRepeatedClick()) {
					return;
				}
				// The clicked view's tag must be an Integer index into pics, and it becomes the
				// starting picture for BigPictureActivity.
				int position = (Integer) v.getTag();
				System.out.println("position : " +position);
				Intent intent = new Intent(context, BigPictureActivity.class);
				// The cast requires getPics() to return an ArrayList. Any other List type throws
				// ClassCastException here.
				intent.putExtra("Pics", (ArrayList) pics);
				intent.putExtra("position", position);
				context.startActivity(intent);
			}
		});
	}
	
	/**
	 * 设置发送及列表触摸监听事件
	 */
	private void setListeners() {
		sendTextView.setOnClickListener(new View.OnClickListener() {	
			@Override
			public void onClick(View v) {
				System.out.println("send : " + commentEditText.getText().toString());
				MainThreadHandler.getHandlerPostUI(new Runnable() {			
					@Override
					public void run() {
						// The tag is set by the resize callback in showCommentInput, so the input
						// bar must have been opened through a row first.
						int position = (Integer) PublicAccountInfoAdapter.this.sendTextView.getTag();
						// The content is captured before the field is cleared on the next lines.
						// Reading it afterwards would always send an empty string.
						String content = commentEditText.getText().toString();
						EditText ed = (EditText) inputLayout.findViewById(R.id.et_sendmessage);
						ToastUtils.hideSoftKeyboard(context, ed);
						ed.setText("");
						inputLayout.setVisibility(View.GONE);
						notifyDataSetChanged();
						viewFlow.setFixFlag(false);
						// The UI is reset before the request is made, so the bar closes even when
						// validation rejects the content.
						sendComment(position, content);
					}
				});
			}
		});

		listView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Any touch on the list discards the draft and closes the bar. Returning false
				// leaves the touch to the list, so scrolling still works.
				EditText ed = (EditText) inputLayout.findViewById(R.id.et_sendmessage);
				ed.setText("");
				ToastUtils.hideSoftKeyboard(context, ed);
				inputLayout.setVisibility(View.GONE);
				viewFlow.setFixFlag(false);
				return false;
			}
		});
	}
	
	/**
	 * 发布评论
	 */
	private void sendComment(final int position, String content) {
		// Empty content and content rejected by StringUtils2.isStringSpacing are each turned away
		// with a toast, and no request is sent.
		if (TextUtils.isEmpty(content)) {
			ToastHelper.getHandlerToastUI(context, this.context.getResources().getString(R.string.EnterComments));
			return;
		}
		if(StringUtils2.isStringSpacing(content)){
			ToastHelper.getHandlerToastUI(context,  this.context.getResources().getString(R.string.NoSpace));
			return;
		}
		final PublicOrgMsg publicOrgMsg = publicOrgMsgs.get(position);
		// The request carries the current user id, the account id, the text and the message id.
		// app.sUser must be non-null.
		PublicOrgCommentAddRequest publicOrgCommentAddRequest = new PublicOrgCommentAddRequest(app.sUser.getId(), publicOrgMsg.getPublicOrgId(), content, publicOrgMsg.getId());
		ClientSession session = ClientSession.getInstance();
		session.asynGetResponse(publicOrgCommentAddRequest, new IResponseListener() {		
			@Override
			public void onResponse(final BaseHttpResponse response, final BaseHttpRequest request, ControlRunnable controlRunnable) {
				MainThreadHandler.getHandlerPostUI(new Runnable() {
					@Override
					public void run() {
						// The message is looked up again by the same index when the response
						// arrives. The new comment goes to index 0, so it appears first, and the
						// count rises by one so bindComments may switch to the More layout.
						PublicOrgMsg publicOrgMsg = publicOrgMsgs.get(position);
						Comment comment = (Comment) ((ObjectResponse)response).data;
						publicOrgMsg.getComments().add(0, comment);
						publicOrgMsg.setCommentNum(publicOrgMsg.getCommentNum() + 1);
						PublicAccountInfoAdapter.this.notifyDataSetChanged();
					}
				});
			}
		});
	}

	/**
	 * Must be called before any comment input, send or list touch, as those callbacks call
	 * viewFlow.setFixFlag.
	 */
	public void setViewFlow(ViewFlow viewFlow) {
		this.viewFlow = viewFlow;
	}

}
