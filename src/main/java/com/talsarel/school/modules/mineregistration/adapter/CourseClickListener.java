/*
 * Handles a tap on a course row header. If no students are cached for that row, it fetches them
 * and leaves the expanding to the reply. Otherwise it toggles the row's grid between hidden and
 * shown and records the new state in the adapter, so a redrawn row keeps it. The fields capture
 * the row position and views as they were when the row was bound.
 */
package com.talsarel.school.modules.mineregistration.adapter;

import android.view.View;
import android.view.ViewGroup;

import com.talsarel.school.entitys.TeacherCourse;

class CourseClickListener implements View.OnClickListener {

    final int position;
    final TeacherCourse course;
    final ViewGroup group;
    final View itemView;
    final CourseRegistrationAdapter adapter;

    CourseClickListener(
            CourseRegistrationAdapter adapter, int position,
            ViewGroup group, View itemView, TeacherCourse course) {
        super();
        this.adapter = adapter;
        this.position = position;
        this.group = group;
        this.itemView = itemView;
        this.course = course;
    }

    @Override
    public void onClick(View v) {

        // A null or empty cached list both start a new request, so a course with no records is
        // requested again on every tap.
        if (adapter.studentsByCourse.get(position) == null
                || adapter.studentsByCourse.get(position).size() <= 0) {

            adapter.requestStudents(course, new StudentsResponseListener(
                    this));
            return;
        }

        // Only GONE and VISIBLE are handled; a grid in any other state is left as it is. Showing
        // rebuilds the grid from the cached students.
        if (View.GONE == group.getVisibility()) {
            group.setVisibility(View.VISIBLE);
            adapter.expandedStates.put(position, true);
            adapter.bindStudentGrid(position, itemView);
        } else if (group.getVisibility() == View.VISIBLE) {
            group.setVisibility(View.GONE);
            adapter.expandedStates.put(position, false);
        }

    }
}
