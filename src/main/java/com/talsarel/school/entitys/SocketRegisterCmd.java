/*
 * Register command whose cmd and subject user are public fields; setCmd and setInfo write cmd and
 * the info field inherited from BaseSocketCmd.
 */
package com.talsarel.school.entitys;

/**
 * 注册指令（flag 0，cmd 1），subject 为注册的用户
 */
public class SocketRegisterCmd extends BaseSocketCmd {
    public String cmd;
    public String businessType;
    public ResearchUser subject;

    public void setCmd(String cmd) {
        this.cmd = cmd;
    }

    public void setInfo(String info) {
        this.info = info;
    }
}
