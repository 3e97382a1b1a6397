/*
 * Keeps the UUID strings of the characteristics this module reads, plus a table that maps known
 * service and characteristic UUID strings to readable names. The static block fills the table
 * once, when the class loads. After that, lookup only reads it and returns either the stored name
 * or the fallback the caller passes. Keys must match exactly: same case, same hyphens. Four of the
 * public constants are also used as keys, so each one and its table entry hold the same string.
 */
package com.talsarel.school.modules.bluetooth;

import java.util.HashMap;

/**
 * Defines the UUIDs for the services and characteristics
 */
public class BluetoothUuids {

	/**
	 * Private, so only the static block writes it and only lookup reads it. A key that is put
	 * twice keeps just the last name given for it.
	 */
	private static HashMap<String, String> uuidNames = new HashMap<String, String>();

	// HRM Characteristic
	public static String heartRateMeasurementUuid = "00002a37-0000-1000-8000-00805f9b34fb";
	// BP Characteristic
	public static String bloodPressureMeasurementUuid = "00002a35-0000-1000-8000-00805f9b34fb";
	// Body Weight Characteristic
	public static String bodyWeightMeasurementUuid = "00008a21-0000-1000-8000-00805f9b34fb";
	// Pedometer Characteristic
	public static String pedometerRxUuid = "0000fff7-0000-1000-8000-00805f9b34fb";

	/**
	 * No table entry is keyed by this string, so lookup on it always returns the caller's default.
	 */
	public static String clientCharacteristicConfigUuid = "00002902-0000-1000-8000-00805f9b34fb";

	static {
		// Sample Services.
		uuidNames.put("00001800-0000-1000-8000-00805f9b34fb", "Generic Access Service");
		uuidNames.put("00001801-0000-1000-8000-00805f9b34fb", "Generic Attribute Service");
		uuidNames.put("0000180a-0000-1000-8000-00805f9b34fb", "Device Information Service");
		uuidNames.put("0000180d-0000-1000-8000-00805f9b34fb", "Heart Rate Service");
		uuidNames.put("6c721826-5bf1-4f64-9170-381c08ec57ee", "HRM ? Service");
		uuidNames.put("0000180f-0000-1000-8000-00805f9b34fb", "Battery Service");
		uuidNames.put("00001810-0000-1000-8000-00805f9b34fb", "Blood Pressure Service");
		uuidNames.put("000078a2-0000-1000-8000-00805f9b34fb", "Body Weight Service");
		uuidNames.put("0000fff0-0000-1000-8000-00805f9b34fb", "Pedometer Service");
		uuidNames.put("0000ffe0-0000-1000-8000-00805f9b34fb", "Pedometer ? Service");

		// Sample Characteristics.
		uuidNames.put("00002a00-0000-1000-8000-00805f9b34fb", "Device Name");
		uuidNames.put("00002a01-0000-1000-8000-00805f9b34fb", "Appearance");
		uuidNames.put("00002a02-0000-1000-8000-00805f9b34fb", "Peripheral Privacy Flag");
		uuidNames.put("00002a03-0000-1000-8000-00805f9b34fb", "Reconnection Address");
		uuidNames.put("00002a04-0000-1000-8000-00805f9b34fb", "Peripheral Preferred Connection Parameters");
		uuidNames.put("00002a05-0000-1000-8000-00805f9b34fb", "Service Changed");
		uuidNames.put("00002a19-0000-1000-8000-00805f9b34fb", "Battery Level");
		uuidNames.put("00002a23-0000-1000-8000-00805f9b34fb", "System ID");
		uuidNames.put("00002a24-0000-1000-8000-00805f9b34fb", "Model Number String");
		uuidNames.put("00002a25-0000-1000-8000-00805f9b34fb", "Serial Number String");
		uuidNames.put("00002a26-0000-1000-8000-00805f9b34fb", "Firmware Revision String");
		uuidNames.put("00002a27-0000-1000-8000-00805f9b34fb", "Hardware Revision String");
		uuidNames.put("00002a28-0000-1000-8000-00805f9b34fb", "Software Revision String");
		uuidNames.put("00002a29-0000-1000-8000-00805f9b34fb", "Manufacturer Name String");
		uuidNames.put("00002a2a-0000-1000-8000-00805f9b34fb", "IEEE 11073-20601 Regulatory Certification Data List");
		uuidNames.put("00002a50-0000-1000-8000-00805f9b34fb", "PnP ID");
		// Using the constant instead of a literal means this key is the same string the rest of
		// the module uses for this characteristic.
		uuidNames.put(heartRateMeasurementUuid, "Heart Rate Measurement");
		uuidNames.put("00002a38-0000-1000-8000-00805f9b34fb", "Body Sensor Location");
		uuidNames.put("6c722a0a-5bf1-4f64-9170-381c08ec57ee", "HRM ? Chara");
		uuidNames.put("6c722a0b-5bf1-4f64-9170-381c08ec57ee", "HRM ? Chara");
		uuidNames.put(bloodPressureMeasurementUuid, "Blood Pressure Measurement");
		uuidNames.put("00002a36-0000-1000-8000-00805f9b34fb", "Intermediate Cuff Pressure");
		uuidNames.put("00002a49-0000-1000-8000-00805f9b34fb", "Blood Pressure Feature");
		uuidNames.put("00008a20-0000-1000-8000-00805f9b34fb", "Body Weight ? Chara");
		uuidNames.put(bodyWeightMeasurementUuid, "Body Weight Measurement");
		uuidNames.put("00008a22-0000-1000-8000-00805f9b34fb", "Body Weight ? Chara");
		uuidNames.put("00008a81-0000-1000-8000-00805f9b34fb", "Body Weight ? Chara");
		uuidNames.put("00008a82-0000-1000-8000-00805f9b34fb", "Body Weight ? Chara");
		uuidNames.put("0000fff1-0000-1000-8000-00805f9b34fb", "Pedometer ? Chara");
		uuidNames.put("0000fff2-0000-1000-8000-00805f9b34fb", "Pedometer ? Chara");
		uuidNames.put("0000fff3-0000-1000-8000-00805f9b34fb", "Pedometer ? Chara");
		uuidNames.put("0000fff4-0000-1000-8000-00805f9b34fb", "Pedometer ? Chara");
		uuidNames.put("0000fff5-0000-1000-8000-00805f9b34fb", "Pedometer Bluetooth Pairing Request");
		uuidNames.put("0000fff6-0000-1000-8000-00805f9b34fb", "TX (cmd to Pedo)");
		// This literal is the same string as pedometerRxUuid, so looking up that constant yields
		// this name.
		uuidNames.put("0000fff7-0000-1000-8000-00805f9b34fb", "RX (cmd to Pedo)");
		uuidNames.put("0000ffe1-0000-1000-8000-00805f9b34fb", "Pedometer ? Chara");
		uuidNames.put("00000007-0000-1000-8000-00805f9b34fb", "Read Someday's Total Activity data");
	}

	/**
	 * Get the name of the UUID. If name not found, returns the given default name.
	 * @param uuid The uuid to get name for.
	 * @param defaultName  The default name to return if not found.
	 * 
	 */
	public static String lookup(String uuid, String defaultName) {
		// HashMap.get returns null for a key that is absent and for a null uuid, and both cases
		// fall through to defaultName. For example, lookup of the lowercase "00002a19-..." key
		// with default "Unknown" gives "Battery Level". The same UUID in upper case is a different
		// string key, so it gives "Unknown".
		String name = uuidNames.get(uuid);
		return name != null ? name : defaultName;
	}
}
