/*
 * Callbacks around a voice recording: one when recording begins, one when it should be sent.
 */
package com.talsarel.school.modules.base.recorder.listener;

public interface RecordListener {
	void startRecording();

	void stopRecording();
}
