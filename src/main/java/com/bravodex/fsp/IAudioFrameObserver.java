/*
 * Receives audio frames from capture and from playback.
 */
package com.bravodex.fsp;

public interface IAudioFrameObserver {

    void onCaptureAudioFrame(AudioFrame frame);

    void onPlayAudioFrame(AudioFrame frame);
}
