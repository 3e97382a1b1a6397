/*
 * Builds fixed 16-byte command packets, as the package name says for Bluetooth. Byte 0 holds a
 * command code, bytes 1 to 14 an optional payload, and byte 15 a checksum: the sum of bytes 0 to
 * 14, wrapped to 8 bits. Codes 41 and 42 are the exception and repeat their code in byte 15
 * instead. The builders read shared static state (address, TIMEOUT, pendingItems) and the clock
 * through getTime, so callers must set that state before requesting the matching packet.
 */
package com.talsarel.school.modules.bluetooth;

import android.text.format.Time;
import android.util.Log;

import java.util.ArrayList;
import java.util.Arrays;

public class DataPacket {

    public static final byte SUB_QUERY = 7;
    public static final byte SUB_ACK = 75;
    public static final byte CODE_A = 65;
    public static final byte CODE_B = 66;
    public static final byte CMD_ADDRESS = 5;
    public static final byte CMD_RESET = 11;
    /**
     * Shares the value 11 with CMD_RESET, so both names select the same branch in sendData.
     */
    public static final byte CMD_WIPE = 11;
    public static final byte CMD_TIME = 1;
    public static final byte CMD_PARAMS = 2;
    public static  final  byte CODE_C = 67;
    public static  final  byte CMD_ZERO_9 = 9;
    public static  final  byte CMD_ZERO_10 = 10;
    public static  final  byte CMD_ZERO_8 = 8;
    /**
     * Sent by command 12 as three big-endian bytes, so only values up to 16777215 fit without
     * wrapping.
     */
    public static  int TIMEOUT =10000;
    /**
     * Callers must fill all six entries before sendData(CMD_ADDRESS); each char is cut to its low
     * 8 bits.
     */
    public static  char [] address = new char[6];

    public static ArrayList<String> pendingItems = new ArrayList<String>();

    /**
     * For begin 7 or 8, byte 1 carries end, so the checksum is begin + end; begin 7 with end 3
     * gives byte 15 = 10. For CODE_C, end is ignored and only the code is summed. Any other begin
     * yields the code, zeros, and the code again as its checksum.
     */
    public static byte[] readSomedayData(byte begin, byte end){
        byte[] packet = new byte[16];
        packet[0] = begin;
        byte checksum = packet[0];
        int i;
        if(begin ==7) {
            packet[1] = end;
            for (i = 0; i < 14; ) {
                packet[i + 2] = 0;
                // The pre-increment reads packet[1..14] while the loop zeroes packet[2..15], so
                // byte 1 is counted before byte 15 is overwritten at the end.
                checksum += packet[(short) (++i)];
            }
        }

        else   if(begin == 8){
            packet[1] = end;
            for (i = 0; i < 14; ) {

                packet[i + 2] = 0;
                checksum += packet[(short) (++i)];
            }
        }
        else   if(begin == CODE_C){
            for (i = 0; i < 6;) {
                packet[i + 1] = 0;
                ++i;
            }

            for (i = 0; i < 14; ) {
                packet[i + 2] = 0;
                checksum += packet[(short) (++i)];
            }



        }

        packet[15] = (byte)(checksum & 255);
        Log.d( "Transmit Data", "DATA ===== " + Arrays.toString(packet));
        return packet;
    }



    /**
     * Unlisted codes still produce a packet: the code cast to a byte, zeros, and the code as its
     * checksum.
     */
    public static byte[] sendData(int cmd) {


        byte[] packet = new byte[16];

        if(cmd == 41 ){
            packet[0] =CODE_A;

        }else if(cmd == 42){
            packet[0] =CODE_B;

        } else{
            packet[0] =(byte) cmd;
        }



        Log.i("ROBINTAG"," var1[0]:"+ packet[0]);
        byte checksum = packet[0];
        int i;
        if(cmd == 1) {
            int[] time = getTime();

            for (i = 0; i < 6; ) {
                // Encodes each two-digit value as packed BCD: 24 becomes 24 + 2*6 = 36 = 0x24.
                char now = (char) (time[i] + time[i] / 10 * 6);
                packet[i + 1] = (byte) now;
                ++i;
            }

            // Sums packet[1..15]; byte 15 is still zero here, so this equals summing the payload.
            for (i = 0; i < 15; ) {
                ++i;
                checksum += packet[i];
            }
        } else if(cmd == CMD_ADDRESS) {

            for (i = 0; i < 6; ) {
                packet[i + 1] = (byte) address[i];
                ++i;
            }

            for (i = 0; i < 15; ) {
                ++i;
                checksum += packet[i];
            }
        }else if(cmd == CMD_PARAMS) {

            // pendingItems only gates this branch; its contents are never read. 154 does not fit a
            // signed byte and is stored as -102 (0x9A).
            if(pendingItems!= null){
                packet[1] = (byte)Integer.parseInt("0");
                packet[2] = (byte)Integer.parseInt("35");
                packet[3] = (byte)Integer.parseInt("154");
                packet[4] = (byte)Integer.parseInt("80");
                packet[5] = (byte)Integer.parseInt("10");
            }

            for (i = 6; i < 15;) {
                packet[i] =0;
                ++i;
            }

            for (i = 0; i < 15; ) {
                ++i;
                checksum += packet[i];
            }
        }



        else if(cmd == CMD_RESET  || cmd == CMD_WIPE) {
            // The array starts zeroed, so the checksum reduces to the command code itself.
            for (i = 0; i < 15; ) {
                packet[i + 1] = 0;
                checksum += packet[(short) (++i)];
            }
        }else if(cmd== CMD_ZERO_10) {
            for (i = 0; i < 15; ) {
                packet[i + 1] = 0;
                checksum += packet[(short) (++i)];
            }

        }else if(cmd== CMD_ZERO_9) {
            for (i = 0; i < 15; ) {
                packet[i + 1] = 0;
                checksum += packet[(short) (++i)];
            }

        }
        else if(cmd== CMD_ZERO_8) {
            for (i = 0; i < 15; ) {
                packet[i + 1] = 0;
                checksum += packet[(short) (++i)];
            }

        }
        else if(cmd== 66) {

            for (i = 0; i < 15; ) {
                packet[i + 1] = 0;
                checksum += packet[(short) (++i)];
            }
        }

        else if(cmd== 75) {

            for (i = 0; i < 15; ) {
                packet[i + 1] = 0;
                checksum += packet[(short) (++i)];
            }
        }

        else if(cmd== 12) {
            // split TIMEOUT into three bytes, high to low
            int remaining = TIMEOUT;
            // Splits TIMEOUT into high, middle and low bytes. 10000 gives high 0, middle 10000/256
            // = 39, low 10000 - 39*256 = 16, so the checksum is 12 + 39 + 16 = 67.
            int high = remaining/65536;
            int middle;
            if(high>0){
               middle = remaining-high*4096*16;
                middle =middle/256;
                remaining= remaining-(high*4096*16 + middle*16*16);
            }
            else{
                middle = remaining/256;
                remaining= remaining-middle*16*16;
            }
            packet[1] = (byte)high;
            packet[2] = (byte)middle;
            packet[3] = (byte)remaining;
            for (i = 4; i < 15; ) {
                packet[i] = 0;
                ++i;
            }

            for (i = 0; i < 15; ) {
                ++i;
                checksum += packet[i];
            }
        }

        else if(cmd== 16) {

            for (i = 0; i < 15; ) {
                packet[i + 1] = 0;
                checksum += packet[(short) (++i)];
            }
        }
        else if(cmd== 46) {

            for (i = 0; i < 15; ) {
                packet[i + 1] = 0;
                checksum += packet[(short) (++i)];
            }
        }

        else if(cmd== 43) {
            // The only fixed non-zero payload; the loop starts at 1 so this byte is not counted
            // twice, giving checksum 43 + 1 = 44.
            packet[1] =1;
            checksum += packet[1];
            for (i = 1; i < 15; ) {
                packet[i + 1] = 0;
                checksum += packet[(short) (++i)];
            }
        }

        // Codes 41 and 42 get no payload branch and replace the checksum with their own code byte.
        if(cmd== 41 ){
            packet[15] =CODE_A;

        }else if(cmd== 42){
            packet[15] =CODE_B;

        } else{
            packet[15] =(byte) (checksum & 255);
        }
        Log.i( "ROBINTAG", "DATA SENDING TO PEDO===== " + Arrays.toString(packet));
        return packet;
    }

    public static int[] getTime() {
        int[] time = new int[6];
        Time now = new Time();
        now.setToNow();
        // Returns six small numbers ready for the BCD step: a two-digit year and a 1-based month,
        // since Time months run from 0.
        time[0] = now.year - 2000;
        time[1] = now.month + 1;
        time[2] = now.monthDay;
        time[3] = now.hour;
        time[4] = now.minute;
        time[5] = now.second;

        return time;
    }



}
