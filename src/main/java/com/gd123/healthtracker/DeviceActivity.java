/*
 * Shows one paired device and lets the user change its unit or delete it. initData reads the
 * "device", "bandDevice", "unit" and "position" extras. It also loads the user's Unit record, then
 * sets the connection label, the checkmarks and which unit rows are visible for the device type.
 * Tapping a unit row moves the checkmark and stores the choice in the shared unit field. It then
 * sends a device-specific byte command through syncUnit and persists the field via saveWeightUnit
 * or saveFoodUnit. Deleting removes the device row, disconnects and closes Bluetooth, posts the
 * list position on EventBus and finishes.
 */
package com.gd123.healthtracker;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.gd123.healthtracker.base.BaseTittleActivity;
import com.gd123.healthtracker.bean.BandDevice;
import com.gd123.healthtracker.bean.Unit;
import com.gd123.healthtracker.bluetooth.BluetoothService;
import com.gd123.healthtracker.constant.Constant;
import com.gd123.healthtracker.manager.DbManager;
import com.gd123.healthtracker.utils.SPUtils;
import com.gd123.healthtracker.utils.UIUtils;
import com.lidroid.xutils.exception.DbException;
import com.lidroid.xutils.util.LogUtils;

import de.greenrobot.event.EventBus;

public class DeviceActivity extends BaseTittleActivity implements View.OnClickListener {

    private ImageView iv_devicepic;
    private TextView tv_delete_device;
    private TextView tv_device_connectstate;
    private TextView tv_bodyscale;
    private RelativeLayout mRlkg;   //单位实体
    private RelativeLayout mRllb;
    private RelativeLayout mRlst;
    private ImageView mIvkg;        //单位对号实体
    private ImageView mIvlb;
    private ImageView mIvst;
    /**
     * Both save helpers read this field rather than taking a parameter, so every click branch
     * assigns it before calling them.
     */
    private String unit;            //当前选择的单位
    /**
     * The device being shown, taken from the "device" extra. Its type decides the image, the
     * label, the visible unit rows and the command format in syncUnit.
     */
    private BandDevice bandDevice;
    private BluetoothService mBluetoothService;
    /**
     * Taken from the "bandDevice" extra and compared with bandDevice only by device type to decide
     * whether to show the connected label.
     */
    private BandDevice mBandDevice;
    /**
     * The list position from the extra (-1 if absent). It is posted on EventBus after a confirmed
     * delete.
     */
    private int position;
    private RelativeLayout rl_device_g;
    private RelativeLayout rl_device_ml;
    private RelativeLayout rl_device_oz;
    private RelativeLayout rl_device_mmhg;
    private RelativeLayout rl_device_lboz;
    private ImageView iv_device_g;
    private ImageView iv_device_ml;
    private ImageView iv_device_oz;
    private ImageView iv_device_lboz;
    /**
     * Used only in initData to tick the initial checkmark. A value matching none of the seven unit
     * strings leaves the checkmarks as the layout defines them.
     */
    private String unitChange;                  //外面已选择的
    private int mUserId;
    /**
     * The per-user unit record loaded in initData. Both save helpers change it in place and write
     * it back with saveOrUpdate.
     */
    private Unit mUnit;

    @Override
    public View initBottomView() {
        View view = View.inflate(this,R.layout.activity_device,null);
        iv_devicepic = (ImageView) view.findViewById(R.id.iv_devicepic);
        tv_delete_device = (TextView) view.findViewById(R.id.tv_delete_device);
        tv_device_connectstate = (TextView) view.findViewById(R.id.tv_device_connectstate);
        tv_bodyscale = (TextView) view.findViewById(R.id.tv_bodyscale);
        mRlkg = (RelativeLayout) view.findViewById(R.id.rl_device_kg);
        mRllb = (RelativeLayout) view.findViewById(R.id.rl_device_lb);
        mRlst = (RelativeLayout) view.findViewById(R.id.rl_device_st);
        rl_device_lboz = (RelativeLayout) view.findViewById(R.id.rl_device_lboz);
        rl_device_g = (RelativeLayout) view.findViewById(R.id.rl_device_g);
        rl_device_ml = (RelativeLayout) view.findViewById(R.id.rl_device_ml);
        rl_device_oz = (RelativeLayout) view.findViewById(R.id.rl_device_oz);
        rl_device_mmhg = (RelativeLayout) view.findViewById(R.id.rl_device_mmhg);

        mIvkg = (ImageView) view.findViewById(R.id.iv_device_kg);
        mIvlb = (ImageView) view.findViewById(R.id.iv_device_lb);
        mIvst = (ImageView) view.findViewById(R.id.iv_device_st);
        iv_device_g = (ImageView) view.findViewById(R.id.iv_device_g);
        iv_device_ml = (ImageView) view.findViewById(R.id.iv_device_ml);
        iv_device_oz = (ImageView) view.findViewById(R.id.iv_device_oz);
        iv_device_lboz = (ImageView) view.findViewById(R.id.iv_device_lboz);
        return view;
    }

    @Override
    public void initListener() {
        super.initListener();
        mIVBack.setOnClickListener(this);
        mRlkg.setOnClickListener(this);
        mRllb.setOnClickListener(this);
        mRlst.setOnClickListener(this);
        rl_device_oz.setOnClickListener(this);
        rl_device_g.setOnClickListener(this);
        rl_device_ml.setOnClickListener(this);
        rl_device_lboz.setOnClickListener(this);
        tv_delete_device.setOnClickListener(this);
    }

    @Override
    public void initData() {
        super.initData();
        mTVTittle.setText(R.string.device);
        mBluetoothService = BluetoothService.getInstance();                 //获取蓝牙对象
        bandDevice = (BandDevice) getIntent().getSerializableExtra("device");   //传过来的信息
        mBandDevice = (BandDevice) getIntent().getSerializableExtra("bandDevice");
        unitChange = getIntent().getStringExtra("unit");    //得到传过来的单位
        position = getIntent().getIntExtra("position",-1);//传过来的位置
        mUserId = (int) SPUtils.get(UIUtils.getContext(), "userid", -1);        //得到用户id
        mUnit = DbManager.getInstance().getUnit(mUserId);                    //得到记录的单位情况

        //连接状态自适应
        if(mBluetoothService.isBLEConnect() && mBandDevice != null && mBandDevice.getDeviceType() == bandDevice.getDeviceType()){
            // The label changes only when Bluetooth reports a connection, a "bandDevice" extra was
            // given and its type equals the shown device's type. Otherwise the layout's text
            // stays.
            tv_device_connectstate.setText(R.string.connected);
        }

        //体重单位自适应
        if ("kg".equals(unitChange)) {
            // The weight group (kg, lb, st:lb) and the food group (g, ml, oz, lb.oz) are checked
            // separately. Since unitChange can equal at most one string, only one group is
            // touched.
            mIvkg.setVisibility(View.VISIBLE);
            mIvlb.setVisibility(View.INVISIBLE);
            mIvst.setVisibility(View.INVISIBLE);
        } else if ("lb".equals(unitChange)) {
            mIvkg.setVisibility(View.INVISIBLE);
            mIvlb.setVisibility(View.VISIBLE);
            mIvst.setVisibility(View.INVISIBLE);
        } else if ("st:lb".equals(unitChange)) {
            mIvkg.setVisibility(View.INVISIBLE);
            mIvlb.setVisibility(View.INVISIBLE);
            mIvst.setVisibility(View.VISIBLE);
        }

        if ("g".equals(unitChange)) {
            iv_device_g.setVisibility(View.VISIBLE);
            iv_device_ml.setVisibility(View.INVISIBLE);
            iv_device_oz.setVisibility(View.INVISIBLE);
            iv_device_lboz.setVisibility(View.INVISIBLE);
        } else if ("ml".equals(unitChange)) {
            iv_device_g.setVisibility(View.INVISIBLE);
            iv_device_ml.setVisibility(View.VISIBLE);
            iv_device_oz.setVisibility(View.INVISIBLE);
            iv_device_lboz.setVisibility(View.INVISIBLE);
        } else if ("oz".equals(unitChange)) {
            iv_device_g.setVisibility(View.INVISIBLE);
            iv_device_ml.setVisibility(View.INVISIBLE);
            iv_device_oz.setVisibility(View.VISIBLE);
            iv_device_lboz.setVisibility(View.INVISIBLE);
        } else if ("lb.oz".equals(unitChange)) {
            iv_device_g.setVisibility(View.INVISIBLE);
            iv_device_ml.setVisibility(View.INVISIBLE);
            iv_device_oz.setVisibility(View.INVISIBLE);
            iv_device_lboz.setVisibility(View.VISIBLE);
        }

        //功能类型自适应
        if (bandDevice.getDeviceType() == Constant.BODYSCALE) {  //体重秤
            // Body and fat scales keep the default kg/lb/st rows and differ only in image and
            // label.
            iv_devicepic.setImageResource(R.drawable.home_bodyscaleicon);
            tv_bodyscale.setText(R.string.body_scale);
        } else if (Constant.FATSCALE == bandDevice.getDeviceType()) {   //脂肪秤
            iv_devicepic.setImageResource(R.drawable.home_faticon);
            tv_bodyscale.setText(R.string.fat_scale);
        } else if (Constant.FOOD == bandDevice.getDeviceType()) {   //食物秤
            iv_devicepic.setImageResource(R.drawable.home_nutrition);
            tv_bodyscale.setText(R.string.food_scale);
            // A food scale swaps the three weight rows for the four food unit rows.
            mRlkg.setVisibility(View.GONE);
            mRllb.setVisibility(View.GONE);
            mRlst.setVisibility(View.GONE);
            rl_device_g.setVisibility(View.VISIBLE);
            rl_device_oz.setVisibility(View.VISIBLE);
            rl_device_ml.setVisibility(View.VISIBLE);
            rl_device_lboz.setVisibility(View.VISIBLE);
        } else {                                        //脉搏血压计
            // Any device type not matched above lands here. It shows the mmhg row, which has no
            // click listener, and hides the weight rows.
            iv_devicepic.setImageResource(R.drawable.add_bloodpressureicon);
            tv_bodyscale.setText(R.string.blood_device);
            rl_device_mmhg.setVisibility(View.VISIBLE);
            mRlkg.setVisibility(View.GONE);
            mRllb.setVisibility(View.GONE);
            mRlst.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        switch(v.getId()){
            case R.id.iv_back:
                finish();
                break;
            case R.id.rl_device_kg:         //kg
                mIvkg.setVisibility(View.VISIBLE);
                mIvlb.setVisibility(View.INVISIBLE);
                mIvst.setVisibility(View.INVISIBLE);
                unit = "kg";
                // Weight units are posted on EventBus as a plain String. The food unit branches
                // below post nothing.
                EventBus.getDefault().post(unit);
                syncUnit(unit);
                saveWeightUnit();
                break;
            case R.id.rl_device_lb:         //lb
                mIvkg.setVisibility(View.INVISIBLE);
                mIvlb.setVisibility(View.VISIBLE);
                mIvst.setVisibility(View.INVISIBLE);
                unit = "lb";
                EventBus.getDefault().post(unit);
                syncUnit(unit);
                saveWeightUnit();
                break;
            case R.id.rl_device_st:         //st:lb
                mIvkg.setVisibility(View.INVISIBLE);
                mIvlb.setVisibility(View.INVISIBLE);
                mIvst.setVisibility(View.VISIBLE);
                unit = "st:lb";
                // Here syncUnit runs before the EventBus post, the reverse of the kg and lb
                // branches. Both steps still run before saveWeightUnit.
                syncUnit(unit);
                EventBus.getDefault().post(unit);
                saveWeightUnit();
                break;
            case R.id.rl_device_g:
                iv_device_g.setVisibility(View.VISIBLE);
                iv_device_ml.setVisibility(View.INVISIBLE);
                iv_device_oz.setVisibility(View.INVISIBLE);
                iv_device_lboz.setVisibility(View.INVISIBLE);
                // Food units go through the same sync, then saveFoodUnit, which writes the
                // foodUnit column instead of weightUnit.
                unit = "g";
                syncUnit(unit);
                saveFoodUnit();
                break;
            case R.id.rl_device_ml:
                iv_device_g.setVisibility(View.INVISIBLE);
                iv_device_ml.setVisibility(View.VISIBLE);
                iv_device_oz.setVisibility(View.INVISIBLE);
                iv_device_lboz.setVisibility(View.INVISIBLE);
                unit = "ml";
                syncUnit(unit);
                saveFoodUnit();
                break;
            case R.id.rl_device_oz:
                iv_device_g.setVisibility(View.INVISIBLE);
                iv_device_ml.setVisibility(View.INVISIBLE);
                iv_device_oz.setVisibility(View.VISIBLE);
                iv_device_lboz.setVisibility(View.INVISIBLE);
                unit = "oz";
                syncUnit(unit);
                saveFoodUnit();
                break;
            case R.id.rl_device_lboz:
                iv_device_g.setVisibility(View.INVISIBLE);
                iv_device_ml.setVisibility(View.INVISIBLE);
                iv_device_oz.setVisibility(View.INVISIBLE);
                iv_device_lboz.setVisibility(View.VISIBLE);
                unit = "lb.oz";
                syncUnit(unit);
                saveFoodUnit();
                break;
            case R.id.tv_delete_device:     //删除设备
                // Deletion happens only after the user confirms in this dialog.
                new AlertDialog.Builder(this).setTitle(getString(R.string.tips)).setMessage(getString(R.string.is_del_device))
                    .setPositiveButton(getString(R.string.sure),new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        try {
                            //1.删除数据库中的设备
                            DbManager.getInstance().getDbUtils().delete(bandDevice);
                            //2.断开并关闭蓝牙
                            mBluetoothService.disconnect();
                            mBluetoothService.close();
                            // Posts the Integer position so a subscriber can tell which list entry
                            // was removed.
                            EventBus.getDefault().post(position);
                            finish();
                        } catch (DbException e) {
                            e.printStackTrace();
                        }
                    }
                }).setNegativeButton(getString(R.string.cancle),new DialogInterface.OnClickListener() {
                    // The cancel button takes no action and the dialog simply closes.
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                }).show();
                break;
        }
    }

    //更改体重单位
    private void saveWeightUnit() {
        // The checkmark and the device command are already applied by the time this runs. A
        // DbException here is only printed, so the screen and the stored record can disagree.
        mUnit.setWeightUnit(unit);
        try {
            DbManager.getInstance().getDbUtils().saveOrUpdate(mUnit);
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    //更改食物单位
    private void saveFoodUnit() {
        // Mirrors saveWeightUnit but sets the food unit on the same record.
        mUnit.setFoodUnit(unit);
        try {
            DbManager.getInstance().getDbUtils().saveOrUpdate(mUnit);
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    //同步单位数据到设备
    private void syncUnit(String unit){
        // Builds the unit command for the shown device type and writes it to a fixed
        // characteristic. For any other device type, nothing is sent.
        LogUtils.e("syncUnit");
        if (Constant.FATSCALE == bandDevice.getDeviceType()){
            // Fat scale packet: three bytes with 0x82 first, the unit code second (kg 1, lb 2,
            // st:lb 3) and 0 third. An unrecognised unit leaves the code byte at its default 0.
            byte[] data = new byte[3];
            data[0] = (byte) 0x82;
            data[2] = (byte) 0;
            if (null != unit) {
                if (unit.equals("kg")) {
                    data[1] = (byte) 1;
                } else if (unit.equals("lb")) {
                    data[1] = (byte) 2;
                } else if (unit.equals("st:lb")) {
                    data[1] = (byte) 3;
                }
            }
            if (!unit.isEmpty() && null != mBluetoothService) {
                // The return value of this write is discarded, so a failed write goes unnoticed
                // here.
                mBluetoothService.writeCharacteristic("0000ffc1-0000-1000-8000-00805f9b34fb", data);
            }
        }else if (bandDevice.getDeviceType() == Constant.BODYSCALE){
            // Body scale packet: twenty bytes with 0xFA, 2, 1 first and the unit code in byte 3
            // (kg 0, lb 1, st:lb 2). The remaining bytes stay 0. For example, "lb" yields FA 02 01
            // 01 followed by sixteen zeros. Because kg is 0, the default value, an unrecognised
            // unit sends the same bytes as kg.
            byte[] data = new byte[20];
            data[0] = (byte) 0xFA;
            data[1] = (byte) 2;
            data[2] = (byte) 1;
            if (null != unit) {
                if (unit.equals("kg")) {
                    data[3] = (byte) 0;
                } else if (unit.equals("lb")) {
                    data[3] = (byte) 1;
                } else if (unit.equals("st:lb")) {
                    data[3] = (byte) 2;
                }
            }
            if (!unit.isEmpty() && null != mBluetoothService) {
                boolean writeSuccses = mBluetoothService.writeCharacteristic("0000fff2-0000-1000-8000-00805f9b34fb", data);
                // The write result is only logged, not acted on.
                Log.d("time", "writeSuccses ： " + writeSuccses );
            }
        }else if (Constant.FOOD == bandDevice.getDeviceType()){
            // Food scale packet: same header as the body scale but with codes g 3, ml 4, oz 5 and
            // lb.oz 6 in byte 3. An unrecognised unit leaves 0 there.
            byte[] data = new byte[20];
            data[0] = (byte) 0xFA;
            data[1] = (byte) 2;
            data[2] = (byte) 1;
            if (null != unit) {
                if (unit.equals("g")) {
                    data[3] = (byte) 3;
                } else if (unit.equals("ml")) {
                    data[3] = (byte) 4;
                } else if (unit.equals("oz")) {
                    data[3] = (byte) 5;
                } else if (unit.equals("lb.oz")) {
                    data[3] = (byte) 6;
                }
            }
            if (!unit.isEmpty() && null != mBluetoothService) {
                boolean writeSuccses = mBluetoothService.writeCharacteristic("0000fff2-0000-1000-8000-00805f9b34fb", data);
                Log.d("time", "writeSuccses ： " + writeSuccses );
            }
        }
    }
}
