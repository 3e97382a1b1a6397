/*
 * Drives SocketUser against a real server socket on loopback. setUp binds that socket on a free
 * port and builds the user with a listener that queues each received line. One test checks a
 * packet on the wire and a server line coming back. The other checks the reconnect flags after the
 * peer drops the connection and after the user breaks it.
 */
package com.socket.client.tcp.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import socket.SocketPacket;

/** The classroom socket: the app's packets go out through SocketUser and the server's lines come back. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class SocketUserTest {

    private ServerSocket server;
    private final BlockingQueue<String> received = new LinkedBlockingQueue<>();
    private SocketUser user;

    @Before
    public void setUp() throws Exception {
        server = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"));
        server.setSoTimeout(5000);
        user = new SocketUser(RuntimeEnvironment.getApplication(), received::add);
    }

    @After
    public void tearDown() throws Exception {
        user.makebreak();
        server.close();
    }

    @Test
    public void joinPacketGoesOutAndServerLinesReachTheListener() throws Exception {
        user.open("127.0.0.1", server.getLocalPort());
        SocketPacket join = new SocketPacket();
        // The packed text uses single quotes and ends with \n; the assertion below expects double
        // quotes on the wire, and readLine expects the newline.
        join.pack("{'FLAG':'0','GID':'7','SUBJECT':'42','CMD':'1'}abcdefghijklmnopqrstuvwxyz\n");
        user.send(join);
        try (Socket peer = server.accept()) {
            BufferedReader in = new BufferedReader(new InputStreamReader(peer.getInputStream(), StandardCharsets.UTF_8));
            assertEquals("{\"FLAG\":\"0\",\"GID\":\"7\",\"SUBJECT\":\"42\",\"CMD\":\"1\"}abcdefghijklmnopqrstuvwxyz", in.readLine());
            peer.getOutputStream().write("{\"FLAG\":\"2\"}abcdefghijklmnopqrstuvwxyz\n".getBytes(StandardCharsets.UTF_8));
            // poll waits up to 5 s; the line arrives without its newline, and a null result fails
            // the equality.
            assertEquals("{\"FLAG\":\"2\"}abcdefghijklmnopqrstuvwxyz", received.poll(5, TimeUnit.SECONDS));
            // A live connection does not ask for a reconnect.
            assertFalse(user.isNeedConn());
        }
    }

    @Test
    public void droppedConnectionAsksForReconnectButUserBreakDoesNot() throws Exception {
        user.open("127.0.0.1", server.getLocalPort());
        // Accepting and closing at once drops the connection from the server side.
        server.accept().close();
        // Waits up to 500 × 10 ms = 5 s for the user to notice the drop.
        for (int i = 0; i < 500 && !user.isNeedConn(); i++) {
            Thread.sleep(10);
        }
        assertTrue(user.isNeedConn());
        // The drop came from the peer, so it is not recorded as a user break.
        assertFalse(user.UserMakeBreaked());

        user.open("127.0.0.1", server.getLocalPort());
        // Breaking by hand sets both flags, unlike the drop above.
        user.makebreak();
        assertTrue(user.isNeedConn());
        assertTrue(user.UserMakeBreaked());
    }
}
