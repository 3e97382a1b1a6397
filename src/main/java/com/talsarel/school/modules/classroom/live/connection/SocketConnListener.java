/*
 * Callback contract for a socket connection: it receives state changes as one of the STATE_
 * constants, connection errors, and each raw response string.
 */
package com.talsarel.school.modules.classroom.live.connection;

import com.talsarel.school.modules.classroom.live.filter.SocketCodes;

public interface SocketConnListener extends SocketCodes {
    /**
     * The states run from -1 (none) to 4 (ready), each a distinct int, for onConnState.
     */
    int STATE_NONE = -1,
            STATE_CLOSED = 0,
            STATE_CONNECTING = 1,
            STATE_CONNECTED = 2,
            STATE_RECONNECTING = 3,
            STATE_READY = 4;

    void onConnState(int state);


    void onConnError(Throwable throwable);

    void onResponse(String response);
}
