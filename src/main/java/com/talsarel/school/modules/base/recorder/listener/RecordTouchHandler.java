/*
 * Runs hold-to-talk voice recording on a target view. A long press vibrates, marks the press and
 * dispatches a synthetic move event, and the move handling then opens the dialog and starts
 * recording. Dragging upward past a threshold cancels and deletes. A release within 2000 ms of the
 * long press shows a "too short" tip, and a later release finishes and notifies the listener. A
 * counting thread shows a countdown after 50 seconds and stops the recorder at 60. The
 * constructors register only the long-click listener, so the caller must also set this object as
 * the view's touch listener.
 */
package com.talsarel.school.modules.base.recorder.listener;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.os.Vibrator;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.talsarel.school.R;
import com.talsarel.school.util.ToastUtils;
import com.talsarel.school.modules.base.dialog.FloatingDialogOverlay;
import com.talsarel.school.modules.base.recorder.AudioRecorder;
import com.talsarel.school.modules.base.recorder.VUMeter;

import java.util.Timer;
import java.util.TimerTask;

public class RecordTouchHandler implements View.OnLongClickListener, View.OnTouchListener {
    private Context context;
    /**
     * pressTime is set on long press and releaseTime on ACTION_UP. Their difference decides
     * whether the recording is too short.
     */
    private long pressTime = 0, releaseTime = 0;
    private TextView timeText;
    private TextView tipsText;
    private ImageView tipImage;
    private View targetView;
    private AudioRecorder recorder;
    private VUMeter volumeMeter;
    /**
     * Cleared by an upward drag, a too-short release or ACTION_CANCEL so that resetRecording skips
     * stopRecording. resetRecording sets it back to true afterwards.
     */
    private boolean shouldSend = true;
    private boolean isRecording = true;
    /**
     * Incremented about once per second by the counting thread and zeroed by resetRecording.
     */
    private int elapsedSeconds = 0;
    private FloatingDialogOverlay dialog;
    private RecordListener recordListener;
    private PreRecordListener preListener;
    /**
     * Raw screen coordinates from ACTION_DOWN. They are the reference for detecting an upward drag
     * and the position of the synthetic move event.
     */
    private int downX;
    private int downY;
    /**
     * Each counting thread keeps running and counting only while it is still the thread stored
     * here.
     */
    private volatile Thread countThread;

    public RecordTouchHandler(Context context, FloatingDialogOverlay dialog,
                              View contentView, View targetView, AudioRecorder recorder,
                              RecordListener recordListener, PreRecordListener preListener) {
        this.dialog = dialog;
        this.context = context;
        this.targetView = targetView;
        this.recorder = recorder;
        this.recordListener = recordListener;
        this.preListener = preListener;
        this.targetView.setOnLongClickListener(this);

        timeText = (TextView) contentView.findViewById(R.id.timeTextView);
        tipsText = (TextView) contentView.findViewById(R.id.tipsTextView);
        tipImage = (ImageView) contentView.findViewById(R.id.tipImageView);
        volumeMeter = (VUMeter) contentView.findViewById(R.id.uvMeter);
    }

    /**
     * Leaves preListener null, so onLongClick skips the pre-record callback.
     */
    public RecordTouchHandler(Context context, FloatingDialogOverlay dialog,
                              View contentView, View targetView, AudioRecorder recorder,
                              RecordListener recordListener) {
        this.dialog = dialog;
        this.context = context;
        this.targetView = targetView;
        this.recorder = recorder;
        this.recordListener = recordListener;
        this.targetView.setOnLongClickListener(this);

        timeText = (TextView) contentView.findViewById(R.id.timeTextView);
        tipsText = (TextView) contentView.findViewById(R.id.tipsTextView);
        tipImage = (ImageView) contentView.findViewById(R.id.tipImageView);
        volumeMeter = (VUMeter) contentView.findViewById(R.id.uvMeter);
    }

    /**
     * Deletes the recording at once. This can run on every move event while the finger stays above
     * the threshold.
     */
    private void showCancelTip() {
        tipsText.setText(context.getResources().getString(R.string.CancleVoice));
        deleteRecording();
        tipImage.setVisibility(View.VISIBLE);
        tipImage.setImageResource(R.drawable.icon_voice_cancel);
        volumeMeter.setVisibility(View.INVISIBLE);
        timeText.setVisibility(View.INVISIBLE);
    }

    private void deleteRecording() {
        recorder.delete();
    }

    private void cancelRecord() {
        resetRecording();
    }

    private void beginRecording() {
        isRecording = true;
        dialog.showDialog();
        tipImage.setVisibility(View.INVISIBLE);
        volumeMeter.setVisibility(View.VISIBLE);
        recordListener.startRecording();
        // Counts seconds in the background. UI changes are posted to handler because this thread
        // must not touch views.
        countThread = new Thread() {
            @Override
            public void run() {
                while (isRecording && countThread == this) {
                    // From 51 to 60 seconds, message 1 shows the remaining time; at 55 it shows 5.
                    if (elapsedSeconds > 50 && elapsedSeconds <= 60) {
                        handler.sendEmptyMessage(1);
                    }
                    // At 60 the loop exits after this pass and message 2 stops the recorder while
                    // the finger is still down.
                    if (elapsedSeconds == 60) {
                        isRecording = false;
                        handler.sendEmptyMessage(2);
                    }
                    try {
                        Thread.sleep(1000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    if (countThread == this) {
                        elapsedSeconds++;
                    }
                }
            }
        };
        countThread.start();
    }

    /**
     * Stops the recorder and hides the dialog. The listener is told to send only if nothing
     * cleared shouldSend during this press.
     */
    private void resetRecording() {
        isRecording = false;
        elapsedSeconds = 0;
        tipsText.setText(context.getResources().getString(R.string.CancleVoice));
        timeText.setVisibility(View.INVISIBLE);
        dialog.hideDialog();
        recorder.stop();
        if (shouldSend) {
            recordListener.stopRecording();
        }
        shouldSend = true;
    }

    private void showTooShortTip() {
        deleteRecording();
        tipsText.setText("时间太短！");
        tipImage.setVisibility(View.VISIBLE);
        tipImage.setImageResource(R.drawable.icon_voice_prompt);
        volumeMeter.setVisibility(View.INVISIBLE);
        timeText.setVisibility(View.INVISIBLE);

        // Leaves the tip visible for 100 ms, then posts message 0 so the reset runs on the
        // handler's thread and not the timer thread.
        final Timer timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                handler.sendEmptyMessage(0);
                timer.cancel();
            }
        }, 100);
    }

    /**
     * Tied to the Looper of the thread that builds this object. Message 0 resets, 1 updates the
     * countdown and 2 ends recording at the time limit.
     */
    Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    resetRecording();
                    break;
                case 1:
                    tipImage.setVisibility(View.INVISIBLE);
                    volumeMeter.setVisibility(View.INVISIBLE);
                    timeText.setVisibility(View.VISIBLE);
                    tipsText.setText("每次限时60秒");
                    timeText.setText((60 - elapsedSeconds) + "");
                    break;
                case 2:
                    tipsText.setText("录音完毕，松开发送");
                    recorder.stop();
                    break;
                default:
                    break;
            }
            // Returning false lets Handler.handleMessage run as well.
            return false;
        }
    });

    @Override
    public boolean onLongClick(View v) {
        if (preListener != null) {
            preListener.beforeRecord();
        }
        Vibrator vibrator = (Vibrator) context
                .getSystemService(Context.VIBRATOR_SERVICE);
        vibrator.vibrate(100);
        pressTime = System.currentTimeMillis();
        pressed = true;
        startPending = true;
        long time = SystemClock.uptimeMillis();
        // If this object is the target view's touch listener, the event reaches onTouch's move
        // branch with zero vertical distance. That starts recording without waiting for the finger
        // to move.
        MotionEvent motionEvent = MotionEvent.obtain(time, time,
                MotionEvent.ACTION_MOVE, downX + 1, downY, 0);
        targetView.dispatchTouchEvent(motionEvent);
        // The long click is not consumed, so the view keeps handling the touch sequence.
        return false;
    }

    /**
     * Set only by a long press and cleared on up or cancel, so touches without a long press do
     * nothing.
     */
    boolean pressed = false;

    /**
     * Makes beginRecording run at most once per press.
     */
    boolean startPending = false;

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getAction()) {

            case MotionEvent.ACTION_DOWN:
                downX = (int) event.getRawX();
                downY = (int) event.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:
                // Positive when the finger is above its down point. The limit is the touch slop
                // plus 20 dp in pixels; if those were 8 and 40, a drag of more than 48 px would
                // cancel.
                int distance = downY - (int) event.getRawY();
                if (pressed && distance > 0 && Math.abs(distance) > (ToastUtils.getTouchSlop(context) + ToastUtils.dipToPx(context, 20))) {
                    shouldSend = false;
                    showCancelTip();
                } else {
                    if (pressed && startPending) {
                        beginRecording();
                        startPending = false;
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
                if (pressed) {
                    releaseTime = System.currentTimeMillis();
                    long diff = releaseTime - pressTime;
                    // The time is measured from the long press, not from the finger going down.
                    // Releasing 1500 ms after it takes the "too short" path, and 2500 ms goes to
                    // cancelRecord.
                    if (diff <= 2000) {
                        shouldSend = false;
                        showTooShortTip();
                    } else {
                        // Despite the name, this is the normal finish: resetRecording sends unless
                        // an upward drag cleared shouldSend.
                        cancelRecord();
                    }
                }
                pressed = false;
                break;
            // The gesture was taken away from the view, so the recording is deleted and reset
            // without being sent.
            case MotionEvent.ACTION_CANCEL:
                if (pressed) {
                    shouldSend = false;
                    deleteRecording();
                    cancelRecord();
                }
                pressed = false;
                break;
        }

        // Returning false lets the view's own touch handling run, and that is what detects the
        // long press.
        return false;
    }
}
