/*
 * Callback run when a long press on the record button begins, before recording starts.
 */
package com.talsarel.school.modules.base.recorder.listener;

public interface PreRecordListener {
	void beforeRecord();
}
