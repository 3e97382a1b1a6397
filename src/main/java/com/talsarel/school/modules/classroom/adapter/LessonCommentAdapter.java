/*
 * Shows up to five LessonComment rows for a lesson note and lets the current user delete their own
 * comments. A delete goes from the row's button to a confirm dialog, then to an asynchronous
 * request whose result is posted to a Handler. On success the comment is removed, the count is
 * lowered and written back to the note, and loadComments fetches the list again. countView and
 * moreView show commentCount, which can differ from the number of rows listed.
 */
package com.talsarel.school.modules.classroom.adapter;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RadioButton;
import android.widget.TextView;

import com.talsarel.school.R;
import com.talsarel.school.SchoolApplication;
import com.talsarel.school.entitys.LessonComment;
import com.talsarel.school.entitys.LessonNote;
import com.talsarel.school.modules.base.dialog.CustomAlertDialog;
import com.talsarel.school.modules.base.mainthread.MainThreadHandler;
import com.talsarel.school.modules.im.ExpressionHelper;
import com.talsarel.school.request.CourseNoteCommentRequest;
import com.talsarel.school.request.LessonCommentRequest2;
import com.talsarel.school.net.response.PagedListResponse;
import com.talsarel.school.net.response.StatusInfoResponse;
import com.talsarel.school.util.ToastUtils;

import java.util.List;

import org.tbbj.framework.net.ClientSession;
import org.tbbj.framework.net.ControlRunnable;
import org.tbbj.framework.net.IErrorListener;
import org.tbbj.framework.net.IResponseListener;
import org.tbbj.framework.protocol.BaseHttpRequest;
import org.tbbj.framework.protocol.BaseHttpResponse;
import org.tbbj.framework.protocol.ErrorResponse;

public class LessonCommentAdapter extends BaseAdapter {
	private Context context;
	/**
	 * The total parsed from a string in the constructor, where non-numeric text throws
	 * NumberFormatException. Only a successful delete lowers it.
	 */
	private int commentCount;
	private List<LessonComment> comments;
	
	private TextView countView; 
	private View moreView; 
	private LessonNote note; 
	
	public LessonCommentAdapter(Context context, List<LessonComment> comments, TextView countView, View moreView, String commentCount, LessonNote note) {
		this.context = context;
		this.comments = comments;
		
		this.countView = countView; 
		this.moreView = moreView; 
		this.note = note; 
		this.commentCount = Integer.parseInt(commentCount);
		// Requires an Activity context; app supplies the current user id for every row and
		// request.
		this.app = (SchoolApplication) ((Activity) context).getApplication();
	}
	
	/**
	 * 加载评论
	 * @param contentId
	 */
	private void loadComments(String contentId) {
		// Sends fixed arguments 0 and 10, then keeps at most five of the returned items.
		LessonCommentRequest2 cref = new LessonCommentRequest2(app.sUser.getId(), contentId, 0, 10);
		IResponseListener myContentListener = new IResponseListener() {
			@Override
			public void onResponse(BaseHttpResponse response, BaseHttpRequest request, ControlRunnable runnable) {
				PagedListResponse nor = (PagedListResponse)response;
				final List<LessonComment> noteList = nor.items;
				MainThreadHandler.getHandlerPostUI(new Runnable() {
					@Override
					public void run() {
						// Runs on the UI thread. Clearing first means the list holds only the new
						// result; for example, eight returned comments leave the first five.
						comments.clear();
						if(noteList != null && noteList.size() > 0){
							if(noteList.size() > 5){
								for (int i = 0; i < 5; i++) { //控制只显示5条评论
									comments.add(noteList.get(i));
								}
							}else{
								comments.addAll(noteList);
							}
						}
						// The count text shows commentCount, not the list size. A note with 7
						// comments shows "7" and the more view while five rows are listed.
						if(comments.size() ==0){
							countView.setText("0");
						}else{
							countView.setText(commentCount+"");
							
							if(commentCount > 5){ //显示“查看更多”
								moreView.setVisibility(View.VISIBLE);
							}else{ //隐藏“查看更多”
								moreView.setVisibility(View.GONE);
							}
						}
						
						notifyDataSetChanged(); 
					}
				});
			}
		};
		IErrorListener myOrgsErrorListener = new IErrorListener() {
			@Override
			public void onError(ErrorResponse res, BaseHttpRequest request, ControlRunnable runnable) {
				// A failed load leaves the list unchanged and only refreshes the count and the
				// more view; a null error response changes nothing.
				if(res != null){
					MainThreadHandler.getHandlerPostUI(new Runnable() {
						@Override
						public void run() {
							if(comments.size() ==0){
								countView.setText("0");
								
							}else{
								countView.setText(commentCount+"");
								
								if(commentCount > 5){ //显示“查看更多”
									moreView.setVisibility(View.VISIBLE);
								}else{ //隐藏“查看更多”
									moreView.setVisibility(View.GONE);
								}
							}
							
							notifyDataSetChanged(); 
						}
					});
					
				}
			}
		};
		ClientSession.getInstance().asynGetResponse(cref, myContentListener, myOrgsErrorListener);
	}
	/**
	 * 请求删除评论
	 */
	private void requestDelete(final String commentId) {
		CourseNoteCommentRequest aconReq = new CourseNoteCommentRequest(app.getCurrentUserId(), commentId);
		IResponseListener responseListener = new IResponseListener() {
			@Override
			public void onResponse(BaseHttpResponse res, BaseHttpRequest request, ControlRunnable runnable) {
				StatusInfoResponse response = (StatusInfoResponse) res;
				// Status "0" posts message 1 carrying the comment id, any other status posts
				// message 2, and a null response posts nothing.
				if (response != null) {
					if ("0".equals(response.status)) {
						Message msg = handler.obtainMessage(1,commentId);
						handler.sendMessage(msg);
					} else {
						handler.sendEmptyMessage(2);
					}
				}
			}
		};
	
		ClientSession.getInstance().asynGetResponse(aconReq, responseListener);
	}
	

	
	/**
	 * 添加删除的确认框
	 */
	private void showDeleteConfirm(String tips,final String commentId) {
		final CustomAlertDialog deleteGroupConfirm = new CustomAlertDialog(context, R.style.ShadowCustomDialog);
		// Only the OK button sends the delete request; the Cancel listener does nothing.
		deleteGroupConfirm.setTitle(-1, context.getResources().getString(R.string.often_tips)).setMessage(tips).setOkButton(context.getResources().getString(R.string.often_ok), -1, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				requestDelete(commentId);
			}
		}).setCancelButton(context.getResources().getString(R.string.often_cancel), -1, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			}
		}).show();
	}

	@Override
	public int getCount() {
		// Caps the row count at five even if the list passed in is longer.
		if(comments.size() > 5){
			return 5;
		}else{
			return comments.size();
		}
	}

	@Override
	public Object getItem(int position) {
		return comments.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView;
		if(convertView==null){
 			view = View.inflate(context, R.layout.adapter_content_comment_item, null);
		}
		
		TextView tv_comment_name = (TextView) view.findViewById(R.id.tv_comment_name);
		TextView tv_comment_content = (TextView) view.findViewById(R.id.tv_comment_content);
		RadioButton delete_tv = (RadioButton)view.findViewById(R.id.delete_tv);
		tv_comment_name.setText(comments.get(position).getCommentUserName() +" : ");
		tv_comment_content.setText(ExpressionHelper.getInstace().getExpressionString(context, comments.get(position).getContent()+ " "));
		
		String userId = comments.get(position).getCommentUserId();
		final String commentId = comments.get(position).getId();
		// The delete button shows only when the comment's author id equals the current user id.
		// Otherwise it is hidden, so a recycled row does not keep it.
		if(app.getCurrentUserId().equals(userId)){
			delete_tv.setVisibility(View.VISIBLE);
			delete_tv.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					showDeleteConfirm(context.getResources().getString(R.string.DeleteComments),commentId);
				}
			});
			
		}else{
			delete_tv.setVisibility(View.GONE);
		}
		
		return view;
	}
	
	/**
	 * Created with the no-argument constructor, so it delivers messages on the looper of the
	 * thread that builds the adapter. Message 1 removes a deleted comment; message 2 shows a
	 * failure toast.
	 */
	Handler handler = new Handler() {
		public void handleMessage(final Message msg) {
			switch (msg.what) {
			case 1:
				String commentId = (String) msg.obj;
				for (int i = 0; i < comments.size(); i++) {
					String comid = comments.get(i).getId();
					// On a match the count drops by one and the note's comment number is updated
					// before reloading. For example, 6 becomes 5, and after the reload the more
					// view is hidden.
					if(comid!=null && !"".equals(comid) && comid.equals(commentId)){
						comments.remove(i);
						commentCount = commentCount -1;
						note.setCommentNum(commentCount+"");
						loadComments(note.getId());
					}
				}
				break;
			case 2:
				ToastUtils.showCustomTextToast(context, context.getResources().getString(R.string.DeleteFail));
				break;

			}
		}
	};
	
	/**
	 * Assigned in the constructor. It is declared after the handler, but only methods read it, not
	 * field initializers.
	 */
	private SchoolApplication app;
}
