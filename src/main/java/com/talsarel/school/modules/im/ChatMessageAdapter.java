/*
 * Renders a shared list of Message objects as chat rows, each inflated from one layout holding a
 * system line, an incoming side and an outgoing side, picked by content type and marking. The
 * constructor and setData run updateTimeVisibility to flag which messages show a time. Voice
 * playback state lives in each message's isPlay flag plus the shared playingImage and playSide
 * fields. A tap rewrites the flags and calls notifyDataSetChanged. The redrawn row whose flag is
 * set then starts its animation and, when the recorder reports state 0, hands the clip to
 * VoiceDownloader. stopAudio clears all of it.
 */
package com.talsarel.school.modules.im;

import static com.bumptech.glide.request.RequestOptions.bitmapTransform;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.FrameLayout.LayoutParams;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.talsarel.school.R;
import com.talsarel.school.SchoolApplication;
import com.talsarel.school.entitys.Message;
import com.talsarel.school.modules.base.recorder.AudioRecorder;
import com.talsarel.school.modules.base.widget.roundedimageview.RoundedImageView;
import com.talsarel.school.util.VoiceDownloader;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class ChatMessageAdapter extends BaseAdapter {

	/**
	 * The caller's own list, kept by reference: setData appends to it and the tap handlers set
	 * isPlay on its elements, so the caller sees these changes too.
	 */
	private List<Message> messages;
	private Context context;
	private AudioRecorder recorder;
	/**
	 * Created with the adapter, so it posts to the looper of the thread that built it; getView
	 * uses it to start voice animations once getView has returned.
	 */
	private Handler handler = new Handler();

	private int maxBubbleWidth;
	private int minBubbleWidth;
	
	// 上一语音 播放的那一方
		private String playSide = "";
		/**
		 * Play icon of the row last drawn with isPlay set; the reset methods stop and rewind its
		 * animation, and it stays set after a reset.
		 */
		private ImageView playingImage;
		private SchoolApplication app;

		public ChatMessageAdapter(Context context, List<Message> messages,
				AudioRecorder recorder) {
			super();
			this.messages = messages;
			this.context = context;
			this.recorder = recorder;
			this.app = (SchoolApplication)context.getApplicationContext();
			WindowManager wm = (WindowManager)context.getSystemService(Context.WINDOW_SERVICE);
			DisplayMetrics metrics = new DisplayMetrics();
			wm.getDefaultDisplay().getMetrics(metrics);

			// On a 1080 px wide screen these come to 756 and 162 px; the casts truncate, so 1079
			// px gives 755 and 161.
			maxBubbleWidth = (int)(metrics.widthPixels * 0.7f);
			minBubbleWidth = (int)(metrics.widthPixels * 0.15f);

			updateTimeVisibility();
		}

		// 与上一条显示时间的消息相隔超过5分钟时显示时间
		private void updateTimeVisibility() {
			Message current = null;
			Message last = null;
			// last is the most recent message that got a time label, or the first message, so a
			// run of close messages is measured against where its label appeared. A message
			// skipped by continue, whether too close or unparseable, never becomes last.
			for (int i = 0, size = messages.size(); i < size; i++) {
				current = messages.get(i);
				
				// The first message always shows its time. The loop only ever sets isShowTime to
				// true, so a flag set on an earlier run survives later reruns.
				if (i == 0){
					messages.get(i).isShowTime = true;
				}else{
					// Send dates must match this pattern, eight date digits, a space, then the
					// time; getView later cuts the time part off at index 9.
					SimpleDateFormat formatter = new java.text.SimpleDateFormat("yyyyMMdd HH:mm:ss");
					SimpleDateFormat formatter1 = new java.text.SimpleDateFormat("yyyyMMdd HH:mm:ss");
					Date	curDate;
					Date	preDate;
					long	day = 0;
					long	hour = 0;
					long	min = 0;
					try {
						curDate = formatter.parse(current.getSendDate());
						preDate = formatter1.parse(last.getSendDate());
						
						long diff = curDate.getTime() - preDate.getTime();
						// The gap is split into whole days, leftover hours and leftover minutes,
						// each truncated. For 10:00:00 then 10:05:59 the gap is 359000 ms, giving
						// 0, 0 and 5, so no label; at 10:06:00 minutes reach 6 and the label
						// shows.
						day = diff / (24 * 60 * 60 * 1000);
						hour=diff / (60 * 60 * 1000) - day * 24;
						min=diff/(60 * 1000) - day * 24 * 60 - hour * 60;
						
						// A gap of an hour or more passes on the hour or day test however small
						// the leftover minutes are; a negative gap, from a later message dated
						// earlier, never passes.
						if(day > 0 || hour > 0 || min > 5){
							messages.get(i).isShowTime = true;
						} else {
							continue;
						}
					} catch (ParseException e) {
						// An unparseable date on either message leaves the current flag unchanged
						// and keeps the same reference message.
						e.printStackTrace();
						continue;
					}
				}

				last = current;
			}
		}

		@Override
		public int getCount() {
			return messages.size();
		}

		@Override
		public Object getItem(int i) {
			return messages.get(i);
		}
		
		@Override
		public long getItemId(int i) {
			return i;
		}
		
		@Override
		public int getViewTypeCount() {
			
			return 2;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup group) {
			// One recycled row layout serves every kind of message, so the three top groups are
			// shown or hidden per item.
			final Message item = messages.get(position);
			// A recycled row comes back as it was left, so each branch below resets the visibility
			// and content it depends on.
			if (convertView == null) {
				convertView = LayoutInflater.from(context).inflate(R.layout.adapter_send_accept, null);
			}
			ViewGroup sendLayout = (ViewGroup) convertView.findViewById(R.id.sendLayout);
			ViewGroup acceptLayout = (ViewGroup) convertView.findViewById(R.id.acceptLayout);
			ViewGroup sysMsgLayout = (ViewGroup) convertView.findViewById(R.id.sysMsgLayout);
			ViewGroup sendContentLayout = (ViewGroup) convertView.findViewById(R.id.sendContentLayout);
			ViewGroup acceptContentLayout = (ViewGroup) convertView.findViewById(R.id.acceptContentLayout);
			
			TextView sendTime = (TextView) convertView.findViewById(R.id.sendTime);
			TextView acceptTime = (TextView) convertView.findViewById(R.id.acceptTime);
			TextView userName = (TextView) convertView.findViewById(R.id.userName);
			TextView acceptName = (TextView) convertView.findViewById(R.id.acceptName);
			LayoutParams params = null;
			
			int type = item.getContentType();
			// Content type 3 shows only the system line with the content text; both chat sides are
			// hidden and no layout params are set.
			if (type == 3){
				sendLayout.setVisibility(View.GONE);
				acceptLayout.setVisibility(View.GONE);
				sysMsgLayout.setVisibility(View.VISIBLE);
				TextView sysMsgTextView = (TextView) convertView.findViewById(R.id.sysMsgTextView);
				sysMsgTextView.setText(item.getContent());

				
			}else{
				sysMsgLayout.setVisibility(View.GONE);
				// Marking 0 draws the message on the incoming side and any other value on the
				// outgoing side; the time label follows the same split.
				if (item.isShowTime) {
					if (item.getMarking() == 0) {
						acceptTime.setVisibility(View.VISIBLE);
						// Drops the first nine characters, the date digits and the space, so only
						// the HH:mm:ss part is shown.
						acceptTime.setText(item.getSendDate().substring(9,
								item.getSendDate().length()));
						sendTime.setVisibility(View.GONE);
					} else {
						sendTime.setVisibility(View.VISIBLE);
						sendTime.setText(item.getSendDate().substring(9,
								item.getSendDate().length()));
						acceptTime.setVisibility(View.GONE);
					}
				} else {
					sendTime.setVisibility(View.GONE);
					acceptTime.setVisibility(View.GONE);
				}
				if (item.getMarking() == 0) {
					TextView name = (TextView) convertView.findViewById(R.id.acceptName);
					int msgType = item.getMsgType();
					// Only msgType 2 shows the sender's name; for other types the name view is
					// hidden, though it is still given the name further down.
					if(msgType == 2){
						name.setText(item.getSendUserName());
						name.setVisibility(View.VISIBLE);
					}else{
						name.setVisibility(View.GONE);
					}
					
					//对方头像
					ImageView iv = (ImageView) convertView.findViewById(R.id.message_icon);
					// A literal "null" string counts as no picture. Clearing the Glide target
					// first cancels any load still pending for this recycled view, so it cannot
					// later replace the default head image.
					if (item.getSendUserPic() == null || item.getSendUserPic().equals("")|| item.getSendUserPic().equals("null")){
						Glide.with(context).clear(iv);
						iv.setImageResource(R.drawable.iv_head);
						
					}else{
						Glide.with(context)
							.load(item.getSendUserPic())
							.apply(bitmapTransform(new RoundedCorners(10)))
							.into(iv);
					}
					acceptName.setText(item.getSendUserName());
					acceptLayout.setVisibility(View.VISIBLE);
					sendLayout.setVisibility(View.GONE);
					int ctype = item.getContentType();
					if (ctype == 1) { // 文字
						// The container is emptied before new content is inflated, since a
						// recycled row may still hold another message's text, picture or voice
						// view.
						acceptContentLayout.removeAllViews();
						View contentView = LayoutInflater.from(context).inflate(
								R.layout.view_message_content_left, null);
						TextView content = (TextView) contentView
								.findViewById(R.id.message_content);
						content.setText(ExpressionHelper.getInstace()
								.getExpressionString(context, item.getContent()));
						acceptContentLayout.addView(contentView);
						params = new LayoutParams(LayoutParams.MATCH_PARENT, contentView.getMeasuredHeight());

					} else if (ctype == 2) { // 图片
						acceptContentLayout.removeAllViews();
						View contentView = LayoutInflater.from(context).inflate(
								R.layout.view_message_pic, null);
						RoundedImageView picImageView = (RoundedImageView) contentView
								.findViewById(R.id.message_pic);
						// Tapping opens ShowBigPicActivity with a one-element list holding this
						// message's content as the picture and position 0.
						picImageView.setOnClickListener(new OnClickListener() {

							@Override
							public void onClick(View v) {
								List<String> photos = new ArrayList<String>();
								photos.add(item.getContent());// 点击的图片
								Intent intent = new Intent(context,
										ShowBigPicActivity.class);
								intent.putExtra("photos",
										(ArrayList<String>) photos);
								intent.putExtra("position", 0);
								context.startActivity(intent);
							}
						});
						Glide.with(context).load(item.getContent()).into(picImageView);
						acceptContentLayout.addView(contentView);
						params = new LayoutParams(LayoutParams.MATCH_PARENT, picImageView.getMaxHeight());
					} else if (ctype == 4) { // 语音
						// Voice rows zero the container padding and size the bubble by clip
						// length; the duration is shown as the voiceTime text followed by two
						// apostrophes.
						acceptContentLayout.removeAllViews();
						acceptContentLayout.setPadding(0, 0, 0, 0);
						View contentView = LayoutInflater.from(context).inflate(
								R.layout.view_message_audio, null);
						final ImageView recordImageView = (ImageView) contentView
								.findViewById(R.id.record_iv);
						final ImageView playImage = (ImageView) contentView
								.findViewById(R.id.playImage);
						final ImageView substituteImage = (ImageView) contentView
								.findViewById(R.id.substituteImage);
						TextView duration = (TextView) contentView
								.findViewById(R.id.voice_duration);
						duration.setText(item.getVoiceTime() + "''");
						ViewGroup.LayoutParams ivParams = recordImageView.getLayoutParams();
						// Width grows by 1/60 of the maximum per second on top of the minimum, so
						// a 60 s clip reaches min plus max. With 162 and 756 px, a 10 s clip is
						// 162 + 12.6 * 10 = 288 px. A missing or empty voiceTime counts as 0 s.
						ivParams.width = (int) (minBubbleWidth + (maxBubbleWidth / 60f)
								* (item.getVoiceTime() == null || "".equals(item.getVoiceTime()) ? 0
										: Integer.parseInt(item.getVoiceTime())));
						recordImageView.setLayoutParams(ivParams);
						// isPlay marks the one message chosen for playback; only its row shows the
						// animated play icon, every other voice row shows the static substitute
						// icon.
						if (item.isPlay) {
							playImage.setVisibility(View.VISIBLE);
							substituteImage.setVisibility(View.INVISIBLE);
							playingImage = playImage;
							final AnimationDrawable animationDrawable = (AnimationDrawable) playImage
									.getBackground();
							playImage.setImageDrawable(null);
							// Starting is posted rather than called here, so it runs after getView
							// has returned the row to the list.
							this.handler.post(new Runnable() {
								@Override
								public void run() {
									animationDrawable.start();
								}
							});

							// Playback is requested only when recorder.state() returns 0 and the
							// clip has a duration; the adapter, recorder, running animation and
							// parsed duration go to VoiceDownloader.
							if (recorder.state() == 0) {
								if (item.getVoiceTime() != null
										&& !"".equals(item.getVoiceTime())) {
									VoiceDownloader.getInstance().executeDownload(this, context,
											item, recorder, animationDrawable,
											Integer.parseInt(item.getVoiceTime()));
								}
							}
						} else {
							playImage.setVisibility(View.INVISIBLE);
							substituteImage.setVisibility(View.VISIBLE);
						}
						recordImageView.setOnClickListener(new OnClickListener() {

							@Override
							public void onClick(View v) {
								// "0" marks the last tap as coming from an incoming bubble, which
								// makes stopAudio restore the incoming idle animation.
								playSide = "0";
								if (item.isPlay) { // 如果当前点击是正在播放的
									// 停止当期播放
									if (recorder != null) {
										recorder.stop();
									}
									resetImageView1();

									messages.get(position).isPlay = false; // 当前播放的停止
								} else {
									// Afterwards only this message has isPlay set; every other
									// flag is cleared.
									for (int i = 0; i < messages.size(); i++) {
										if (i == position) {
											messages.get(i).isPlay = true;
										} else {
											messages.get(i).isPlay = false;
										}
									}
									if (playingImage != null) {
										resetImageView1();
									}
									// The redraw is what starts playback: getView finds this row's
									// isPlay set and starts its animation and the download.
									notifyDataSetChanged();
								}

							}
						});

						acceptContentLayout.addView(contentView);
						params = new LayoutParams(LayoutParams.MATCH_PARENT, contentView.getMeasuredHeight());
					}
				} else {
					ImageView iv = (ImageView) convertView.findViewById(R.id.message_item_iv);
					String url = app.sUser.getPicUrl();
					// The outgoing side takes its picture and nickname from the application's
					// sUser rather than from the message; an empty, missing or "null" URL leaves
					// the image view as it is.
					if (url == null || url.equals("")|| url.equals("null")){
						
					}else{
						Glide.with(context)
							.load(url)
							.apply(bitmapTransform(new RoundedCorners(10)))
							.into(iv);
					}
					userName.setText(app.sUser.getNickName());
					acceptLayout.setVisibility(View.GONE);
					sendLayout.setVisibility(View.VISIBLE);
					int ctype = item.getContentType();

					if (ctype == 1) { // 文字
						sendContentLayout.removeAllViews();
						View contentView = LayoutInflater.from(context).inflate(
								R.layout.view_message_content, null);
						TextView content = (TextView) contentView
								.findViewById(R.id.message_content);
						content.setText(ExpressionHelper.getInstace()
								.getExpressionString(context, item.getContent()));
						sendContentLayout.addView(contentView);
						params = new LayoutParams(LayoutParams.MATCH_PARENT, contentView.getMeasuredHeight());

					} else if (ctype == 2) { // 图片
						sendContentLayout.removeAllViews();
						View contentView = LayoutInflater.from(context).inflate(
								R.layout.view_message_pic, null);
						RoundedImageView picImageView = (RoundedImageView) contentView
								.findViewById(R.id.message_pic);
						// Same one-picture viewer launch as on the incoming side.
						picImageView.setOnClickListener(new OnClickListener() {
							@Override
							public void onClick(View v) {
								List<String> photos = new ArrayList<String>();
								photos.add(item.getContent());// 点击的图片
								Intent intent = new Intent(context,
										ShowBigPicActivity.class);
								intent.putExtra("photos",
										(ArrayList<String>) photos);
								intent.putExtra("position", 0);
								context.startActivity(intent);
							}
						});
						Glide.with(context).load(item.getContent()).into(picImageView);
						sendContentLayout.addView(contentView);
						params = new LayoutParams(LayoutParams.MATCH_PARENT, picImageView.getMaxHeight());
					} else if (ctype == 4) { // 语音
						// Mirrors the incoming voice branch but inflates view_message_audio2,
						// records playSide "1" and resets with resetImageView2.
						sendContentLayout.removeAllViews();
						sendContentLayout.setPadding(0, 0, 0, 0);
						View contentView = LayoutInflater.from(context).inflate(
								R.layout.view_message_audio2, null);
						final ImageView recordImageView = (ImageView) contentView
								.findViewById(R.id.record_iv);
						final ImageView playImage = (ImageView) contentView
								.findViewById(R.id.playImage);
						final ImageView substituteImage = (ImageView) contentView
								.findViewById(R.id.substituteImage);
						TextView duration = (TextView) contentView
								.findViewById(R.id.voice_duration);
						duration.setText(item.getVoiceTime() + "''");
						ViewGroup.LayoutParams ivParams = recordImageView.getLayoutParams();
						ivParams.width = (int) (minBubbleWidth + (maxBubbleWidth / 60f)
								* (item.getVoiceTime() == null || "".equals(item.getVoiceTime()) ? 0
										: Integer.parseInt(item.getVoiceTime())));
						recordImageView.setLayoutParams(ivParams);
						if (item.isPlay) {
							playImage.setVisibility(View.VISIBLE);
							substituteImage.setVisibility(View.INVISIBLE);
							playingImage = playImage;
							final AnimationDrawable animationDrawable = (AnimationDrawable) playImage
									.getBackground();
							playImage.setImageDrawable(null);
							this.handler.post(new Runnable() {
								@Override
								public void run() {
									animationDrawable.start();
								}
							});

							if (recorder.state() == 0) {
									if (item.getVoiceTime() != null
											&& !"".equals(item.getVoiceTime())) {
										VoiceDownloader.getInstance().executeDownload(this, context,
												item, recorder, animationDrawable,
												Integer.parseInt(item.getVoiceTime()));
									}
							}
						} else {
							playImage.setVisibility(View.INVISIBLE);
							substituteImage.setVisibility(View.VISIBLE);
						}
						recordImageView.setOnClickListener(new OnClickListener() {

							@Override
							public void onClick(View v) {
								playSide = "1";
								if (item.isPlay) { // 如果当前点击是正在播放的
									// 停止当期播放
									if (recorder != null) {
										recorder.stop();
									}
									resetImageView2();
									messages.get(position).isPlay = false; // 当前播放的停止
								} else {
									for (int i = 0; i < messages.size(); i++) {
										if (i == position) {
											messages.get(i).isPlay = true;
										} else {
											messages.get(i).isPlay = false;
										}
									}
									if (playingImage != null) {
										resetImageView2();
									}
									notifyDataSetChanged();
								}
							}
						});

						sendContentLayout.addView(contentView);
						params = new LayoutParams(LayoutParams.MATCH_PARENT, contentView.getMeasuredHeight());
					}
				}
			}
			// params stays null for system messages and for content types other than 1, 2 and 4,
			// leaving the recycled row's current layout params in place.
			if (params != null) {
				convertView.setLayoutParams(params);
			}
			return convertView;	
		}
		
		/**
		 * Stops the last playing icon's animation, rewinds it to frame 0 and sets a fresh
		 * anim_play_record1 background, the incoming idle animation; resetImageView2 does the same
		 * with anim_play_record2. Neither clears playingImage or any isPlay flag.
		 */
		public void resetImageView1() {
			if (playingImage != null) {
				AnimationDrawable animationDrawable = (AnimationDrawable) playingImage
						.getBackground();
				animationDrawable.stop();
				animationDrawable.selectDrawable(0);
				playingImage.setImageDrawable(null);
				playingImage.setBackgroundResource(R.drawable.anim_play_record1);
			}
		}

		public void resetImageView2() {
			if (playingImage != null) {
				AnimationDrawable animationDrawable = (AnimationDrawable) playingImage
						.getBackground();
				animationDrawable.stop();
				animationDrawable.selectDrawable(0);
				playingImage.setImageDrawable(null);
				playingImage.setBackgroundResource(R.drawable.anim_play_record2);
			}
		}

		/**
		 * Appends to the shared list and refreshes time flags but does not call
		 * notifyDataSetChanged, so the new row appears only once something else triggers a redraw.
		 */
		public void setData(Message message) {
			messages.add(message);
			updateTimeVisibility();
		}
		
		/**
		 * Stops the recorder, clears every isPlay flag, resets the last playing icon and redraws
		 * the list.
		 */
		public void stopAudio() {
			if (recorder != null) {
				recorder.stop();
			}
			for (int i = 0; i < messages.size(); i++) {
				messages.get(i).isPlay = false;
			}
			if (playingImage != null) {
				// "0" means the last tap was on an incoming bubble; any other value, including the
				// initial empty string, takes the outgoing reset.
				if ("0".equals(playSide)) {
					resetImageView1();
				} else {
					resetImageView2();
				}
			}
			notifyDataSetChanged();
		}

}
