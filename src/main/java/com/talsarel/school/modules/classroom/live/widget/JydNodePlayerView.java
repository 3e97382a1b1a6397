/*
 * Hosts a NodePlayerView for live playback under a translucent full-size TextView that shows
 * playback status. initNodePlayer builds a fresh NodePlayer on each call and registers a delegate.
 * The delegate turns each player event code into a Handler message, and the Handler callback maps
 * codes 1000–1005 to overlay texts or hides the overlay. The player view and the overlay are added
 * only in a runnable posted from the constructor, so hintView is assigned once that runnable has
 * run. The public control methods do nothing until initNodePlayer has created a player.
 */
package com.talsarel.school.modules.classroom.live.widget;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.nodemedia.NodePlayer;
import cn.nodemedia.NodePlayerDelegate;
import cn.nodemedia.NodePlayerView;

import com.talsarel.school.R;
import com.talsarel.school.entitys.ResearchDetails;
import com.talsarel.school.util.ToastUtils;
import com.talsarel.school.modules.classroom.live.util.Logger;

public class JydNodePlayerView extends RelativeLayout {
    private NodePlayerView playerView;
    private NodePlayer player;
    private TextView hintView;

    // NodePlayer event codes are forwarded here as message ids
    private Handler.Callback messageCallback = new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            // Codes other than 1000–1005 match no case and leave the overlay as it is.
            switch (msg.what) {
                case 1000:
                    showConnecting();
                    break;
                case 1001:
                    hideHint();
                    break;
                case 1002:
                    showPlayFailed();
                    break;
                case 1003:
                    showInterrupted();
                    break;
                case 1004:
                    showEnded();
                    break;
                case 1005:
                    showPoorNetwork();
                    break;
            }
            // Returning false lets Handler fall back to its own handleMessage, which does nothing
            // here.
            return false;
        }
    };
    /**
     * With no Looper given, the Handler binds to the thread that creates the view, so overlay
     * updates run on that thread whatever thread the player reports from.
     */
    private Handler handler = new Handler(messageCallback);

    private NodePlayerDelegate eventListener = new NodePlayerDelegate() {
        @Override
        public void onEventCallback(NodePlayer player, int what, String msg) {
            Logger.e("onEventCallback:" + what + " msg:" + msg);
            // Only the numeric code is forwarded; the event text is used only in the log line.
            handler.sendEmptyMessage(what);
        }
    };

    public JydNodePlayerView(Context context) {
        super(context);
        initPlayerView();

    }

    public JydNodePlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPlayerView();
    }

    public JydNodePlayerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPlayerView();
    }

    /**
     * The overlay fills the whole layout and is added after the player view, so it is drawn on top
     * of it. It shows the initial text until the first event arrives.
     */
    private void initHintView() {
        hintView = new TextView(getContext());
        hintView.setId(View.generateViewId());
        LayoutParams layoutParams = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        hintView.setLayoutParams(layoutParams);
        hintView.setGravity(Gravity.CENTER);
        hintView.setBackgroundResource(R.color.aplha_back_50);
        hintView.setTextColor(Color.WHITE);
        hintView.setText("暂无直播");
        addView(hintView);
    }

    private void initPlayerView() {

        playerView = new NodePlayerView(getContext());
        playerView.setSoundEffectsEnabled(false);
        // The sizing is posted so that getWidth() returns the width from layout rather than 0.
        post(new Runnable() {
            @Override
            public void run() {
                // The height is fixed at three quarters of the width, a 4:3 box; a width of 1080
                // px gives a height of 810 px.
                int h = (int) (getWidth() * 0.75f);
                // These are LinearLayout params, so they fit a LinearLayout parent.
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, h);
                JydNodePlayerView.this.setLayoutParams(layoutParams);

//                这里代码放置顺序要注意，坐标前置，提示后置，否则成不了浮层
                addView(playerView);
                initHintView();
            }
        });
    }

    private void hideHint() {
        hintView.setVisibility(GONE);
    }

    private void showConnecting() {
        hintView.setVisibility(VISIBLE);
        hintView.setText("连接中...");
    }

    private void showEnded() {
        hintView.setVisibility(VISIBLE);
        hintView.setText("直播结束");
    }

    private void showPlayFailed() {
        hintView.setVisibility(VISIBLE);
        hintView.setText("播放失败");
    }

    private void showPoorNetwork() {
        hintView.setVisibility(VISIBLE);
        hintView.setText("网络质量不佳");
    }

    private void showInterrupted() {
        hintView.setVisibility(VISIBLE);
        // A network status of -1 selects the no-network text; any other status selects the
        // reconnecting text.
        if (ToastUtils.netWorkStatus(getContext()) == -1) {
            hintView.setText("网络连接不可用");
        } else {
            hintView.setText("直播中断，正在连接");
        }

    }

    /**
     * Any previous player is stopped and released before it is replaced, so repeated calls leave
     * one live player. researchDetails must be non-null because its fields are read below.
     */
    public void initNodePlayer(ResearchDetails researchDetails, String url) {

        playerView.setUIViewContentMode(NodePlayerView.UIViewContentMode.ScaleAspectFit);
        if (player != null) {
            player.stop();
            player.release();
        }
        player = new NodePlayer(getContext());
        player.setNodePlayerDelegate(eventListener);
        player.setPlayerView(playerView);
        player.setInputUrl(url);
        player.setBufferTime(300);
        player.setMaxBufferTime(1000);
        player.setAudioEnable(true);
        player.setHWEnable(true);

        // The connection arguments are one string of space-separated entries opened by O:1 and
        // closed by O:0. Field values are inserted as they are. realUserLevel is fixed at 1, and
        // enterTime is the current time in milliseconds.
        player.setConnArgs("O:1" +
                " NN:userLevel:"+researchDetails.userLevel+
                " NN:realUserLevel:"+1+
                " NS:userType:mainProUser"+
                " NS:userID:"+researchDetails.userID+
                " NS:meetingID:"+researchDetails.meetingID+
                " NS:userName:"+researchDetails.userName+
                " NS:meetingName:"+researchDetails.meetingName+
                " NS:enterMode:mobile"+
                " NB:hasCam:1"+
                " NB:hasMic:1"+
                " NB:volIsOn:1"+
                " NB:micIsOn:1"+
                " NN:camHeight:640"+
                " NN:camWidth:480"+
                " NB:camIsOn:1"+
                " NB:hasPub:1"+
                " NS:enterTime:"+System.currentTimeMillis()+
                " NB:hasDenyed:0"+
                " NN:userUnit:0"+
                " NN:is_control:0"+
                " NB:isRecording:0"+
                " NB:autoSpeak:1"+
                " NN:fontSize:12"+
                " NB:hasAsked:0"+
                " O:0");

        player.start();
        // Video is switched on after start() has been called on the new player.
        player.setVideoEnable(true);
    }

    public boolean isPlaying() {
        if (player != null) {
            return player.isPlaying();
        }
        // Returns false before initNodePlayer has run.
        return false;
    }

    public void pause() {
        if (player != null) {
            player.pause();
        }
    }

    /**
     * The field is not cleared after release, so initNodePlayer is the way to obtain a fresh
     * player.
     */
    public void release() {
        if (player != null) {
            player.release();
        }
    }

    public void start() {
        if (player != null) {
            player.start();
        }
    }

    public void stop() {

        if (player != null) {
            player.stop();
        }
    }
}
