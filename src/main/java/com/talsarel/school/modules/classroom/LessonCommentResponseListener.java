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

/**
 * Handles one page of note comments. The server total is stored as a string count on the note.
 */
final class LessonCommentResponseListener
  implements IResponseListener
{
  LessonCommentResponseListener(CommentListActivity paramCommentListActivity, boolean paramBoolean)
  {
    this.owner = paramCommentListActivity;
    this.refresh = paramBoolean;
  }

  public void onResponse(BaseHttpResponse paramBaseHttpResponse, BaseHttpRequest paramBaseHttpRequest, ControlRunnable paramControlRunnable)
  {
    PagedListResponse localPagedListResponse = (PagedListResponse)paramBaseHttpResponse;
    List localList1 = localPagedListResponse.items;
    int i = localPagedListResponse.total;
    this.owner.studentNote.setCommentNum(i+"");

    // Adds 10 whether paging or reloading, so it matches the page size of 10 used by the request.
    this.owner.pageOffset += 10;
    List localList2 = new ArrayList();
    localList2.addAll(this.owner.lessonComments);
    // Existing items whose ids appear in the new page are removed, then the page is appended. This
    // avoids duplicates across overlapping pages.
    if (this.refresh)
    {
      List localArrayList = new ArrayList();
      for (int k = 0; k < localList1.size(); k++)
        for (int j = 0; j < localList2.size(); j++)
          if (((LessonComment)localList1.get(k)).getId().equals(
            ((LessonComment)localList2.get(j)).getId()))
          {
            localArrayList.add(localList2.get(j));
          }
      localList2.removeAll(localArrayList);
      localList2.addAll(localList1);
    }
    MainThreadHandler.getHandlerPostUI(new LessonCommentRefreshTask(this, localList2, localList1));
  }
  final CommentListActivity owner;
  final boolean refresh;
}
