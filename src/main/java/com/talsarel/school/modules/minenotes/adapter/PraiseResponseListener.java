/*
 * Handles the response to a praise request by posting a PraiseUpdateRunnable to the main thread,
 * and that runnable reads this object's note and view to show the new count. The response content
 * is never inspected, so any response leads to the update.
 */
package com.talsarel.school.modules.minenotes.adapter;

import android.widget.TextView;

import com.talsarel.school.entitys.StudentNote;
import com.talsarel.school.modules.base.mainthread.MainThreadHandler;

import org.tbbj.framework.net.ControlRunnable;
import org.tbbj.framework.net.IResponseListener;
import org.tbbj.framework.protocol.BaseHttpRequest;
import org.tbbj.framework.protocol.BaseHttpResponse;

class PraiseResponseListener implements IResponseListener {

	final StudentNote note;
	final TextView textView;
	final StudentNoteAdapter2 adapter;

	PraiseResponseListener(StudentNoteAdapter2  owner,StudentNote note, TextView textView) {
		adapter=owner;
		this.note = note;
		this.textView = textView;
	}

	@Override
	public void onResponse(final BaseHttpResponse response, final BaseHttpRequest request, ControlRunnable runnable) {
		MainThreadHandler.getHandlerPostUI(new PraiseUpdateRunnable(this));
	}
}
