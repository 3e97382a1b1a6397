/*
 * Callback that hands listeners a list of newly arrived messages.
 */
package com.talsarel.school.service;

import com.talsarel.school.entitys.Message;

import java.util.List;

public interface NewMessageListener {
    void noticeNewMessage(List<Message> arrayList);
}
