/*
 * Main-thread step for student-note comments. It replaces lessonComments with either the merged
 * list (when appending) or the raw page (when reloading), then refreshes the adapter and the
 * header count. It does not end the pull indicator itself; the activity's handler message does
 * that.
 */
package com.talsarel.school.modules.classroom;

import java.util.List;

final class LessonCommentRefreshTask
  implements Runnable
{
  final LessonCommentResponseListener listener;
  final List mergedComments;
  final List responseItems;

  LessonCommentRefreshTask(LessonCommentResponseListener listener, List mergedComments, List responseItems)
  {
    this.listener = listener;
    this.mergedComments = mergedComments;
    this.responseItems = responseItems;
  }

  public void run()
  {
    if (this.listener.refresh)
    {
      this.listener.owner.lessonComments.clear();
      this.listener.owner.lessonComments.addAll(this.mergedComments);
      this.listener.owner.lessonCommentAdapter.notifyDataSetChanged();
      this.listener.owner.updateCommentCount();
      return;
    }
    this.listener.owner.lessonComments.clear();
    this.listener.owner.lessonComments.addAll(this.responseItems);
    this.listener.owner.lessonCommentAdapter.notifyDataSetChanged();
    this.listener.owner.updateCommentCount();
  }
}
