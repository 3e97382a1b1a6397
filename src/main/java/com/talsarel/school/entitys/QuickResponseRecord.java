/*
 * Quick-answer push from class: cmd, the round id and its start time.
 */
package com.talsarel.school.entitys;

/**
 * 课堂抢答推送：cmd 1 为开始抢答
 */
public class QuickResponseRecord {
	private int cmd;
	private String quickResponseId;
	/**
	 * Can only be set; there is no getter for it here.
	 */
	private String startTime;

	public int getCmd() {
		return cmd;
	}

	public String getQuickResponseId() {
		return quickResponseId;
	}

	public void setCmd(int cmd) {
		this.cmd = cmd;
	}

	public void setQuickResponseId(String quickResponseId) {
		this.quickResponseId = quickResponseId;
	}

	public void setStartTime(String startTime) {
		this.startTime = startTime;
	}
}
