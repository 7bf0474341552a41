/*
 * Tracks a walk or run on a Baidu map while a step-counting service runs, showing elapsed time,
 * distance and speed, and on finish hands a summary to other screens. onCreate loads the user's
 * weight and challenge records, starts the location client at one fix per second, starts a polling
 * thread that posts to handler every 300 ms, and starts StepCounterService. The location listener
 * appends each fix to latLngPolygon and redraws the track once it holds more than two points,
 * while onResume rebuilds the views, runs a 3-second countdown and calls init. Distance and steps
 * come from the shared static StepDetector.CURRENT_STEP, and the timer advances only while flag is
 * true. A long press on pause stops the timer, continue resumes it, and finish posts the results
 * Intent through EventBus before closing.
 */
package com.gd123.healthtracker;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ZoomControls;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.map.PolylineOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.model.LatLngBounds;
import com.gd123.healthtracker.bean.Achievement;
import com.gd123.healthtracker.bean.BodyParameters;
import com.gd123.healthtracker.bean.ChallengerTarget;
import com.gd123.healthtracker.bean.Complete;
import com.gd123.healthtracker.bean.Unit;
import com.gd123.healthtracker.bean.User;
import com.gd123.healthtracker.manager.DbManager;
import com.gd123.healthtracker.utils.DateUtils;
import com.gd123.healthtracker.utils.FileUtil;
import com.gd123.healthtracker.utils.SPUtils;
import com.gd123.healthtracker.utils.ScreenUtils;
import com.gd123.healthtracker.utils.StepCounterService;
import com.gd123.healthtracker.utils.ToolsUtils;
import com.gd123.healthtracker.utils.UIUtils;
import com.gd123.healthtracker.utils.UnitChangeUtils;
import com.lidroid.xutils.exception.DbException;

import de.greenrobot.event.EventBus;

import java.nio.FloatBuffer;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

/**
 *   开始运动界面
 */
public class SportActivity extends Activity implements View.OnClickListener,
												View.OnLongClickListener {
	/**
	 * 日志标记
	 */
	private static  final String LTAG = SportActivity.class.getSimpleName();
	/**
	 * mapview地图
	 */
	MapView mMapView;
	/**
	 * 百度地图管理者
	 */
	BaiduMap mBaiduMap;
	/**
	 * 当前界面的标题
	 */
	private TextView mTvtitle;
	/**
	 * 返回按钮
	 */
	private ImageView mIvback;
	/**
	 * 当前的里程
	 */
	private TextView mTvdistance;
	/**
	 * 当前的运动时间
	 */
	private TextView mTvtime;
	/**
	 * 当前运动速度
	 */
	private TextView mTvspeed;
	/**
	 * 状态一：暂停按钮
	 */
	private Button btn_pause;
	/**
	 * 状态二：继续按钮
	 */
	private Button btn_continue;
	/**
	 * 状态二：结束按钮
	 */
	private Button btn_finish;
	/**
	 * Polling loop created once in onCreate; while StepCounterService.FLAG is set it recomputes
	 * timer and posts an empty message to handler every 300 ms, and onDestroy interrupts it.
	 */
	private Thread thread;
	/**
	 * 屏幕宽度
	 */
	private int width;
	/**
	 * 运动时长
	 */
	private long timer = 0;
	/**
	 * 运动开始时间
	 */
	private long startTimer = 0;
	/**
	 * 用户id
	 */
	private int mUserId;
	/**
	 * 运动距离
	 */
	private Double distance = 0.0;
	/**
	 * 消耗卡路里
	 */
	private Double calories = 0.0;
	/**
	 * 运动速度（每小时）
	 */
	private Double velocity = 0.0;
	/**
	 * 运动速度单位（公里／英里）
	 */
	private TextView tv_speed_unit;
	/**
	 * 运动距离单位（公里／英里）
	 */
	private TextView tv_distance_unit;
	/**
	 * 隐藏显示倒计时的图层
	 */
	private RelativeLayout rl_countdown;
	/**
	 * 显示倒计时
	 */
	private TextView tv_countdown;
	/**
	 * 倒计时时间数
	 */
	private int countdown = 3;
	/**
	 * 缓存运动状态为暂停时的时间
	 */
	private long pauseTime;
	/**
	 * 暂停后继续运动累加时间
	 */
	private long tempTime = 0;
	/**
	 * Slides btn_continue in from a quarter screen width to the right of its place when the
	 * session is paused.
	 */
	private TranslateAnimation animationleft;
	/**
	 * Slides btn_finish in from a quarter screen width to the left of its place, run together with
	 * animationleft.
	 */
	private TranslateAnimation animationright;
	/**
	 * True while the session runs; the polling thread updates timer only when it is true, a long
	 * press on pause clears it and continue sets it again.
	 */
	private boolean flag = true;
	/**
	 * 判断该界面是否为第一次进入
	 */
	private boolean isFirstInto = true;
	/**
	 * 当前GPS所获得的经度与纬度
	 */
	private double mLatitude;
	/**
	 * Updated on every location fix together with mLatitude and combined into currentLatLng.
	 */
	private double mLongitude;

	/**
	 * 判断运动方式的标志
	 */
	private int type;
	Bitmap bitmap;
	// The user's distance unit is km (else mile).
	private boolean isKm;

	/** 当前时刻时经纬度点 */
	private LatLng currentLatLng;
	/*轨迹上的点*/
	private static PolylineOptions polyline = null;
	RadioGroup.OnCheckedChangeListener radioButtonListener;
	
	/**
	 * Holds up to 4 streams on the music stream and plays the ding once the countdown reaches
	 * zero.
	 */
	private SoundPool soundPool;
	
	/**
	 * 判断运动途径（步行或跑步）
	 */
	private String sportWay;
	
	Button requestLocButton;
	/**
	 * Today's date, formatted by DateUtils, used to look up today's body parameters.
	 */
	private String mFindDate;
	private User user;
	/** 步长（厘米） */
	private int step_length = 70;

	/**
	 * Started in onCreate with a 1000 ms scan span and stopped in onDestroy.
	 */
	LocationClient mLocClient = null;
	public MyLocationListenner myListener = new MyLocationListenner();
	/**
	 * Lets only the first fix recentre and zoom the map.
	 */
	boolean isFirstLoc = true;
	/** 所有坐标点的集合 */
	private List<LatLng> latLngPolygon = new ArrayList<LatLng>();
	private FloatBuffer vertexBuffer;
	private float[] vertexs;
	/**
	 * Camera update spanning the first and last track points, rebuilt by every drawSportTrack
	 * call.
	 */
	private MapStatusUpdate msUpdate = null;
	/**
	 * Used in the calorie formula; it comes from today's body record or from a default chosen by
	 * gender in onCreate.
	 */
	private float weight = 0;
	/**
	 * Step count sent with the results and compared against step targets in checkTargetChallenger.
	 */
	private int total_step = 0;
	private ChallengerTarget challengerTarget;
	private Achievement achievement;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_sport);	

		// Reads the stored user id, with -1 as the default, and uses it for every database lookup
		// below.
		mUserId = (Integer) SPUtils.get(UIUtils.getContext(), "userid", -1);
		mFindDate = DateUtils.format24Date(System.currentTimeMillis());
		user = DbManager.getInstance().getUser(mUserId);
		BodyParameters bodyParameters = DbManager.getInstance().getBodyParameter(mUserId, mFindDate);
		// Without a body record for today, gender 0 falls back to 50 and any other value to 70;
		// this branch reads user.getGender(), so getUser must return a user for mUserId.
		if (bodyParameters == null) {
			if (user.getGender() == 0) {//女
				weight = 50;
			} else {
				weight = 70;
			}
		} else {
			weight = bodyParameters.getWeight();
		}
		

		soundPool = new SoundPool(4, AudioManager.STREAM_MUSIC, 0);

		challengerTarget = DbManager.getInstance().getChallengerTarget(mUserId);
		achievement = DbManager.getInstance().getAchievement(mUserId);

		
		// sportWay is compared with "walk" and "run" in drawSportTrack, so it must be present in
		// the launching Intent before the track is first drawn.
		type = getIntent().getIntExtra("type", 0);
		sportWay = getIntent().getStringExtra("sportway");
		mMapView = (MapView) findViewById(R.id.bdmapView);
		mBaiduMap = mMapView.getMap();
		// 去掉缩放控件
		int count = mMapView.getChildCount();
		View scale = null;
		for (int i = 0; i < count; i++) {
			View child = mMapView.getChildAt(i);
			if (child instanceof ZoomControls) {
				scale = child;
				break;
			}
		}
		scale.setVisibility(View.GONE);
		mMapView.removeViewAt(1);

		mBaiduMap.setMyLocationEnabled(true);// 开启显示我的位置
		// Each fix from this client is delivered to myListener, which fills latLngPolygon.
		mLocClient = new LocationClient(getApplicationContext());// 定位SDK的核心类
		mLocClient.registerLocationListener(myListener);// 定位SDK的核心类注册定位监听函

		// 对定位SDK的核心类进行一些初始化
		LocationClientOption option = new LocationClientOption();
		option.setOpenGps(true); // 打开GPS
		option.setAddrType("all");// 返回的定位结果包含地址信息
		option.setCoorType("bd09ll");// 返回的定位结果是百度经纬度
		// 设置发起定位请求的时间间隔为1000ms
		option.setScanSpan(1000);

		option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy); // 高精度模式

		mLocClient.setLocOption(option);
		// 启动定位SDK
		mLocClient.start();

		bitmap = BitmapFactory.decodeResource(getResources(),
				R.drawable.ground_overlay);

		// The guard keeps a single polling thread for the activity.
		if (thread == null) {
			thread = new Thread() {
				@Override
				public void run() {
					super.run();
					int temp = 0;
					while (!isInterrupted()) {
						try {
							Thread.sleep(300);
						} catch (InterruptedException e) {
							return;
						}

						// Ticks only while the step service reports itself running; otherwise the
						// loop just keeps sleeping.
						if (StepCounterService.FLAG) {
							Message msg = new Message();
							if (temp != StepDetector.CURRENT_STEP) {
								temp = StepDetector.CURRENT_STEP;// 记录当前步数值
							}

							// timer = tempTime + now - startTimer. If startTimer is 10 s in the
							// past and tempTime is 0, timer becomes 10000; after continue,
							// startTimer is shifted back by pauseTime, so counting resumes from
							// the paused value.
							if (flag) {
								if (startTimer != System.currentTimeMillis()) {
									timer = tempTime + System.currentTimeMillis()
											- startTimer;
								}
							}

							// A message is posted every 300 ms while the step service is running,
							// until onDestroy interrupts the loop.
							handler.sendMessage(msg);
						}
					}
				}
			};
			thread.start();
		}
	
		service = new Intent(this, StepCounterService.class);
		startService(service);
		
		startTimer = System.currentTimeMillis();
		tempTime = timer;
	}
	
	// 计步服务
	Intent service ;
	/**
	 * Called from the listener only when the list holds more than two points, so the first and
	 * last entries always exist; each call adds a start marker chosen by sportWay and a polyline
	 * through every point.
	 */
	private void drawSportTrack(List<LatLng> latLngPolygon) {

		// 初始化起点位置图标
		LatLng llC = latLngPolygon.get(0);
		LatLng point = new LatLng(llC.latitude, llC.longitude);
		if (sportWay.equals("walk")) {
			// 构建Marker图标
			BitmapDescriptor bitmap = BitmapDescriptorFactory
					.fromResource(R.drawable.start_walk);
			// 构建MarkerOption，用于在地图上添加Marker
			OverlayOptions option = new MarkerOptions().position(point).icon(
					bitmap);
			// 在地图上添加Marker，并显示
			mBaiduMap.addOverlay(option);
		} else if (sportWay.equals("run")) {
			// 构建Marker图标
			BitmapDescriptor bitmap = BitmapDescriptorFactory
					.fromResource(R.drawable.start_run);
			// 构建MarkerOption，用于在地图上添加Marker
			OverlayOptions option = new MarkerOptions().position(point).icon(
					bitmap);
			// 在地图上添加Marker，并显示
			mBaiduMap.addOverlay(option);
		}

		// The bounds use only the first and last points, not the whole track.
		LatLng llD = latLngPolygon.get(latLngPolygon.size() - 1);

		LatLngBounds bounds = new LatLngBounds.Builder().include(llC)
				.include(llD).build();
		msUpdate = MapStatusUpdateFactory.newLatLngBounds(bounds);

		// The polyline is kept in the static field and added to the map by addMarker.
		polyline = new PolylineOptions().width(15)
				.color(getResources().getColor(R.color.defult_theme))
				.points(latLngPolygon);
		this.addMarker();

	}

	/**
	 * 添加地图覆盖物
	 */
	protected void addMarker() {
		// Nothing is drawn until drawSportTrack has built a polyline.
		if (null != polyline) {
			mBaiduMap.addOverlay(polyline);
		}
	}	
	
	public class MyLocationListenner implements BDLocationListener {

		@Override
		public void onReceiveLocation(BDLocation location) {
			// Returns early after onDestroy has set mMapView to null, so fixes arriving late touch
			// neither the map nor the track.
			if (location == null || mMapView == null)
				return;
			// The marker direction is a fixed 100; only the coordinates change between fixes.
			MyLocationData locData = new MyLocationData.Builder()
					.direction(100).latitude(location.getLatitude())
					.longitude(location.getLongitude()).build();
			mBaiduMap.setMyLocationData(locData);
			// Only the first fix moves the camera to zoom 18; later fixes leave the camera where
			// the user put it.
			if (isFirstLoc) {
				isFirstLoc = false;
				LatLng ll = new LatLng(location.getLatitude(),
						location.getLongitude());

				MapStatus.Builder builder = new MapStatus.Builder();
				builder.target(ll).zoom(18.0f);

				mBaiduMap.animateMapStatus(MapStatusUpdateFactory
						.newMapStatus(builder.build()));
			}
			mLatitude = location.getLatitude();
			mLongitude = location.getLongitude();

			currentLatLng = new LatLng(mLatitude, mLongitude);
			// Every fix is appended, repeats included, so the list grows once per second while
			// location runs.
			latLngPolygon.add(currentLatLng);
			if (latLngPolygon.size() > 2) {

				drawSportTrack(latLngPolygon);

			}

		}

		public void onReceivePoi(BDLocation poiLocation) {
		}
	}

	int textureId = -1;

	/**
	 * Runs on every onResume, so it rebinds the views and listeners and queues another countdown
	 * tick each time; countdown is never reset, so on a second resume it shows 0, the next tick
	 * takes it to -1 and hides the overlay at once.
	 */
	private void addView() {

		mTvtitle = (TextView) findViewById(R.id.tv_sport_tittle);
		mIvback = (ImageView) findViewById(R.id.iv_sport_back);
		mTvdistance = (TextView) findViewById(R.id.tv_sp_distance);
		mTvtime = (TextView) findViewById(R.id.tv_sp_time);
		mTvspeed = (TextView) findViewById(R.id.tv_sp_speed);


		tv_distance_unit = (TextView) findViewById(R.id.tv_distance_unit);
		tv_speed_unit = (TextView) findViewById(R.id.tv_speed_unit);

		btn_pause = (Button) findViewById(R.id.btn_pause);
		btn_continue = (Button) findViewById(R.id.btn_continue);
		btn_finish = (Button) findViewById(R.id.btn_finish);

		rl_countdown = (RelativeLayout) findViewById(R.id.rl_countdown);
		tv_countdown = (TextView) findViewById(R.id.tv_countdown);
		tv_countdown.setText(countdown + "");
		countHandler.sendEmptyMessageDelayed(0, 1000);

		width = ScreenUtils.getScreenWidth(SportActivity.this);

		// Built once per resume and reused by every long press on pause.
		animationleft = new TranslateAnimation(width / 4, 0, 0, 0);
		animationleft.setDuration(1000);
		animationleft.setFillAfter(true);
		
		animationright = new TranslateAnimation(-width / 4, 0, 0, 0);
		animationright.setDuration(1000);
		animationright.setFillAfter(true);

		setListener();


		mTvtitle.setText(getString(R.string.movementing));
		mIvback.setVisibility(View.INVISIBLE);
		mTvtime.setText(getFormatTime(timer + tempTime));
		mTvdistance.setText(formatDouble(distance * 0.001));
		mTvspeed.setText(formatDouble(velocity));
		Unit unit = DbManager.getInstance().getUnit(mUserId);
		// isKm is true when the stored sport unit equals the km string; the labels and later the
		// displayed values follow it.
		isKm = unit.getSportUnit().equals(getString(R.string.km));
		if (isKm) {
			tv_distance_unit.setText(getString(R.string.mileage_unit_km));
			tv_speed_unit.setText(getString(R.string.hour_unit_km));
		} else {
			tv_distance_unit.setText(getString(R.string.mileage_unit_mile));
			tv_speed_unit.setText(getString(R.string.hour_unit_mile));
		}

	}

	/**
	 * Pause reacts only to a long press, while back, continue and finish react to a click.
	 */
	private void setListener() {

		mIvback.setOnClickListener(this);
		btn_pause.setOnLongClickListener(this);
		btn_finish.setOnClickListener(this);
		btn_continue.setOnClickListener(this);
	}

	/**
	 * Ticks once a second: 3 becomes 2, then 1, then 0, at which point the overlay is hidden and
	 * the ding is loaded instead of scheduling another tick.
	 */
	private Handler countHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0:
				tv_countdown.setText(--countdown + "");
				if (countdown <= 0) {
					rl_countdown.setVisibility(View.INVISIBLE);
					// load is asynchronous, so playback waits for the load-complete callback, and
					// it plays only while isFirstInto is still true, which onPause clears.
					final int sourceid = soundPool.load(SportActivity.this,
							R.raw.ding, 0);
					soundPool
							.setOnLoadCompleteListener(new SoundPool.OnLoadCompleteListener() {
								@Override
								public void onLoadComplete(SoundPool soundPool,
										int sampleId, int status) {
									if (isFirstInto) {
										soundPool.play(sourceid, 1, 1, 0, 0, 1);
									}
								}
							});
				}else{
					countHandler.sendEmptyMessageDelayed(0, 1000);
				}
				break;
			}
		}
	};
	//初始化
	private void init() {
		countDistance();//计算运动距离
		countStep();//运动步数
		
		// Adds tempTime into timer before the values are recomputed and shown.
		timer = timer + tempTime;
		if (timer != 0 && distance != 0) {
			// Calories are weight times kilometres times 1.036; for example, weight 70 and 2000 m
			// give 70 × 2 × 1.036 = 145.04.
			calories = weight * distance * 0.001 * 1.036;
			// This is metres per millisecond times 3600, which gives kilometres per hour. Example:
			// 2000 m in 600000 ms gives 12. The zero checks above keep this from dividing by
			// zero.
			velocity = distance * 3600 / timer;
		} else {
			calories = 0.0;
			velocity = 0.0;
		}

		mTvtime.setText(getFormatTime(timer + tempTime));
		// In miles mode the converted values are shown through String.valueOf rather than
		// formatDouble, so they are not trimmed to two decimals.
		mTvdistance.setText(isKm ? formatDouble(distance * 0.001) : String
				.valueOf(UnitChangeUtils.kmToMiles(distance * 0.001)));
		mTvspeed.setText(isKm ? formatDouble(velocity) : String.valueOf(UnitChangeUtils.kmToMiles(velocity)));
	}

	/**
	 * 格式化一下distance和velocity
	 */
	private String formatDouble(Double doubles) {
		// Keeps at most two decimals and drops trailing zeros, so 2.456 becomes "2.46" and 2.50
		// becomes "2.5"; a result equal to the zero string is replaced by the double_zero string.
		DecimalFormat format = new DecimalFormat("####.##");
		String distanceStr = format.format(doubles);
		if (distanceStr.equals(getString(R.string.zero))) {
			distanceStr = getString(R.string.double_zero);
		}
		return distanceStr;
	}

	/**
	 * 格式化一下时间(00：00：00)
	 */
	private String getFormatTime(long time) {
		// Splits milliseconds into h:m:s and pads each part to two digits; 3725000 ms gives 3725
		// s, shown as 01:02:05, and hours keep only their last two digits, so 100 h shows as 00.
		long seconds = time / 1000;
		long second = seconds % 60;
		long minute = seconds % 3600 / 60;
		long hour = seconds / 3600;
		String strSecond = ("00" + second).substring(("00" + second).length() - 2);
		String strMinute = ("00" + minute).substring(("00" + minute).length() - 2);
		String strHour = ("00" + hour).substring(("00" + hour).length() - 2);
		return strHour + ":" + strMinute + ":" + strSecond;
	}

	/*
	 * 根据步数计算运动距离（米）
	 * 步数为偶数时：路程 = (step/2)*3*step_length*0.01 米
	 * step_length 默认70厘米
	 */
	private void countDistance() {
		if (StepDetector.CURRENT_STEP % 2 == 0) {
			// Distance in metres grows 3 stride lengths per 2 detector steps. With 10 steps and
			// step_length 70 that is 10/2*3*70*0.01 = 21.0 m. The integer division happens before
			// the multiply, and CURRENT_STEP is even on this branch, so nothing is lost.
			distance = StepDetector.CURRENT_STEP / 2 * 3 * step_length * 0.01;
		} else {
			// On an odd count the half steps round down and one extra stride is added; 11 steps
			// give (5*3+1)*70*0.01 = 11.2 m.
			distance = ((StepDetector.CURRENT_STEP / 2) * 3 + 1) * step_length * 0.01;
		}
		
	}
	/**
	 * 运动步数
	 */
	private void countStep(){
		if (StepDetector.CURRENT_STEP % 2 == 0) {
			total_step = StepDetector.CURRENT_STEP;
		} else {
			total_step = StepDetector.CURRENT_STEP + 1;
		}
		// This assignment overwrites the even/odd rounding above, so total_step always equals the
		// raw CURRENT_STEP.
		total_step = StepDetector.CURRENT_STEP;
	}
	
	/** 此消息中保存计时和测量，根据时间改变刷新UI */
	Handler handler = new Handler() {
		// Runs on the main thread once per polling tick and reads the timer written by the polling
		// thread; it recomputes distance, calories, speed and steps, then refreshes the three
		// readouts.
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);				
			countDistance();
			if (timer != 0 && distance != 0) {
				calories = weight * distance * 0.001 * 1.036;
				// This uses the same formula as init: metres * 3600 / ms, in km/h. timer here does
				// not include the tempTime added in init.
				velocity = distance * 3600 / timer;
			} else {
				calories = 0.0;
				velocity = 0.0;
			}
			countStep();
			
			mTvdistance.setText(isKm ? formatDouble(distance * 0.001) : String
					.valueOf(UnitChangeUtils.kmToMiles(distance * 0.001)));		
			mTvspeed.setText(isKm ? formatDouble(velocity) : String.valueOf(UnitChangeUtils.kmToMiles(velocity)));
			mTvtime.setText(getFormatTime(timer));
		};
	};
	

	@Override
	protected void onPause() {
		mMapView.onPause();
		super.onPause();
		// After the first pause, countdown completions no longer play the ding.
		isFirstInto = false;

	}

	@Override
	protected void onResume() {
		super.onResume();
		if (getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED) {
			// Forces landscape only while no orientation has been requested.
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		}
		// 在activity执行onResume时执行mMapView. onResume ()，实现地图生命周期管理
		mMapView.onResume();
		// Resets textureId on every resume.
		textureId = -1;

		// addView must run before init, since init writes to the text views and reads isKm, both
		// of which addView sets.
		addView();
		
		init();
	}

	@Override
	protected void onDestroy() {
		// 退出时关闭我的位置显示
		mBaiduMap.setMyLocationEnabled(false);
		// Location updates stop before mMapView is set to null; any fix still delivered hits the
		// null check in the listener.
		mLocClient.stop();
	
		mMapView.onDestroy();
		mMapView = null;
		

		stopService(new Intent(this, StepCounterService.class));
		// CURRENT_STEP is a shared static, so it is zeroed here so the next session starts
		// counting from 0.
		StepDetector.CURRENT_STEP = 0;
		timer = 0;
		tempTime = 0;
		mTvtime.setText(getFormatTime(timer));
		mTvdistance.setText(formatDouble(0.0));
		mTvspeed.setText(formatDouble(0.0));

		// removeCallbacks(thread) does not stop the polling thread; the interrupt does.
		handler.removeCallbacks(thread);
		// Interrupting the polling thread ends its loop, either in the sleep or at the
		// isInterrupted check.
		thread.interrupt();
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Every key press returns false without calling the superclass handler.
		return false;
	}

	@Override
	public void onClick(View v) {
		Intent intent;
		switch (v.getId()) {
		case R.id.btn_continue:
			//开启运动时间计时
			
			service = new Intent(this,StepCounterService.class);
			startService(service);
			flag = true;

			// Shifts startTimer back by the paused duration, so the next polling tick computes
			// timer from pauseTime onward; with pauseTime at 60000, timer resumes at 60 s.
			startTimer = System.currentTimeMillis() - pauseTime;

			// Slides continue and finish out by a quarter width before they are hidden; fill-after
			// is off, so their positions reset for the next pause.
			TranslateAnimation rAnimation = new TranslateAnimation(0, width/4, 0, 0);
			rAnimation.setDuration(1000);
			rAnimation.setFillAfter(false);
			btn_continue.setAnimation(rAnimation);
			
			TranslateAnimation lAnimation = new TranslateAnimation(0, -width/4, 0, 0);
			lAnimation.setDuration(1000);
			lAnimation.setFillAfter(false);
			btn_finish.setAnimation(lAnimation);
			
			btn_continue.setVisibility(View.INVISIBLE);
			btn_finish.setVisibility(View.INVISIBLE);			
			btn_pause.setVisibility(View.VISIBLE);

			break;
		case R.id.btn_finish:
			// Under 100 m a dialog asks for confirmation; stopping finishes without posting
			// results, and cancel leaves the session running.
			if (distance < 100) {
				new AlertDialog.Builder(this)
						.setTitle(getString(R.string.tips))
						.setMessage(
								getString(R.string.distance_short_tips))
						.setPositiveButton(getString(R.string.stop_movement), new DialogInterface.OnClickListener() {

									@Override
									public void onClick(
											DialogInterface dialog, int which) {
										finish();
									}
								})
						.setNegativeButton(getString(R.string.cancle), new DialogInterface.OnClickListener() {

									@Override
									public void onClick(
											DialogInterface dialog, int which) {

									}
								}).show();
			} else {
				// 插入最后的那个坐标点 (none without a location fix)
				if (latLngPolygon.size() > 0) {
					LatLng llast = latLngPolygon.get(latLngPolygon.size() - 1);
					LatLng pointLast = new LatLng(llast.latitude, llast.longitude);
					BitmapDescriptor bitmap = BitmapDescriptorFactory
							.fromResource(R.drawable.the_end);
					// 构建MarkerOption，用于在地图上添加Marker
					OverlayOptions option = new MarkerOptions().position(pointLast)
							.icon(bitmap);
					// 在地图上添加Marker，并显示
					mBaiduMap.addOverlay(option);
				}

				intent = new Intent();
				// Distance is sent in kilometres and rounded by doubleFormat2; velocity is sent
				// unrounded in the km/h value computed from metres and milliseconds.
				intent.putExtra("distance", ToolsUtils.doubleFormat2(distance * 0.001));
				intent.putExtra("velocity", velocity);
				intent.putExtra("calories", ToolsUtils.doubleFormat1(calories));
				intent.putExtra("total_step", total_step + "");

				// The duration includes tempTime, as in the init display.
				intent.putExtra("duration", getFormatTime(timer + tempTime));
				// startTime is formatted from the moment finish is pressed.
				String startTime = DateUtils.formatSportTime(System.currentTimeMillis());
				intent.putExtra("startTime", startTime);
				intent.putExtra("type", type);

				// 保存截图并传递地址

				final String mapPath = FileUtil.getMapPicturePath();
				// The snapshot is saved in its callback, and mapPath is added and posted without
				// waiting for that save.
				new Thread(new Runnable() {

					@Override
					public void run() {
						mBaiduMap
								.snapshot(new BaiduMap.SnapshotReadyCallback() {
									public void onSnapshotReady(Bitmap snapshot) {
										FileUtil.saveFile(snapshot, mapPath);

									}
								});
					}
				}).start();

				// 判断是否通关
				checkTargetChallenger();
				checkAchievementChallenger();

				intent.putExtra("path", mapPath);
				
				// The Intent itself is the event object; subscribers to Intent events receive the
				// summary.
				EventBus.getDefault().post(intent);
				finish();

			}
			break;
		}
	}

	/**
	 * 结束该界面时判断是否完成某阶段的挑战，如完成，更新Tabel-achievevent
	 */
	private void checkAchievementChallenger() {
		// Only goals 3, 5, 8, 10, 15, 20, 25, 30 and 50 km are checked, and distance must be
		// strictly greater: 5.2 km completes a 5 km goal, but exactly 5.0 km does not.
		if (achievement != null) {
			if (achievement.getChallengerGoalKM() == 3) {
				if (achievement.getChallengerGoalKM() < (distance * 0.001)) {
					Toast.makeText(
							this,
							getString(R.string.challenge_3km) + getString(R.string.finish),
							Toast.LENGTH_LONG).show();
					saveComplete();
				}
			} else if (achievement.getChallengerGoalKM() == 5) {
				if (achievement.getChallengerGoalKM() < (distance * 0.001)) {
					Toast.makeText(
							this,
							getString(R.string.challenge_5km) + getString(R.string.finish),
							Toast.LENGTH_LONG).show();
					saveComplete();
				}
			} else if (achievement.getChallengerGoalKM() == 8) {
				if (achievement.getChallengerGoalKM() < (distance * 0.001)) {
					Toast.makeText(
							this,
							getString(R.string.challenge_8km) + getString(R.string.finish),
							Toast.LENGTH_LONG).show();
					saveComplete();
				}
			} else if (achievement.getChallengerGoalKM() == 10) {
				if (achievement.getChallengerGoalKM() < (distance * 0.001)) {
					Toast.makeText(
							this,
							getString(R.string.challenge_10km) + getString(R.string.finish),
							Toast.LENGTH_LONG).show();
					saveComplete();
				}
			} else if (achievement.getChallengerGoalKM() == 15) {
				if (achievement.getChallengerGoalKM() < (distance * 0.001)) {
					Toast.makeText(
							this,
							getString(R.string.challenge_15km) + getString(R.string.finish),
							Toast.LENGTH_LONG).show();
					saveComplete();
				}
			} else if (achievement.getChallengerGoalKM() == 20) {
				if (achievement.getChallengerGoalKM() < (distance * 0.001)) {
					Toast.makeText(
							this,
							getString(R.string.challenge_20km) + getString(R.string.finish),
							Toast.LENGTH_LONG).show();
					saveComplete();
				}
			} else if (achievement.getChallengerGoalKM() == 25) {
				if (achievement.getChallengerGoalKM() < (distance * 0.001)) {
					Toast.makeText(
							this,
							getString(R.string.challenge_25km) + getString(R.string.finish),
							Toast.LENGTH_LONG).show();
					saveComplete();
				}
			} else if (achievement.getChallengerGoalKM() == 30) {
				if (achievement.getChallengerGoalKM() < (distance * 0.001)) {
					Toast.makeText(
							this,
							getString(R.string.challenge_30km) + getString(R.string.finish),
							Toast.LENGTH_LONG).show();
					saveComplete();
				}
			} else if (achievement.getChallengerGoalKM() == 50) {
				if (achievement.getChallengerGoalKM() < (distance * 0.001)) {
					Toast.makeText(
							this,
							getString(R.string.challenge_50km) + getString(R.string.finish),
							Toast.LENGTH_LONG).show();
					saveComplete();
				}
			}
		}
	}

	/**
	 * 同步数据库，截入已完成的某项目标，并擦除之前的按序号目标
	 */
	private void saveComplete() {
		// Saves a Complete row with the goal and the user, then deletes the achievement row; a
		// DbException is printed and otherwise ignored.
		try {
			Complete complete = new Complete();
			complete.setCompleteGoalKM(achievement.getChallengerGoalKM());
			complete.setUserId(mUserId);
			DbManager.getInstance().getDbUtils().saveOrUpdate(complete);
			DbManager.getInstance().getDbUtils().delete(achievement);
		} catch (DbException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 结束该界面时判断是否完成当前给自己定的目标
	 * 如完成，提升用户等级
	 */
	private void checkTargetChallenger() {
		// Acts only on a target whose state is 2; type 3 compares kilometres and type 2 compares
		// total_step, both inclusive, so 10000 steps meets a 10000-step target.
		if (challengerTarget != null
				&& challengerTarget.getChallengeStatestate() == 2) {
			if (challengerTarget.getTargetType() == 3) {
				if (challengerTarget.getTargetValue() <= distance * 0.001) {
					Toast.makeText(this, R.string.target_success, Toast.LENGTH_LONG).show();
					UIUtils.addLevel(mUserId);
				}
			} else if (challengerTarget.getTargetType() == 2) {
				if (challengerTarget.getTargetValue() <= total_step) {
					Toast.makeText(this, R.string.target_success, Toast.LENGTH_LONG).show();				
					UIUtils.addLevel(mUserId);
				}

			}
		}
	}

	@Override
	public boolean onLongClick(View v) {
		switch (v.getId()) {
		case R.id.btn_pause:
			btn_pause.setVisibility(View.INVISIBLE);
			btn_continue.setVisibility(View.VISIBLE);
			btn_finish.setVisibility(View.VISIBLE);
			
			btn_continue.setAnimation(animationleft);
			animationleft.startNow();			
			
			btn_finish.setAnimation(animationright);
			animationright.startNow();
			
			// Stores the current timer so that continue can rebase startTimer on it; clearing flag
			// freezes timer in the polling thread.
			pauseTime = timer;
			flag = false;
			break;
		}
		// Returning true consumes the long press, so no click follows it.
		return true;
	}	
	}
