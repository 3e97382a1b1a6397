/*
 * Lists live chat messages, each with the sender's name and send date. Type "1" is shown as text.
 * Type "4" is shown as a voice clip when it has content, and as a placeholder sentence when it
 * does not. Voice playback works like the homework list: the click listener keeps at most one
 * message with isPlay true and redraws, getView starts the animation and, when the recorder state
 * is 0, hands the message to VoiceDownloader.executeDownload. playingImage remembers the last
 * playing icon so resetImageView can stop it.
 */
package com.talsarel.school.modules.course.adapter;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talsarel.school.R;
import com.talsarel.school.entitys.BuildLiveMessage;
import com.talsarel.school.modules.base.recorder.AudioRecorder;
import com.talsarel.school.util.VoiceDownloader;

import java.util.List;

public class LiveChatAdapter extends BaseAdapter {
	private Context context;
	private AudioRecorder recorder;
	private List<BuildLiveMessage> messages;
	/**
	 * The icon of the last message bound while playing, shared by getView, the click listener and
	 * resetImageView.
	 */
	private ImageView playingImage;

	public LiveChatAdapter(Context context, List<BuildLiveMessage> messages,
			AudioRecorder recorder) {
		this.context = context;
		this.messages = messages;
		this.recorder = recorder;
	}

	@Override
	public int getCount() {
		return messages.size();
	}

	@Override
	public Object getItem(int position) {
		return messages.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		LiveChatViewHolder holder;
		if (convertView == null) {
			holder = new LiveChatViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.item_live_chat, null);
			holder.nameView = (TextView) convertView
					.findViewById(R.id.name_tv);
			holder.contentView = (TextView) convertView
					.findViewById(R.id.content_tv);
			holder.audioLayout = (RelativeLayout) convertView
					.findViewById(R.id.audio_rl);
			holder.recordImage = (ImageView) convertView
					.findViewById(R.id.record_iv);
			holder.playImage = (ImageView) convertView
					.findViewById(R.id.playImage);
			holder.substituteImage = (ImageView) convertView
					.findViewById(R.id.substituteImage);
			holder.durationView = (TextView) convertView
					.findViewById(R.id.voice_duration);
			holder.timeView = (TextView) convertView.findViewById(R.id.time_tv);
			convertView.setTag(holder);
		} else {
			holder = (LiveChatViewHolder) convertView.getTag();
		}
		final BuildLiveMessage message = messages.get(position);
		String content = message.getContent();
		holder.nameView.setText(message.getSendUserName());
		// Content type "1" is text and "4" is voice. Any other type only updates the name and
		// time, leaving the rest of the recycled row as it was.
		if ("1".equals(message.getContentType())) {
			holder.audioLayout.setVisibility(View.GONE);
			holder.contentView.setText(content);
			holder.contentView.setVisibility(View.VISIBLE);
		} else if ("4".equals(message.getContentType())) {
			// A voice message with empty content cannot be played, so the row shows the fixed
			// placeholder text instead of the player.
			if (content != null && !"".equals(content)) {
				holder.audioLayout.setVisibility(View.VISIBLE);
				holder.contentView.setVisibility(View.GONE);
				holder.durationView.setText(message.getVoiceTime() + "s");
				if (message.isPlay) {
					holder.playImage.setVisibility(View.VISIBLE);
					holder.substituteImage.setVisibility(View.GONE);
					playingImage = holder.playImage;
					AnimationDrawable playback = (AnimationDrawable) holder.playImage
							.getBackground();
					holder.playImage.setImageDrawable(null);
					playback.start();

					// Playback is requested only while recorder.state() is 0. The voice time must
					// be an integer string, or parseInt throws.
					if (recorder.state() == 0) {
						VoiceDownloader.getInstance().executeDownload(this,
								context, message, recorder, playback,
								Integer.parseInt(message.getVoiceTime()));
					}
				} else {
					holder.playImage.setVisibility(View.GONE);
					holder.substituteImage.setVisibility(View.VISIBLE);
				}
				// Stops the recorder, then either clears this message's flag and resets its
				// animation, or marks only this message as playing, resets the previous icon and
				// redraws so getView starts it.
				holder.recordImage.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View arg0) {
						if (recorder != null) {
							recorder.stop();
						}

						if (message.isPlay) {
							resetImageView();
							messages.get(position).isPlay = false;
						} else {
							for (int i = 0; i < messages.size(); i++) {
								if (i == position) {
									messages.get(i).isPlay = true;
								} else {
									messages.get(i).isPlay = false;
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
				holder.contentView.setVisibility(View.VISIBLE);
				holder.audioLayout.setVisibility(View.GONE);
				holder.contentView.setText("这是一段语音");
			}
		}
		holder.timeView.setText(message.getSendDate());
		return convertView;
	}

	class LiveChatViewHolder {
		// 用户名
		TextView nameView;
		// 文字内容
		TextView contentView;
		// 语音布局
		RelativeLayout audioLayout;
		// 播放语音或停止播放语音的按钮
		ImageView recordImage;
		// 正在播放的图标
		ImageView playImage;
		// 代替语音图标
		ImageView substituteImage;
		// 录音时长
		TextView durationView;
		// 发表日期
		TextView timeView;
	}

	/**
	 * Returns the remembered icon to the first frame of a fresh anim_play_record background. It
	 * does nothing if no message has played yet.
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
}
