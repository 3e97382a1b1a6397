package com.bravodex.fsp;

/**
 * One block of audio handed to IAudioFrameObserver; channels, format and samplesPerSec describe
 * how buf is laid out.
 */
public class AudioFrame {

    public static final int FORMAT_NONE = 0;
    /**
     * PCM16 uses 2 bytes per sample, so 10 ms of 48000 Hz stereo is 480 * 2 * 2 = 1920 bytes.
     */
    public static final int FORMAT_PCM16 = 1;

    /**
     * Buffer of audio frame data
     * 音频帧的buf
     */
    public byte[] buf;

    /**
     * channel count, 1 means mono, 2 means stereo.
     * 声道数, 1 表示单声道, 2 表示双声道
     */
    public int channels;

    /**
     * format of frame.
     * {@link #FORMAT_NONE} unknown format
     * {@link #FORMAT_PCM16} pcm 16bit format
     * 帧格式定义
     * {@link #FORMAT_NONE} 未知格式
     * {@link #FORMAT_PCM16} PCM 16bit
     */
    public int format;

    /**
     * sample rate per-seconds
     */
    public int samplesPerSec;
}
