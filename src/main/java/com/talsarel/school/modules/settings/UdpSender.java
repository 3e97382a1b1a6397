/*
 * Sends UDP datagrams to a given host and port. It sends either a plain string or a control packet
 * made of a fixed three-byte header, the caller's command bytes and an eleven-byte random tail
 * that ends in a check byte and a fixed byte. Each send opens a new DatagramSocket, sleeps 200 ms
 * after sending, then closes the socket in finally, so the caller is blocked for at least that
 * long. Failures, including a bad host, are logged and not rethrown.
 */
package com.talsarel.school.modules.settings;

import android.os.SystemClock;
import android.util.Log;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.util.Random;

public class UdpSender {

    //声明一个包头
    public static final byte[] HEADER = {116, 122, 6};

    //声明udp数据包：包头 + 命令 + 结尾
    private static byte[] buildPacket(byte[] etc) {
        // Packet length is 3 + etc.length + 11; six command bytes give exactly 20.
        byte[] tail = buildTail();
        byte[] packet = new byte[HEADER.length + etc.length
                + tail.length];
        System.arraycopy(HEADER, 0, packet, 0, HEADER.length);
        System.arraycopy(etc, 0, packet, HEADER.length, etc.length);
        System.arraycopy(tail, 0, packet, (HEADER.length + etc.length),
                tail.length);
        return packet;
    }
    
    //声明一个结尾
    private static byte[] buildTail() {
        // Tail layout: seven random values, the two dice values from 1 to 6, a check value, and a
        // fixed last byte of -18.
        int[] bytes = randomBytes();
        int[] dices = rollDice();
        // The dice pick two of the seven values by one-based index, and both may pick the same
        // one. For dice 2 and 5 with bytes[1] = 200 and bytes[4] = 100, et = 300 % 256 = 44.
        int et = (bytes[dices[0] - 1] + bytes[dices[1] - 1]) % 256;
        byte[] tail = new byte[]{(byte) bytes[0], (byte) bytes[1], (byte) bytes[2],
                (byte) bytes[3], (byte) bytes[4], (byte) bytes[5],
                (byte) bytes[6], (byte) dices[0], (byte) dices[1],
                (byte) et, -18
		};

        return tail;
    }

    //生成两个1到6的随机整数
    private static int[] rollDice() {
        int dices[] = {(int) (Math.random() * 6) + 1, (int) (Math.random() * 6) + 1};
        return dices;
    }


    private static int[] randomBytes() {
        int length = 7;
        Random b = new Random();
        int[] bytes = new int[length];
        for (int i = 0; i < length; i++) {
            // Each value is in 0 to 254, because the scaled random number stays below 255 before
            // truncation.
            bytes[i] = (int) (Math.random() * 255 );
        }
        return bytes;
    }

    public static void sendMessage(String message, String ip, int MPORT) {
        try {
            // getBytes uses the platform default charset.
            byte[] buf = message.getBytes();
            InetAddress inetAddress = InetAddress.getByName(ip);
            //创建udp的socket服务
            DatagramSocket dataSocket = new DatagramSocket();
            try {
            dataSocket.setSendBufferSize(100);  //设置udp发送缓冲区大小
            DatagramPacket packet = new DatagramPacket(buf, buf.length,
                    inetAddress, MPORT);
            //发送数据
            dataSocket.send(packet);
            android.os.SystemClock.sleep(200);
            } finally {
                dataSocket.close();
            }
        } catch (Exception e) {
            Log.e("mydebug", "发送消息失败");
            e.printStackTrace();
        }
    }

    public static void sendMessageControl(byte[] etc, String ip, int UDPPORT) {
        try {
            byte[] buf = buildPacket(etc);
            InetAddress inetAddress = InetAddress.getByName(ip);
            //创建udp的socket服务
            DatagramSocket dataSocket = new DatagramSocket();
            try {
            dataSocket.setSendBufferSize(100);  //设置udp发送缓冲区大小
            // Only the first 20 bytes are sent, so etc must be at least 6 bytes long or the
            // constructor throws and the catch logs a failure. With seven command bytes, the
            // tail's final -18 lands at index 20 and is cut off.
            DatagramPacket packet = new DatagramPacket(buf, 20,
                    inetAddress, UDPPORT);
            //发送数据
            dataSocket.send(packet);
            android.os.SystemClock.sleep(200);
            } finally {
                dataSocket.close();
            }
            // Printed only after a send that did not throw.
            System.out.println("发送命令中控" + ip + "---" + UDPPORT);
        } catch (Exception e) {
            Log.e("mydebug", "发送消息失败");
            e.printStackTrace();
        }
    }
}
