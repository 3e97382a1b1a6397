/*
 * Handles the answer to a chapter-row tap: it refills the activity's shared childItems with the
 * returned Question objects and, only when there are some, posts a ChildListRefresher through
 * MainThreadHandler to splice them into the list.
 */
package com.talsarel.school.teacher.home.question;

import com.talsarel.school.net.response.PagedListResponse;
import com.talsarel.school.modules.base.mainthread.MainThreadHandler;
import com.talsarel.school.teacher.entitys.Question;

import org.tbbj.framework.net.ControlRunnable;
import org.tbbj.framework.net.IResponseListener;
import org.tbbj.framework.protocol.BaseHttpRequest;
import org.tbbj.framework.protocol.BaseHttpResponse;

class ChildListListener implements IResponseListener {
	ListKnowledgeActivity activity;
	/**
	 * Index of the tapped row in items, which the refresher reads to see whether that chapter was
	 * already open.
	 */
	int position;
	String zsdId;
	
	ChildListListener(ListKnowledgeActivity activity,int position,String zsdId) {
		this.activity = activity;
		this.position = position;
		this.zsdId = zsdId;
	}

	@Override
	public void onResponse(BaseHttpResponse response, BaseHttpRequest request, ControlRunnable runnable) {
		PagedListResponse pagedListResponse = (PagedListResponse)response;
		activity.childItems.clear();
		if ((pagedListResponse.items != null) && (pagedListResponse.items.size() > 0)) {
			for(Object obj:pagedListResponse.items) {
				activity.childItems.add((Question)obj);
			}
			MainThreadHandler.getHandlerPostUI(new ChildListRefresher(this));
		} else {
			// An empty or missing answer only shows a toast, so an open chapter does not close.
			activity.handler.sendMessage(activity.handler.obtainMessage(2, "暂无知识点和提问内容"));
		}
	}
}
