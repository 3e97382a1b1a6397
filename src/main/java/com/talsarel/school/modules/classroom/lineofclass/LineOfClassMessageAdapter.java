/*
 * Binds a list of Message objects to chat rows, showing each as a sent or received bubble that
 * holds text, a voice clip or a picture. getView picks the side by comparing the message's user id
 * with the logged-in user's id. It hides a row's time label when that label matches the previous
 * row's apart from its last two characters, and it widens voice bubbles with clip length. Voice
 * playback is driven by the isPlay flag on each message: a tap flags one message and clears the
 * rest, then notifyDataSetChanged rebinds the rows, and the flagged row starts its animation and
 * hands off to VoiceDownloader. The playingImage field and resetImageView1/2 stop that animation
 * and the shared AudioRecorder, and setData appends a message and scrolls to the end.
 */
package com.talsarel.school.modules.classroom.lineofclass;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.talsarel.school.R;
import com.talsarel.school.SchoolApplication;
import com.talsarel.school.entitys.Message;
import com.talsarel.school.modules.base.recorder.AudioRecorder;
import com.talsarel.school.modules.base.widget.roundedimageview.RoundedImageView;
import com.talsarel.school.modules.im.ExpressionHelper;
import com.talsarel.school.modules.im.ShowBigPicActivity;
import com.talsarel.school.util.VoiceDownloader;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

public class LineOfClassMessageAdapter extends BaseAdapter {
	/**
	 * Holds the caller's list itself, so setData and the isPlay changes made in click handlers act
	 * on the same objects the caller sees.
	 */
	private List<Message> messages;
	private LineOfClassActivity activity;
	private SchoolApplication app;
	/**
	 * The play icon of the row most recently bound as playing; it is shared by every row, and the
	 * reset methods use it to stop whichever animation was last started.
	 */
	private ImageView playingImage;

	private AudioRecorder recorder;

	/**
	 * Created on the thread that builds the adapter; getView posts animation starts through it so
	 * they run on a later main-thread pass instead of inside the bind.
	 */
	private Handler handler = new Handler();

	private int maxBubbleWidth;
	private int minBubbleWidth;
	private String classBeginTime;
	private String classEndTime;

	/**
	 * Works out the voice bubble width limits once from the screen width in pixels, so getView
	 * does not have to query the display for each row.
	 */
	public LineOfClassMessageAdapter(LineOfClassActivity activity,
									 List<Message> msgList, AudioRecorder recorder,String classBeginTime,String classEndTime) {
		this.messages = msgList;
		this.activity = activity;
		this.recorder = recorder;
		this.classBeginTime=classBeginTime;
		this.classEndTime=classEndTime;
		app = (SchoolApplication) activity.getApplicationContext();

		WindowManager wm = (WindowManager) activity
				.getSystemService(Context.WINDOW_SERVICE);
		DisplayMetrics outMetrics = new DisplayMetrics();
		wm.getDefaultDisplay().getMetrics(outMetrics);
		int width = outMetrics.widthPixels;
		// On a 1080-pixel-wide screen this gives a maximum of 756 and a minimum of 162 pixels.
		maxBubbleWidth = (int) (width * 0.7f);
		minBubbleWidth = (int) (width * 0.15f);
	}
	
	/**
	 * Turns a timestamp into minutes before, during or after class. Integer division drops partial
	 * minutes, so 90 seconds before class gives "课前1分钟". A time equal to the begin or end time
	 * counts as in class; a parse failure returns the empty string.
	 */
	private String describeClassTime(String date) {
		String classTime="";
		try {
			SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");//设置日期格式

			long count=df.parse(date).getTime();
			long beginTime=df.parse(classBeginTime).getTime();//上课时间为classBeginTime
			long endTime=df.parse(classEndTime).getTime();//下课时间为classEndTime

			if (count<beginTime) {
				classTime="课前"+((beginTime-count)/(60*1000))+"分钟";
				return classTime;
			}
			else if (count>=beginTime&&count<=endTime) {
				classTime="课中"+((count-beginTime)/(60*1000))+"分钟";
				return classTime;
			}else if (count>endTime) {
				classTime="课后"+((count-endTime)/(60*1000))+"分钟";
				return classTime;
			}
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return classTime;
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
	public int getViewTypeCount() {
		return 2;
	}

	/**
	 * One inflated layout serves every row: the send and accept halves are toggled by visibility,
	 * and the content container is emptied and refilled on each bind, so a recycled view keeps no
	 * content from an earlier message.
	 */
	@Override
	public View getView(final int position,  View currentView, ViewGroup parent) {
		final Message message = messages.get(position);
		if (currentView == null) {
			currentView = LayoutInflater.from(activity).inflate(R.layout.adapter_send_accept, null);
		}
		ViewGroup sendLayout = (ViewGroup) currentView.findViewById(R.id.sendLayout);
		ViewGroup acceptLayout = (ViewGroup) currentView.findViewById(R.id.acceptLayout);
		ViewGroup sysLayout = (ViewGroup) currentView.findViewById(R.id.sysMsgLayout);

		ViewGroup sendContentLayout = (ViewGroup) currentView.findViewById(R.id.sendContentLayout);
		ViewGroup acceptContentLayout = (ViewGroup) currentView.findViewById(R.id.acceptContentLayout);

		TextView acceptName = ((TextView) currentView.findViewById(R.id.acceptName));
		TextView sendTime = ((TextView) currentView.findViewById(R.id.sendTime));
		TextView acceptTime = ((TextView) currentView.findViewById(R.id.acceptTime));
		TextView userName = ((TextView) currentView.findViewById(R.id.userName));
//		发送消息
		FrameLayout.LayoutParams layoutParams = null;
		// Messages whose user id equals the logged-in user's id are drawn on the send side; all
		// others go to the accept branch.
		if (message.getUserId().equals(app.sUser.getId())) {
			ImageView messageItemIcon = (ImageView) currentView.findViewById(R.id.message_item_iv);
			String userPicUrl = app.sUser.getPicUrl();
			// The avatar is loaded only when the URL is non-empty and not the literal text "null";
			// otherwise the icon is left as it is.
			if (userPicUrl != null && !userPicUrl.equals("")
					&& !userPicUrl.equals("null")) {
				// Level 1 gets a circular avatar with grey name text, level 2 a rounded-corner
				// avatar with green name text; any other level changes neither.
				if(app.sUser.getUserLevel()==1){
					Glide.with(activity).load(userPicUrl).
							apply(RequestOptions.circleCropTransform()).into(messageItemIcon);
					userName.setTextColor(activity.getResources().getColor(R.color.color_6d6d6d));
				}else if(app.sUser.getUserLevel()==2){
					Glide.with(activity).load(userPicUrl)
							.apply(RequestOptions.bitmapTransform(new RoundedCorners(10)))
							.into(messageItemIcon);
					userName.setTextColor(activity.getResources().getColor(R.color.green_14A160));
				}
			}
			userName.setText(message.getUserNickName());
			acceptLayout.setVisibility(View.GONE);
			sendLayout.setVisibility(View.VISIBLE);
			// 显示发送的时间
			sendTime.setText(message.getDateStr());
			// The first row always shows its time. Later rows compare date strings with their last
			// two characters cut off, so labels ending in "30:15" and "30:48" both trim to "30:"
			// and the second label is hidden. A date string shorter than two characters makes
			// substring throw.
			if (position == 0) {
				sendTime.setVisibility(View.VISIBLE);
			} else {
				int length = message.getDateStr().length();
				String mdate = message.getDateStr().substring(0, length - 2);
				String lastMdate = messages.get(position - 1).getDateStr()
						.substring(0,
								messages.get(position - 1).getDateStr().length() - 2);
				if (mdate.equals(lastMdate)) {
					sendTime.setVisibility(View.GONE);
				} else {
					sendTime.setVisibility(View.VISIBLE);
				}
			}

			// cmd 1 renders text, 2 a voice clip and 3 a picture; any other value adds no content
			// and leaves layoutParams null.
			switch (message.getCmd()) {
				case 1:
					sendContentLayout.removeAllViews();
					View conentView = LayoutInflater.from(activity).inflate(R.layout.view_message_content, null);
					TextView messageContentTv = (TextView) conentView.findViewById(R.id.message_content);
					// The raw message text goes through ExpressionHelper before display, rather
					// than being shown as sent.
					messageContentTv.setText(ExpressionHelper.getInstace().getExpressionString(activity, message.getMessage()));
					sendContentLayout.addView(conentView);
					layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, conentView.getMeasuredHeight()); // 设置组件容器布局的实际 宽高
					break;
				case 2:
					sendContentLayout.removeAllViews();
					// Only the voice case clears the container's padding.
					sendContentLayout.setPadding(0, 0, 0, 0);
					conentView = LayoutInflater.from(activity).inflate(R.layout.view_message_audio2, null);
					final ImageView voiceTipImageViewContainer = (ImageView) conentView.findViewById(R.id.record_iv);
					ImageView playImage = (ImageView) conentView.findViewById(R.id.playImage);
					ImageView substituteImage = (ImageView) conentView.findViewById(R.id.substituteImage);
					TextView voice_duration = (TextView) conentView.findViewById(R.id.voice_duration);
					voice_duration.setText(message.getVoiceTime() + "''");
					ViewGroup.LayoutParams vParams = voiceTipImageViewContainer
							.getLayoutParams();
					// The width grows linearly with clip seconds. With the 1080-pixel example, a
					// 10-second clip gives 162 + 12.6 × 10 = 288 pixels and a 60-second clip gives
					// 918. parseInt throws if the voice time is not a number.
					int width = (int) (minBubbleWidth + ((maxBubbleWidth / 60.0f) * Integer
							.parseInt(message.getVoiceTime())));
					vParams.width = width;
					voiceTipImageViewContainer.setLayoutParams(vParams);
					// Only the row whose message is flagged shows the animated play image; every
					// other row shows the static substitute.
					if (message.isPlay) {
						playImage.setVisibility(View.VISIBLE);
						substituteImage.setVisibility(View.INVISIBLE);
						playingImage = playImage;
						final AnimationDrawable drawable = (AnimationDrawable) playImage.getBackground();
						playImage.setImageDrawable(null);
						// Starting the animation through the handler defers it until after this
						// bind returns.
						handler.post(new Runnable() {
							@Override
							public void run() {
								drawable.start();
							}
						});
						// A download is requested only when the recorder reports state 0 and the
						// message has a voice time. VoiceDownloader gets this adapter, the
						// recorder, the running animation and the clip length in seconds.
						if (recorder.state() == 0
								&& message.getVoiceTime() != null
								&& !message.getVoiceTime().equals("")) {
							VoiceDownloader.getInstance().executeDownload(this,
									activity, message, recorder, drawable,
									Integer.parseInt(message.getVoiceTime()));
						}
					} else {
						playImage.setVisibility(View.INVISIBLE);
						substituteImage.setVisibility(View.VISIBLE);
					}

					voiceTipImageViewContainer
							.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									// Tapping the playing clip stops the recorder, resets the icon
									// and clears the flag without a rebind. Tapping any other clip
									// moves the flag to it and rebinds, which starts it through
									// the isPlay branch above.
									if (message.isPlay) {
										if (recorder != null)
											recorder.stop();
										resetImageView2();
										messages.get(position).isPlay = false;
									} else {
										// Clearing every other flag keeps at most one message
										// marked as playing after the tap.
										for (int i = 0; i < messages.size(); i++) {
											if (i == position) {
												messages.get(i).isPlay = true;
											} else {
												messages.get(i).isPlay = false;
											}
										}
										if (playingImage != null) {
											// Stops the old animation and the recorder before the
											// rebind starts the newly flagged clip.
											resetImageView2();
										}
										notifyDataSetChanged();
									}
								}
							});
					sendContentLayout.addView(conentView);
					layoutParams = new FrameLayout.LayoutParams(
							FrameLayout.LayoutParams.MATCH_PARENT,
							conentView.getMeasuredHeight()); // 设置组件容器布局的实际
					// 宽高
					break;
				case 3:
					sendContentLayout.removeAllViews();
					conentView = LayoutInflater.from(activity).inflate(
							R.layout.view_message_pic, null);
					RoundedImageView contentPicImageView = (RoundedImageView) conentView
							.findViewById(R.id.message_pic);
					// Opens the full-size viewer with a one-element list holding this message's
					// URL and position 0.
					contentPicImageView.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							ArrayList<String> urls = new ArrayList<String>();
							urls.add(message.getMessage());
							Intent intent = new Intent(activity,
									ShowBigPicActivity.class);
							intent.putExtra("photos", urls);
							intent.putExtra("position", 0);
							activity.startActivity(intent);
						}
					});

					Glide.with(activity).load(message.getMessage()).into(contentPicImageView);
					sendContentLayout.addView(conentView);

					// Picture rows take the image view's maximum height as their row height.
					layoutParams = new FrameLayout.LayoutParams(
							FrameLayout.LayoutParams.MATCH_PARENT,
							contentPicImageView.getMaxHeight()); // 设置组件容器布局的实际
					// 宽高
					break;
			}
		} else {
//			接收消息
			ImageView picIV = (ImageView) currentView.findViewById(R.id.message_icon);
			// Received avatars follow the same level rules as the sender branch, but they load the
			// message's own picture URL with no empty-URL check.
			if (message.getUserLevel()==1) {
				Glide.with(activity).load(message.getUserPicUrl()).apply(RequestOptions.circleCropTransform()).into(picIV);
				acceptName.setTextColor(activity.getResources().getColor(R.color.color_6d6d6d));
			}else if (message.getUserLevel()==2) {
				Glide.with(activity).load(message.getUserPicUrl()).apply(RequestOptions.bitmapTransform(new RoundedCorners(10))).into(picIV);
				acceptName.setTextColor(activity.getResources().getColor(R.color.green_14A160));
			}

			acceptTime.setText(message.getDateStr());
			if (position == 0) {
				acceptTime.setVisibility(View.VISIBLE);
			} else {
				// Same time-label rule as the sender branch: the row's label is hidden when it
				// matches the previous row's apart from the last two characters.
				int length = message.getDateStr().length();
				String mdate = message.getDateStr().substring(0, length - 2);
				String lastMdate = messages.get(position - 1).getDateStr()
						.substring(0,
								messages.get(position - 1).getDateStr().length() - 2);
				if (mdate.equals(lastMdate)) {
					acceptTime.setVisibility(View.GONE);
				} else {
					acceptTime.setVisibility(View.VISIBLE);
				}
			}
			acceptName.setText(message.getUserNickName());
			acceptLayout.setVisibility(View.VISIBLE);
			sendLayout.setVisibility(View.GONE);
			switch (message.getCmd()) {
				case 1:
					acceptContentLayout.removeAllViews();
					View conentView = LayoutInflater.from(activity).inflate(R.layout.view_message_content_left, null);
					TextView messageContentTv = (TextView) conentView.findViewById(R.id.message_content);
					messageContentTv.setText(ExpressionHelper.getInstace().getExpressionString(activity, message.getMessage()));
					acceptContentLayout.addView(conentView);
					layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, conentView.getMeasuredHeight()); // 设置组件容器布局的实际
					// 宽高
					break;
				case 2:
					acceptContentLayout.removeAllViews();
					acceptContentLayout.setPadding(0, 0, 0, 0);
					// Received clips use a separate audio layout, and the reset in this branch
					// restores the matching anim_play_record1 background.
					conentView = LayoutInflater.from(activity).inflate(R.layout.view_message_audio, null);
					final ImageView voiceTipImageViewContainer = (ImageView) conentView
							.findViewById(R.id.record_iv);
					voiceTipImageViewContainer.setVisibility(View.VISIBLE);
					ImageView playImage = (ImageView) conentView.findViewById(R.id.playImage);
					ImageView substituteImage = (ImageView) conentView.findViewById(R.id.substituteImage);
					TextView voice_duration = (TextView) conentView.findViewById(R.id.voice_duration);
					voice_duration.setText(message.getVoiceTime() + "''");
					ViewGroup.LayoutParams vParams = voiceTipImageViewContainer
							.getLayoutParams();
					int width = (int) (minBubbleWidth + ((maxBubbleWidth / 60.0f) * Integer
							.parseInt(message.getVoiceTime())));
					vParams.width = width;
					voiceTipImageViewContainer.setLayoutParams(vParams);
					if (message.isPlay) {
						playImage.setVisibility(View.VISIBLE);
						substituteImage.setVisibility(View.INVISIBLE);
						playingImage = playImage;
						final AnimationDrawable drawable = (AnimationDrawable) playImage
								.getBackground();
						playImage.setImageDrawable(null);
						handler.post(new Runnable() {
							@Override
							public void run() {
								drawable.start();
							}
						});
						if (recorder.state() == 0
								&& message.getVoiceTime() != null
								&& !message.getVoiceTime().equals("")) {
							VoiceDownloader.getInstance().executeDownload(this,
									activity, message, recorder, drawable,
									Integer.parseInt(message.getVoiceTime()));
						}
					} else {
						playImage.setVisibility(View.INVISIBLE);
						substituteImage.setVisibility(View.VISIBLE);
					}

					voiceTipImageViewContainer
							.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									if (message.isPlay) {
										if (recorder != null)
											recorder.stop();
										// resetImageView1 is used here because received rows use
										// the record1 animation, while sent rows call
										// resetImageView2.
										resetImageView1();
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
											resetImageView1();
										}
										notifyDataSetChanged();
									}
								}
							});
					acceptContentLayout.addView(conentView);
					layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, conentView.getMeasuredHeight()); // 设置组件容器布局的实际
					// 宽高
					break;
				case 3:
					acceptContentLayout.removeAllViews();
					conentView = LayoutInflater.from(activity).inflate(R.layout.view_message_pic, null);
					RoundedImageView contentPicImageView = (RoundedImageView) conentView
							.findViewById(R.id.message_pic);
					contentPicImageView
							.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									ArrayList<String> urls = new ArrayList<String>();
									urls.add(message.getMessage());
									Intent intent = new Intent(activity,
											ShowBigPicActivity.class);
									intent.putExtra("photos", urls);
									intent.putExtra("position", 0);
									activity.startActivity(intent);
								}
							});
					Glide.with(activity).load(message.getMessage()).into(contentPicImageView);
					acceptContentLayout.addView(conentView);
					layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, contentPicImageView.getMaxHeight()); // 设置组件容器布局的实际
					// 宽高
					break;
			}
		}
		// Row layout params are replaced only when one of the three content cases ran.
		if (layoutParams != null) {
			currentView.setLayoutParams(layoutParams);
		}
		return currentView;
	}

	/**
	 * Stops the animation on playingImage, rewinds it to its first frame, restores the
	 * anim_play_record1 background and stops the recorder; it does nothing while no row has been
	 * bound as playing.
	 */
	public void resetImageView1() {
		if (playingImage != null) {
			AnimationDrawable drawable = (AnimationDrawable) playingImage
					.getBackground();
			drawable.stop();
			drawable.selectDrawable(0);
			playingImage.setImageDrawable(null);
			playingImage
					.setBackgroundResource(R.drawable.anim_play_record1);
			if(recorder!=null)
				recorder.stop();
		}
	}

	/**
	 * Same steps as resetImageView1, but it restores the anim_play_record2 background used by sent
	 * voice rows.
	 */
	public void resetImageView2() {
		if (playingImage != null) {
			AnimationDrawable drawable = (AnimationDrawable) playingImage
					.getBackground();
			drawable.stop();
			drawable.selectDrawable(0);
			playingImage.setImageDrawable(null);
			playingImage
					.setBackgroundResource(R.drawable.anim_play_record2);
			if(recorder!=null)
				recorder.stop();
		}
	}

	/**
	 * Adds to the shared list and rebinds before scrolling, so the new last row exists when the
	 * list is asked for its count.
	 */
	public void setData(Message message) {
		messages.add(message);
		notifyDataSetChanged();
		// Selecting index count − 1 of the refreshable list brings the newest message into view.
		activity.mListView.getRefreshableView().setSelection(activity.mListView.getRefreshableView().getCount() - 1);// 滚到底部
	}
}
