package com.talsarel.school.modules.bluetooth;

import android.annotation.SuppressLint;
import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;
import android.util.Log;

import java.util.LinkedList;
import java.util.UUID;

/**
 * Bound by SportActivity. Connects to the pedometer over Bluetooth LE (GATT), writes the command
 * packets of BluetoothPacketBuilder to it, and decodes each packet it notifies with
 * PedometerDataDecoder before broadcasting it. GATT takes one write at a time, so writes wait in a
 * queue until the services are discovered and the previous write has finished.
 */
@SuppressLint("MissingPermission")
public class BluetoothLeService extends Service {
	private static final String TAG = "BluetoothLeService";

	public static final String ACTION_GATT_CONNECTED = "com.example.bluetooth.le.ACTION_GATT_CONNECTED";
	public static final String ACTION_GATT_DISCONNECTED = "com.example.bluetooth.le.ACTION_GATT_DISCONNECTED";
	public static final String ACTION_GATT_SERVICES_DISCOVERED = "com.example.bluetooth.le.ACTION_GATT_SERVICES_DISCOVERED";
	public static final String ACTION_DATA_AVAILABLE = "com.example.bluetooth.le.ACTION_DATA_AVAILABLE";
	public static final String EXTRA_DATA = "com.example.bluetooth.le.EXTRA_DATA";

	/** Pedometer Service */
	private static final UUID PEDOMETER_SERVICE_UUID = UUID.fromString("0000fff0-0000-1000-8000-00805f9b34fb");
	/** TX (cmd to Pedo): the commands are written here */
	private static final UUID PEDOMETER_TX_UUID = UUID.fromString("0000fff6-0000-1000-8000-00805f9b34fb");
	/** the pedometer's answers are notified here */
	private static final UUID PEDOMETER_RX_UUID = UUID.fromString(BluetoothUuids.pedometerRxUuid);
	private static final UUID CLIENT_CONFIG_UUID = UUID.fromString(BluetoothUuids.clientCharacteristicConfigUuid);

	private final IBinder binder = new LocalBinder();
	private BluetoothAdapter bluetoothAdapter;
	private BluetoothGatt bluetoothGatt;
	private String bluetoothDeviceAddress;

	/** packets waiting to be written */
	private final LinkedList<byte[]> writeQueue = new LinkedList<byte[]>();
	private boolean ready = false;
	private boolean writing = false;

	public class LocalBinder extends Binder {
		public BluetoothLeService getService() {
			return BluetoothLeService.this;
		}
	}

	private final BluetoothGattCallback gattCallback = new BluetoothGattCallback() {
		@Override
		public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
			if (newState == BluetoothProfile.STATE_CONNECTED) {
				Log.i(TAG, "Connected to GATT server " + bluetoothDeviceAddress);
				broadcastUpdate(ACTION_GATT_CONNECTED);
				gatt.discoverServices();
			} else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
				Log.i(TAG, "Disconnected from GATT server " + bluetoothDeviceAddress);
				synchronized (writeQueue) {
					ready = false;
					writing = false;
				}
				broadcastUpdate(ACTION_GATT_DISCONNECTED);
			}
		}

		@Override
		public void onServicesDiscovered(BluetoothGatt gatt, int status) {
			if (status != BluetoothGatt.GATT_SUCCESS) {
				Log.w(TAG, "onServicesDiscovered received: " + status);
				return;
			}
			broadcastUpdate(ACTION_GATT_SERVICES_DISCOVERED);
			BluetoothGattCharacteristic rx = getCharacteristic(PEDOMETER_RX_UUID);
			if (rx != null) {
				gatt.setCharacteristicNotification(rx, true);
				BluetoothGattDescriptor descriptor = rx.getDescriptor(CLIENT_CONFIG_UUID);
				if (descriptor != null) {
					descriptor.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
					synchronized (writeQueue) {
						writing = true;
					}
					if (!gatt.writeDescriptor(descriptor)) {
						synchronized (writeQueue) {
							writing = false;
						}
					}
				}
			}
			synchronized (writeQueue) {
				ready = true;
			}
			writeNext();
		}

		@Override
		public void onDescriptorWrite(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {
			synchronized (writeQueue) {
				writing = false;
			}
			writeNext();
		}

		@Override
		public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
			synchronized (writeQueue) {
				writing = false;
			}
			writeNext();
		}

		@Override
		public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
			PedometerDataDecoder.DecodeRecvData(characteristic);
			final Intent intent = new Intent(ACTION_DATA_AVAILABLE);
			intent.putExtra(EXTRA_DATA, characteristic.getValue());
			sendBroadcast(intent);
		}
	};

	private void broadcastUpdate(final String action) {
		sendBroadcast(new Intent(action));
	}

	private BluetoothGattCharacteristic getCharacteristic(UUID uuid) {
		if (bluetoothGatt == null) {
			return null;
		}
		BluetoothGattService service = bluetoothGatt.getService(PEDOMETER_SERVICE_UUID);
		return service == null ? null : service.getCharacteristic(uuid);
	}

	/** Writes the first queued packet when the link is ready and no write is running. */
	private void writeNext() {
		byte[] packet;
		synchronized (writeQueue) {
			if (!ready || writing || writeQueue.isEmpty()) {
				return;
			}
			packet = writeQueue.removeFirst();
			writing = true;
		}
		BluetoothGattCharacteristic tx = getCharacteristic(PEDOMETER_TX_UUID);
		boolean started = false;
		if (tx != null) {
			tx.setValue(packet);
			started = bluetoothGatt.writeCharacteristic(tx);
		}
		if (!started) {
			Log.w(TAG, "write failed, TX characteristic " + (tx == null ? "not found" : "busy"));
			synchronized (writeQueue) {
				writing = false;
			}
		}
	}

	@Override
	public IBinder onBind(Intent intent) {
		return binder;
	}

	@Override
	public boolean onUnbind(Intent intent) {
		close();
		return super.onUnbind(intent);
	}

	/**
	 * Gets the Bluetooth adapter. Returns false when the device has none.
	 */
	public boolean initialize() {
		if (bluetoothAdapter == null) {
			BluetoothManager bluetoothManager = (BluetoothManager) getSystemService(Context.BLUETOOTH_SERVICE);
			if (bluetoothManager == null) {
				Log.e(TAG, "Unable to initialize BluetoothManager.");
				return false;
			}
			bluetoothAdapter = bluetoothManager.getAdapter();
		}
		if (bluetoothAdapter == null) {
			Log.e(TAG, "Unable to obtain a BluetoothAdapter.");
			return false;
		}
		return true;
	}

	/**
	 * Connects to the device with this address. The result comes as ACTION_GATT_CONNECTED or
	 * ACTION_GATT_DISCONNECTED.
	 */
	public boolean connect(final String address) {
		if (bluetoothAdapter == null || address == null) {
			Log.w(TAG, "BluetoothAdapter not initialized or unspecified address.");
			return false;
		}
		// A known device reconnects through its existing connection.
		if (address.equals(bluetoothDeviceAddress) && bluetoothGatt != null) {
			return bluetoothGatt.connect();
		}
		final BluetoothDevice device;
		try {
			device = bluetoothAdapter.getRemoteDevice(address);
		} catch (IllegalArgumentException e) {
			Log.w(TAG, "Device not found.  Unable to connect.");
			return false;
		}
		close();
		bluetoothGatt = device.connectGatt(this, false, gattCallback);
		bluetoothDeviceAddress = address;
		return true;
	}

	/** Drops the connection and the packets not yet written. */
	public void disconnect() {
		synchronized (writeQueue) {
			writeQueue.clear();
			ready = false;
			writing = false;
		}
		if (bluetoothGatt != null) {
			bluetoothGatt.disconnect();
		}
	}

	private void close() {
		disconnect();
		if (bluetoothGatt != null) {
			bluetoothGatt.close();
			bluetoothGatt = null;
		}
		bluetoothDeviceAddress = null;
	}

	/** Asks the pedometer for the data of this command (9: today's totals). */
	public void read(int command) {
		writeString(BluetoothPacketBuilder.sendData(command));
	}

	/** Sets the pedometer's clock to the phone's time. */
	public void write() {
		writeString(BluetoothPacketBuilder.sendData(BluetoothPacketBuilder.CMD_1));
	}

	/** Writes one packet to the pedometer. */
	public void writeString(byte[] packet) {
		synchronized (writeQueue) {
			writeQueue.add(packet);
		}
		writeNext();
	}
}
