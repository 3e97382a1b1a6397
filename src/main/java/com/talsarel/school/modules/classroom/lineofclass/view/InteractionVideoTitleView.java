/*
 * Header bar for a video room that inflates its layout into itself. It has setters for the title,
 * the sign state and a combined member-count and elapsed-time line, plus click listeners for the
 * leave, earphone and camera-switch controls. The member count is stored as text and shown only
 * when the elapsed time is next set.
 */
package com.talsarel.school.modules.classroom.lineofclass.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.DrawableRes;
import androidx.annotation.Nullable;

import com.talsarel.school.R;

/**
 * 视频房间头部显示区域
 */
public class InteractionVideoTitleView extends LinearLayout {


    private TextView titleText;
    private TextView leaveText;
    private ImageView earphoneIcon;
    private ImageView cameraSwitchIcon;
    private Context context;
    private TextView peopleNumText;
    private TextView signStateText;
    private String memberText = "学生：0名";

    public InteractionVideoTitleView(Context context) {
        super(context);
        initView(context);
    }

    public InteractionVideoTitleView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public InteractionVideoTitleView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        this.context = context;
        // With attachToRoot true, this view becomes the layout's parent, so the returned view is
        // this and the lookups below search its children.
        View view = LayoutInflater.from(context).inflate(R.layout.layout_interaction_video_title,this, true);
        earphoneIcon = view.findViewById(R.id.iv_earphone);
        cameraSwitchIcon = view.findViewById(R.id.iv_camera_switch);
        titleText = view.findViewById(R.id.tv_title);
        leaveText = view.findViewById(R.id.tv_break);
        peopleNumText = view.findViewById(R.id.tv_people_num);
        signStateText = view.findViewById(R.id.tv_sign_state);
    }

    public void setEarPhoneImage(@DrawableRes int resource){
        earphoneIcon.setImageResource(resource);
    }

    public void setMember(int count){
        // Only updates the stored text; nothing is shown until setTimeElapse, which reads it.
        memberText = "学生：" + String.valueOf(count) + "名";
    }

    public void setOnCameraSwitchListener(OnClickListener onClickListener){
        cameraSwitchIcon.setOnClickListener(onClickListener);
    }

    public void setOnEarPhoneListener(OnClickListener onClickListener){
        earphoneIcon.setOnClickListener(onClickListener);
    }

    public void setOnLeaveListener(OnClickListener onClickListener){
        leaveText.setOnClickListener(onClickListener);
    }

    public void setSign_State(String sign_State){
        signStateText.setText(sign_State);
    }
    
    public void setTimeElapse(String timeText){
        // Combines count and time on one text view. After setMember(5) and setTimeElapse("10:00")
        // it shows the count of 5, a bar padded by two spaces on each side, then 10:00; before any
        // setMember the count shows 0.
        peopleNumText.setText(memberText + "  |  " + timeText);
    }

    public void setTitle(String title){
        titleText.setText(title);
    }

}
