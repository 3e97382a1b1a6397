/*
 * A vertical container that shows one CustomLayout row per lesson, each built with the view mode
 * given to the constructor. The first setData call inflates the child layout into this view and
 * finds the row container; later calls only rebuild the rows.
 */
package com.talsarel.school.modules.classroom.lessonView;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import com.talsarel.school.R;
import com.talsarel.school.entitys.Lesson;

import java.util.ArrayList;

public class SyllabusView extends LinearLayout {

	private Context context;
	private int viewMode;
	private ArrayList<Lesson> lessons;
	private LinearLayout listContainer;
	/**
	 * True until the layout has been inflated; setData clears it on its first call.
	 */
	private boolean dataLoaded = true;

	public SyllabusView(Context ctx, int vwMode) {
		super(ctx);
		context = ctx;
		viewMode = vwMode;
	}

	private void renderLessons() {
		// Old rows are removed first so repeated setData calls do not stack rows; a null or empty
		// list leaves the container empty.
		listContainer.removeAllViews();
		if (lessons != null && lessons.size() > 0) {
			for (Lesson lesson : lessons) {
				CustomLayout customLayout = new CustomLayout(context, lesson,
						viewMode);
				listContainer.addView(customLayout);
			}
		}
	}

	private void initLayout() {
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.fragment_syllabus_child_view, this, true);
		listContainer = (LinearLayout) findViewById(R.id.linearLayout);
		renderLessons();
	}

	/**
	 * This is the only entry point that builds rows, and listContainer exists only after its first
	 * call.
	 */
	public void setData(ArrayList<Lesson> lessons) {
		this.lessons = lessons;
		if (dataLoaded) {
			dataLoaded = false;
			initLayout();
		} else {
			renderLessons();
		}
	}
}
