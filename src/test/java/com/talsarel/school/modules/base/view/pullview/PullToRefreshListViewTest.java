/*
 * Drives a PullToRefreshListView laid out at 480×800 with synthetic drags and counts the calls to
 * the refresh listener. A drag is a down event, ten evenly spaced moves 10 ms apart, and an up
 * event, all sharing one down time. The tests check that a long pull refreshes once, that further
 * pulls do nothing while it refreshes until onRefreshComplete, and that a short pull or the
 * DISABLED mode never refreshes.
 */
package com.talsarel.school.modules.base.view.pullview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** Pulling a list down past its header starts one refresh, which onRefreshComplete ends. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PullToRefreshListViewTest {

	private PullToRefreshListView list;
	/**
	 * Counts onRefresh calls; JUnit makes a new instance per test, so each test starts at 0.
	 */
	private int refreshes;

	@Before
	public void setUp() {
		list = new PullToRefreshListView(RuntimeEnvironment.getApplication());
		list.setAdapter(new ArrayAdapter<String>(RuntimeEnvironment.getApplication(),
				android.R.layout.simple_list_item_1, new String[] { "a", "b" }));
		list.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				refreshes++;
			}
		});
		// Measuring and laying out gives the list real bounds, so the touch coordinates fall
		// inside it.
		list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		list.layout(0, 0, 480, 800);
	}

	private void drag(float fromY, float toY) {
		long t = SystemClock.uptimeMillis();
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, fromY, 0));
		for (int i = 1; i <= 10; i++) {
			// Step i of 10 sits at fromY + (toY − fromY)·i/10; from 20 to 700 that is 68 px per
			// step.
			list.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, 100,
					fromY + (toY - fromY) * i / 10, 0));
		}
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 200, MotionEvent.ACTION_UP, 100, toY, 0));
	}

	@Test
	public void pullPastHeaderRefreshesUntilComplete() {
		// starting on a row, which the list takes first, then below the rows
		drag(20, 700);
		// The 680 px pull passed the header and started exactly one refresh.
		assertEquals(1, refreshes);
		assertTrue(list.isRefreshing());
		// A second pull while still refreshing adds no refresh.
		drag(20, 700);
		assertEquals(1, refreshes);

		list.onRefreshComplete();
		assertFalse(list.isRefreshing());
		// After onRefreshComplete a new pull refreshes again, here starting lower at 300.
		drag(300, 700);
		assertEquals(2, refreshes);
	}

	@Test
	public void shortPullOrDisabledModeDoesNotRefresh() {
		// A 30 px pull does not go past the header.
		drag(100, 130);
		assertEquals(0, refreshes);
		// With the mode DISABLED even a 600 px pull triggers nothing.
		list.setMode(PullToRefreshBase.Mode.DISABLED);
		drag(100, 700);
		assertEquals(0, refreshes);
		assertFalse(list.isRefreshing());
	}
}
