/*
 * Shows a bind screen for the Bluetooth device whose address and type arrive in the starting
 * intent, shows that device's live readings, and records the binding. init reads the extras;
 * initBottomView inflates the layout and lets initDeviceType choose visible views by device type.
 * onClick saves a BandDevice and opens MainActivity when a user id is stored, otherwise
 * disconnects and opens PersonalInfoActivity. dataNotificationChanged sorts each notification by
 * its leading bytes into weight frames, status errors, cuff prompts and other frames handed to
 * changeWeight; weightFloat, isNegative and hasSaved carry state between notifications.
 */
package com.gd123.healthtracker;

import android.bluetooth.BluetoothGatt;
import android.content.Intent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.gd123.healthtracker.base.BaseApplication;
import com.gd123.healthtracker.base.BaseBluetoothActivity;
import com.gd123.healthtracker.bean.BandDevice;
import com.gd123.healthtracker.bean.Unit;
import com.gd123.healthtracker.constant.Constant;
import com.gd123.healthtracker.manager.DbManager;
import com.gd123.healthtracker.utils.BLEMessage;
import com.gd123.healthtracker.utils.SPUtils;
import com.gd123.healthtracker.utils.ToolsUtils;
import com.lidroid.xutils.exception.DbException;
import com.lidroid.xutils.util.LogUtils;

import java.util.List;
import java.util.Map;

/**
 * @ClassName: BindDeviceActivity
 * @Description: 绑定设备
 * 
 */
public class BindDeviceActivity extends BaseBluetoothActivity implements
		View.OnClickListener {

	/**
	 * Result code given to the caller when leaving through the back arrow.
	 */
	private static int RESULTCODE = 8;

	private TextView mWeight;
	private TextView tv_blood_dia;
	private TextView mBind;
	private View mView;
	private String mBluetoothAddress;// 蓝牙地址
	private int mDeviceType;// 设备类型
	private int userId;
	/**
	 * When true, 0xFA 0x05 frames are dropped; a 0xFA 0x04 frame clears it.
	 */
	private boolean hasSaved = false;
	private TextView tv_bind_notice_success;
	private TextView tv_nutrition_circle;
	private RelativeLayout rl_circle_group;// 上半部分例列表里面的体重
	private RelativeLayout rl_display_data;
	private RelativeLayout rl_display_blood;// 上半部分例列表里面的血压
	private RelativeLayout rl_binddevice_blood;
	/**
	 * Latest weight: hundredths from 0xFA frames, negated when flagged, or the user's-unit value
	 * from changeWeight.
	 */
	private float weightFloat;
	private String weightUnit;
	private String stabilizeWeight;
	/**
	 * Keeps its previous value when a frame's weight text fails to parse.
	 */
	private float parseFloatKG;
	/**
	 * Reset at the start of every 0xFA frame and set again only when the third byte is 0x02.
	 */
	private boolean isNegative = false;

	@Override
	public void init() {
		super.init();
		//获取数据
		Intent intent = getIntent();
		// Address is null and type 0 when the extras are absent.
		mBluetoothAddress = intent.getStringExtra("bind_blue_address");
		mDeviceType = intent.getIntExtra("bind_device_type", 0);
	}
	
	// 根据设备类型设置显示那些view
	private void initDeviceType() {
		// Any type not listed keeps the layout's default visibility.
		switch (mDeviceType) {
		case Constant.FATSCALE:
			rl_circle_group.setVisibility(View.VISIBLE);
			break;
		case Constant.FOOD:
			//食物秤
			tv_bind_notice_success.setText(getString(R.string.food_tips_binding));
			tv_nutrition_circle.setVisibility(View.VISIBLE);
			break;
		case Constant.BLOOD:
			//血压计
			tv_bind_notice_success.setText(getString(R.string.blood_tips_binding));
			rl_display_blood.setVisibility(View.VISIBLE);
			rl_display_blood.setBackground(getResources().getDrawable(R.drawable.home_scanblood));
			rl_display_data.setVisibility(View.GONE);
			mWeight.setVisibility(View.GONE);
			rl_binddevice_blood.setVisibility(View.VISIBLE);
			break;
		}
	}

	/**
	 * 初始化底部view
	 */
	@Override
	public View initBottomView() {
		mView = View.inflate(this, R.layout.activity_binddevice, null);
		mWeight = (TextView) mView.findViewById(R.id.tv_binddevice_weight);
		tv_blood_dia = (TextView) mView.findViewById(R.id.tv_blood_dia);
		mBind = (TextView) mView.findViewById(R.id.tv_binddevice_bind);
		tv_bind_notice_success = (TextView) mView.findViewById(R.id.tv_bind_notice_success);
		tv_nutrition_circle = (TextView) mView.findViewById(R.id.tv_nutrition_circle);
		rl_circle_group = (RelativeLayout) mView.findViewById(R.id.rl_circle_group);
		rl_display_data = (RelativeLayout) mView.findViewById(R.id.rl_display_data);
		rl_binddevice_blood = (RelativeLayout) mView.findViewById(R.id.rl_binddevice_blood);
		rl_display_blood = (RelativeLayout) mView.findViewById(R.id.rl_display_blood);
		//根据设备类型设置显示那些view
		initDeviceType();
		return mView;
	}

	@Override
	public void initData() {
		mTVTittle.setText(R.string.bind_device);
		// INVISIBLE keeps the icon's space in the title bar, unlike GONE.
		mIVRight.setVisibility(View.INVISIBLE);
	}

	@Override
	public void initListener() {
		mIVBack.setOnClickListener(this);
		mBind.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_back://返回
			// The connection is closed before finishing so it does not outlive this screen.
			mBluetoothService.disconnect();
			setResult(RESULTCODE);
			finish();
			break;
		case R.id.tv_binddevice_bind:// 绑定
			// -1 means no user has logged in yet.
			userId = (Integer) SPUtils.get(this, "userid", -1);
			//实例化
			BandDevice bandDevice = new BandDevice(mBluetoothAddress, mDeviceType,System.currentTimeMillis());
			if (userId >= 0) {//说明已经登录
				List<BandDevice> bandDevices = DbManager.getInstance().getBandDevice(userId);
				// The first-use flag is written before the save, so it stays set even when the
				// save fails.
				if (bandDevices == null || bandDevices.size() == 0) {
					//没有设备记录，说明是第一次使用设备，打开标志，用于提示用户去同步
					SPUtils.put(this,"is_first_in",true);
				} 
				//执行保存设备操作
				try {
					// On DbException the trace is only printed, the application flags stay unset,
					// and goHome still runs.
					DbManager.getInstance().getDbUtils().save(bandDevice);
					BaseApplication.getInstance().setSaveState(true);
					BaseApplication.getInstance().setBindDevice(true);
				} catch (DbException e) {
					e.printStackTrace();
				}
				// 跳到主页
				goHome();
			} else {// 如果没有登录就跳到个人信息页面
				//断开蓝牙连接
				mBluetoothService.disconnect();
				//跳到个人信息页面
				goPersonalInfo();
			}
			break;
		}

	}

	/**
	 * 跳到个人信息页面
	 */
	private void goPersonalInfo() {
		Intent intent = new Intent(this, PersonalInfoActivity.class);
		// Passes the same address and type on, with isFirst set to 1.
		intent.putExtra("isFirst", 1);
		intent.putExtra("bluetoothAddress", mBluetoothAddress);
		intent.putExtra("deviceType", mDeviceType);
		startActivity(intent);
	}

	/**
	 * 跳到主页
	 */
	private void goHome() {
		Intent intent = new Intent(this, MainActivity.class);
		startActivity(intent);
	}

	/**
	 * 获取通知改变的数据
	 */
	@Override
	protected void dataNotificationChanged(byte[] dataValue) {
		// Integer.toHexString sign-extends bytes, so 0xFA is logged as "fffffffa".
		String hex = "";
		// 拼接成十六进制字符串用于日志
		for (int i = 0; i < dataValue.length; i++) {
			hex += Integer.toHexString(dataValue[i]) + ",";
		}
		LogUtils.i(hex);
		// Bytes are signed in Java; without & 0xFF, (byte) 0xFA is -6 and never equals 0xFA.
		// Within 0xFA frames, third byte 0x01 means over weight, 0x03 low power, 0x02 a negative
		// reading.
		if ((dataValue[0] & 0XFF) == 0XFA) {
			isNegative = false;
			if ((dataValue[1]&0Xff) == 0X04) {
				if ((dataValue[2]&0Xff) == 0X01) {
					mWeight.setText(getString(R.string.over_weight));
					return;
				} else if ((dataValue[2]&0Xff) == 0X02) {
					isNegative = true;
				} else if ((dataValue[2]&0Xff) == 0X03) {
					mWeight.setText(getString(R.string.low_power));
					return;
				}
				// 获取数据
				Map<String, Object> map = BLEMessage.getMessage(dataValue,170, 4);
				// The text is built from the map parts as they come, with "-" prefixed for
				// negative readings.
				String weight=(isNegative? "-": "")+ map.get("weightHigh")+map.get("hightUnit")+map.get("weightLow")+map.get("lowUnit");
				mWeight.setText(weight);
				// Clearing the flag lets the next 0x05 frame be shown again.
				if (hasSaved) {
					hasSaved = false;
				}

				// The map value is divided by 100: 6550 gives 65.5. The cast needs a Float in the
				// map.
				weightFloat = (((Float) map.get("weightG")) / 100);
				if (isNegative) {
					weightFloat = -weightFloat;
				}
				
			} else if ((dataValue[1]&0Xff) == 0X05) {
				// Unlike 0x04, a 0x05 frame is skipped while hasSaved is true and never clears it.
				if(hasSaved){
					return;
				}
				if ((dataValue[2]&0Xff) == 0X01) {
					mWeight.setText(getString(R.string.over_weight));
					return;
				} else if ((dataValue[2]&0Xff) == 0X02) {
					isNegative = true;
				} else if ((dataValue[2]&0Xff) == 0X03) {
					mWeight.setText(getString(R.string.low_power));
					return;
				}
				// 获取数据
				Map<String, Object> map=BLEMessage.getMessage(dataValue, 170, 4);
				String weight=(isNegative? "-":"")+map.get("weightHigh")+map.get("hightUnit")+map.get("weightLow")+map.get("lowUnit");
				mWeight.setText(weight);
				weightFloat = (((Float) map.get("weightG")) / 100);
				if (isNegative) {
					weightFloat = -weightFloat;
				}
			}
		} else if ((dataValue[0] & 0XFF) == 0X06) {
		} else {
			// 将获取的16进制翻译成字符
			Map<String, Object> map = BLEMessage.getMessage(dataValue,170, 1);
			// 改变体重的值
			changeWeight(map);
			//第一个字节等于0x02表示体重处于稳定的状态中
			if ((dataValue[0] & 0XFF) == 0X02) {
				LogUtils.e("-------------------稳定");
				
				// A missing or non-numeric fat value is caught and only logged; the reading shown
				// by changeWeight stays.
				try {
					float fat=Float.parseFloat((String) map.get("fat"));
				} catch (Exception e) {
					e.printStackTrace();
				}
				
				return;
			}
		}

		// 0xFA frames with second byte 0x09 reach here after passing the 0x04/0x05 checks. The
		// fourth byte selects hand (0 left, 1 right); both hands map third bytes 0x01–0x09 to the
		// same prompts, and any other third byte shows the "lowData" value. A fourth byte other
		// than 0 or 1 changes nothing.
		if ((dataValue[0] & 0XFF) == 0XFA && (dataValue[1]&0Xff) == 0X09) {
			//判断血压计放置位置提示
			if ((dataValue[3]&0Xff)==0X00) {
				//左手
				if ((dataValue[2]&0Xff) == 0X01) {
					tv_blood_dia.setText(R.string.blood_tips1);
				} else if ((dataValue[2]&0Xff) == 0X02) {
					tv_blood_dia.setText(R.string.blood_tips2);
				} else if ((dataValue[2]&0Xff) == 0X03) {
					tv_blood_dia.setText(R.string.blood_tips3);
				} else if ((dataValue[2]&0Xff) == 0X04) {
					tv_blood_dia.setText(R.string.blood_tips4);
				} else if ((dataValue[2]&0Xff) == 0X05) {
					tv_blood_dia.setText(R.string.blood_tips5);
				} else if ((dataValue[2]&0Xff) == 0X06) {
					tv_blood_dia.setText(R.string.blood_tips6);
				} else if ((dataValue[2]&0Xff) == 0X07) {
					tv_blood_dia.setText(R.string.blood_tips7);
				} else if ((dataValue[2]&0Xff) == 0X08) {
					tv_blood_dia.setText(R.string.blood_tips8);
				} else if ((dataValue[2]&0Xff) == 0X09) {
					tv_blood_dia.setText(R.string.blood_tips9);
				} else{
					
					
					// 获取数据
							Map<String, Object> map = BLEMessage.getMessage(dataValue,170, 5);
							String data=(String) map.get("lowData");
							tv_blood_dia.setText(data);
				}
			}else if ((dataValue[3]&0Xff)==0X01) {
				//右手
				
				if ((dataValue[2]&0Xff) == 0X01) {
					tv_blood_dia.setText(R.string.blood_tips1);
				} else if ((dataValue[2]&0Xff) == 0X02) {
					tv_blood_dia.setText(R.string.blood_tips2);
				} else if ((dataValue[2]&0Xff) == 0X03) {
					tv_blood_dia.setText(R.string.blood_tips3);
				} else if ((dataValue[2]&0Xff) == 0X04) {
					tv_blood_dia.setText(R.string.blood_tips4);
				} else if ((dataValue[2]&0Xff) == 0X05) {
					tv_blood_dia.setText(R.string.blood_tips5);
				} else if ((dataValue[2]&0Xff) == 0X06) {
					tv_blood_dia.setText(R.string.blood_tips6);
				} else if ((dataValue[2]&0Xff) == 0X07) {
					tv_blood_dia.setText(R.string.blood_tips7);
				} else if ((dataValue[2]&0Xff) == 0X08) {
					tv_blood_dia.setText(R.string.blood_tips8);
				} else if ((dataValue[2]&0Xff) == 0X09) {
					tv_blood_dia.setText(R.string.blood_tips9);
				} else{
					
					
					// 获取数据
							Map<String, Object> map = BLEMessage.getMessage(dataValue,170, 5);
							String data=(String) map.get("lowData");
							tv_blood_dia.setText(data);
							
				}
				
			}
		}
	}

	/**
	 * The unit is read from the database on every frame, defaulting to kg with no user.
	 * weightFloat is zeroed, then set from the parsed kilograms; on a parse failure the previous
	 * parseFloatKG is used.
	 */
	private void changeWeight(Map<String, Object> map) {
		// 获取体重
		Integer userId = (Integer) SPUtils.get(this, "userid", -1);
		if(userId != -1){
			Unit unit = DbManager.getInstance().getUnit(userId);
			weightUnit = unit.getWeightUnit();
		}else{
			weightUnit = "kg";
		}
		weightFloat = 0;

		try {
			parseFloatKG = Float.parseFloat((String) map.get("weight"));
		} catch (Exception e) {
			e.printStackTrace();
		}

		if ("kg".equals(weightUnit)) {
			mWeight.setText((ToolsUtils.floatFormat2(parseFloatKG)) + weightUnit);
			weightFloat = parseFloatKG;

		} else if ("lb".equals(weightUnit)) {
			float weightLb = parseFloatKG * Constant.KG_TO_LB;
			mWeight.setText((ToolsUtils.floatFormat2(weightLb)) + weightUnit);
			// The label shows two decimals, but the stored value is rounded to one: 144.37 lb
			// gives Math.round(1443.7) = 1444, so 144.4.
			weightFloat = (float) (Math.round(weightLb * 10)/10.0);

		} else {
			float weightLb = parseFloatKG * Constant.KG_TO_LB;
			// Whole stones come from flooring pounds over ST_TO_LB; the leftover pounds are
			// rounded to one decimal only for the label, while weightFloat keeps total pounds.
			int weightSt = (int) Math.floor(weightLb / Constant.ST_TO_LB);
			float restLb = weightLb - weightSt * Constant.ST_TO_LB;
			float restLbRounded = (float) (Math.round(restLb * 10) / 10.0);

			mWeight.setText(weightSt + ":"+ ToolsUtils.floatFormat2(restLbRounded)+ weightUnit);
			weightFloat = (float) (Math.round(weightLb * 10)/10.0);

		}
	}

	@Override
	public void onDisconnected(BluetoothGatt gatt) {
		super.onDisconnected(gatt);
	}

	@Override
	protected void serviceDiscovered() {
	}

	@Override
	protected void dataBroadCastChanged(byte[] dataValue) {
	}
}
