/*
 * Shows a comment thread beneath a header item, for either a public-org message (listType 0) or a
 * student note (listType 1), as chosen by the "flag" intent extra. initViews reads the extras,
 * builds the adapter for the active type, inflates the header and loads the first page. Pull-down
 * reloads from offset 0 and pull-up asks for the next page of 10. Both go through response
 * listeners that rebuild comments or lessonComments on the main thread. Sending or deleting a
 * comment changes the count held on publicOrgMsg or studentNote and redraws the header count. The
 * back key and the title cancel button both end in finishWithResult.
 */
package com.talsarel.school.modules.classroom;

import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.talsarel.school.R;
import com.talsarel.school.entitys.LessonComment;
import com.talsarel.school.entitys.Pic;
import com.talsarel.school.entitys.StudentNote;
import com.talsarel.school.entitys.gaojiao.Comment;
import com.talsarel.school.entitys.gaojiao.PublicOrgMsg;
import com.talsarel.school.modules.base.toast.ToastHelper;
import com.talsarel.school.modules.base.mainthread.MainThreadHandler;
import com.talsarel.school.modules.base.recorder.BaseRecordActivity;
import com.talsarel.school.modules.base.view.LinearLayoutForListView;
import com.talsarel.school.modules.base.view.TitleNavBarView;
import com.talsarel.school.modules.base.view.pullview.PullToRefreshBase;
import com.talsarel.school.modules.base.view.pullview.PullToRefreshListView;
import com.talsarel.school.modules.base.view.resize.ResizeLayout;
import com.talsarel.school.modules.base.widget.roundedimageview.RoundedImageView;
import com.talsarel.school.modules.classroom.adapter.CommentAdapter;
import com.talsarel.school.modules.classroom.adapter.PicAdapter;
import com.talsarel.school.modules.minenotes.BigPictureActivity;
import com.talsarel.school.modules.minenotes.adapter.LessonCommentAdapter;
import com.talsarel.school.net.response.ObjectResponse;
import com.talsarel.school.publicorg.CommentListRequest;
import com.talsarel.school.publicorg.PublicOrgCommentAddRequest;
import com.talsarel.school.request.LessonCommentRequest;
import com.talsarel.school.request.LessonCommentRequest2;
import com.talsarel.school.util.StringUtils2;
import com.talsarel.school.util.ToastUtils;
import com.talsarel.school.util.VoiceDownloader;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang.StringUtils;
import org.tbbj.framework.net.ClientSession;
import org.tbbj.framework.net.ControlRunnable;
import org.tbbj.framework.net.IResponseListener;
import org.tbbj.framework.protocol.BaseHttpRequest;
import org.tbbj.framework.protocol.BaseHttpResponse;

public class CommentListActivity extends BaseRecordActivity {
	PublicOrgMsg publicOrgMsg;
	StudentNote studentNote;
	private String commentId;
	private EditText commentInputEditText;
	PullToRefreshListView commentListView;
	CommentAdapter commentAdapter;
	LessonCommentAdapter lessonCommentAdapter;
	private TextView tipTextView;
	private TextView commentCountTextView;
	private TextView commentTextView;
	private ImageView playingImageView;
	private ResizeLayout resizeLayout;
	private ListView listView;
	List<Comment> comments = new ArrayList<Comment>();
	List<LessonComment> lessonComments = new ArrayList<LessonComment>();
	/**
	 * Offset of the next page to request. A full reload resets it to 0, and each response listener
	 * adds 10 to it, whatever number of items the page actually held.
	 */
	int pageOffset = 0;
	/**
	 * Set by the resize listener registered in focusCommentInput. It decides whether a tap on
	 * commentTextView hides the keyboard or shows it.
	 */
	private boolean keyboardVisible = false;
	/**
	 * 进入CommentListActivity的类型 0为公众号消息评论 1为学生笔记评论
	 */
	private int listType = 0;
	private int position = -1;
	/**
	 * 返回结果码，-1表示评论有变动
	 */
	private int resultCode = 0;

	/**
	 * Message 1 ends the pull-to-refresh indicator. The refresh listeners send it right after
	 * queuing a request, so the indicator stops without waiting for the response. Returning false
	 * lets the Handler's own handleMessage run as well.
	 */
	private Handler handler = new Handler(new Handler.Callback() {
		public boolean handleMessage(Message msg) {
			if (msg.what == 1) {
				commentListView.onRefreshComplete();
			}
			return false;
		}
	});

	/**
	 * Rejects empty input, and input that StringUtils2.isStringSpacing flags, with a toast.
	 * Otherwise it posts a LessonCommentRequest for commentId. On the main thread it prepends the
	 * returned comment so the newest comment shows first, then raises the note's string count by
	 * one and marks the result as changed.
	 */
	private void sendLessonComment(String content) {
		if (TextUtils.isEmpty(content)) {
			ToastHelper.getHandlerToastUI(context, getResString(R.string.EnterComments));
			return;
		}
		if (StringUtils2.isStringSpacing(content)) {
			ToastHelper.getHandlerToastUI(context, getResString(R.string.NoSpace));
			return;
		}

		LessonCommentRequest lessonCommentRequest = new LessonCommentRequest(appContext.sUser.getId(), commentId, content);
		IResponseListener responseListener = new IResponseListener() {
			public void onResponse(final BaseHttpResponse response, BaseHttpRequest request,
					ControlRunnable runnable) {
				MainThreadHandler.getHandlerPostUI(new Runnable() {
					public void run() {
						resultCode = RESULT_OK;
						LessonComment lessonComment = (LessonComment) ((ObjectResponse) response).data;
						int commentCount = 0;
						lessonComments.add(0, lessonComment);
						lessonCommentAdapter.notifyDataSetChanged();
						// A count that fails to parse, such as "null" or "", counts as 0, so the
						// first sent comment stores "1".
						try {
							commentCount = Integer.parseInt(studentNote.getCommentNum());
						} catch (Exception e) {
						}
						studentNote.setCommentNum((commentCount + 1) + "");
						updateCommentCount();
					}
				});

			}
		};
		// The call is asynchronous: nothing in the list changes until the listener's posted
		// Runnable runs.
		ClientSession.getInstance().asynGetResponse(lessonCommentRequest, responseListener);
	}

	/**
	 * A result is set only if something changed (resultCode RESULT_OK) and the caller passed a list
	 * position. Otherwise the activity just finishes.
	 */
	private void finishWithResult() {
		if (RESULT_OK == resultCode && -1 != position) {
			Intent intent = new Intent();
			intent.putExtra("position", position);
			// Only the student-note type sends the updated StudentNote back. The caller reads the
			// count from "commentnums" as well.
			if (listType != 0) {
				if (1 == listType) {
					intent.putExtra("studentnote", studentNote);
				}
			}
			intent.putExtra("comments", (Serializable) lessonComments);
			intent.putExtra("courseEntry_id", commentId);
			if (1 == listType) {
				intent.putExtra("commentnums", studentNote.getCommentNum());
			}
			setResult(resultCode, intent);
		}
		finish();
	}

	private void initViews() {
		// The order matters here. listType must be known before an adapter is built, and
		// bindListeners attaches delete listeners only to the adapter that exists. The header must
		// be added before refreshComments, because updateCommentCount writes into headView.
		commentId = getIntent().getStringExtra("commentid");
		// 返回时回传的列表位置
		this.position = getIntent().getIntExtra("position", -1);
		this.listType = getIntent().getIntExtra("flag", 0);
		publicOrgMsg = (PublicOrgMsg) getIntent().getSerializableExtra("publicorgmsg");
		studentNote = (StudentNote) getIntent().getSerializableExtra("studentnote");
		commentListView = (PullToRefreshListView) findViewById(R.id.listView);
		// BOTH enables pull-down (reload) and pull-up (next page).
		commentListView.setMode(PullToRefreshBase.Mode.BOTH);

		if (listType == 0) {
			commentAdapter = new CommentAdapter(context, comments, R.dimen.text_size_15);
			commentListView.setAdapter(commentAdapter);
		} else if (1 == listType) {
			lessonCommentAdapter = new LessonCommentAdapter(context, lessonComments, R.dimen.text_size_15);
			commentListView.setAdapter(lessonCommentAdapter);
		}

		listView = commentListView.getRefreshableView();

		commentCountTextView = (TextView) findViewById(R.id.commentCountTextView);
		if (listType == 0) {
			commentCountTextView.setText(this.publicOrgMsg.getCommentNum() + context.getResources().getString(R.string.Comments));
		} else if (1 == listType) {
			// The note's count may arrive empty or as the literal text "null". Either is shown as
			// 0.
			if (!TextUtils.isEmpty(studentNote.getCommentNum()) && !"null".equals(studentNote.getCommentNum())) {
				commentCountTextView.setText(studentNote.getCommentNum() + context.getResources().getString(R.string.Comments));
			} else {
				commentCountTextView.setText("0" + context.getResources().getString(R.string.Comments));
			}
		}
		commentTextView = (TextView) findViewById(R.id.commentTextView);
		resizeLayout = (ResizeLayout) findViewById(R.id.resizeLayout);
		commentInputEditText = (EditText) findViewById(R.id.et_sendmessage);
		commentInputEditText.setHint("评论一下");
		// Read before createHeadView, which adds a teacher suffix to the header name when this is
		// true.
		isTeacher = getIntent().getBooleanExtra("isTeacher", false);
		listView.addHeaderView(createHeadView());
		bindListeners();
		refreshComments();
		initTitleBar();
	}

	/**
	 * When refresh is false, pageOffset goes back to 0 and the listener replaces the list. When it
	 * is true, the current offset is kept and the listener merges the next page. For example, the
	 * first load asks for offset 0 and moves the offset to 10, so the next pull-up asks for 10 and
	 * then 20.
	 */
	private void loadComments(boolean refresh) {
		if (!refresh) {
			pageOffset = 0;
		}
		ClientSession.getInstance().asynGetResponse(new CommentListRequest(appContext.sUser.getId(), publicOrgMsg.getId(), pageOffset, 10),
				new CommentListResponseListener(this, refresh));
	}

	private void loadLessonComments(boolean refresh) {
		if (!refresh) {
			pageOffset = 0;
		}

		ClientSession.getInstance().asynGetResponse(new LessonCommentRequest2(appContext.sUser.getId(), commentId, pageOffset, 10),
				new LessonCommentResponseListener(this, refresh));
	}

	/**
	 * updateCommentCount runs as soon as the request is queued, so it shows the count held before
	 * the response. The refresh tasks call it again once the data arrives.
	 */
	private void loadMoreComments() {
		if (listType == 0) {
			loadComments(true);
		} else if (1 == listType) {
			loadLessonComments(true);
		}
		updateCommentCount();
	}

	private void refreshComments() {
		if (listType == 0) {
			loadComments(false);
		} else if (1 == listType) {
			loadLessonComments(false);
		}
		updateCommentCount();
	}

	/**
	 * Takes the count from the model object of the active type and turns an empty or "null" note
	 * count into "0". It then writes the count into the header's count view. headView must already
	 * exist.
	 */
	final void updateCommentCount() {
		if (listType == 0) {
			commentCountText = publicOrgMsg.getCommentNum() + "";
		} else if (1 == listType) {
			commentCountText = (TextUtils.isEmpty(studentNote.getCommentNum()) || "null".equals(studentNote.getCommentNum())) ? "0" : studentNote.getCommentNum();
		}
		((TextView) headView.findViewById(R.id.commentCountTextView)).setText(commentCountText + context.getResources().getString(R.string.Comments));
	}

	/**
	 * Hides the picture strip when pics is null or empty. Otherwise it binds a PicAdapter, and a
	 * tap opens BigPictureActivity with the whole list and the index stored in the tapped view's
	 * tag.
	 */
	private void bindHeadPics(View headView, final ArrayList<Pic> pics) {
		LinearLayoutForListView linearLayoutForListView = (LinearLayoutForListView) headView.findViewById(R.id.imageLinearLayoutForListView);
		if ((pics == null) || (pics.size() == 0)) {
			linearLayoutForListView.setVisibility(View.GONE);
			return;
		}
		linearLayoutForListView.setVisibility(View.VISIBLE);
		final PicAdapter picAdapter = new PicAdapter(this.context, pics);
		linearLayoutForListView.setAdapter(picAdapter);
		picAdapter.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// A false return from PreventRepeatedClick drops this click.
				if (!appContext.PreventRepeatedClick()) {
					return;
				}
				int position = ((Integer) v.getTag()).intValue();
				Intent intent = new Intent(context, BigPictureActivity.class);
				intent.putExtra("Pics", pics);
				intent.putExtra("position", position);
				context.startActivity(intent);
			}
		});
	}

	private void bindListeners() {

		// Only the adapter of the active type is non-null, so only one delete listener is
		// attached.
		if (null != lessonCommentAdapter) {
			lessonCommentAdapter.setDeleteListener(new LessonCommentAdapter.DeleteListener() {
				public void onDeleteListener() {
					int commentCount = 0;
					// A note comment delete marks the result as changed and lowers the string
					// count by one, so "5" becomes "4".
					resultCode = RESULT_OK;
					if (listType != 0) {
						if (1 == listType) {
							try {
								commentCount = Integer.parseInt(studentNote.getCommentNum());
							} catch (Exception e) {
							}
							studentNote.setCommentNum((commentCount - 1) + "");
							updateCommentCount();
						}
					}
				}
			});
		}
		if (null != commentAdapter) {
			// A public-org delete lowers the int count on publicOrgMsg and redraws the header.
			// This path leaves resultCode as it was.
			commentAdapter.setDeleteListener(new LessonCommentAdapter.DeleteListener() {
				public void onDeleteListener() {
					int commentCount = 0;
					try {
						commentCount = publicOrgMsg.getCommentNum();
					} catch (Exception e) {
					}
					publicOrgMsg.setCommentNum(commentCount - 1);
					updateCommentCount();
				}
			});
		}

		// 发送评论
		((TextView) findViewById(R.id.send_tv)).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				MainThreadHandler.getHandlerPostUI(new Runnable() {
					public void run() {
						// The text is read before the field is cleared below; after the clear,
						// only an empty string would be left to send.
						String text = commentInputEditText.getText().toString();
						EditText editText = ((EditText) findViewById(R.id.et_sendmessage));
						ToastUtils.hideSoftKeyboard(context, editText);
						editText.setText("");
						if (listType == 0) {
							sendComment(text);
						} else if (1 == listType) {
							sendLessonComment(text);
						}
					}
				});
			}
		});
		// Touching the list discards any draft and hides the keyboard. Returning false lets the
		// list still scroll and receive clicks.
		listView.setOnTouchListener(new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				EditText editText = ((EditText) findViewById(R.id.et_sendmessage));
				editText.setText("");
				ToastUtils.hideSoftKeyboard(context, editText);
				return false;
			}
		});
		commentTextView.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (keyboardVisible) {
					EditText editText = ((EditText) findViewById(R.id.et_sendmessage));
					editText.setText("");
					ToastUtils.hideSoftKeyboard(context, editText);
				} else {
					focusCommentInput();
				}
			}
		});
		commentListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			// Pull-down reloads from offset 0 and pull-up appends the next page. Both stop the
			// indicator through message 1 straight away.
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				refreshComments();
				handler.sendEmptyMessage(1);
			}

			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				loadMoreComments();
				handler.sendEmptyMessage(1);
			}
		});

		commentListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int itemPosition, long id) {
			}
		});
	}

	/**
	 * The cancel button goes through finishWithResult, so it returns the same result as the back
	 * key. The OK button is hidden.
	 */
	private void initTitleBar() {
		TitleNavBarView view = (TitleNavBarView) findViewById(R.id.titleNavBarView);
		view.setMessage(getResString(R.string.Comments));
		view.setCancelButton("", -1, new View.OnClickListener() {
			public void onClick(View v) {
				finishWithResult();
			}
		});
		view.setOkButtonVisibility(View.INVISIBLE);
	}

	/**
	 * Focuses the input and shows the keyboard, then watches the root layout's size. A smaller
	 * height marks the keyboard as shown and scrolls toward the end of the list. Any other resize
	 * marks it as hidden.
	 */
	private void focusCommentInput() {
		final EditText editText = ((EditText) findViewById(R.id.et_sendmessage));
		editText.setFocusable(true);
		editText.requestFocus();
		editText.setFocusableInTouchMode(true);
		ToastUtils.showSoftKeyboard(context, editText);
		resizeLayout.setOnResizeListener(new com.talsarel.school.modules.base.view.resize.ResizeLayout.OnResizeListener() {
			public void OnResize(int w, int h, int oldw, int oldh) {
				if (h < oldh) {// 已弹起
					MainThreadHandler.getHandlerPostUI(new Runnable() {
						public void run() {
							EditText editText1 = (EditText) findViewById(R.id.et_sendmessage);
							editText1.setFocusable(true);
							editText1.requestFocus();
							editText1.setFocusableInTouchMode(true);
							keyboardVisible = true;
							if (listType == 0) {
								// The adapter count is used as the target position for
								// setSelection, which scrolls the list toward its last rows.
								listView.setSelection(commentAdapter.getCount());
							} else if (1 == listType) {
								listView.setSelection(lessonCommentAdapter.getCount());
							}
						}
					});
					return;
				}
				MainThreadHandler.getHandlerPostUI(new Runnable() {
					public void run() {
						keyboardVisible = false;
					}
				});
			}
		});
	}

	/**
	 * Uses the same input checks as sendLessonComment. It posts a PublicOrgCommentAddRequest with
	 * the user id, the org id, the content and the message id. On the main thread it prepends the
	 * returned comment and raises the message's int count by one.
	 */
	private void sendComment(String content) {
		if (TextUtils.isEmpty(content)) {
			ToastHelper.getHandlerToastUI(context, getResString(R.string.EnterComments));
			return;
		}
		if (StringUtils2.isStringSpacing(content)) {
			ToastHelper.getHandlerToastUI(context, getResString(R.string.NoSpace));
			return;
		}

		ClientSession.getInstance().asynGetResponse(new PublicOrgCommentAddRequest(appContext.sUser.getId(), publicOrgMsg.getPublicOrgId(), content, publicOrgMsg.getId()), new IResponseListener() {

			@Override
			public void onResponse(final BaseHttpResponse response, BaseHttpRequest request,
					ControlRunnable runnable) {
				MainThreadHandler.getHandlerPostUI(new Runnable() {
					public void run() {
						resultCode = RESULT_OK;
						Comment comment = (Comment) ((ObjectResponse) response).data;
						comments.add(0, comment);
						commentAdapter.notifyDataSetChanged();
						publicOrgMsg.setCommentNum(1 + publicOrgMsg.getCommentNum());
						updateCommentCount();
					}
				});

			}
		});
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_comment_list);
		initViews();
	}

	/**
	 * Consumes the back key so the result intent is set before finishing. All other keys get the
	 * default handling.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finishWithResult();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Stops the voice icon that is currently playing, rewinds its animation to frame 0 and puts
	 * back the anim_play_record background. The icon's background must be an AnimationDrawable.
	 */
	public void resetImageView() {
		if (playingImageView != null) {
			AnimationDrawable animation = (AnimationDrawable) this.playingImageView.getBackground();
			animation.stop();
			animation.selectDrawable(0);
			this.playingImageView.setImageDrawable(null);
			this.playingImageView.setBackgroundResource(R.drawable.anim_play_record);
		}
	}

	/**
	 * Inflated once and then reused. createHeadView fills it, and updateCommentCount later
	 * rewrites its count text.
	 */
	private LinearLayout headView = null;
	private String headAvatarUrl = "";
	private String headName = "";
	private String headTime = "";
	private String headContent = "";
	private ArrayList<Pic> headPics = null;
	/**
	 * Stays "0" until updateCommentCount first runs. The header is built with this value and then
	 * corrected by refreshComments.
	 */
	private String commentCountText = "0";
	private boolean isTeacher = false;

	/**
	 * Fills the header from publicOrgMsg or studentNote, turning blank fields into "". For notes
	 * it also sets up the voice clip: the clip shows only when its URL is neither empty nor
	 * "null", and a tap plays it through the header's play icon.
	 */
	private View createHeadView() {
		if (headView == null) {
			headView = (LinearLayout) LayoutInflater.from(this.context).inflate(R.layout.view_comment_headview, null);
		}
		if (listType == 0) {
			headAvatarUrl = StringUtils.isBlank(publicOrgMsg.getPublicOrgPic()) ? "" : publicOrgMsg.getPublicOrgPic();
			headName = StringUtils.isBlank(publicOrgMsg.getPublicOrgName()) ? "" : publicOrgMsg.getPublicOrgName();
			headTime = StringUtils.isBlank(publicOrgMsg.getCreateDate()) ? "" : ToastUtils.setCreateDate(this, publicOrgMsg.getCreateDate());
			headContent = StringUtils.isBlank(publicOrgMsg.getContent()) ? "" : publicOrgMsg.getContent();
			headPics = (ArrayList<Pic>) publicOrgMsg.getPics();
		} else if (1 == listType) {
			headAvatarUrl = StringUtils.isBlank(studentNote.getUserPicUrl()) ? "" : studentNote.getUserPicUrl();
			headName = StringUtils.isBlank(studentNote.getUserNickName()) ? "" : studentNote.getUserNickName();
			// For example, a nickname "Li" becomes "Li老师" when isTeacher is true.
			headName = isTeacher ? headName + "老师" : headName;
			headTime = StringUtils.isBlank(studentNote.getCreateDate()) ? "" : ToastUtils.setCreateDate(this, studentNote.getCreateDate());
			headContent = StringUtils.isBlank(studentNote.getContent()) ? "" : studentNote.getContent();
			headPics = (ArrayList<Pic>) studentNote.getPics();

			// 语音图
			TextView voiceLenghtTextView = (TextView) headView.findViewById(R.id.voiceLenghtTextView);
			// The duration is shown with an "s" suffix, so "12" is shown as "12s". An empty time
			// leaves the view as inflated.
			if (!TextUtils.isEmpty(studentNote.getVoiceRecordTime())) {
				voiceLenghtTextView.setText(studentNote.getVoiceRecordTime() + "s");
			}
			final ViewGroup voiceLayout = (ViewGroup) headView.findViewById(R.id.voiceLayout);
			if (!TextUtils.isEmpty(studentNote.getVoiceRecordUrl()) && !"null".equals(studentNote.getVoiceRecordUrl())) {
				voiceLayout.setVisibility(View.VISIBLE);
			} else {
				voiceLayout.setVisibility(View.GONE);
			}
			final ImageView playImage = (ImageView) headView.findViewById(R.id.playImage);
			voiceLayout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Stops any icon that is already playing before this one takes over, so only
					// one clip animates at a time.
					if (playingImageView != null) {
						resetImageView();
					}
					playingImageView = playImage;
					final AnimationDrawable anim = (AnimationDrawable) playingImageView.getBackground();
					playingImageView.setImageDrawable(null);
					anim.start();
					// The record time is passed as integer seconds and parsed at click time; a
					// missing or unparseable time counts as 0.
					int recordTime = 0;
					try {
						recordTime = Integer.parseInt(studentNote.getVoiceRecordTime());
					} catch (NumberFormatException e) {
					}
					// Passes the URL, the recorder inherited from BaseRecordActivity, the running
					// animation and the parsed duration to VoiceDownloader.
					VoiceDownloader.getInstance().executeDownload(context, studentNote.getVoiceRecordUrl(), mRecorder, anim, recordTime);
				}
			});
		}
		RoundedImageView portraitRoundedImageView = (RoundedImageView) headView.findViewById(R.id.tv_head);
		com.bumptech.glide.Glide.with(this.context).load(headAvatarUrl).into(portraitRoundedImageView);
		((TextView) headView.findViewById(R.id.tv_name)).setText(headName);
		((TextView) headView.findViewById(R.id.tv_time)).setText(headTime);

		TextView contentTextView = (TextView) headView.findViewById(R.id.tv_content);
		contentTextView.setText(headContent);
		// Blank content hides the text view instead of leaving an empty gap.
		if (StringUtils.isBlank(headContent)) {
			contentTextView.setVisibility(View.GONE);
		}
		bindHeadPics(headView, headPics);
		((TextView) headView.findViewById(R.id.commentCountTextView)).setText(commentCountText + context.getResources().getString(R.string.Comments));
		return headView;
	}
}
