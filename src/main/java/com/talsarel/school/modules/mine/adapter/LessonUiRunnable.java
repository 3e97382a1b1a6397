/*
 * Applies a lesson-list response to the row that was clicked, reaching the adapter, position,
 * layout and row view through LessonResponseListener and then ExpandClickListener. It caches the
 * lessons for that position, then toggles the row the same way ExpandClickListener does for cached
 * lessons.
 */
package com.talsarel.school.modules.mine.adapter;

import android.view.View;

import java.util.List;

import org.tbbj.framework.protocol.BaseHttpResponse;

import com.talsarel.school.entitys.LessonCourse;
import com.talsarel.school.net.response.PagedListResponse;

class LessonUiRunnable implements Runnable {

    final LessonResponseListener responseListener;
    final BaseHttpResponse response;

    LessonUiRunnable(LessonResponseListener responseListener, BaseHttpResponse response) {
        this.responseListener = responseListener;
        this.response = response;
    }

    @Override
    public void run() {
        // The cast requires the response to be a PagedListResponse; any other type throws
        // ClassCastException.
        PagedListResponse pagedList = (PagedListResponse) response;
        // An empty list is still stored. ExpandClickListener treats an empty list as absent, so
        // the next click requests the lessons again.
        List<LessonCourse> lessonlist = pagedList.items;
        // 添加到MAP在列表中数据
        responseListener.clickListener.adapter.childCourseMap.put(responseListener.clickListener.position, lessonlist);
        // The row opens only if it is collapsed and lessons came back; a visible
        // row is collapsed instead.
        if (View.GONE == responseListener.clickListener.listLayout.getVisibility() && lessonlist.size() > 0) {
            // 展开
            responseListener.clickListener.listLayout.setVisibility(View.VISIBLE);
            // Recording the expanded state lets getView keep the row open when views are reused,
            // and bindLessonList then fills the layout from the list just cached.
            responseListener.clickListener.adapter.expandedStates.put(responseListener.clickListener.position, true);
            responseListener.clickListener.adapter.bindLessonList(responseListener.clickListener.position, responseListener.clickListener.itemView);

        } else {
            if (responseListener.clickListener.listLayout.getVisibility() == View.VISIBLE) {
                // 关闭
                responseListener.clickListener.listLayout.setVisibility(View.GONE);
                // Keeps expandedStates in step with the collapsed layout, so getView does not
                // reopen the row on its next call.
                responseListener.clickListener.adapter.expandedStates.put(responseListener.clickListener.position, false);
            }
        }
    }
}
