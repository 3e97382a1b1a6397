/*
 * Binds a list of YuXi work entries to list rows, showing author, time, text, voice clip, video,
 * pictures, attachments, praises and comments for each, and handles the actions in each row.
 * Praise, delete and comment actions send asynchronous requests through ClientSession. Their
 * listeners post the results as messages to the adapter's Handler, which edits the shared items
 * list and calls notifyDataSetChanged so getView redraws. Commenting uses one input panel shared
 * by all rows: tapping a row's comment label stores that row's position in the send button's tag,
 * and the send button reads it back to pick the entry. Voice playback is tracked by each entry's
 * isPlay flag and the playImageView field, which resetImageView uses to stop the running
 * animation.
 */
package com.talsarel.school.modules.course.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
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
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.talsarel.school.photo.PhotoHelper;
import com.talsarel.school.R;
import com.talsarel.school.SchoolApplication;
import com.talsarel.school.entitys.LessonComment;
import com.talsarel.school.entitys.Pic;
import com.talsarel.school.entitys.Praise;
import com.talsarel.school.entitys.YuXi;
import com.talsarel.school.entitys.YuXiDocument;
import com.talsarel.school.entitys.YuXiVideo;
import com.talsarel.school.modules.base.dialog.CustomAlertDialog;
import com.talsarel.school.modules.base.toast.ToastHelper;
import com.talsarel.school.modules.base.mainthread.MainThreadHandler;
import com.talsarel.school.modules.base.recorder.AudioRecorder;
import com.talsarel.school.modules.base.view.CustomLinearLayout;
import com.talsarel.school.modules.base.view.LinearLayoutForListView;
import com.talsarel.school.modules.base.view.NoScrollListView;
import com.talsarel.school.modules.base.view.resize.ResizeLayout;
import com.talsarel.school.modules.base.widget.roundedimageview.RoundedImageView;
import com.talsarel.school.modules.classroom.adapter.CommentAdapter2;
import com.talsarel.school.modules.classroom.adapter.PicAdapter;
import com.talsarel.school.modules.course.request.AcademicInfoRequest;
import com.talsarel.school.modules.course.request.AcademicTypeRequest;
import com.talsarel.school.modules.course.request.AddCommentRequest;
import com.talsarel.school.modules.course.item.CommentsActivity;
import com.talsarel.school.modules.minenotes.BigPictureActivity;
import com.talsarel.school.net.ApiConfig;
import com.talsarel.school.net.response.ObjectResponse;
import com.talsarel.school.net.response.StatusInfoResponse;
import com.talsarel.school.util.StringUtils2;
import com.talsarel.school.util.ToastUtils;
import com.talsarel.school.util.VoiceDownloader;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.tbbj.framework.net.ClientSession;
import org.tbbj.framework.net.ControlRunnable;
import org.tbbj.framework.net.IErrorListener;
import org.tbbj.framework.net.IResponseListener;
import org.tbbj.framework.protocol.BaseHttpRequest;
import org.tbbj.framework.protocol.BaseHttpResponse;
import org.tbbj.framework.protocol.ErrorResponse;

public class WorkAdapter extends BaseAdapter {

	private Context context;
	private List<YuXi> items;
	/**
	 * Shared recorder used as the voice player. getView starts a download only when its state() is
	 * 0, and every tap on a voice control stops it first.
	 */
	private AudioRecorder voicePlayer;
	private SchoolApplication application;

	/**
	 * Panel shared by all rows. It must contain the facerelativelayout view holding et_sendmessage
	 * and send_tv, which initViews looks up once.
	 */
	private ViewGroup inputContainer;
	/**
	 * The list this adapter fills. Its touch listener hides the input panel, and it is scrolled so
	 * the commented row sits above the keyboard.
	 */
	private ListView listView;
	private CustomLinearLayout facePanel;
	private TextView sendTextView;
	private EditText sendEditText;
	/**
	 * Its resize callback tells an opened keyboard (the height shrinks) from a closed one.
	 */
	private ResizeLayout resizeLayout;

	public WorkAdapter(Context context, List<YuXi> items, AudioRecorder voicePlayer,
		ViewGroup inputContainer, ListView listView, ResizeLayout resizeLayout){
		super();
		this.context = context;
		this.items = items;
		this.voicePlayer = voicePlayer;
		this.inputContainer = inputContainer;
		this.listView=listView;
		this.resizeLayout = resizeLayout;
		// The context must be an Activity, or this cast throws ClassCastException. The same cast
		// is used later to start CommentsActivity for a result.
		application=(SchoolApplication)((Activity)context).getApplication();

		// The shared panel's views and listeners are wired once here, not per row.
		initViews();
	}


	private void initViews(){
		facePanel = (CustomLinearLayout) inputContainer.findViewById(R.id.facerelativelayout);
		sendEditText=(EditText)facePanel.findViewById(R.id.et_sendmessage);
		sendTextView=(TextView)facePanel.findViewById(R.id.send_tv);

		setListeners();
	}


	@Override
	public int getCount() {
		return items.size();
	}


	@Override
	public Object getItem(int position) {
		return items.get(position);
	}


	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Turns a yyyy-MM-dd HH:mm:ss timestamp into the largest nonzero unit of days, hours or
	 * minutes, followed by that unit's string. Example: an entry 26 hours 5 minutes old gives
	 * 93900 s and day 1, so the result is 1 followed by the Days string. Text that does not parse
	 * prints a stack trace and returns null.
	 */
	private String formatTimeAgo(String createDate){
		long newTime = System.currentTimeMillis();

		SimpleDateFormat sdf=new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		long oldTime = 0;
		try {
			Date date = sdf.parse(createDate);
			oldTime = date.getTime();
			long timeAgo=newTime-oldTime;
			timeAgo=timeAgo/1000;
			// Hour and min are what remains after whole days and hours. For 93900 s: day = 1, hour
			// = 26 - 24 = 2, min = 1565 - 1440 - 120 = 5.
			long day = timeAgo / (60 * 60 * 24);
			long hour = timeAgo / (60 * 60) - day * 24;
			long min = timeAgo / 60 - day * 24 * 60 - hour * 60;

			if(day>0){
				return day+context.getResources().getString(R.string.Days);
			}
			if(hour>0){
				return hour+context.getResources().getString(R.string.Hours);
			}
			if(min>0){
				return min+context.getResources().getString(R.string.Minutes);
			}
			// Reached when day, hour and min are all not positive, which includes anything under a
			// minute and times in the future.
			if(min<=0){
				return context.getResources().getString(R.string.Just);
			}
		} catch (ParseException e1) {
			e1.printStackTrace();
		}
		return null;
	}
	
	/**
	 * Reuses or builds a row, then sets every view from the entry at position. Each optional part
	 * is shown only when its data is present and set to GONE otherwise, because a recycled row
	 * keeps whatever the previous entry left in it.
	 */
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		final YuXi yuxi;
		ViewHolder holder;

		// findViewById runs only for a newly inflated row; the holder is kept in the view's tag
		// for reuse.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.item_work, null);
			holder.authorNameTv = (TextView) convertView.findViewById(R.id.author_name_tv);
			holder.headImageView = (RoundedImageView) convertView.findViewById(R.id.headImageView);
			holder.createTimeTv = (TextView) convertView.findViewById(R.id.create_time_tv);
			holder.nameTv = (TextView) convertView.findViewById(R.id.name_tv);
			holder.signIv = (ImageView) convertView.findViewById(R.id.sign_iv);
			holder.contentTv = (TextView) convertView.findViewById(R.id.content_tv);
			holder.recordRl=(RelativeLayout)convertView.findViewById(R.id.record_rl);
			holder.recordIv=(ImageView)convertView.findViewById(R.id.record_iv);

			holder.playImage=(ImageView)convertView.findViewById(R.id.playImage);
			holder.substituteImage=(ImageView)convertView.findViewById(R.id.substituteImage);

			holder.voiceDuration=(TextView)convertView.findViewById(R.id.voice_duration);
			holder.videoRl=(RelativeLayout)convertView.findViewById(R.id.video_rl);
			holder.videoIv =(ImageView)convertView.findViewById(R.id.video_iv);
			holder.attachmentListView =(NoScrollListView) convertView.findViewById(R.id.fujian_lv);
			holder.imageListView=(LinearLayoutForListView)convertView.findViewById(R.id.imagelistView);
			holder.commentTv =(TextView)convertView.findViewById(R.id.comment_tv);
			holder.deleteTv =(TextView)convertView.findViewById(R.id.delete_tv);
			holder.praiseTv =(TextView)convertView.findViewById(R.id.praise_tv);

			holder.commentListView =(NoScrollListView) convertView.findViewById(R.id.listView_comment);
			holder.moreTv =(TextView)convertView.findViewById(R.id.more_tv);
			holder.recommendIv=(ImageView)convertView.findViewById(R.id.recommend_iv);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		yuxi = items.get(position);

		String academicName=yuxi.getName();
		String academicType=yuxi.getAcademicType();
		String status=yuxi.getStatus();
		String userPicUrl=yuxi.getUserPicUrl();
		String addTime=yuxi.getAddTime();
		String academicInfo=yuxi.getContent();
		String voiceRecordUrl=yuxi.getVoiceRecordUrl();
		yuxi.getPraiseNum();
		List<YuXiVideo> videos=yuxi.getVideos();
		// The cast requires getPics to return an ArrayList or null. showPics later puts this list
		// into an Intent as a Serializable extra.
		ArrayList<Pic> pics = (ArrayList<Pic>) yuxi.getPics();
		List<LessonComment> comments=yuxi.getComments();
		List<YuXiDocument> documents=yuxi.getDocuments();
		List<Pic> videoThumbs=yuxi.getVideoThumbs();
		List<Praise> praises=yuxi.getPraises();

		holder.authorNameTv.setText(yuxi.getUserNickName());

		// The default head image shows while loading and when the load fails.
		RequestOptions options = new RequestOptions();
		options.placeholder(R.drawable.iv_head);
		options.error(R.drawable.iv_head);

		Glide.with(context).load(userPicUrl).apply(options).into(holder.headImageView);

		// Type 1 shows a begin--end range in the time slot; every other type, null included, shows
		// the add time.
		if ("1".equals(academicType)) {
			holder.createTimeTv.setText(yuxi.getBeginTime()+"--"+yuxi.getEndTime());

		}else{
			holder.createTimeTv.setText(addTime);
		}

		// Type 2 gets one badge and any other non-empty type gets the other; a null or empty type
		// hides the badge.
		if (academicType != null && !"".equals(academicType)) {
			if ("2".equals(academicType)) {
				holder.signIv.setImageResource(R.drawable.img_dianzs);

			} else {

				holder.signIv.setImageResource(R.drawable.img_dianzsyq);
			}
			holder.signIv.setVisibility(View.VISIBLE);
		}else{
			holder.signIv.setVisibility(View.GONE);
		}
		if (academicName != null && !"".equals(academicName)) {
			holder.nameTv.setText(academicName);
			holder.nameTv.setVisibility(View.VISIBLE);
		}else{
			holder.nameTv.setVisibility(View.GONE);
		}

		if (academicInfo != null && !"".equals(academicInfo)) {
			holder.contentTv.setVisibility(View.VISIBLE);
			holder.contentTv.setText(academicInfo);
		}else{
			holder.contentTv.setVisibility(View.GONE);
		}

		if (voiceRecordUrl != null && !"".equals(voiceRecordUrl)) {

			holder.recordRl.setVisibility(View.VISIBLE);

			holder.voiceDuration.setText(yuxi.getVoiceRecordTime()+"s");

			// Only an entry flagged isPlay animates. Drawing it also stores its ImageView in
			// playImageView so a later tap can stop that animation.
			if(yuxi.isPlay){

				holder.playImage.setVisibility(View.VISIBLE);
				holder.substituteImage.setVisibility(View.GONE);

				playImageView=holder.playImage;

				// The background must be an AnimationDrawable. The foreground image is cleared so
				// that the animation frames are visible.
				AnimationDrawable ad = (AnimationDrawable) holder.playImage.getBackground();

				holder.playImage.setImageDrawable(null);
				ad.start();
				// A download is started only when the player's state() returns 0; in any other
				// state only the animation restarts. getVoiceRecordTime must parse as an int, or
				// NumberFormatException is thrown.
				if (voicePlayer.state()==0){

					VoiceDownloader.getInstance().executeDownload(WorkAdapter.this, context, yuxi, voicePlayer,ad,Integer.parseInt(yuxi.getVoiceRecordTime()));
				}

			}else{
				holder.playImage.setVisibility(View.GONE);
				holder.substituteImage.setVisibility(View.VISIBLE);
			}

			holder.recordIv.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View view) {

					if (voicePlayer!=null){
						voicePlayer.stop();
					}
					// Tapping the playing row stops its animation and clears its flag without a
					// redraw. Tapping any other row flags only that entry, stops the old animation
					// and redraws, so getView starts the new clip.
					if (yuxi.isPlay){
						resetImageView();
						items.get(position).isPlay=false;
					}else{
						for(int i=0;i<items.size();i++){
							if(i==position){
								items.get(i).isPlay=true;
							}else{
								items.get(i).isPlay=false;
							}
						}
						if (playImageView!=null){
							resetImageView();
						}
						notifyDataSetChanged();
					}
				}
			});
		}else{
			holder.recordRl.setVisibility(View.GONE);
		}

		if (videos != null && videos.size()>0) {
			holder.videoRl.setVisibility(View.VISIBLE);

			if (videoThumbs != null && videoThumbs.size() > 0) {
				// Only the first thumbnail and the first video are used. A URL not starting with
				// http gets ApiConfig.domain prepended.
				String videoImgUrl=videoThumbs.get(0).getUrl();
				if (!videoImgUrl.startsWith("http")) {
					videoImgUrl = ApiConfig.domain + videoImgUrl;
				}

				Glide.with(context).load(videoImgUrl).into(holder.videoIv);
			}

			final String videoUrl=videos.get(0).getUrl();
			holder.videoRl.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {

					if(!videoUrl.startsWith("http")){
						new PhotoHelper().openVideo(ApiConfig.domain + videoUrl,context);
					}else{
						new PhotoHelper().openVideo(videoUrl,context);
					}


				}
			});
		}else{
			holder.videoRl.setVisibility(View.GONE);
		}

		if (pics != null && pics.size()>0) {

			// Relative URLs are rewritten in place on the Pic objects, so later binds of the same
			// entry already see full URLs and skip the prefix.
			for (Pic pic:pics){

				String imageUrl=pic.getUrl();
				if (!imageUrl.startsWith("http")) {
					imageUrl = ApiConfig.domain + imageUrl;
					pic.setUrl(imageUrl);
				}
			}

			holder.imageListView.setVisibility(View.VISIBLE);
			String tag = position + "";
			holder.imageListView.setTag(tag);
			showPics(holder.imageListView,pics);

		}else{
			holder.imageListView.setVisibility(View.GONE);
		}

		if (documents != null && documents.size()>0) {
			holder.attachmentListView.setVisibility(View.VISIBLE);
			// The attachment adapter is rebuilt only when the recycled row last showed a different
			// document list. While the row keeps the same list, the existing adapter is kept.
			if (holder.attachmentListView.getTag() != documents) {
				holder.attachmentListView.setTag(documents);

				AttachmentAdapter adapter = new AttachmentAdapter(context, documents,0);
				holder.attachmentListView.setAdapter(adapter);
			}

		} else {
			holder.attachmentListView.setVisibility(View.GONE);
		}

		// More than five praises shows five names plus the total count, e.g. seven praises shows
		// five names and 7. Five or fewer lists every name.
		if(praises!= null && praises.size() > 0){
			holder.praiseTv.setVisibility(View.VISIBLE);
			if (praises.size() > 5){
				String praiseName = joinPraiseNames(praises, 5);
				holder.praiseTv.setText(praiseName + "等" + praises.size() + "人觉得很赞");

			}else{
				String praiseName = joinPraiseNames(praises, praises.size());
				holder.praiseTv.setText(praiseName + "觉得很赞");
			}
		} else{

			holder.praiseTv.setVisibility(View.GONE);
		}

		// The label is the Comments string followed by the list size, or the bare string when the
		// list is null or empty.
		if (yuxi.getComments()==null||yuxi.getComments().size()==0) {
			holder.commentTv.setText(context.getResources().getString(R.string.Comments));
		}else{
			try {
				holder.commentTv.setText(context.getResources().getString(R.string.Comments)+ yuxi.getComments().size());
			} catch (NumberFormatException e) {
				e.printStackTrace();
			}
		}

		// Whether the current user's id is among the praisers decides both the icon and whether a
		// tap sends type 1 (add) or type 2 (cancel).
		final boolean hasPraised = hasPraised(application.getCurrentUserId(),praises);

		// On another user's entry the button is a praise toggle with a filled or plain icon; on
		// the user's own entry it becomes delete. setCompoundDrawables needs bounds already set,
		// hence the setBounds calls.
		if (!application.sUser.getId().equals(yuxi.getUserId())){
			Drawable drawable = context.getResources().getDrawable(R.drawable.icon_zan);
			Drawable drawableZan = context.getResources().getDrawable(R.drawable.icon_zan_l);
			drawable.setBounds(0, 0, drawable.getMinimumWidth(),drawable.getMinimumHeight());
			drawableZan.setBounds(0, 0, drawableZan.getMinimumWidth(),drawableZan.getMinimumHeight());
			if (hasPraised){
				holder.deleteTv.setCompoundDrawables(drawableZan, null, null, null);
			}else {
				holder.deleteTv.setCompoundDrawables(drawable, null, null, null);
			}
			holder.deleteTv.setCompoundDrawablePadding(5);
			holder.deleteTv.setText("赞");
		}else{
			Drawable drawable = context.getResources().getDrawable(R.drawable.icon_delete);
			drawable.setBounds(0, 0, drawable.getMinimumWidth(),drawable.getMinimumHeight());
			holder.deleteTv.setCompoundDrawables(drawable, null, null, null);
			holder.deleteTv.setCompoundDrawablePadding(5);
			holder.deleteTv.setText(context.getResources().getString(R.string.Delete));

		}

		holder.deleteTv.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				// The action is chosen by the button's current text. The Delete string opens the
				// confirm dialog, and any other text toggles praise using the hasPraised value
				// captured when the row was bound.
				String oper = ((TextView) v).getText().toString();

				if (context.getResources().getString(R.string.Delete).equals(oper)) {// 删除

					showDialog(context.getResources().getString(R.string.Deleting), position);

				} else {

					if (hasPraised) {
						praiseOrCancel(yuxi.getId(),"2");
					}else{
						praiseOrCancel(yuxi.getId(),"1");
					}
				}
			}
		});

		bindCommentClick(position, convertView);

		if (comments!=null && comments.size()>0){

			holder.commentListView.setVisibility(View.VISIBLE);

			// More than five comments shows the more link. It opens CommentsActivity with the
			// whole entry and type work, using request code 102.
			if(yuxi.getComments().size()> 5){
				holder.moreTv.setVisibility(View.VISIBLE);
				holder.moreTv.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent=new Intent(context,CommentsActivity.class);
						intent.putExtra("yuxi",yuxi);
						intent.putExtra("type","work");
						((Activity)context).startActivityForResult(intent, 102);
					}
				});
			}else{
				holder.moreTv.setVisibility(View.GONE);
			}

			// A new comment adapter is made on every bind and is given the comment count label and
			// the more link.
			CommentAdapter2 commentAdapter = new CommentAdapter2(context, comments, holder.commentTv,holder.moreTv,"work",yuxi.getId());
			holder.commentListView.setAdapter(commentAdapter);

		}else{
			holder.commentListView.setVisibility(View.GONE);
			holder.moreTv.setVisibility(View.GONE);
		}


		// Only status 1 shows the recommend mark; any other status, null or empty hides it.
		if (status!=null&&!"".equals(status)) {
			if ("1".equals(status)) {
				holder.recommendIv.setVisibility(View.VISIBLE);
			} else {
				holder.recommendIv.setVisibility(View.GONE);
			}
		} else {
			holder.recommendIv.setVisibility(View.GONE);
		}

		return convertView;
	}


	/**
	 * Puts a PicAdapter on the image strip. A tap, when PreventRepeatedClick allows it, opens
	 * BigPictureActivity with all the pictures and the tapped index.
	 */
	private void showPics(LinearLayoutForListView listView,final ArrayList<Pic> pics){
		if (pics != null && pics.size() >0) {
			listView.setVisibility(View.VISIBLE);
			PicAdapter adapter = new PicAdapter(context, pics);
			listView.setAdapter(adapter);
			adapter.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if(application.PreventRepeatedClick()) {
						// The tapped view's tag must hold an Integer index, or this cast fails.
						int position = (Integer) v.getTag();
						System.out.println("position : " + position);
						Intent intent =new Intent(context, BigPictureActivity.class);
						intent.putExtra("Pics", pics);
						intent.putExtra("position", position);
						context.startActivity(intent);
					}
				}
			});
		} else {
			listView.setVisibility(View.GONE);
		}
	}

	/**
	 * Packs the entry id and a Praise holding the praiser's id and name into an Intent's extras.
	 * The Intent is used only as a message payload for the Handler.
	 */
	private Intent buildPraiseIntent(String id,String praiseUserId,String praiseUserName){
		Praise praise = new Praise();
		praise.setPraiseUserId(praiseUserId);
		praise.setPraiseUserName(praiseUserName);

		Intent intent = new Intent();
		Bundle bundle = new Bundle();
		bundle.putSerializable("praise", praise);
		bundle.putString("id", id);
		intent.putExtras(bundle);

		return intent;
	}

	/**
	 * Wires the shared panel once: the send button submits the stored row's comment, and any touch
	 * on the list clears and hides the panel.
	 */
	private void setListeners(){
		sendTextView.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				System.out.println("send : "+sendEditText.getText().toString());
				MainThreadHandler.getHandlerPostUI(new Runnable() {
					@Override
					public void run() {
						// The tag is set when a comment is tapped, so the row tapped last gets
						// the comment.
						int position=(Integer)sendTextView.getTag();
						// The text is read before the field is cleared below. sendComment rejects
						// empty or blank text with a toast.
						sendComment(position,sendEditText.getText().toString());
						ToastUtils.hideSoftKeyboard(context,sendEditText);
						sendEditText.setText("");
						inputContainer.setVisibility(View.GONE);
					}
				});
			}
		});
		// Returning false leaves the touch unconsumed, so the list still scrolls and handles
		// clicks after the panel is hidden.
		listView.setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {

				EditText sendmessageEditText=(EditText)inputContainer.findViewById(R.id.et_sendmessage);

				sendmessageEditText.setText("");
				ToastUtils.hideSoftKeyboard(context, sendmessageEditText);

				inputContainer.setVisibility(View.GONE);
				return false;
			}
		});
	}

	/**
	 * Sends the praise request with type 1 to add or 2 to cancel. On status 0 it posts
	 * MSG_ID_ADD_PRAISE or MSG_ID_CANCEL_PRAISE with the current user as the praiser, so the
	 * Handler updates the local list without a reload. Any other status, or a null response,
	 * changes nothing.
	 */
	private void praiseOrCancel(final String id,final String type){

		AcademicTypeRequest request = new AcademicTypeRequest(application.getCurrentUserId(),id, type);
		IResponseListener responseListener = new IResponseListener() {
			@Override
			public void onResponse(BaseHttpResponse baseHttpResponse, BaseHttpRequest baseHttpRequest,
									ControlRunnable controlRunnable) {
				StatusInfoResponse res = (StatusInfoResponse) baseHttpResponse;
				if (res != null) {
					String status=res.status;
					// Any type other than 1 is handled as a cancel.
					if ("1".equals(type)){
						if ("0".equals(status)){

							Intent intent = buildPraiseIntent(id, application.getCurrentUserId(),
								application.sUser.getNickName());
							handler.sendMessage(handler.obtainMessage(MSG_ID_ADD_PRAISE, intent));

						}
					}else{
						if ("0".equals(status)){
							Intent intent = buildPraiseIntent(id, application.getCurrentUserId(),
								application.sUser.getNickName());
							handler.sendMessage(handler.obtainMessage(MSG_ID_CANCEL_PRAISE, intent));
						}

					}

				}
			}
		};
		ClientSession.getInstance().asynGetResponse(request, responseListener);

	}

	/**
	 * Checks the text, then sends AddCommentRequest for the entry at position. On success, the
	 * returned comment and the position go to the Handler in a Bundle. An error with a non-null
	 * response posts the failure text for a toast.
	 */
	private void sendComment(final int position,final String commentString) {

		if (TextUtils.isEmpty(commentString)){
			ToastHelper.getHandlerToastUI(context,context.getResources().getString(R.string.EnterComments));
			return;
		}

		// Text that StringUtils2.isStringSpacing flags gets the NoSpace toast and is not sent.
		if (StringUtils2.isStringSpacing(commentString)) {
			ToastHelper.getHandlerToastUI(context,context.getResources().getString(R.string.NoSpace));
			return;
		}

		// The entry id is read now; the position is carried on to the Handler, which indexes items
		// with it again when the reply arrives.
		final String academicId = items.get(position).getId();

		String userId = application.getCurrentUserId();

	    AddCommentRequest request = new AddCommentRequest(userId, academicId,
	    		commentString);

	    IResponseListener responseListener = new IResponseListener() {

			@Override
			public void onResponse(BaseHttpResponse baseHttpResponse, BaseHttpRequest baseHttpRequest,
					ControlRunnable controlRunnable) {
				ObjectResponse response = (ObjectResponse) baseHttpResponse;

				if (response != null) {

					// response.data must be a LessonComment. Its content, author id and id are
					// copied because the Handler rebuilds the comment from them.
					LessonComment lessonComment = (LessonComment) response.data;
					Bundle bundle=new Bundle();
					bundle.putInt("position", position);
					bundle.putString("commentString", lessonComment.getContent());
					bundle.putString("commentUserId",lessonComment.getCommentUserId());
					bundle.putString("id",lessonComment.getId());
					handler.sendMessage(handler.obtainMessage(
							MSG_ID_ADD_COMMENT, bundle));
				}
			}
		};

		IErrorListener errorListener=new IErrorListener() {

			@Override
			public void onError(ErrorResponse response,
								BaseHttpRequest request, ControlRunnable controlRunnable) {

				if(response!=null){
					handler.sendMessage(handler.obtainMessage(
							MSG_ID_ADD_COMMENT_ERROR, "添加评论失败"));

				}

			}
		};

	    ClientSession.getInstance().asynGetResponse(request, responseListener,errorListener);
	}

	/**
	 * Requests deletion of the entry. Only status 0 posts MSG_ID_DELETE_WORK, after which the
	 * Handler removes the entry by id; on any other result the list is unchanged.
	 */
	private void deleteWork(final String id){
		
		AcademicInfoRequest request=new AcademicInfoRequest(application.getCurrentUserId(),id);
		IResponseListener responseListener=new IResponseListener() {
			
			@Override
			public void onResponse(BaseHttpResponse baseHttpResponse, BaseHttpRequest baseHttpRequest,
					ControlRunnable controlRunnable) {
				StatusInfoResponse res = (StatusInfoResponse)baseHttpResponse;
				if(res !=null){
					String status=res.status;
					if("0".equals(status)){
						handler.sendMessage(handler.obtainMessage(MSG_ID_DELETE_WORK, id));
					}
				}
			}
		};
		ClientSession.getInstance().asynGetResponse(request, responseListener);
	}

	/**
	 * Joins the first count names from last to first, separated by commas. Example: names A, B, C
	 * with count 3 give C,B,A. count must not exceed the list size, and 0 gives an empty string.
	 */
	private String joinPraiseNames(List<Praise> praises,int count){
		String s = "";
		for (int i=count-1;i>=0;i--){
			if (i == count-1){
				s = praises.get(i).getPraiseUserName();
			}else{
				s = s + "," + praises.get(i).getPraiseUserName();
			}
		}
		return s;
	}

	/**
	 * True when userId equals any praiser id; a null or empty list gives false.
	 */
	private boolean hasPraised(String userId,List<Praise> praises){
		boolean hasPraised = false;
		if(praises!= null && praises.size() > 0 ){
			List<String> userIds = new ArrayList<>();
			for (Praise praise : praises){
				userIds.add(praise.getPraiseUserId());
			}
			if(userIds.contains(userId)){
				hasPraised = true;
			}
		}
		return hasPraised;
	}

	/**
	 * When several praises match, the last one found is the one removed. praiseUserId must be
	 * non-null.
	 */
	private void removePraise(List<Praise> praises,String praiseUserId){
		Praise cancelPraise = null ;
		for (Praise idResponse : praises){
			if (praiseUserId.equals(idResponse.getPraiseUserId())){
				cancelPraise = idResponse;
			}
		}
		praises.remove(cancelPraise);
	}

	/**
	 * When several entries share the id, the last one found is the one removed. id must be
	 * non-null.
	 */
	private void removeWork(List<YuXi> items,String id){
		YuXi yuXi = null;
		for (YuXi text : items){
			if (id.equals(text.getId())){
				yuXi = text;
			}
		}
		items.remove(yuXi);
	}

	/**
	 * Tags the comment label with its position and row view. A tap focuses the shared field, shows
	 * the keyboard and records the row in the send button's tag. It also installs a resize
	 * listener that shows the panel and scrolls when the layout shrinks, and hides the panel when
	 * the layout grows.
	 */
	private void bindCommentClick(final int position, View convertView){
		TextView commentTextView =(TextView)convertView.findViewById(R.id.comment_tv);
		commentTextView.setTag(R.id.list_item_index, position);
		commentTextView.setTag(R.id.list_item_view, convertView);
		commentTextView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(final View v) {
				final EditText sendmessageEditText=(EditText)inputContainer.findViewById(R.id.et_sendmessage);
				sendmessageEditText.setFocusable(true);
				sendmessageEditText.requestFocus();
				sendmessageEditText.setFocusableInTouchMode(true);

				ToastUtils.showSoftKeyboard(context, sendmessageEditText);
				sendTextView.setTag(v.getTag(R.id.list_item_index));

				// Each tap replaces the single resize listener, so the last tapped row's tags
				// drive the scroll.
				resizeLayout.setOnResizeListener(new ResizeLayout.OnResizeListener() {
					@Override
					public void OnResize(int w, int h, int oldw, int oldh) {
						if (h < oldh) {
							//软键盘打开
							MainThreadHandler.getHandlerPostUI(new Runnable() {
								@Override
								public void run() {
									EditText sendmessageEditText=(EditText)inputContainer.findViewById(R.id.et_sendmessage);
									sendmessageEditText.setFocusable(true);
									sendmessageEditText.requestFocus();
									sendmessageEditText.setFocusableInTouchMode(true);

									inputContainer.setVisibility(View.VISIBLE);
									int position = (Integer) v.getTag(R.id.list_item_index);
									View convertView = (View) v.getTag(R.id.list_item_view);
									// setSelectionFromTop gets position + 1 and puts that item's
									// top at the list height minus the tapped row's height. For
									// example, a 1000 px list and a 300 px row place it at 700 px.
									// The send tag gets the original position back.
									position = position + 1;
									sendTextView.setTag(position - 1);
									final int height = convertView.getHeight();
									final int listviewHeigth = listView.getHeight();
									final int itemSelection = listviewHeigth - height;
									listView.setSelectionFromTop(position, itemSelection);
								}
							});
						}else{
							//软键盘关闭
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

	/**
	 * Stops and rewinds the animation on the last playing image and sets its background back to
	 * anim_play_record. It does nothing until a row has been drawn as playing.
	 */
	public void resetImageView(){
		if (playImageView != null){
			AnimationDrawable ad = (AnimationDrawable) playImageView.getBackground();
			ad.stop();
			ad.selectDrawable(0);
			playImageView.setImageDrawable(null);
			playImageView.setBackgroundResource(R.drawable.anim_play_record);
		}
	}

	/**
	 * Asks for confirmation before deleting the entry at position; the cancel listener itself does
	 * nothing.
	 */
	public void showDialog(String message, final int position) {

		CustomAlertDialog dialog = new CustomAlertDialog(context,
				R.style.ShadowCustomDialog);
		dialog.setTitle(-1,
				context.getResources().getString(R.string.often_tips))
				.setMessage(message)
				.setOkButton(context.getResources().getString(R.string.often_ok),
						-1, new OnClickListener() {

							@Override
							public void onClick(View v) {
								// The id is read at confirm time, so position must still point to
								// the same entry.
								String id = items.get(position).getId();
								deleteWork(id);
							}
						})
				.setCancelButton(context.getResources().getString(R.string.often_cancel),
						-1,
						new OnClickListener() {

							@Override
							public void onClick(View v) {

							}
						}).show();
	}
	/**
	 * One row's views, stored in the row's tag so recycled rows skip findViewById.
	 */
	class ViewHolder {
		private TextView authorNameTv;
		private RoundedImageView headImageView;
		private TextView createTimeTv;
		private TextView nameTv;
		private ImageView signIv;
		private TextView contentTv;
		private RelativeLayout recordRl;
		private ImageView recordIv;
		private ImageView playImage;
		private ImageView substituteImage;
		private TextView voiceDuration;
		private RelativeLayout videoRl;
		private ImageView videoIv;
		private NoScrollListView attachmentListView;
		private LinearLayoutForListView imageListView;
		private TextView praiseTv;
		private TextView commentTv;
		private TextView deleteTv;
		private NoScrollListView commentListView;
		private TextView moreTv;
		private ImageView recommendIv;
	}

	/**
	 * Message codes for the Handler; each one matches a case in handleMessage.
	 */
	private final  int MSG_ID_ADD_COMMENT=0x00;

	private final  int MSG_ID_DELETE_WORK=0x01;
	private final  int MSG_ID_ADD_COMMENT_ERROR=0x03;

	private final  int MSG_ID_ADD_PRAISE = 0x04;

	private final  int MSG_ID_CANCEL_PRAISE = 0x05;

	private final  int MSG_HANDLE_UPDATE = 0x02;
	/**
	 * ImageView of the row last drawn as playing. It may since have been recycled for another
	 * entry.
	 */
	private ImageView playImageView;

	/**
	 * Applies network results to items and redraws. The payloads are a Bundle for an added
	 * comment, an Intent for either praise code, a String id for a delete, a String message for
	 * the error, and a TextView for MSG_HANDLE_UPDATE.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MSG_ID_ADD_COMMENT:
				Bundle bundle=(Bundle)msg.obj;
				LessonComment lessonComment=new LessonComment();
				lessonComment.setId(bundle.getString("id"));
				lessonComment.setCommentUserName(application.sUser.getNickName());
				lessonComment.setContent(bundle.getString("commentString"));
				lessonComment.setCommentUserId(bundle.getString("commentUserId"));

				int position=bundle.getInt("position");
				YuXi yuxi = items.get(position);
				try {
					// commentNum is held as a string. A value that does not parse is left
					// unchanged, and the comment is still added.
					yuxi.setCommentNum(""+ (Integer.parseInt(yuxi.getCommentNum()) + 1));
				} catch (NumberFormatException e) {
					e.printStackTrace();
				}

				if (yuxi.getComments()!=null) {
					// New comments go to index 0, so the newest is shown first.
					yuxi.getComments().add(0, lessonComment);
				}else{
					yuxi.setComments(new ArrayList<LessonComment>());
					yuxi.getComments().add(0, lessonComment);
				}
				notifyDataSetChanged();
				break;

			case MSG_ID_ADD_PRAISE:
				Bundle praiseBundle = ((Intent) msg.obj).getExtras();
				Praise praise = (Praise)praiseBundle.getSerializable("praise");
				String id= praiseBundle.getString("id");
				// Each entry with the matching id gets the praise at index 0. getPraises must
				// return a non-null list here.
				for(YuXi text : items){
					if (id.equals(text.getId())){
						text.getPraises().add(0,praise);
					}
				}
				notifyDataSetChanged();
				break;

			case MSG_ID_CANCEL_PRAISE:
				Bundle praiseBundle1 = ((Intent) msg.obj).getExtras();
				Praise praise1 = (Praise)praiseBundle1.getSerializable("praise");
				String id1 = praiseBundle1.getString("id");
				for(YuXi text : items){
					if (id1.equals(text.getId())){
						removePraise(text.getPraises(),praise1.getPraiseUserId());
					}
				}
				notifyDataSetChanged();
				break;

			case MSG_ID_DELETE_WORK:
				String workId=(String)msg.obj;
				removeWork(items,workId);
				notifyDataSetChanged();

				break;
			case MSG_ID_ADD_COMMENT_ERROR:
				String errorMessage=(String)msg.obj;
				ToastUtils.showCustomTextToast(context, errorMessage);
				break;
			// Adds one to the number shown in the given TextView and makes it visible. Text that
			// is not a number is left as it is.
			case MSG_HANDLE_UPDATE:
				try {
					TextView tv=(TextView)msg.obj;
					String commentCount = tv.getText().toString();
					int commentCount2 = Integer.parseInt(commentCount);
					tv.setText("" + (commentCount2 + 1));
					tv.setVisibility(View.VISIBLE);
				} catch (NumberFormatException e) {
					e.printStackTrace();
				}
			default:
				break;
			}

		};
	};

}
