/*
 * Searches over Bluetooth LE for one kind of health device, connects to the first advertiser whose
 * scan record yields the wanted type, sends setup commands to it, and then hands its address and
 * type to BindDeviceActivity. Scanning starts on every resume and again after each disconnect;
 * onLeScan connects, serviceDiscovered sends the weight or food unit, and onCharacteristicWrite
 * drives the remaining steps. Two flags carry that state across callbacks: issetNotify marks a
 * pending unit write, and isWriteInfo marks the fat scale's personal-data packet being resent each
 * second until dataNotificationChanged sees the expected reply. mIsConnectting keeps the scanning
 * UI up from a match until service discovery or a returned result.
 */
package com.gd123.healthtracker;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.view.View;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.gd123.healthtracker.base.BaseApplication;
import com.gd123.healthtracker.base.BaseBluetoothActivity;
import com.gd123.healthtracker.bean.Unit;
import com.gd123.healthtracker.bean.User;
import com.gd123.healthtracker.bluetooth.BluetoothDataAnalyze;
import com.gd123.healthtracker.constant.Constant;
import com.gd123.healthtracker.factory.AnimationFactory;
import com.gd123.healthtracker.manager.DbManager;
import com.gd123.healthtracker.utils.SPUtils;
import com.gd123.healthtracker.utils.ToolsUtils;
import com.gd123.healthtracker.utils.UIUtils;
import com.lidroid.xutils.util.LogUtils;

public class ScanDeviceActivity extends BaseBluetoothActivity implements View.OnClickListener {

    private View mView;
    private ImageView mRotate;
    private RotateAnimation mRotateAnimation;
    private ImageView iv_scandevice;
    private RelativeLayout mRlStartScan;
    private TextView mBluetoothState;
    private BluetoothAdapter mBluetoothAdapter;
    /**
     * Request code for BindDeviceActivity; onActivityResult reacts only when the result code it
     * gets back equals this value.
     */
    private static int REQUESTCODE = 8;
    //设备的类型（1:体脂秤，2:营养秤，3:血压仪）
    private int mDeviceType;
    private String mBluetoothAddress;
    /**
     * True while the personal-data packet is being resent; runnableReSend keeps rescheduling only
     * while it is set, and the expected notification clears it.
     */
    private boolean isWriteInfo;
    /**
     * Set in serviceDiscovered after a unit write is sent, so the next onCharacteristicWrite is
     * taken as that write completing; cleared there so that branch runs once.
     */
    private boolean issetNotify;
    private boolean mIsConnectting = false;//是否在连接
    /**
     * Read from SPUtils with -1 as the default, which both serviceDiscovered and
     * onCharacteristicWrite treat as not logged in.
     */
    private int mUserId;
    private TextView tv_scan_notice;
    /**
     * Delay in milliseconds between resends of the personal-data packet.
     */
    private int RETRYTIME = 1000;

    @Override
    public void init() {
        //获取设备的类型
        mDeviceType = getIntent().getIntExtra("scan_device_type", 0);
        mRotateAnimation = AnimationFactory.getRotateAnimation();

        //获得本地蓝牙
        mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();

        super.init();
    }

    @Override
    public View initBottomView() {
        mView = View.inflate(this, R.layout.activity_scandevice, null);
        mRotate = (ImageView) mView.findViewById(R.id.iv_scandevice_rotate);
        iv_scandevice = (ImageView) mView.findViewById(R.id.iv_scandevice);
        tv_scan_notice = (TextView) mView.findViewById(R.id.tv_scan_notice);
        mRlStartScan = (RelativeLayout) mView.findViewById(R.id.rl_scandevice_scan);
        mBluetoothState = (TextView) mView.findViewById(R.id.tv_scandevice_state);
        return mView;
    }

    @Override
    protected void onPause() {
        // Detaching the listener stops scan and connection callbacks from reaching this screen
        // while it is paused; the null check allows a pause while mBluetoothService is unset.
        if (mBluetoothService != null) {
            mBluetoothService.removeBluetoothListener(this);
        }
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // The resending stops with the screen, answered or not.
        BaseApplication.getHandler().removeCallbacks(runnableReSend);
        super.onDestroy();
    }

    @Override
    public void initListener() {
        mIVBack.setOnClickListener(this);
        mRlStartScan.setOnClickListener(this);
    }

    @Override
    public void initData() {
        //判断用户是否有打开蓝牙，Toast提示
        if (!mBluetoothAdapter.isEnabled()) {
            // This is only a warning: setup continues, and onResume still starts a scan with
            // Bluetooth off.
            Toast.makeText(this, getString(R.string.bluetooth_open_tips), Toast.LENGTH_LONG).show();
        }

        mTVTittle.setText(R.string.scan_device);
        mIVRight.setVisibility(View.INVISIBLE);

        //发送广播
        Intent intent = new Intent("deviceType");
        intent.putExtra("deviceType", mDeviceType);
        // Each of the four known types gets its own frame animation and then broadcasts this
        // intent; any other type gets neither. The food and blood types also replace the scan hint
        // text.
        if (mDeviceType == Constant.FATSCALE) {
            iv_scandevice.setBackgroundResource(R.anim.anim_frame_fat);
            // The background must be an AnimationDrawable for this cast to hold; start runs its
            // frames.
            AnimationDrawable ad = (AnimationDrawable) iv_scandevice.getBackground();
            ad.start();
            sendBroadcast(intent);
        } else if (mDeviceType == Constant.BODYSCALE) {
            iv_scandevice.setBackgroundResource(R.anim.anim_frame);
            AnimationDrawable ad = (AnimationDrawable) iv_scandevice.getBackground();
            ad.start();
            sendBroadcast(intent);
        } else if (mDeviceType == Constant.FOOD) {
            tv_scan_notice.setText(getString(R.string.nutrition_tips));
            iv_scandevice.setBackgroundResource(R.anim.anim_frame_nutrition);
            AnimationDrawable ad = (AnimationDrawable) iv_scandevice.getBackground();
            ad.start();
            sendBroadcast(intent);
        } else if (mDeviceType == Constant.BLOOD) {
            tv_scan_notice.setText(getString(R.string.blood_tips));
            iv_scandevice.setBackgroundResource(R.anim.anim_frame_blood);
            AnimationDrawable ad = (AnimationDrawable) iv_scandevice.getBackground();
            ad.start();
            sendBroadcast(intent);
        }

        // The stored value is cast to Integer and unboxed; -1 comes back when no userid is stored.
        mUserId = (Integer) SPUtils.get(this, "userid", -1);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // A scan starts on every resume, including a return from the background.
        startScan();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.rl_scandevice_scan:
                startScan();
                break;
        }
    }

    private void startScan() {
        // With a live connection this call only disconnects; onDisconnected then calls startScan
        // again, which scans once isBLEConnect reports false.
        if (mBluetoothService.isBLEConnect()) {//启动之后，BLE设备已建立连接
            mBluetoothService.disconnect();
        } else {
            refreshScanUI();
            mBluetoothService.startScan();
        }
    }

    private void refreshScanUI() {// 刷新连接ui
        mRotate.setVisibility(View.VISIBLE);//显示动画
        mRotate.startAnimation(mRotateAnimation);
        mBluetoothState.setText(getString(R.string.scaning));
        // The scan button stays disabled until refreshStopUI enables it again.
        mRlStartScan.setEnabled(false);
    }

    private void refreshStopUI() {
        // A scan finish reported while a matched device is still connecting leaves the spinner and
        // disabled button in place.
        if (!mIsConnectting) {
            mRotate.setVisibility(View.INVISIBLE);//隐藏动画
            mRotate.clearAnimation();
            mBluetoothState.setText(getString(R.string.click_to_scan));
            mRlStartScan.setEnabled(true);
        }
    }

    @Override
    public void onCharacteristicWrite(BluetoothGatt gatt,
                                      BluetoothGattCharacteristic characteristic, int status) {
        super.onCharacteristicWrite(gatt, characteristic, status);
        // Runs after each characteristic write and moves the setup on by flag: with issetNotify
        // set, the unit write has just completed; with isWriteInfo set, a personal-data write has.
        if (issetNotify) {
            if (mDeviceType == Constant.FATSCALE) {//如果是体脂秤
                // Only a fat scale with a logged-in user gets the personal-data packet; binding
                // then waits for the scale's reply in dataNotificationChanged instead of opening
                // right away.
                if (mUserId > 0) {//如果用户已登录
                    isWriteInfo = true;
                    issetNotify = false;
                    writePersonInfo();

                    //定时重复写入，直到收到结果
                    BaseApplication.getHandler().postDelayed(runnableReSend, RETRYTIME);
                } else {//没有登录，直接进入绑定界面
                    issetNotify = false;
                    setNotification();
                    startBindDeviceActivity();
                }

            } else {
                issetNotify = false;
                setNotification();
                startBindDeviceActivity();
            }

        } else if (isWriteInfo) {//个人信息写入回调
            // Each personal-data write, including every resend, enables notifications again so
            // that the reply can arrive.
            setNotification();
        }
    }

    //定时准备重发runnable
    private Runnable runnableReSend = new Runnable() {
        @Override
        public void run() {
            LogUtils.e("runnableReSend");
            //判断防止手动停止发送，还是在运行了
            if (!isWriteInfo) {
                //若不在写入，则取消该重复的runnable
                BaseApplication.getHandler().removeCallbacks(this);
            } else {
                //一直发送，直到收到结果为止
                writePersonInfo();
                // Example: the first packet goes out in onCharacteristicWrite, and resends follow
                // about 1 s, 2 s, 3 s later, each scheduling the next, until isWriteInfo turns
                // false or onDestroy removes the callback.
                BaseApplication.getHandler().postDelayed(this, RETRYTIME);
            }
        }
    };

    @Override
    public void onConnected(BluetoothGatt gatt) {
        //连接成功
    }

    @Override
    public void onDisconnected(BluetoothGatt gatt) {
        // startScan changes views, so the call goes through UIUtils.postTaskSafely instead of
        // running directly in this callback.
        UIUtils.postTaskSafely(new Runnable() {
            @Override
            public void run() {
                startScan();
            }
        });
    }

    @Override
    public void onLeScan(BluetoothDevice device, int rssi, byte[] scanRecord) {

        // The type is read from the advertisement bytes by BluetoothDataAnalyze; a device of any
        // other type is ignored and scanning goes on.
        int deviceType = BluetoothDataAnalyze.getNewDeviceType(scanRecord);

        LogUtils.e("deviceType=" + deviceType);
        if (deviceType == mDeviceType) {
            // The first matching advertiser wins: scanning stops and only its address is kept and
            // connected.
            mIsConnectting = true;
            mBluetoothService.stopScan();
            //拿到蓝牙设备地址，并连接
            mBluetoothAddress = device.getAddress();
            mBluetoothService.connect(mBluetoothAddress);
        }
    }

    @Override
    public void onScanFinish() {
        refreshStopUI();
    }

    private void startBindDeviceActivity() {
        Intent intent = new Intent(this, BindDeviceActivity.class);
        finish();
        // BindDeviceActivity receives the connected device's address and the scanned device type
        // as extras.
        intent.putExtra("bind_blue_address", mBluetoothAddress);
        intent.putExtra("bind_device_type", mDeviceType);
        startActivityForResult(intent, REQUESTCODE);
    }

    /**
     * 给体脂秤写入信息
     */
    private void writePersonInfo() {
        // The user row is loaded by mUserId, which is positive on the only path that gets here,
        // and age comes from the stored birthday through ToolsUtils.
        User user = DbManager.getInstance().getUser(mUserId);
        int userId = user.getUserId();
        int gender = user.getGender();
        int height = user.getHeight();
        int age = ToolsUtils.birthdayToAge(user.getBirthday());
        byte[] bytes = new byte[5];
        // Packet layout is a fixed lead byte, then user id, gender, age and height, each narrowed
        // to one byte so only the low 8 bits go out: a height of 180 is sent as 0xB4.
        bytes[0] = (byte) 0x83;
        bytes[1] = (byte) userId;
        bytes[2] = (byte) gender;
        bytes[3] = (byte) age;
        bytes[4] = (byte) height;
        if (mBluetoothService != null) {
            mBluetoothService.writeCharacteristic("0000ffc1-0000-1000-8000-00805f9b34fb", bytes);
        }
    }

    /**
     * 设置通知监听器
     */
    private void setNotification() {
        // The body scale, food scale and blood device use the same service and characteristic
        // pair, and the fat scale uses its own; any other type enables nothing.
        if (mDeviceType == Constant.BODYSCALE) {
            mBluetoothService.setCharacteristicNotification("0000fff0-0000-1000-8000-00805f9b34fb",
                    "0000fff1-0000-1000-8000-00805f9b34fb", true);
        }
        if (mDeviceType == Constant.FATSCALE) {//如果是体脂秤
            mBluetoothService.setCharacteristicNotification("0000ffcc-0000-1000-8000-00805f9b34fb",
                    "0000ffc3-0000-1000-8000-00805f9b34fb", true);
        }
        if (mDeviceType == Constant.FOOD) {//如果是营养秤
            mBluetoothService.setCharacteristicNotification("0000fff0-0000-1000-8000-00805f9b34fb",
                    "0000fff1-0000-1000-8000-00805f9b34fb", true);
        }
        if (mDeviceType == Constant.BLOOD) {//如果是血压仪
            mBluetoothService.setCharacteristicNotification("0000fff0-0000-1000-8000-00805f9b34fb",
                    "0000fff1-0000-1000-8000-00805f9b34fb", true);
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The result is acted on only when its code equals REQUESTCODE (8); the connecting flag is
        // then cleared so refreshStopUI can restore the idle scan UI.
        if (requestCode == resultCode) {
            LogUtils.d("onActivityResult()...");
            mIsConnectting = false;
            refreshStopUI();
        }

    }

    @Override
    protected void dataNotificationChanged(byte[] data) {//notification指令发送后，通过这里监听
        // Notifications are ignored unless the personal-data packet is being resent; only the
        // exact hex string 060000 stops the resends and opens binding, and any other reply leaves
        // the loop running.
        if (isWriteInfo) {
            String result = ToolsUtils.bytesToHexString(data);
            if (result.equals("060000")) {
                isWriteInfo = false;
                startBindDeviceActivity();
            }
        }
    }

    @Override
    protected void dataBroadCastChanged(byte[] data) {

    }

    @Override
    protected void serviceDiscovered() {
        // Discovery ends the connecting phase, so a later scan finish can reset the UI.
        mIsConnectting = false;
        // Without a login the three scales get fixed default units, kg, kg and g. Any other type
        // gets no unit write, so notifications are enabled and binding opens at once. The scales
        // set issetNotify so that onCharacteristicWrite continues once the unit write completes.
        if (mUserId == -1) {//没登录，未绑定设备
            if (mDeviceType == Constant.FATSCALE) {//体脂秤
                syncUnit("kg");//立即同步单位
                issetNotify = true;
            } else if (mDeviceType == Constant.BODYSCALE) {
                syncUnit("kg");
                issetNotify = true;
            } else if (mDeviceType == Constant.FOOD) {//营养秤
                syncUnit("g");
                issetNotify = true;
            } else {
                setNotification();
                startBindDeviceActivity();
            }
        } else {
            // A logged-in user's stored weight unit goes to both weight scales, and the stored
            // food unit goes to the food scale.
            Unit unit = DbManager.getInstance().getUnit(mUserId);
            if (mDeviceType == Constant.FATSCALE) {//体脂秤
                issetNotify = true;
                syncUnit(unit.getWeightUnit());
            } else if (mDeviceType == Constant.BODYSCALE) {
                issetNotify = true;
                syncUnit(unit.getWeightUnit());
            } else if (mDeviceType == Constant.FOOD) {//营养秤
                issetNotify = true;
                syncUnit(unit.getFoodUnit());
            } else {
                setNotification();
                startBindDeviceActivity();
            }
        }

    }

    private void syncUnit(String unit) {
        // Turns the unit name into a command packet for the current device type and writes it; a
        // null or empty unit writes nothing.
        if (mDeviceType == Constant.FATSCALE) {//体脂秤
            byte[] bytes = new byte[3];
            bytes[0] = (byte) 0x82;
            bytes[2] = (byte) 0x00;
            if (unit != null) {
                if (unit.equals("kg")) {
                    // The fat scale takes a 3-byte packet with the unit code in byte 1: kg 1, lb
                    // 2, st:lb 3.
                    bytes[1] = (byte) 0x01;
                } else if (unit.equals("lb")) {
                    bytes[1] = (byte) 0x02;
                } else if (unit.equals("st:lb")) {
                    bytes[1] = (byte) 0x03;
                }
            }
            if (unit != null && !unit.isEmpty()) {
                if (mBluetoothService != null) {
                    mBluetoothService.writeCharacteristic("0000ffc1-0000-1000-8000-00805f9b34fb", bytes);
                }
            }
        } else if (mDeviceType == Constant.BODYSCALE) {
            // The body scale takes a 20-byte packet with the unit code in byte 3 (kg 0, lb 1,
            // st:lb 2); the unused bytes stay zero, and the packet goes to a different
            // characteristic than the fat scale's.
            byte[] bytes = new byte[20];
            bytes[0] = (byte) 0xFA;
            bytes[1] = (byte) 0x02;
            bytes[2] = (byte) 0x01;
            if (unit != null) {
                if (unit.equals("kg")) {
                    bytes[3] = (byte) 0x00;
                } else if (unit.equals("lb")) {
                    bytes[3] = (byte) 0x01;
                } else if (unit.equals("st:lb")) {
                    bytes[3] = (byte) 0x02;
                }
            }
            if (unit != null && !unit.isEmpty()) {
                if (mBluetoothService != null) {
                    mBluetoothService.writeCharacteristic("0000fff2-0000-1000-8000-00805f9b34fb", bytes);
                }
            }

        } else if (mDeviceType == Constant.FOOD) {//营养秤
            // The food scale uses the same 20-byte layout and characteristic as the body scale,
            // with the codes g 3, ml 4, oz 5 and lb.oz 6.
            byte[] bytes = new byte[20];
            bytes[0] = (byte) 0xFA;
            bytes[1] = (byte) 0x02;
            bytes[2] = (byte) 0x01;
            if (unit != null) {
                if (unit.equals("g")) {
                    bytes[3] = (byte) 0x03;
                } else if (unit.equals("ml")) {
                    bytes[3] = (byte) 0x04;
                } else if (unit.equals("oz")) {
                    bytes[3] = (byte) 0x05;
                } else if (unit.equals("lb.oz")) {
                    bytes[3] = (byte) 0x06;
                }
            }
            if (unit != null && !unit.isEmpty()) {
                if (mBluetoothService != null) {
                    mBluetoothService.writeCharacteristic("0000fff2-0000-1000-8000-00805f9b34fb", bytes);
                }
            }

        }
    }

}
