/*
 * Shows a list of lesson notes and handles the actions on each row. A row shows the author, a
 * relative time, either text or a voice clip, pictures, a like count and a short comment list. All
 * rows share one comment panel, commentLayout, owned by the host screen. Tapping a row's comment
 * view stores that row's index as the send button's tag, and the send button later reads it back.
 * Comment, delete and like requests run asynchronously. Their callbacks post messages to handler,
 * which changes notes and calls notifyDataSetChanged. Voice playback lets only one note be marked
 * isPlay at a time, and playingImageView tracks the icon that is animating.
 */
package com.talsarel.school.modules.classroom.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.talsarel.school.R;
import com.talsarel.school.SchoolApplication;
import com.talsarel.school.entitys.LessonComment;
import com.talsarel.school.entitys.LessonNote;
import com.talsarel.school.entitys.Pic;
import com.talsarel.school.entitys.StudentNote;
import com.talsarel.school.util.StringUtils2;
import com.talsarel.school.util.ToastUtils;
import com.talsarel.school.util.VoiceDownloader;
import com.talsarel.school.modules.base.view.CustomLinearLayout;
import com.talsarel.school.modules.base.view.LinearLayoutForListView;
import com.talsarel.school.modules.base.view.resize.ResizeLayout;
import com.talsarel.school.modules.base.view.resize.ResizeLayout.OnResizeListener;
import com.talsarel.school.modules.base.view.viewflow.ViewFlow;
import com.talsarel.school.modules.base.widget.roundedimageview.RoundedImageView;
import com.talsarel.school.modules.base.mainthread.MainThreadHandler;
import com.talsarel.school.modules.base.toast.ToastHelper;
import com.talsarel.school.modules.base.recorder.AudioRecorder;
import com.talsarel.school.modules.base.dialog.CustomAlertDialog;
import com.talsarel.school.modules.classroom.CommentListActivity;
import com.talsarel.school.modules.minenotes.BigPictureActivity;
import com.talsarel.school.request.LessonCommentRequest;
import com.talsarel.school.request.CourseNoteRequest;
import com.talsarel.school.request.CourseNoteRequest2;
import com.talsarel.school.net.response.ObjectResponse;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.tbbj.framework.net.ClientSession;
import org.tbbj.framework.net.ControlRunnable;
import org.tbbj.framework.net.IResponseListener;
import org.tbbj.framework.protocol.BaseHttpRequest;
import org.tbbj.framework.protocol.BaseHttpResponse;

/**
 * The context must be an Activity, because the constructor casts it to reach SchoolApplication and
 * startActivityForResult is called on it. setViewFlow must be called before the list is touched or
 * a comment is sent, because those listeners call viewFlow.setFixFlag.
 */
public class LessonNoteAdapter extends BaseAdapter {

	private Context context;
	private SchoolApplication application;
	private EditText commentEditText;
	private TextView sendTextView;
	private CustomLinearLayout faceLayout;
	private ViewFlow viewFlow;
	/**
	 * This list is the adapter's data. Handler messages remove entries from it or change them in
	 * place, and click handlers toggle each entry's isPlay flag.
	 */
	private ArrayList<LessonNote> notes;
	private ViewGroup commentLayout;
	private ListView listView;
	private ResizeLayout resizeLayout;
	private AudioRecorder recorder;
	/**
	 * This is the play icon whose background animation is running, if any. resetImageView stops it
	 * before another clip starts.
	 */
	private ImageView playingImageView;
	public LessonNoteAdapter(Context context, ArrayList<LessonNote> notes,ViewGroup commentLayout,ListView listView,ResizeLayout resizeLayout,AudioRecorder recorder) {
		this.context = context;
		this.application = (SchoolApplication)((Activity) context).getApplication();
		this.notes=notes;
		this.commentLayout=commentLayout;
		this.listView=listView;
		this.resizeLayout=resizeLayout;
		this.recorder=recorder;
		// The shared panel's views are looked up once and their listeners attached here, so
		// commentLayout must already contain et_sendmessage, send_tv and facerelativelayout.
		initViews();
	}
	
	/**
	 * 发表评论
	 */
	private void sendComment(final int position,String commentContentString){
		// Empty text and text that StringUtils2.isStringSpacing flags each show a toast, and no
		// request is sent.
		if (TextUtils.isEmpty(commentContentString)) {
			ToastHelper.getHandlerToastUI(context, context.getResources().getString(R.string.EnterComments));
		}else{
			if(StringUtils2.isStringSpacing(commentContentString)){
				ToastHelper.getHandlerToastUI(context, context.getResources().getString(R.string.NoSpace));
			}else{
				// The note's server id is looked up now, while position still points at the note
				// the user tapped.
				LessonCommentRequest commentRequest=new LessonCommentRequest(application.sUser.getId(), notes.get(position).getId(), commentContentString);
				IResponseListener responseListener = new IResponseListener() {
					public void onResponse(BaseHttpResponse baseHttpResponse, BaseHttpRequest baseHttpRequest, ControlRunnable controlRunnable) {
						ObjectResponse response=(ObjectResponse) baseHttpResponse;
						if(response!=null){
							LessonComment comment=(LessonComment) response.data;
							Bundle bundle=new Bundle();
							bundle.putInt("position", position);
							bundle.putString("commentString", comment.getContent());
							bundle.putString("commentUserId", comment.getCommentUserId());
							bundle.putString("id", comment.getId());
							// The comment fields travel in a Bundle as message 0, so the list is
							// updated only inside handleMessage.
							handler.sendMessage(handler.obtainMessage(0, bundle));
						}
					}
				};
				ClientSession.getInstance().asynGetResponse(commentRequest, responseListener);
			}
		}
	}
	
	/**
	 * 删除笔记
	 */
	private void deleteNote(final int position){
		// The row is removed only after the server replies, as message 1 carrying the index.
		CourseNoteRequest2 courseNoteRequest2=new CourseNoteRequest2(application.sUser.getId(), notes.get(position).getId());
		IResponseListener responseListener=new IResponseListener() {
			@Override
			public void onResponse(BaseHttpResponse baseHttpResponse, BaseHttpRequest baseHttpRequest, ControlRunnable controlRunnable) {
				// A null response is ignored, and the note is kept.
				if (baseHttpResponse != null) {
					handler.sendMessage(handler.obtainMessage(1, position));
				}
			}
		};
		ClientSession.getInstance().asynGetResponse(courseNoteRequest2, responseListener);
	}
	
	/**
	 * 评论框
	 */
	private void bindCommentClick(final int position,final View view){
		TextView commentView = (TextView) view.findViewById(R.id.tv_comment);
		// Both the index and the row view are tagged on the comment view, so the resize callback
		// can find the row without capturing stale variables.
		commentView.setTag(R.id.list_item_index, position);
		commentView.setTag(R.id.list_item_view, view);
		commentView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				final EditText view=(EditText) commentLayout.findViewById(R.id.et_sendmessage);
				view.setFocusable(true);
				view.requestFocus();
				view.setFocusableInTouchMode(true);
				ToastUtils.showSoftKeyboard(context, view);
				// Tagging the send button here means a send always goes to the row whose comment
				// view was tapped last.
				sendTextView.setTag(v.getTag(R.id.list_item_index));
				// Every tap replaces the resize listener, so only the last tapped row reacts to
				// the keyboard.
				resizeLayout.setOnResizeListener(new OnResizeListener() {
					@Override
					public void OnResize(int w, int h, int oldw, int oldh) {
						// A smaller height means the keyboard has opened. Any other change,
						// including an equal height, closes the panel.
						if (h<oldh) {//软键盘弹出
							MainThreadHandler.getHandlerPostUI(new Runnable() {
								public void run() {
									EditText view=(EditText) commentLayout.findViewById(R.id.et_sendmessage);
									view.setFocusable(true);
									view.requestFocus();
									view.setFocusableInTouchMode(true);
									commentLayout.setVisibility(View.VISIBLE);
									int i = (Integer) v.getTag(R.id.list_item_index);
									View itemView = (View) v.getTag(R.id.list_item_view);
									i++;
									sendTextView.setTag(i-1);
									// Entry position+1 is placed at a top offset equal to the list
									// height minus the row height. For example, with a 1000 px
									// list and a 300 px row, that entry's top lands 700 px down.
									int distance = listView.getHeight() - itemView.getHeight();
									listView.setSelectionFromTop(i, distance);
									// While the panel is open the ViewFlow is told to stay fixed,
									// and every path that hides the panel clears this flag again.
									viewFlow.setFixFlag(true);
								}
							});
						}else{//软键盘关闭
							MainThreadHandler.getHandlerPostUI(new Runnable() {
								public void run() {
									commentLayout.setVisibility(View.GONE);
									viewFlow.setFixFlag(false);
								}
							});
						}
					}
				});
			}
		});
	}
	
	private void initViews(){
		//表情编辑框
		commentEditText=(EditText) commentLayout.findViewById(R.id.et_sendmessage);
		//发送评论
		sendTextView=(TextView) commentLayout.findViewById(R.id.send_tv);
		//表情
		faceLayout=(CustomLinearLayout) commentLayout.findViewById(R.id.facerelativelayout);
		initListeners();
	}
	
	/**
	 * 时间格式化
	 */
	private String formatTime(String dateString){
		long nowTime = new Date().getTime();
		long time = 0;
		// Dates are parsed as "yyyyMMdd HH:mm", and a string in any other form makes parse throw
		// ParseException.
		SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMdd HH:mm");
		String timeString = null;
		try {
			// The elapsed milliseconds are split into whole days, leftover hours and leftover
			// minutes. For example, 26 h 5 min gives day=1, hour=2 and min=5, and the result is
			// "1" plus the Days string.
			time = nowTime-formatter.parse(dateString).getTime();
			//x天
			long day = time / (24 * 60 * 60 * 1000);;
			//x时
			long hour = time / (60 * 60 * 1000)-day*24;
			//x分
			long min = ((time / (60 * 1000))-day*24*60)-hour*60;
			// Only the largest non-zero unit is shown. 90 minutes gives "1" plus Hours, and under
			// one minute, or a future date, gives the Just string.
			if (day>0) {
				timeString=day+context.getResources().getString(R.string.Days);//x天
			}else {
				if (hour>0) {
					timeString=hour+context.getResources().getString(R.string.Hours);//X时
				}else {
					if (min>0) {
						timeString=min+context.getResources().getString(R.string.Minutes);//X分
					}else {
						timeString=context.getResources().getString(R.string.Just);//刚刚
					}
				}
			}
		} catch (ParseException e) {
			// When parsing fails, the method returns null.
			e.printStackTrace();
		}
		return timeString;
	}
	
	/**
	 * 获取图片
	 */
	private void bindPics(View view,final ArrayList<Pic> pics) {
		LinearLayoutForListView imageLayout = (LinearLayoutForListView) view.findViewById(R.id.imageLinearLayoutForListView);
		// Rows are recycled, so the picture strip is hidden when a note has no pictures. Otherwise
		// an old row's images would stay visible.
		if(pics != null && pics.size() !=0){
			imageLayout.setVisibility(View.VISIBLE);
			PicAdapter picAdapter = new PicAdapter(context, pics);
			imageLayout.setAdapter(picAdapter);
			picAdapter.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// PreventRepeatedClick gates the tap. The view tag set by PicAdapter gives the
					// index of the image the viewer opens on.
					if (application.PreventRepeatedClick()) {
						int position = (Integer) v.getTag();
						System.out.println("position : "+position);
						Intent intent = new Intent(context, BigPictureActivity.class);
						intent.putExtra("Pics", pics);
						intent.putExtra("position", position);
						context.startActivity(intent);
					}
				}
			});
		}else{
			imageLayout.setVisibility(View.GONE);
		}
	}
	
	/**
	 * 发送事件
	 */
	private void initListeners(){
		sendTextView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				System.out.println("send : "+commentEditText.getText().toString());
				// The send work is posted to the main thread. The text is read before it is
				// cleared.
				MainThreadHandler.getHandlerPostUI(new Runnable() {
					@Override
					public void run() {
						// The tag is set when a row's comment view is tapped, in
						// bindCommentClick.
						int position=(Integer) sendTextView.getTag();
						// Validation happens inside sendComment, but the field is cleared and the
						// panel hidden even when the text is rejected.
						sendComment(position, commentEditText.getText().toString());
						ToastUtils.hideSoftKeyboard(context, commentEditText);
						commentEditText.setText("");
						commentLayout.setVisibility(View.GONE);
						viewFlow.setFixFlag(false);
					}
				});
			}
		});
		// Any touch on the list clears and hides the comment panel. Returning false lets the list
		// still scroll and handle the touch.
		listView.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				final EditText view=(EditText) commentLayout.findViewById(R.id.et_sendmessage);
				view.setText("");
				ToastUtils.hideSoftKeyboard(context, view);
				commentLayout.setVisibility(View.GONE);
				viewFlow.setFixFlag(false);
				return false;
			}
		});
	}
	
	@Override
	public int getCount() {
		return notes.size();
	}

	@Override
	public Object getItem(int position) {
		return notes.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The row index is used as the item id, so ids move whenever notes are removed.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		View view = convertView;
		if (view == null) {
			// A recycled convertView keeps whatever state its last note left. Each visibility
			// below is therefore set in both branches.
			view = View.inflate(context, R.layout.adapter_lesson_content_item, null);
		}
		
		final LessonNote note = this.notes.get(position);
		RoundedImageView headImageView=(RoundedImageView) view.findViewById(R.id.headImageView);//头像
		TextView nameTextView=(TextView) view.findViewById(R.id.tv_name);//姓名
		TextView timeTextView=(TextView) view.findViewById(R.id.tv_time);//时间
		TextView commentTextView=(TextView) view.findViewById(R.id.tv_comment);//评论
		TextView deleteTextView=(TextView) view.findViewById(R.id.tv_delete);//删除
		Glide.with(context).load(note.getUserPicUrl()).into(headImageView);
		
		// Teachers, marked by isTeacher "1", get a teacher suffix and a teacher colour. Otherwise
		// the user's own notes use the "mine" colour and everyone else's are black.
		nameTextView.setText("1".equals(note.getIsTeacher())?ToastUtils.getString(note.getUserNickName())+"老师":ToastUtils.getString(note.getUserNickName()));
		nameTextView.setTextColor("1".equals(note.getIsTeacher())?context.getResources().getColor(R.color.text_color_note_teacher):(this.application.sUser.getId().equals(note.getUserId())?context.getResources().getColor(R.color.text_color_note_mine):context.getResources().getColor(R.color.black)));//设置老师颜色
		timeTextView.setText(ToastUtils.getString(formatTime(note.getCreateDate())));
		if (note.getComments() != null && note.getComments().size() != 0) {
			// The count from commentNum is appended only when comments have been loaded. Otherwise
			// just the label is shown.
			try {
				commentTextView.setText(context.getResources().getString(R.string.Comments)+Integer.parseInt(note.getCommentNum()));
			} catch (NumberFormatException e) {
				e.printStackTrace();
			}
		}else{
			commentTextView.setText(context.getResources().getString(R.string.Comments));
		}
		//删除不是本人不可见
		if (this.application.sUser.getId().equals(note.getUserId())) {
			deleteTextView.setVisibility(View.VISIBLE);
			deleteTextView.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					showDialog(context.getResources().getString(R.string.Deleting),position);
				}
			});
		}else{
			deleteTextView.setVisibility(View.GONE);
		}
		
		ImageView praiseImageView=(ImageView) view.findViewById(R.id.iv_praise);//点赞
		final TextView praiseTextView=(TextView) view.findViewById(R.id.tv_praise_count);//点赞
		praiseTextView.setText(note.getPraiseNum());
		// A count of "0" is hidden with INVISIBLE, not GONE, so the row layout does not shift.
		if (!"0".equals(note.getPraiseNum())) {
			praiseTextView.setVisibility(View.VISIBLE);
		}else{
			praiseTextView.setVisibility(View.INVISIBLE);
		}
		praiseTextView.setText(note.getPraiseNum());
		praiseImageView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				praise(application.sUser.getId(), note.getId(),note);
			}
		});
		praiseTextView.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				praise(application.sUser.getId(), note.getId(),note);
			}
		});
		
		TextView contentTextView=(TextView) view.findViewById(R.id.tv_content);//内容小
		
		ImageView voiceImageView=(ImageView) view.findViewById(R.id.iv_content);//语音
		final ImageView playImageView=(ImageView) view.findViewById(R.id.playImage);//语音图标 
		final ImageView substituteImageView=(ImageView) view.findViewById(R.id.substituteImage);//语音替代图标
		final TextView voiceDuration=(TextView) view.findViewById(R.id.voice_duration);//语音详情
		
		// A note shows as voice only when it has both a URL and a duration. Otherwise its text
		// content is shown.
		if (!TextUtils.isEmpty(note.getVoiceRecordUrl())&&!TextUtils.isEmpty(note.getVoiceRecordTime())) {
			contentTextView.setVisibility(View.GONE);
			// isPlay decides whether the animated icon or the static substitute is shown, so a
			// recycled row reflects the current playback.
			if(!note.isPlay){
				voiceImageView.setVisibility(View.VISIBLE);
				playImageView.setVisibility(View.GONE);
				substituteImageView.setVisibility(View.VISIBLE);
				voiceDuration.setVisibility(View.VISIBLE);
			}else{
				voiceImageView.setVisibility(View.VISIBLE);
				playImageView.setVisibility(View.VISIBLE);
				substituteImageView.setVisibility(View.GONE);
				voiceDuration.setVisibility(View.VISIBLE);
			}
			voiceImageView.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// Tapping the note that is playing stops the recorder and restores the icon,
					// which acts as a pause toggle.
					if (note.isPlay) {
						recorder.stop();
						resetImageView();
						notes.get(position).isPlay=false;
					}else{
						// Every other note's isPlay is cleared, so at most one note is marked as
						// playing.
						for (int i = 0; i < notes.size(); i++) {
							if (i==position) {
								notes.get(i).isPlay=true;
								playImageView.setVisibility(View.VISIBLE);
								substituteImageView.setVisibility(View.GONE);
							}else{
								notes.get(i).isPlay=false;
							}
						}
						if (playingImageView!=null) {
							resetImageView();
						}
						playingImageView=playImageView;
						// The row's background must be an AnimationDrawable. The image is cleared
						// so the animation frames show.
						AnimationDrawable mAnim=(AnimationDrawable) playImageView.getBackground();
						playImageView.setImageDrawable(null);
						mAnim.start();
						// The adapter, recorder and animation are passed on. Playback and stopping
						// the animation are left to VoiceDownloader, which is told the clip length
						// in seconds from voiceRecordTime.
						VoiceDownloader.getInstance().executeDownload(LessonNoteAdapter.this, context, note, recorder,mAnim, Integer.parseInt(note.getVoiceRecordTime()));
					}
				}
			});
			voiceDuration.setText(note.getVoiceRecordTime()+"s");
		}else{
			contentTextView.setVisibility(View.VISIBLE);
			voiceImageView.setVisibility(View.GONE);
			playImageView.setVisibility(View.GONE);
			substituteImageView.setVisibility(View.GONE);
			voiceDuration.setVisibility(View.GONE);
			contentTextView.setText(ToastUtils.getString(note.getContent()));
		}
		
		//获取图片
		bindPics(view,(ArrayList<Pic>) note.getPics());
		//评论
		bindCommentClick(position,view);
		//评论列表
		ListView commentListView=(ListView) view.findViewById(R.id.listView_comment);
		View moreView=(View) view.findViewById(R.id.moreTextView);
		if (note.getComments() != null && note.getComments().size() >0) {
			try {
				// Either the server count or the loaded list can trigger "more". For example,
				// commentNum "7" with 5 comments loaded shows it.
				if (Integer.parseInt(note.getCommentNum()) > 5||note.getComments().size() > 5) {//评论大于5条，显示查看更多
					moreView.setVisibility(View.VISIBLE);
					moreView.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							// A StudentNote copy of the note's fields is passed on. Request code 2
							// lets the host activity handle the result.
							Intent intent=new Intent(context, CommentListActivity.class);
							StudentNote studentNote=new StudentNote();
							studentNote.setCommentNum(note.getCommentNum());
							studentNote.setUserPicUrl(note.getUserPicUrl());
							studentNote.setUserNickName(note.getUserNickName());
							studentNote.setCreateDate(note.getCreateDate());
							studentNote.setContent(note.getContent());
							studentNote.setPics(note.getPics());
							studentNote.setVoiceRecordTime(note.getVoiceRecordTime());
							studentNote.setVoiceRecordUrl(note.getVoiceRecordUrl());
							intent.putExtra("isTeacher", "1".equals(note.getIsTeacher()));
							intent.putExtra("flag", 1);
							intent.putExtra("commentid", note.getId());
							intent.putExtra("studentnote", studentNote);
							intent.putExtra("position", position);
							((Activity) context).startActivityForResult(intent, 2);
						}
					});
				}else {
					moreView.setVisibility(View.GONE);
				}
			} catch (NumberFormatException e) {
				// A commentNum that is not a number hides "more" instead of guessing.
				moreView.setVisibility(View.GONE);
				e.printStackTrace();
			}
			commentListView.setVisibility(View.VISIBLE);
			// A new inner adapter is built on each bind, with the comment view, the "more" view
			// and the note, so it reflects the note's current comments.
			LessonCommentAdapter commentAdapter=new LessonCommentAdapter(context, note.getComments(),commentTextView,moreView,note.getCommentNum(),note);
			commentListView.setAdapter(commentAdapter);
		}else {
			commentListView.setVisibility(View.GONE);
			moreView.setVisibility(View.GONE);
		}

		return view;
	}
	
	/**
	 * The handler is bound to the looper of the thread that creates the adapter. Network callbacks
	 * only send messages, and this is the one place where the notes change.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0://评论
				Bundle bundle=(Bundle)msg.obj;
				LessonComment comment=new LessonComment();
				comment.setId(bundle.getString("id"));
				// The comment shows the current user's nickname, taken locally and not from the
				// response.
				comment.setCommentUserName(application.sUser.getNickName());
				comment.setContent(bundle.getString("commentString"));
				comment.setCommentUserId(bundle.getString("commentUserId"));
				
				LessonNote note=notes.get(bundle.getInt("position"));
				try {
					// The stored count is raised by one, so "4" becomes "5". A non-numeric count
					// is left as it is, but the comment is still added.
					note.setCommentNum(Integer.parseInt(note.getCommentNum())+1+"");
				} catch (NumberFormatException e) {
					e.printStackTrace();
				}
				if (note.getComments()!=null) {
					// New comments go in at index 0, so the newest one shows first in the row's
					// list.
					note.getComments().add(0, comment);
				}else{
					note.setComments(new ArrayList<LessonComment>());
					note.getComments().add(0, comment);
				}
				notifyDataSetChanged();
				break;
			case 1://删除
				// Casting to int unboxes the Integer index, so the remove(int) overload runs and
				// the entry at that index is removed.
				notes.remove((int)msg.obj);
				notifyDataSetChanged();
				break;
			case 2://点赞
				try {
					LessonNote praised=(LessonNote) msg.obj;
					// The liked note's praiseNum is incremented and its row redrawn from it, so a
					// rebound or recycled row shows the right count. For example, "3" becomes "4".
					// A non-numeric count is left as it is.
					praised.setPraiseNum(Integer.parseInt(praised.getPraiseNum())+1+"");
					notifyDataSetChanged();
				} catch (NumberFormatException e) {
					e.printStackTrace();
				}
				break;
			default:
				break;
			}
		};
	};
	
	/**
	 * 关闭动画
	 */
	public void resetImageView(){
		if (playingImageView!=null) {
			AnimationDrawable mAnim = (AnimationDrawable) playingImageView.getBackground();
			mAnim.stop();
			// The animation is rewound to its first frame, and the background reset, so the next
			// play starts cleanly.
			mAnim.selectDrawable(0);
			playingImageView.setImageDrawable(null);
			playingImageView.setBackgroundResource(R.drawable.anim_play_record);
		}
	}
	
	/**
	 * 设置viewflow
	 */
	public void setViewFlow(ViewFlow viewFlow){
		this.viewFlow=viewFlow;
	}
	
	/**
	 * 删除提示
	 */
	public void showDialog(String message,final int position){
		CustomAlertDialog.getCustomAlertDialog(context,R.style.ShadowCustomDialog)
		.setTitle(-1, context.getResources().getString(R.string.often_tips ))
		.setMessage(message)
		.setOkButton(context.getResources().getString(R.string.often_ok), -1, new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Confirming starts the delete request. The row is removed later, when the reply
				// arrives.
				deleteNote(position);
			}
		})
		.setCancelButton(context.getResources().getString(R.string.often_cancel), -1, new OnClickListener() {
			@Override
			public void onClick(View v) {
			}
		})
		.show();
	}
	
	/**
	 * 点赞
	 */
	protected void praise(String userId,String id,final LessonNote note) {
		// Message 2 carries the note itself rather than its index, so the count change reaches the
		// right note even if indices shift before the reply arrives.
		CourseNoteRequest courseNoteRequest=new CourseNoteRequest(userId,id);
		IResponseListener responseListener = new IResponseListener() {
			public void onResponse(BaseHttpResponse baseHttpResponse, BaseHttpRequest baseHttpRequest, ControlRunnable controlRunnable) {
				// A null response is ignored, and the like count stays as it is.
				if (baseHttpResponse != null) {
					handler.sendMessage(handler.obtainMessage(2, note));
				}
			}
		};
		ClientSession.getInstance().asynGetResponse(courseNoteRequest, responseListener);
	}
}
