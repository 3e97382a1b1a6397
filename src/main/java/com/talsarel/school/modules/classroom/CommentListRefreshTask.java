/*
 * Runs on the main thread once a page of public-org comments has been prepared, and replaces the
 * activity's comments list with the prepared result. When the listener is appending, it installs
 * mergedComments, which holds the old items plus the new page. Otherwise it installs only the
 * response page. Either way it then refreshes the adapter, ends the pull indicator and redraws the
 * header count.
 */
package com.talsarel.school.modules.classroom;

import java.util.ArrayList;
import java.util.List;

final class CommentListRefreshTask
  implements Runnable
{
  final CommentListResponseListener listener;
  final List mergedComments;
  final ArrayList responseItems;

  CommentListRefreshTask(CommentListResponseListener listener, List mergedComments, ArrayList responseItems)
  {
    this.listener = listener;
    this.mergedComments = mergedComments;
    this.responseItems = responseItems;
  }

  public void run()
  {
    if (this.listener.refresh)
    {
      this.listener.owner.comments.clear();
      this.listener.owner.comments.addAll(this.mergedComments);
      this.listener.owner.commentAdapter.notifyDataSetChanged();
      this.listener.owner.commentListView.onRefreshComplete();
      this.listener.owner.updateCommentCount();
      return;
    }
    this.listener.owner.comments.clear();
    this.listener.owner.comments.addAll(this.responseItems);
    this.listener.owner.commentAdapter.notifyDataSetChanged();
    this.listener.owner.commentListView.onRefreshComplete();
    this.listener.owner.updateCommentCount();
  }
}
