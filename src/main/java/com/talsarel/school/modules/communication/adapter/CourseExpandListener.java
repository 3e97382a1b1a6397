/*
 * Toggles the lesson list under one course row when its header area is tapped. If the adapter
 * already holds lessons for the course, it shows or hides the group and records the state.
 * Otherwise it fetches the lessons and leaves the toggle to the response path.
 */
package com.talsarel.school.modules.communication.adapter;

import android.view.View;
import android.view.ViewGroup;

import com.talsarel.school.entitys.TeacherCourse;

class CourseExpandListener implements  View.OnClickListener {
    final TeacherHomepageAdapter adapter;
    final int position;
    final ViewGroup group;
    final View itemView;
    final TeacherCourse course;

    CourseExpandListener(TeacherHomepageAdapter adapter, int position, ViewGroup group, View itemView, TeacherCourse course) {
        this.adapter = adapter;
        this.position = position;
        this.group = group;
        this.itemView = itemView;
        this.course = course;
    }

    @Override
    public void onClick(View v) {
        // position counts the header row, so position - 1 is the course index that keys both
        // adapter maps. An empty cached list is treated like no cache, so each tap on such a
        // course sends a new request.
        if(adapter.lessonsByPosition.get(position - 1) != null && adapter.lessonsByPosition.get(position - 1).size() > 0){
            if(group.getVisibility() == View.GONE){
                group.setVisibility(View.VISIBLE);
                adapter.expandedStates.put(position - 1, true);
                adapter.bindLessonList(position - 1, itemView);
            }else if(group.getVisibility() == View.VISIBLE){
                group.setVisibility(View.GONE);
                adapter.expandedStates.put(position - 1, false);
            }
        }else{
            adapter.requestLessons(course, new LessonsResponseListener(this));
        }
    }
}
