/*
 * Splices a chapter's fetched children into the shared items list, or closes the chapter,
 * depending on the tapped row's selected flag, then notifies the adapter.
 */
package com.talsarel.school.teacher.home.question;

class ChildListRefresher implements Runnable {
	ChildListListener listener;
	ChildListRefresher(ChildListListener cll) {
		this.listener = cll;
	}
	@Override
	public void run() {
		// Open case: with allItems [A,B,C] and children [b1,b2] for B, items becomes [A,B,b1,b2,C]
		// and only B is selected; tapping B again yields [A,B,C] with every flag cleared.
		if (!listener.activity.items.get(listener.position).selected) { //如果为未选中状态
			listener.activity.items.clear();
			listener.activity.items.addAll(listener.activity.allItems);
			
			for(int i=0;i<listener.activity.items.size();i++) {
				if (listener.zsdId.equals(listener.activity.items.get(i).getZsdId())) {
					listener.activity.items.addAll(i+1,listener.activity.childItems);
					break;
				}
			}
			listener.activity.updateSelectState(listener.activity.items,listener.zsdId);
			listener.activity.chapterItems.clear();
			// Saved as the base that level-3 expansions in SubListRefresher rebuild from.
			listener.activity.chapterItems.addAll(listener.activity.items);
		}else {
			listener.activity.items.clear();
			listener.activity.items.addAll(listener.activity.allItems);
			listener.activity.updateSelectState(listener.activity.items);
		}
		
		listener.activity.adapter.notifyDataSetChanged();
	}
}
