/*
 * Shows one column of lesson rows for a teacher's schedule. setData takes the lesson list, adds
 * ten blank Lessons when it is empty, inflates the container on the first call and only rebuilds
 * the rows on later calls. Each row is a new TeaCustomLayout built with this view's viewType.
 */
package com.talsarel.school.teacher.schedule.lessonView;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import com.talsarel.school.R;
import com.talsarel.school.entitys.Lesson;

import java.util.ArrayList;

public class TeaSyllabusView extends LinearLayout {

    private Context context;
    private int viewType;
    private ArrayList<Lesson> lessons;
    private LinearLayout lessonContainer;

    /**
     * True until the first setData, which must inflate the layout before renderLessons can use
     * lessonContainer.
     */
    private boolean initialized = true;

    public TeaSyllabusView(Context context, int viewType) {
        super(context);
        this.context = context;
        this.viewType = viewType;
    }

    private void renderLessons() {
        // Clears the old rows first, so each call shows only the current list.
        lessonContainer.removeAllViews();
        for (Lesson lesson : lessons) {
            TeaCustomLayout layout = new TeaCustomLayout(context, lesson, viewType);
            lessonContainer.addView(layout);
        }
    }

    private void initLayout() {
        ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
                R.layout.fragment_syllabus_child_view, this, true);
        this.lessonContainer = ((LinearLayout) findViewById(R.id.linearLayout));
        renderLessons();
    }

    private void fillPlaceholderLessons() {

        if (lessons.size() > 0) {
            Lesson firstLesson = lessons.get(0);
        } else {
            // The blank Lessons have no id, so each renders as an empty slot; they are added to
            // the caller's own list.
            for (int i = 1; i <= 10; i++) {
                Lesson placeholder = new Lesson();
                lessons.add(placeholder);
            }

        }
    }

    public void setData(ArrayList<Lesson> lessons) {
        this.lessons = lessons;
        fillPlaceholderLessons();
        if (initialized) {
            initialized = false;
            initLayout();
        } else {
            renderLessons();
        }

    }
}
