/*
 * Drives the pedometer flow end to end under Robolectric: a local SchoolServer serves the stub
 * data, AppStart logs the shipped student in, and SportActivity is handed a device address as if
 * its scan screen had returned it. The test then plays the device's side through the shadow
 * Bluetooth API: it adds the GATT service, reports a connection, pushes one notification frame and
 * finally a disconnection, checking the screen and the toasts after each step. A second test feeds
 * a single packet straight to PedometerDataDecoder.
 */
package com.talsarel.school.modules.bluetooth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.talsarel.school.AppStart;
import com.talsarel.school.R;
import com.talsarel.school.TestSchoolApplication;
import com.talsarel.school.modules.MainActivity;
import com.talsarel.school.modules.find.SportActivity;

import java.io.File;
import java.util.UUID;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import server.SchoolServer;

/** G8: the sports screen pairs the chosen pedometer through BluetoothLeService and shows the steps it reports. */
@RunWith(RobolectricTestRunner.class)
public class SportPedometerTest {

	/**
	 * The one device address used throughout: the scan result carries it, and the shadow adapter
	 * looks the same device up by it.
	 */
	private static final String ADDRESS = "00:11:22:33:44:55";

	private SchoolServer server;

	@Before
	public void setUp() throws Exception {
		// Port 0 lets the server take a free port; server.port() builds every URL below, and
		// tearDown stops the server after each test.
		server = SchoolServer.start(0, new File("stubs/server/data"));
	}

	@After
	public void tearDown() {
		server.stop();
	}

	@Test
	public void stepsReportedByThePedometerShow() throws Exception {
		// the shipped student starts the app (which binds BluetoothLeService); the Find portal's 健康 opens the sports screen
		AppStart.startAt("http://127.0.0.1:" + server.port(), "student", MainActivity.class);
		SportActivity activity = Robolectric.setupActivity(SportActivity.class);

		activity.findViewById(R.id.sports_unlinked_bluetooth_imageview).performClick();
		// The tap asks for a device with startActivityForResult; the recorded request intent is
		// passed back to receiveResult so the result matches that pending request.
		ShadowActivity.IntentForResult scan = shadowOf(activity).getNextStartedActivityForResult();
		shadowOf(activity).receiveResult(scan.intent, Activity.RESULT_OK,
				new Intent().putExtra(SportActivity.EXTRAS_DEVICE_ADDRESS, ADDRESS).putExtra(SportActivity.EXTRAS_DEVICE_NAME, "pedometer"));
		// Idling runs the result handling, which opens the GATT connection that is read just
		// below.
		shadowOf(Looper.getMainLooper()).idle();

		// The pedometer: its service, the connection, then a frame of today's totals (300 steps).
		BluetoothDevice device = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(ADDRESS);
		// get(0) takes the first connection recorded for this device.
		BluetoothGatt gatt = shadowOf(device).getBluetoothGatts().get(0);
		BluetoothGattService pedometer = new BluetoothGattService(UUID.fromString("0000fff0-0000-1000-8000-00805f9b34fb"),
				BluetoothGattService.SERVICE_TYPE_PRIMARY);
		BluetoothGattCharacteristic tx = new BluetoothGattCharacteristic(UUID.fromString("0000fff6-0000-1000-8000-00805f9b34fb"),
				BluetoothGattCharacteristic.PROPERTY_WRITE, BluetoothGattCharacteristic.PERMISSION_WRITE);
		// tx accepts writes and rx notifies; rx gets the standard client characteristic
		// configuration descriptor, which is where notifications are switched on.
		BluetoothGattCharacteristic rx = new BluetoothGattCharacteristic(UUID.fromString(BluetoothUuids.pedometerRxUuid),
				BluetoothGattCharacteristic.PROPERTY_NOTIFY, BluetoothGattCharacteristic.PERMISSION_READ);
		rx.addDescriptor(new BluetoothGattDescriptor(UUID.fromString(BluetoothUuids.clientCharacteristicConfigUuid),
				BluetoothGattDescriptor.PERMISSION_WRITE));
		pedometer.addCharacteristic(tx);
		pedometer.addCharacteristic(rx);
		// The service is made discoverable before the connection change, so it is already there
		// when discovery runs after connecting.
		shadowOf(gatt).addDiscoverableService(pedometer);
		shadowOf(device).simulateGattConnectionChange(BluetoothGatt.GATT_SUCCESS, BluetoothProfile.STATE_CONNECTED);
		shadowOf(Looper.getMainLooper()).idle();
		// The last packet written sets the pedometer's clock (command 1).
		assertEquals(BluetoothPacketBuilder.CMD_1, shadowOf(gatt).getLatestWrittenBytes()[0]);

		// A 16-byte frame: byte 0 is the type 9, and bytes 2 and 3 hold the steps high byte first,
		// 0x01 * 256 + 0x2C = 300, the number the screen must show.
		byte[] frame = new byte[16];
		frame[0] = 9;
		frame[2] = 0x01;
		frame[3] = 0x2C;
		// Byte 15 is the 8-bit wrapping sum of bytes 0 to 14, here 9 + 1 + 44 = 54.
		for (int i = 0; i < 15; i++) {
			frame[15] += frame[i];
		}
		rx.setValue(frame);
		// The recorded callback is called directly with rx as the changed characteristic; the idle
		// after it lets the screen update run on the main looper.
		shadowOf(gatt).getGattCallback().onCharacteristicChanged(gatt, rx);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("300", ((TextView) activity.findViewById(R.id.sports_steps_text)).getText().toString());

		// as it disconnects, today's steps are sent to the platform
		shadowOf(device).simulateGattConnectionChange(BluetoothGatt.GATT_SUCCESS, BluetoothProfile.STATE_DISCONNECTED);
		// Polls up to 500 rounds of an idle plus a 20 ms sleep, about 10 seconds at most, until
		// the disconnect toast has shown and every request is answered; the loop itself does not
		// fail when it runs out.
		for (int i = 0; i < 500 && !(ShadowToast.showedToast("计步设备断开连接") && TestSchoolApplication.requestsAnswered()); i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
		}
		shadowOf(Looper.getMainLooper()).idle();
		// The upload of today's steps made on disconnect must not come back as the server's
		// unhandled-exception message.
		assertFalse(ShadowToast.showedToast("服务器发生未处理的异常。"));
	}

	@Test
	public void wholePacketOfType43IsReadWithinItsSixteenBytes() {
		// a 16-byte packet of type 43 with a right checksum, as the pedometer sends it
		BluetoothGattCharacteristic rx = new BluetoothGattCharacteristic(UUID.fromString(BluetoothUuids.pedometerRxUuid),
				BluetoothGattCharacteristic.PROPERTY_NOTIFY, BluetoothGattCharacteristic.PERMISSION_READ);
		// Type 43 in byte 0 and a checksum of 43 in byte 15, the sum of the other bytes; the test
		// passes when decoding returns without throwing, with no further assertion.
		byte[] frame = new byte[16];
		frame[0] = 43;
		frame[15] = 43;
		rx.setValue(frame);
		PedometerDataDecoder.DecodeRecvData(rx);
	}
}
