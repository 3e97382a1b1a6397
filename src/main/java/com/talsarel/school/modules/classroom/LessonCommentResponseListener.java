/*
 * Handles a paged student-note comment response. It stores the server total on studentNote as a
 * string, moves pageOffset forward by 10 and builds the merged list. It then posts a
 * LessonCommentRefreshTask for the main thread. The list update and the redraw all happen in that
 * task, not here.
 */
package com.talsarel.school.modules.classroom;

import com.talsarel.school.entitys.LessonComment;
import com.talsarel.school.modules.base.mainthread.MainThreadHandler;
import com.talsarel.school.net.response.PagedListResponse;

import java.util.ArrayList;
import java.util.List;

import org.tbbj.framework.net.ControlRunnable;
import org.tbbj.framework.net.IResponseListener;
import org.tbbj.framework.protocol.BaseHttpRequest;
import org.tbbj.framework.protocol.BaseHttpResponse;

final class LessonCommentResponseListener
  implements IResponseListener
{
  LessonCommentResponseListener(CommentListActivity owner, boolean refresh)
  {
    this.owner = owner;
    this.refresh = refresh;
  }

  public void onResponse(BaseHttpResponse response, BaseHttpRequest request, ControlRunnable runnable)
  {
    PagedListResponse pagedResponse = (PagedListResponse)response;
    List pageItems = pagedResponse.items;
    this.owner.studentNote.setCommentNum(pagedResponse.total+"");

    this.owner.pageOffset += 10;
    List mergedComments = new ArrayList();
    mergedComments.addAll(this.owner.lessonComments);
    if (this.refresh)
    {
      // For example, existing ids [a,b] and page ids [b,c] remove the old b and give [a,b,c], so a
      // page that overlaps the loaded items does not duplicate them.
      List replacedComments = new ArrayList();
      for (int k = 0; k < pageItems.size(); k++)
        for (int j = 0; j < mergedComments.size(); j++)
          if (((LessonComment)pageItems.get(k)).getId().equals(
            ((LessonComment)mergedComments.get(j)).getId()))
          {
            replacedComments.add(mergedComments.get(j));
          }
      mergedComments.removeAll(replacedComments);
      mergedComments.addAll(pageItems);
    }
    MainThreadHandler.getHandlerPostUI(new LessonCommentRefreshTask(this, mergedComments, pageItems));
  }
  final CommentListActivity owner;
  final boolean refresh;
}
