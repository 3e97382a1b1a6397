/*
 * Lays out adapter item views as a grid inside a horizontally scrolling view. A single vertical
 * container holds one horizontal row per `columns` items, with fixed-width spacers between items
 * and optional coloured divider views between rows. Either setAdapter stores the adapter, column
 * count and sizes and then rebuilds at once through fullLayout. A click on any item reaches the
 * listener with the adapter position read back from the view's tag.
 */
package com.talsarel.school.modules.base.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;

import com.talsarel.school.util.ToastUtils;

public class CustomHorizontalScrollView extends HorizontalScrollView implements View.OnClickListener {
	private Context context;
	private LinearLayout container;
	/**
	 * Used as a modulus in fullLayout, so it must be greater than zero or the rebuild throws
	 * ArithmeticException.
	 */
	private int columns = 1;
	private AdapterView.OnItemClickListener itemClickListener;
	private int spacerWidth;
	private int rowHeight;
	private int dividerColor;
	private ListAdapter adapter;

	public CustomHorizontalScrollView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initContainer(context);
	}

	public CustomHorizontalScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initContainer(context);
	}

	public CustomHorizontalScrollView(Context context) {
		super(context);
		initContainer(context);
	}

	/**
	 * Each constructor calls this. The container is the one child HorizontalScrollView holds, and
	 * fullLayout only clears and refills it.
	 */
	private void initContainer(Context context) {
		this.context = context;
		spacerWidth = 20;
		container = new LinearLayout(context);
		container.setOrientation(LinearLayout.VERTICAL);
		container.setGravity(Gravity.CENTER);
		LayoutParams lp = new LayoutParams(
				LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT);
		container.setLayoutParams(lp);
		addView(container);
	}

	/**
	 * Needs the adapter set and rebuilds every item view on each call, passing no convertView.
	 * Example with 5 items and 2 columns: rows [0, spacer, 1], [2, spacer, 3], [4, spacer], with a
	 * divider after the first two rows only.
	 */
	public void fullLayout() {
		container.removeAllViews();
		LinearLayout line = null;
		for (int index = 0; index < adapter.getCount(); index++) {
			View view = adapter.getView(index, null, container);
			view.setTag(index);
			view.setOnClickListener(this);

			if (line == null) {
				line = new LinearLayout(context);
				line.setOrientation(LinearLayout.HORIZONTAL);
				line.setGravity(Gravity.CENTER_VERTICAL);
				LayoutParams lp = new LayoutParams(
						LayoutParams.MATCH_PARENT,
						LayoutParams.WRAP_CONTENT);
				line.setLayoutParams(lp);
			}
			line.addView(view);
			
			// Compares against the column within the row. The item in the last column of each row
			// is left without a trailing spacer.
			if (columns - 1 != index % columns) {
				ImageView mark = new ImageView(line.getContext());
				LayoutParams lp = new LayoutParams(spacerWidth,
						LayoutParams.MATCH_PARENT);
				mark.setLayoutParams(lp);
				line.addView(mark);
			}
			// A row is attached when it holds `columns` items, or earlier when the last item has
			// been added.
			if ((index + 1) % columns == 0) {
				container.addView(line);
				line = null;
			} else if (adapter.getCount() - 1 == index) {
				container.addView(line);
				line = null;
			}

			// Dividers go only between rows; the row that holds the last item never gets one after
			// it.
			if (((index + 1) % columns == 0 || adapter.getCount() - 1 == index)
					&& adapter.getCount() - 1 != index) {
				ImageView divider = new ImageView(container.getContext());
				LayoutParams lp = new LayoutParams(
						LayoutParams.MATCH_PARENT, rowHeight);
				divider.setLayoutParams(lp);
				// A colour of 0 leaves the divider without a background, so fully transparent
				// black cannot be set as a colour.
				if (dividerColor != 0)
					divider.setBackgroundColor(dividerColor);
				container.addView(divider);
			}
		}
	}

	@Override
	public void onClick(View view) {
		// The tag holds the position set in fullLayout; the listener gets null as the parent view
		// and the position as the id too.
		int selectedIndex = (Integer) view.getTag();
		if (itemClickListener != null) {
			itemClickListener.onItemClick(null, container, selectedIndex,
					selectedIndex);
		}
	}

	/**
	 * unit 1 takes spacer and dividerHeight as pixels; any other value treats them as dp and
	 * converts them. dividerColor keeps its previous value.
	 */
	public void setAdapter(ListAdapter adapter, int columns, int spacer,
			int dividerHeight, int unit) {
		this.adapter = adapter;
		this.columns = columns;
		if (unit == 1) {
			this.spacerWidth = spacer;
			this.rowHeight = dividerHeight;
		} else {
			this.spacerWidth = ToastUtils.dipToPx(context, spacer);
			this.rowHeight = ToastUtils.dipToPx(context, dividerHeight);
		}
		fullLayout();
	}

	public void setAdapter(ListAdapter adapter, int columns, int spacer,
			int rowHeight, int dividerColor, int unit) {
		this.adapter = adapter;
		this.columns = columns;
		if (unit == 1) {
			this.spacerWidth = spacer;
			this.rowHeight = rowHeight;
		} else {
			this.spacerWidth = ToastUtils.dipToPx(context, spacer);
			this.rowHeight = ToastUtils.dipToPx(context, rowHeight);
		}
		this.dividerColor = dividerColor;
		fullLayout();
	}

	public void setOnItemClickListener(AdapterView.OnItemClickListener itemClickListener) {
		this.itemClickListener = itemClickListener;
	}
}
