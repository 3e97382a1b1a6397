/*
 * Checks that BackgroundTask computes its result only after an anonymous subclass's field
 * initializer has run, even a slow one. It also checks that the result reaches the listener.
 */
package app.async;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import app.listener.ResultListener;

import com.talsarel.school.modules.questiontest.StandInPlatform;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The cast requests' background task computes with the fields its subclass constructor sets. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class BackgroundTaskTest {

	/**
	 * The 300 ms sleep keeps the field unset for a while after the BackgroundTask constructor
	 * returns, so a computation started too early would see null.
	 */
	private static String slowly(String value) throws InterruptedException {
		Thread.sleep(300);
		return value;
	}

	@Test
	public void computeResultSeesTheSubclassFields() throws Exception {
		final Object[] delivered = new Object[1];
		new BackgroundTask(new ResultListener() {
			@Override
			public void onResultDate(Object result, int requestId) {
				// "" + result turns a null result into "null", so any delivery ends the wait and
				// the assert can tell a missing field from the text.
				delivered[0] = "" + result;
			}
		}, 7) {
			final String text = slowly("volume up");

			@Override
			public Object computeResult() {
				return text;
			}
		};
		// Polls until the listener has been called.
		StandInPlatform.waitFor(() -> delivered[0] != null);
		assertEquals("volume up", delivered[0]);
	}
}
