/*
 * Fills a list of public-account posts; each row shows how long ago the post was made, its text
 * with expressions, its pictures and up to five comments, plus a delete action on the viewer's own
 * posts. One comment bar outside the list is shared by every row. Tapping a row's comment area
 * opens the keyboard, and once the resize layout shrinks, the bar appears, the list scrolls, and
 * the row's position is stored as the send button's tag. Sending reads that tag, hides the bar and
 * adds the comment asynchronously. Server replies for comments and deletions are applied on the
 * main thread, the list is refreshed, and the optional listeners are told.
 */
package com.talsarel.school.modules.publicaccount.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.talsarel.school.R;
import com.talsarel.school.SchoolApplication;
import com.talsarel.school.entitys.gaojiao.Comment;
import com.talsarel.school.entitys.gaojiao.PublicOrgMsg;
import com.talsarel.school.modules.base.dialog.CustomAlertDialog;
import com.talsarel.school.modules.base.toast.ToastHelper;
import com.talsarel.school.modules.base.mainthread.MainThreadHandler;
import com.talsarel.school.modules.base.view.CustomLinearLayout;
import com.talsarel.school.modules.base.view.LinearLayoutForListView;
import com.talsarel.school.modules.base.view.resize.ResizeLayout;
import com.talsarel.school.modules.classroom.CommentListActivity;
import com.talsarel.school.modules.classroom.adapter.GaojiaoCommentAdapter;
import com.talsarel.school.modules.classroom.adapter.PicAdapter;
import com.talsarel.school.modules.im.ExpressionHelper;
import com.talsarel.school.modules.minenotes.BigPictureActivity;
import com.talsarel.school.net.response.ObjectResponse;
import com.talsarel.school.publicorg.PublicOrgCommentAddRequest;
import com.talsarel.school.publicorg.PublicOrgMsgDeleteRequest;
import com.talsarel.school.util.StringUtils2;
import com.talsarel.school.util.ToastUtils;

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

public class PublicAccountDetailAdapter extends BaseAdapter {
	private Context							context;
	private List<PublicOrgMsg>				publicOrgMsgs;
	/**
	 * Comment bar shared by all rows; it must contain the edit text, send button and face layout
	 * looked up in the constructor.
	 */
	private ViewGroup						inputLayout;
	private EditText						messageEditText;
	/**
	 * Its tag holds the row position that the next sent comment belongs to; showCommentInput sets
	 * it and the send click reads it.
	 */
	private TextView						sendTextView;
	private ListView						listView;
	private CustomLinearLayout				faceLayout;
	private SchoolApplication				app;
	private ResizeLayout					resizeLayout;
	private OnCommentListener				commentListener;
	private OnDeleteDynamicListener			deleteDynamicListener;

	public PublicAccountDetailAdapter(Context context, List<PublicOrgMsg> publicOrgMsgs, ViewGroup inputLayout,
			ListView listView, ResizeLayout resizeLayout) {
		// The application context must be a SchoolApplication, since the signed-in user and the
		// repeated-click guard are read from it.
		this.app = (SchoolApplication) context.getApplicationContext();
		this.resizeLayout = resizeLayout;
		this.context = context;
		this.publicOrgMsgs = publicOrgMsgs;
		this.inputLayout = inputLayout;
		this.listView = listView;

		this.messageEditText = (EditText) inputLayout.findViewById(R.id.et_sendmessage);
		this.sendTextView = (TextView) inputLayout.findViewById(R.id.send_tv);
		this.faceLayout = (CustomLinearLayout) inputLayout.findViewById(R.id.facerelativelayout);

		// Listeners are attached once here and not in getView, because the send button and the
		// list are shared and are not recycled row views.
		setupListeners();
	}

	private void sendComment(final int position, String content) {
		if (TextUtils.isEmpty(content)) {
			ToastHelper.getHandlerToastUI(this.context, this.context.getResources().getString(R.string.EnterComments));
		} else {
			// Content that StringUtils2.isStringSpacing flags is rejected with its own toast,
			// after the empty check and before any request is sent.
			if (StringUtils2.isStringSpacing(content)) {
				ToastHelper.getHandlerToastUI(this.context, this.context.getResources().getString(R.string.NoSpace));
			} else {
				PublicOrgMsg msg = this.publicOrgMsgs.get(position);
				final PublicOrgMsg sentMsg = msg;

				ClientSession.getInstance().asynGetResponse(
						new PublicOrgCommentAddRequest(this.app.sUser.getId(), msg.getPublicOrgId(), content, msg
								.getId()), new IResponseListener() {

							@Override
							public void onResponse(final BaseHttpResponse response, BaseHttpRequest request,
									ControlRunnable runnable) {
								MainThreadHandler.getHandlerPostUI(new Runnable() {

									@Override
									public void run() {
										// The message captured before sending is reused when the
										// reply arrives, on the main thread, so a shifted list
										// does not change which message gets the comment.
										PublicOrgMsg msg = sentMsg;
										// The response is cast to ObjectResponse and its data to
										// Comment, so the new comment is appended locally without
										// reloading the post.
										Comment com = (Comment) ((ObjectResponse) response).data;
										msg.getComments().add(com);
										msg.setCommentNum(msg.getCommentNum() + 1);
										PublicAccountDetailAdapter.this.notifyDataSetChanged();

										if (PublicAccountDetailAdapter.this.commentListener != null) {
											PublicAccountDetailAdapter.this.commentListener.onCommentListener();
										}
									}
								});
							}
						});
			}
		}
	}

	public static interface OnCommentListener {

		void onCommentListener();

	}

	public static interface OnDeleteDynamicListener {

		void onDeleteDynamicListener();

	}

	/**
	 * The message is removed from the list only after the server replies, and only then is the
	 * listener told.
	 */
	private void deleteDynamic(final int position, final PublicOrgMsg msg) {
		// Only the message id and the user id go to the server; the position argument is not used
		// by the request.
		ClientSession.getInstance().asynGetResponse(
				new PublicOrgMsgDeleteRequest(this.app.sUser.getId(), msg.getId()), new IResponseListener() {

					@Override
					public void onResponse(final BaseHttpResponse response, BaseHttpRequest request,
							ControlRunnable runnable) {
						MainThreadHandler.getHandlerPostUI(new Runnable() {

							@Override
							public void run() {
								// Removing by object rather than by index keeps this correct even
								// if rows were added or removed while the request was pending.
								PublicAccountDetailAdapter.this.publicOrgMsgs.remove(msg);
								PublicAccountDetailAdapter.this.notifyDataSetChanged();

								if (PublicAccountDetailAdapter.this.deleteDynamicListener != null) {
									PublicAccountDetailAdapter.this.deleteDynamicListener.onDeleteDynamicListener();
								}
							}
						});
					}
				});
	}

	private void showCommentInput(final View view) {
		EditText editText = (EditText) this.inputLayout.findViewById(R.id.et_sendmessage);

		editText.setFocusable(true);
		editText.requestFocus();
		editText.setFocusableInTouchMode(true);

		ToastUtils.showSoftKeyboard(this.context, editText);

		// Each call replaces the resize listener, so only the most recently tapped row is used
		// when the layout next changes size.
		this.resizeLayout.setOnResizeListener(new ResizeLayout.OnResizeListener() {

			@Override
			public void OnResize(int w, int h, int oldw, int oldh) {
				// Layout shrank: the soft keyboard is shown
				if (h < oldh) {

					MainThreadHandler.getHandlerPostUI(new Runnable() {

						@Override
						public void run() {
							int position = ((Integer) view.getTag(R.id.list_item_index)).intValue();

							int positiontemp = position + 1;
							View tempView = (View) view.getTag(R.id.list_item_view);

							// positiontemp - 1 is just the row's own index; this is the value the
							// send click later passes to sendComment.
							PublicAccountDetailAdapter.this.sendTextView.setTag(Integer.valueOf(positiontemp - 1));
							// The bar is shown only once the layout has shrunk; if the keyboard
							// does not resize the layout, the bar stays hidden.
							PublicAccountDetailAdapter.this.inputLayout.setVisibility(View.VISIBLE);

							int height = tempView.getHeight();

							ViewGroup itemBottomLayout = (ViewGroup) tempView.findViewById(R.id.commentBottomLayout);
							int h = itemBottomLayout.getHeight();

							// Scroll so the item's bottom sits just above the input bar
							int selectionTop = PublicAccountDetailAdapter.this.listView.getHeight() - height + h;
							PublicAccountDetailAdapter.this.listView.setSelectionFromTop(positiontemp, selectionTop);
						}
					});

				} else {
					MainThreadHandler.getHandlerPostUI(new Runnable() {

						@Override
						public void run() {
							@SuppressWarnings("unused")
							int position = ((Integer) view.getTag(R.id.list_item_index)).intValue();

							@SuppressWarnings("unused")
							View tempView = (View) view.getTag(R.id.list_item_view);

							// Any resize that does not shrink the layout is taken as the keyboard
							// closing, so the shared bar is hidden.
							PublicAccountDetailAdapter.this.inputLayout.setVisibility(View.GONE);
						}
					});
				}
			}
		});
	}

	private void bindCommentClick(int position, View v) {
		TextView commentTextView = (TextView) v.findViewById(R.id.commentTextView);
		// The index and the row view are stored as tags so showCommentInput can find the row later
		// from the clicked view alone.
		commentTextView.setTag(R.id.list_item_index, Integer.valueOf(position));
		commentTextView.setTag(R.id.list_item_view, v);
		commentTextView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				showCommentInput(v);
			}
		});
	}

	private void bindComments(int position, final View view) {
		final PublicOrgMsg msg = this.publicOrgMsgs.get(position);

		final LinearLayoutForListView commentLinearLayoutForListView = (LinearLayoutForListView) view
				.findViewById(R.id.commentLinearLayoutForListView);
		final TextView moreTextView = (TextView) view.findViewById(R.id.moreTextView);
		ViewGroup commentBottomLayout = (ViewGroup) view.findViewById(R.id.commentBottomLayout);
		commentBottomLayout.setTag(R.id.list_item_index, Integer.valueOf(position));

		commentBottomLayout.setTag(R.id.list_item_view, view);

		// The loaded comments are copied into a new list, so the row adapter does not share the
		// message's own list.
		List<Comment> coms = new ArrayList<Comment>();

		if (msg.getComments().size() > 0) {
			for (int i = 0; i < msg.getComments().size(); i++) {
				coms.add(msg.getComments().get(i));
			}
		}

		GaojiaoCommentAdapter gaojiaoCommentAdapter = new GaojiaoCommentAdapter(this.context, coms,
				R.dimen.text_size_12);
		GaojiaoCommentAdapter firstFiveCommentAdapter = null;

		int commentNum = 0;
		try {
			commentNum = msg.getCommentNum();
		} catch (Exception e) {
			// count stays 0
		}

		// The check uses the server-reported count, not the number of loaded comments; with a
		// count of 8 but 3 loaded, the sublist holds 3.
		if (commentNum > 5) {
			// The sublist takes at most five comments, and fewer if fewer are loaded.
			firstFiveCommentAdapter = new GaojiaoCommentAdapter(this.context, coms.subList(0, Math.min(5, coms.size())), R.dimen.text_size_12);
		}

		if (commentNum > 5) {
			commentLinearLayoutForListView.setVisibility(View.VISIBLE);

			// A recycled row gets its More handler again on every bind, so the intent always
			// carries the message for this position.
			moreTextView.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent i = new Intent(PublicAccountDetailAdapter.this.context, CommentListActivity.class);
					i.putExtra("publicorgmsg", msg);
					PublicAccountDetailAdapter.this.context.startActivity(i);
				}
			});
			moreTextView.setText(this.context.getResources().getString(R.string.More));

			commentLinearLayoutForListView.setAdapter(firstFiveCommentAdapter);
			moreTextView.setVisibility(View.VISIBLE);
			// The bottom comment area is hidden when there are more than five comments, so such
			// rows are commented on only through the comment text view.
			commentBottomLayout.setVisibility(View.GONE);
		} else {
			moreTextView.setVisibility(View.GONE);
			// A count of 0, including a failed read, hides both the comment list and the bottom
			// area.
			if (commentNum == 0) {
				commentLinearLayoutForListView.setVisibility(View.GONE);
				commentBottomLayout.setVisibility(View.GONE);
			} else {
				commentLinearLayoutForListView.setVisibility(View.VISIBLE);
				commentLinearLayoutForListView.setAdapter(gaojiaoCommentAdapter);
				commentBottomLayout.setVisibility(View.VISIBLE);
				commentBottomLayout.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						showCommentInput(v);
					}
				});
			}
		}
	}

	/**
	 * Turns a "yyyyMMdd HH:mm" date into the largest whole unit that has passed: days, then hours,
	 * then minutes, else the "just now" string. It returns null if parsing fails.
	 */
	private String formatTime(String str) {
		long diff = System.currentTimeMillis();
		String result = null;
		SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd HH:mm");
		try {
			Date d = sdf.parse(str);
			long diffMillis = diff - d.getTime();

			// Trace for 26h10m ago: day = 1, hour = 26 - 24 = 2, min = 1570 - 1440 - 120 = 10, and
			// since day > 0 only "1" plus the days string is shown.
			long day = diffMillis / (24 * 60 * 60 * 1000);
			long hour = (diffMillis / (60 * 60 * 1000) - day * 24);
			long min = ((diffMillis / (60 * 1000)) - day * 24 * 60 - hour * 60);
			if (day > 0)
				result = day + this.context.getResources().getString(R.string.Days);
			else if (hour > 0)
				result = hour + this.context.getResources().getString(R.string.Hours);
			else if (min > 0)
				result = min + this.context.getResources().getString(R.string.Minutes);
			else {
				// A time in the future gives a negative difference; with less than a day ahead,
				// day, hour and min are all at most 0, so this branch is taken.
				result = this.context.getResources().getString(R.string.Just);
			}
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return result;
	}

	private void bindPictures(int position, View parentView) {
		final List pic = this.publicOrgMsgs.get(position).getPics();
		LinearLayoutForListView listView = (LinearLayoutForListView) parentView
				.findViewById(R.id.imageLinearLayoutForListView);

		// A null or empty picture list hides the picture strip, so a recycled row never shows
		// pictures from an earlier post.
		if ((pic == null) || (pic.size() == 0)) {
			listView.setVisibility(View.GONE);
		} else {
			listView.setVisibility(View.VISIBLE);

			PicAdapter adapter = new PicAdapter(this.context, pic);
			listView.setAdapter(adapter);
			adapter.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					// The application's repeated-click guard must allow the click before the
					// viewer opens.
					if (PublicAccountDetailAdapter.this.app.PreventRepeatedClick()) {
						// The clicked view's Integer tag is used as the starting picture index for
						// the viewer.
						int position = ((Integer) v.getTag()).intValue();
						System.out.println("position : " + position);
						Intent i = new Intent(PublicAccountDetailAdapter.this.context, BigPictureActivity.class);

						// The cast requires the post's picture list to be an ArrayList at run
						// time.
						i.putExtra("Pics", (ArrayList) pic);
						i.putExtra("position", position);
						PublicAccountDetailAdapter.this.context.startActivity(i);
					}
				}
			});
		}
	}

	private void setupListeners() {
		this.sendTextView.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				System.out.println("send : " + PublicAccountDetailAdapter.this.messageEditText.getText().toString());
				MainThreadHandler.getHandlerPostUI(new Runnable() {

					@Override
					public void run() {
						// The send button's tag must have been set by showCommentInput before a
						// send, because it is unboxed here.
						int position = ((Integer) PublicAccountDetailAdapter.this.sendTextView.getTag()).intValue();
						// The content is read before the field is cleared on the lines below; if
						// the order were swapped, an empty string would always be sent.
						String content = PublicAccountDetailAdapter.this.messageEditText.getText().toString();
						EditText editText = (EditText) PublicAccountDetailAdapter.this.inputLayout
								.findViewById(R.id.et_sendmessage);
						ToastUtils.hideSoftKeyboard(PublicAccountDetailAdapter.this.context, editText);

						editText.setText("");
						PublicAccountDetailAdapter.this.inputLayout.setVisibility(View.GONE);

						PublicAccountDetailAdapter.this.notifyDataSetChanged();
						sendComment(position, content);
					}
				});
			}
		});

		this.listView.setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				EditText editText = (EditText) PublicAccountDetailAdapter.this.inputLayout
						.findViewById(R.id.et_sendmessage);
				editText.setText("");
				ToastUtils.hideSoftKeyboard(PublicAccountDetailAdapter.this.context, editText);

				PublicAccountDetailAdapter.this.inputLayout.setVisibility(View.GONE);
				// Returning false lets the list still handle the touch, so scrolling works while
				// the bar is dismissed.
				return false;
			}
		});
	}

	private void confirmDelete(final int position, final PublicOrgMsg msg) {
		CustomAlertDialog dialog = new CustomAlertDialog(this.context, R.style.CustomDialog);
		dialog.setTitle(-1, this.context.getResources().getString(R.string.often_tips));
		dialog.setMessage("是否删除当前动态？");
		dialog.setOkButton(this.context.getResources().getString(R.string.Delete), -1, new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				deleteDynamic(position, msg);
			}
		});
		dialog.setCancelButton(this.context.getResources().getString(R.string.often_cancel), -1,
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
					}
				});
		// The dialog is shown only if it is not already showing. Cancel has an empty handler, so
		// it only closes the dialog.
		if (!dialog.isShowing())
			dialog.show();
	}

	public int getCount() {
		return this.publicOrgMsgs.size();
	}

	public Object getItem(int position) {
		return this.publicOrgMsgs.get(position);
	}

	public long getItemId(int position) {
		// The row index serves as the id, so ids are not stable across deletions.
		return position;
	}

	public View getView(final int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// Rows are recycled, so every view, tag and listener below is set again on each bind
			// instead of only at inflation.
			convertView = LayoutInflater.from(this.context).inflate(R.layout.adapter_public_account_detail, null);
		}

		final PublicOrgMsg msg = this.publicOrgMsgs.get(position);

		TextView publicAccountCreateTimeTextView = (TextView) convertView
				.findViewById(R.id.publicAccountCreateTimeTextView);
		publicAccountCreateTimeTextView.setText(formatTime(msg.getCreateDate()));

		TextView contentTextview = (TextView) convertView.findViewById(R.id.contentTextview);
		contentTextview.setText(ExpressionHelper.getInstace().getExpressionString(this.context, msg.getContent()));

		TextView deleteTextView = (TextView) convertView.findViewById(R.id.deleteTextView);

		// Only the post's creator sees the delete action; INVISIBLE rather than GONE keeps the row
		// layout the same for everyone.
		if (msg.getCreateUserId().equals(this.app.sUser.getId()))
			deleteTextView.setVisibility(View.VISIBLE);
		else {
			deleteTextView.setVisibility(View.INVISIBLE);
		}
		deleteTextView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				confirmDelete(position, msg);
			}
		});

		// The comment click, pictures and comments are bound last, each looking up the message
		// again by position.
		bindCommentClick(position, convertView);
		bindPictures(position, convertView);
		bindComments(position, convertView);

		return convertView;
	}

	/**
	 * Called after each comment reply is applied; only one listener is held, and a new one
	 * replaces the old.
	 */
	public void setOnCommentListener(OnCommentListener l) {
		this.commentListener = l;
	}

	/**
	 * Called after a deletion reply has removed the post; only one listener is held, and a new one
	 * replaces the old.
	 */
	public void setOnDeleteDynamicListener(OnDeleteDynamicListener l) {
		this.deleteDynamicListener = l;
	}
}
