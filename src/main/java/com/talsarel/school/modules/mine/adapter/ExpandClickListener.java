/*
 * Handles a click on a course header in CurriculumAdapter by toggling that row's lesson list. When
 * no lessons are cached for the position, it only issues a request, and LessonUiRunnable does the
 * toggle once the response arrives. Otherwise it flips the layout's visibility and the row's
 * expandedStates entry itself. Its fields are package-visible because LessonUiRunnable reads them
 * through LessonResponseListener.
 */
package com.talsarel.school.modules.mine.adapter;

import android.view.View;
import android.view.ViewGroup;

import com.talsarel.school.entitys.LessonCourse;
import com.talsarel.school.entitys.TeacherCourse;

import java.util.List;

/**
 * 点击展开列表事件
 *
 */
class ExpandClickListener implements View.OnClickListener {

    /**
     * 外包装
     */
    final CurriculumAdapter adapter;

    final int position;
    final ViewGroup listLayout;
    final View itemView;
    final TeacherCourse course;

    ExpandClickListener(CurriculumAdapter adapter, int position, ViewGroup layout, View itemView, TeacherCourse course) {
        this.adapter = adapter;
        this.position = position;
        this.listLayout = layout;
        this.itemView = itemView;
        this.course = course;
    }

    @Override
    public void onClick(View v) {

        List<LessonCourse> lessonCourses = adapter.childCourseMap.get(position);
        // An empty cached list counts as missing, so a course with no lessons is requested again
        // on every click.
        if (lessonCourses == null || lessonCourses.size() <= 0) {
            // 重新加载子列表内容
            adapter.requestLessons(course, new LessonResponseListener(this));
            return;
        }

        if (View.GONE == listLayout.getVisibility()) {
            // 展开
            listLayout.setVisibility(View.VISIBLE);
            adapter.expandedStates.put(position, true);
            // Binding runs on each expand, so the list reflects the cache and service current at
            // that moment.
            adapter.bindLessonList(position, itemView);

        } else {

            if (listLayout.getVisibility() == View.VISIBLE) {
                // 关闭
                listLayout.setVisibility(View.GONE);
                adapter.expandedStates.put(position, false);
            }
        }

    }

}
