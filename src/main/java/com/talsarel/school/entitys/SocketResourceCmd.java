/*
 * Shared-resource command: a string cmd plus the resource it applies to.
 */
package com.talsarel.school.entitys;

/**
 * 共享资源指令，cmd "1" 打开、"2" 关闭
 */
public class SocketResourceCmd extends BaseSocketCmd {
    public String cmd;
    public TeachingResearchResourceInfo subject;
}
