/*
 * Single shared holder for one list of lesson courses; every getInstance caller sees the list last
 * set.
 */
package com.talsarel.school.entitys;

import java.util.List;

public class HolderData {
    private List<LessonCourse> lesson_data;

    private HolderData() {
    }

    private static HolderData mHolderData;

    public static HolderData getInstance() {
        if (mHolderData == null) {
            // Locks only while unset; the inner check stops two racing threads from each creating
            // an instance.
            synchronized (HolderData.class) {
                if (mHolderData == null) {
                    mHolderData = new HolderData();
                }
            }
        }
        return mHolderData;
    }

    public List<LessonCourse> getLesson_data() {
        return lesson_data;
    }

    public void setLesson_data(List<LessonCourse> lesson_data) {
        this.lesson_data = lesson_data;
    }
}
