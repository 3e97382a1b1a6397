/*
 * Inserts the fetched subItems under the tapped row after restoring a saved snapshot, so only one
 * expansion per level is shown at a time.
 */
package com.talsarel.school.teacher.home.question;

class SubListRefresher  implements Runnable {
	SubListListener listener;
	SubListRefresher(SubListListener cll) {
		this.listener = cll;
	}
	@Override
	public void run() {
		// With chapterItems [A,B,b1,b2,C] and answer [s1] for b1, items becomes [A,B,b1,s1,b2,C]
		// and is saved as sectionItems; opening b2 later starts again from chapterItems, so s1
		// disappears.
		if (listener.level == 3) {
			//只更新一下item就可以了
			listener.activity.items.clear();
			listener.activity.items.addAll(listener.activity.chapterItems);
			
			for(int i=0;i<listener.activity.items.size();i++) {
				if (listener.zsdId.equals(listener.activity.items.get(i).getZsdId())) {
					listener.activity.items.addAll(i+1,listener.activity.subItems);
					break;
				}
			}
			
			listener.activity.sectionItems.clear();
			listener.activity.sectionItems.addAll(listener.activity.items);
			listener.activity.adapter.notifyDataSetChanged();
		} else if (listener.level == 4) {
			listener.activity.items.clear();
			listener.activity.items.addAll(listener.activity.sectionItems);
			
			for(int i=0;i<listener.activity.items.size();i++) {
				if (listener.zsdId.equals(listener.activity.items.get(i).getZsdId())) {
					listener.activity.items.addAll(i+1,listener.activity.subItems);
					break;
				}
			}
			
			listener.activity.adapter.notifyDataSetChanged();
		}
	}
}
