/*
 * Counterpart of ChildListListener for deeper rows: it refills subItems with the returned Question
 * objects and, only when there are some, posts a SubListRefresher carrying level and zsdId; an
 * empty answer shows a toast and leaves the list unchanged.
 */
package com.talsarel.school.teacher.home.question;

import com.talsarel.school.net.response.PagedListResponse;
import com.talsarel.school.modules.base.mainthread.MainThreadHandler;
import com.talsarel.school.teacher.entitys.Question;

import org.tbbj.framework.net.ControlRunnable;
import org.tbbj.framework.net.IResponseListener;
import org.tbbj.framework.protocol.BaseHttpRequest;
import org.tbbj.framework.protocol.BaseHttpResponse;

class SubListListener implements IResponseListener {
	ListKnowledgeActivity activity;
	/**
	 * 3 for a dept "2" row and 4 for a dept "3" row, as set by the activity's click handler;
	 * SubListRefresher ignores any other value.
	 */
	int level;
	String zsdId;
	
	SubListListener(ListKnowledgeActivity activity,int level,String zsdId) {
		this.activity = activity;
		this.level = level;
		this.zsdId = zsdId;
	}

	@Override
	public void onResponse(BaseHttpResponse response, BaseHttpRequest request, ControlRunnable runnable) {
		PagedListResponse pagedListResponse = (PagedListResponse)response;
		// Cleared first, so the refresher never sees rows from an earlier answer.
		activity.subItems.clear();
		if ((pagedListResponse.items != null) && (pagedListResponse.items.size() > 0)) {
			for(Object obj:pagedListResponse.items) {
				activity.subItems.add((Question)obj);
			}
			MainThreadHandler.getHandlerPostUI(new SubListRefresher(this));
		} else {
			activity.handler.sendMessage(activity.handler.obtainMessage(2, "暂无知识点和提问内容"));
		}
	}
}
