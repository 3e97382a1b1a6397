/*
 * Parses notification packets from the pedometer and stores the values in static fields that other
 * classes read. A packet must be at least 16 bytes long and end with a checksum byte equal to the
 * low 8 bits of the sum of the bytes before it. Otherwise it is ignored. Byte 0 selects the packet
 * kind. Some kinds replace the step, calorie and distance totals, some add to them, and some only
 * set profile values, the firmware version text or a fall flag in SportActivity. Because every
 * value is static, the result of one call depends on the packets decoded before it.
 */
package com.talsarel.school.modules.bluetooth;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothGattCharacteristic;
import android.util.Log;

import com.talsarel.school.modules.find.SportActivity;

import java.util.ArrayList;

/**
* Class used for decoding the data packets coming from Bluetooth LE Pedometer
* device. 
*/
@SuppressLint("NewApi")
public class PedometerDataDecoder {
	final private static String LOG_TAG = "SACHINTAG";

	/**
	 * Profile values; only packets whose first byte is 66 assign them.
	 */
	static int gender=0;
	static int age=0;
	static int height=0;
	static int weight=0;
	static int stride=0;
	private static Thread workerThread;

	static int lightSleep=0;
	private static ArrayList<String> logEntries = new ArrayList<String>();

	/**
	 * Public totals shared with other classes. Packets 9 and 7 overwrite them and packet 67 adds
	 * to them, so the values depend on the order packets arrive in; sleepCount is only ever
	 * increased.
	 */
	public static int stepCount=0;
	public static int timeValue=0;
	public static int intervalValue=0;
	public static int distanceCount=0;
	public static int calorieCount=0;
	public static int sleepCount=0;
	public static String versionPart1;
	public static String versionPart2;
	public static String versionPart3;

	/**
	* Decodes data coming from Pedometer device to and updates appropriate
	* entries.
	*/
	public static void DecodeRecvData(BluetoothGattCharacteristic characteristic)
	{
		// Sums the bytes as signed Java bytes. Only the low 8 bits are compared later, and those
		// are the same as for an unsigned sum.
		int countCheckSum = 0;
		int checkSum = 0;

		if (characteristic != null) {
			Log.i(LOG_TAG, "characterstic UUID" + characteristic.getUuid().toString() + "characterstic.getValue()[0]:" + (int) characteristic.getValue()[0]);
		}
		// the last byte is the checksum of all preceding bytes
		for (int i = 0; i < characteristic.getValue().length; i++) {
			if (i < characteristic.getValue().length - 1)
				countCheckSum += characteristic.getValue()[i];
		}
		if (characteristic.getValue().length >= 16) {
			checkSum = characteristic.getValue()[(characteristic.getValue().length - 1)] & 0xFF;
		} else {
			return;
		}
		// Example: a packet starting 0x09, 0xF0 adds 9 + (-16) = -7, and -7 & 0xFF = 0xF9. That
		// matches a final byte of 0xF9, whose & 0xFF value is also 249.
		if (checkSum != (countCheckSum & 0xFF)) {
			return;
		}
		// Byte 0 is compared as a signed byte; every case label here is below 128, so each can
		// match.
		switch (characteristic.getValue()[0]) {
		// Bytes 1-3, 7-9 and 10-12 are each read as 24-bit big-endian unsigned numbers for steps,
		// calories and distance. For example, 0x01, 0x02, 0x03 gives 65536 + 512 + 3 = 66051.
		// Distance is that number times 10.
		case 9: {
			Log.d(LOG_TAG, "case 9");

			Log.i(LOG_TAG,
					"characterstic.getValue()[1]):"
							+ (characteristic.getValue()[1] & 0xFF) * 256
							+ ":" + (characteristic.getValue()[1] & 0xFF)
							+ ":" + characteristic.getValue()[1]);
			Log.i(LOG_TAG,
					"characterstic.getValue()[2]):"
							+ (characteristic.getValue()[2] & 0xFF) * 256
							+ ":" + (characteristic.getValue()[2] & 0xFF)
							+ ":" + characteristic.getValue()[2]);
			Log.i(LOG_TAG,
					"characterstic.getValue()[3]):"
							+ (characteristic.getValue()[3] & 0xFF) * 256
							+ ":" + (characteristic.getValue()[3] & 0xFF)
							+ ":" + characteristic.getValue()[3]);
			// Setting steps value
			stepCount = (characteristic.getValue()[1] & 0xFF) * 0x10000
					+ (characteristic.getValue()[2] & 0xFF) * 256
					+ (characteristic.getValue()[3] & 0xFF);
			// Setting Calorie value

			calorieCount = (characteristic.getValue()[7] & 0xFF) * 0x10000
					+ (characteristic.getValue()[8] & 0xFF) * 256
					+ (characteristic.getValue()[9] & 0xFF);

			// Setting Distance value
			distanceCount = ((characteristic.getValue()[10] & 0xFF) * 0x10000
					+ (characteristic.getValue()[11] & 0xFF) * 256
					+ (characteristic.getValue()[12] & 0xFF)) * 10;
			Log.i(LOG_TAG, "Setps:" + stepCount);
		}

			break;

		case 65: {
			Log.d(LOG_TAG, "case 65");
			Log.v("ResolveData", "characteristic == " + characteristic);
			int value;

			value = characteristic.getValue()[1];

		}

			break;

		case 7: {
			Log.d(LOG_TAG, "case 7");

			// Byte 1 picks the record type: 0 replaces steps and calories, 1 replaces distance and
			// intervalValue; any other value changes neither.
			if ((characteristic.getValue()[1] & 0xFF) == 0 ) {
			
				stepCount = (characteristic.getValue()[6] & 0xFF) * 0x10000
						+ (characteristic.getValue()[7] & 0xFF) * 256
						+ (characteristic.getValue()[8] & 0xFF);
				calorieCount = (characteristic.getValue()[12] & 0xFF) * 0x10000
						+ (characteristic.getValue()[13] & 0xFF) * 256
						+ (characteristic.getValue()[14] & 0xFF);

			} else if ((characteristic.getValue()[1] & 0xFF) == 1 ) {
				

				distanceCount = ((characteristic.getValue()[6] & 0xFF) * 0x10000
						+ (characteristic.getValue()[7] & 0xFF) * 256
						+ (characteristic.getValue()[8] & 0xFF)) * 10;

				// A 16-bit big-endian value: bytes 0x01, 0x2C give 256 + 44 = 300.
				intervalValue = (characteristic.getValue()[9] & 0xFF) * 256
						+ (characteristic.getValue()[10] & 0xFF);
				int stepsAtEveryInterval = stepCount / 100;

			}

			// Runs for every packet of this kind, whatever byte 1 holds. Integer.toHexString does
			// not zero-pad, so 0x0A becomes "a" and 0x10 becomes "10".
			versionPart1 = Integer.toHexString(characteristic.getValue()[3] & 0xFF);
			versionPart2 = Integer.toHexString(characteristic.getValue()[4] & 0xFF);
			versionPart3 = Integer.toHexString(characteristic.getValue()[5] & 0xFF);
		}
			break;

		case 66:{

			gender = (characteristic.getValue()[1] & 0xFF);
			age = (characteristic.getValue()[2] & 0xFF);
			height = (characteristic.getValue()[3] & 0xFF);
			weight = (characteristic.getValue()[4] & 0xFF);
			stride = (characteristic.getValue()[5] & 0xFF);
			Log.i(LOG_TAG,"mGender:"+gender+"mAge:"+age+"mHeight:"+height+"mWeight:"+weight+",mStride"+stride);
		}
		break;
		case 67: {
			Log.d(LOG_TAG, "case 67");
			Log.v("ResolveData", "SLEPT_INFORMATION == " + (characteristic.getValue()[5] & 0xFF));
			// Only records with byte 1 equal to 0xF0 change any totals; other packets of this kind
			// are just logged.
			if ((characteristic.getValue()[1] & 0xFF) == 0xF0) {

				// When byte 6 is 0xFF, each nonzero byte among bytes 7-14 adds 2 minutes. Three
				// nonzero bytes add 6, and all eight would give 16, which is capped at 15.
				if ((characteristic.getValue()[6] & 0xFF) == 0xFF) {
					int minute=0;
					for (int i = 0; i < 8; i++) {
						if ((characteristic.getValue()[7 + i] & 0xFF) > 0) {
							minute += 2;
						}
					}
					if (minute == 16) {
						minute = 15;
					}
					sleepCount += minute;

				} else {
					// These are added to the existing totals. Each pair is little-endian, with the
					// higher-indexed byte as the high part: byte 7 = 0x10 and byte 8 = 0x01 add
					// 256 + 16 = 272 to calories. The distance sum is multiplied by 10.
					calorieCount += (characteristic.getValue()[8] & 0xFF) * 256
							+ (characteristic.getValue()[7] & 0xFF);
					stepCount += (characteristic.getValue()[10] & 0xFF) * 256
							+ (characteristic.getValue()[9] & 0xFF);
					distanceCount += ((characteristic.getValue()[12] & 0xFF) * 256 + (characteristic
							.getValue()[11] & 0xFF)) * 10;
				}
				Log.e("steps：","步数："+stepCount+" 卡路里："+calorieCount+" 距离："+distanceCount+" 睡眠："+sleepCount);
			}
		}
		break;

		case 0x0E: {
			Log.d(LOG_TAG, "case 0x0e");
			// Writes shared state in SportActivity, and only while that class has fall detection
			// switched on.
			if (SportActivity.fallDownEnableFlag) {
				SportActivity.fallDownFlag = true;
			}
		
			break;
		}

		case 5: {
			Log.d(LOG_TAG, "case 5");
		}
		break;

		case 43: {
			Log.d(LOG_TAG, "case 43");

			// Logs bytes 1..16, as far as the packet holds them.
			for (int j = 0; j < Math.min(16, characteristic.getValue().length - 1); j++) {
				Log.d(LOG_TAG, "characterstic.getValue()[" + (j + 1) + "]"
						+ (characteristic.getValue()[(j + 1)] & 0xFF));

			}
			break;

		}

		case 41: {
			Log.d(LOG_TAG, "read data from pedo case 41");
			// Packets reaching this point are at least 16 bytes long, so a 16-byte packet logs
			// bytes 1 to 15 and longer packets log bytes 1 to 16.
			for (int j = 0; j < Math.min(16, characteristic.getValue().length - 1); j++) {
				Log.d(LOG_TAG, "characterstic.getValue()[" + (j + 1) + "]"
						+ (characteristic.getValue()[(j + 1)] & 0xFF));

			}
		}
			break;

		case 75: {
			Log.d(LOG_TAG, "case 75");
		}

			break;
		case 8: {
			Log.d(LOG_TAG, "case 8");
		}

			break;
		case 11: {
			Log.d(LOG_TAG, "case 11");
		}
			break;
		case 2: {
			Log.d(LOG_TAG, "case 2");
		}
			break;
		case 46: {
			Log.d(LOG_TAG, "case 46");

			for (int j = 0; j < Math.min(16, characteristic.getValue().length - 1); j++) {
				Log.d(LOG_TAG, "characterstic.getValue()[" + (j + 1) + "]"
						+ (characteristic.getValue()[(j + 1)] & 0xFF));
			}
		}
			break;

		case 1: {

			Log.d(LOG_TAG, "case 1");

		}
			break;
		default:
			break;
	    }

	}

	/**
	 * Replaces any earlier reference with a new thread and starts it; the thread's run body is
	 * empty, so it ends at once.
	 */
	private static void startWorkerThread(final byte tempByte) {
		if (workerThread != null) {
			workerThread = null;
		}
		workerThread = new Thread() {
			@Override
			public void run() {
			};
		};
		workerThread.start();
	}
}
