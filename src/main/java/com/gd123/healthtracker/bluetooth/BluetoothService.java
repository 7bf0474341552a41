/*
 * Callers call initialize first to get the adapter, then startScan or connect. Writes and
 * notification changes need a GATT whose services are discovered, so they belong after
 * onServicesDiscovered. Connection state lives in mConnectionState and scan state in mScanning;
 * both the public calls and the GATT callback change them. Connection changes, service discovery
 * and characteristic data also go out as Intents, while scan results, writes and RSSI reach the
 * listener alone.
 */
package com.gd123.healthtracker.bluetooth;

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
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import com.gd123.healthtracker.constant.Constant;

import java.util.UUID;

import de.greenrobot.event.EventBus;

/**
 * The app's one Bluetooth LE connection: scans, connects, reads and writes the devices. It is a
 * Service whose binder hands back the same singleton that getInstance gives. Each GATT event
 * reaches the listener and is posted on EventBus as an Intent with Constant's action, on the main
 * thread, after the call that caused it has returned.
 */
public class BluetoothService extends Service {

	/** How long a scan runs before it stops by itself. */
	private static final long SCAN_PERIOD = 10000;

	/**
	 * Built lazily by getInstance with new, so it is not necessarily the object the system created
	 * when the service was bound.
	 */
	private static BluetoothService instance;

	/**
	 * Bound to the main looper, so the scan timeout and every delivered event run on the UI
	 * thread, whatever thread the Bluetooth stack calls from.
	 */
	private final Handler mHandler = new Handler(Looper.getMainLooper());
	private final IBinder mBinder = new LocalBinder();
	/**
	 * Application context from initialize; connect passes it to connectGatt, so initialize must
	 * come first.
	 */
	private Context mContext;
	private BluetoothAdapter mBluetoothAdapter;
	private BluetoothGatt mBluetoothGatt;
	/**
	 * Set to CONNECTING by connect, to CONNECTED or DISCONNECTED by the GATT callback, and to
	 * DISCONNECTED again by close. Only CONNECTED lets writeCharacteristic run.
	 */
	private int mConnectionState = Constant.STATE_DISCONNECTED;
	/**
	 * True between a successful startLeScan and stopScan; it keeps stopScan from stopping or
	 * reporting the same scan twice.
	 */
	private boolean mScanning;
	/**
	 * At most one listener at a time; it is read when each posted event runs, not when the event
	 * was posted.
	 */
	private BluetoothManagerListener mListener;

	public interface BluetoothManagerListener {
		void onConnected(BluetoothGatt gatt);

		void onDisconnected(BluetoothGatt gatt);

		void onServicesDiscovered(BluetoothGatt gatt, int status);

		void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic);

		void onCharacteristicRead(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status);

		void onReadRemoteRssi(BluetoothGatt gatt, int rssi, int status);

		void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status);

		void onLeScan(BluetoothDevice device, int rssi, byte[] scanRecord);

		void onScanFinish();
	}

	public class LocalBinder extends Binder {
		public BluetoothService getService() {
			return getInstance();
		}
	}

	public static synchronized BluetoothService getInstance() {
		if (instance == null)
			instance = new BluetoothService();
		return instance;
	}

	@Override
	public IBinder onBind(Intent intent) {
		return mBinder;
	}

	/** False when the device has no Bluetooth. */
	public boolean initialize(Context context) {
		mContext = context.getApplicationContext();
		BluetoothManager manager = (BluetoothManager) mContext.getSystemService(Context.BLUETOOTH_SERVICE);
		mBluetoothAdapter = manager == null ? null : manager.getAdapter();
		return mBluetoothAdapter != null;
	}

	public boolean isBLEOpen() {
		return mBluetoothAdapter != null && mBluetoothAdapter.isEnabled();
	}

	public boolean isBLEConnect() {
		return mConnectionState == Constant.STATE_CONNECTED;
	}

	public void setBluetoothListener(BluetoothManagerListener listener) {
		mListener = listener;
	}

	/** Clears the listener if it is the given one. */
	public void removeBluetoothListener(BluetoothManagerListener listener) {
		// Compares by identity, so a screen that leaves late can't drop a listener that a newer
		// screen has set.
		if (mListener == listener)
			mListener = null;
	}

	private final Runnable mScanTimeout = new Runnable() {
		@Override
		public void run() {
			stopScan();
		}
	};

	private final BluetoothAdapter.LeScanCallback mLeScanCallback = new BluetoothAdapter.LeScanCallback() {
		@Override
		public void onLeScan(final BluetoothDevice device, final int rssi, final byte[] scanRecord) {
			deliver(null, new Event() {
				@Override
				public void to(BluetoothManagerListener l) {
					l.onLeScan(device, rssi, scanRecord);
				}
			});
		}
	};

	/** Scans for LE devices; the scan always ends in onScanFinish. */
	@SuppressWarnings("deprecation")
	public void startScan() {
		mHandler.removeCallbacks(mScanTimeout);
		// A second call while scanning doesn't restart the scan but moves the timeout: a scan
		// started at 0 s and called again at 4 s stops at 14 s. If Bluetooth is off or the start
		// is refused, onScanFinish is posted at once.
		if (isBLEOpen() && (mScanning || mBluetoothAdapter.startLeScan(mLeScanCallback))) {
			mScanning = true;
			mHandler.postDelayed(mScanTimeout, SCAN_PERIOD);
		} else {
			scanFinished();
		}
	}

	@SuppressWarnings("deprecation")
	public void stopScan() {
		// Drops the pending timeout; when no scan is running nothing else happens and no
		// onScanFinish is sent.
		mHandler.removeCallbacks(mScanTimeout);
		if (mScanning) {
			mScanning = false;
			mBluetoothAdapter.stopLeScan(mLeScanCallback);
			scanFinished();
		}
	}

	private void scanFinished() {
		deliver(null, new Event() {
			@Override
			public void to(BluetoothManagerListener l) {
				l.onScanFinish();
			}
		});
	}

	public boolean connect(String address) {
		if (mBluetoothAdapter == null || address == null)
			return false;
		// Only one GATT is kept: any previous one is closed before the new attempt, without a
		// disconnected event.
		if (mBluetoothGatt != null)
			mBluetoothGatt.close();
		BluetoothDevice device = mBluetoothAdapter.getRemoteDevice(address);
		mConnectionState = Constant.STATE_CONNECTING;
		mBluetoothGatt = device.connectGatt(mContext, false, mGattCallback);
		return mBluetoothGatt != null;
	}

	public void disconnect() {
		// Keeps the GATT object; the state changes only when the callback reports DISCONNECTED,
		// and close still has to release it.
		if (mBluetoothGatt != null)
			mBluetoothGatt.disconnect();
	}

	/** Releases the connection; it counts as disconnected at once. */
	public void close() {
		mConnectionState = Constant.STATE_DISCONNECTED;
		if (mBluetoothGatt != null) {
			mBluetoothGatt.close();
			mBluetoothGatt = null;
		}
	}

	/** Writes the characteristic of that UUID, in whichever discovered service holds it. */
	public boolean writeCharacteristic(String characteristicUuid, byte[] value) {
		if (mBluetoothGatt == null || !isBLEConnect())
			return false;
		UUID uuid = UUID.fromString(characteristicUuid);
		// Needs discovered services, since getServices is empty before discovery and the call then
		// returns false. Services are searched in the GATT's order and the first one holding the
		// UUID wins; a malformed UUID string throws IllegalArgumentException.
		for (BluetoothGattService service : mBluetoothGatt.getServices()) {
			BluetoothGattCharacteristic characteristic = service.getCharacteristic(uuid);
			if (characteristic != null) {
				characteristic.setValue(value);
				// True only means the write was queued; its outcome comes later through
				// onCharacteristicWrite.
				return mBluetoothGatt.writeCharacteristic(characteristic);
			}
		}
		return false;
	}

	/** Turns the characteristic's notifications on or off, on the device too (descriptor 2902). */
	public boolean setCharacteristicNotification(String serviceUuid, String characteristicUuid, boolean enable) {
		if (mBluetoothGatt == null)
			return false;
		BluetoothGattService service = mBluetoothGatt.getService(UUID.fromString(serviceUuid));
		BluetoothGattCharacteristic characteristic = service == null ? null
				: service.getCharacteristic(UUID.fromString(characteristicUuid));
		// The local switch is set first; without it the device's notifications would not reach
		// onCharacteristicChanged, even after the descriptor write.
		if (characteristic == null || !mBluetoothGatt.setCharacteristicNotification(characteristic, enable))
			return false;
		BluetoothGattDescriptor descriptor = characteristic.getDescriptor(UUID.fromString(Constant.DESCRIPTOR_DATA));
		// With no 2902 descriptor, only the local switch is set and the call still reports
		// success.
		if (descriptor == null)
			return true;
		descriptor.setValue(enable ? BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE
				: BluetoothGattDescriptor.DISABLE_NOTIFICATION_VALUE);
		return mBluetoothGatt.writeDescriptor(descriptor);
	}

	/** On leaving the app: no scan, no connection. */
	public void disableBLE() {
		// Stopping the scan first sends onScanFinish if a scan was running; close then marks the
		// state disconnected without waiting for the callback.
		stopScan();
		disconnect();
		close();
	}

	private interface Event {
		void to(BluetoothManagerListener listener);
	}

	/** Posts the event to the main thread: the Intent on EventBus (if any), then the listener. */
	private void deliver(final Intent intent, final Event event) {
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				if (intent != null)
					EventBus.getDefault().post(intent);
				if (mListener != null)
					event.to(mListener);
			}
		});
	}

	private static Intent data(String action, byte[] value) {
		Intent intent = new Intent(action);
		// The value is cloned so that a later change to the characteristic's buffer can't alter an
		// Intent still waiting on the main thread; a null value stays null.
		intent.putExtra(Constant.EXTRA_DATA, value == null ? null : value.clone());
		return intent;
	}

	private final BluetoothGattCallback mGattCallback = new BluetoothGattCallback() {
		@Override
		public void onConnectionStateChange(final BluetoothGatt gatt, int status, int newState) {
			// The status is not looked at, and only the connected and disconnected states are
			// acted on, so connecting and disconnecting are ignored.
			if (newState == BluetoothProfile.STATE_CONNECTED) {
				mConnectionState = Constant.STATE_CONNECTED;
				deliver(new Intent(Constant.ACTION_GATT_CONNECTED), new Event() {
					@Override
					public void to(BluetoothManagerListener l) {
						l.onConnected(gatt);
					}
				});
				// Discovery starts straight away, so the connected event is posted before the
				// discovery event and reaches the listener first.
				gatt.discoverServices();
			} else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
				mConnectionState = Constant.STATE_DISCONNECTED;
				deliver(new Intent(Constant.ACTION_GATT_DISCONNECTED), new Event() {
					@Override
					public void to(BluetoothManagerListener l) {
						l.onDisconnected(gatt);
					}
				});
			}
		}

		@Override
		public void onServicesDiscovered(final BluetoothGatt gatt, final int status) {
			deliver(new Intent(Constant.ACTION_GATT_SERVICES_DISCOVERED), new Event() {
				@Override
				public void to(BluetoothManagerListener l) {
					l.onServicesDiscovered(gatt, status);
				}
			});
		}

		@Override
		public void onCharacteristicRead(final BluetoothGatt gatt, final BluetoothGattCharacteristic characteristic,
				final int status) {
			deliver(data(Constant.ACTION_DATA_AVAILABLE, characteristic.getValue()), new Event() {
				@Override
				public void to(BluetoothManagerListener l) {
					l.onCharacteristicRead(gatt, characteristic, status);
				}
			});
		}

		@Override
		public void onCharacteristicWrite(final BluetoothGatt gatt, final BluetoothGattCharacteristic characteristic,
				final int status) {
			deliver(null, new Event() {
				@Override
				public void to(BluetoothManagerListener l) {
					l.onCharacteristicWrite(gatt, characteristic, status);
				}
			});
		}

		@Override
		public void onCharacteristicChanged(final BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
			// The listener gets the frame as it arrived, though the characteristic may change
			// before the main thread runs.
			final BluetoothGattCharacteristic frame = new BluetoothGattCharacteristic(characteristic.getUuid(),
					characteristic.getProperties(), characteristic.getPermissions());
			// The copy carries only the UUID, properties, permissions and cloned value, so
			// listeners can't reach the original's service or descriptors through it.
			frame.setValue(characteristic.getValue().clone());
			deliver(data(Constant.ACTION_DATA_AVAILABLE, characteristic.getValue()), new Event() {
				@Override
				public void to(BluetoothManagerListener l) {
					l.onCharacteristicChanged(gatt, frame);
				}
			});
		}

		@Override
		public void onReadRemoteRssi(final BluetoothGatt gatt, final int rssi, final int status) {
			deliver(null, new Event() {
				@Override
				public void to(BluetoothManagerListener l) {
					l.onReadRemoteRssi(gatt, rssi, status);
				}
			});
		}
	};
}
