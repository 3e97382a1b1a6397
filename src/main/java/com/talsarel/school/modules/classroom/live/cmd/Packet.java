/*
 * Wraps an outgoing message as text ending in a fixed suffix and newline, together with its bytes
 * and an id.
 */
package com.talsarel.school.modules.classroom.live.cmd;

public class Packet {
    private static final String SUFFIX = "abcdefghijklmnopqrstuvwxyz\n";
    private final String msgs;
    // 发送数据
    private final byte[] packet;
    // 回话id
    private int Id;

    public Packet(String message) {
        // Quotes are swapped after the suffix is added, so {'a':1} becomes {"a":1} followed by the
        // suffix.
        this.msgs = (message + SUFFIX).replaceAll("'", "\"");
        this.packet = this.msgs.getBytes();
        this.Id = IdGenerator.getIncrementID();
    }

    public int getId() {
        return Id;
    }

    public String getMsgs() {
        return msgs;
    }

    public byte[] getPacket() {
        return packet;
    }
}
