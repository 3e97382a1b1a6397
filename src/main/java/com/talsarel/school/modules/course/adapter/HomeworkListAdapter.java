/*
 * Binds a list of YuXi entries to ListView rows, each showing the entry's text, voice recording,
 * first video, pictures, attachments and latest comments, plus homework submit and view links when
 * the category equals the homework string. Comments go through one shared comment panel: tapping a
 * row's comment label stores the row index on the send button's tag and watches layout resizes for
 * the soft keyboard, and the send button later reads that index and calls the server. Network
 * callbacks never touch views; they post messages to the adapter's Handler, which edits the items
 * list and calls notifyDataSetChanged. Voice playback is driven by each item's isPlay flag, with
 * playingImageView holding the animation view of the playing row.
 */
package com.talsarel.school.modules.course.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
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
import com.talsarel.school.photo.PhotoHelper;
import com.talsarel.school.R;
import com.talsarel.school.SchoolApplication;
import com.talsarel.school.entitys.LessonComment;
import com.talsarel.school.entitys.Pic;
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
import com.talsarel.school.modules.base.view.resize.ResizeLayout.OnResizeListener;
import com.talsarel.school.modules.classroom.adapter.CommentAdapter2;
import com.talsarel.school.modules.classroom.adapter.PicAdapter;
import com.talsarel.school.modules.course.item.CommentsActivity;
import com.talsarel.school.modules.course.item.HomeworksDetailsActivity;
import com.talsarel.school.modules.course.item.SendHomeworksActivity;
import com.talsarel.school.modules.course.request.CourseEntryDetailRequest;
import com.talsarel.school.modules.course.request.LessonCommentRequest;
import com.talsarel.school.modules.minenotes.BigPictureActivity;
import com.talsarel.school.net.ApiConfig;
import com.talsarel.school.net.response.ObjectResponse;
import com.talsarel.school.util.StringUtils2;
import com.talsarel.school.util.ToastUtils;
import com.talsarel.school.util.VoiceDownloader;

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

public class HomeworkListAdapter extends BaseAdapter {
	/**
	 * Prefix for the row title and the summary button text; it is also compared with the Homework
	 * string to decide whether the homework links appear.
	 */
	private String category = "";
	/**
	 * Shared with the caller and changed in place by Handler messages and by the play toggles;
	 * every position used in this adapter is an index into this list.
	 */
	private List<YuXi> items;
	private Context context;
	private EditText commentEditText;
	private TextView sendTextView;
	private SchoolApplication app;

	private AudioRecorder recorder;
	private CustomLinearLayout faceLayout;
	private ViewGroup commentPanel;
	private ListView listView;
	private ResizeLayout resizeLayout;

	/**
	 * Animated play image of the row most recently bound with isPlay set; resetImageView stops and
	 * resets it.
	 */
	private ImageView playingImageView;

	/**
	 * The context must be an Activity, because it is cast to reach the application and to start
	 * activities for results; commentPanel must contain the face layout that initViews looks up.
	 */
	public HomeworkListAdapter(Context context, List<YuXi> items, AudioRecorder recorder, ViewGroup commentPanel, ListView listView, ResizeLayout resizeLayout, String cate) {
		this.context = context;
		this.items = items;
		this.recorder = recorder;
		this.commentPanel = commentPanel;
		this.listView = listView;
		this.resizeLayout = resizeLayout;
		category = cate;
		app = (SchoolApplication) ((Activity) context).getApplication();
		initViews();
	}

	/**
	 * Created on the thread that builds the adapter, so list changes made from network callbacks
	 * run there. Message codes: 0 adds a posted comment, 1 removes an item, 2 increments the
	 * number in a TextView, 3 shows a toast.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0: // 评论
				// The bundle keys match the ones filled in by sendComment's response listener.
				Bundle bundle = (Bundle) msg.obj;
				LessonComment lessonComment = new LessonComment();
				lessonComment.setId(bundle.getString("id"));
				lessonComment.setCommentUserName(app.sUser.getNickName());
				lessonComment.setContent(bundle.getString("commentString"));
				lessonComment.setCommentUserId(bundle.getString("commentUserId"));

				YuXi yuxi = (YuXi) items.get(bundle.getInt("position"));
				// The comment count is stored as a string, so "4" becomes "5"; a count that is not
				// numeric is left unchanged, but the comment is still added.
				try {
					yuxi.setCommentNum("" + (Integer.parseInt(yuxi.getCommentNum()) + 1));
				} catch (NumberFormatException e) {
					e.printStackTrace();
				}
				// The new comment goes in at index 0 so it shows first in the row's comment list.
				if (yuxi.getComments() != null) {
					(yuxi.getComments()).add(0, lessonComment);
				} else {
					yuxi.setComments(new ArrayList<LessonComment>());
					(yuxi.getComments()).add(0, lessonComment);
				}

				notifyDataSetChanged();
				break;
			case 1:
				// Removes the item at the index captured when deleteItem was called.
				items.remove(((Integer) msg.obj).intValue());
				notifyDataSetChanged();
				break;
			case 2:
				try {
					TextView tv = (TextView) msg.obj;
					// Reads the label's text as a number and adds one, so "3" becomes "4", then
					// makes the label visible; non-numeric text is left as it was.
					tv.setText((Integer.parseInt(tv.getText().toString()) + 1) + "");
					tv.setVisibility(View.VISIBLE);
				} catch (NumberFormatException e) {
					e.printStackTrace();
				}
				break;
			case 3:
				// The message text comes from a network error callback and is shown on the
				// Handler's thread.
				String msgg = (String) msg.obj;
				ToastUtils.showCustomTextToast(context, msgg);

				break;
			default:
				break;
			}
		};
	};

	/**
	 * 评论
	 * 
	 * @param position
	 * @param comment
	 */
	private void sendComment(final int position, final String comment) {
		// Empty text is checked first, then text rejected by StringUtils2.isStringSpacing; either
		// case shows a message and sends nothing.
		if (TextUtils.isEmpty(comment)) {
			ToastHelper.getHandlerToastUI(context, context.getResources().getString(R.string.EnterComments));
			return;
		}
		if (StringUtils2.isStringSpacing(comment)) {
			ToastHelper.getHandlerToastUI(context, context.getResources().getString(R.string.NoSpace));
			return;
		}
		// The entry id is read now, before the asynchronous call, and the position is captured for
		// the response.
		String id = items.get(position).getId();
		LessonCommentRequest request = new LessonCommentRequest(app.getCurrentUserId(), id, comment);
		IResponseListener listener = new IResponseListener() {
			@Override
			public void onResponse(BaseHttpResponse baseResponse, BaseHttpRequest baseRequest, ControlRunnable controlRunnable) {
				// The response data is cast to LessonComment, and the comment added locally takes
				// its content and ids from the server reply rather than from the typed text.
				ObjectResponse objRes = (ObjectResponse) baseResponse;
				if (objRes != null) {
					LessonComment lessonComment = (LessonComment) objRes.data;
					Bundle bundle = new Bundle();
					bundle.putInt("position", position);
					bundle.putString("commentString", lessonComment.getContent());
					bundle.putString("commentUserId", lessonComment.getCommentUserId());
					bundle.putString("id", lessonComment.getId());
					// Hands the result to message 0 so the list is changed on the Handler's
					// thread, not in the network callback.
					handler.sendMessage(handler.obtainMessage(0, bundle));
				}
			}
		};

		IErrorListener errorListener = new IErrorListener() {
			@Override
			public void onError(ErrorResponse errResponse, BaseHttpRequest baseRequest, ControlRunnable controlRunnable) {
				// An error callback with a null response shows no message.
				if (errResponse != null) {
					handler.sendMessage(handler.obtainMessage(3, "添加评论失败"));
				}

			}
		};

		ClientSession.getInstance().asynGetResponse(request, listener, errorListener);
	}

	/**
	 * Asks the server to delete the entry; only a response whose data is the string "1" removes
	 * the row. No error listener is passed, so failures show nothing.
	 */
	private void deleteItem(final int position, String id) {
		CourseEntryDetailRequest courseEntryDetailRequest = new CourseEntryDetailRequest(app.getCurrentUserId(), id);
		IResponseListener responseListener = new IResponseListener() {

			@Override
			public void onResponse(BaseHttpResponse baseResponse, BaseHttpRequest baseRequest, ControlRunnable controlRunnable) {
				ObjectResponse stringResponse = (ObjectResponse) baseResponse;
				if (stringResponse != null) {
					String res = (String) stringResponse.data;
					if ("1".equals(res)) {
						handler.sendMessage(handler.obtainMessage(1, Integer.valueOf(position)));
					}
				}
			}
		};
		ClientSession.getInstance().asynGetResponse(courseEntryDetailRequest, responseListener);
	}

	/**
	 * 初始化评论框
	 * 
	 * @param i
	 *            listview item的位置
	 * @param convertView
	 *            listview item view
	 */

	private void setupCommentInput(final int i, final View convertView) {
		// The index and row view are stored as tags on the comment label so the click listener
		// reads the values for the row as currently bound.
		TextView commentTextView = (TextView) convertView.findViewById(R.id.comment_tv);
		commentTextView.setTag(R.id.list_item_index, Integer.valueOf(i));
		commentTextView.setTag(R.id.list_item_view, convertView);
		commentTextView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(final View v) {

				EditText et = (EditText) commentPanel.findViewById(R.id.et_sendmessage);
				et.setFocusable(true);
				et.requestFocus();
				et.setFocusableInTouchMode(true);
				ToastUtils.showSoftKeyboard(context, et);
				// The send button's tag now holds this row's index; the send listener in
				// setListeners reads it back.
				sendTextView.setTag(v.getTag(R.id.list_item_index));

				// Each tap replaces the resize listener, so only the most recently tapped row
				// reacts to keyboard changes.
				resizeLayout.setOnResizeListener(new OnResizeListener() {
					@Override
					public void OnResize(int w, int h, int oldw, int oldh) {
						// A shrinking height is taken as the soft keyboard opening; any other
						// resize is taken as it closing.
						if (h < oldh) {
							MainThreadHandler.getHandlerPostUI(new Runnable() {
								@Override
								public void run() {
									EditText et_comment = (EditText) commentPanel.findViewById(R.id.et_sendmessage);
									et_comment.setFocusable(true);
									et_comment.requestFocus();
									et_comment.setFocusableInTouchMode(true);

									commentPanel.setVisibility(View.VISIBLE);
									// Scrolls so the tapped row sits above the panel. For a 1200
									// px list and a 300 px row at index 4, item 5 is placed 900 px
									// from the list top.
									int position = (Integer) v.getTag(R.id.list_item_index) + 1;
									View view = (View) v.getTag(R.id.list_item_view);
									// The index is stored again because another row may have been
									// tapped since the click.
									sendTextView.setTag(position - 1);
									int vHeight = view.getHeight();
									int lvHeight = listView.getHeight();
									int offset = lvHeight - vHeight;

									listView.setSelectionFromTop(position, offset);

								}
							});
						} else {
							// 软键盘隐藏
							MainThreadHandler.getHandlerPostUI(new Runnable() {

								@Override
								public void run() {
									// Keyboard closed, so the comment panel is hidden.
									commentPanel.setVisibility(View.GONE);

								}
							});
						}

					}
				});

			}
		});
	}

	private void initViews() {

		// The edit text and send button found here are the fields setListeners wires up, so this
		// lookup must run first.
		faceLayout = (CustomLinearLayout) commentPanel.findViewById(R.id.facerelativelayout);

		commentEditText = (EditText) faceLayout.findViewById(R.id.et_sendmessage);
		sendTextView = (TextView) faceLayout.findViewById(R.id.send_tv);
		setListeners();

	}

	/**
	 * Turns a "yyyy-MM-dd HH:mm:ss" time into a relative label; for example 90 minutes ago gives
	 * day 0 and hour 1, so the result is "1" plus the Hours string. A time that fails to parse
	 * returns null.
	 */
	private String formatTimeAgo(String sendTime) {
		String str = null;
		long day = 0L;
		long time = 0L;
		SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		long now = System.currentTimeMillis();
		try {
			time = now - df.parse(sendTime).getTime();
			day = time / (24 * 60 * 60 * 1000);
			long hour = time / (60 * 60 * 1000);
			long minute = time / (60 * 1000) - 24 * 60 * day - 60 * hour;

			if (day > 0) {
				str = day + context.getResources().getString(R.string.Days);
			} else if (hour > 0) {
				str = hour + context.getResources().getString(R.string.Hours);
			} else if (minute > 0) {
				str = minute + context.getResources().getString(R.string.Minutes);
			} else {
				str = context.getResources().getString(R.string.Just);
			}

		} catch (ParseException e) {
			e.printStackTrace();
		}
		return str;
	}

	/**
	 * Parses a count string, so "7" gives 7; null or non-numeric text logs the exception and
	 * returns the fallback.
	 */
	private int parseCount(String count, int fallback) {
		try {
			return Integer.parseInt(count);
		} catch (NumberFormatException e) {
			e.printStackTrace();
			return fallback;
		}
	}

	/**
	 * Builds a new PicAdapter on each call. The click handler expects the clicked view's tag to be
	 * an Integer index into pics and uses PreventRepeatedClick to ignore rapid repeats.
	 */
	private void showPictures(LinearLayoutForListView imageList, final ArrayList<Pic> pics) {

		if (pics == null || pics.size() == 0) {
			imageList.setVisibility(View.GONE);
			return;
		}

		imageList.setVisibility(View.VISIBLE);
		PicAdapter picAdapter = new PicAdapter(context, pics);
		imageList.setAdapter(picAdapter);
		picAdapter.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (app.PreventRepeatedClick()) {
					int position = (Integer) v.getTag();
					System.out.println("position : " + position);

					Intent intent = new Intent(context, BigPictureActivity.class);
					// The full picture list and the tapped index go to BigPictureActivity so it
					// can open at that picture.
					intent.putExtra("Pics", pics);
					intent.putExtra("position", position);
					context.startActivity(intent);
				}

			}
		});
	}

	/**
	 * Called once from the constructor through initViews. It sets the listView's touch listener,
	 * replacing any listener set before.
	 */
	private void setListeners() {

		sendTextView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(final View v) {

				System.out.println("send : " + commentEditText.getText().toString());

				// The send button's tag must already hold a row index, set when a comment label
				// was tapped.
				MainThreadHandler.getHandlerPostUI(new Runnable() {

					@Override
					public void run() {
						/* 发送评论 */
						int position = (Integer) sendTextView.getTag();
						sendComment(position, commentEditText.getText().toString());

						// 软键盘隐藏
						ToastUtils.hideSoftKeyboard(context, commentEditText);

						// sendComment has already taken the text as a string, so clearing the
						// field here does not affect the request.
						commentEditText.setText("");
						commentPanel.setVisibility(View.GONE);

					}
				});

			}
		});

		// Any touch on the list clears the draft, hides the keyboard and the panel; returning
		// false lets the list still scroll and handle clicks.
		listView.setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				EditText editText = (EditText) commentPanel.findViewById(R.id.et_sendmessage);
				editText.setText("");

				// 软键盘隐藏
				ToastUtils.hideSoftKeyboard(context, editText);

				commentPanel.setVisibility(View.GONE);
				return false;
			}
		});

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
		// The row position doubles as the item id.
		return position;
	}

	@Override
	public View getView(final int position, View recycledView, ViewGroup parent) {
		ViewHolder vh = null;
		View convertView = null;
		// New rows are inflated without a parent and keep their view references in a ViewHolder
		// stored as the view tag, so recycled rows skip the lookups.
		if (recycledView == null) {
			vh = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.item_homework, null);
			vh.title = (TextView) convertView.findViewById(R.id.title_tv);
			vh.groupButton = (Button) convertView.findViewById(R.id.yuxigroup_btn);

			vh.content = (TextView) convertView.findViewById(R.id.content_tv);
			vh.recordLayout = (RelativeLayout) convertView.findViewById(R.id.record_rl);
			vh.recordImage = (ImageView) convertView.findViewById(R.id.record_iv);
			vh.playImage = (ImageView) convertView.findViewById(R.id.playImage);
			vh.substituteImage = (ImageView) convertView.findViewById(R.id.substituteImage);
			vh.voiceDuration = (TextView) convertView.findViewById(R.id.voice_duration);
			vh.videoLayout = (RelativeLayout) convertView.findViewById(R.id.video_rl);
			vh.videoImage = (ImageView) convertView.findViewById(R.id.video_iv);
			vh.handHomeworkText =(TextView) convertView.findViewById(R.id.handhomework_tv);
			vh.alreadyHomeworkText =(TextView) convertView.findViewById(R.id.alreadyHomeworks);

			vh.attachmentList = (NoScrollListView) convertView.findViewById(R.id.fujian_lv);
			vh.imageList = (LinearLayoutForListView) convertView.findViewById(R.id.imagelistView);
			vh.sendTime = (TextView) convertView.findViewById(R.id.send_time_tv);
			vh.commentText = (TextView) convertView.findViewById(R.id.comment_tv);
			vh.commentList = (NoScrollListView) convertView.findViewById(R.id.listView_comment);
			vh.moreText = (TextView) convertView.findViewById(R.id.more_tv);
			convertView.setTag(vh);
		} else {
			convertView = recycledView;
			vh = (ViewHolder) convertView.getTag();
		}

		// Title and summary text are built from the category; the summary button is always hidden
		// and its click listener does nothing.
		vh.title.setText(category + context.getResources().getString(R.string.Demand));
		vh.groupButton.setText(category + "汇总");
		vh.groupButton.setVisibility(View.GONE);
		vh.groupButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
			}
		});

		final YuXi item = items.get(position);
		String content = item.getContent();
		final String voiceRecordUrl = item.getVoiceRecordUrl();
		final List<YuXiVideo> videos = item.getVideos();
		final ArrayList<Pic> pics = (ArrayList<Pic>) item.getPics();
		List<LessonComment> comments = item.getComments();
		List<YuXiDocument> YuXiDocuments = item.getDocuments();
		List<Pic> videoThumbs = item.getVideoThumbs();

		/** 作业类别时显示交作业和已交作业按钮 */
		if (category.equals(context.getResources().getString(R.string.Homework))) {
			vh.handHomeworkText.setVisibility(View.VISIBLE);
			vh.alreadyHomeworkText.setVisibility(View.VISIBLE);
		}

		vh.alreadyHomeworkText.getText().toString();
		vh.alreadyHomeworkText.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				
				Intent intent = new Intent(context, HomeworksDetailsActivity.class);
				// The entry's tasks are passed as a Serializable; request code 101 is shared with
				// the submission screen.
				intent.putExtra("task", (Serializable) items.get(position).getTasks());
				((Activity)context).startActivityForResult(intent, 101);

			}
		});
		
		vh.handHomeworkText.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The submission screen receives the course, schedule and entry ids for this item.
				Intent intent = new Intent(context, SendHomeworksActivity.class);
				intent.putExtra("courseId", item.getCourseId());
				intent.putExtra("courseSchedId", item.getCourseSchedId());
				intent.putExtra("upId", item.getId());
				((Activity) context).startActivityForResult(intent, 101);
			}
		});
		
		

		// content
		if (content != null && !"".equals(content)) {
			vh.content.setVisibility(View.VISIBLE);
			vh.content.setText(content);
		} else {
			vh.content.setVisibility(View.GONE);
		}

		// record
		if (voiceRecordUrl != null && !"".equals(voiceRecordUrl)) {
			vh.recordLayout.setVisibility(View.VISIBLE);
			vh.voiceDuration.setText(item.getVoiceRecordTime() + "s");
			
			// For the playing item, the animation view replaces the placeholder and starts. The
			// download starts only when recorder.state() is 0, and the voice time must parse as an
			// integer at that point.
			if (item.isPlay) {
				vh.playImage.setVisibility(View.VISIBLE);
				vh.substituteImage.setVisibility(View.GONE);
				playingImageView = vh.playImage;
				AnimationDrawable playDrawable = (AnimationDrawable) vh.playImage.getBackground();
				vh.playImage.setImageDrawable(null);
				playDrawable.start();
				// 下载语音并播放
				if (recorder.state() == 0) {
					VoiceDownloader.getInstance().executeDownload(this, context, item, recorder,
							playDrawable, Integer.parseInt(item.getVoiceRecordTime()));
				}
			} else {
				vh.playImage.setVisibility(View.GONE);
				vh.substituteImage.setVisibility(View.VISIBLE);
			}
			
			

			vh.recordImage.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					
					// Any current playback is stopped before the play state is toggled.
					if (recorder != null) {
						recorder.stop();
					} 
					
					// Tapping the playing item resets its animation and clears its flag without
					// rebinding; tapping another item sets only its flag, resets the old animation
					// and rebinds so getView starts playback for it.
					if(item.isPlay){
						resetImageView();
						items.get(position).isPlay = false;
					}else{
						for (int i = 0; i < items.size(); i++) {
							if (i == position) {
								items.get(i).isPlay = true;
							} else {
								items.get(i).isPlay = false;
							}
						}
						
						if(playingImageView!= null){
							resetImageView();
						}
						notifyDataSetChanged();
					}


				}
			});
		} else {
			vh.recordLayout.setVisibility(View.GONE);
		}

		// video
		if (videos != null && videos.size() > 0) {
			// Only the first video and first thumbnail are used, and both URLs are prefixed with
			// ApiConfig.domain.
			vh.videoLayout.setVisibility(View.VISIBLE);
			if (videoThumbs != null && videoThumbs.size() > 0) {
				Glide.with(context).load(ApiConfig.domain + videoThumbs.get(0).getUrl()).into(vh.videoImage);
			}
			final String videoUrl = ApiConfig.domain + videos.get(0).getUrl();
			vh.videoLayout.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					new PhotoHelper().openVideo(videoUrl, context);
				}
			});

		} else {
			vh.videoLayout.setVisibility(View.GONE);
		}

		// picture
		if (pics != null && pics.size() > 0) {
			// Picture URLs are changed in place: relative ones get ApiConfig.domain prefixed, ones
			// starting with "http" are left as they are.
			for (Pic p : pics) {
				if (!(p.getUrl().startsWith("http"))) {
					p.setUrl(ApiConfig.domain + p.getUrl());
				}
			}
			vh.imageList.setVisibility(View.VISIBLE);
			vh.imageList.setTag(position + "")
			;
			showPictures(vh.imageList, pics);
		} else {
			vh.imageList.setVisibility(View.GONE);
		}
		// 附件
		if (YuXiDocuments != null && YuXiDocuments.size() > 0) {
			vh.attachmentList.setVisibility(View.VISIBLE);
			// The attachment adapter is rebuilt only when the list view was last bound to a
			// different document list. Rebinding the same documents keeps the existing adapter.
			if (vh.attachmentList.getTag() != YuXiDocuments) {
				vh.attachmentList.setTag(YuXiDocuments);
				AttachmentAdapter adapter = new AttachmentAdapter(context, YuXiDocuments, 0);
				vh.attachmentList.setAdapter(adapter);
			}

		} else {
			vh.attachmentList.setVisibility(View.GONE);
		}

		// send time
		vh.sendTime.setText(item.getCreateDate());

		// comment count
		if (item.getComments() == null || item.getComments().size() == 0) {
			// With no comments held locally the label shows just the Comments string; otherwise it
			// appends the count, so "12" gives the label plus 12, and a count that fails to parse
			// falls back to the list size.
			vh.commentText.setText(context.getResources().getString(R.string.Comments));

		} else {
			try {
				vh.commentText.setText(context.getResources().getString(R.string.Comments) + parseCount(item.getCommentNum(), comments.size()) + "");
			} catch (NumberFormatException e) {
				e.printStackTrace();
			}
		}

		// Runs on every bind, so the label's tags always match the position this recycled row now
		// shows.
		setupCommentInput(position, convertView);

		// comment list
		if (comments != null && comments.size() > 0) {

			vh.commentList.setVisibility(View.VISIBLE);
			// The "more" link appears when either the server count or the locally held list
			// exceeds 5. A count that does not parse as an int is treated as 0.
			if (parseCount(item.getCommentNum(), 0) > 5 || item.getComments().size() > 5) {
				vh.moreText.setVisibility(View.VISIBLE);
				vh.moreText.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(context, CommentsActivity.class);
						// The whole item is passed to the comments screen with request code 102.
						intent.putExtra("yuxi", item);
						intent.putExtra("type", "yuxi");
						((Activity) context).startActivityForResult(intent, 102);

					}
				});

			} else {
				vh.moreText.setVisibility(View.GONE);
			}

			// A new CommentAdapter2 is made on each bind and is given the count label and the
			// "more" link along with the comments.
			CommentAdapter2 commentAdapter = new CommentAdapter2(context, comments, vh.commentText, vh.moreText, "yuxi", item.getId());
			vh.commentList.setAdapter(commentAdapter);
		} else {
			vh.commentList.setVisibility(View.GONE);
			vh.moreText.setVisibility(View.GONE);
		}

		return convertView;
	}

	/**
	 * Stops the animation, shows its first frame again and restores the play animation background
	 * for the next use.
	 */
	public void resetImageView() {
		if (playingImageView != null) {
			AnimationDrawable playDrawable = (AnimationDrawable) playingImageView.getBackground();
			playDrawable.stop();
			playDrawable.selectDrawable(0);
			playingImageView.setImageDrawable(null);
			playingImageView.setBackgroundResource(R.drawable.anim_play_record);
		}
	}

	/**
	 * Holds the view references of one row, looked up once when the row is inflated.
	 */
	class ViewHolder {

		private NoScrollListView commentList;
		private ImageView recordImage;
		private ImageView playImage;
		private ImageView substituteImage;
		private RelativeLayout recordLayout;
		private TextView content;
		private LinearLayoutForListView imageList;
		private NoScrollListView attachmentList;
		private ImageView videoImage;
		private RelativeLayout videoLayout;
		private TextView voiceDuration;
		private TextView sendTime;
		private TextView commentText;
		private TextView moreText;
		private TextView title;
		private Button groupButton;
		private TextView handHomeworkText; 
		private TextView alreadyHomeworkText; 

	}

	/**
	 * Asks for confirmation before deleting; the OK button reads the item's id when pressed and
	 * calls deleteItem, while cancel only closes the dialog.
	 */
	public void showDialog(String s, final int position) {
		CustomAlertDialog dialog = new CustomAlertDialog(context, R.style.ShadowCustomDialog);
		dialog.setTitle(-1, context.getResources().getString(R.string.often_tips)).setMessage(s).setOkButton(context.getResources().getString(R.string.often_ok), -1, new OnClickListener() {

			@Override
			public void onClick(View v) {
				String id = items.get(position).getId();
				deleteItem(position, id);

			}
		}).setCancelButton(context.getResources().getString(R.string.often_cancel), -1, new OnClickListener() {

			@Override
			public void onClick(View v) {
			}
		}).show();
	}

}
