/*
 * Builds fixed 16-byte command frames. Byte 0 holds the command and bytes 1 to 14 carry data or
 * zeros. Byte 15 holds a trailer, which is usually the low eight bits of the sum of bytes 0 to 14.
 * readSomedayData handles a few read requests that take one value byte. sendData covers the other
 * requests and takes its payload from the current clock, the static deviceAddress or the static
 * maxCount, so those fields must be set before the matching command is built. Each call returns a
 * new array and logs it.
 */
package com.talsarel.school.modules.bluetooth;

import android.text.format.Time;
import android.util.Log;

import java.util.ArrayList;
import java.util.Arrays;

public class BluetoothPacketBuilder {
	/**
	 * Command codes placed in byte 0. sendData switches on an int, so these are compared by
	 * numeric value: CMD_75 matches 75 and CMD_66 matches 66. CMD_11 and CMD_11_ALT share the
	 * value 0x0B.
	 */
	public static final byte CMD_7      = 0x07;
	public static final byte CMD_75     = 0x4B;
    public static final byte CMD_65     = 0x41;
    public static final byte CMD_66     = 0x42;
	public static final byte CMD_5 		= 0x05;
	public static final byte CMD_11     = 0x0B;
    public static final byte CMD_11_ALT = 0x0B;
    public static final byte CMD_1      = 0x01;
	public static final byte CMD_2 		= 0x02;
	public static final byte CMD_67		= 0x43;
	public static final byte CMD_9		= 0x09;
	public static final byte CMD_10		= 0x0A;
    public static final byte CMD_8      = 0x08;

	/**
	 * Split into three bytes by sendData command 12; this class only reads it.
	 */
	public static int maxCount = 10000;

	/**
	 * Six characters copied by sendData command 5 into bytes 1 to 6; each char is cast to byte, so
	 * only its low eight bits are sent.
	 */
	public static char deviceAddress[] = new char[6];

	/**
	 * Only checked for null by command 2; its contents are not read here.
	 */
	public static ArrayList<String> addresses = new ArrayList<String>();

	/**
	 * Get Current Time
	 * 
	 * @return year (since 2000), month, day, hour, minute, second
	 */
	public static int[] getTime() {
		// Time.month counts from 0, hence the +1, and subtracting 2000 turns a year in the 2000s
		// into 0 to 99, so every field fits two decimal digits.
		Time t = new Time();
		t.setToNow();

		return new int[] { t.year - 2000, t.month + 1, t.monthDay, t.hour, t.minute, t.second };
	}


    /**
     * Read someday data from pedo
     * Format is: |CMD | XX | XX | ... | XX | CheckSum |
     *
     * @param command command byte
     * @param value value placed after the command
     * @return 16-byte packet
     */
    public static byte[] readSomedayData(byte command, byte value) {
        byte[] DATA = new byte[16];
        int checksum = 0;

        // CMD
        DATA[0] = command;

        // Bytes are signed, so a byte at or above 0x80 adds a negative value, yet the low eight
        // bits kept at the end equal those of the unsigned sum.
        checksum += DATA[0];

        // For CMD_7 and CMD_8 only the value is non-zero, so the checksum is command plus value;
        // e.g. CMD_7 with value 3 gives 7 + 3 = 10, stored as 0x0A.
        if(command == CMD_7) {

            DATA[1] = value;

            // Fill blank block; the checksum covers bytes 1..14
            for ( int i = 0; i < 14; i++ ) {
                // Zeroing reaches index 15 as well; that slot is overwritten with the checksum
                // after the branches.
                DATA[2 + i] = (byte) 0;
                checksum += DATA[1 + i];
            }

        } else if( command == CMD_8 ) {
            DATA[1] = value;

            // Fill blank block; the checksum covers bytes 1..14
            for ( int i = 0; i < 14; i++ ) {
                DATA[2 + i] = (byte) 0;
                checksum += DATA[1 + i];
            }
        } else if( command == CMD_67 ) {
            // CMD_67 ignores value and leaves bytes 1 to 15 zero, so its checksum is the command
            // alone, 0x43. A command matching no branch likewise keeps a zero body and gets its
            // own code as checksum.
            for(int i = 0; i < 6; i++) {
                DATA[1 + i] = (byte) 0;
            }

            // Fill blank block
            for ( int i = 0; i < 14; i++ ) {
                DATA[2 + i] = (byte) 0;
                checksum += DATA[2 + i];
            }
        }

        DATA[15] = (byte) (checksum & 0xFF);
        Log.d("Transmit Data", "DATA ===== " + Arrays.toString(DATA) );
        return DATA;
    }


    /**
     * All sending commands data build
     *
     * @param command command code
     *
     * @return 16-byte packet
     */
    public static byte[] sendData(int command) {
		byte DATA[] = new byte[16];
        int checksum = 0;

        // CMD
        if(command == 41) {
            DATA[0] = 0x41;
        } else if(command == 42) {
            DATA[0] = 0x42;
        } else {
            DATA[0] = (byte) command;
        }
        Log.i("SACHINTAG", " var1[0]:" + DATA[0] );

        checksum += DATA[0];

		// DATA Block
        switch (command) {
            case CMD_1: {
                // Put current system time in Bytes (BCD)
                int timeSeries[] = getTime();
                // Each field becomes packed BCD by adding six per ten: 23 becomes 23 + 2*6 = 35 =
                // 0x23, whose hex digits read as the decimal value. Fields must be below 100, and
                // bytes 7 to 14 stay zero.
                for (int i = 0; i < 6; i++) {
                    timeSeries[i] += timeSeries[i] / 10 * 6;
                    DATA[i + 1] = (byte) timeSeries[i];
                }

                // Update checksum.
                for (int j = 1; j < 15; j++) {
                    checksum += DATA[j];
                }
                break;
            }

            case CMD_2: {
                // While the static list is non-null, bytes 1 to 5 take fixed values parsed from
                // string literals; otherwise they stay zero. 154 does not fit a signed byte and is
                // stored as -102, whose bit pattern is 0x9A.
                if(addresses != null) {
                    DATA[1] = (byte) Integer.parseInt(String.valueOf("0"));
                    DATA[2] = (byte) Integer.parseInt(String.valueOf("35"));
                    DATA[3] = (byte) Integer.parseInt(String.valueOf("154"));
                    DATA[4] = (byte) Integer.parseInt(String.valueOf("80"));
                    DATA[5] = (byte) Integer.parseInt(String.valueOf("10"));
                }

                // Fill blank block
                for (int j = 0; j < 9; j++) {
                    DATA[j + 6] = (byte) 0;
                }

                // Update checksum.
                for (int j = 1; j < 15; j++) {
                    checksum += DATA[j];
                }


                break;
            }

            case CMD_5: {
                // Put current Address in Bytes
                for (int i = 0; i < 6; i++) {
                    // Bytes 7 to 14 stay zero from array creation.
                    DATA[i + 1] = (byte) deviceAddress[i];
                }

                // Update checksum.
                for (int j = 1; j < 15; j++) {
                    checksum += DATA[j];
                }
                break;
            }

            // Commands 9, 75, 10 and 11 all send an all-zero body, so their checksum is just the
            // command code.
            case CMD_9: {
                // Fill blank block
                for (int j = 0; j < 15; j++) {
                    DATA[j + 1] = (byte) 0;
                }

                // Update checksum.
                for (int j = 1; j < 15; j++) {
                    checksum += DATA[j];
                }
                break;
            }


            case CMD_75: {
                // Fill blank block
                for (int j = 0; j < 15; j++) {
                    DATA[j + 1] = (byte) 0;
                }

                // Update checksum.
                for (int j = 1; j < 15; j++) {
                    checksum += DATA[j];
                }
                break;
            }

            case CMD_10: {
                // Fill blank block
                for (int j = 0; j < 15; j++) {
                    DATA[j + 1] = (byte) 0;
                }

                // Update checksum.
                for (int j = 1; j < 15; j++) {
                    checksum += DATA[j];
                }
                break;
            }

            case CMD_11: {
                // Fill blank block
                for (int j = 0; j < 15; j++) {
                    DATA[j + 1] = (byte) 0;
                }

                // Update checksum.
                for (int j = 1; j < 15; j++) {
                    checksum += DATA[j];
                }
                break;
            }

            case 12: {
                // Split a copy of maxCount into three bytes; maxCount itself stays unchanged
                int count = maxCount;
                int first, secend, thrid;

                // Splits the copy into big-endian units of 65536, 256 and 1. With the default
                // 10000: first = 0, secend = 39, and count = 10000 - 9984 = 16, so bytes 1 to 3
                // are 0x00, 0x27 and 0x10. The checksum is 12 + 39 + 16 = 67, i.e. 0x43. The byte
                // cast drops higher bits of first, so only values below 2^24 are sent intact.
                first = count / 4096 / 16;
                if (first > 0) {
                    count -= first * 4096 * 16;
                    secend = count / 256;

                    count -= secend * 16 * 16;
                } else {
                    secend = count / 256;

                    count -= secend * 16 * 16;
                }

                thrid = count;

                DATA[1] = (byte) first;
                DATA[2] = (byte) secend;
                DATA[3] = (byte) thrid;

                // Fill blank block
                for (int j = 0; j < 11; j++) {
                    DATA[j + 4] = (byte) 0;
                }

                // Update checksum.
                for (int j = 1; j < 15; j++) {
                    checksum += DATA[j];
                }

                break;
            }

            // Nothing is written here because bytes 1 to 14 are already zero from creation, so the
            // checksum is 7.
            case CMD_7: {
                // Update checksum.
                for (int j = 1; j < 15; j++) {
                    checksum += DATA[j];
                }

                break;
            }

            case CMD_66: {
                // Fill blank block
                for (int j = 0; j < 15; j++) {
                    DATA[j + 1] = (byte) 0;
                    checksum += DATA[j + 1];
                }
                break;
            }

            case CMD_8: {
                for (int j = 0; j < 15; j++) {
                    DATA[j + 1] = (byte) 0;
                    checksum += DATA[j + 1];
                }

                break;
            }

            case 16:
            case 46: {
                // Fill blank block
                for (int j = 0; j < 15; j++) {
                    DATA[j + 1] = (byte) 0;
                    checksum += DATA[j + 1];
                }
                break;
            }

            case 41: {
                // Fill blank block
                for(int j = 0; j < 15; j++) {
                    DATA[j + 1] = (byte) 0;
                    checksum += DATA[j + 1];
                }
                break;
            }

            case 42: {
                // Fill blank block
                for(int j = 0; j < 15; j++) {
                    DATA[j + 1] = (byte) 0;
                    checksum += DATA[j + 1];
                }
                break;
            }

            case 43: {
                // Byte 1 is set to 1 and the rest zeroed, giving checksum 43 + 1 = 44.
                DATA[1] = (byte) 0x01;
                checksum += DATA[1];

                // Fill blank block
                for(int j = 1; j < 15; j++) {
                    DATA[j + 1] = (byte) 0;
                    checksum += DATA[j + 1];
                }

                break;
            }
        }

		// END
		DATA[15] = CMD_65;

        // Commands 41 and 42 end with the constant CMD_65 or CMD_66 instead of a checksum. Every
        // other command ends with the low byte of the sum of bytes 0 to 14.
        if(command == 41) {
            DATA[15] = CMD_65;
        } else if(command == 42) {
            DATA[15] = CMD_66;
        } else {
            DATA[15] = (byte) (checksum & 0xFF);
        }

        Log.i("SACHINTAG", "DATA SENDING TO PEDO===== " + Arrays.toString(DATA) );
        return DATA;
	}
}
