/*
 * Handles a paged public-org comment response. It stores the server total on publicOrgMsg, moves
 * pageOffset forward by 10 and builds the merged list. It then posts a CommentListRefreshTask to
 * apply the result on the main thread. Both the merged list and the raw page go into the task,
 * which picks one of them by the refresh flag.
 */
package com.talsarel.school.modules.classroom;

import com.talsarel.school.entitys.gaojiao.Comment;
import com.talsarel.school.modules.base.mainthread.MainThreadHandler;
import com.talsarel.school.net.response.PagedListResponse;

import java.util.ArrayList;
import java.util.List;

import org.tbbj.framework.net.ControlRunnable;
import org.tbbj.framework.net.IResponseListener;
import org.tbbj.framework.protocol.BaseHttpRequest;
import org.tbbj.framework.protocol.BaseHttpResponse;

final class CommentListResponseListener
  implements IResponseListener
{

	CommentListResponseListener(CommentListActivity owner, boolean refresh)
	{
		this.owner = owner;
		this.refresh = refresh;
	}

	public void onResponse(BaseHttpResponse response, BaseHttpRequest request, ControlRunnable runnable){
		PagedListResponse pagedResponse = ((PagedListResponse) response);
		ArrayList<Comment> pageItems = (ArrayList) pagedResponse.items;
		owner.publicOrgMsg.setCommentNum(pagedResponse.total);

		// The offset rises by 10 even when the page holds fewer items, so a short last page still
		// moves the next request forward.
		owner.pageOffset += 10;
		List mergedComments = new ArrayList();
		mergedComments.addAll(owner.comments);

		//追加模式时，先移除已有评论中与新数据 id 相同的项，再追加新数据
		if (refresh)
		{
			// For example, existing ids [1,2,3] and page ids [3,4] remove the old 3 and give
			// [1,2,3,4], with 3 now taken from the response. Ids are compared with equals, so a
			// null id on a page item throws.
			List replacedComments = new ArrayList();
			for (int l = 0; l < pageItems.size(); l++)
				for (int k = 0; k < mergedComments.size(); k++)
					if (((((Comment)pageItems.get(l))).getId()).equals(((Comment)mergedComments.get(k)).getId()))
						replacedComments.add(mergedComments.get(k));

			mergedComments.removeAll(replacedComments);
			mergedComments.addAll(pageItems);

		}
		MainThreadHandler.getHandlerPostUI(new CommentListRefreshTask(this, mergedComments, pageItems));
	}
	final CommentListActivity owner;
	final boolean refresh;
}
