/*
 * Shows one posted entry, read from the "yuxi" intent extra, as a list header with its text, voice
 * clip, video, pictures and attachments, followed by a pull-to-refresh list of its comments.
 * Comments are fetched through ClientSession in pages of ten. Each network callback posts a
 * numbered message to messageHandler, and only that handler changes the list: 1 replaces it, 3
 * appends, 4 puts a new comment at the top, and 2 shows a toast text. The "type" extra decides
 * whether comments are sent as work comments or lesson comments. Adding or deleting a comment
 * marks the result OK, and the title bar's cancel button hands the updated list back to the
 * caller.
 */
package com.talsarel.school.modules.course.item;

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
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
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
import com.talsarel.school.net.response.PagedListResponse;
import com.talsarel.school.util.StringUtils2;
import com.talsarel.school.util.ToastUtils;
import com.talsarel.school.util.VoiceDownloader;
import com.talsarel.school.modules.base.toast.ToastHelper;
import com.talsarel.school.modules.base.mainthread.MainThreadHandler;
import com.talsarel.school.modules.base.recorder.BaseRecordActivity;
import com.talsarel.school.modules.base.view.LinearLayoutForListView;
import com.talsarel.school.modules.base.view.NoScrollListView;
import com.talsarel.school.modules.base.view.TitleNavBarView;
import com.talsarel.school.modules.base.view.pullview.PullToRefreshBase;
import com.talsarel.school.modules.base.view.pullview.PullToRefreshBase.Mode;
import com.talsarel.school.modules.base.view.pullview.PullToRefreshBase.OnRefreshListener;
import com.talsarel.school.modules.base.view.pullview.PullToRefreshListView;
import com.talsarel.school.modules.base.widget.roundedimageview.RoundedImageView;
import com.talsarel.school.modules.classroom.adapter.PicAdapter;
import com.talsarel.school.modules.course.adapter.CommentAdapter;
import com.talsarel.school.modules.course.adapter.CommentAdapter.DeleteListener;
import com.talsarel.school.modules.course.adapter.AttachmentAdapter;
import com.talsarel.school.modules.course.request.LessonCommentRequest;
import com.talsarel.school.modules.course.request.AddCommentRequest;
import com.talsarel.school.modules.course.request.LessonCommentListRequest;
import com.talsarel.school.modules.minenotes.BigPictureActivity;

import java.io.Serializable;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.tbbj.framework.net.ClientSession;
import org.tbbj.framework.net.ControlRunnable;
import org.tbbj.framework.net.IErrorListener;
import org.tbbj.framework.net.IResponseListener;
import org.tbbj.framework.protocol.BaseHttpRequest;
import org.tbbj.framework.protocol.BaseHttpResponse;
import org.tbbj.framework.protocol.ErrorResponse;

public class CommentsActivity extends BaseRecordActivity {
	private EditText inputEditText;
	private PullToRefreshListView pullToRefreshListView;
	private TextView sendTextView;
	private ListView listView;
	private CommentAdapter commentAdapter;
	/**
	 * Stays 0 until handleMessage case 4 or the delete listener sets RESULT_OK. finishWithResult
	 * builds a result intent only in that case.
	 */
	private int resultCode = 0;
	/**
	 * This list object is the one passed to CommentAdapter in case 1, so adapter refreshes and the
	 * count both read from it.
	 */
	private List<LessonComment> comments = new ArrayList<LessonComment>();
	private View headView = null;
	/**
	 * Start offset of the next page request. It grows by 10 after each non-empty page and goes
	 * back to 0 on pull-down.
	 */
	private int pageOffset = 0;
	/**
	 * "down" makes a loaded page replace the list (message 1). Any other value makes it append
	 * (message 3).
	 */
	private String refreshDirection = "down";

	private String entryId = "";
	private YuXi yuXi = null;
	private String commentType = "";

	private RoundedImageView headImageView;
	private TextView nameTextView;
	private TextView timeTextView;
	private TextView contentTextView;

	private RelativeLayout voiceLayout;
	private ImageView voiceImageView;
	private ImageView playImageView;

	private TextView voiceLengthTextView;

	private RelativeLayout videoLayout;
	private ImageView videoImageView;
	private LinearLayoutForListView picturesListView;
	private LinearLayout attachmentLayout;
	private NoScrollListView attachmentListView;
	private TextView commentCountTextView;

	private int commentCount = 0;
	/**
	 * True only for the first load from onCreate. Both pull handlers clear it, so later loads use
	 * the four-argument asynGetResponse call.
	 */
	private boolean showProgress = true;
	/**
	 * The play icon whose animation is running, so resetImageView can stop it before another clip
	 * starts.
	 */
	private ImageView currentPlayImageView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The steps run in a fixed order. initViews needs yuXi and entryId, initListeners needs
		// the views, and the first load runs last.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_comments);
		yuXi = (YuXi) getIntent().getSerializableExtra("yuxi");
		commentType = getIntent().getStringExtra("type");
		// A missing "yuxi" extra leaves yuXi null, and this call then throws, so callers must
		// always supply it.
		entryId = yuXi.getId();
		initTitleBar();
		initViews();
		initListeners();
		loadComments(entryId, commentType);

	};

	private void sendComment(String comment) {
		// Empty input shows the EnterComments text and sends nothing.
		if (TextUtils.isEmpty(comment)) {
			ToastHelper.getHandlerToastUI(context, context.getResources().getString(R.string.EnterComments));
			return;
		}
		// The second check rejects input that StringUtils2.isStringSpacing flags, and shows the
		// NoSpace text instead.
		if (StringUtils2.isStringSpacing(comment)) {
			ToastHelper.getHandlerToastUI(context, getResString(R.string.NoSpace));
			return;
		}
		LessonCommentRequest request = new LessonCommentRequest(this.AppContext.getCurrentUserId(),
				entryId, comment);
		IResponseListener listener = new IResponseListener() {

			@Override
			public void onResponse(BaseHttpResponse response, BaseHttpRequest request,
					ControlRunnable origRunnable) {
				ObjectResponse detailResponse = (ObjectResponse) response;
				if (detailResponse != null) {
					LessonComment comment = (LessonComment) detailResponse.data;
					// The saved comment reaches the list only through message 4, which inserts it
					// at index 0.
					messageHandler.sendMessage(messageHandler.obtainMessage(4, comment));
				}
			}
		};
		IErrorListener errorListener = new IErrorListener() {

			@Override
			public void onError(ErrorResponse errorResponse, BaseHttpRequest request,
					ControlRunnable origRunnable) {
				if (errorResponse != null) {
					// Failures post message 2 with a fixed failure text, which is shown as a
					// toast.
					messageHandler.sendMessage(messageHandler.obtainMessage(2, "添加评论失败"));
				}
			}
		};
		ClientSession.getInstance().asynGetResponse(request, listener, errorListener);
	};

	// addComment
	private void sendWorkComment(String comment) {
		if (TextUtils.isEmpty(comment)) {
			ToastHelper.getHandlerToastUI(context, getResString(R.string.EnterComments));
			return;
		}
		if (StringUtils2.isStringSpacing(comment)) {
			ToastHelper.getHandlerToastUI(context, getResString(R.string.NoSpace));
			return;
		}
		AddCommentRequest request = new AddCommentRequest(this.AppContext.getCurrentUserId(),
				entryId, comment);
		IResponseListener listener = new IResponseListener() {

			@Override
			public void onResponse(BaseHttpResponse response, BaseHttpRequest request,
					ControlRunnable origRunnable) {
				ObjectResponse detailResponse = (ObjectResponse) response;
				if (detailResponse != null) {
					LessonComment comment = (LessonComment) detailResponse.data;
					messageHandler.sendMessage(messageHandler.obtainMessage(4, comment));
				}
			}
		};
		IErrorListener errorListener = new IErrorListener() {

			@Override
			public void onError(ErrorResponse errorResponse, BaseHttpRequest request,
					ControlRunnable origRunnable) {
				if (errorResponse != null) {
					messageHandler.sendMessage(messageHandler.obtainMessage(2, "添加评论失败"));
				}
			}
		};
		ClientSession.getInstance().asynGetResponse(request, listener, errorListener);
	};

	/**
	 * RESULT_OK is set only after a comment was added or deleted. Otherwise no
	 * result is set, and the caller gets RESULT_CANCELED.
	 */
	private void finishWithResult() {
		if (RESULT_OK == resultCode) {
			Intent intent = new Intent();
			// comments is always an ArrayList, so the cast to Serializable holds. The count is
			// sent as a string, for example "12" for twelve comments.
			intent.putExtra("comments", (Serializable) comments);
			intent.putExtra("courseEntry_id", entryId);
			intent.putExtra("commentnums", comments.size() + "");
			setResult(resultCode, intent);
		}

		this.finish();
	}

	private void loadComments(String entryId, String commentType) {
		// Asks for 10 comments starting at pageOffset. For example, the first load uses offset 0,
		// a pull-up after it uses 10, and after that 20.
		LessonCommentListRequest req = new LessonCommentListRequest(
				AppContext.getCurrentUserId(), entryId, pageOffset, 10,
				commentType);
		IResponseListener listener = new IResponseListener() {

			@Override
			public void onResponse(BaseHttpResponse response, BaseHttpRequest request,
					ControlRunnable origRunnable) {
				PagedListResponse detailResponse = (PagedListResponse) response;
				List<LessonComment> commemList = new ArrayList<LessonComment>();
				commemList.clear();
				if (detailResponse != null) {
					if (detailResponse.items != null && detailResponse.items.size() > 0) {
						// The offset moves by the page size even when a page has fewer than ten
						// items. For example, a page of 4 still moves it from 10 to 20.
						pageOffset += 10;
						commemList.addAll(detailResponse.items);
						if ("down".equals(refreshDirection)) {
							// message = 1
							messageHandler.sendMessage(messageHandler.obtainMessage(1, commemList));
						} else {
							// message = 3
							messageHandler.sendMessage(messageHandler.obtainMessage(3, commemList));
						}

					} else {
						// message = 2
						messageHandler.sendMessage(messageHandler.obtainMessage(2, "没有更多评论"));
					}

				}
			}
		};
		IErrorListener errorListener = new IErrorListener() {

			@Override
			public void onError(ErrorResponse errorResponse, BaseHttpRequest request,
					ControlRunnable origRunnable) {
				if (errorResponse != null) {
					// This error type gets the same no-more-comments text as an empty page. Other
					// errors show the server's description.
					if (errorResponse.getErrorType() == 100005) {
						messageHandler.sendMessage(messageHandler.obtainMessage(2, "没有更多评论"));
					} else {
						messageHandler.sendMessage(messageHandler.obtainMessage(2,
								errorResponse.getErrorDesc()));
					}
				}
			}
		};
		// The caller sets showProgress and refreshDirection before this runs, and the response
		// callback reads refreshDirection only when it arrives.
		if (!showProgress) {
			ClientSession.getInstance().asynGetResponse(req, listener, errorListener, null);
		} else {
			ClientSession.getInstance().asynGetResponse(req, listener, errorListener);
		}

	};

	/**
	 * Every list and adapter change goes through this handler, so data from the network callbacks
	 * is applied in one place.
	 */
	Handler messageHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				List<LessonComment> lessonComments = (List<LessonComment>) msg.obj;
				comments.clear();
				comments.addAll(lessonComments);
				// Each full reload builds a new adapter. Because of that, bindDeleteListener has
				// to run again after it.
				commentAdapter = null;
				commentAdapter = new CommentAdapter(context, comments, R.dimen.text_size_15, commentType, yuXi.getId());
				listView.setAdapter(commentAdapter);
				// Every branch that ends a load calls onRefreshComplete, so the pull indicator
				// never stays open.
				pullToRefreshListView.onRefreshComplete();
				bindDeleteListener();
				break;
			case 2:
				String errorDesc = (String) msg.obj;
				ToastUtils.showCustomTextToast(context, errorDesc);
				pullToRefreshListView.onRefreshComplete();
				break;
			case 3:
				List<LessonComment> pagedComments = (List<LessonComment>) msg.obj;
				comments.addAll(pagedComments);
				// The adapter exists only after a message 1 has arrived. Before that, appended
				// items are kept in comments but nothing is redrawn.
				if (commentAdapter != null) {
					commentAdapter.notifyDataSetChanged();
				}
				pullToRefreshListView.onRefreshComplete();
				break;

			case 4:
				resultCode = RESULT_OK;
				LessonComment comment = (LessonComment) msg.obj;
				if (comments != null) {
					comments.add(0, comment);
				} else {
					List<LessonComment> commentList = new ArrayList<LessonComment>();
					comments = commentList;
					comments.add(0, comment);
				}
				updateCommentCount();
				if (commentAdapter != null) {
					commentAdapter.notifyDataSetChanged();
				}

				// The selection waits 200 ms, so the list can lay out the inserted row first.
				// ListView positions count the header view added in initViews.
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						listView.setSelection(1);
					}
				}, 200);
				break;
			}
		}
	};

	private View createHeadView() {
		// The header is inflated only once, and later calls reuse it. The view lookups below run
		// on every call.
		if (headView == null) {
			headView = LayoutInflater.from(this).inflate(R.layout.view_comment_headview,
					null);
		}

		headImageView = (RoundedImageView) headView.findViewById(R.id.tv_head);
		nameTextView = (TextView) headView.findViewById(R.id.tv_name);
		timeTextView = (TextView) headView.findViewById(R.id.tv_time);
		contentTextView = (TextView) headView.findViewById(R.id.tv_content);

		voiceLayout = (RelativeLayout) headView.findViewById(R.id.voiceLayout);
		voiceImageView = (ImageView) headView.findViewById(R.id.voiceImageView);
		playImageView = (ImageView) headView.findViewById(R.id.playImage);
		voiceLengthTextView = (TextView) headView.findViewById(R.id.voiceLenghtTextView);

		videoLayout = (RelativeLayout) headView.findViewById(R.id.video_rl);
		videoImageView = (ImageView) headView.findViewById(R.id.video_iv);
		picturesListView = (LinearLayoutForListView) headView
				.findViewById(R.id.imageLinearLayoutForListView);
		attachmentLayout = (LinearLayout) headView.findViewById(R.id.fujian_ll);
		attachmentListView = (NoScrollListView) headView.findViewById(R.id.fujian_lv);
		commentCountTextView = (TextView) headView.findViewById(R.id.commentCountTextView);

		final String headUrl = SchoolApplication.VE_URL + "download.shtml?p=photo&f="
				+ yuXi.getUserPicUrl();
		Glide.with(context).load(headUrl).into(headImageView);
		nameTextView.setText(yuXi.getUserNickName());
		// Work entries show their add time, and all others show their create date. Both strings go
		// through formatTimeAgo.
		if ("work".equals(commentType)) {
			timeTextView.setText(formatTimeAgo(yuXi.getAddTime()));
		} else {
			timeTextView.setText(formatTimeAgo(yuXi.getCreateDate()));
		}

		String content = yuXi.getContent();
		if (content == null || "".equals(content)) {
			contentTextView.setVisibility(View.GONE);
		} else {
			contentTextView.setVisibility(View.VISIBLE);
			contentTextView.setText(content);
		}

		String voiceUrl = yuXi.getVoiceRecordUrl();
		if (voiceUrl == null || "".equals(voiceUrl)) {
			voiceLayout.setVisibility(View.GONE);
		} else {
			voiceLayout.setVisibility(View.VISIBLE);
			voiceLengthTextView.setText(yuXi.getVoiceRecordTime() + "s");

			voiceLayout.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View view) {
					// Starting a clip first stops any running animation, so only one play icon
					// animates at a time.
					if (currentPlayImageView != null) {
						resetImageView();
					}
					currentPlayImageView = playImageView;
					AnimationDrawable anim = ((AnimationDrawable) playImageView
							.getBackground());
					playImageView.setImageDrawable(null);
					anim.start();
					VoiceDownloader.getInstance().executeDownload(context, yuXi,
							mRecorder, anim,
							Integer.parseInt(yuXi.getVoiceRecordTime()));
				}
			});
		}

		final List<YuXiVideo> videos = yuXi.getVideos();
		List<Pic> videoThumb = yuXi.getVideoThumbs();
		if (videos == null || videos.size() <= 0) {
			videoLayout.setVisibility(View.GONE);
		} else {
			videoLayout.setVisibility(View.VISIBLE);
			// Only the first video and its first thumbnail are used. Without a thumbnail, the
			// video area still shows and can still be clicked.
			if (videoThumb != null && videoThumb.size() > 0) {
				String videoThumbUrl = ApiConfig.domain + videoThumb.get(0).getUrl();
				Glide.with(context).load(videoThumbUrl).into(videoImageView);
			}
			final String videoUrl = ApiConfig.domain + videos.get(0).getUrl();
			videoLayout.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					new PhotoHelper().openVideo(videoUrl, context);
				}
			});
		}

		final ArrayList<Pic> pics = (ArrayList<Pic>) yuXi.getPics();
		if (pics == null || pics.size() <= 0) {
			picturesListView.setVisibility(View.GONE);
		} else {
			for (Pic pic : pics) {
				// Relative picture URLs get ApiConfig.domain added in place, on the Pic objects of
				// yuXi. URLs that already start with "http" stay as they are. For example,
				// "/p/1.jpg" becomes the domain followed by "/p/1.jpg".
				if (!pic.getUrl().startsWith("http")) {
					pic.setUrl(ApiConfig.domain + pic.getUrl());
				}
			}
			picturesListView.setVisibility(View.VISIBLE);
			showPictures(picturesListView, pics);
		}

		List<YuXiDocument> documentList = yuXi.getDocuments();
		if (documentList == null || documentList.size() <= 0) {
			attachmentLayout.setVisibility(View.GONE);
		} else {
			attachmentLayout.setVisibility(View.VISIBLE);
			// The attachments get their own adapter, separate from the comment list.
			AttachmentAdapter adapter = new AttachmentAdapter(context, documentList, 0);
			attachmentListView.setAdapter(adapter);
		}

		// comments has already been filled from the entry by initViews, so the first count shows
		// the comments that came with the entry.
		updateCommentCount();

		return headView;

	}

	private void initViews() {
		inputEditText = (EditText) findViewById(R.id.et_sendmessage);
		inputEditText.setHint("评论一下");
		sendTextView = (TextView) findViewById(R.id.send_tv);
		pullToRefreshListView = (PullToRefreshListView) findViewById(R.id.listView);
		pullToRefreshListView.setMode(Mode.BOTH);
		listView = pullToRefreshListView.getRefreshableView();
		// The comments that came with the entry are copied in first. createHeadView reads their
		// count, and the first server page later replaces them through message 1.
		comments.clear();
		comments.addAll(yuXi.getComments());
		listView.addHeaderView(createHeadView());

	}

	/**
	 * Needs commentCountTextView, which createHeadView sets. The text is always the current size
	 * of comments, with 0 when it is empty.
	 */
	private void updateCommentCount() {
		if (comments.size() > 0) {
			commentCount = comments.size();
		} else {
			commentCount = 0;
		}
		String countStr = "共" + commentCount + "条评论";
		commentCountTextView.setText(countStr);
	}

	/**
	 * Rounds down to the largest whole unit. For example, 26 hours gives day=1, so "1" plus the
	 * Days text. 90 minutes gives day=0 and hour=1, so the Hours text. 45 seconds gives min=0, so
	 * the Just text.
	 */
	private String formatTimeAgo(String dateStr) {
		long nowTime = Calendar.getInstance().getTimeInMillis();
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		String timeInter = null;
		try {
			Date date = format.parse(dateStr);

			long times = nowTime - date.getTime();
			// Long division truncates, so a time in the future gives zero or negative parts and
			// falls through to the Just text.
			long day = times / (24 * 60 * 60 * 1000);
			long hour = (times / (60 * 60 * 1000) - day * 24);
			long min = ((times / (60 * 1000)) - day * 24 * 60 - hour * 60);

			if (day > 0) {
				timeInter = day + context.getResources().getString(R.string.Days);
			} else {
				if (hour > 0) {
					timeInter = hour + context.getResources().getString(R.string.Hours);
				} else {
					if (min > 0) {
						timeInter = min + context.getResources().getString(R.string.Minutes);
					} else {
						timeInter = context.getResources().getString(R.string.Just);
					}
				}

			}
		} catch (ParseException e) {
			e.printStackTrace();
		}

		// Stays null when dateStr does not match the yyyy-MM-dd HH:mm:ss pattern.
		return timeInter;
	}

	private void bindDeleteListener() {
		if (commentAdapter != null) {
			commentAdapter.setDeleteListener(new DeleteListener() {

				@Override
				public void onDeleteListener() {
					// The count is read again from comments, the same list the adapter was given.
					resultCode = RESULT_OK;
					updateCommentCount();
				}
			});
		}
	}

	private void initTitleBar() {
		TitleNavBarView titleNavBarView = (TitleNavBarView) this
				.findViewById(R.id.titleNavBarView);
		titleNavBarView.setMessage("评论");

		// Leaving through this button goes through finishWithResult, so an added or deleted
		// comment reaches the caller.
		titleNavBarView.setCancelButton("", -1, new OnClickListener() {
			@Override
			public void onClick(View v) {
				CommentsActivity.this.finishWithResult();
			}
		});
		titleNavBarView.setOkButtonVisibility(View.INVISIBLE);
	}

	private void showPictures(LinearLayoutForListView imageLinearLayoutForListView,
			final ArrayList<Pic> pics) {
		// Checks visibility again, because createHeadView is not its only possible caller.
		if (pics == null || pics.size() == 0) {
			imageLinearLayoutForListView.setVisibility(View.GONE);
			return;
		} else {
			imageLinearLayoutForListView.setVisibility(View.VISIBLE);
		}
		PicAdapter adapter = new PicAdapter(context, pics);

		imageLinearLayoutForListView.setAdapter(adapter);
		adapter.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// The click acts only when AppContext.PreventRepeatedClick returns true. The
				// position is read from the clicked view's tag, and the whole picture list goes to
				// BigPictureActivity with it.
				if (AppContext.PreventRepeatedClick()) {
					int position = (Integer) v.getTag();
					System.out.println("position : " + position);
					Intent intent = new Intent(context, BigPictureActivity.class);
					intent.putExtra("Pics", pics);
					intent.putExtra("position", position);
					context.startActivity(intent);

				}
			}
		});
	}

	private void initListeners() {
		pullToRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				// Pull-down starts again from offset 0 and sets direction "down", so the result
				// replaces the list.
				pageOffset = 0;
				refreshDirection = "down";
				showProgress = false;
				loadComments(entryId, commentType);
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				// Pull-up keeps the current offset, so the next page is appended through message
				// 3.
				refreshDirection = "up";
				showProgress = false;
				loadComments(entryId, commentType);
			}
		});

		// add comment listner
		sendTextView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				 MainThreadHandler.getHandlerPostUI(new Runnable() {
					@Override
					public void run() {
						String comment = inputEditText.getText().toString();
						// The "type" extra decides which request class sends the comment.
						if("work".equals(commentType)){
							sendWorkComment(comment);
						}else{
							sendComment(comment);
						}
						ToastUtils.hideSoftKeyboard(context, inputEditText);
						// The input is cleared as soon as a send starts. The new comment appears
						// later, through message 4.
						inputEditText.setText("");
						if (commentAdapter != null) {
							commentAdapter.notifyDataSetChanged();
						}
					}
				});
			}
		});

		// collapse soft keyboard
		pullToRefreshListView.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View arg0, MotionEvent arg1) {

				EditText thisEditText = (EditText) findViewById(R.id.et_sendmessage);
				ToastUtils.hideSoftKeyboard(context, thisEditText);
				// Returning false lets the list keep handling scrolls and pulls.
				return false;
			}
		});
	}

	/**
	 * Stops the animation, shows its first frame, and puts back the anim_play_record background,
	 * so the icon can play again.
	 */
	public void resetImageView() {
		if (null != currentPlayImageView) {
			AnimationDrawable anim = ((AnimationDrawable) currentPlayImageView.getBackground());
			anim.stop();
			anim.selectDrawable(0);
			currentPlayImageView.setImageDrawable(null);
			currentPlayImageView.setBackgroundResource(R.drawable.anim_play_record);
		}
	}

}
