/*
 * Base screen for talking to a Bluetooth device through BluetoothService. onCreate binds to the
 * service and registers with EventBus, and the connection callback replaces the field with the
 * bound instance. Intents arriving through EventBus are dispatched by action to hooks the subclass
 * fills in: services discovered, connected, disconnected, notification data and broadcast data.
 * The activity is the service's listener only between onResume and onPause. onDestroy unregisters
 * from EventBus and unbinds.
 */
package com.gd123.healthtracker.base;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;

import com.gd123.healthtracker.bluetooth.BluetoothService;
import com.gd123.healthtracker.constant.Constant;
import com.lidroid.xutils.util.LogUtils;

import de.greenrobot.event.EventBus;

public abstract class BaseBluetoothActivity extends BaseTittleActivity implements
		BluetoothService.BluetoothManagerListener {
	protected BluetoothService mBluetoothService;
	private String mBluetoothDeviceAddress;
	private int mConnectionState = 0;
	private String intentAction;

	@Override
	protected void onCreate(Bundle savedInstanceSate) {
		super.onCreate(savedInstanceSate);
		Intent gattServiceIntent = new Intent(this, BluetoothService.class);
		bindService(gattServiceIntent, mServiceConnection, BIND_AUTO_CREATE);
		EventBus.getDefault().register(this);
	}

	@Override
	public void init() {
		// init runs from BaseActivity.onCreate, so the field already holds the shared instance
		// when onResume dereferences it. Binding completes asynchronously and may arrive later.
		mBluetoothService = BluetoothService.getInstance();
	}

	private ServiceConnection mServiceConnection = new ServiceConnection() {
		@Override
		public void onServiceConnected(ComponentName componentName, IBinder service) {
			LogUtils.d("onServiceConnected()...");
			mBluetoothService = ((BluetoothService.LocalBinder) service).getService();
			// When initialize fails, finish is only requested; the lines below still run on the
			// same service.
			if (!mBluetoothService.initialize(BaseBluetoothActivity.this)) {
				finish();
			}
			onServiceBanded();
			mBluetoothService.isBLEOpen();
		}

		private void onServiceBanded() {

		}

		@Override
		public void onServiceDisconnected(ComponentName componentName) {
			mBluetoothService = null;
		}

	};
	
	/**
	 * Called by EventBus on the main thread for each Intent that BluetoothService posts.
	 */
	public void onEventMainThread(Intent intent) {
		String action = intent.getAction();
		if (Constant.ACTION_GATT_SERVICES_DISCOVERED.equals(action)) {
			// The discovery hook is skipped while no service is held, for example after
			// onServiceDisconnected or onDestroy.
			if (mBluetoothService != null) {
				serviceDiscovered();
			}

		} else if (Constant.ACTION_DATA_AVAILABLE.equals(action)) {
			byte[] recvData = intent
					.getByteArrayExtra(Constant.EXTRA_DATA);
			// The notification payload goes two ways. It is re-sent as a system broadcast with
			// action "data.action" and extra "data" for other receivers, and it is also passed to
			// the subclass hook.
			Intent dataIntent = new Intent();
			dataIntent.putExtra("data", recvData);
			dataIntent.setAction("data.action");
			sendBroadcast(dataIntent);
			dataNotificationChanged(recvData);
		} else if (Constant.ACTION_GATT_DISCONNECTED.equals(action)) {
			serviceDisconnected();
		} else if (Constant.ACTION_GATT_CONNECTED.equals(action)) {
			serviceConnected();
		} else if (Constant.ACTION_DATA_BROADCAST.equals(action)) {
			byte[] recvData = intent
					.getByteArrayExtra(Constant.EXTRA_DATA);
			dataBroadCastChanged(recvData);
		}
	}

	protected void serviceDisconnected() {

	}

	protected abstract void serviceDiscovered();

	protected void serviceConnected() {

	}

	protected abstract void dataBroadCastChanged(byte[] data);

	protected abstract void dataNotificationChanged(byte[] data);

	@Override
	protected void onResume() {
		// Registration here is paired with removal in onPause, so only the resumed screen gets
		// service callbacks.
		mBluetoothService.setBluetoothListener(this);
		super.onResume();
	}

	@Override
	public void onConnected(BluetoothGatt gatt) {
	}

	@Override
	public void onDisconnected(BluetoothGatt gatt) {
	}

	@Override
	public void onServicesDiscovered(BluetoothGatt gatt, int status) {
	}

	@Override
	public void onCharacteristicChanged(BluetoothGatt gatt,
			BluetoothGattCharacteristic characteristic) {
	}

	@Override
	public void onCharacteristicRead(BluetoothGatt gatt,
			BluetoothGattCharacteristic characteristic, int status) {

	}

	@Override
	public void onReadRemoteRssi(BluetoothGatt gatt, int rssi, int status) {
	}

	@Override
	public void onCharacteristicWrite(BluetoothGatt gatt,
			BluetoothGattCharacteristic characteristic, int status) {

	}

	@Override
	public void onLeScan(BluetoothDevice device, int rssi, byte[] scanRecord) {

	}

	@Override
	public void onScanFinish() {

	}

	@Override
	protected void onPause() {
		mBluetoothService.removeBluetoothListener(this);
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		EventBus.getDefault().unregister(this);
		unbindService(mServiceConnection);
		mBluetoothService = null;
		LogUtils.e("onDestroy");
		super.onDestroy();
	}

	/**
	 * The bytes from index 1 through length - 2 are summed as signed values, and the low 8 bits
	 * are stored at index 16. This fits a 17-byte frame, where the first and last bytes are left
	 * out of the sum. For example, middle bytes 0x01 and 0xFF add up to 1 + (-1) = 0.
	 */
	protected void generateCheckSum(byte[] data) {
		int checkdata = 0x00;
		for (int i = 1; i < data.length - 1; i++) {
			int b = data[i] & 0xFF;
			checkdata += (byte) b;

		}
		data[16] = (byte) (checkdata & 0xFF);
	}
}
