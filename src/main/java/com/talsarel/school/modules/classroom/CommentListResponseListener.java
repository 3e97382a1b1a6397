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

/**
 * Handles one page of public-org comments. The server total becomes the message's comment count.
 */
final class CommentListResponseListener
  implements IResponseListener
{

	CommentListResponseListener(CommentListActivity paramCommentListActivity, boolean paramBoolean)
	{
		this.owner = paramCommentListActivity;
		this.refresh = paramBoolean;
	}

	public void onResponse(BaseHttpResponse paramBaseHttpResponse, BaseHttpRequest paramBaseHttpRequest, ControlRunnable paramControlRunnable){
		PagedListResponse localPagedListResponse = ((PagedListResponse) paramBaseHttpResponse);
		ArrayList<Comment> localArrayList = (ArrayList) localPagedListResponse.items;
		int i = localPagedListResponse.total;
		owner.publicOrgMsg.setCommentNum(i);

		// Advances in both modes. After a reload (offset 0), the next page starts at 10.
		owner.pageOffset += 10;
		List localList = new ArrayList();
		// Merges into a copy so the adapter's list is only changed later, inside the main-thread
		// task.
		localList.addAll(owner.comments);

		//追加模式时，先移除已有评论中与新数据 id 相同的项，再追加新数据
		if (refresh)
		{
			List localArrayList2 = new ArrayList();
			for (int l = 0; l < localArrayList.size(); l++)
				for (int k = 0; k < localList.size(); k++)
					if (((((Comment)localArrayList.get(l))).getId()).equals(((Comment)localList.get(k)).getId()))
						localArrayList2.add(localList.get(k));

			localList.removeAll(localArrayList2);
			// For example, existing a,b,c plus page c,d gives a,b,c,d, with c taken from the newer
			// page.
			localList.addAll(localArrayList);

		}
		MainThreadHandler.getHandlerPostUI(new CommentListRefreshTask(this, localList, localArrayList));
	}
	final CommentListActivity owner;
	final boolean refresh;
}
