/*
 * Checks that the grid and list meant for use inside scrolling pages measure every row, even when
 * the parent offers less height. Both are measured at 400 px wide with an AT_MOST height of 100
 * px. The row-wise layout is given four items and must pass each item's position to the click
 * listener as the clicked child's id.
 */
package com.talsarel.school.modules.base.view;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** Grids and lists placed inside scrolling pages show all their rows; item clicks tell the position. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class NoScrollViewsTest {

	/** count items, each 50 px high */
	private static BaseAdapter items(final int count) {
		// Each item is a plain view fixed at 50 px high, so the expected heights are rows times
		// 50.
		return new BaseAdapter() {
			public int getCount() {
				return count;
			}

			public Object getItem(int position) {
				return position;
			}

			public long getItemId(int position) {
				return position;
			}

			public View getView(int position, View convertView, ViewGroup parent) {
				View v = new View(parent.getContext());
				// The layout params and the minimum height both hold each row at 50 px, whatever
				// the parent's spec.
				v.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 50));
				v.setMinimumHeight(50);
				return v;
			}
		};
	}

	private static int measureHeight(View view, int parentHeight) {
		// Width is exact, and the height is only an upper limit; a view that measures all its rows
		// ignores that limit.
		view.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(parentHeight, View.MeasureSpec.AT_MOST));
		return view.getMeasuredHeight();
	}

	@Test
	public void gridMeasuresAllRows() {
		Context context = RuntimeEnvironment.getApplication();
		MyGridView grid = new MyGridView(context);
		grid.setNumColumns(2);
		grid.setAdapter(items(9));
		// 9 items in 2 columns are 5 rows of 50 px, more than the 100 px the parent offers
		assertEquals(250, measureHeight(grid, 100));
	}

	@Test
	public void listMeasuresAllRows() {
		NoScrollListView list = new NoScrollListView(RuntimeEnvironment.getApplication());
		// With no divider the height is rows only: 7 × 50 = 350.
		list.setDividerHeight(0);
		list.setAdapter(items(7));
		assertEquals(350, measureHeight(list, 100));
	}

	@Test
	public void linearListGivesClickedChildItsPosition() {
		LinearLayoutForListView layout = new LinearLayoutForListView(RuntimeEnvironment.getApplication());
		final int[] clicked = { -1 };
		layout.setAdapter(items(4));
		layout.setOnClickLinstener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The child's id is expected to be its position in the adapter.
				clicked[0] = v.getId();
			}
		});
		// One child per adapter item.
		assertEquals(4, layout.getChildCount());
		layout.getChildAt(2).performClick();
		assertEquals(2, clicked[0]);
	}
}
