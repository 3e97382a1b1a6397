/*
 * Wraps a MediaRecorder and a MediaPlayer behind one state value: startRecording and startPlayback
 * each call stop first, so at most one is active, and each stop method releases its object and
 * returns to IDLE. State changes and errors go to one optional listener, and the player's
 * completion and error callbacks come back through this object. The latest file and its length in
 * seconds stay readable until delete or a new recording replaces them.
 */
package com.talsarel.school.modules.base.recorder;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.MediaRecorder;

import java.io.File;
import java.io.IOException;

/**
 * 录音与播放: 用MediaRecorder录AMR语音, 用MediaPlayer播放录好的或下载的语音。
 * 状态: 0 空闲, 1 录音中, 2 播放中。
 */
public class AudioRecorder implements MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener {

	public static final int IDLE_STATE = 0;
	public static final int RECORDING_STATE = 1;
	public static final int PLAYING_STATE = 2;

	public static final int NO_ERROR = 0;
	public static final int STORAGE_ACCESS_ERROR = 1;
	public static final int INTERNAL_ERROR = 2;

	/**
	 * 状态变化、出错与播放结束的监听
	 */
	public interface OnStateChangedListener {
		public void onStateChanged(int state);

		public void onError(int error);

		public void onCompletion();
	}

	private int state = IDLE_STATE;
	private OnStateChangedListener listener;

	private long recordStart;
	private int sampleLength; // 秒
	private File sampleFile;

	private MediaRecorder recorder;
	private MediaPlayer player;

	public void setOnStateChangedListener(OnStateChangedListener listener) {
		this.listener = listener;
	}

	public int state() {
		return state;
	}

	/** 最近一次录音的时长(秒) */
	public int sampleLength() {
		return sampleLength;
	}

	/** 最近一次录音的文件路径, 没有录音时为null */
	public String getRecorderFile() {
		return sampleFile == null ? null : sampleFile.getAbsolutePath();
	}

	/** 录音中的最大振幅(0~32767), 供音量表显示 */
	public int getMaxAmplitude() {
		// Returns 0 when not recording, and also if the recorder throws, so a meter simply shows
		// silence.
		if (state != RECORDING_STATE || recorder == null) {
			return 0;
		}
		try {
			return recorder.getMaxAmplitude();
		} catch (RuntimeException e) {
			return 0;
		}
	}

	/**
	 * 开始录音, 文件放在应用的缓存目录
	 */
	public void startRecording(Context context) {
		// Stopping first releases any earlier recorder or player, so a new start never leaves one
		// running; it also ends playback.
		stop();
		File dir = context.getExternalCacheDir() != null ? context.getExternalCacheDir() : context.getCacheDir();
		try {
			// createTempFile gives each recording a new unique name; the earlier file stays on
			// disk and sampleFile now points to the new one.
			sampleFile = File.createTempFile("record", ".amr", dir);
		} catch (IOException e) {
			setError(STORAGE_ACCESS_ERROR);
			return;
		}
		recorder = new MediaRecorder();
		try {
			recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
			recorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
			recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
			recorder.setOutputFile(sampleFile.getAbsolutePath());
			recorder.prepare();
			recorder.start();
		} catch (Exception e) {
			// 没有录音权限或麦克风被占用
			recorder.reset();
			recorder.release();
			recorder = null;
			setError(INTERNAL_ERROR);
			return;
		}
		// Taken only after start() succeeds; stopRecording subtracts it to get sampleLength.
		recordStart = System.currentTimeMillis();
		setState(RECORDING_STATE);
	}

	public void stopRecording() {
		// Returning when there is no recorder lets stop() call this unconditionally.
		if (recorder == null) {
			return;
		}
		try {
			recorder.stop();
		} catch (RuntimeException e) {
			// 录音太短时stop会失败, 文件无效
		}
		recorder.release();
		recorder = null;
		// Whole seconds, truncated: 2.9 s of recording gives 2. It is computed even when stop
		// threw.
		sampleLength = (int) ((System.currentTimeMillis() - recordStart) / 1000);
		setState(IDLE_STATE);
	}

	/** 播放最近一次录音 */
	public void startPlayback() {
		if (sampleFile != null) {
			startPlayback(sampleFile.getAbsolutePath());
		}
	}

	/** 播放指定的语音文件 */
	public void startPlayback(String path) {
		stop();
		player = new MediaPlayer();
		try {
			player.setAudioStreamType(AudioManager.STREAM_MUSIC);
			player.setDataSource(path);
			player.setOnCompletionListener(this);
			player.setOnErrorListener(this);
			player.prepare();
			player.start();
		} catch (Exception e) {
			// On any setup failure the player is released and state stays IDLE.
			player.release();
			player = null;
			setError(INTERNAL_ERROR);
			return;
		}
		setState(PLAYING_STATE);
	}

	public void stopPlayback() {
		if (player == null) {
			return;
		}
		try {
			// stop can throw IllegalStateException in a wrong player state; it is ignored so
			// release still runs.
			player.stop();
		} catch (IllegalStateException e) {
		}
		player.release();
		player = null;
		setState(IDLE_STATE);
	}

	/** 停止录音和播放 */
	public void stop() {
		stopRecording();
		stopPlayback();
	}

	/** 停止并删除录音文件 */
	public void delete() {
		stop();
		if (sampleFile != null) {
			sampleFile.delete();
		}
		sampleFile = null;
		sampleLength = 0;
	}

	@Override
	public void onCompletion(MediaPlayer mp) {
		// Releasing first means onStateChanged(IDLE) reaches the listener before onCompletion.
		stopPlayback();
		if (listener != null) {
			listener.onCompletion();
		}
	}

	@Override
	public boolean onError(MediaPlayer mp, int what, int extra) {
		stopPlayback();
		setError(INTERNAL_ERROR);
		// Returning true marks the error handled, so MediaPlayer does not also call onCompletion.
		return true;
	}

	private void setState(int newState) {
		// Repeated states are dropped, so stop() while IDLE fires no callback.
		if (newState == state) {
			return;
		}
		state = newState;
		if (listener != null) {
			listener.onStateChanged(state);
		}
	}

	private void setError(int error) {
		if (listener != null) {
			listener.onError(error);
		}
	}
}
