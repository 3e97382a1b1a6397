/*
 * Listens to the phone call state and adjusts the player and music-stream volume to match.
 * registerPhoneReceiver creates a CallStateListener and subscribes it; unregisterPhoneReceiver
 * uses that same listener to unsubscribe and does nothing if registration never happened. When a
 * call rings, the listener saves the music volume and lowers it to zero one step at a time. Once
 * the call is answered it pauses the player. When the line goes idle it restarts the player and
 * steps the volume back up to the saved level.
 */
package com.talsarel.school.modules.classroom.live.helper;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.telephony.PhoneStateListener;
import android.telephony.ServiceState;
import android.telephony.TelephonyManager;

import com.talsarel.school.modules.classroom.live.widget.JydNodePlayerView;

/**
 * 监听电话状态，从而控制播放的音量.
 */
public class CallStateController {

    private Activity activity;
    private TelephonyManager telephonyManager;
    private JydNodePlayerView playerView;
    private CallStateListener stateListener;

    public CallStateController(Activity activity, JydNodePlayerView playerView) {
        this.activity = activity;
        this.playerView = playerView;
    }

    public void registerPhoneReceiver() {
        // The listener is created here, not in the constructor, so each registration builds a new
        // one with a fresh savedVolume.
        telephonyManager = (TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE);
        stateListener = new CallStateListener();
        telephonyManager.listen(stateListener, PhoneStateListener.LISTEN_CALL_STATE);
    }

    public void unregisterPhoneReceiver() {
        if (telephonyManager != null) {
            telephonyManager.listen(stateListener, PhoneStateListener.LISTEN_NONE);
        }
    }

    /**
     * savedVolume is 0 until a call rings. An idle callback before that raises nothing, because any
     * volume is >= 0.
     */
    private class CallStateListener extends PhoneStateListener {
        private AudioManager audioManager;
        private int maxVolume;
        private int savedVolume;

        CallStateListener() {
            audioManager = (AudioManager) activity.getSystemService(Context.AUDIO_SERVICE);
            // Used only to bound the raise loop, so it cannot step more times than the stream has
            // levels.
            maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        }

        @Override
        public void onCallStateChanged(int state, String incomingNumber) {
            if (state == TelephonyManager.CALL_STATE_IDLE) {   // 无来电状态
                if (!playerView.isPlaying()) {
                    // Runs on every idle callback, so the player is started even when no call came
                    // before.
                    playerView.start();
                }
                // Raises one level per step until the saved level is reached. For example, saved 7
                // and current 0 give seven raises, then the check on the eighth pass breaks.
                for (int i = 0; i < maxVolume; i++) {
                    int now = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
                    if (now >= savedVolume) {
                        break;
                    }
                    audioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC,
                            AudioManager.ADJUST_RAISE,
                            AudioManager.FLAG_PLAY_SOUND);
                }
            } else if (state == TelephonyManager.CALL_STATE_RINGING) {   // 来电状态
                // Saved before lowering, so the idle branch knows which level to return to.
                savedVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
                // At most savedVolume steps, stopping early once the stream reads 0.
                // FLAG_PLAY_SOUND asks the system to play its feedback sound on each step.
                for (int i = savedVolume; i > 0; i--) {
                    audioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC,
                            AudioManager.ADJUST_LOWER,
                            AudioManager.FLAG_PLAY_SOUND);
                    int now = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
                    if (now <= 0) {
                        break;
                    }
                }
            } else if (state == TelephonyManager.CALL_STATE_OFFHOOK) {   // 接听中
                if (playerView.isPlaying()) {
                    playerView.pause();
                }
            }
        }

        @Override
        public void onServiceStateChanged(ServiceState serviceState) {

        }
    }

    class StateReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {

        }
    }
}
