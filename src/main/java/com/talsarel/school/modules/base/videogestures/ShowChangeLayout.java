/*
 * A gesture overlay that shows an icon, a progress bar and a text, then hides itself after a
 * delay. It inflates its layout into itself and starts hidden. Callers set the icon, progress and
 * text, then call show. Each call to show restarts the hide timer, so during a continuous gesture
 * it stays visible until duration ms after the last call.
 */
package com.talsarel.school.modules.base.videogestures;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talsarel.school.R;

public class ShowChangeLayout extends RelativeLayout {

    private ImageView centerIcon;
    private ProgressBar progressBar;
    private TextView brightnessText;
    private HideTask hideTask;
    /**
     * Delay in milliseconds before hiding. A change made by setDuration takes effect on the next
     * show.
     */
    private int duration = 1000;
    private static final String TAG = "gesturetest";


    public ShowChangeLayout(Context context) {
        super(context);
        initView(context);
    }

    public ShowChangeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    private void initView(Context context) {
        LayoutInflater.from(context).inflate(R.layout.show_change_layout, this);
        centerIcon = (ImageView) findViewById(R.id.iv_center);
        progressBar = (ProgressBar) findViewById(R.id.pb);
        brightnessText = (TextView) findViewById(R.id.tv_brightness);
        hideTask = new HideTask();
        setVisibility(View.GONE);
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public void setImageResource(int res) {
        centerIcon.setImageResource(res);
    }

    public void setProgress(int progress) {
        progressBar.setProgress(progress);
    }

    public void setText(String text) {
        brightnessText.setText(text);
    }

    public void show() {
        setVisibility(View.VISIBLE);
        // Removes any pending hide first so only one is ever queued. Without this, an earlier hide
        // would close the overlay in the middle of a gesture.
        removeCallbacks(hideTask);
        postDelayed(hideTask, duration);
    }

    /**
     * A single instance is reused so that removeCallbacks can find and cancel the hide already
     * posted.
     */
    private class HideTask implements Runnable {

        @Override
        public void run() {
            setVisibility(View.GONE);

        }
    }
}
