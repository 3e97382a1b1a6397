/*
 * Fans every decoded socket event out to each AbstractSocket in the inherited listener list, in
 * list order, skipping null entries. AbstractSocket.instance() returns this object, so a message
 * is decoded once and every listener's on* method then runs on the main thread from this object's
 * handleMessage.
 */
package com.talsarel.school.modules.classroom.live.cmd;

import com.talsarel.school.entitys.ResearchChat;
import com.talsarel.school.entitys.ResearchError;
import com.talsarel.school.entitys.SocketControlCmd;
import com.talsarel.school.entitys.SocketMainScreenCmd;
import com.talsarel.school.entitys.SocketRegisteredReturnInfo;
import com.talsarel.school.entitys.SocketResourceCmd;
import com.talsarel.school.modules.classroom.lineofclass.bean.ResearchWholeSilent;

public class CompositeSocket extends AbstractSocket {

    @Override
    protected void onConnected() {
        for (AbstractSocket abs : listeners) {
            if (abs != null)
                abs.onConnected();
        }
    }

    @Override
    protected void onConnectedError(Exception e) {
        for (AbstractSocket abs : listeners) {
            if (abs != null)
                abs.onConnectedError(e);
        }
    }

    @Override
    protected void onControl(SocketControlCmd cmd) {
        for (AbstractSocket abs : listeners) {
            if (abs != null)
                abs.onControl(cmd);
        }
    }

    @Override
    protected void onUserOnLine(SocketRegisteredReturnInfo cmd) {
        for (AbstractSocket abs : listeners) {
            if (abs != null)
                abs.onUserOnLine(cmd);
        }
    }

    @Override
    protected void onWordChat(ResearchChat chat) {
        for (AbstractSocket abs : listeners) {
            if (abs != null)
                abs.onWordChat(chat);
        }
    }

    @Override
    protected void onScreen(SocketMainScreenCmd cmd) {
        for (AbstractSocket abs : listeners) {
            if (abs != null)
                abs.onScreen(cmd);
        }
    }

    @Override
    protected void onResource(SocketResourceCmd cmd) {
        for (AbstractSocket abs : listeners) {
            if (abs != null)
                abs.onResource(cmd);
        }
    }

    @Override
    protected void onError(ResearchError cmd) {
        for (AbstractSocket abs : listeners) {
            if (abs != null)
                abs.onError(cmd);
        }

    }

    /**
     * Left empty because onConnState below is overridden and posts nothing to this object's
     * handler, so no state message reaches this method through handleMessage.
     */
    @Override
    protected void onSocketState(int state) {

    }

    /**
     * Forwards the raw state on the calling thread to each listener's onConnState. A listener that
     * keeps the base version posts the state to its own main-thread handler and later receives it
     * in onSocketState.
     */
    @Override
    public void onConnState(int state) {
        for (AbstractSocket abs : listeners) {
            if (abs != null)
                abs.onConnState(state);
        }

    }

    @Override
    protected void onWholeSilent(ResearchWholeSilent cmd) {
        for (AbstractSocket abs : listeners) {
            if (abs != null)
                abs.onWholeSilent(cmd);
        }
    }
}
