/*
 * Binds a list of YuXi entries into list rows that show text, a voice clip, a video, pictures,
 * document attachments, submitter names, a relative post time and comments, and lets the current
 * user comment on or delete entries. One input bar (inputContainer, with its edit text and send
 * label) serves every row. Clicking a row's comment label stores that row's index as the send
 * label's tag, a resize listener shows the bar and scrolls the row into view when the layout
 * height shrinks, and the send click reads the tag back. Replies to sendComment and deleteItem
 * arrive in network callbacks that post messages to the handler, which edits items and calls
 * notifyDataSetChanged. Voice playback state is held in each entry's isPlay flag and in
 * playImageView, the animation view of the row last bound while playing.
 */
package com.talsarel.school.teacher.course.preview.adapter;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.talsarel.school.R;
import com.talsarel.school.SchoolApplication;
import com.talsarel.school.entitys.LessonComment;
import com.talsarel.school.entitys.Pic;
import com.talsarel.school.entitys.YuXi;
import com.talsarel.school.entitys.YuXiDocument;
import com.talsarel.school.entitys.YuXiVideo;
import com.talsarel.school.net.ApiConfig;
import com.talsarel.school.net.response.ObjectResponse;
import com.talsarel.school.util.VoiceDownloader;
import com.talsarel.school.util.ThumbnailUtils2;
import com.talsarel.school.util.ToastUtils;
import com.talsarel.school.util.StringUtils2;
import com.talsarel.school.modules.base.dialog.CustomAlertDialog;
import com.talsarel.school.modules.base.toast.ToastHelper;
import com.talsarel.school.modules.base.mainthread.MainThreadHandler;
import com.talsarel.school.modules.base.recorder.AudioRecorder;
import com.talsarel.school.modules.base.view.CustomLinearLayout;
import com.talsarel.school.modules.base.view.LinearLayoutForListView;
import com.talsarel.school.modules.base.view.NoScrollListView;
import com.talsarel.school.modules.base.view.resize.ResizeLayout;
import com.talsarel.school.modules.classroom.adapter.PicAdapter;
import com.talsarel.school.modules.classroom.adapter.CommentAdapter2;
import com.talsarel.school.modules.course.adapter.AttachmentAdapter;
import com.talsarel.school.modules.course.request.LessonCommentRequest;
import com.talsarel.school.modules.course.request.CourseEntryDetailRequest;
import com.talsarel.school.modules.course.item.CommentsActivity;
import com.talsarel.school.modules.course.item.HomeworksDetailsActivity;
import com.talsarel.school.modules.minenotes.BigPictureActivity;

import java.io.Serializable;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import org.tbbj.framework.net.ClientSession;
import org.tbbj.framework.net.ControlRunnable;
import org.tbbj.framework.net.IErrorListener;
import org.tbbj.framework.net.IResponseListener;
import org.tbbj.framework.protocol.BaseHttpRequest;
import org.tbbj.framework.protocol.BaseHttpResponse;
import org.tbbj.framework.protocol.ErrorResponse;

public class YuXiPreviewAdapter extends BaseAdapter {

	private Context context;

	/**
	 * The backing list, held by reference, so the handler's comment inserts and row removals
	 * change the caller's list as well; getCount, getItem and the handler all index into it.
	 */
	private List<YuXi> items;

	/**
	 * Shared player. getView starts a download only when its state() is 0, and every voice click
	 * stops it before toggling playback.
	 */
	private AudioRecorder recorder; 
	
	/**
	 * Animation view of the last row bound with isPlay set; resetImageView stops it and clicks on
	 * other rows reset it.
	 */
	private ImageView playImageView;
	/**
	 * Input bar shared by all rows. It is hidden on any list touch and after a send, and shown
	 * when the resize listener sees the height shrink.
	 */
	private ViewGroup inputContainer;
	/**
	 * The list hosting these rows: comment clicks scroll it, and its touch listener hides the
	 * input bar.
	 */
	private ListView listView;
	private CustomLinearLayout faceLayout;
	private EditText messageEditText;
	private TextView sendTextView;
	/**
	 * Prefix for the title and summary-button labels; when it equals "作业", the submitter line is
	 * also filled in.
	 */
	private String itemType = "";
	/**
	 * Its resize listener is replaced on every comment-label click, so only the listener from the
	 * last clicked row stays active.
	 */
	private ResizeLayout resizeLayout;
	
	/**
	 * Supplies the current user (sUser, getCurrentUserId) and the PreventRepeatedClick check that
	 * gates the picture and homework clicks.
	 */
	private SchoolApplication application;
	
	
	/**
	 * Applies network results to items and views. It is built without a Looper argument, so its
	 * messages run on the thread that constructed the adapter.
	 */
	Handler handler = new Handler() 
	{
		@Override
        public void handleMessage (Message msg) 
        {
			switch(msg.what)
			{
				case 0:  //添加评论
					// msg.obj is the Bundle from sendComment's response listener. The new comment
					// takes the server's id, content and user id, but the current user's nickname.
					Bundle mdata_comments = (Bundle) msg.obj;
					LessonComment comment = new LessonComment();
					comment.setId(mdata_comments.getString("id"));
					comment.setCommentUserName(application.sUser.getNickName());
					comment.setContent(mdata_comments.getString("commentString"));
					comment.setCommentUserId(mdata_comments.getString("commentUserId"));
					YuXi item = items.get(mdata_comments.getInt("position"));
					try {
						// The count is bumped only when it is present and numeric, e.g. "4"
						// becomes "5"; a null count stays null, and non-numeric text is left
						// unchanged.
						if(item.getCommentNum() != null){
							int num = Integer.parseInt(item.getCommentNum())+1;
							item.setCommentNum(num+"");
						}
					} catch (NumberFormatException e) {
						e.printStackTrace();
					}
					// Inserting at index 0 puts the newest comment first; a missing list is
					// created first so the insert always happens.
					if(item.getComments() != null){
						item.getComments().add(0, comment);
					}else{
						item.setComments(new ArrayList<LessonComment>());
						item.getComments().add(0, comment);
					}
					
					notifyDataSetChanged();
					break;
				case 1: //删除成功
				{
					// msg.obj is the boxed row index from deleteItem. Unboxing into an int makes
					// this call List.remove(int), which drops the row at that index rather than an
					// equal object.
					int temp = (Integer) msg.obj;
					items.remove(temp);
					notifyDataSetChanged();
					break;
				}
				
				case 2: //评论+1后刷新
				{
					try {
						// Expects msg.obj to be a TextView holding a plain number and adds one,
						// e.g. "3" becomes "4"; non-numeric text is left as it is.
						TextView textView = (TextView) msg.obj;
						textView.setText(""+(Integer.parseInt(textView.getText().toString())+1));
						textView.setVisibility(View.VISIBLE);
					} catch (NumberFormatException e) {
						e.printStackTrace();
					}
					
					break;
				}
				case 3: //评论失败
					// msg.obj is the failure text sent by sendComment's error listener.
					String strString = (String) msg.obj;
					ToastUtils.showCustomTextToast(context, strString);
					break;
				
			default:
				break;
			}
			
		}
	};


	
	/**
	 * 评论
	 * @param position
	 * @param commentString
	 */
	private void sendComment(final int position, final String commentString){
		// Empty input and all-space input are each rejected with a toast before any request is
		// built.
		if(TextUtils.isEmpty(commentString)){
			ToastHelper.getHandlerToastUI(context, "请输入评论内容");
			return;
		}
		
		if(StringUtils2.isStringSpacing(commentString)){
			ToastHelper.getHandlerToastUI(context, "输入内容不能全为空格");
			return;
		}
		
		
		// Only the entry id is read now. position itself is carried to the handler, which uses it
		// to pick the entry to update once the reply arrives.
		String detailsId = items.get(position).getId();
		LessonCommentRequest scheduleRequest = new LessonCommentRequest(application.getCurrentUserId(),detailsId,commentString);
		IResponseListener iResponseListener = new IResponseListener() {
			@Override
			public void onResponse(BaseHttpResponse httpResponse,BaseHttpRequest httpRequest, ControlRunnable controlRunnable) {
				// A null response is ignored. Otherwise data is cast to the saved LessonComment,
				// and its content, user id and id are copied into the Bundle for message 0.
				ObjectResponse homeworkResponse = (ObjectResponse) httpResponse;
				if(homeworkResponse != null){
					LessonComment courseSchedule = (LessonComment) homeworkResponse.data;
					Bundle bundle = new Bundle();
					bundle.putInt("position", position);
					bundle.putString("commentString", courseSchedule.getContent());
					bundle.putString("commentUserId", courseSchedule.getCommentUserId());
					bundle.putString("id", courseSchedule.getId());
					handler.sendMessage(handler.obtainMessage(0, bundle));
				}
				
			}
		};
		
		IErrorListener iErrorListener = new IErrorListener() {
			@Override
			public void onError(ErrorResponse errorResponse,BaseHttpRequest httpRequest, ControlRunnable controlRunnable) {
				// Only a non-null error posts the failure toast.
				if(errorResponse != null){
					handler.sendMessage(handler.obtainMessage(3, "添加评论失败"));
				}
			}
		};
		ClientSession.getInstance().asynGetResponse(scheduleRequest, iResponseListener,iErrorListener);
	}
	
	/**
	 * 作业/语析删除
	 * @param position
	 * @param detailsId
	 */
	private void deleteItem(final int position, final String detailsId){
		
		
		// The request is sent without an error listener. Only a reply whose data equals "1" posts
		// message 1, which removes the row.
		CourseEntryDetailRequest scheduleRequest = new CourseEntryDetailRequest(application.getCurrentUserId(),detailsId);
		IResponseListener iResponseListener = new IResponseListener() {
			@Override
			public void onResponse(BaseHttpResponse httpResponse,BaseHttpRequest httpRequest, ControlRunnable controlRunnable) {
				ObjectResponse homeworkResponse = (ObjectResponse) httpResponse;
				if(homeworkResponse != null){
					String flag = (String) homeworkResponse.data;
					if("1".equals(flag)){
						handler.sendMessage(handler.obtainMessage(1, position));
					}
					
				}
			}
		};
		ClientSession.getInstance().asynGetResponse(scheduleRequest, iResponseListener);
	}
	
    
	/**
	 * 创建视频缩略图
	 * @param filePath 视频路径
	 * @param width
	 * @param height
	 * @param kind
	 * @return
	 */
    private Bitmap createThumbnail(String filePath, int width, int height, int kind) {
		// The frame is taken from the video first; ThumbnailUtils2 then fits it to width by
		// height.
		Bitmap bitmap = ThumbnailUtils.createVideoThumbnail(filePath, kind);
		return ThumbnailUtils2.extractThumbnail(bitmap, width, height, 2);
	}
	
	
	//播放(查看)视频
	private void playVideo(String url,Context context) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		String type ="" ;
		// The MIME subtype comes from the URL's extension, ignoring case: "clip.MP4" gives
		// "video/mp4". An unlisted extension leaves the type as just "video/".
		if(url.toLowerCase().endsWith(".mp4")){
			type = "mp4" ;
		}else if(url.toLowerCase().endsWith(".3gp")){
			type = "3gp" ;
		}else if(url.toLowerCase().endsWith(".mov")){
			type = "mov" ;
		}else if(url.toLowerCase().endsWith(".wmv")){
			type = "wmv" ;
		}
		intent.setDataAndType(Uri.parse(url), "video/"+type);
		// If no installed app can handle the intent, the exception is swallowed and nothing opens.
		try {
			context.startActivity(intent);
		} catch (ActivityNotFoundException e) {
			// 没有可用的视频播放器，不打开
		}
		
	   
	}
	
	/**
     * 评论按钮点击
     * @param position
     * @param view
     */
    private void bindCommentClick(final int position, final View view){
    	// The row index and row view are stored as tags on the comment label, so the click and the
    	// resize callback can read them later.
    	TextView tv = (TextView) view.findViewById(R.id.comment_tv);
    	
    	
    	tv.setTag(R.id.list_item_index, position);
    	tv.setTag(R.id.list_item_view, view);
    	tv.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(final View clickedView) {
				EditText editText = (EditText) inputContainer.findViewById(R.id.et_sendmessage);
				editText.setFocusable(true); 
				editText.requestFocus(); 
				editText.setFocusableInTouchMode(true);
				ToastUtils.showSoftKeyboard(context, editText);
				// The tag is set at once so a send works even before any resize callback fires.
				sendTextView.setTag(clickedView.getTag(R.id.list_item_index));
						

				resizeLayout.setOnResizeListener(new ResizeLayout.OnResizeListener() {
					@Override
					public void OnResize(int w, int h, int oldw, int oldh) {
                      
						// A smaller new height shows the bar and scrolls the clicked row; any
						// other change hides the bar.
						if(h < oldh){
							MainThreadHandler.getHandlerPostUI(new Runnable() {
								@Override
								public void run() {
									inputContainer.setVisibility(View.VISIBLE);
									// The row is selected at index+1 with its top placed at the
									// list height minus the row height, which puts the row's
									// bottom at the list's bottom edge. E.g. list 1200 px, row 300
									// px, index 4: setSelectionFromTop(5, 900). The tag is
									// rewritten with the same index.
									final int pos = (Integer) clickedView.getTag(R.id.list_item_index)+1;
									View		view = (View) clickedView.getTag(R.id.list_item_view);
									sendTextView.setTag(pos-1);
									int comHeight = view.getHeight();
									
									int height = listView.getHeight();
									int value = height - comHeight;
									
									listView.setSelectionFromTop(pos, value);
								}
							});
							
						}else{
							MainThreadHandler.getHandlerPostUI(new Runnable() {
								@Override
								public void run() {
									inputContainer.setVisibility(View.GONE);
								}
							});
						}
					}
				});
            }
        });
    }
    
	

	
	private void initInputViews(){
        // The edit text and send label are found inside the face layout. bindInputListeners needs
        // both, so it runs last.
        faceLayout = (CustomLinearLayout) inputContainer.findViewById(R.id.facerelativelayout);
		messageEditText = (EditText)faceLayout.findViewById(R.id.et_sendmessage);
		sendTextView = (TextView) faceLayout.findViewById(R.id.send_tv);
		
		bindInputListeners();
	}
	
	/**
	 * 时间格式化
	 * @param time yyyy-MM-dd HH:mm:ss 格式
	 * @return
	 */
	private String formatRelativeTime(String time){
		// Gives the largest non-zero unit only: at least one day shows days; otherwise whole
		// hours, then minutes, then "刚刚". E.g. 2 h 59 min ago gives "2小时前". A future time makes
		// every difference negative and also gives "刚刚".
		String showTimeStr = null;
		long nd = 1000*24*60*60;//一天的毫秒数  
        long nh = 1000*60*60;//一小时的毫秒数  
        long nm = 1000*60;//一分钟的毫秒数  
		
		long currentTime = System.currentTimeMillis();
		// The string is parsed in the device's default time zone and compared with the current
		// clock.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		
		try {
			long timeLong = sdf.parse(time).getTime();
			long timeCount = currentTime-timeLong;
			
			
			long day = timeCount/nd;//计算差多少天  
			long hour = timeCount/nh;//计算差多少小时  
			long min = timeCount/nm;//计算差多少分钟  
			
			
			long hour2 = hour-day*24;
			long min2 = min-hour*60;  //取整后把小时数减掉得到一个分钟值
			
			if(day>0){                   //如果发布时间是1天前，则显示发布时间是几天前   
				showTimeStr = day+"天前" ;
			}else if(hour2>0){           //如果发布时间是1小时前，则显示发布时间是几小时前   
				showTimeStr = hour2+"小时前" ;
				
			}else if(min2>0){            //如果发布时间是1分钟前，则显示发布时间是几分钟前   
				showTimeStr = min2+"分钟前" ;
			}else { 
				showTimeStr = "刚刚" ;
			}
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return showTimeStr;
	}
	
	
	/**
	 * 设置照片
	 * @param pl
	 * @param pics
	 */
	private void setupPictures(LinearLayoutForListView pl, ArrayList<Pic> pics) {
		// Null or empty pics hide the strip; otherwise a new PicAdapter is attached on every call.
		if(pics != null && pics.size() != 0){
			pl.setVisibility(View.VISIBLE);
			PicAdapter picAdapter = new PicAdapter(context, pics);
			pl.setAdapter(picAdapter);
			picAdapter.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					 if( application.PreventRepeatedClick()){
						// The clicked view's tag is read as an Integer index into pics. That index
						// and the whole list go to BigPictureActivity.
						int i = (Integer) v.getTag();
						Intent intent = new Intent(context, BigPictureActivity.class);
						intent.putExtra("Pics", pics);
						intent.putExtra("position", i);
						context.startActivity(intent);
						
					}
				}
			});
		}else{
			pl.setVisibility(View.GONE);
		}
    }
	
	/**
	 * 绑定输入框按钮
	 */
	private void bindInputListeners(){
		sendTextView.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				MainThreadHandler.getHandlerPostUI(new Runnable() {
					@Override
					public void run() {
						// The index comes from the tag set when a comment label is clicked, so
						// it is the row whose comment label was clicked last.
						int position = (Integer) sendTextView.getTag();
						// sendComment validates and sends asynchronously, but the text is cleared
						// and the bar hidden right away, so input that fails validation is also
						// wiped.
						sendComment(position, messageEditText.getText().toString());
						
						ToastUtils.hideSoftKeyboard(context, messageEditText);
						messageEditText.setText("");
						inputContainer.setVisibility(View.GONE);
					}
				});
			}
		});
		
		// Any touch on the list clears the input and hides the keyboard and the bar. Returning
		// false still lets the list scroll and handle clicks.
		listView.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				EditText editText = (EditText) inputContainer.findViewById(R.id.et_sendmessage);
				editText.setText("");
				
				ToastUtils.hideSoftKeyboard(context, editText);
				
				inputContainer.setVisibility(View.GONE);
				return false;
			}
		});
		
	}
	
	
	
	public YuXiPreviewAdapter(Context context , List<YuXi> items, AudioRecorder recorder, ViewGroup inputContainer, ListView listView, ResizeLayout resizeLayout, String itemType) {
		super();
		this.context = context;
		// context must be an Activity: it is cast here to reach the application, and later to
		// start activities for a result.
		this.application = (SchoolApplication) ((Activity)context).getApplication();
		this.items = items;
		this.recorder = recorder;
		this.inputContainer = inputContainer;
		this.listView = listView;
		this.resizeLayout = resizeLayout;
		this.itemType = itemType;
	   
		
		// Must run after inputContainer and listView are assigned, because it looks up views in
		// one and binds a touch listener to the other.
		initInputViews();
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int arg0) {
		return items.get(arg0);
	}

	@Override
	public long getItemId(int arg0) {
		// The row index serves as the id, so ids shift after a deletion.
		return arg0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// Each row is inflated once and its views are cached in a ViewHolder stored as the tag.
		// Recycled rows reuse it, so each view below is set again on every bind.
		if(convertView == null){
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.adapter_tea_preview_item, null);
			
			holder.titleTextView = (TextView) convertView.findViewById(R.id.title_tv);
			holder.yuxiGroupButton = (Button) convertView.findViewById(R.id.yuxigroup_btn);
			holder.contentTextView = (TextView) convertView.findViewById(R.id.content_tv);
			
			holder.recordLayout = (RelativeLayout) convertView.findViewById(R.id.record_rl);
			holder.recordImageView = (ImageView) convertView.findViewById(R.id.record_iv);
			holder.playImage = (ImageView) convertView.findViewById(R.id.playImage);
			holder.substituteImage = (ImageView) convertView.findViewById(R.id.substituteImage);
			holder.voiceDurationTextView = (TextView) convertView.findViewById(R.id.voice_duration);
			
			holder.videoLayout = (RelativeLayout) convertView.findViewById(R.id.video_rl);  //视频
			holder.videoImageView = (ImageView) convertView.findViewById(R.id.video_iv);
			
			holder.homeworkTextView = (TextView) convertView.findViewById(R.id.alreadyHomeworks);
			
			holder.attachmentListView = (NoScrollListView) convertView.findViewById(R.id.fujian_lv);   //文档
			
			holder.imageListView = (LinearLayoutForListView) convertView.findViewById(R.id.imagelistView);  //图片
			
			holder.sendTimeTextView = (TextView) convertView.findViewById(R.id.send_time_tv);
			holder.commentCountTextView = (TextView) convertView.findViewById(R.id.comment_tv);
			holder.deleteTextView = (TextView) convertView.findViewById(R.id.delete_tv);
			
			holder.commentListView = (NoScrollListView) convertView.findViewById(R.id.listView_comment);
			holder.moreTextView = (TextView) convertView.findViewById(R.id.more_tv);
			
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}
		
		holder.titleTextView.setText(itemType+"要求");
		holder.yuxiGroupButton.setText(itemType+"汇总");
		// The summary button is always hidden, and its click does nothing.
		holder.yuxiGroupButton.setVisibility(View.GONE);
		holder.yuxiGroupButton.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
			}
		});
		

		if(itemType.equals("作业")){
			holder.homeworkTextView.setVisibility(View.VISIBLE);
		
			// An entry with no tasks hides the submitter line; otherwise it lists the submitters'
			// nicknames.
			if(items.get(position).getTasks() == null || items.get(position).getTasks().size() == 0){
				holder.homeworkTextView.setVisibility(View.GONE);
			}else{
				String userName = "";
				// Joins at most six names: indexes 0–4 get a trailing comma, and index 5 gets "等"
				// and ends the loop. With three tasks, "a,b,c," loses its final comma below.
				for (int i = 0; i < items.get(position).getTasks().size(); i++) {
					if(i == 5){
						userName += items.get(position).getTasks().get(i).getUserNickName()+ "等";
						break;
					}else{
						userName += items.get(position).getTasks().get(i).getUserNickName()+ ",";
					}

				}

				String substring = userName.substring(userName.length()-1, userName.length());
				if(substring.equals(",")){
					userName = userName.substring(0, userName.length()-1);
				}
			
				holder.homeworkTextView.setText(userName+"已提交了作业，点击查看详情");
			}
		}
		
		// Bound on every row; it sends the entry's task list to HomeworksDetailsActivity with
		// request code 101.
		holder.homeworkTextView.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				if( application.PreventRepeatedClick()){
					Intent intent = new Intent(context, HomeworksDetailsActivity.class);
	    	        intent.putExtra("task", (Serializable)items.get(position).getTasks());
	    	        ((Activity)context).startActivityForResult(intent,101);
					
				}
			}
		});
		
		final YuXi yuXi = items.get(position);
		String content = yuXi.getContent();    //文字
		String voiceRecordUrl = yuXi.getVoiceRecordUrl();    //语音
        final List<YuXiVideo> videos = yuXi.getVideos();   //视频
        ArrayList<Pic> pics = (ArrayList<Pic>) yuXi.getPics();   //照片
        final List<LessonComment> comments = yuXi.getComments();   //评论
		List<YuXiDocument> documents = yuXi.getDocuments();         //文件
		final List<Pic> videoThumbs = yuXi.getVideoThumbs();  //视频图片
		
		
		 if(content != null && !"".equals(content)){
			holder.contentTextView.setVisibility(View.VISIBLE);
			holder.contentTextView.setText(content);
		 }else{
			 holder.contentTextView.setVisibility(View.GONE);
		 }
		 
		 if(voiceRecordUrl == null || "".equals(voiceRecordUrl)){
			 holder.recordLayout.setVisibility(View.GONE);
		 }else{
			 holder.recordLayout.setVisibility(View.VISIBLE);
			 // The stored duration is shown with an "s" suffix.
			 holder.voiceDurationTextView.setText(yuXi.getVoiceRecordTime()+"s");
			

				// Only the entry flagged isPlay shows the animated view, and that view is
				// remembered in playImageView for resetImageView.
				if(yuXi.isPlay){
					holder.playImage.setVisibility(View.VISIBLE);
					holder.substituteImage.setVisibility(View.GONE);
					playImageView = holder.playImage;
					AnimationDrawable anim = (AnimationDrawable) holder.playImage.getBackground();
					holder.playImage.setImageDrawable(null);
					anim.start();
					
					// The download and playback start only while the recorder's state is 0. The
					// recorded time must parse as an int here.
					if(recorder.state()==0){
						VoiceDownloader.getInstance().executeDownload(context,
								yuXi, recorder, anim, Integer.parseInt(yuXi.getVoiceRecordTime()));  //试听
					}
				}else{
					holder.playImage.setVisibility(View.GONE);
					holder.substituteImage.setVisibility(View.VISIBLE);
				}

			 // Playback is stopped first. Clicking a playing row clears its flag without a rebind;
			 // clicking any other row flags only that row, resets the old animation and rebinds so
			 // getView starts the new one.
			 holder.recordImageView.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						if(recorder!=null){
							recorder.stop();
						}

						if(yuXi.isPlay){
							resetImageView();
							items.get(position).isPlay = false;
						}else{

							for (int i = 0; i < items.size(); i++) {
								if(i == position){
									items.get(i).isPlay = true;
								}else{
									items.get(i).isPlay = false;
								}
							}
							if(playImageView != null){
								resetImageView();
							}
							notifyDataSetChanged();
						}
					}
			 });
		 }
		 
		 if(videos != null && videos.size()>0 ){  //视频
			 holder.videoLayout.setVisibility(View.VISIBLE);
			 
			 if(videoThumbs != null && videoThumbs.size()>0){
				 // Only the first thumbnail and the first video are used, each joined onto
				 // ApiConfig.domain.
				 final String videoTnumb = ApiConfig.domain+videoThumbs.get(0).getUrl();
				 
				 Glide.with(context).load(videoTnumb).into(holder.videoImageView) ;
			 }
			 
			 final String videoUrl = ApiConfig.domain+videos.get(0).getUrl();
			
			 holder.videoLayout.setOnClickListener(new OnClickListener() {

				    @Override
				    public void onClick(View v) {
				        playVideo(videoUrl, context);
				    }
				});
		 }else{
			 holder.videoLayout.setVisibility(View.GONE);
		 }
		 
		 if( pics != null && pics.size()>0 ){
			 for (Pic pic : pics) {
				 // URLs are rewritten to absolute ones inside the entry itself. The http check
				 // stops a later rebind from adding the domain twice.
				 if(!pic.getUrl().startsWith("http")){
					 pic.setUrl(ApiConfig.domain+pic.getUrl());
				 }
			 }

			 holder.imageListView.setVisibility(View.VISIBLE);
			 holder.imageListView.setTag(position+"");
			 setupPictures(holder.imageListView, pics);   //显示图片
			 
		 }else{
			 holder.imageListView.setVisibility(View.GONE);
		 }
		 
		 if(documents != null && documents.size()>0 ){  //文档
			 holder.attachmentListView.setVisibility(View.VISIBLE);
			 
			 //防止刷新
			 if(documents != holder.attachmentListView.getTag()){
				 holder.attachmentListView.setTag(documents);
				 
				 AttachmentAdapter attachmentAdapter = new AttachmentAdapter(context, documents, 0);
				 holder.attachmentListView.setAdapter(attachmentAdapter);
			 }
			 
		 }else{
			 holder.attachmentListView.setVisibility(View.GONE);
		 }
		
		 // A null date shows blank text; an unparseable date passes null to setText.
		 if(yuXi.getCreateDate() != null){
			 holder.sendTimeTextView.setText(formatRelativeTime(yuXi.getCreateDate()));  //发布时间
		 }else{
			 holder.sendTimeTextView.setText("");
		 }
		 
		 // The label counts the loaded comments, not getCommentNum; e.g. five loaded comments show
		 // "评论5".
		 if(yuXi.getComments() == null || yuXi.getComments().size() == 0){
			 holder.commentCountTextView.setText("评论");
		 }else{
			 try {
				 holder.commentCountTextView.setText("评论"+yuXi.getComments().size());
			} catch (NumberFormatException e) {
				e.printStackTrace();
			}
		 }
		 // Bound again on every pass because a recycled view may now stand for a different index.
		 bindCommentClick(position,convertView);  //评论
		 
		 // The delete label shows only when the entry's userId equals the current user's id.
		 // Deletion still waits for the confirmation dialog.
		 if(application.sUser.getId().equals(yuXi.getUserId())){   //可以删除
			 holder.deleteTextView.setVisibility(View.VISIBLE);
			 holder.deleteTextView.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					showDialog("确定删除吗？", position);
				}
			});
		 }else{
			 holder.deleteTextView.setVisibility(View.GONE);
		 }
		 
		 
		 if(comments != null && comments.size()>0 ){     //评论列表
			 holder.commentListView.setVisibility(View.VISIBLE);
			 
			 // The "more" link appears when either the server count or the loaded list goes above
			 // five. A count that does not parse as an int counts as 0.
			 if(String.valueOf(yuXi.getCommentNum()).matches("\\d{1,9}") && Integer.parseInt(yuXi.getCommentNum())>5 || yuXi.getComments().size()>5){
				 holder.moreTextView.setVisibility(View.VISIBLE);
				 holder.moreTextView.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(context,
								CommentsActivity.class);
						intent.putExtra("yuxi", yuXi);
						intent.putExtra("type", "yuxi");
						((Activity) context).startActivityForResult(intent,102);
					}
				});
			 }else{
				 holder.moreTextView.setVisibility(View.GONE);
			 }
			 
			 // The count and "more" labels, the type "yuxi" and the entry id are handed to the
			 // comment adapter together with the comments.
			 CommentAdapter2 commentListAdapter = new CommentAdapter2(context, comments, holder.commentCountTextView, holder.moreTextView, "yuxi", yuXi.getId()); 
			 holder.commentListView.setAdapter(commentListAdapter);
		 }else{
			 holder.commentListView.setVisibility(View.GONE);
			 holder.moreTextView.setVisibility(View.GONE);
		 }
		
		return convertView;
	}
	
	/**
	 * Stops the remembered animation, shows its first frame and assigns anim_play_record as the
	 * background again. A null playImageView does nothing.
	 */
	public void resetImageView(){
		if(playImageView != null){
			AnimationDrawable mAnimationDrawable = (AnimationDrawable) playImageView.getBackground();  
			mAnimationDrawable.stop(); 
			mAnimationDrawable.selectDrawable(0);
			playImageView.setImageDrawable(null);
			playImageView.setBackgroundResource(R.drawable.anim_play_record);
		}
	}
	
	
	//删除提示Dialog
	public void showDialog(String setMessage,final int position){
		// position is fixed when the dialog is built; the entry's id is read from items only when
		// OK is pressed. Cancel adds no action.
		CustomAlertDialog dialog = new CustomAlertDialog(context, R.style.ShadowCustomDialog);
		dialog.setTitle(-1, "温馨提示")
        .setMessage(setMessage)
        .setOkButton("确定", -1, new OnClickListener() {
			@Override
			public void onClick(View v) {
				String id = items.get(position).getId();
				deleteItem(position, id);
			}
		})
		.setCancelButton("取消", -1, new OnClickListener() {
			@Override
			public void onClick(View v) {
			}
		});
		
		if (!dialog.isShowing()) {
			dialog.show();
		}
		
	}
	

	/**
	 * Caches a row's views so that recycled rows skip the findViewById lookups in getView.
	 */
	class ViewHolder {
		
		private TextView titleTextView;  
		private Button yuxiGroupButton;  //汇总按钮
		private TextView contentTextView;  //文字
		
		/****录音*****/
		private RelativeLayout recordLayout;  //录音布局
		private ImageView recordImageView;  //录音背景
		private ImageView playImage;  //试听播放动画
		private ImageView substituteImage;  //试听静止图片
		private TextView voiceDurationTextView;  //录音时长
		
		/***视频****/
		private RelativeLayout videoLayout;  //视频布局
		private ImageView videoImageView;  //视频图片
		
		/****作业提交****/
		private TextView homeworkTextView;
		
		/***附件（文档）****/
		private NoScrollListView attachmentListView;
		
		/***图片若干****/
		private LinearLayoutForListView imageListView;
		
		
		/******合计（评论  回复）******/
		private TextView sendTimeTextView;  //发送时间
		private TextView commentCountTextView;  //评论个数
		private TextView deleteTextView;   //删除按钮
		private NoScrollListView commentListView;  //评论列表
        private TextView moreTextView; 		//更多评论
		

	}

}
