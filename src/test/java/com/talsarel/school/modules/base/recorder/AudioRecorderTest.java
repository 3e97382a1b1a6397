/*
 * Records a short voice note in the application context, stops it, checks the listener calls and
 * the file, then deletes the recording. The listener writes each call into a string, so one
 * comparison checks both the order of state changes and that no error or completion was reported.
 */
package com.talsarel.school.modules.base.recorder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** A voice note is recorded to a file that stays until deleted. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AudioRecorderTest {

	@Test
	public void recordsToFileAndDeletesIt() {
		final StringBuilder states = new StringBuilder();
		AudioRecorder recorder = new AudioRecorder();
		// Each state change appends its number, errors append E and completion appends C.
		recorder.setOnStateChangedListener(new AudioRecorder.OnStateChangedListener() {
			public void onStateChanged(int state) {
				states.append(state);
			}

			public void onError(int error) {
				states.append("E");
			}

			public void onCompletion() {
				states.append("C");
			}
		});

		recorder.startRecording(RuntimeEnvironment.getApplication());
		assertEquals(AudioRecorder.RECORDING_STATE, recorder.state());
		recorder.stop();
		assertEquals(AudioRecorder.IDLE_STATE, recorder.state());
		// Exactly two state changes, 1 then 0, with no E or C in between.
		assertEquals("10", states.toString());

		String path = recorder.getRecorderFile();
		assertNotNull(path);
		assertTrue(path.endsWith(".amr"));
		assertTrue(new File(path).exists());

		// delete removes the file from disk and clears the recorder's path.
		recorder.delete();
		assertFalse(new File(path).exists());
		assertNull(recorder.getRecorderFile());
	}
}
