/*
 * Shows homework tasks, each with optional text, a voice recording, a video, pictures, document
 * attachments, a relative send time, comments, and a delete button shown only to the task's
 * author. Voice playback is driven by each task's isPlay flag: a click sets the flag on one task,
 * clears it on the others and redraws, and getView then starts the animation and asks
 * VoiceDownloader to play when the recorder state is 0. Deletion runs from showDialog to
 * deleteHomework, an asynchronous request, and then to message 1 on the handler, which removes the
 * task by id on the handler's thread. The tasks list is shared and mutated in place by the click
 * listeners and the handler.
 */
package com.talsarel.school.modules.course.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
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
import com.talsarel.school.entitys.Tasks;
import com.talsarel.school.entitys.YuXiDocument;
import com.talsarel.school.entitys.YuXiVideo;
import com.talsarel.school.util.ToastUtils;
import com.talsarel.school.modules.base.dialog.CustomAlertDialog;
import com.talsarel.school.modules.base.view.LinearLayoutForListView;
import com.talsarel.school.modules.base.view.NoScrollListView;
import com.talsarel.school.modules.base.view.resize.ResizeLayout;
import com.talsarel.school.modules.classroom.adapter.CommentAdapter2;
import com.talsarel.school.modules.classroom.adapter.PicAdapter;
import com.talsarel.school.modules.course.request.CourseEntryDetailRequest;
import com.talsarel.school.modules.minenotes.BigPictureActivity;
import com.talsarel.school.modules.base.recorder.AudioRecorder;
import com.talsarel.school.net.ApiConfig;
import com.talsarel.school.net.response.ObjectResponse;
import com.talsarel.school.util.VoiceDownloader;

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

public class HomeworkDetailsAdapter extends BaseAdapter {
	private List<Tasks> tasks;
	private Context context;
	private ViewGroup parent;
	private AudioRecorder recorder;
	private ListView listView;
	private ResizeLayout resizeLayout;
	/**
	 * Set by getView whenever a playing row is bound. resetImageView and the click listener use it
	 * to stop the previous animation.
	 */
	private ImageView playingImage; // 正在播放的语音的对应的控件
	private SchoolApplication app;
	private String userId = "";
	private EditText inputEdit;
	private Button actionButton;

	public HomeworkDetailsAdapter(Context context, List<Tasks> tasks,
			AudioRecorder recorder, ViewGroup parent, ListView listView,
			ResizeLayout resizeLayout, String userId) {
		this.context = context;
		this.tasks = tasks;
		this.recorder = recorder;
		this.parent = parent;
		this.listView = listView;
		this.resizeLayout = resizeLayout;
		this.userId = userId;
		// The context must be an Activity, or this cast throws.
		app = (SchoolApplication) ((Activity) context).getApplication();
	}

	@Override
	public int getCount() {
		// A null list counts as empty here, but getView, the handler and showDialog read tasks
		// without a null check.
		if (tasks != null) {
			return tasks.size();
		} else {
			return 0;
		}
	}

	@Override
	public Object getItem(int position) {
		return tasks.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@SuppressLint("HandlerLeak")
	Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {

			switch (msg.what) {
			case 1:
				// msg.obj is the id of the deleted task. The row with that id is removed.
				String removedId = (String) msg.obj;
				// Only the first task with a matching id is removed. If no id matches, the list
				// stays as it was but a redraw still happens.
				for (int i = 0; i < tasks.size(); i++) {
					if (removedId.equals(tasks.get(i).getId())) {
						tasks.remove(i);
						break;
					}
				}
				notifyDataSetChanged();
				break;
			// The TextView's text is read as an integer and raised by one, so "4" becomes "5" and
			// the view is made visible. Non-numeric text throws NumberFormatException, which is
			// caught, and the view is left unchanged.
			case 2:
				TextView numTv = (TextView) msg.obj;
				try {
					int refreshCount = Integer.parseInt(numTv.getText()
							.toString()) + 1;
					numTv.setText("" + refreshCount);
					numTv.setVisibility(View.VISIBLE);
				} catch (NumberFormatException e) {
					e.printStackTrace();
				}
				break;

			// msg.obj must be a String, which is shown as a custom toast.
			case 3:
				String message = ((String) msg.obj);
				ToastUtils.showCustomTextToast(context, message);
				break;

			default:
				break;
			}
		}

	};

	@Override
	public View getView(final int position, View convertView,
			final ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.homeworksdetails_item, null);
			holder.contentView = (TextView) convertView
					.findViewById(R.id.content_tv);
			holder.recordLayout = (RelativeLayout) convertView
					.findViewById(R.id.record_rl);
			holder.recordImage = (ImageView) convertView
					.findViewById(R.id.record_iv);
			holder.playImage = (ImageView) convertView
					.findViewById(R.id.playImage);
			holder.substituteImage = (ImageView) convertView
					.findViewById(R.id.substituteImage);
			holder.durationView = (TextView) convertView
					.findViewById(R.id.voice_duration);
			holder.videoLayout = (RelativeLayout) convertView
					.findViewById(R.id.video_rl);
			holder.videoImage = (ImageView) convertView
					.findViewById(R.id.video_iv);
			holder.attachmentList = (NoScrollListView) convertView
					.findViewById(R.id.fujian_lv);
			holder.pictureList = (LinearLayoutForListView) convertView
					.findViewById(R.id.imagelistView);
			holder.sendTimeView = (TextView) convertView
					.findViewById(R.id.send_time_tv);
			holder.deleteView = (TextView) convertView
					.findViewById(R.id.delete_tv);
			holder.commentList = (NoScrollListView) convertView
					.findViewById(R.id.listView_comment);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		final Tasks task = tasks.get(position);
		final String content = task.getContent();
		final String voiceRecordUrl = task.getVoiceRecordUrl();
		final List<YuXiVideo> videos = task.getVideos();
		final ArrayList<Pic> pics = (ArrayList<Pic>) task.getPics();
		List<LessonComment> comments = task.getComments();
		final List<YuXiDocument> documents = task.getDocuments();
		final List<Pic> videoThumbs = task.getVideoThumbs();

		// Each section is hidden when its data is empty, so a recycled row does not keep the
		// previous task's content.
		if (content != null && !"".equals(content)) {
			holder.contentView.setVisibility(View.VISIBLE);
			holder.contentView.setText(content);
		} else {
			holder.contentView.setVisibility(View.GONE);
		}
		if (voiceRecordUrl != null && !"".equals(voiceRecordUrl)) {
			holder.recordLayout.setVisibility(View.VISIBLE);
			holder.durationView.setText(task.getVoiceRecordTime() + "s");
			// In a playing row the animated icon replaces the static one and becomes playingImage.
			// The animation is the AnimationDrawable in the view's background.
			if (task.isPlay) {
				holder.playImage.setVisibility(View.VISIBLE);
				holder.substituteImage.setVisibility(View.GONE);
				playingImage = holder.playImage;
				AnimationDrawable playback = (AnimationDrawable) holder.playImage
						.getBackground();
				holder.playImage.setImageDrawable(null);
				playback.start();

				// Playback starts only while recorder.state() is 0. The voice time must be an
				// integer string, or parseInt throws.
				if (recorder.state() == 0) {
					VoiceDownloader.getInstance().executeDownloadTasks(this,
							context, task, recorder, playback,
							Integer.parseInt(task.getVoiceRecordTime()));
				}
			} else {
				holder.playImage.setVisibility(View.GONE);
				holder.substituteImage.setVisibility(View.VISIBLE);
			}
			// The recorder is always stopped first. Clicking the playing task resets its animation
			// and clears its flag without a redraw. Clicking any other task makes it the only one
			// with isPlay true, resets the old animation and redraws, so getView starts playback
			// for that row.
			holder.recordImage.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View arg0) {
					if (recorder != null) {
						recorder.stop();
					}

					if (task.isPlay) {
						resetImageView();
						tasks.get(position).isPlay = false;
					} else {
						for (int i = 0; i < tasks.size(); i++) {
							if (i == position) {
								tasks.get(i).isPlay = true;
							} else {
								tasks.get(i).isPlay = false;
							}
						}
						if (playingImage != null) {
							resetImageView();
						}
						notifyDataSetChanged();
					}
				}
			});
		} else {
			holder.recordLayout.setVisibility(View.GONE);
		}
		if (videos != null && videos.size() > 0) {
			holder.videoLayout.setVisibility(View.VISIBLE);
			// Only the first thumbnail and the first video are used. Both relative URLs get
			// ApiConfig.domain in front.
			if (videoThumbs != null && videoThumbs.size() > 0) {
				String url = ApiConfig.domain + videoThumbs.get(0).getUrl();
				Glide.with(context).load(url).into(holder.videoImage);
			}
			final String videoUrl = ApiConfig.domain + videos.get(0).getUrl();
			holder.videoLayout.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View arg0) {
					new PhotoHelper().openVideo(videoUrl, context);
				}
			});
		} else {
			holder.videoLayout.setVisibility(View.GONE);
		}
		if (pics != null && pics.size() > 0) {
			// Pic objects belonging to the task are changed in place. A URL not starting with
			// "http" gets ApiConfig.domain in front, and one that already does is left as it is.
			for (Pic pic : pics) {
				if (!pic.getUrl().startsWith("http")) {
					pic.setUrl(ApiConfig.domain + pic.getUrl());
				}
			}
			holder.pictureList.setVisibility(View.VISIBLE);
			// The tag holds the row position as a string.
			holder.pictureList.setTag(position + "");
			showPictures(holder.pictureList, pics);
		} else {
			holder.pictureList.setVisibility(View.GONE);
		}
		if (documents != null && documents.size() > 0) {
			String tag = task.getId() + "";
			holder.attachmentList.setVisibility(View.VISIBLE);
			// The tag holds the task id. The attachment adapter is rebuilt only when this
			// recycled view last showed a different task.
			if (!tag.equals(holder.attachmentList.getTag())) {
				holder.attachmentList.setTag(tag);
				AttachmentAdapter adapter = new AttachmentAdapter(context,
						documents, 0);
				holder.attachmentList.setAdapter(adapter);
			}
		} else {
			holder.attachmentList.setVisibility(View.GONE);
		}
		holder.sendTimeView.setText(formatTime(task.getCreateDate()));
		// Requires app.sUser to be set. The button shows only when the logged-in user's id equals
		// the task's user id.
		if (app.sUser.getId().equals(task.getUserId())) {
			holder.deleteView.setVisibility(View.VISIBLE);
			holder.deleteView.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View arg0) {
					showDialog(context.getResources().getString(
							R.string.Deleting), position);
				}
			});
		} else {
			holder.deleteView.setVisibility(View.GONE);
		}
		if (comments != null && comments.size() > 0) {
			holder.commentList.setVisibility(View.VISIBLE);
			// Unlike the attachment list, a new comment adapter is built on every bind.
			CommentAdapter2 commentAdapter = new CommentAdapter2(context,
					comments, null, null, "yuxi", task.getId());
			holder.commentList.setAdapter(commentAdapter);
		} else {
			holder.commentList.setVisibility(View.GONE);
		}

		return convertView;
	}

	/**
	 * Binds the pictures to a PicAdapter. A click, if app.PreventRepeatedClick allows it, reads
	 * the picture index from the clicked view's tag as an Integer and opens BigPictureActivity
	 * with the full list and that index.
	 */
	private void showPictures(LinearLayoutForListView pictureView,
			final ArrayList<Pic> pics) {
		if (pics == null || pics.size() == 0) {
			pictureView.setVisibility(View.GONE);
			return;
		}
		pictureView.setVisibility(View.VISIBLE);
		PicAdapter adapter = new PicAdapter(context, pics);
		pictureView.setAdapter(adapter);
		adapter.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (app.PreventRepeatedClick()) {
					int position = (Integer) v.getTag();
					System.out.println("position : " + position);
					Intent intent = new Intent(context,
							BigPictureActivity.class);
					intent.putExtra("Pics", pics);
					intent.putExtra("position", position);
					context.startActivity(intent);
				}
			}

		});
	}

	class ViewHolder {
		// 文字内容
		private TextView contentView;
		// 语音布局
		private RelativeLayout recordLayout;
		// 播放语音或停止播放语音的按钮
		private ImageView recordImage;
		// 正在播放的图标
		private ImageView playImage;
		// 代替语音图标
		private ImageView substituteImage;
		// 录音时长
		private TextView durationView;
		// 视频布局
		private RelativeLayout videoLayout;
		// 视频缩略图
		private ImageView videoImage;
		// 文档布局
		private NoScrollListView attachmentList;
		// 图片布局
		private LinearLayoutForListView pictureList;
		// 发表日期
		private TextView sendTimeView;
		// 删除
		private TextView deleteView;
		// 评论布局
		private NoScrollListView commentList;
	}

	/**
	 * Stops the animation, shows its first frame and resets the background to anim_play_record.
	 * playingImage itself is left set.
	 */
	public void resetImageView() {
		if (playingImage != null) {
			AnimationDrawable playback = (AnimationDrawable) playingImage
					.getBackground();
			playback.stop();
			playback.selectDrawable(0);
			playingImage.setImageDrawable(null);
			playingImage.setBackgroundResource(R.drawable.anim_play_record);
		}
	}

	/**
	 * Turns a "yyyy-MM-dd HH:mm:ss" time, parsed in the default time zone, into the largest whole
	 * unit elapsed. For example, 2 h 5 min ago gives a delta of 7,500,000 ms, so days = 0, hours =
	 * 2 and minutes = 125 - 120 = 5, and the result is "2" plus the Hours string. Under one
	 * minute, or a time in the future, gives the Just string. An unparsable time returns null.
	 */
	private String formatTime(String timeStr) {
		long oneDay = 86400000;
		long oneHour = 3600000;
		long oneMinute = 60000;
		long delta = 0;
		String result = null;
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		Date curDate = new Date(System.currentTimeMillis());
		Date oldDate;
		try {
			oldDate = sdf.parse(timeStr);
			delta = curDate.getTime() - oldDate.getTime();
			long days = delta / oneDay;
			long hours = delta / oneHour - (days * 24);
			long minutes = delta / oneMinute - (days * 24 * 60) - (hours * 60);
			if (days > 0) {
				result = days + context.getResources().getString(R.string.Days);
			} else if (hours > 0) {
				result = hours
						+ context.getResources().getString(R.string.Hours);
			} else if (minutes > 0) {
				result = minutes
						+ context.getResources().getString(R.string.Minutes);
			} else {
				result = context.getResources().getString(R.string.Just);
			}
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return result;
	}

	public void showDialog(final String message, final int position) {
		// The id, not the position, is what the request sends and what the handler removes. A list
		// that shifts while the dialog is open still deletes the intended task.
		final String taskId = tasks.get(position).getId();
		new CustomAlertDialog(context, R.style.ShadowCustomDialog)
				.setTitle(-1,
						context.getResources().getString(R.string.often_tips))
				.setMessage(message)
				.setOkButton(
						context.getResources().getString(R.string.often_ok),
						-1, new OnClickListener() {
							@Override
							public void onClick(View v) {
								// The task id is the one read when the dialog opened.
								deleteHomework(position, taskId);
							}
						})
				.setCancelButton(
						context.getResources().getString(R.string.often_cancel),
						-1, new OnClickListener() {

							@Override
							public void onClick(View v) {

							}
						}).show();
	}

	// 删除作业
	private void deleteHomework(final int position, final String taskId) {
		// The request carries the logged-in user id and the task id. Only a response whose data is
		// "1" posts message 1 with the id. Any other code, or a null response, changes nothing.
		CourseEntryDetailRequest request = new CourseEntryDetailRequest(
				app.getLoginUserId(), taskId);
		IResponseListener listener = new IResponseListener() {

			@SuppressWarnings("unchecked")
			@Override
			public void onResponse(BaseHttpResponse response,
					BaseHttpRequest request, ControlRunnable contrlObject) {
				ObjectResponse<String> resp = (ObjectResponse<String>) response;
				if (resp != null) {
					String code = resp.data;
					if ("1".equals(code)) {
						handler.sendMessage(handler.obtainMessage(1, taskId));
					}
				}
			}
		};
		ClientSession.getInstance().asynGetResponse(request, listener);
	}
}
