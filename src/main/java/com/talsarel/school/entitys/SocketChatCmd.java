/*
 * Chat command: the BaseSocketCmd fields plus a status and the ResearchChat held in subject.
 */
package com.talsarel.school.entitys;

/**
 * 聊天指令（flag 4），聊天内容在 subject 中
 */
public class SocketChatCmd extends BaseSocketCmd {
    public String status;
    public ResearchChat subject;

    public ResearchChat getSubject() {
        return subject;
    }
}
