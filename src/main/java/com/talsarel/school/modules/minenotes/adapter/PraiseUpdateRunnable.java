/*
 * Runs on the main thread to add one to the note's praise count and show the result in the row's
 * view. A count that does not parse as an integer is taken as 0, so it becomes 1.
 */
package com.talsarel.school.modules.minenotes.adapter;

import com.talsarel.school.entitys.StudentNote;

class PraiseUpdateRunnable implements Runnable { 
	final PraiseResponseListener listener;
	PraiseUpdateRunnable(PraiseResponseListener l) {
		listener =l; 
	}
	@Override
	public void run() {
		int count = 0;
		try { 
			count = Integer.parseInt(listener.note.getPraiseNum());
		} catch (Exception e) { 
		} 
		StudentNote note = listener.note;
		note.setPraiseNum( count + 1+"" );
		
		listener.textView.setText(listener.note.getPraiseNum()); 
		
	}
}
