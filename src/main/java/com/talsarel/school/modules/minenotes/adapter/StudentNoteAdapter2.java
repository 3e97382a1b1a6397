/*
 * Binds StudentNote items into note rows that show a tinted title, content, relative time, a
 * praise button, a comment link, an author-only delete button, a picture strip and a voice clip.
 * Praise and delete requests go asynchronously through ClientSession. Delete removes the note on
 * the main thread, while praise results are handled by PraiseResponseListener and
 * PraiseUpdateRunnable, which bump the note's count and the button text. The comment link opens
 * CommentListActivity for a result from the hosting activity. The one piece of state shared across
 * rows is playingImageView: starting a clip first calls resetImageView on the previous row's icon,
 * so only the latest icon is tracked.
 */
package com.talsarel.school.modules.minenotes.adapter;

import android.content.Context;
import android.content.Intent;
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

import com.talsarel.school.R;
import com.talsarel.school.SchoolApplication;
import com.talsarel.school.entitys.StudentNote;
import com.talsarel.school.request.CourseNoteRequest;
import com.talsarel.school.request.CourseNoteRequest2;
import com.talsarel.school.util.VoiceDownloader;
import com.talsarel.school.modules.base.dialog.CustomAlertDialog;
import com.talsarel.school.modules.base.mainthread.MainThreadHandler;
import com.talsarel.school.modules.base.recorder.AudioRecorder;
import com.talsarel.school.modules.base.view.LinearLayoutForListView;
import com.talsarel.school.modules.classroom.CommentListActivity;
import com.talsarel.school.modules.classroom.adapter.PicAdapter;
import com.talsarel.school.modules.minenotes.BigPictureActivity;
import com.talsarel.school.modules.minenotes.MineNotesDetailActivity;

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

/**
 * 笔记列表适配器
 */
public class StudentNoteAdapter2 extends BaseAdapter {

	private List<StudentNote>	notes;

	private Context				context;

	/**
	 * This object is passed to VoiceDownloader on each playback. The adapter itself never calls
	 * it.
	 */
	private AudioRecorder		recorder;

	/**
	 * Holds the play icon of the row whose clip was started last. Only one icon is tracked at a
	 * time.
	 */
	private ImageView			playingImageView;

	private SchoolApplication		app;

	public StudentNoteAdapter2(Context context, List<StudentNote> notes, AudioRecorder mAudioRecorder)
	{
		this.context = context;
		this.app = (SchoolApplication) context.getApplicationContext();
		this.notes = notes;
		this.recorder = mAudioRecorder;
	}

	@Override
	public int getCount()
	{
		return notes.size();
	}

	@Override
	public Object getItem(int position)
	{
		return notes.get(position);
	}

	@Override
	public long getItemId(int positon)
	{
		return positon;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent)
	{
		if (convertView == null)
		{
			convertView = LayoutInflater.from(context).inflate(R.layout.adapter_mine_notes_detail, null);
		}

		final StudentNote note = notes.get(position);
		TextView notesNameTextView = (TextView) convertView.findViewById(R.id.notesNameTextView);
		String notesTitle = note.getUserNickName() + context.getResources().getString(R.string.Notes);
		SpannableString spanString = new SpannableString(notesTitle);
		// The blue span runs from the start of the title to two characters before its end, so the
		// last two characters keep the view's own color.
		spanString.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.blue)), 0, notesTitle.length() - 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		notesNameTextView.setText(spanString);

		TextView contentTextView = (TextView) convertView.findViewById(R.id.contentTextView);
		contentTextView.setText(note.getContent());

		TextView timeTextView = (TextView) convertView.findViewById(R.id.createTimeTextView);
		timeTextView.setText(getTimeAgo(note.getCreateDate()));

		// The id used for praise and comments depends on the note type. Type "1" uses the note's
		// own id, type "2" uses its noteId, and any other type leaves an empty string. Deleting
		// always uses getId instead.
		String noteId = "";
		if ("1".equals(note.getNoteType()))
			noteId = note.getId();
		else if ("2".equals(note.getNoteType()))
			noteId = note.getNoteId();
		final String fNoteId = noteId;

		final Button zanButton = (Button) convertView.findViewById(R.id.zanButton);
		// An empty count, or the literal text "null", is shown as 0. The comment count below
		// follows the same rule.
		if (!TextUtils.isEmpty(note.getPraiseNum()) && !"null".equals(note.getPraiseNum()))
			zanButton.setText(note.getPraiseNum());
		else
			zanButton.setText("0");
		zanButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v)
			{
				praise(fNoteId, zanButton, note);
			}
		});

		TextView commentTextView = (TextView) convertView.findViewById(R.id.commentTextView);
		if (!TextUtils.isEmpty(note.getCommentNum()) && !"null".equals(note.getCommentNum()))
			commentTextView.setText(context.getResources().getString(R.string.Comments) + note.getCommentNum());
		else
			commentTextView.setText(context.getResources().getString(R.string.Comments) + "0");

		commentTextView.setTag(R.id.list_item_index, position);
		commentTextView.setTag(R.id.list_item_view, convertView);
		commentTextView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v)
			{
				int index = (Integer) v.getTag(R.id.list_item_index);

				// The comment screen gets the chosen note id, the row position and the note
				// itself, and it is started for a result with request code 0. The cast requires
				// the adapter's context to be a MineNotesDetailActivity.
				Intent intent = new Intent(context, CommentListActivity.class);
				// isTeacher is true only when the user's level, turned into a string, is "2".
				intent.putExtra("isTeacher", "2".equals(String.valueOf(app.sUser.getUserLevel())));
				intent.putExtra("flag", 1);
				intent.putExtra("commentid", fNoteId);
				intent.putExtra("position", position);
				intent.putExtra("studentnote", note);
				((MineNotesDetailActivity) context).startActivityForResult(intent, 0);
			}
		});

		Button deleteButton = (Button) convertView.findViewById(R.id.deleteButton);
		// The delete button shows only for the note's author. INVISIBLE keeps the row's layout
		// unchanged for other users.
		if (app.sUser.getId().equals(note.getUserId()))
		{
			deleteButton.setVisibility(View.VISIBLE);
		}
		else
		{
			deleteButton.setVisibility(View.INVISIBLE);
		}
		deleteButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v)
			{
				confirmDelete(position, note);
			}
		});

		bindPictures(note, convertView);

		TextView voiceLenghtTextView = (TextView) convertView.findViewById(R.id.voiceLenghtTextView);
		// The length text is set only when a record time is present, with "s" added, so "12" shows
		// as "12s".
		if (!TextUtils.isEmpty(note.getVoiceRecordTime()))
			voiceLenghtTextView.setText(note.getVoiceRecordTime() + "s");

		ViewGroup voiceLayout = (ViewGroup) convertView.findViewById(R.id.voiceLayout);
		// The voice area is shown only when the URL is non-empty and is not the text "null".
		if (!TextUtils.isEmpty(note.getVoiceRecordUrl()) && !"null".equals(note.getVoiceRecordUrl()))
		{
			voiceLayout.setVisibility(View.VISIBLE);
		}
		else
		{
			voiceLayout.setVisibility(View.GONE);
		}

		final ImageView playImage = (ImageView) convertView.findViewById(R.id.playImage);
		voiceLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(final View v)
			{

				// The previous row's animation is stopped before this row's starts.
				if (playingImageView != null)
				{
					resetImageView();
				}

				playingImageView = playImage;
				// The icon's background must be an AnimationDrawable. The image is cleared so the
				// animation frames in the background show.
				AnimationDrawable animationDrawable = (AnimationDrawable) playImage.getBackground();
				playImage.setImageDrawable(null);
				animationDrawable.start();

				// A record time that is not an integer string is passed as 0.
				int recordTime = 0;
				try
				{
					recordTime = Integer.parseInt(note.getVoiceRecordTime());
				}
				catch (NumberFormatException e)
				{
					e.printStackTrace();
				}
				// VoiceDownloader gets the clip URL, the shared recorder, the running animation
				// and the parsed length.
				VoiceDownloader.getInstance().executeDownload(context, note.getVoiceRecordUrl(), recorder, animationDrawable, recordTime);
			}
		});

		return convertView;
	}

	/**
	 * Turns a timestamp in "yyyyMMdd HH:mm" form into whole days, else hours, else minutes, else
	 * the Just string. For example, 3 hours 20 minutes ago gives 0 days, then 3 plus the Hours
	 * string. A time in the past that is under a minute old gives the Just string, and a string
	 * that cannot be parsed gives null.
	 */
	private String getTimeAgo(String time)
	{
		long current = System.currentTimeMillis();
		SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd HH:mm");
		try
		{
			Date date = sdf.parse(time);
			long subResult = current - date.getTime();
			long timeDay = subResult / 1000 / 60 / 60 / 24;
			if (timeDay > 0)
				return timeDay + context.getResources().getString(R.string.Days);
			else
			{
				long timeHour = subResult / 1000 / 60 / 60 - 24 * timeDay;
				if (timeHour > 0)
					return timeHour + context.getResources().getString(R.string.Hours);
				else
				{
					long timeMinte = subResult / 1000 / 60 - 24 * 60 * timeDay - 60 * timeHour;
					if (timeMinte > 0)
						return timeMinte + context.getResources().getString(R.string.Minutes);
					else
						return context.getResources().getString(R.string.Just);
				}
			}
		}
		catch (ParseException e)
		{
			e.printStackTrace();
		}
		return null;
	}

	private void bindPictures(StudentNote note, View convertView)
	{
		LinearLayoutForListView imageList = (LinearLayoutForListView) convertView.findViewById(R.id.imageLinearLayoutForListView);

		// Only a picture count of exactly "0" hides the strip. Any other value, including an empty
		// one, shows it with a new PicAdapter over the note's picture list.
		if ("0".equals(note.getPicNum()))
		{
			imageList.setVisibility(View.GONE);
		}
		else
		{
			imageList.setVisibility(View.VISIBLE);
			PicAdapter adapter = new PicAdapter(context, note.getPics());
			imageList.setAdapter(adapter);
			adapter.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v)
				{
					// The viewer opens only when PreventRepeatedClick returns true. The index of
					// the tapped picture comes from its view tag, which must be an Integer.
					if (app.PreventRepeatedClick())
					{
						int picIndex = (Integer) v.getTag();
						System.out.println("position : " + picIndex);
						Intent intent = new Intent(context, BigPictureActivity.class);
						// The whole picture list is sent to BigPictureActivity together with the
						// tapped index.
						intent.putExtra("Pics", (ArrayList) note.getPics());
						intent.putExtra("position", picIndex);
						context.startActivity(intent);
					}
				}
			});
		}
	}

	/**
	 * Only the Delete button calls deleteNote. The cancel handler is empty.
	 */
	private void confirmDelete(final int position, final StudentNote note)
	{
		final CustomAlertDialog mDialog = new CustomAlertDialog(context, R.style.CustomDialog);
		mDialog.setTitle(-1, context.getResources().getString(R.string.often_tips));
		mDialog.setMessage(context.getResources().getString(R.string.DeleteNotes));
		mDialog.setOkButton(context.getResources().getString(R.string.Delete), -1, new View.OnClickListener() {
			@Override
			public void onClick(View v)
			{
				deleteNote(position, note);
			}
		});
		mDialog.setCancelButton(context.getResources().getString(R.string.often_cancel), -1, new View.OnClickListener() {
			@Override
			public void onClick(View v)
			{

			}
		});
		if (!mDialog.isShowing())
			mDialog.show();
	}

	private void deleteNote(final int position, final StudentNote note)
	{
		// The request carries the user's id and the note's own id, whatever the note type.
		CourseNoteRequest2 request2 = new CourseNoteRequest2(app.sUser.getId(), note.getId());
		IResponseListener responseListener = new IResponseListener() {
			public void onResponse(final BaseHttpResponse response, BaseHttpRequest request, ControlRunnable runnable)
			{
				// The list is changed on the main thread because notifyDataSetChanged must run
				// there. The note itself is removed whenever any response arrives, whatever it
				// contains.
				MainThreadHandler.getHandlerPostUI(new Runnable() {

					@Override
					public void run()
					{
						notes.remove(note);
						notifyDataSetChanged();

					}
				});
			}
		};
		ClientSession.getInstance().asynGetResponse(request2, responseListener);
	}

	/**
	 * Sends a praise request for the chosen note id. PraiseResponseListener posts the count update
	 * for this note and this button once a response arrives.
	 */
	protected void praise(String noteId, TextView textView, StudentNote note)
	{ 
		CourseNoteRequest courseNoteRequest = new CourseNoteRequest(app.sUser.getId(), noteId);
 
		IResponseListener responseListener = new  PraiseResponseListener(this, note, textView);

		ClientSession.getInstance().asynGetResponse(courseNoteRequest, responseListener);
	} 

	/**
	 * Stops the tracked animation, returns it to its first frame, clears the image and sets the
	 * play background again, which leaves the icon idle.
	 */
	public void resetImageView()
	{
		if (playingImageView != null)
		{
			AnimationDrawable animationDrawable = (AnimationDrawable) playingImageView.getBackground();
			animationDrawable.stop();
			animationDrawable.selectDrawable(0);
			playingImageView.setImageDrawable(null);
			playingImageView.setBackgroundResource(R.drawable.anim_play_record);
		}
	}
}
