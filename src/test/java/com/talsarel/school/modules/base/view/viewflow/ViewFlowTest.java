/*
 * Loads three plain views into a ViewFlow through a ViewFlowAdapter and moves to the last page
 * with moveSmoothScroll. The switch listener records the new and previous positions, the view
 * shown and a call count. The test then checks that a second move to the same page adds no call.
 */
package com.talsarel.school.modules.base.view.viewflow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.app.Application;
import android.content.Context;
import android.view.View;

import com.talsarel.school.modules.base.view.viewflow.adapter.ViewFlowAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** Tabs move the pager with moveSmoothScroll, and the pager reports each page change once. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ViewFlowTest {

	@Test
	public void moveReportsNewPageOnce() {
		Context context = RuntimeEnvironment.getApplication();
		View[] pages = { new View(context), new View(context), new View(context) };
		ViewFlow flow = new ViewFlow(context);
		flow.setAdapter(new ViewFlowAdapter(context, pages));
		// Slots hold the new position, the previous position and the number of calls.
		final int[] switched = { -1, -1, 0 };
		final View[] shown = new View[1];
		flow.setOnViewSwitchListener(new ViewFlow.OnViewSwitchListener() {
			public void onSwitched(View view, int position, int previousPosition) {
				shown[0] = view;
				switched[0] = position;
				switched[1] = previousPosition;
				switched[2]++;
			}
		});

		// Moving from page 0 to page 2 is expected to report 2 and 0 with the third view.
		flow.moveSmoothScroll(2);
		assertEquals(2, switched[0]);
		assertEquals(0, switched[1]);
		assertSame(pages[2], shown[0]);

		// moving to the page already shown reports nothing
		flow.moveSmoothScroll(2);
		// The repeat move to page 2 left the count at one call.
		assertEquals(1, switched[2]);
		assertEquals(3, flow.getViewsCount());
	}
}
