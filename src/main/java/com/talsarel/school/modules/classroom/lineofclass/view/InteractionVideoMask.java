/*
 * Draws status over a video surface: a frame message, a user name and a microphone icon, all from
 * one inflated layout. Callers change only these three child views through its methods. The
 * connection, video and mic state methods each just set text, visibility or a background drawable.
 */
package com.talsarel.school.modules.classroom.lineofclass.view;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;

import com.talsarel.school.R;

/**
 *  视频画面蒙层
 *   主要包括： 连接互动课堂 前的提示信息
 *             音频区域 样式隐藏
 *             用户名 姓名
 *             音频开启 麦克风图片
 */
public class InteractionVideoMask  extends FrameLayout {

    private ImageView  micIcon;
    private TextView frameText;
    private TextView nameText;


    public InteractionVideoMask(@NonNull Context context) {
        super(context);
        initView();
    }

    public InteractionVideoMask(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public InteractionVideoMask(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public InteractionVideoMask(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView();
    }


    private void initView(){
        // Inflating with a null parent ignores the layout root's layout_ attributes, and addView
        // below then gives it FrameLayout's default parameters.
        View view = LayoutInflater.from(getContext()).inflate(R.layout.layout_interaction_video_mask, null);
        frameText = view.findViewById(R.id.tv_frame);
        nameText = view.findViewById(R.id.tv_name);
        micIcon = view.findViewById(R.id.iv_mic_state);

        addView(view);
    }


    /**
     * Hides the frame message entirely. connecting, end, error, interruptByNet and reconnect all
     * do the same thing as each other: they show that message with the given text.
     */
    public void connected() {
        frameText.setVisibility(GONE);
    }

    public void connecting(String text) {
        frameText.setVisibility(VISIBLE);
        frameText.setText(text);
    }

    public void end(String text) {
        frameText.setVisibility(VISIBLE);
        frameText.setText(text);
    }

    public void error(String text) {
        frameText.setVisibility(VISIBLE);
        frameText.setText(text);
    }

    public String getUserName() {
        return nameText.getText().toString();
    }

    public void interruptByNet(String text) {
        frameText.setVisibility(VISIBLE);
        frameText.setText(text);
    }

    public void reconnect(String text) {
        frameText.setVisibility(VISIBLE);
        frameText.setText(text);
    }

    public void setAudioVisibility() {
        // Only hides the icon; no method here shows it again, and setMicrophoneState changes the
        // drawable without touching visibility.
        micIcon.setVisibility(GONE);
    }

    public void setMicrophoneState(boolean enabled){
        if (enabled){
            // Sets the background, not the image source, so the drawable is stretched to the
            // icon's bounds.
            micIcon.setBackgroundResource(R.drawable.video_stats_mic_open);
        }else {
            micIcon.setBackgroundResource(R.drawable.video_stats_mic_close);
        }
    }

    public void setVideoState(boolean opened,String text){
        // An opened video hides the message and keeps its old text; a closed one shows the given
        // text in place of the video.
        if (opened){
            frameText.setVisibility(GONE);
        }else {
            frameText.setVisibility(VISIBLE);
            frameText.setText(text);
        }
    }

    public void showUserName(String name) {
        nameText.setVisibility(VISIBLE);
        nameText.setText(name);
    }
}
