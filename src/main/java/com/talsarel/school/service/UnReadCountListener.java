package com.talsarel.school.service;

/**
 * A single callback with no arguments, carrying an unread-count notice.
 */
public interface UnReadCountListener {
    void noticeUnReadCount();
}
