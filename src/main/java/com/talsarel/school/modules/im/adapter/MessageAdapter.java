/*
 * Binds chat messages to rows that show either a left incoming bubble or a right outgoing bubble,
 * picked by comparing each message's user id with the logged-in user's. Each bind rebuilds the
 * bubble content from a text, voice or picture layout chosen by cmd. It labels the row with a time
 * relative to the class start and end, unless the previous message has the same date string up to
 * its last two characters. Voice playback follows each Message's isPlay flag: a click leaves it
 * set on one message and rebinds, and the rebind starts that row's animation and hands the clip to
 * VoiceDownloader.
 */
package com.talsarel.school.modules.im.adapter;

import android.annotation.SuppressLint;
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
import com.talsarel.school.modules.base.view.pullview.PullToRefreshListView;
import com.talsarel.school.modules.im.ExpressionHelper;
import com.talsarel.school.modules.im.ShowBigPicActivity;
import com.talsarel.school.util.VoiceDownloader;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class MessageAdapter extends BaseAdapter {

    private Context context;
    /**
     * Used only by setData to scroll the inner list to its last row.
     */
    private PullToRefreshListView listView;
    /**
     * Shared with the caller. setData appends to it, and the voice click handlers write isPlay on
     * its elements.
     */
    private List<Message> messages;
    /**
     * Shared recorder: getView checks its state before starting playback, and clicks and both
     * reset methods stop it.
     */
    private AudioRecorder recorder;

    private SchoolApplication app;
    /**
     * Class start and end as strings in the pattern formatTimeLabel parses; together they split
     * every message time into before, during and after.
     */
    private String classStartTime;
    private String classEndTime;

    private int maxBubbleWidth; //  最大的音频图的宽度
    private int minBubbleWidth; //　最小的音频图的宽度
    /**
     * Play icon from the row most recently bound with isPlay set. The reset methods act on this
     * one view, whatever row it now belongs to.
     */
    private ImageView playingImage;

    /**
     * Created on the constructing thread's looper; used to start a row's animation after the
     * current getView call has returned.
     */
    private Handler mainHandler = new Handler();


    public MessageAdapter(PullToRefreshListView pullToRefreshListView, Context context, List<Message> messages, AudioRecorder recorder, String courseStartDate, String courseEndDate) {
        this.listView = pullToRefreshListView;
        this.messages = messages;
        this.context = context;
        this.recorder = recorder;
        this.classStartTime = courseStartDate;
        this.classEndTime = courseEndDate;
        app = (SchoolApplication) context.getApplicationContext();
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics displayMetrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(displayMetrics);
        // Bubble bounds as fractions of the screen width. On a 1080 px screen, max is 756 and min
        // is 162, and getView adds max / 60 to min for each second of voice.
        maxBubbleWidth = (int) (displayMetrics.widthPixels * 0.7f);
        minBubbleWidth = (int) (displayMetrics.widthPixels * 0.15f);

    }

    //消息发送日期格式化方法
    @SuppressLint("SimpleDateFormat")
    private String formatTimeLabel(String dateStr) {

        // All three strings are parsed on each call. If any of them fails, the exception is
        // printed and the empty label is returned.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date currTime;
        String timeLabel = "";
        try {
            currTime = sdf.parse(dateStr);
            long currNumberTime = currTime.getTime();
            Date classStartTime = sdf.parse(this.classStartTime);
            long classStart = classStartTime.getTime();
            Date classEndTime = sdf.parse(this.classEndTime);
            long classEnd = classEndTime.getTime();
            // Example: with class 09:00 to 09:45, a message at 08:30 gets the before prefix plus
            // 30 minutes. One at 09:10 gets the during prefix plus 10 minutes, and one at 10:00
            // gets the after prefix plus 15 minutes. The bounds themselves count as during.
            if (currNumberTime < classStart) {
                timeLabel = "课前" + formatDuration(classStart - currNumberTime);
            } else if (currNumberTime >= classStart && currNumberTime <= classEnd) {
                timeLabel = "课中" + formatDuration(currNumberTime - classStart);
            } else if (currNumberTime > classEnd) {
                timeLabel = "课后" + formatDuration(currNumberTime - classEnd);
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return timeLabel;
    }

    //消息时间格式化方法
    private String formatDuration(long currClassStart) {
        String createDate = "";

        // Every non-zero unit is appended. Example: 86,700,000 ms gives day 1, hour 24 - 24 = 0
        // and minute 1445 - 1440 - 0 = 5, so only the day and minute parts appear. Anything under
        // a minute yields an empty string.
        long day = currClassStart / (24 * 60 * 60 * 1000);
        long hour = (currClassStart / (60 * 60 * 1000) - day * 24);
        long minute = ((currClassStart / (60 * 1000)) - day * 24 * 60 - hour * 60);

        if (day > 0) {
            createDate += (day) + "天";
        }
        if (hour > 0) {
            createDate += hour + "小时";
        }
        if (minute > 0) {
            createDate += (minute) + "分钟";
        }
        return createDate;
    }


    @Override
    public int getCount() {
        // No null check here: messages must be non-null from construction on.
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


    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final Message message = messages.get(position);
        if (convertView == null) {
            // One layout holds both the send and accept halves. The branch below shows one and
            // hides the other, so a recycled row can serve either direction.
            convertView = LayoutInflater.from(context).inflate(R.layout.adapter_send_accept, null);
        }

        //依据Message对象中的userId的属性来获取其是否属于自身发送的消息，从而确定layout的显示（左为接收，右为发送）
        ViewGroup sendLayout = convertView.findViewById(R.id.sendLayout);
        ViewGroup acceptLayout = convertView.findViewById(R.id.acceptLayout);
        ViewGroup sysMsgLayout = convertView.findViewById(R.id.sysMsgLayout);
        ViewGroup sendContentLayout = convertView.findViewById(R.id.sendContentLayout);
        ViewGroup acceptContentLayout = convertView.findViewById(R.id.acceptContentLayout);
        TextView userNameTextView1 = convertView.findViewById(R.id.acceptName);
        TextView userTimeTextView1 = convertView.findViewById(R.id.sendTime);
        TextView userTimeTextView2 = convertView.findViewById(R.id.acceptTime);
        TextView userNameTextView2 = convertView.findViewById(R.id.userName);

        // Stays null for any cmd other than 1, 2 or 3, and then the row keeps its current layout
        // params.
        FrameLayout.LayoutParams rowLayoutParams = null;

        // Direction test: any message whose user id differs from the logged-in user's goes left.
        // getUserId must not be null, since equals is called on it.
        if (!message.getUserId().equals(app.sUser.getId())) {      //接收的消息
            ImageView receiverImage = convertView.findViewById(R.id.message_icon);

            // Level 1 gets a circular avatar and a grey name; level 2 gets corners rounded by 10
            // px and a green name. Other levels load no avatar in this branch.
            if (message.getUserLevel() == 1) {
                Glide.with(context).load(message.getUserPicUrl()).apply(RequestOptions.circleCropTransform()).into(receiverImage);
                userNameTextView1.setTextColor(context.getResources().getColor(R.color.color_6d6d6d));
            } else if (message.getUserLevel() == 2) {
                Glide.with(context).load(message.getUserPicUrl()).apply(RequestOptions.bitmapTransform(new RoundedCorners(10))).into(receiverImage);
                userNameTextView1.setTextColor(context.getResources().getColor(R.color.green_14A160));
            }


            //对消息时间的处理
            if (position == 0) {
                userTimeTextView2.setVisibility(View.VISIBLE);
                userTimeTextView2.setText(formatTimeLabel(message.getDateStr()));
            } else {
                // Dropping the last two characters of each date string cuts the seconds, so
                // messages in the same minute share one label. Example: ...12:05:30 and
                // ...12:05:58 both become ...12:05: and the second label is hidden. The first row
                // always shows its label.
                String currSendTime = message.getDateStr().substring(0, message.getDateStr().length() - 2);
                String lastSendTime = messages.get(position - 1).getDateStr().substring(0, messages.get(position - 1).getDateStr().length() - 2);

                if (currSendTime.equals(lastSendTime)) {
                    userTimeTextView2.setVisibility(View.GONE);
                } else {
                    userTimeTextView2.setVisibility(View.VISIBLE);
                    userTimeTextView2.setText(formatTimeLabel(message.getDateStr()));
                }
            }

            userNameTextView1.setText(message.getUserNickName());
            acceptLayout.setVisibility(View.VISIBLE);
            sendLayout.setVisibility(View.GONE);

            switch (message.getCmd()) {
                case 1:  //类型为文本
                    // The content area is emptied and refilled on every bind because the row may
                    // have held a different message type.
                    acceptContentLayout.removeAllViews();
                    View itemContentView = LayoutInflater.from(context).inflate(R.layout.view_message_content_left, null);
                    TextView textView = itemContentView.findViewById(R.id.message_content);
                    textView.setText(ExpressionHelper.getInstace().getExpressionString(context, message.getMessage()));
                    acceptContentLayout.addView(itemContentView);
                    rowLayoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, itemContentView.getMeasuredHeight());
                    break;
                case 2:  //类型为音频
                    acceptContentLayout.removeAllViews();
                    acceptContentLayout.setPadding(0, 0, 0, 0);
                    View voiceLinearLayout = LayoutInflater.from(context).inflate(R.layout.view_message_audio, null);
                    final ImageView recordImage = voiceLinearLayout.findViewById(R.id.record_iv);
                    recordImage.setVisibility(View.VISIBLE);
                    final ImageView playImage = voiceLinearLayout.findViewById(R.id.playImage);
                    final ImageView substituteImage = voiceLinearLayout.findViewById(R.id.substituteImage);
                    TextView voiceDurationTV = voiceLinearLayout.findViewById(R.id.voice_duration);
                    // Duration text is the raw voiceTime followed by two apostrophes.
                    voiceDurationTV.setText(message.getVoiceTime() + "''");

                    ViewGroup.LayoutParams layoutParams = recordImage.getLayoutParams();
                    // A null or empty voiceTime gives the minimum width; otherwise the value must
                    // parse as an int. Example: 30 on a 1080 px screen gives 162 + 12.6 * 30 = 540
                    // px.
                    layoutParams.width = (int) (minBubbleWidth + maxBubbleWidth / 60.0f * ((message.getVoiceTime() == null || message.getVoiceTime().equals("")) ? 0 : Integer.parseInt(message.getVoiceTime())));
                    recordImage.setLayoutParams(layoutParams);

                    // Only the row whose message has isPlay shows the animated icon. That icon
                    // becomes playingImage, so a later click can reset it.
                    if (message.isPlay) {
                        playImage.setVisibility(View.VISIBLE);
                        substituteImage.setVisibility(View.INVISIBLE);
                        playingImage = playImage;
                        // The background must be an AnimationDrawable for this cast. The image
                        // layer is cleared so the animated background shows through.
                        final AnimationDrawable animationDrawable = (AnimationDrawable) playImage.getBackground();
                        playImage.setImageDrawable(null);
                        mainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                animationDrawable.start();
                            }
                        });
                        //找到音频文件，判断是否重音频到本地和播放音频
                        if (recorder.state() == 0
                                && !(message.getVoiceTime() == null || message.getVoiceTime().equals(""))) {
                            VoiceDownloader.getInstance().executeDownload(this, context, message, recorder, animationDrawable, Integer.parseInt(message.getVoiceTime()));
                        }
                    } else {
                        playImage.setVisibility(View.INVISIBLE);
                        substituteImage.setVisibility(View.VISIBLE);
                    }
                    recordImage.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Clicking the playing row stops the recorder, resets the icon and
                            // clears its flag without a rebind.
                            if (message.isPlay) {
                                if (recorder != null) {
                                    recorder.stop();
                                }
                                resetImageView1();
                                messages.get(position).isPlay = false;
                            } else {
                                // Clicking any other row makes it the only message with isPlay,
                                // resets the previously playing icon, then rebinds. The rebind of
                                // that row starts its animation and playback.
                                for (int i = 0; i < messages.size(); i++) {
                                    if (i == position) {
                                        messages.get(i).isPlay = true;
                                    } else {
                                        messages.get(i).isPlay = false;
                                    }
                                }
                                // playingImage still points at the previous row's icon here, so it
                                // is reset before the rebind assigns the new one.
                                if (playingImage != null) {
                                    resetImageView1();
                                }
                                notifyDataSetChanged();
                            }

                        }
                    });
                    acceptContentLayout.addView(voiceLinearLayout);
                    rowLayoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, voiceLinearLayout.getMeasuredHeight());
                    break;
                case 3: //类型为图片
                    acceptContentLayout.removeAllViews();
                    View picContentView = LayoutInflater.from(context).inflate(R.layout.view_message_pic, null);
                    final RoundedImageView message_pic = picContentView.findViewById(R.id.message_pic);
                    // The message text is used as the picture URL. Glide loads it, and it is
                    // passed as the single entry of the list opened at index 0.
                    message_pic.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            ArrayList<String> photosList = new ArrayList<>();
                            photosList.add(message.getMessage());
                            Intent intent = new Intent(context, ShowBigPicActivity.class);
                            intent.putExtra("photos", photosList);
                            intent.putExtra("position", 0);   //点击图片所在的position
                            context.startActivity(intent);
                        }
                    });
                    Glide.with(context).load(message.getMessage()).into(message_pic);
                    acceptContentLayout.addView(picContentView);
                    // Row height comes from the picture view's maximum height.
                    rowLayoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, message_pic.getMaxHeight());
                    break;
            }
        } else {
            ImageView chatItemImageView = convertView.findViewById(R.id.message_item_iv);
            // Own rows take the avatar from the logged-in user. It is skipped when the URL is
            // null, empty or the literal text null. The name still comes from the message.
            String imageUrl = app.sUser.getPicUrl();

            if (imageUrl != null && !imageUrl.equals("") && !imageUrl.equals("null")) {
                if (app.sUser.getUserLevel() == 1) {
                    Glide.with(context).load(imageUrl).apply(RequestOptions.circleCropTransform()).into(chatItemImageView);
                    userNameTextView2.setTextColor(context.getResources().getColor(R.color.color_6d6d6d));
                } else if (app.sUser.getUserLevel() == 2) {
                    Glide.with(context).load(imageUrl).apply(RequestOptions.bitmapTransform(new RoundedCorners(10))).into(chatItemImageView);
                    userNameTextView2.setTextColor(context.getResources().getColor(R.color.green_14A160));
                }
            }
            userNameTextView2.setText(message.getUserNickName());
            acceptLayout.setVisibility(View.GONE);
            sendLayout.setVisibility(View.VISIBLE);

            //对发送消息的时间的处理
            if (position == 0) {
                // Same minute-based label rule as incoming rows, on the send-side time view.
                userTimeTextView1.setVisibility(View.VISIBLE);
                userTimeTextView1.setText(formatTimeLabel(message.getDateStr()));
            } else {
                String currSendTime = message.getDateStr().substring(0, message.getDateStr().length() - 2);
                String lastSendTime = messages.get(position - 1).getDateStr().substring(0, messages.get(position - 1).getDateStr().length() - 2);

                if (currSendTime.equals(lastSendTime)) {
                    userTimeTextView1.setVisibility(View.GONE);
                } else {
                    userTimeTextView1.setVisibility(View.VISIBLE);
                    userTimeTextView1.setText(formatTimeLabel(message.getDateStr()));
                }
            }

            switch (message.getCmd()) {
                case 1:  //类型为文本
                    sendContentLayout.removeAllViews();
                    View itemContentView = LayoutInflater.from(context).inflate(R.layout.view_message_content, null);
                    TextView textView = itemContentView.findViewById(R.id.message_content);
                    textView.setText(ExpressionHelper.getInstace().getExpressionString(context, message.getMessage()));
                    sendContentLayout.addView(itemContentView);
                    rowLayoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, itemContentView.getMeasuredHeight());
                    break;
                case 2:  //类型为音频
                    sendContentLayout.removeAllViews();
                    sendContentLayout.setPadding(0, 0, 0, 0);
                    // Right-side voice bubble: same sizing, play state and click rules as the
                    // incoming one, but with its own layout and resetImageView2.
                    View voiceLinearLayout = LayoutInflater.from(context).inflate(R.layout.view_message_audio2, null);
                    final ImageView recordImage = voiceLinearLayout.findViewById(R.id.record_iv);
                    final ImageView playImage = voiceLinearLayout.findViewById(R.id.playImage);
                    final ImageView substituteImage = voiceLinearLayout.findViewById(R.id.substituteImage);
                    TextView voiceDurationTV = voiceLinearLayout.findViewById(R.id.voice_duration);
                    voiceDurationTV.setText(message.getVoiceTime() + "''");

                    ViewGroup.LayoutParams layoutParams = recordImage.getLayoutParams();
                    layoutParams.width = (int) (minBubbleWidth + maxBubbleWidth / 60.0f * ((message.getVoiceTime() == null || message.getVoiceTime().equals("")) ? 0 : Integer.parseInt(message.getVoiceTime())));
                    recordImage.setLayoutParams(layoutParams);

                    if (message.isPlay) {
                        playImage.setVisibility(View.VISIBLE);
                        playingImage = playImage;
                        substituteImage.setVisibility(View.INVISIBLE);
                        final AnimationDrawable animationDrawable = (AnimationDrawable) playImage.getBackground();
                        playImage.setImageDrawable(null);

                        mainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                animationDrawable.start();
                            }
                        });
                        //找到音频文件，判断是否重音频到本地和播放音频
                        if (recorder.state() == 0
                                && !(message.getVoiceTime() == null || message.getVoiceTime().equals(""))) {
                            // The sent clip goes through the same recorder state check and
                            // download call as an incoming one.
                            VoiceDownloader.getInstance().executeDownload(this, context,
                                    message, recorder, animationDrawable, Integer.parseInt(message.getVoiceTime()));
                        }
                    } else {
                        playImage.setVisibility(View.INVISIBLE);
                        substituteImage.setVisibility(View.VISIBLE);
                    }
                    recordImage.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (message.isPlay) {
                                if (recorder != null) {
                                    recorder.stop();
                                }
                                resetImageView2();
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
                                    resetImageView2();
                                }
                                notifyDataSetChanged();
                            }

                        }
                    });
                    sendContentLayout.addView(voiceLinearLayout);
                    rowLayoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, voiceLinearLayout.getMeasuredHeight());
                    break;
                case 3: //类型为图片
                    sendContentLayout.removeAllViews();
                    View picContentView = LayoutInflater.from(context).inflate(R.layout.view_message_pic, null);
                    final RoundedImageView message_pic = picContentView.findViewById(R.id.message_pic);
                    message_pic.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            ArrayList<String> photosList = new ArrayList<>();
                            photosList.add(message.getMessage());
                            Intent intent = new Intent(context, ShowBigPicActivity.class);
                            intent.putExtra("photos", photosList);
                            intent.putExtra("position", 0);   //点击图片所在的position
                            context.startActivity(intent);
                        }
                    });
                    Glide.with(context).load(message.getMessage()).into(message_pic);
                    sendContentLayout.addView(picContentView);
                    rowLayoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, message_pic.getMaxHeight());
                    break;
            }
        }
        // A text, voice or picture row gets a match-parent width, with the height taken from the
        // content view built above; other types keep the row's params.
        if (rowLayoutParams != null) {
            convertView.setLayoutParams(rowLayoutParams);
        }
        return convertView;
    }

    //重置音频播放图片的方法-左
    public void resetImageView1() {
        // Stops the stored icon's animation, rewinds it to frame 0 and installs the left-side
        // animation resource as a fresh background, then stops the recorder. With no stored icon
        // it does nothing, and the recorder is not stopped.
        if (playingImage != null) {
            AnimationDrawable animation = (AnimationDrawable) playingImage.getBackground();
            animation.stop();
            animation.selectDrawable(0);
            playingImage.setImageDrawable(null);
            playingImage.setBackgroundResource(R.drawable.anim_play_record1);
            if (recorder != null) {
                recorder.stop();
            }
        }
    }

    //重置音频播放图片的方法-右
    public void resetImageView2() {
        // Same as resetImageView1, except that the restored background is the right-side animation
        // resource.
        if (playingImage != null) {
            AnimationDrawable animation = (AnimationDrawable) playingImage.getBackground();
            animation.stop();
            animation.selectDrawable(0);
            playingImage.setImageDrawable(null);
            playingImage.setBackgroundResource(R.drawable.anim_play_record2);
            if (recorder != null) {
                recorder.stop();
            }
        }
    }

    public void setData(Message message) {
        // Appends to the list shared with the caller, rebinds, and jumps to the last item of the
        // inner list view.
        messages.add(message);
        notifyDataSetChanged();
        listView.getRefreshableView().setSelection(listView.getRefreshableView().getCount() - 1);
    }

}
