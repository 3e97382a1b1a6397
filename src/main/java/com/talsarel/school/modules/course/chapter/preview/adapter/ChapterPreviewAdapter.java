/*
 * Binds a list of YuXi preview entries to rows that show completion state, marked pages, text, a
 * voice clip, attachments, pictures, a video and comments, and handles the actions on them.
 * Network calls go through ClientSession with listener callbacks, and results are posted as
 * numbered messages to the handler. The handler then changes the shared items list and calls
 * notifyDataSetChanged. A single comment editor outside the list serves every row: a row's comment
 * button stores its index on the send button's tag, and the send button reads it back. Voice
 * playback follows the isPlay flag on items and currentPlayImage, and opening pictures, voice or
 * video, or just showing some rows, reports an entry as done through sendCourseRequest.
 */
package com.talsarel.school.modules.course.chapter.preview.adapter;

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
import com.talsarel.school.net.ApiConfig;
import com.talsarel.school.net.response.ObjectResponse;
import com.talsarel.school.net.response.StatusInfoResponse;
import com.talsarel.school.util.StringUtils2;
import com.talsarel.school.util.ToastUtils;
import com.talsarel.school.util.VoiceDownloader;
import com.talsarel.school.modules.base.dialog.CustomAlertDialog;
import com.talsarel.school.modules.base.toast.ToastHelper;
import com.talsarel.school.modules.base.mainthread.MainThreadHandler;
import com.talsarel.school.modules.base.recorder.AudioRecorder;
import com.talsarel.school.modules.base.view.CustomLinearLayout;
import com.talsarel.school.modules.base.view.LinearLayoutForListView;
import com.talsarel.school.modules.base.view.NoScrollListView;
import com.talsarel.school.modules.base.view.resize.ResizeLayout;
import com.talsarel.school.modules.base.view.resize.ResizeLayout.OnResizeListener;
import com.talsarel.school.modules.classroom.adapter.PicAdapter;
import com.talsarel.school.modules.classroom.adapter.CommentAdapter2;
import com.talsarel.school.modules.course.chapter.homework.ChapterHomeWorkActivity;
import com.talsarel.school.modules.course.adapter.AttachmentAdapter;
import com.talsarel.school.modules.course.request.LessonCommentRequest;
import com.talsarel.school.modules.course.request.CourseEntryDetailRequest;
import com.talsarel.school.modules.course.request.YuXiStatusRequest;
import com.talsarel.school.modules.course.item.CommentsActivity;
import com.talsarel.school.modules.minenotes.BigPictureActivity;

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
 * The context passed in must be an Activity, because the constructor casts it to reach the
 * application. Deleting an entry also casts it to ChapterHomeWorkActivity.
 */
public class ChapterPreviewAdapter extends BaseAdapter
{

	/**
	 * Caches one row's child views so a recycled row skips the findViewById lookups. getView
	 * stores it as the row view's tag.
	 */
	class ViewHolder
	{

		TextView tvComplete;

		TextView tvHomeworkContent;

		TextView tvSendTime;

		TextView tvCommentButton;

		TextView tvDelete;

		TextView tvNoUnderstand;

		NoScrollListView commentListView;

		TextView moreButton;

		private NoScrollListView attachmentListView;

		private LinearLayoutForListView imageListView;

		private RelativeLayout recordLayout;

		private ImageView recordImage;
		
		private ImageView playImage;
		
		private ImageView substituteImage;

		private TextView voiceDuration;

		private RelativeLayout videoLayout;

		private ImageView videoImage;
	}

	private Context context;

	/**
	 * Shared with the caller and changed in place: entries are removed on delete, comments are
	 * prepended, and comment counts and isPlay flags are rewritten.
	 */
	private List<YuXi> items;

	private SchoolApplication schoolApp;

	/**
	 * getView starts a download only while state() is 0, and the record button stops playback
	 * before toggling.
	 */
	private AudioRecorder voicePlayer;

	/**
	 * Holds the shared comment editor. It is shown when the soft keyboard opens and hidden on
	 * send, on any list touch, or when the keyboard closes.
	 */
	private ViewGroup commentContainer;

	private ListView listView;

	private ResizeLayout resizeLayout;

	/**
	 * Play image of the most recently bound row whose item was playing, kept so resetImageView can
	 * stop that row's animation.
	 */
	private ImageView currentPlayImage;

	private EditText commentEditText;

	/**
	 * The send button's tag holds the adapter index of the row being commented on.
	 */
	private TextView sendTextView;

	private CustomLinearLayout commentLayout;

	/**
	 * Created without a looper argument, so it runs on the looper of the thread that builds the
	 * adapter. Network listeners post here instead of touching views themselves. Code 0 adds a
	 * returned comment, 1 removes an entry, 2 raises the number shown in a TextView by one, and 3
	 * shows a toast.
	 */
	Handler handler = new Handler()
	{

		@Override
		public void handleMessage(Message msg)
		{
			switch (msg.what)
			{
				case 0:
					// The bundle is filled by addComment's response listener, and position is the
					// adapter index captured when the comment was sent.
					Bundle bundle = (Bundle) msg.obj;
					LessonComment comment = new LessonComment();
					comment.setId(bundle.getString("id"));
					// The author name comes from the signed-in user, since that user has just
					// posted the comment.
					comment.setCommentUserName(schoolApp.sUser.getNickName());
					comment.setContent(bundle.getString("commentString"));
					comment.setCommentUserId(bundle.getString("commentUserId"));
					YuXi yuXi = items.get(bundle.getInt("position"));
					// A commentNum of "4" becomes "5". A null count is left alone, and a
					// non-numeric one is logged and left unchanged.
					try
					{
						if (yuXi.getCommentNum() != null)
						{
							int total = Integer.parseInt(yuXi.getCommentNum()) + 1;
							yuXi.setCommentNum("" + total);
						}
					}
					catch (NumberFormatException e)
					{
						e.printStackTrace();
					}
					// Prepending makes the new comment show first. A null list is first replaced
					// by an empty one.
					if (yuXi.getComments() != null)
						yuXi.getComments().add(0, comment);
					else
					{
						yuXi.setComments(new ArrayList<LessonComment>());
						yuXi.getComments().add(0, comment);
					}
					notifyDataSetChanged();
					break;
				case 1:
					// msg.obj is the boxed adapter index from deleteComment, and intValue makes
					// this call remove(int) by index rather than remove(Object).
					items.remove(((Integer) msg.obj).intValue());
					notifyDataSetChanged();
					((ChapterHomeWorkActivity) context).setHomeWorkSize(items.size());
					break;
				case 2:
					try
					{
						TextView textView = (TextView) msg.obj;
						// The TextView must hold a plain integer, for example "7" becomes "8". Any
						// other text throws NumberFormatException and the view is left as it was.
						int lessonCommentTotal = Integer.parseInt(textView.getText().toString()) + 1;
						textView.setText("" + lessonCommentTotal);
						textView.setVisibility(View.VISIBLE);
					}
					catch (NumberFormatException e)
					{
						e.printStackTrace();
					}
					break;
				case 3:
					String test = (String) msg.obj;
					ToastUtils.showCustomTextToast(context, test);
					break;
			}
		}
	};

	/**
	 * 发送阅析
	 * @param courseId
	 * @param courseEntryId
	 * @param type
	 */
	private void sendCourseRequest(String courseId, String courseEntryId, String type, String userId)
	{
		// The current user id is sent together with the caller's userId. Every call in this
		// adapter passes empty strings for type and userId.
		YuXiStatusRequest request = new YuXiStatusRequest(courseId, courseEntryId, type, schoolApp.getCurrentUserId(), userId);
		IResponseListener responseListener = new IResponseListener()
		{
			@Override
			public void onResponse(BaseHttpResponse sourceData, final BaseHttpRequest request, ControlRunnable runnable)
			{
				final StatusInfoResponse response = (StatusInfoResponse) sourceData;
				if (response != null)
				{
					if ("0".equals(response.status))
					{

					}
					else
					{

					}
				}
			}
		};
		// Only a response listener is supplied; the two remaining listener arguments are passed as
		// null.
		ClientSession.getInstance().asynGetResponse(request, responseListener, null, null);
	}

	/**
	 * 添加评论
	 * @param position
	 * @param commentString
	 */
	private void addComment(final int position, String commentString)
	{
		// Empty or all-space text is rejected with a toast before any request is made. The send
		// handler still clears the editor afterwards.
		if (TextUtils.isEmpty(commentString))
		{
			ToastHelper.getHandlerToastUI(context, "请输入评论内容");
			return;
		}
		else if (StringUtils2.isStringSpacing(commentString))
		{
			ToastHelper.getHandlerToastUI(context, "输入内容不能全为空格");
			return;
		}
		// position is the adapter index read from the send button tag and must still be valid in
		// items when this runs.
		String courseEntryId = items.get(position).getId();
		LessonCommentRequest lessonCommentRequest = new LessonCommentRequest(schoolApp.getCurrentUserId(), courseEntryId, commentString);
		IResponseListener responseListener = new IResponseListener()
		{

			@Override
			public void onResponse(BaseHttpResponse response, BaseHttpRequest request, ControlRunnable runnable)
			{
				// The response data is cast to LessonComment, and its id, content and author id
				// are copied into a Bundle so the handler can build the comment on its own thread.
				ObjectResponse commentResu = (ObjectResponse) response;
				if (commentResu != null)
				{
					LessonComment comment = (LessonComment) commentResu.data;
					Bundle bundle = new Bundle();
					bundle.putInt("position", position);
					bundle.putString("commentString", comment.getContent());
					bundle.putString("commentUserId", comment.getCommentUserId());
					bundle.putString("id", comment.getId());
					handler.sendMessage(handler.obtainMessage(0, bundle));
				}
			}
		};
		IErrorListener errorListener = new IErrorListener()
		{
			@Override
			public void onError(ErrorResponse errRes, BaseHttpRequest request, ControlRunnable runnable)
			{
				if (errRes != null)
				{
					// The error text goes through message 3 so the toast is shown on the handler's
					// thread.
					handler.sendMessage(handler.obtainMessage(3, "添加评论失败"));
				}
			}
		};
		ClientSession.getInstance().asynGetResponse(lessonCommentRequest, responseListener, errorListener);
	}

	/**
	 * 删除阅析
	 * @param position
	 * @param courseEntryId
	 */
	private void deleteComment(final int position, String courseEntryId)
	{
		CourseEntryDetailRequest request = new CourseEntryDetailRequest(schoolApp.getCurrentUserId(), courseEntryId);
		IResponseListener responseListener = new IResponseListener()
		{
			@Override
			public void onResponse(BaseHttpResponse sourceData, final BaseHttpRequest request, ControlRunnable runnable)
			{
				final ObjectResponse response = (ObjectResponse) sourceData;
				if (response != null)
				{
					// The entry is removed locally only when the server's data field equals the
					// string "1". Any other reply leaves the list unchanged.
					if ("1".equals((String) response.data))
					{
						// position is the one captured when the delete dialog was confirmed.
						handler.sendMessage(handler.obtainMessage(1, Integer.valueOf(position)));
					}
				}
			}
		};
		ClientSession.getInstance().asynGetResponse(request, responseListener);
	}

	/**
	 * The arguments are stored before initViews, which reads commentContainer and listView.
	 */
	public ChapterPreviewAdapter(Context context, List<YuXi> items, AudioRecorder voicePlayer, ViewGroup commentContainer, ListView listView, ResizeLayout resizeLayout)
	{
		super();
		this.context = context;
		this.items = items;
		this.context = context;
		this.items = items;
		this.voicePlayer = voicePlayer;
		this.commentContainer = commentContainer;
		this.listView = listView;
		this.resizeLayout = resizeLayout;
		this.schoolApp = (SchoolApplication) ((Activity) context).getApplication();
		initViews();
	}

	/**
	 * Clicking the button focuses the shared editor, opens the keyboard and installs a new resize
	 * listener on resizeLayout. That replaces the previous listener, so only the most recently
	 * clicked row reacts to keyboard changes.
	 */
	private void bindCommentButton(int position, View itemView)
	{
		TextView commentTextView = (TextView) itemView.findViewById(R.id.comment_tv);
		commentTextView.setTag(R.id.list_item_index, Integer.valueOf(position));
		commentTextView.setTag(R.id.list_item_view, itemView);
		commentTextView.setOnClickListener(new OnClickListener()
		{
			public void onClick(final View clickedView)
			{
				EditText commentEditText = ((EditText) commentContainer.findViewById(R.id.et_sendmessage));
				commentEditText.setFocusable(true);
				commentEditText.requestFocus();
				commentEditText.setFocusableInTouchMode(true);
				ToastUtils.showSoftKeyboard(context, commentEditText);
				// The index is stored at once, so sending works even if no resize event arrives.
				sendTextView.setTag(clickedView.getTag(R.id.list_item_index));
				// 监听软键盘高度
				resizeLayout.setOnResizeListener(new OnResizeListener()
				{
					public void OnResize(int w, int h, int oldw, int oldh)
					{
						// A shrinking height is taken as the keyboard opening. A growing or equal
						// height is taken as it closing, which hides the editor.
						if (h < oldh)
						{
							MainThreadHandler.getHandlerPostUI(new Runnable()
							{
								public void run()
								{
									commentContainer.setVisibility(View.VISIBLE);
									// The list selection index is one past the adapter index, and
									// the send tag is reset to the adapter index. Example: row 2
									// with height 300 in a 1200-high list selects index 3 with its
									// top 900 pixels down, one row height above the list bottom.
									final int position = ((Integer) clickedView.getTag(R.id.list_item_index)).intValue() + 1;
									final View itemView = (View) clickedView.getTag(R.id.list_item_view);
									sendTextView.setTag(Integer.valueOf(position - 1));
									int itemHeight = itemView.getHeight();
									int listHeight = listView.getHeight();
									int screenHeight = 0;
									screenHeight = listHeight - itemHeight;
									listView.setSelectionFromTop(position, screenHeight);
								}
							});
						}
						else
						{
							MainThreadHandler.getHandlerPostUI(new Runnable()
							{
								public void run()
								{
									commentContainer.setVisibility(View.GONE);
								}
							});
						}
					}
				});
			}
		});
	}

	private void initViews()
	{
		// The editor views must exist inside commentContainer. initListeners needs sendTextView
		// and listView to be set first.
		commentLayout = (CustomLinearLayout) commentContainer.findViewById(R.id.facerelativelayout);
		commentEditText = (EditText) commentLayout.findViewById(R.id.et_sendmessage);
		sendTextView = (TextView) commentLayout.findViewById(R.id.send_tv);
		initListeners();
	}

	/**
	 * Hides the strip for a null or empty list. Otherwise a new PicAdapter is built on every bind.
	 */
	private void bindPictures(LinearLayoutForListView listView, final ArrayList<Pic> pics, final int position)
	{
		if (pics == null || pics.size() == 0)
		{
			listView.setVisibility(View.GONE);
			return;
		}
		listView.setVisibility(View.VISIBLE);
		PicAdapter picAdapter = new PicAdapter(context, pics);
		listView.setAdapter(picAdapter);
		picAdapter.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// The viewer opens only when PreventRepeatedClick returns true.
				if (schoolApp.PreventRepeatedClick())
				{
					// An incomplete entry whose ispicType is "3" is reported done when one of its
					// pictures is opened.
					if (items.get(position).getStuIsYesType().equals("0")&&items.get(position).getIspicType().equals("3"))
					{
						sendCourseRequest(items.get(position).getCourseId(), items.get(position).getId(), "", "");
					}
					// The clicked picture view's tag must be an Integer index into pics. The index
					// and the whole list are passed to BigPictureActivity.
					int positionSearch = (Integer) v.getTag();
					Intent picIntent = new Intent(context, BigPictureActivity.class);
					picIntent.putExtra("Pics", pics);
					picIntent.putExtra("position", positionSearch);
					context.startActivity(picIntent);
				}
			}
		});
	}

	private void initListeners()
	{
		// Posts to the main thread, then sends the editor text for the tagged row, hides the
		// keyboard, clears the editor and hides the container.
		sendTextView.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				MainThreadHandler.getHandlerPostUI(new Runnable()
				{
					public void run()
					{
						// The tag is set when a comment button is clicked, so sending depends on
						// that click having happened first.
						Integer position = (Integer) sendTextView.getTag();
						if (position == null) return;
						addComment(position.intValue(), commentEditText.getText().toString());
						ToastUtils.hideSoftKeyboard(context, commentEditText);
						commentEditText.setText("");
						commentContainer.setVisibility(View.GONE);
					}
				});
			}
		});
		// Any touch on the list discards the draft and hides the editor. Returning false lets the
		// list still scroll and handle clicks.
		listView.setOnTouchListener(new OnTouchListener()
		{
			@Override
			public boolean onTouch(View v, MotionEvent event)
			{
				EditText commentEditText = ((EditText) commentContainer.findViewById(R.id.et_sendmessage));
				commentEditText.setText("");
				ToastUtils.hideSoftKeyboard(context, commentEditText);
				commentContainer.setVisibility(View.GONE);
				return false;
			}
		});
	}

	@Override
	public int getCount()
	{
		// The count follows items, so removals made in the handler appear after
		// notifyDataSetChanged.
		return items.size();
	}

	@Override
	public Object getItem(int arg0)
	{
		return null;
	}

	@Override
	public long getItemId(int arg0)
	{
		return 0;
	}

	/**
	 * Rows are recycled, so every section sets its visibility on each bind rather than relying on
	 * the row's earlier state.
	 */
	@Override
	public View getView(final int position, View itemView, ViewGroup parent)
	{

		ViewHolder holder = null;

		// A new row is inflated only when there is none to recycle, and its children are cached in
		// a ViewHolder on its tag.
		if (itemView == null)
		{

			itemView = View.inflate(context, R.layout.adapter_chapter_preview_item, null);

			holder = new ViewHolder();

			holder.tvComplete = (TextView) itemView.findViewById(R.id.tv_complete);

			holder.tvHomeworkContent = (TextView) itemView.findViewById(R.id.tv_homeword_content);

			holder.tvSendTime = (TextView) itemView.findViewById(R.id.send_time_tv);

			holder.tvCommentButton = (TextView) itemView.findViewById(R.id.comment_tv);

			holder.tvDelete = (TextView) itemView.findViewById(R.id.delete_tv);

			holder.tvNoUnderstand = (TextView) itemView.findViewById(R.id.tv_no_understand_people);

			holder.moreButton = (TextView) itemView.findViewById(R.id.more_tv);

			holder.commentListView = (NoScrollListView) itemView.findViewById(R.id.listView_comment);

			holder.attachmentListView = (NoScrollListView) itemView.findViewById(R.id.fujian_lv);

			holder.imageListView = (LinearLayoutForListView) itemView.findViewById(R.id.imagelistView);

			holder.recordLayout = (RelativeLayout) itemView.findViewById(R.id.record_rl);

			holder.recordImage = (ImageView) itemView.findViewById(R.id.record_iv);
			
			holder.playImage = (ImageView) itemView.findViewById(R.id.playImage);
			
			holder.substituteImage = (ImageView) itemView.findViewById(R.id.substituteImage);

			holder.voiceDuration = (TextView) itemView.findViewById(R.id.voice_duration);

			holder.videoLayout = (RelativeLayout) itemView.findViewById(R.id.video_rl);

			holder.videoImage = (ImageView) itemView.findViewById(R.id.video_iv);

			itemView.setTag(holder);
		}
		else
		{
			holder = (ViewHolder) itemView.getTag();
		}

		final YuXi item = items.get(position);

		/**
		 * 设置学生阅析完成状态
		 */
		if (item.getStuIsYesType().equals("0") && item.getIspicType().equals("5"))
		{
			// Just showing the row reports an incomplete entry with ispicType "5" as done. Other
			// types report on the matching action: "2" on video click, "3" on picture click and
			// "4" on voice playback.
			sendCourseRequest(item.getCourseId(), item.getId(), "", "");
		}
		
		/**
		 * 阅析完成状态
		 */
		if(item.getStuIsYesType().equals("0")){
			// "0" shows the not-done label in black on one background, and "1" shows the done
			// label in green on another.
			holder.tvComplete.setText("未完成");
			holder.tvComplete.setTextColor(context.getResources().getColor(R.color.black));
			holder.tvComplete.setBackgroundResource(R.drawable.register_dialog_bg);
		}else if(item.getStuIsYesType().equals("1")){
			holder.tvComplete.setText("已完成");
			holder.tvComplete.setTextColor(context.getResources().getColor(R.color.green_15A160));
			holder.tvComplete.setBackgroundResource(R.drawable.preview_bg);
		}
		/* 不懂的页码 */
		String budongPages = item.getBudongPage();
		// Pages are separated by commas, and each comma becomes a closing page mark plus a new
		// opening one, so "3,7" reads as page 3 and page 7 in one phrase. A single value such as
		// "3" gets the same prefix and suffix.
		if (budongPages != null && !budongPages.equals(""))
		{
			holder.tvNoUnderstand.setVisibility(View.VISIBLE);
			if (budongPages.contains(","))
			{
				budongPages = budongPages.replace(",", "页、第");
				holder.tvNoUnderstand.setText("已标记不懂页数: 第" + budongPages + "页");
			}
			else holder.tvNoUnderstand.setText("已标记不懂页数: 第" + budongPages + "页");
		}
		else
		{
			holder.tvNoUnderstand.setVisibility(View.GONE);
		}
		/* 创建时间 */
		holder.tvSendTime.setText(item.getCreateDate());
		/* 内容 */
		if (item.getContent() != null && !item.getContent().equals(""))
		{
			holder.tvHomeworkContent.setVisibility(View.VISIBLE);
			holder.tvHomeworkContent.setText(item.getContent());
		}
		else
		{
			holder.tvHomeworkContent.setVisibility(View.GONE);
		}
		/* 语音 */
		String voiceRecordUrl = item.getVoiceRecordUrl();
		if (voiceRecordUrl != null && !"".equals(voiceRecordUrl))
		{
			holder.recordLayout.setVisibility(View.VISIBLE);
			holder.voiceDuration.setText(item.getVoiceRecordTime() + "s");

			// An item flagged isPlay shows the animated play image instead of the static one and
			// is recorded in currentPlayImage.
			if (item.isPlay)
			{
				holder.playImage.setVisibility(View.VISIBLE);
				holder.substituteImage.setVisibility(View.GONE);
				currentPlayImage = holder.playImage;

				
				AnimationDrawable animationDrawable = (AnimationDrawable) holder.playImage.getBackground();
				// Clearing the foreground lets the background animation show. The cast requires
				// that background to be an AnimationDrawable.
				holder.playImage.setImageDrawable(null);
				animationDrawable.start();
				// Download and playback start only when the player reports state 0.
				// voiceRecordTime must parse as an integer, or parseInt throws here.
				if (voicePlayer.state() == 0)
				{
					if(items.get(position).getStuIsYesType().equals("0")&&items.get(position).getIspicType().equals("4")){
						sendCourseRequest(items.get(position).getCourseId(), items.get(position).getId(), "", "");
					}
					VoiceDownloader.getInstance().executeDownload(context, item, voicePlayer, animationDrawable, Integer.parseInt(item.getVoiceRecordTime()));
				}
			}
			else
			{
				holder.playImage.setVisibility(View.GONE);
				holder.substituteImage.setVisibility(View.VISIBLE);
			}

			// Toggles playback for this row by stopping the player first, then either clearing
			// this item's flag or setting it on this item alone and rebinding so getView starts
			// the clip.
			holder.recordImage.setOnClickListener(new OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					if (voicePlayer != null)
					{
						voicePlayer.stop();
					}
					if (item.isPlay)
					{
						// Stopping resets the animation held in currentPlayImage and clears this
						// item's flag.
						resetImageView();
						items.get(position).isPlay = false;
					}
					else
					{
						// Clears every other item's flag, so after this loop at most one item is
						// marked as playing.
						for (int i = 0; i < items.size(); i++)
						{
							if (i == position)
							{
								items.get(i).isPlay = true;
							}
							else
							{
								items.get(i).isPlay = false;
							}
						}
						if (currentPlayImage != null)
						{
							resetImageView();
						}
						notifyDataSetChanged();
					}

				}
			});
		}
		else
		{
			holder.recordLayout.setVisibility(View.GONE);
		}
		/* 删除按钮 */
		if (schoolApp.sUser.getId().equals(item.getUserId()))
		{
			holder.tvDelete.setVisibility(View.VISIBLE);
			holder.tvDelete.setOnClickListener(new OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					showDialog("确定删除吗？", position);
				}
			});
		}
		else
		{
			holder.tvDelete.setVisibility(View.GONE);
		}
		/* 计算评论数 */
		List<LessonComment> comments = item.getComments();
		if (comments != null && comments.size() != 0)
		{
			// Example: three loaded comments show "3" on the button. With none loaded, it shows
			// the comment label instead.
			holder.tvCommentButton.setText("" + comments.size());
		}
		else holder.tvCommentButton.setText("评论");

		bindCommentButton(position, itemView);

		if (comments != null && comments.size() > 0)
		{
			holder.commentListView.setVisibility(View.VISIBLE);
			// A commentNum that does not parse as an integer counts as 0. "More" shows when
			// either the server count or the loaded list exceeds 5.
			if (String.valueOf(item.getCommentNum()).matches("\\d{1,9}") && Integer.parseInt(item.getCommentNum()) > 5 || item.getComments().size() > 5)
			{
				holder.moreButton.setVisibility(View.VISIBLE);
				holder.moreButton.setOnClickListener(new OnClickListener()
				{
					@Override
					public void onClick(View v)
					{
						// CommentsActivity receives the whole item and "yuxi" as type. Request
						// code 102 is returned to the hosting activity.
						Intent intent = new Intent(context, CommentsActivity.class);
						intent.putExtra("yuxi", item);
						intent.putExtra("type", "yuxi");
						((Activity) context).startActivityForResult(intent, 102);
					}
				});
			}
			else
			{
				holder.moreButton.setVisibility(View.GONE);
			}
			// CommentAdapter2 also receives the count and more buttons and the entry id, along
			// with the comment list.
			CommentAdapter2 commentAdapter = new CommentAdapter2(context, comments, holder.tvCommentButton, holder.moreButton, "yuxi", item.getId());
			holder.commentListView.setAdapter(commentAdapter);
		}
		else
		{
			holder.commentListView.setVisibility(View.GONE);
			holder.moreButton.setVisibility(View.GONE);
		}
		/* 附件 */
		List<YuXiDocument> documents = item.getDocuments();
		if (documents != null && documents.size() > 0)
		{
			holder.attachmentListView.setVisibility(View.VISIBLE);
			// The tag records which documents list the recycled view last showed. The attachment
			// adapter is rebuilt only when that list changes.
			if (documents != holder.attachmentListView.getTag())
			{
				holder.attachmentListView.setTag(documents);
				AttachmentAdapter attachmentAdapter = new AttachmentAdapter(context, documents, 0, item);
				holder.attachmentListView.setAdapter(attachmentAdapter);
			}
		}
		else
		{
			holder.attachmentListView.setVisibility(View.GONE);
		}
		/* 图片 */
		ArrayList<Pic> pictures = (ArrayList<Pic>) item.getPics();
		if (pictures != null && pictures.size() > 0)
		{
			for (Pic pic : pictures)
			{
				// Relative picture URLs are prefixed with ApiConfig.domain in place on the Pic
				// objects. The http check stops a rebind from prefixing the same URL twice.
				if (!pic.getUrl().startsWith("http"))
				{
					pic.setUrl(ApiConfig.domain + pic.getUrl());
				}
			}
			holder.imageListView.setVisibility(View.VISIBLE);
			// The strip is tagged with the row position as a string.
			holder.imageListView.setTag(position + "");
			bindPictures(holder.imageListView, pictures, position);
		}
		else
		{
			holder.imageListView.setVisibility(View.GONE);
		}

		/* 视频 */
		List<YuXiVideo> yuXiVideos = item.getVideos();
		List<Pic> videoThumbs = item.getVideoThumbs();
		if (yuXiVideos != null && yuXiVideos.size() > 0)
		{
			holder.videoLayout.setVisibility(View.VISIBLE);
			if (videoThumbs != null && videoThumbs.size() > 0)
			{
				// Only the first thumbnail and the first video are used, and both URLs are always
				// prefixed with ApiConfig.domain.
				String videoImageUrl = ApiConfig.domain + videoThumbs.get(0).getUrl();
				Glide.with(context).load(videoImageUrl).into(holder.videoImage);
			}
			final String videoUrl = ApiConfig.domain + yuXiVideos.get(0).getUrl();
			holder.videoLayout.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					// An incomplete entry with ispicType "2" is reported done when its video is
					// opened.
					if(item.getStuIsYesType().equals("0")&&item.getIspicType().equals("2")){
						sendCourseRequest(item.getCourseId(), item.getId(), "", "");
					}
					new PhotoHelper().openVideo(videoUrl, context);
				}
			});
		}
		else
		{
			holder.videoLayout.setVisibility(View.GONE);
		}
		return itemView;
	}

	/**
	 * Stops the tracked play animation, rewinds it to frame 0, clears the foreground and reapplies
	 * anim_play_record as the background. Does nothing if no row has been bound while playing.
	 */
	public void resetImageView()
	{
		if (currentPlayImage != null)
		{
			AnimationDrawable animationDrawable = (AnimationDrawable) currentPlayImage.getBackground();
			animationDrawable.stop();
			animationDrawable.selectDrawable(0);
			currentPlayImage.setImageDrawable(null);
			currentPlayImage.setBackgroundResource(R.drawable.anim_play_record);
		}
	}
	
	/**
	 * Shows a confirmation dialog. OK deletes the entry at position through deleteComment, and
	 * cancel does nothing beyond the dialog's own handling.
	 */
	public void showDialog(String message, final int position)
	{
		CustomAlertDialog customAlertDialog = new CustomAlertDialog(context, R.style.ShadowCustomDialog);
		customAlertDialog.setTitle(-1, "温馨提示");
		customAlertDialog.setMessage(message);
		customAlertDialog.setOkButton("确定", -1, new OnClickListener()
		{
			@Override
			public void onClick(View arg0)
			{
				// The entry id is read when OK is pressed, using the position captured when the
				// dialog was opened.
				final String courseEntryId = items.get(position).getId();
				deleteComment(position, courseEntryId);
			}
		});
		customAlertDialog.setCancelButton("取消", -1, new OnClickListener()
		{
			@Override
			public void onClick(View arg0)
			{

			}
		});
		customAlertDialog.show();
	}
}
