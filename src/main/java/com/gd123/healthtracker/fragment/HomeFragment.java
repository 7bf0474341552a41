/*
 * Shows a per-day summary of weight, steps, distance, blood pressure and calories from DbManager,
 * along with a list of the user's bound devices. It also runs the Bluetooth exchange with
 * whichever device the user taps to scan. As BluetoothService's listener it scans, connects to the
 * first advertiser of the selected device type, writes the unit setting and, for the fat scale,
 * the user's profile, then enables notifications. Incoming packets reach dataChanged on the main
 * thread, which updates the value rows, stores today's BodyParameters row and checks challenge
 * targets. BaseApplication carries the connected state and the viewed day across fragment
 * instances.
 */
package com.gd123.healthtracker.fragment;

import android.app.AlertDialog;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.content.Intent;
import android.media.AudioManager;
import android.media.SoundPool;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.animation.RotateAnimation;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.gd123.healthtracker.AddDeviceActivity;
import com.gd123.healthtracker.BloodWeekDataActivity;
import com.gd123.healthtracker.CalDataActivity;
import com.gd123.healthtracker.DeviceActivity;
import com.gd123.healthtracker.R;
import com.gd123.healthtracker.StepsOrDistanceWeekDataActivity;
import com.gd123.healthtracker.WeightWeekDataActivity;
import com.gd123.healthtracker.adapter.BindDeviceAdapter;
import com.gd123.healthtracker.base.BaseApplication;
import com.gd123.healthtracker.base.BaseHomeFragment;
import com.gd123.healthtracker.bean.Achievement;
import com.gd123.healthtracker.bean.BandDevice;
import com.gd123.healthtracker.bean.BodyParameters;
import com.gd123.healthtracker.bean.ChallengerTarget;
import com.gd123.healthtracker.bean.HomeModel;
import com.gd123.healthtracker.bean.Unit;
import com.gd123.healthtracker.bean.User;
import com.gd123.healthtracker.bean.Volume;
import com.gd123.healthtracker.bluetooth.BluetoothDataAnalyze;
import com.gd123.healthtracker.bluetooth.BluetoothService;
import com.gd123.healthtracker.constant.Constant;
import com.gd123.healthtracker.factory.AnimationFactory;
import com.gd123.healthtracker.manager.DbManager;
import com.gd123.healthtracker.utils.BLEMessage;
import com.gd123.healthtracker.utils.BodyStateUtils;
import com.gd123.healthtracker.utils.DateUtils;
import com.gd123.healthtracker.utils.DensityUtils;
import com.gd123.healthtracker.utils.SPUtils;
import com.gd123.healthtracker.utils.ToolsUtils;
import com.gd123.healthtracker.utils.UIUtils;
import com.gd123.healthtracker.utils.UnitChangeUtils;
import com.gd123.healthtracker.view.DragLinearLayout;
import com.gd123.healthtracker.view.GlobalListView;
import com.lidroid.xutils.exception.DbException;
import com.lidroid.xutils.util.LogUtils;

import de.greenrobot.event.EventBus;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

public class HomeFragment extends BaseHomeFragment implements OnClickListener,BluetoothService.BluetoothManagerListener {

	private TextView mDate;
	private BluetoothService mBluetoothService;
	private ImageView mToLeft;
	private ImageView mToRight;
	/**
	 * True from the moment a scan result matches the selected device type until sendUnit or
	 * onDisconnected clears it. While it is set, refreshStopUI leaves the scanning indicator on.
	 */
	private boolean mIsConnectting = false;
	/**
	 * Label shown above the summary: the today or yesterday string, or a formatted date for older
	 * days.
	 */
	private String mCurrentDateShow;
	/**
	 * Date key passed to DbManager.getHomeData and to each detail activity. changeDate recomputes
	 * it from mDaysChange.
	 */
	private String mCurrentDateFind;
	private TextView mBackToday;

	/**
	 * Number of days back from today being viewed: 0 is today and 1 is yesterday. The right arrow
	 * refuses to go below 0, so onClick never makes it negative.
	 */
	private int mDaysChange = 0; // 日期偏移
	/**
	 * Devices bound to the current user, reloaded from the database on every initDevice. The
	 * adapter and both click handlers index into this same list.
	 */
	private List<BandDevice> mBandDevices;
	/**
	 * Device list view. dataChanged and syncUnit do nothing until it exists, and initDevice
	 * replaces it on each resume.
	 */
	private ListView mLvDevices;
	/**
	 * Device the user last tapped to scan, or the newest one after a rebind. Its type decides
	 * packet parsing, unit sync and notification setup, and dataChanged does nothing while it is
	 * null.
	 */
	private BandDevice mBandDevice;
	private BindDeviceAdapter mBindDeviceAdapter;
	private ImageView mWeightIcon;
	private TextView mWeightName;
	private TextView mWeightValue;
	private RotateAnimation mRotateAnimation;
	private DragLinearLayout mHisContainer;
	private View mWeightView;
	private ImageView mStepIcon;
	private TextView mStepName;
	private TextView mStepValue;
	private View mStepView;
	private String mBluetoothAddress;
	private View mDistanceView;
	private ImageView mDistanceIcon;
	private TextView mDistanceName;
	private TextView mDistanceValue;

	private Unit mUnit;
	private View mBloodView;
	private ImageView mBloodIcon;
	private TextView mBloodName;
	private TextView mBloodValue;
	private View mCalView;
	private ImageView mCalIcon;
	private TextView mCalName;
	private TextView mCalValue;
	/**
	 * Compared against the localized km and mile strings. getUserSetting replaces this literal
	 * default with one of those strings once an account exists.
	 */
	private String mDistanceUnit="km";
	private LinearLayout mViewContainer;
	/**
	 * User id from the shared preferences key userid, or -1 when no account has been created.
	 * Several methods reread the preference rather than relying on this copy.
	 */
	private int mUserId;
	/**
	 * Text sizes in pixels for the large number part and the small unit part passed to
	 * UIUtils.setTextBigAndSmall.
	 */
	private int  bigSize =DensityUtils.sp2px(UIUtils.getContext(), 24);
	private int  smallSize =DensityUtils.sp2px(UIUtils.getContext(), 14);
	private HomeModel mHomeData;
	private String mDateToday = "2016-03-02";
	/**
	 * When set, a stable body-scale packet returns before saving anything. Every live body-scale
	 * packet clears it.
	 */
	private boolean hasSaved = false;
	/**
	 * Reset at the start of each 0xFA body-scale packet and set when the status byte data[2] is 2.
	 * It decides the sign of weightFloat.
	 */
	private boolean isNegative=false;//体重是否为负数
	/**
	 * Weight unit string, one of kg, lb or st:lb as matched by setWeightValue and changeWeight. It
	 * is loaded from the user's Unit row and replaced by any String event other than blood.
	 */
	private String unitChange="kg";
	/**
	 * Last weight reading as a float. The body-scale path sets it to weightG divided by 100,
	 * negated for a negative reading. changeWeight sets it to 0 for kg, or otherwise to the pound
	 * value rounded to one decimal.
	 */
	private float weightFloat;
	/**
	 * Fat-scale weight in kg parsed by changeWeight. If parsing fails, the previous value stays
	 * and is shown again.
	 */
	private float parseFloatKG;
	/**
	 * Today's date as DateUtils.formatDate gives it, refreshed in initData and on every packet.
	 * Each save writes to the row for this date, not to mCurrentDateFind.
	 */
	private String mDateValue;
	private Achievement achievement;
	private ChallengerTarget challengerTarget;
	
	/**
	 * Delay in milliseconds before the profile packet is first resent, and between later resends.
	 */
	private int RETRYTIME=1000;//重发时间
	
	/**
	 * Set after the fat scale acknowledges the unit write, and cleared when the device answers
	 * 060000 or the link drops. While it is set, dataChanged drops every other packet and
	 * runnableReSend keeps resending.
	 */
	private  boolean isWriteInfo;//是否写入性别信息 只为体重计
	/**
	 * Set by sendUnit just before the unit write, so that the next onCharacteristicWrite is
	 * treated as the unit acknowledgement.
	 */
	private  boolean isSyncUnit;//是否同步单位信息
	/**
	 * Posted RETRYTIME after the first profile write. While isWriteInfo is still set it writes the
	 * profile again and reposts itself, so with 1000 ms a silent scale gets a resend every second.
	 * Once the flag clears it removes itself and stops.
	 */
	private  Runnable runnableReSend=new Runnable(){
		@Override
		public void run() {
			LogUtils.e("runnableReSend");
				if (isWriteInfo) {//如果没有接收到写入数据的返回、则重发
					writePersonInfo();
					BaseApplication.getHandler().postDelayed(this,RETRYTIME);
				}else {
					BaseApplication.getHandler().removeCallbacks(this);
				}
		}
	};

	/**
	 * Counts stable packets since the last reset. Only when it reaches 1 is a reading saved, so
	 * repeated stable packets for one measurement store a single record. Live body-scale packets
	 * and in-progress blood packets reset it to 0.
	 */
	private int receiveNum;//接受到的体重数据的次数，只取第一个有效数据，
	/**
	 * Plays the weighing sound on the first stable reading when the user's Volume setting has
	 * switch type 0. It is released in onDestroy.
	 */
	private SoundPool soundPool;//体重计界面出来提示音
	
	/**
	 * Runs once per instance, before the views exist. Registering with EventBus enables the
	 * onEventMainThread handlers; onDestroy balances it with unregister. The SoundPool holds at
	 * most four streams.
	 */
	@Override
	public void init() {
		mBluetoothService = BluetoothService.getInstance();
		mRotateAnimation = AnimationFactory.getRotateAnimation();
		EventBus.getDefault().register(this);
		soundPool = new SoundPool(4, AudioManager.STREAM_MUSIC, 0);// 创建一个soundPool
	}
	
	
	//检查目标和挑战是否过期以及接收到数据后是否处于达成状态
	private void checkTargetAndChallenge() {
		// Loads the user's achievement challenge and challenger target, and deletes each one whose
		// target day is over, telling the user with a dialog. Appending 24:00:00 relies on lenient
		// SimpleDateFormat parsing, which rolls hour 24 into midnight at the start of the next
		// day. A target on day D therefore expires only once day D+1 begins. Called at the end of
		// onResume.
		challengerTarget = DbManager.getInstance().getChallengerTarget(mUserId);
		achievement =DbManager.getInstance().getAchievement(mUserId);
		if (achievement!=null) {
			SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			Date stopDate;
			try {
				stopDate = simpleDateFormat.parse(achievement.getTargetDate()+" 24:00:00");
				long stopTime = stopDate.getTime();
				long currentTime = System.currentTimeMillis();
				long remainTime = stopTime - currentTime;
				if (remainTime<0) {
					// The achievement is deleted before the dialog is built, so the dialog names
					// it from the in-memory object.
					DbManager.getInstance().getDbUtils().delete(achievement);
					showDialog(getString(R.string.achivement_challenge)+":"+UIUtils.getAchievementTitle(achievement)+getResources().getString(R.string.challenge_fial));
				}
			} catch (ParseException e) {
				e.printStackTrace();
			}catch (DbException e) {
				e.printStackTrace();
			}
		}
		
		if (challengerTarget!=null) {
			SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			Date stopDate;
			try {
				stopDate = simpleDateFormat.parse(challengerTarget.getTargetDate()+" 24:00:00");
				long stopTime = stopDate.getTime();
				long currentTime = System.currentTimeMillis();
				long remainTime = stopTime - currentTime;
				if (remainTime<0) {
					try {
						DbManager.getInstance().getDbUtils().delete(challengerTarget);
					} catch (DbException e) {
						e.printStackTrace();
					}
					 // Target types 0 to 3 pick the reduce-weight, add-weight, steps or distance
					 // name for the dialog text.
					 String targetName=null;
					 if (challengerTarget.getTargetType()==0) {
						 targetName=getString(R.string.reduce_weight);  
					}else if(challengerTarget.getTargetType()==1){
						 targetName=getString(R.string.add_weight);
					}else if (challengerTarget.getTargetType()==2) {
						targetName=getString(R.string.movement_steps);
					}else if (challengerTarget.getTargetType()==3) {
						targetName=getString(R.string.movement_distance);
					}
					showDialog(targetName+getResources().getString(R.string.challenge_fial));
				}
			} catch (ParseException e) {
				e.printStackTrace();
			}
		
		}
	}

	/**
	 * Receives String events posted on the default EventBus, including the ones this fragment
	 * posts itself after saving a weight. The blood marker is skipped so that a blood save never
	 * overwrites the weight unit. Any other string becomes the weight unit used by setWeightValue
	 * and changeWeight.
	 */
	public void onEventMainThread(String changeUnit) {
		if (!"blood".equals(changeUnit))
			unitChange = changeUnit;
	}
	
	/**
	 * An Integer event carries a device list position. When it equals the active position, the
	 * saved connected state is cleared, so the next initDevice does not mark that device
	 * connected.
	 */
	public void onEventMainThread(Integer postion){
		if (postion==currentPostion) {
			BaseApplication.getInstance().setSaveState(false);
		}
	}
	
	
	/**
	 * Dispatches Intent events by their GATT action. Bluetooth packets for the home screen arrive
	 * through onCharacteristicChanged into dataChanged, not through this handler.
	 */
	public void onEventMainThread(Intent intent) {
		final String action = intent.getAction();

		if (Constant.ACTION_GATT_SERVICES_DISCOVERED.equals(action)) {

		} else if (Constant.ACTION_DATA_AVAILABLE.equals(action)) {
			final byte[] byteArrayExtra = intent.getByteArrayExtra(Constant.EXTRA_DATA);

		} else if (Constant.ACTION_GATT_DISCONNECTED.equals(action)) {

		} else if (Constant.ACTION_GATT_CONNECTED.equals(action)) {

		} else if (Constant.ACTION_DATA_BROADCAST.equals(action)) {
			final byte[] byteArrayExtra = intent.getByteArrayExtra(Constant.EXTRA_DATA);

		}

	}

	/**
	 * Parses one notification packet from the selected device on the main thread, branching on its
	 * device type. Body scale and blood monitor frames begin with 0xFA and carry a kind byte at
	 * index 1; fat scale frames are told apart by their first byte. Each reading updates the
	 * visible row and the device's sync state: 1 while a nonzero reading streams, 0 when idle or
	 * saved. Stable readings are written to today's BodyParameters row and announced on EventBus.
	 */
	private void dataChanged(byte[] data) {
		if (mBandDevice == null ||mLvDevices==null) {
			return;
		}
		// Recomputed per packet, so a measurement taken after midnight lands on the new day's row.
		mDateValue = DateUtils.formatDate(System.currentTimeMillis());
		//点击同步后，写入性别信息返回后才算同步成功
		if (isWriteInfo) {
			// During the profile handshake the only packet accepted is the exact hex string
			// 060000. On it the device is shown connected, the connected state is saved, and
			// processing continues with this same packet, which the fat-scale branch then drops
			// through its 0x06 check. Any other packet returns here.
			if (ToolsUtils.bytesToHexString(data).equals("060000")) {
				UIUtils.postTaskSafely(new Runnable() {
					@Override
					public void run() {
						LogUtils.d("同步个人信息成功 : " + System.currentTimeMillis());
						mBandDevice.setConnected(true);
						mBindDeviceAdapter.notifyDataSetChanged();
					}
				});
				// The saved state lets initDevice mark this device connected after the fragment is
				// rebuilt.
				BaseApplication.getInstance().setSaveState(true);
				isWriteInfo=false;
			}else {
				return;
			}
		}
		
		if (mBandDevice.getDeviceType() == Constant.BODYSCALE) {
			// Both body-scale packet kinds share the status byte data[2]: values 1 and 3 show a
			// message and stop, and value 2 marks the reading negative.
			if ((data[0] & 0xff) == 0xFA) {
				isNegative=false;
				if ((data[1] & 0xff) == 0x04) {//分包
					// A live packet starts a new measurement, so the stable-packet counter
					// restarts here.
					receiveNum=0;
					if ((data[2] & 0xff) == 0x01) {// 超重
						mWeightValue.setText(getString(R.string.over_weight));
						return;
					} else if ((data[2] & 0xff) == 0x02) {// 负数
						isNegative=true;
					} else if ((data[2] & 0xff) == 0x03) {// 电量低
						mWeightValue.setText(getString(R.string.low_power));
						return;
					}
					// hightUnit and lowUnit together form the unit. When they are st and lb, the
					// value parts and the unit parts are each joined with a colon, producing the
					// st:lb unit that getValueByUnit expects. For other units the parts are joined
					// with nothing between them.
					Map<String, Object> message = BLEMessage.getMessage(data, 170, 4);// 条目数据
					List<String> mWeightValues = new ArrayList<String>();
					String weightUnit= message.get("hightUnit")+(String)message.get("lowUnit");
					if (weightUnit.equals("stlb")) {
						mWeightValues.add(message.get("weightHigh") + ":" + message.get("weightLow"));
						mWeightValues.add(message.get("hightUnit") + ":" + message.get("lowUnit"));
					}else {
						mWeightValues.add(message.get("weightHigh") + "" + message.get("weightLow"));
						mWeightValues.add(message.get("hightUnit") + "" + message.get("lowUnit"));
					}
					UIUtils.setTextBigAndSmall(mWeightValue, mWeightValues, bigSize, smallSize,true);
					if (hasSaved) {//重置保存标识
						hasSaved=false;
					}
					// weightG divided by 100, so a raw value of 7250 gives 72.5. The sign comes
					// from the status byte, not from the value.
					weightFloat=(Float) message.get("weightG")/100;
					if (isNegative) {
						weightFloat=-weightFloat;
					}
					
					// A nonzero reading shows the device as syncing (state 1); a zero reading
					// returns it to 0.
					if (weightFloat!=0) {
						mBandDevice.setSynState(1);
						mBindDeviceAdapter.notifyDataSetChanged();
					}else {
						mBandDevice.setSynState(0);
						mBindDeviceAdapter.notifyDataSetChanged();
					}
					
				} else if ((data[1] & 0xff) == 0x05) {// 稳定包
					if (hasSaved) {//数据已经保存则不再保存
						return ;
					}
					if ((data[2] & 0xff) == 0x01) {// 超重
						mWeightValue.setText(getString(R.string.over_weight));
						return;
					} else if ((data[2] & 0xff) == 0x02) {// 负数
						isNegative=true;
					} else if ((data[2] & 0xff) == 0x03) {// 电量低
						mWeightValue.setText(getString(R.string.low_power));
						return;
					}
					Map<String, Object> message = BLEMessage.getMessage(data, 170, 4);// 条目数据
					List<String> mWeightValues = new ArrayList<String>();
					String weightUnit= message.get("hightUnit")+(String)message.get("lowUnit");
					if (weightUnit.equals("stlb")) {
						mWeightValues.add(message.get("weightHigh") + ":" + message.get("weightLow"));
						mWeightValues.add(message.get("hightUnit") + ":" + message.get("lowUnit"));
					}else {
						mWeightValues.add(message.get("weightHigh") + "" + message.get("weightLow"));
						mWeightValues.add(message.get("hightUnit") + "" + message.get("lowUnit"));
					}
					UIUtils.setTextBigAndSmall(mWeightValue, mWeightValues, bigSize, smallSize,true);
					
					// Only the first stable packet after a live packet is processed further. Later
					// stable packets for the same reading update the display but store nothing.
					receiveNum++;
				     if (receiveNum==1) {
				    	//------------- 从设置页读取设置是否开启提示音
							Volume volume = DbManager.getInstance().getVolumeType(mUserId);
							if (volume!=null&&volume.getSwitchType() == 0) {
								// The sample is loaded on every qualifying reading and played from
								// the load-complete callback, since SoundPool cannot play a sample
								// before it finishes loading.
								int sourceid = soundPool.load(getActivity(), R.raw.weightaudio, 0);
								try {
									soundPool.setOnLoadCompleteListener(new SoundPool.OnLoadCompleteListener() {
										@Override
										public void onLoadComplete(SoundPool soundPool, int sampleId, int status) {
											soundPool.play(sourceid, 1, 1, 0, 0, 1);
										}
									});
								} catch (Exception e) {
									e.printStackTrace();
								}
							}
							
							// Converts the displayed value back to kilograms, so the stored weight
							// is in kg whatever unit the scale reports.
							Float weightKg = getValueByUnit(mWeightValues);
							String currentTime = DateUtils.formatEndOfMinute(System.currentTimeMillis());
							
							// Keeps one BodyParameters row per user per mDateValue. The row is
							// updated if it exists, otherwise created. mDateValue is today's date,
							// set as each packet arrives, and is not moved by the day arrows.
							BodyParameters bodyParameters =DbManager.getInstance().getBodyParameter(mUserId, mDateValue);
							try {
								if (bodyParameters!=null) {
									bodyParameters.setWeight(weightKg);
									bodyParameters.setLastTime(currentTime);
									// BMI is computed from the stored user's height, so getUser
									// must return a row for mUserId here.
									bodyParameters.setBMI(BodyStateUtils.getBMI(weightKg,DbManager.getInstance().getUser(mUserId).getHeight()));
									DbManager.getInstance().getDbUtils().update(bodyParameters);
								}else {//当天没有记录则新建
									BodyParameters bodyParameters2=new BodyParameters();
									bodyParameters2.setDate(mDateValue);
									bodyParameters2.setUserId(mUserId);
									bodyParameters2.setWeight(weightKg);
									bodyParameters2.setLastTime(currentTime);
									bodyParameters2.setBMI(BodyStateUtils.getBMI(weightKg,DbManager.getInstance().getUser(mUserId).getHeight()));
									DbManager.getInstance().getDbUtils().save(bodyParameters2);
								}
								// Posting the current weight unit notifies String subscribers,
								// this fragment included, of the new record. This fragment's own
								// handler simply reassigns the same unit.
								EventBus.getDefault().post(unitChange);
							} catch (DbException e) {
								e.printStackTrace();
							}
							
							weightFloat=(Float) message.get("weightG")/100;
							if (isNegative) {
								weightFloat=-weightFloat;
							}
							//------------------------------同步时间--------------------------
							mBandDevice.setSynchronousTime(System.currentTimeMillis());
							try {
								// Stores the sync time on the device row. The following state 0
								// then ends the syncing display.
								DbManager.getInstance().getDbUtils().update(mBandDevice);
							} catch (DbException e) {
								e.printStackTrace();
							}
							mBandDevice.setSynState(0);
							mBindDeviceAdapter.notifyDataSetChanged();
					
							//----------挑战目标到达验证---------
				    	     challengerTarget = DbManager.getInstance().getChallengerTarget(mUserId);
							  // Only a challenge whose state is 2 is checked. Type 0 succeeds when
							  // the target value is at least weightFloat/10, and type 1 when it is
							  // at most that. Success shows a toast and raises the user's level
							  // through UIUtils.addLevel.
							  if (challengerTarget!=null&&challengerTarget.getChallengeStatestate()==2) {
								 if (challengerTarget.getTargetType()==0) {//减重
									if (challengerTarget.getTargetValue()>=weightFloat/10) {
										Toast.makeText(getActivity(), R.string.target_success, Toast.LENGTH_LONG).show();
										UIUtils.addLevel(mUserId);
									 }
							     }else if(challengerTarget.getTargetType()==1){
									if (challengerTarget.getTargetValue()<=weightFloat/10) {
										Toast.makeText(getActivity(), R.string.target_success, Toast.LENGTH_LONG).show();
										UIUtils.addLevel(mUserId);
								     }
								  }
							 }
						}
				}
			}

		} else if (mBandDevice.getDeviceType() == Constant.FATSCALE) {
			// Packets starting with 0x06, such as the 060000 handshake reply, carry no reading and
			// are dropped.
			if ((data[0] & 0xFF) == 0x06) {
				return;
			}
			// The fat-scale parser receives the user's height. The code below reads the weight,
			// BMI, fat, muscle, water, bone and cal entries of its result as strings.
			Map<String, Object> message = BLEMessage.getMessage(data, DbManager.getInstance().getUser(mUserId).getHeight(), 1);// 条目数据
			// changeWeight shows the weight in the user's unit for every fat-scale packet, live or
			// stable.
			changeWeight(message);
			if (message.get("weight")==null||Float.parseFloat(((String)message.get("weight")))==0) {
				mBandDevice.setSynState(0);
				mBindDeviceAdapter.notifyDataSetChanged();
			}else {
				mBandDevice.setSynState(1);
				mBindDeviceAdapter.notifyDataSetChanged();
			}

			// Only a stable packet is saved; the others update the display and the sync state
			// above.
			if ((data[0] & 0xFF) == 0x02) {// 稳定包
				LogUtils.e("-------------------稳定");
				float weightLastFloat=0;//体重 
				float BMI_floatLast=0;//bmi
				float fat_float=0;//fat 
				float muscle_float=0;//muscle 
				float water_float=0;//water
				float bone_float=0;//bone
				float cal_float=0;//cal
				//-------------从设置页读取设置是否开启提示音
				Volume volume = DbManager.getInstance().getVolumeType(mUserId);
				if (volume!=null&&volume.getSwitchType() == 0) {
					int sourceid = soundPool.load(getActivity(), R.raw.weightaudio, 0);
					try {
						soundPool.setOnLoadCompleteListener(new SoundPool.OnLoadCompleteListener() {
							@Override
							public void onLoadComplete(SoundPool soundPool, int sampleId, int status) {
								soundPool.play(sourceid, 1, 1, 0, 0, 1);
							}
						});
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				//------------解析各项身体数据----------
				try {
					weightLastFloat=Float.parseFloat((String)message.get("weight"));
					BMI_floatLast=Float.parseFloat((String)message.get("BMI"));
					fat_float=Float.parseFloat((String)message.get("fat"));
					muscle_float=Float.parseFloat((String)message.get("muscle"));
					water_float=Float.parseFloat((String)message.get("water"));
					bone_float=Float.parseFloat((String)message.get("bone"));
					cal_float=Float.parseFloat((String)message.get("cal"));
					
				} catch (Exception e2) {
					e2.printStackTrace();
				}
				
				// A reading of 0 or less, including a failed weight parse, saves nothing and
				// leaves the sync state as set above.
				if (weightLastFloat>0) {
					String currentTime = DateUtils.formatEndOfMinute(System.currentTimeMillis());
					BodyParameters bodyParameters =DbManager.getInstance().getBodyParameter(mUserId, mDateValue);
					try {
						if (bodyParameters!=null) {
							bodyParameters.setWeight(weightLastFloat);
							bodyParameters.setLastTime(currentTime );
							bodyParameters.setFat(fat_float);
							bodyParameters.setBones(bone_float);
							bodyParameters.setWater(water_float);
							bodyParameters.setMuscle(muscle_float);
							bodyParameters.setBMI(BMI_floatLast);
							bodyParameters.setBMR(cal_float);
							DbManager.getInstance().getDbUtils().update(bodyParameters);
						}else {
							BodyParameters bodyParameters2=new BodyParameters();
							bodyParameters2.setDate(mDateValue);
							bodyParameters2.setUserId(mUserId);
							bodyParameters2.setWeight(weightLastFloat);
							bodyParameters2.setLastTime(currentTime);
							bodyParameters2.setFat(fat_float);
							bodyParameters2.setBones(bone_float);
							bodyParameters2.setWater(water_float);
							bodyParameters2.setMuscle(muscle_float);
							bodyParameters2.setBMI(BMI_floatLast);
							bodyParameters2.setBMR(cal_float);
							DbManager.getInstance().getDbUtils().save(bodyParameters2);
						}
						EventBus.getDefault().post(unitChange);
						// Rereads the row only to log the stored weight.
						bodyParameters =DbManager.getInstance().getBodyParameter(mUserId, mDateValue);
						LogUtils.d(bodyParameters.getWeight()+"");
					} catch (DbException e) {
						e.printStackTrace();
					}
					//------------------------------同步时间--------------------------
					mBandDevice.setSynchronousTime(System.currentTimeMillis());
					try {
						DbManager.getInstance().getDbUtils().update(mBandDevice);
					} catch (DbException e) {
						e.printStackTrace();
					}
					mBandDevice.setSynState(0);
					mBindDeviceAdapter.notifyDataSetChanged();
					
					//----------脂肪数据无效时提示错误---
					if (fat_float<=0) {
						showDialog(getString(R.string.error));
					}
					
					//----------挑战目标到达验证---------
           	     challengerTarget = DbManager.getInstance().getChallengerTarget(mUserId);
           	     // Unlike the body-scale check, this one matches the target by its localized name
           	     // and compares against the kg weight directly. Success shows a toast and
           	     // broadcasts targetSuccess.action with timeType 1.
           	     if (challengerTarget!=null) {
           	    	Intent intent = new Intent("targetSuccess.action");
           	     if (challengerTarget.getChallengeStatestate()==2) {
					 if (challengerTarget.getTargetName().equals(getString(R.string.reduce_weight))) {
						if (challengerTarget.getTargetValue()>=weightLastFloat) {
							Toast.makeText(getActivity(), R.string.target_success, Toast.LENGTH_LONG).show();
							intent.putExtra("timeType",1);
							getActivity().sendBroadcast(intent);
						 }
				     }else if(challengerTarget.getTargetName().equals(getString(R.string.add_weight))){
						if (challengerTarget.getTargetValue()<=weightLastFloat) {
							Toast.makeText(getActivity(), R.string.target_success, Toast.LENGTH_LONG).show();
							intent.putExtra("timeType",1);
							getActivity().sendBroadcast(intent);
					     }
					  }
				  }
           	     }
					
				}
			}
		} else if (mBandDevice.getDeviceType() == Constant.BLOOD) {
			// Blood monitor frames are 0xFA with kind 0x09. data[3] is 0 for an in-progress packet
			// and 1 for a final one. data[2] values 1 to 9 select one of nine tip messages instead
			// of a reading.
			if ((data[0] & 0xFF) == 0xfa) {
				if ((data[1] & 0xFF) == 0x09) {
					BodyParameters bodyParameters;
					// For in-progress packets, a tip resets the sync state only when today already
					// has a BodyParameters row.
					if ((data[3] & 0xFF) == 0) {
						bodyParameters =DbManager.getInstance().getBodyParameter(mUserId, mDateValue);
						if ((data[2] & 0xFF) == 1) {
							mBloodValue.setText(R.string.blood_tips1);
							if (bodyParameters!=null) {
								mBandDevice.setSynState(0);
								mBindDeviceAdapter.notifyDataSetChanged();
							}
						} else if ((data[2] & 0xFF) == 2) {
							mBloodValue.setText(R.string.blood_tips2);
							if (bodyParameters!=null) {
								mBandDevice.setSynState(0);
								mBindDeviceAdapter.notifyDataSetChanged();
							}
						} else if ((data[2] & 0xFF) == 3) {
							mBloodValue.setText(R.string.blood_tips3);
							if (bodyParameters!=null) {
								mBandDevice.setSynState(0);
								mBindDeviceAdapter.notifyDataSetChanged();
							}
						} else if ((data[2] & 0xFF) == 4) {
							mBloodValue.setText(R.string.blood_tips4);
							if (bodyParameters!=null) {
								mBandDevice.setSynState(0);
								mBindDeviceAdapter.notifyDataSetChanged();
							}
						} else if ((data[2] & 0xFF) == 5) {
							mBloodValue.setText(R.string.blood_tips5);
							if (bodyParameters!=null) {
								mBandDevice.setSynState(0);
								mBindDeviceAdapter.notifyDataSetChanged();
							}
						} else if ((data[2] & 0xFF) == 6) {
							mBloodValue.setText(R.string.blood_tips6);
							if (bodyParameters!=null) {
								mBandDevice.setSynState(0);
								mBindDeviceAdapter.notifyDataSetChanged();
							}
						} else if ((data[2] & 0xFF) == 7) {
							mBloodValue.setText(R.string.blood_tips7);
							if (bodyParameters!=null) {
								mBandDevice.setSynState(0);
								mBindDeviceAdapter.notifyDataSetChanged();
							}
						} else if ((data[2] & 0xFF) == 8) {
							mBloodValue.setText(R.string.blood_tips8);
							if (bodyParameters!=null) {
								mBandDevice.setSynState(0);
								mBindDeviceAdapter.notifyDataSetChanged();
							}
						} else if ((data[2] & 0xFF)== 9) {
							mBloodValue.setText(R.string.blood_tips9);
							if (bodyParameters!=null) {
								mBandDevice.setSynState(0);
								mBindDeviceAdapter.notifyDataSetChanged();
							}
						}else{
							// An in-progress packet has no systolic value to show, so the row
							// shows 0 over the current diastolic value. A nonzero diastolic value
							// marks the device as syncing, and the stable counter restarts.
							Map<String, Object> message = BLEMessage.getMessage(data, 0x0AA, 5);// 条目数据
							List<String> bloodValues = new ArrayList<String>();
							String lowData = (String)message.get("lowData");
							bloodValues.add("0");
							bloodValues.add(getString(R.string.shrink));
							bloodValues.add("/"+lowData);
							bloodValues.add(getString(R.string.diastole));
							UIUtils.setTextBigAndSmall(mBloodValue, bloodValues, bigSize, smallSize,true);
							receiveNum=0;

							if (Integer.parseInt(lowData)!=0) {
								mBandDevice.setSynState(1);
								mBindDeviceAdapter.notifyDataSetChanged();
							}else {
								mBandDevice.setSynState(0);
								mBindDeviceAdapter.notifyDataSetChanged();
							}
						}
						
					} else if ((data[3] & 0xFF) == 1) {
						
						// For final packets, any tip code ends the sync state unconditionally.
						if ((data[2] & 0xFF) == 1) {
							mBloodValue.setText(R.string.blood_tips1);
							mBandDevice.setSynState(0);
							mBindDeviceAdapter.notifyDataSetChanged();
						} else if ((data[2] & 0xFF) == 2) {
							mBloodValue.setText(R.string.blood_tips2);
							mBandDevice.setSynState(0);
							mBindDeviceAdapter.notifyDataSetChanged();
						} else if ((data[2] & 0xFF) == 3) {
							mBloodValue.setText(R.string.blood_tips3);
							mBandDevice.setSynState(0);
							mBindDeviceAdapter.notifyDataSetChanged();
						} else if ((data[2] & 0xFF) == 4) {
							mBloodValue.setText(R.string.blood_tips4);
							mBandDevice.setSynState(0);
							mBindDeviceAdapter.notifyDataSetChanged();
						} else if ((data[2] & 0xFF) == 5) {
							mBloodValue.setText(R.string.blood_tips5);
							mBandDevice.setSynState(0);
							mBindDeviceAdapter.notifyDataSetChanged();
						} else if ((data[2] & 0xFF) == 6) {
							mBloodValue.setText(R.string.blood_tips6);
							mBandDevice.setSynState(0);
							mBindDeviceAdapter.notifyDataSetChanged();
						} else if ((data[2] & 0xFF) == 7) {
							mBloodValue.setText(R.string.blood_tips7);
							mBandDevice.setSynState(0);
							mBindDeviceAdapter.notifyDataSetChanged();
						} else if ((data[2] & 0xFF) == 8) {
							mBloodValue.setText(R.string.blood_tips8);
							mBandDevice.setSynState(0);
							mBindDeviceAdapter.notifyDataSetChanged();
						} else if ((data[2] & 0xFF)== 9) {
							mBloodValue.setText(R.string.blood_tips9);
							mBandDevice.setSynState(0);
							mBindDeviceAdapter.notifyDataSetChanged();
						}else{
							// A final packet supplies the systolic value, the diastolic value and
							// the heart rate. The display updates on every final packet.
							Map<String, Object> message = BLEMessage.getMessage(data, 0xAA, 5);// 条目数据
							List<String> bloodValues = new ArrayList<String>();
							String lowData = (String)message.get("lowData");
							String high = (String)message.get("high");
							String hr = (String)message.get("hr");
							bloodValues.add(high);
							bloodValues.add(getString(R.string.shrink));
							bloodValues.add("/"+lowData);
							bloodValues.add(getString(R.string.diastole));
							UIUtils.setTextBigAndSmall(mBloodValue, bloodValues, bigSize, smallSize,true);
							
							// 保存最新血压数据---只保第一次数据，以防数重复
							receiveNum++;
						     // Only the first final packet after an in-progress packet is stored,
						     // as DBP, SBP and HR on today's row. Integer.parseInt throws an
						     // unchecked NumberFormatException, which the DbException catch does
						     // not handle, if a field is not a whole number.
						     if (receiveNum==1) {
						    	 String currentTime = DateUtils.formatEndOfMinute(System.currentTimeMillis());
								bodyParameters =DbManager.getInstance().getBodyParameter(mUserId, mDateValue);
								try {
									if (bodyParameters!=null) {
										bodyParameters.setDBP(Integer.parseInt(lowData));
										bodyParameters.setSBP(Integer.parseInt(high));
										bodyParameters.setHR(Integer.parseInt(hr));
										bodyParameters.setLastTime(currentTime);
										DbManager.getInstance().getDbUtils().update(bodyParameters);
									}else {
										BodyParameters bodyParameters2=new BodyParameters();
										bodyParameters2.setDate(mDateValue);
										bodyParameters2.setUserId(mUserId);
										bodyParameters2.setDBP(Integer.parseInt(lowData));
										bodyParameters2.setSBP(Integer.parseInt(high));
										bodyParameters2.setHR(Integer.parseInt(hr));
										bodyParameters2.setLastTime(currentTime);
										DbManager.getInstance().getDbUtils().save(bodyParameters2);
									}
									// "blood" is posted as a String event; this fragment's own
									// String handler ignores it.
									EventBus.getDefault().post("blood");
								} catch (DbException e) {
									e.printStackTrace();
								}
								//------------------------------同步时间--------------------------
								mBandDevice.setSynchronousTime(System.currentTimeMillis());
								try {
									DbManager.getInstance().getDbUtils().update(mBandDevice);
								} catch (DbException e) {
									e.printStackTrace();
								}
								mBandDevice.setSynState(0);
								mBindDeviceAdapter.notifyDataSetChanged();
							}
						}
					}
				}
			}
		}
	}

	/**
	 * Shows a one-button dialog built from dialog_tips with the given text; the button only
	 * dismisses it. It needs an attached activity.
	 */
	private void showDialog(String string) {
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		final View tipsView = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_tips, null);
		builder.setView(tipsView);
		final AlertDialog dialog = builder.create();
		
		Button btnsure=(Button) tipsView.findViewById(R.id.btn_sure);
		TextView tvtips=(TextView) tipsView.findViewById(R.id.tv_tips);
		tvtips.setText(string);
		btnsure.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}

		});
	    dialog.show();
	}


	/**
	 * Turns a display pair [value, unit] back into kilograms. kg is parsed directly and lb is
	 * converted. st:lb splits the value at the colon into whole stones and pounds, so ["10:5",
	 * "st:lb"] gives stLbToKg(10, 5.0). Any other unit yields 0. The result goes through
	 * floatFormat2 and is parsed back to a float.
	 */
	private float getValueByUnit(List<String> mWeightValues) {
		float valueKg=0;
		if ("kg".equals(mWeightValues.get(1))) {
			valueKg=Float.parseFloat(mWeightValues.get(0));
		}else if ("lb".equals(mWeightValues.get(1))) {
			valueKg=UnitChangeUtils.lbToKg(Float.parseFloat(mWeightValues.get(0)));
		}else if ("st:lb".equals(mWeightValues.get(1))) {
			String [] split = mWeightValues.get(0).split(":");
			valueKg=UnitChangeUtils.stLbToKg(Integer.parseInt(split[0]), Float.parseFloat(split[1]));
		}
		return Float.parseFloat(ToolsUtils.floatFormat2(valueKg));
	}

	/*
	 * 发送写入数据，用户id 性别、年龄、身高
	 */
	
	private void writePersonInfo() {
		// Builds a five-byte profile packet (0x83, user id, gender, age, height) and writes it to
		// characteristic ffc1 of the connected device. Each value is cast to a byte, so only its
		// low eight bits are sent: a height of 175 goes out as 0xAF and a user id of 300 as 44.
		// Requires a stored user for mUserId.
		User user = DbManager.getInstance().getUser(mUserId);
		int userId = user.getUserId();
		int gender = user.getGender();
		int height = user.getHeight();
		int age = ToolsUtils.birthdayToAge(user.getBirthday());
		
		byte[] userInfo = {(byte) 0x83, (byte) userId,(byte) gender, (byte) age,(byte)height};
		if (mBluetoothService != null) {
			mBluetoothService.writeCharacteristic("0000ffc1-0000-1000-8000-00805f9b34fb", userInfo);
		}
	}

	/**
	 * Inflates the fixed part of the screen. initDevice and initHis add the device list and the
	 * value rows to ll_home_container later, on each resume.
	 */
	@Override
	public View initView() {
		View view = View.inflate(UIUtils.getContext(), R.layout.fragment_home, null);
		mViewContainer = (LinearLayout) view.findViewById(R.id.ll_home_container);
		mToLeft = (ImageView) view.findViewById(R.id.iv_home_left);
		mToRight = (ImageView) view.findViewById(R.id.iv_home_right);
		mDate = (TextView) view.findViewById(R.id.tv_home_date);
		mBackToday = (TextView) view.findViewById(R.id.tv_home_backtoday);
		return view;
	}
	
	/**
	 * Sets today's date for saving, and shows the add-device button in the host activity's title
	 * bar, routing its taps to onClick.
	 */
	@Override
	public void initData() {
		super.initData();
		mDateValue = DateUtils.formatDate(System.currentTimeMillis());
		mMainActivity.mIVRight.setVisibility(View.VISIBLE);
		mMainActivity.mIVRight.setImageResource(R.drawable.add_device);
		mMainActivity.mIVRight.setOnClickListener(this);
	}

	/**
	 * The row container is rebuilt on every resume; removing the previous one keeps the rows from
	 * stacking. Weight 1 with zero height lets it fill the space left below the device list.
	 */
	private void initHis() {
		if (mHisContainer!=null) {
			mViewContainer.removeView(mHisContainer);
		}

		mHisContainer = new DragLinearLayout(UIUtils.getContext());
		addView();
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,0);
		layoutParams.weight=1;
		mViewContainer.addView(mHisContainer,layoutParams);
	}
	
	
	//从数据库读取UI此时的数据
	private void getHomeDataModel() {
		// Rereads the user id, loads the HomeModel for mCurrentDateFind and redraws all five rows.
		// initHis must have created the value views first.
		mUserId = (Integer) SPUtils.get(UIUtils.getContext(), "userid", -1);
		mHomeData = DbManager.getInstance().getHomeData(mUserId,mCurrentDateFind);
		refreshHomeView();
	}

	private void refreshHomeView() {
		setWeightValue();
		setStepsValue();
		setDistanceValue();
		setCalValue();
	 	setBloodValue();
	}

	//-------设置血压显示的值----
	private void setBloodValue() {
		List<String> tmpValues= new ArrayList<String>();
		// Blood shows as not measured only when both systolic and diastolic are 0. Otherwise it
		// shows SBP over DBP with their labels.
		if (mHomeData.getDBP()==0&&mHomeData.getSBP()==0) {
			mBloodValue.setText(R.string.not_measure);
		}else {
			tmpValues.add(mHomeData.getSBP()+"");
			tmpValues.add(getString(R.string.shrink));
			tmpValues.add("/"+mHomeData.getDBP());
			tmpValues.add(getString(R.string.diastole));
			UIUtils.setTextBigAndSmall(mBloodValue,tmpValues,bigSize, smallSize,true);
		}
	}
	//设置热量的值
	private void setCalValue() {
		List<String> tmpValues= new ArrayList<String>();
		// Calories read as intake over consumption, each followed by its label.
		tmpValues.add(mHomeData.getInCal()+"");
		tmpValues.add(getString(R.string.intake));
		tmpValues.add("/"+mHomeData.getOutCal());
		tmpValues.add(getString(R.string.consume));
		UIUtils.setTextBigAndSmall(mCalValue,tmpValues,bigSize, smallSize,true);
	}
	
	//设置运动距离值
	private void setDistanceValue() {
		List<String> tmpValues= new ArrayList<String>();
		double mDistance= mHomeData.getDistance();
		// Distance is stored in km and converted for display only. If mDistanceUnit matches
		// neither string, the list stays empty.
		if (getString(R.string.km).equals(mDistanceUnit)) {
			tmpValues.add( mDistance+"");
			tmpValues.add(getString(R.string.km_unit));
		}else if (getString(R.string.mile).equals(mDistanceUnit)) {
			tmpValues.add(UnitChangeUtils.kmToMiles(mDistance)+"");//测量结果转换为英里
			tmpValues.add(getString(R.string.mile_unit));
		}
		UIUtils.setTextBigAndSmall(mDistanceValue,tmpValues,bigSize, smallSize,true);
	}

	//设置step值
	private void setStepsValue() {
		List<String> tmpValues= new ArrayList<String>();
		 int steps= mHomeData.getSteps();
		tmpValues.add(steps+"");
		tmpValues.add(getString(R.string.step));
		UIUtils.setTextBigAndSmall(mStepValue,tmpValues,bigSize, smallSize,true);
	}
	//设置体重
	private void setWeightValue() {
		List<String> tmpValues= new ArrayList<String>();
		// A stored weight of exactly 0 means no measurement that day. Weight is stored in kg and
		// converted here. st:lb uses four parts, whole stones then remaining pounds, each followed
		// by its own unit label.
		if (mHomeData.getWeight()==0) {
			mWeightValue.setText(R.string.not_measure);
		}else {
			if ("kg".equals(unitChange)) {
				float mKgValue=(mHomeData.getWeight());
				tmpValues.add(mKgValue+"");
				tmpValues.add(unitChange);
			}else if ("lb".equals(unitChange)) {
				float mKgValue=(mHomeData.getWeight());
				float  mLbValue=UnitChangeUtils.kgToLb(mKgValue);
				tmpValues.add(mLbValue+"");
				tmpValues.add(unitChange);
			}else if ("st:lb".equals(unitChange)) {
				float mKgValue=(mHomeData.getWeight());
				Map<String, Object> kgToStLbMap = UnitChangeUtils.kgToStLb(mKgValue);
				int mStValue=(Integer) kgToStLbMap.get("st");
				float mLbValue=(Float) kgToStLbMap.get("lb");
				tmpValues.add(mStValue+"");
				tmpValues.add("st");
				tmpValues.add(mLbValue+"");
				tmpValues.add("lb");
			}
			UIUtils.setTextBigAndSmall(mWeightValue,tmpValues,bigSize, smallSize,true);
		}
		
	}


	/**
	 * Rebuilds the screen on every return. Setting the listener makes this fragment receive
	 * Bluetooth callbacks. getUserSetting runs before the rows are drawn so the units are known.
	 * initDevice adds the device list before initHis adds the rows beneath it, and findAndSetData
	 * fills them. If no account exists 300 ms later, the add-device screen opens. Expired
	 * challenges are checked last.
	 */
	@Override
	public void onResume() {
		super.onResume();
		mBluetoothService.setBluetoothListener(this);
		getUserSetting();
		initDate();
		initDevice();
		initHis();
		findAndSetData();
		BaseApplication.getHandler().postDelayed(new Runnable() {
			
			@Override
			public void run() {
				mUserId = (Integer) SPUtils.get(UIUtils.getContext(), "userid", -1);//可能尚未添加账户
				if (mUserId==-1) {
					addDevice();
				}
			}
		}, 300);
		checkTargetAndChallenge();
		
	}

	/**
	 * After onDestroy has saved the date state, the next instance restores the same day and label
	 * once and clears the flag. Otherwise it starts from today's label and the current offset.
	 * findAndSetData recomputes both from mDaysChange afterwards.
	 */
	private void initDate() {
		if (BaseApplication.getInstance().isSaveDate()) {
			mCurrentDateShow=BaseApplication.getInstance().getCurrentDateShow();
		    mCurrentDateFind=BaseApplication.getInstance().getCurrentDateFind();
			mDaysChange=BaseApplication.getInstance().getDaysChange();
			BaseApplication.getInstance().setSaveDate(false);
		}else {
			mCurrentDateShow=getString(R.string.today);
			mCurrentDateFind= DateUtils.getDateBefore(-mDaysChange);
		}
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	/**
	 * Runs only when an account exists. It loads the weight unit and sport unit from the user's
	 * Unit row, which must exist. Any sport unit other than the km string is treated as miles.
	 */
	private void getUserSetting() {
		mUserId= (Integer) SPUtils.get(UIUtils.getContext(), "userid", -1);
		if (mUserId!=-1) {
			mUnit = DbManager.getInstance().getUnit(mUserId);
			unitChange = this.mUnit.getWeightUnit();
			String lengthUnit = mUnit.getSportUnit();
			if(lengthUnit.equals(getString(R.string.km))){
				mDistanceUnit=getString(R.string.km);
			}else {
				mDistanceUnit=getString(R.string.mile);
			}
		}
	}

	/**
	 * Adds the five rows in display order: weight, steps, distance, blood pressure, calories.
	 */
	private void addView() {
		addWeightView();
		addStepView();
		addDistanceView();
		addBloodView();
		addCalView();
	}
	
	/**
	 * Each row inflates the shared item_home_history layout. The click handler reads
	 * mCurrentDateFind when the row is tapped, so the detail screen opens on the day currently
	 * shown.
	 */
	private void addCalView() {
		mCalView = View.inflate(UIUtils.getContext(), R.layout.item_home_history, null);
		mCalView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(UIUtils.getContext(), CalDataActivity.class);
				intent.putExtra("date_key", mCurrentDateFind);
				startActivity(intent);
			}
		});

		mCalIcon = (ImageView) mCalView.findViewById(R.id.iv_home_itemIcon);
		mCalIcon.setImageResource(R.drawable.home_cal_icon);

		mCalName = (TextView) mCalView.findViewById(R.id.tv_home_itemName);
		mCalName.setText(R.string.cal);

		mCalValue = (TextView) mCalView.findViewById(R.id.tv_home_itemValue);

		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT);
		mHisContainer.addView(mCalView,layoutParams);
	}
	
	/**
	 * Opens the blood pressure week view for the shown day. The value starts as not measured until
	 * refreshHomeView fills it.
	 */
	private void addBloodView() {
		mBloodView = View.inflate(UIUtils.getContext(), R.layout.item_home_history, null);
		mBloodView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(UIUtils.getContext(), BloodWeekDataActivity.class);
				intent.putExtra("date_key", mCurrentDateFind);
				startActivity(intent);
			}
		});

		mBloodIcon = (ImageView) mBloodView.findViewById(R.id.iv_home_itemIcon);
		mBloodIcon.setImageResource(R.drawable.home_bloodpresure_icon);

		mBloodName = (TextView) mBloodView.findViewById(R.id.tv_home_itemName);
		mBloodName.setText(R.string.bloodPressure);

		mBloodValue = (TextView) mBloodView.findViewById(R.id.tv_home_itemValue);
		mBloodValue.setText(R.string.not_measure);

		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT);
		mHisContainer.addView(mBloodView,layoutParams);
	}
	/**
	 * Passes the distance type, title, shown day and current distance unit to the shared steps and
	 * distance week screen.
	 */
	private void addDistanceView() {
		mDistanceView = View.inflate(UIUtils.getContext(), R.layout.item_home_history, null);
		mDistanceView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(UIUtils.getContext(), StepsOrDistanceWeekDataActivity.class);
				intent.putExtra("data_type", Constant.DISTANCETYPE);
				intent.putExtra("tittle_key", getString(R.string.distance));
				intent.putExtra("date_key", mCurrentDateFind);
				intent.putExtra("unit_key", mDistanceUnit);

				startActivity(intent);
			}
		});

		mDistanceIcon = (ImageView) mDistanceView.findViewById(R.id.iv_home_itemIcon);
		mDistanceIcon.setImageResource(R.drawable.home_distance_icon);

		mDistanceName = (TextView) mDistanceView.findViewById(R.id.tv_home_itemName);
		mDistanceName.setText(R.string.distance);

		mDistanceValue = (TextView) mDistanceView.findViewById(R.id.tv_home_itemValue);

		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT);
		mHisContainer.addView(mDistanceView,layoutParams);
	}


	/**
	 * Opens the same week screen as distance, with the steps type and the step label as its unit.
	 */
	private void addStepView() {
		mStepView = View.inflate(UIUtils.getContext(), R.layout.item_home_history, null);
		mStepView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(UIUtils.getContext(), StepsOrDistanceWeekDataActivity.class);
				intent.putExtra("data_type", Constant.STEPSTYPE);
				intent.putExtra("tittle_key", getString(R.string.steps));
				intent.putExtra("date_key", mCurrentDateFind);
				intent.putExtra("unit_key", getString(R.string.step));

				startActivity(intent);
			}
		});

		mStepIcon = (ImageView) mStepView.findViewById(R.id.iv_home_itemIcon);
		mStepIcon.setImageResource(R.drawable.home_steps_icon);

		mStepName = (TextView) mStepView.findViewById(R.id.tv_home_itemName);
		mStepName.setText(R.string.steps);

		mStepValue = (TextView) mStepView.findViewById(R.id.tv_home_itemValue);

		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT);
		mHisContainer.addView(mStepView,layoutParams);
	}

	/**
	 * Passes unitChange, so the weight detail screen uses the same unit as this row.
	 */
	private void addWeightView() {
		mWeightView = View.inflate(UIUtils.getContext(), R.layout.item_home_history, null);
		mWeightView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(UIUtils.getContext(), WeightWeekDataActivity.class);
				intent.putExtra("data_type", Constant.WEIGHTTYPE);
				intent.putExtra("tittle_key", getString(R.string.weight));
				intent.putExtra("date_key", mCurrentDateFind);
				intent.putExtra("unit_key", unitChange);

				startActivity(intent);
			}
		});

		mWeightIcon = (ImageView) mWeightView.findViewById(R.id.iv_home_itemIcon);
		mWeightIcon.setImageResource(R.drawable.home_weight_icon);

		mWeightName = (TextView) mWeightView.findViewById(R.id.tv_home_itemName);
		mWeightName.setText(R.string.weight);

		mWeightValue = (TextView) mWeightView.findViewById(R.id.tv_home_itemValue);

		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT);
		mHisContainer.addView(mWeightView,layoutParams);
	}

	//-----初始化设备-----

	private void initDevice() {
		// Rebuilds the device list on every resume. With a live link and a saved connected state,
		// it marks the connected device. Right after a rebind, the newest device (last in the
		// list) becomes the active one; otherwise the one at currentPostion is marked. A live link
		// with no devices returns before any list is built.
		if (mLvDevices!=null) {
			mViewContainer.removeView(mLvDevices);
		}

		int userId = (Integer) SPUtils.get(UIUtils.getContext(), "userid", -1);       
		mBandDevices = DbManager.getInstance().getBandDevice(userId);// 获取数据
		if (mBluetoothService.isBLEConnect()) {
			if (mBandDevices.size()==0) {
				return ;
			}
			if (BaseApplication.getInstance().isSaveState()&&BaseApplication.getInstance().isBindDevice()) {//重新绑定
				currentPostion = mBandDevices.size() - 1;
				mBandDevice = mBandDevices.get(currentPostion);
				mBandDevice.setConnected(true);
				BaseApplication.getInstance().setBindDevice(false);
			}else if(BaseApplication.getInstance().isSaveState()){
				mBandDevices.get(currentPostion).setConnected(true);
			}
		} 
		
		// A new adapter wraps mBandDevices, so calling notifyDataSetChanged after changing a
		// device's flags redraws its row.
		mBindDeviceAdapter = new BindDeviceAdapter(mBandDevices, getActivity());
		mLvDevices = new GlobalListView(getActivity());
		mLvDevices.setDivider(null);
		mLvDevices.setAdapter(mBindDeviceAdapter);
		// Tapping a row's scan control makes that device the active one before scanning or
		// disconnecting.
		mBindDeviceAdapter.setScanClickListener(new BindDeviceAdapter.ScanClickListener() {//点击回调点击的设备信息、进行扫描操作
			@Override
			public void scanClick(int position) {
				currentPostion=position;
				mBandDevice=mBandDevices.get(position);
				startScan();
			}
		});

		mLvDevices.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Opens the device details with the tapped device, the active device and its
				// position. Scales also get the weight unit and the food device the food unit.
				// mUnit is null when no account was found.
				BandDevice bandDevice = mBandDevices.get(position);
				Intent intent = new Intent(getActivity(), DeviceActivity.class);
				intent.putExtra("device", bandDevice);
				intent.putExtra("bandDevice", mBandDevice);
				intent.putExtra("position", position);
				if (bandDevice.getDeviceType() == Constant.BODYSCALE||bandDevice.getDeviceType() == Constant.FATSCALE) {
					intent.putExtra("unit", mUnit.getWeightUnit());
				}else if(bandDevice.getDeviceType() == Constant.FOOD){
					intent.putExtra("unit", mUnit.getFoodUnit());
				}
				startActivity(intent);
			}
		});

		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT);
		mViewContainer.addView(mLvDevices,layoutParams);
	}

	@Override
	public void initListener() {
		mMainActivity.mIVRight.setOnClickListener(this);
		mToLeft.setOnClickListener(this);
		mToRight.setOnClickListener(this);
		mBackToday.setOnClickListener(this);
	}

	/**
	 * The left arrow moves one day back. The right arrow moves one day forward but stops at today
	 * with a toast. The back-to-today label resets the offset. Each change reloads the date label
	 * and the data.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_right:
			addDevice();
			break;
		case R.id.iv_home_left: // 往左

			mDaysChange++;
			findAndSetData();

			break;
		case R.id.iv_home_right:// 往右
			if (mDaysChange==0) {
				Toast.makeText(getActivity(), getString(R.string.toast_future), Toast.LENGTH_SHORT).show();
				return ;
			}
			mDaysChange--;
			findAndSetData();

			break;
		case R.id.tv_home_backtoday:// 回到今天

			mDaysChange = 0;
			findAndSetData();

			break;
		}
	}

	/**
	 * Position in mBandDevices of the active device. It is compared with Integer events and used
	 * to mark the device connected on resume.
	 */
	private int currentPostion;
	
	/**
	 * Acts as a toggle. With a link up it disconnects, and onDisconnected then calls back here to
	 * start a fresh scan. With no link it resets the list flags and scans.
	 */
	private void startScan() {
			if (mBluetoothService.isBLEConnect()) {
				mBluetoothService.disconnect();
			} else {
				refreshScanUI();
				mBluetoothService.startScan();
			}
	}

	/**
	 * Clears the connected, scanning and sync flags on every device, then marks only the active
	 * device as scanning.
	 */
	private void refreshScanUI() {
		if (mBandDevices.size() <= 0) {
			return;
		}

		for (int i = 0; i < mBandDevices.size(); i++) {
			mBandDevices.get(i).setConnected(false);
			mBandDevices.get(i).setScan(false);
			mBandDevices.get(i).setSynState(0);
		}

		if (mBandDevice != null) {
			mBandDevice.setScan(true);
			mBindDeviceAdapter.notifyDataSetChanged();
		}

	}

	/**
	 * Called when a scan ends. If no matching device was found, the active device's scanning flag
	 * is cleared; a pending connection keeps it.
	 */
	private void refreshStopUI() {
		if (mBandDevice == null || mIsConnectting) {
			return;
		}
			mBandDevice.setScan(false);
			mBindDeviceAdapter.notifyDataSetChanged();
	}

	/**
	 * Updates the date first, then the data, since getHomeDataModel queries by mCurrentDateFind.
	 */
	private void findAndSetData() {
		changeDate();
		getHomeDataModel();
	}

	/**
	 * Offsets 0 and 1 show the today and yesterday labels; any larger offset n shows
	 * getDateBefore2(-n). The query date is always getDateBefore(-n), so offset 3 queries
	 * getDateBefore(-3). The back-to-today label is hidden only on today.
	 */
	private void changeDate(){
		switch (mDaysChange) {
		case 0:
			mCurrentDateShow = getString(R.string.today);
			mCurrentDateFind= DateUtils.getDateBefore(-mDaysChange);
			break;
		case 1:
			mCurrentDateShow = getString(R.string.yesterday);
			mCurrentDateFind= DateUtils.getDateBefore(-mDaysChange);
			break;
		default:
			mCurrentDateShow = DateUtils.getDateBefore2(-mDaysChange);
			mCurrentDateFind= DateUtils.getDateBefore(-mDaysChange);
			break;
		}
		if (mCurrentDateShow.equals(getString(R.string.today))) {
			mBackToday.setVisibility(View.INVISIBLE);
		}else {
			mBackToday.setVisibility(View.VISIBLE);
		}
		mDate.setText(mCurrentDateShow);
	}
	
	private void addDevice() {
		startAddDeviceActivity();
	}

	/**
	 * Saves the offset, query date and label in BaseApplication along with the save-date flag, so
	 * the next instance's initDate resumes on the same day. It also clears the saved connected
	 * state, releases the SoundPool and drops both listener registrations.
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);
		soundPool.release();
		BaseApplication.getInstance().setSaveState(false);
		BaseApplication.getInstance().setSaveDate(true);
		BaseApplication.getInstance().setDaysChange(mDaysChange);
		BaseApplication.getInstance().setCurrentDateFind(mCurrentDateFind);
		BaseApplication.getInstance().setCurrentDateShow(mCurrentDateShow);
		if (mBluetoothService != null){
			mBluetoothService.removeBluetoothListener(this);
		}
	}


	private void startAddDeviceActivity() {
		Intent intent = new Intent(getActivity(), AddDeviceActivity.class);
		startActivity(intent);
	}

	/*
	 * 三种体重单位的转换
	 */
	private void changeWeight(Map<String, Object> message) {
		// Shows a fat-scale weight, reported in kg, in the user's unit. For lb and st:lb, the
		// pound value val = kg*KG_TO_LB is also kept in weightFloat, rounded to one decimal. For
		// st:lb, st is the whole number of ST_TO_LB in val and lb is the rest, rounded by
		// round(lb*10)/10, so a remainder of 6.26 becomes 6.3.
		weightFloat=0;
		try {
			parseFloatKG = Float.parseFloat((String)message.get("weight"));
		} catch (Exception e1) {
			e1.printStackTrace();
		}
		List<String> mWeightValues = new ArrayList<String> ();
		if ("kg".equals(unitChange)) {
			mWeightValues.add(ToolsUtils.floatFormat2(parseFloatKG));
			mWeightValues.add(unitChange);
			UIUtils.setTextBigAndSmall(mWeightValue, mWeightValues, bigSize,smallSize,true);
		}else {
			float val=parseFloatKG*Constant.KG_TO_LB;
				weightFloat=(float)(Math.round(val*10)/10.0);
			if ("lb".equals(unitChange)) {
				mWeightValues.add(ToolsUtils.floatFormat2(val));
				mWeightValues.add(unitChange);
				UIUtils.setTextBigAndSmall(mWeightValue, mWeightValues, bigSize,smallSize,true);
			}else {
				int st=(int) Math.floor(val/Constant.ST_TO_LB);
				float lb= val-st*Constant.ST_TO_LB;
				float lb2 =(float)(Math.round(lb*10)/10.0);
				mWeightValues.add(st+":"+ToolsUtils.floatFormat2(lb2));
				mWeightValues.add(" "+unitChange);
				UIUtils.setTextBigAndSmall(mWeightValue, mWeightValues, bigSize,smallSize,true);
			}
		}

	}

	/**
	 * Writes to the device need its discovered services, so the unit handshake starts here.
	 */
	@Override
	public void onServicesDiscovered(BluetoothGatt gatt, int status) {
		//----------如果同步单位
			sendUnit();
	}
	/**
	 * For the two scales and the food device, it raises isSyncUnit and writes the unit from the
	 * user's Unit row; onCharacteristicWrite continues the handshake. The blood monitor needs no
	 * unit, so it enables notifications and is shown connected at once. Whenever a device is
	 * selected, the pending-connection flag clears.
	 */
	private void sendUnit() {
		if (mBandDevice!=null) {
			Unit unit = DbManager.getInstance().getUnit(mUserId);
			if (mBandDevice.getDeviceType() == Constant.FATSCALE) { //体脂秤
				isSyncUnit=true;
				syncUnit(unit.getWeightUnit());
			} else if (mBandDevice.getDeviceType() == Constant.BODYSCALE) {
				isSyncUnit=true;
				syncUnit(unit.getWeightUnit()); // 同步体重单位
			} else if (mBandDevice.getDeviceType() == Constant.FOOD) {
				isSyncUnit=true;
				syncUnit(unit.getFoodUnit()); // 同步重量单位
			}else if (mBandDevice.getDeviceType() == Constant.BLOOD) {
				setNotification();
				UIUtils.postTaskSafely(new Runnable() {
					@Override
					public void run() {
						mBandDevice.setConnected(true);
						mBindDeviceAdapter.notifyDataSetChanged();
					}
				});
				BaseApplication.getInstance().setSaveState(true);
			}
			mIsConnectting = false;
		}
	}
	
	/**
	 * Writes the unit setting in the selected device's format, and only while the device list
	 * exists and the unit is non-empty. An unrecognised unit leaves its byte at 0 but is still
	 * sent.
	 */
	private void syncUnit(String unit) {
		LogUtils.e("syncUnit");
		if (mLvDevices!=null) {
			if (mBandDevice.getDeviceType() == Constant.FATSCALE) {
				// Fat scale: three bytes, 0x82, then the unit code (kg 1, lb 2, st:lb 3), then 0,
				// written to ffc1.
				byte[] value = new byte [3];
				value[0]=(byte)0x82;
				value[2]=(byte)0x0;
				if (unit!=null) {
					if (unit.equals("kg")) {
						value[1]=(byte)0x1;
					}else if (unit.equals("lb")) {
						value[1]=(byte)0x2;
					}else if (unit.equals("st:lb")) {
						value[1]=(byte)0x3;
					}
				}
				if(unit!=null&&!unit.isEmpty()&&mBluetoothService!=null){
					mBluetoothService.writeCharacteristic("0000ffc1-0000-1000-8000-00805f9b34fb", value);
				}
			} else if (mBandDevice.getDeviceType() == Constant.BODYSCALE) {
				// Body scale: a 20-byte frame fa 02 01 followed by the unit code (kg 0, lb 1,
				// st:lb 2), the rest zero-filled, written to fff2.
				byte[] value = new byte [20];
				value[0]=(byte)0xfa;
				value[1]=(byte)2;
				value[2]=(byte)1;
				if (unit!=null) {
					if (unit.equals("kg")) {
						value[3]=(byte)0;
					}else if (unit.equals("lb")) {
						value[3]=(byte)1;
					}else if (unit.equals("st:lb")) {
						value[3]=(byte)2;
					}
				}
				if(unit!=null&&!unit.isEmpty()&&mBluetoothService!=null){
					mBluetoothService.writeCharacteristic("0000fff2-0000-1000-8000-00805f9b34fb", value);
				}
			}else if (mBandDevice.getDeviceType() == Constant.FOOD) {//FA 0x02 0x01 0x03
				// Food device: the same frame layout with the food unit codes g 3, ml 4, oz 5 and
				// lb.oz 6.
				byte[] value = new byte [20];
				value[0]=(byte)0xfa;
				value[1]=(byte)2;
				value[2]=(byte)1;
				if (unit!=null) {
					if (unit.equals("g")) {
						value[3]=(byte)3;
					}else if (unit.equals("ml")) {
						value[3]=(byte)4;
					}else if (unit.equals("oz")) {
						value[3]=(byte)5;
					}else if (unit.equals("lb.oz")) {
						value[3]=(byte)6;
					}
				}
				if(unit!=null&&!unit.isEmpty()&&mBluetoothService!=null){
					mBluetoothService.writeCharacteristic("0000fff2-0000-1000-8000-00805f9b34fb", value);
				}
			}
			}
	}
	
	/**
	 * Enables notifications for the selected device type. The fat scale uses characteristic ffc3
	 * under service ffcc; the other three types share fff1 under fff0.
	 */
	private void setNotification() {
		if (mBandDevice.getDeviceType() == Constant.BODYSCALE) {
			mBluetoothService.setCharacteristicNotification("0000fff0-0000-1000-8000-00805f9b34fb", "0000fff1-0000-1000-8000-00805f9b34fb", true);
		}
		if (mBandDevice.getDeviceType() == Constant.FATSCALE) {
			mBluetoothService.setCharacteristicNotification("0000ffcc-0000-1000-8000-00805f9b34fb", "0000ffc3-0000-1000-8000-00805f9b34fb", true);
		}
		if (mBandDevice.getDeviceType() == Constant.FOOD) {
			mBluetoothService.setCharacteristicNotification("0000fff0-0000-1000-8000-00805f9b34fb", "0000fff1-0000-1000-8000-00805f9b34fb", true);
		}
		if (mBandDevice.getDeviceType() == Constant.BLOOD) {
			mBluetoothService.setCharacteristicNotification("0000fff0-0000-1000-8000-00805f9b34fb", "0000fff1-0000-1000-8000-00805f9b34fb", true);
		}
	}

	@Override
	public void onConnected(BluetoothGatt gatt) {
	}

	/**
	 * Runs on the main thread, and only once the list exists. It clears the pending-connection
	 * flag and calls startScan, which scans again because the link is down. It then reloads the
	 * shown day's data and clears isWriteInfo, so runnableReSend stops on its next run.
	 */
	@Override
	public void onDisconnected(BluetoothGatt gatt) {
		UIUtils.postTaskSafely(new Runnable() {
			@Override
			public void run() {
				if (mLvDevices != null) {
					mIsConnectting=false ;
					startScan();
					getHomeDataModel();
					isWriteInfo=false;
				}
			}
		});
	}

	/**
	 * Bluetooth callbacks arrive off the main thread; posting the work lets dataChanged touch
	 * views. The characteristic value is read when the task runs.
	 */
	@Override
	public void onCharacteristicChanged(final BluetoothGatt gatt, final BluetoothGattCharacteristic characteristic) {
		UIUtils.postTaskSafely(new Runnable() {
			public void run() {
				dataChanged(characteristic.getValue());
			}
		});
	}

	@Override
	public void onCharacteristicRead(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
	}

	@Override
	public void onReadRemoteRssi(BluetoothGatt gatt, int rssi, int status) {
		
	}

	/**
	 * Drives the handshake after each write; mBandDevice must be set here. After the unit write,
	 * the fat scale moves on to the profile write and arms runnableReSend. The body scale and food
	 * device instead enable notifications and are shown connected, with the state saved. During
	 * the profile phase, each write, resends included, re-enables fat-scale notifications.
	 */
	@Override
	public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
		// 如果写入成功，打开特征的显示，提示用户可以进行数据监听
		if (isSyncUnit) {
			if (mBandDevice.getDeviceType() == Constant.FATSCALE) {
				LogUtils.d("同步单位成功 : " + System.currentTimeMillis());
				writePersonInfo();
				isSyncUnit=false;
				isWriteInfo=true;
				// The first resend comes RETRYTIME after this write, not immediately.
				BaseApplication.getHandler().postDelayed(runnableReSend, RETRYTIME);
			}else {
				setNotification();
				LogUtils.i("setNotification");
				UIUtils.postTaskSafely(new Runnable() {
					@Override
					public void run() {
						LogUtils.d("同步单位成功 : " + System.currentTimeMillis());
						mBandDevice.setConnected(true);
						mBindDeviceAdapter.notifyDataSetChanged();
					}
				});
				BaseApplication.getInstance().setSaveState(true);
				isSyncUnit=false;
			}
		}else if (isWriteInfo) {
			setNotification();
		}
	}

	/**
	 * Connects to the first advertiser whose scan record decodes to the active device's type.
	 * Devices are matched by type only, not by a stored address. The scan stops first, and the
	 * connect call is posted to the main thread.
	 */
	@Override
	public void onLeScan(BluetoothDevice device, int rssi, byte[] scanRecord) {
		int deviceType = BluetoothDataAnalyze.getNewDeviceType(scanRecord);
		if (mBandDevice != null && deviceType == mBandDevice.getDeviceType()) {
			mIsConnectting = true;
			mBluetoothService.stopScan();
			mBluetoothAddress = device.getAddress();
			UIUtils.postTaskSafely(new Runnable() {
				@Override
				public void run() {
					mBluetoothService.connect(mBluetoothAddress);
				}
			});
		}
	}

	@Override
	public void onScanFinish() {
		refreshStopUI();
	}

	/**
	 * Sets notification on characteristic ffc3 under the first service whose UUID is fff0 or ffcc,
	 * then stops looking.
	 */
	private void setCharacteristicNotification(BluetoothGatt gatt, boolean open) {
		List<BluetoothGattService> services = gatt.getServices();
		for (BluetoothGattService service : services) {
			String serviceUUID = service.getUuid().toString();// 得到服务的UUID，判断是否为自定义的uuid
			LogUtils.d("serviceUUID : " + serviceUUID);
			if (serviceUUID.equals("0000fff0-0000-1000-8000-00805f9b34fb")) {
				mBluetoothService.setCharacteristicNotification("0000fff0-0000-1000-8000-00805f9b34fb",
						"0000ffc3-0000-1000-8000-00805f9b34fb", open);
				break;
			}else if (serviceUUID.equals("0000ffcc-0000-1000-8000-00805f9b34fb")) {//体脂秤
				mBluetoothService.setCharacteristicNotification("0000ffcc-0000-1000-8000-00805f9b34fb",
						"0000ffc3-0000-1000-8000-00805f9b34fb", open);
				break;
			}else  if (serviceUUID.equals("0000fff0-0000-1000-8000-00805f9b34fb")) {
				mBluetoothService.setCharacteristicNotification("0000fff0-0000-1000-8000-00805f9b34fb",
						"0000ffc3-0000-1000-8000-00805f9b34fb", open);
				break;
			}else  if (serviceUUID.equals("0000fff0-0000-1000-8000-00805f9b34fb")) {
				mBluetoothService.setCharacteristicNotification("0000fff0-0000-1000-8000-00805f9b34fb",
						"0000fff2-0000-1000-8000-00805f9b34fb", open);
				break;
			}
		}

	}


}
