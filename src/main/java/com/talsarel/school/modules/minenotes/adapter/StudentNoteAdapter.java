/*
 * Feeds a list with one header row for a user profile, then one row per StudentNote; position 0 is
 * the header and any position n ≥ 1 shows notes.get(n - 1). The header shows avatar and nickname,
 * and stateType decides which of the send-message, add-friend or accept/refuse controls appear.
 * Note rows offer delete (author only, after a confirmation dialog), praise, the comment list, a
 * picture viewer and voice playback. Network calls go through ClientSession asynchronously, and
 * each listener posts to the main thread before touching notes or views. playingImage records the
 * one voice row whose animation is running, so starting another or calling resetImageView stops
 * it.
 */
package com.talsarel.school.modules.minenotes.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.talsarel.school.R;
import com.talsarel.school.SchoolApplication;
import com.talsarel.school.database.ChatFriendDbHelper;
import com.talsarel.school.database.FriendMessageDbHelper;
import com.talsarel.school.entitys.ChatObject;
import com.talsarel.school.entitys.Message;
import com.talsarel.school.entitys.StudentNote;
import com.talsarel.school.entitys.User;
import com.talsarel.school.h.user.AcceptFriendRequest;
import com.talsarel.school.request.CourseNoteRequest;
import com.talsarel.school.request.CourseNoteRequest2;
import com.talsarel.school.util.VoiceDownloader;
import com.talsarel.school.modules.base.dialog.CustomAlertDialog;
import com.talsarel.school.modules.base.mainthread.MainThreadHandler;
import com.talsarel.school.modules.base.toast.ToastHelper;
import com.talsarel.school.modules.base.recorder.AudioRecorder;
import com.talsarel.school.modules.base.view.LinearLayoutForListView;
import com.talsarel.school.modules.base.widget.roundedimageview.RoundedImageView;
import com.talsarel.school.modules.classroom.CommentListActivity;
import com.talsarel.school.modules.classroom.adapter.PicAdapter;
import com.talsarel.school.modules.im.ChatActivity;
import com.talsarel.school.modules.minenotes.BigPictureActivity;
import com.talsarel.school.modules.minenotes.StudentHomepageActivity;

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

public class StudentNoteAdapter extends BaseAdapter {

	/**
	 * Used to inflate rows, read resources and start activities; the comment click also casts it
	 * to StudentHomepageActivity.
	 */
	private Context context;

	/**
	 * The header reads index 0; when the list is empty a blank User fills the header instead.
	 */
	private List<User> users;
	private List<StudentNote> notes;
	private SchoolApplication schoolApplication;
	/**
	 * Selects the header controls: 0 shows send-message, 1 shows add-friend, 2 shows
	 * accept/refuse, 3 hides all of them; the constructor always overwrites the default.
	 */
	private int stateType = 3;
	private String ownerId;
	/**
	 * Read only by the refuse button, which updates and persists it.
	 */
	private Message message;
	private StudentHomepageActivity homepageActivity;
	/**
	 * Tags stored on each inflated view so getView can tell whether a recycled view holds the
	 * header layout or the note layout.
	 */
	private static final String HEAD_TAG = "head";
	private static final String ITEM_TAG = "item";
	/**
	 * Play icon of the voice row now animating, or null when none has been started.
	 */
	private ImageView playingImage;
	private AudioRecorder audioRecorder;

	/**
	 * The activity argument must be a StudentHomepageActivity and the context's application a
	 * SchoolApplication, otherwise the casts throw ClassCastException.
	 */
	public StudentNoteAdapter(Context context, List<StudentNote> notes,
			List<User> users, int stateType,String ownerId,Message message,Activity activity,AudioRecorder audioRecorder) {
		this.context = context;
		this.schoolApplication = (SchoolApplication) context
				.getApplicationContext();
		this.users = users;
		this.notes = notes;
		this.stateType = stateType;
		this.ownerId = ownerId;
		this.message = message;
		this.homepageActivity = (StudentHomepageActivity) activity;
		this.audioRecorder = audioRecorder;
	}

	@Override
	public int getCount() {
		// One extra row for the header, so an empty notes list still gives a count of 1.
		return notes.size() + 1;
	}

	@Override
	public Object getItem(int position) {
		// The header position returns the tag string, not a StudentNote, so callers must check the
		// type.
		if (position == 0) {
			return HEAD_TAG;
		}
		return notes.get(position - 1);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// BaseAdapter reports a single view type, so convertView can hold either layout; the tag
		// checks below re-inflate whenever the recycled layout does not match the position.
		View view = convertView;
		if (view == null) {
			if (position == 0) {
				view = LayoutInflater.from(context).inflate(
						R.layout.view_mine_homepage_top, null);
				view.setTag(HEAD_TAG);
			} else {
				view = LayoutInflater.from(context).inflate(
						R.layout.adapter_mine_notes, null);
				view.setTag(ITEM_TAG);
			}
		} else {
			if (position == 0 && !HEAD_TAG.equals(view.getTag())) {
				view = LayoutInflater.from(context).inflate(
						R.layout.view_mine_homepage_top, null);
				view.setTag(HEAD_TAG);
			} else if (position != 0 && !ITEM_TAG.equals(view.getTag())) {
				view = LayoutInflater.from(context).inflate(
						R.layout.adapter_mine_notes, null);
				view.setTag(ITEM_TAG);
			}
		}
		if (position == 0) {
			// 头部布局
			User user = new User();
			// position is 0 in this branch, so this is the first user.
			if (users.size() > 0) {
				user = users.get(position);
			}
			RoundedImageView headImageView = (RoundedImageView) view
					.findViewById(R.id.headImageView);
			if (!TextUtils.isEmpty(user.getPicUrl())) {
				Glide.with(context).load(user.getPicUrl())
						.into(headImageView);
			}
			TextView nameTextView = (TextView) view
					.findViewById(R.id.nameTextView);
			if(!TextUtils.isEmpty(user.getNickName())) {
				nameTextView.setText(user.getNickName());
			}
			TextView classNameTextView = (TextView) view
					.findViewById(R.id.classNameTextView);
			classNameTextView.setText(context.getResources().getString(R.string.Notes));

			ViewGroup stateHandlerLayout = (ViewGroup) view
					.findViewById(R.id.stateHandlerLayout);
			Button refusalButton = (Button) view
					.findViewById(R.id.refusalButton);
			Button acceptButton = (Button) view.findViewById(R.id.acceptButton);
			Button sendMessageButton = (Button) view
					.findViewById(R.id.sendMessageButton);
			Button addFriendButton = (Button) view
					.findViewById(R.id.addFriendButton);
			// Each branch sets visibility on every header control, because a recycled header may
			// still show controls from another state.
			if (stateType == 0) {
				// 已经是好友状态
				sendMessageButton.setVisibility(View.VISIBLE);
				sendMessageButton
						.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								// Reads users.get(0) at click time, not the user captured when the
								// header was bound.
								User user = users.get(0);
								Intent intent = new Intent(context,
										ChatActivity.class);
								intent.putExtra("name", user.getNickName());
								intent.putExtra("bisType", 1);
								intent.putExtra("bisId", user.getId());
								// Looks up a stored chat record for this user and the logged-in
								// user; when none exists, one is built from the profile, so
								// ChatActivity always receives a ChatObject.
								ChatObject chatFriend = ChatFriendDbHelper
										.getInstance(context).getFriend(
												user.getId(),schoolApplication.sUser.getId());
								if (null == chatFriend) {
									chatFriend = new ChatObject();
									chatFriend.id = user.getId();
									chatFriend.photo = user.getPicUrl();
									chatFriend.name = user.getNickName();
									chatFriend.userId = schoolApplication.sUser.getId();
								}
								intent.putExtra("ChatObject", chatFriend);
								context.startActivity(intent);
							}
						});
				addFriendButton.setVisibility(View.GONE);
				stateHandlerLayout.setVisibility(View.GONE);
			} else if (1 == stateType) {
				// 互相不是朋友
				sendMessageButton.setVisibility(View.GONE);
				addFriendButton.setVisibility(View.VISIBLE);
				addFriendButton.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						addFriend(users.get(position));
					}
				});
				stateHandlerLayout.setVisibility(View.GONE);
			} else if (2 == stateType) {
				// 对方申请
				sendMessageButton.setVisibility(View.GONE);
				addFriendButton.setVisibility(View.GONE);
				stateHandlerLayout.setVisibility(View.VISIBLE);

				refusalButton.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Refusing stores message type -2, clears the sender's unread count for
						// the logged-in user and closes the homepage.
						message.setMsgType(-2);
						FriendMessageDbHelper.getInstance(context)
								.updateMessage(message);
						ChatFriendDbHelper.getInstance(context)
								.updateCountClear(message.getUserId(),schoolApplication.sUser.getId());
						homepageActivity.finish();
					}
				});
				acceptButton.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						User user = users.get(position);
						// Accepting hands the user and "1" to the activity's processMessage, which
						// does the rest.
						homepageActivity.processMessage(user, "1");
					}
				});
			} else if (3 == stateType) {
				// 自己的空间
				sendMessageButton.setVisibility(View.GONE);
				addFriendButton.setVisibility(View.GONE);
				stateHandlerLayout.setVisibility(View.GONE);
			}

		} else {
			// 留言布局
			final StudentNote note = notes.get(position - 1);
			ViewGroup classNameLayout = (ViewGroup) view
					.findViewById(R.id.classNameLayout);
			TextView classNameTextView = (TextView) view
					.findViewById(R.id.classNameTextView);
			classNameTextView.setText(note.getCourseName());

			TextView contentTextView = (TextView) view
					.findViewById(R.id.contentTextView);
			contentTextView.setText(note.getContent());

			TextView createTimeTextView = (TextView) view
					.findViewById(R.id.createTimeTextView);
			createTimeTextView.setText(formatTime(note.getCreateDate()));

			TextView name = (TextView) view.findViewById(R.id.notesNameTextView);
			// The span runs from index 0 to title.length() - 2, so only the last two characters of
			// the title keep the default colour.
			String title = note.getUserNickName() + context.getResources().getString(R.string.Notes);
			SpannableString sb = new SpannableString(title);
			ForegroundColorSpan 	fcs = new ForegroundColorSpan(context.getResources().getColor(R.color.blue));
			sb.setSpan(fcs, 0, title.length() - 2,
							Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			name.setText(sb);
			
			Button deleteButton = (Button) view.findViewById(R.id.deleteButton);
			
			// Only the note's author sees the delete button; INVISIBLE keeps its space so the row
			// layout does not shift.
			if(schoolApplication.sUser.getId().equals(note.getUserId())) {
				deleteButton.setVisibility(View.VISIBLE);
			}
			else {
				deleteButton.setVisibility(View.INVISIBLE);
			}
			
			deleteButton.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// position - 1 is the note's index in notes; deleteNote removes the note itself.
					showDeleteDialog(position-1, note);
				}
			});
			
			// Note type "1" uses the note's own id and "2" uses its noteId; any other type leaves
			// an empty string. The same path is used for both praise and comments.
			String p = "";
			if("1".equals(note.getNoteType())){
				p = note.getId();
			}else if("2".equals(note.getNoteType())){
				p = note.getNoteId();
			}
			
			final String path = p;
			
			Button zanButton = (Button) view.findViewById(R.id.zanButton);
			
			// An empty count or the literal text "null" is shown as 0.
			if (TextUtils.isEmpty(note.getPraiseNum())
					|| "null".equals(note.getPraiseNum())) {
				zanButton.setText("0");
			} else {
				zanButton.setText(note.getPraiseNum());
			}
			
			zanButton.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// The clicked Button is passed as the TextView, so praise can write the new
					// count straight onto it.
					praise(path,(Button) v,note);
				}
			});

			setupPictures(note, view);

			TextView commentTextView = (TextView) view
					.findViewById(R.id.commentTextView);
			if (TextUtils.isEmpty(note.getCommentNum())
					|| "null".equals(note.getCommentNum())) {
				commentTextView.setText(context.getResources().getString(R.string.Comments) + "0");
			} else {
				commentTextView.setText(context.getResources().getString(R.string.Comments) + note.getCommentNum());
			}

			// 查看评论
			commentTextView.setTag(R.id.list_item_index, position);
			commentTextView.setTag(R.id.list_item_view, view);
			commentTextView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					int position = (Integer) v.getTag(R.id.list_item_index);
					Intent intent = new Intent(context,
							CommentListActivity.class);
					intent.putExtra("isTeacher", "2".equals(schoolApplication.sUser.getUserLevel()));
					intent.putExtra("flag", 1);
					intent.putExtra("commentid", path);
					intent.putExtra("position", position - 1);
					intent.putExtra("studentnote", note);
					((StudentHomepageActivity)context)
							.startActivityForResult(intent, 0);
				}
			});

			TextView voiceLengthTextView = (TextView) view
					.findViewById(R.id.voiceLenghtTextView);
			if (!TextUtils.isEmpty(note.getVoiceRecordTime())) {
				voiceLengthTextView.setText(note.getVoiceRecordTime() + "s");
			}
			final ViewGroup voiceLayout = (ViewGroup) view
					.findViewById(R.id.voiceLayout);
			// The voice area appears only when the URL is non-empty and is not the literal text
			// "null".
			if (!TextUtils.isEmpty(note.getVoiceRecordUrl()) && !"null".equals(note.getVoiceRecordUrl())) {
				voiceLayout.setVisibility(View.VISIBLE);
			}else{
				voiceLayout.setVisibility(View.GONE);
			}
			final ImageView playImage = (ImageView) view
					.findViewById(R.id.playImage);
			voiceLayout.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Stops and rewinds the previously playing row's animation before this row
					// takes over playingImage.
					if (playingImage != null) {
						resetImageView();
					}
					playingImage = playImage;

					// The play icon's background must be an AnimationDrawable. Clearing the
					// foreground image lets the animation show through.
					AnimationDrawable drawable = (AnimationDrawable) playImage
							.getBackground();
					playImage.setImageDrawable(null);
					drawable.start();

					// A record time that is not an integer string is passed as 0.
					int recordTime = 0;
					try {
						recordTime = Integer.parseInt(note.getVoiceRecordTime());
					} catch (NumberFormatException e) {
						e.printStackTrace();
					}
					// The downloader receives the running drawable and the parsed length, so it
					// can drive playback and the animation together.
					VoiceDownloader.getInstance().executeDownload(context,
							note.getVoiceRecordUrl(), audioRecorder, drawable,
							recordTime);
				}
			});

		}
		return view;
	}

	private void addFriend(final User user) {
		// Sends the logged-in user's id and the profile user's id, with null as the third
		// argument.
		final AcceptFriendRequest request = new AcceptFriendRequest(
				schoolApplication.sUser.getId(), user.getId(), null);
		IResponseListener listener = new IResponseListener() {

			@Override
			public void onResponse(BaseHttpResponse r, BaseHttpRequest rawRequest,
					ControlRunnable commond) {
				// The response r is not read; the toast depends only on user.getFriendAuth().
				MainThreadHandler.getHandlerPostUI(new Runnable() {

					@Override
					public void run() {
						// friendAuth 0 picks the first message; any other value picks the second,
						// which tells the user to wait for the other side to accept.
						if (user.getFriendAuth() == 0) {
							ToastHelper.getHandlerToastUI(context, "添加成功");
						} else {
							ToastHelper.getHandlerToastUI(context,
									"添加好友成功，等待对方接受验证");
						}
					}
				});
			}
		};
		ClientSession.getInstance().asynGetResponse(request, listener);

	}
	
	/**
	 * Sends the logged-in user's id and the note's id. When a response arrives, the note is
	 * removed from the list on the UI thread.
	 */
	private void deleteNote(final int position,final StudentNote mnote){
		
		CourseNoteRequest2 request2 = new CourseNoteRequest2(schoolApplication.sUser.getId(), mnote.getId());
		IResponseListener listener = new IResponseListener() {
			
			@Override
			public void onResponse(BaseHttpResponse r, BaseHttpRequest request,
					ControlRunnable commond) {
			
				MainThreadHandler.getHandlerPostUI(new Runnable() {
					
					@Override
					public void run() {
						// Removes the note itself rather than an index, on the UI thread
						// so the list and notifyDataSetChanged stay in step.
						notes.remove(mnote);
						notifyDataSetChanged();
					}
				});
			}
		};
		ClientSession.getInstance().asynGetResponse(request2, listener);
		
	}

	/**
	 * Only the OK button triggers deleteNote; the cancel listener does nothing beyond the dialog's
	 * own handling. show() is called only if the dialog is not already showing.
	 */
	private void showDeleteDialog(final int position,final StudentNote mnote) {
		CustomAlertDialog promptDialog = new CustomAlertDialog(context,
				R.style.CustomDialog);
		promptDialog.setTitle(Color.WHITE, context.getResources().getString(R.string.often_tips));
		promptDialog.setMessage(context.getResources().getString(R.string.DeleteNotes));
		promptDialog.setOkButton(context.getResources().getString(R.string.Delete), Color.WHITE,
				new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				deleteNote(position,mnote);
			}
		});
		promptDialog.setCancelButton(context.getResources().getString(R.string.often_cancel),
				Color.WHITE, new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
			}
		});
		if (!promptDialog.isShowing())
			promptDialog.show();
	}

	@SuppressWarnings("deprecation")
	private void setupPictures(final StudentNote note, View view) {
		LinearLayoutForListView picsLayout = (LinearLayoutForListView) view
				.findViewById(R.id.imageLinearLayoutForListView);

		// Pictures are hidden only when picNum is exactly "0"; any other value, including empty,
		// builds a PicAdapter from getPics().
		if ("0".equals(note.getPicNum())) {
			picsLayout.setVisibility(View.GONE);
		} else {
			picsLayout.setVisibility(View.VISIBLE);
			PicAdapter adapter = new PicAdapter(context, note.getPics());
			picsLayout.setAdapter(adapter);
			adapter.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Opens the viewer only when PreventRepeatedClick() returns true. Each picture
					// view's tag holds its index, which is passed along so the viewer opens at
					// that picture.
					if (schoolApplication.PreventRepeatedClick()) {
						int position = (Integer) v.getTag();
						System.out.println("position : " + position);
						Intent intent = new Intent(context,
								BigPictureActivity.class);
						// The cast requires getPics() to return an ArrayList; the list goes into
						// the Intent as a Serializable extra.
						intent.putExtra("Pics", (ArrayList) note.getPics());
						intent.putExtra("position", position);
						context.startActivity(intent);
					}
				}
			});

		}

	}

	/**
	 * Sends a praise request for path, and when the response arrives adds one to the local count
	 * and shows it. A count of "5" becomes "6"; an empty or unparseable count counts from 0, so it
	 * becomes "1".
	 */
	protected void praise(String path, final TextView view,final StudentNote note) {
		CourseNoteRequest request = new CourseNoteRequest(
				schoolApplication.sUser.getId(), path);
		IResponseListener listener = new IResponseListener() {

			@Override
			public void onResponse(BaseHttpResponse r, BaseHttpRequest request,
					ControlRunnable commond) {
				MainThreadHandler.getHandlerPostUI(new Runnable() {
					
					@Override
					public void run() {
						int praiseNum = 0;
						try {
							praiseNum = Integer.parseInt(note.getPraiseNum());
						} catch (Exception e) {
						}
						note.setPraiseNum(praiseNum + 1 + "");
						view.setText(note.getPraiseNum());
					}
				});
				
			}
		};
		ClientSession.getInstance().asynGetResponse(request, listener);
	}

	/**
	 * Public so the activity can stop playback from outside, for example when leaving the page. It
	 * stops the animation, selects frame 0, clears the image and restores the anim_play_record
	 * background.
	 */
	public void resetImageView() {
		if (playingImage != null) {
			AnimationDrawable animationDrawable = (AnimationDrawable) playingImage
					.getBackground();
			animationDrawable.stop();
			animationDrawable.selectDrawable(0);
			playingImage.setImageDrawable(null);

			playingImage.setBackgroundResource(R.drawable.anim_play_record);
		}
	}

	/**
	 * Turns a "yyyyMMdd HH:mm" timestamp, read in the default time zone, into a relative age using
	 * the largest non-zero unit. A time 26 h 5 min ago gives days 1, so it shows 1 plus the Days
	 * string. A time 90 min ago gives days 0 and hours 1. A time 30 s ago, or any time in the
	 * future, gives Just. If parsing fails, null is returned.
	 */
	private String formatTime(String createDate) {
		long currentTime = System.currentTimeMillis();
		SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd HH:mm");
		String time = null;
		try {
			Date date = sdf.parse(createDate);
			long difference = currentTime - date.getTime();
			long days = difference / (24 * 60 * 60 * 1000);
			// Subtracting whole days leaves only the remainder hours; the minutes line does the
			// same with days and hours, so 26 h 5 min splits into 1 day, 2 hours and 5 minutes.
			long hours = (difference / (60 * 60 * 1000) - days * 24);
			long minutes = (difference / (60 * 1000) - days * 24 * 60 - hours * 60);
			if (days > 0) {
				time = days + context.getResources().getString(R.string.Days);
			} else if (hours > 0) {
				time = hours + context.getResources().getString(R.string.Hours);
			} else if (minutes > 0) {
				time = minutes + context.getResources().getString(R.string.Minutes);
			} else {
				time = context.getResources().getString(R.string.Just);
			}
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return time;
	}
}
