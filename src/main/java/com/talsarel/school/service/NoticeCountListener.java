package com.talsarel.school.service;

/**
 * Callback for refreshing the unread notice count.
 */
public interface NoticeCountListener extends UnReadCountListener {

	/**
	 * 获取未读的通知数目
     */
	public void noticeUnReadCount();
	
}
