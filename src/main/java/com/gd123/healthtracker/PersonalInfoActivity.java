/*
 * Collects a new user's name, gender, height and birthday and stores them. Height and birthday
 * come from one bottom popup built once in initPop; the type field chooses which of its two
 * pickers showPop reveals and which value the Sure button copies out through changeHeight or
 * changeBirthday. goToRegister then requires all fields and refuses a birthday after today. It
 * then either adds a further user after a duplicate-name check, or on first setup writes the login
 * preferences and an optional band device and starts MainActivity. saveInfoToDatabase writes the
 * User row and then four companion rows keyed by its id.
 */
package com.gd123.healthtracker;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.gd123.healthtracker.base.BaseTittleActivity;
import com.gd123.healthtracker.bean.BandDevice;
import com.gd123.healthtracker.bean.BodyParameters;
import com.gd123.healthtracker.bean.Level;
import com.gd123.healthtracker.bean.Unit;
import com.gd123.healthtracker.bean.User;
import com.gd123.healthtracker.bean.Volume;
import com.gd123.healthtracker.constant.Constant;
import com.gd123.healthtracker.manager.DbManager;
import com.gd123.healthtracker.utils.DateUtils;
import com.gd123.healthtracker.utils.KeyBoardUtils;
import com.gd123.healthtracker.utils.SPUtils;
import com.gd123.healthtracker.utils.ToastUtils;
import com.gd123.healthtracker.utils.UIUtils;
import com.gd123.healthtracker.view.NumericWheelAdapter;
import com.gd123.healthtracker.view.WheelView;
import com.lidroid.xutils.exception.DbException;
import com.lidroid.xutils.util.LogUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class PersonalInfoActivity extends BaseTittleActivity implements
		View.OnClickListener, RadioGroup.OnCheckedChangeListener {

	private View mView;
	private TextView mFinish;
	private RadioGroup mGender;
	private String mUserHeightValues;
	private RelativeLayout mHeight;
	private RelativeLayout mBirthday;
	private TextView mHeightValue;
	private TextView mBirthdayValue;
	/**
	 * Starts at 1, so a user who never touches the radio group is saved with the male value.
	 */
	private int mPersonGender = 1;

	private PopupWindow popupWindow;
	private WheelView wheelView_hegiht_cm;
	private WheelView wheelView_hegiht_ft;
	private WheelView wheelView_hegiht_in;
	private WheelView wheelView_hegihtUnit;
	private WheelView wheelView_year;// 添加wheelView声明
	private WheelView wheelView_month;
	private WheelView wheelView_day;
	private WheelView.OnWheelChangedListener listenerUnit;
	private WheelView.OnWheelChangedListener listenerDate;
	/**
	 * Unit text read from the unit wheel when height is confirmed; it decides whether the cm wheel
	 * or the feet and inch wheels are read.
	 */
	private String mUserHeightUnit;
	/**
	 * Birthday text joined by changeBirthday; it stays null until confirmed, which goToRegister
	 * treats as missing input, and it is later parsed with the yyyy-MM-dd pattern.
	 */
	private String mUserBirthdayValue;
	private NumericWheelAdapter hegiht_cm_adapter;
	private NumericWheelAdapter hegiht_ft_adapter;
	private NumericWheelAdapter hegiht_in_adapter;
	private NumericWheelAdapter hegiht_unit_adapter;
	private NumericWheelAdapter year_adapter;
	private NumericWheelAdapter month_adapter;// 数字wheel 对象
	private NumericWheelAdapter day_adapter;// 数字wheel 对象
	/**
	 * Zero means unset; initPop then fills all three from today's date, and updateDays later
	 * overwrites curDay with the day the wheel shows.
	 */
	private int curYear = 0;
	private int curMonth = 0;
	private int curDay = 0;
	private String mFamily;
	private int isFirst;
	private EditText mNameValue;
	private View mParent;
	private TextView mSure;
	private TextView mCancle;
	private int type = 0;// 0代表height,1代表date;
	private LinearLayout mDateContainer;
	private RelativeLayout mHeightContainer;
	private RelativeLayout mName;
	private String nameValue;
	private int mUserId;
	private TextView tv_personalinfo_title;
	/**
	 * Today's date when the screen opens, stored as the date of the new user's first
	 * BodyParameters row.
	 */
	private String mDateValue;

	@Override
	public View initBottomView() {
		mView = View.inflate(this, R.layout.activity_personalinfo, null);
		mParent = mView.findViewById(R.id.parent);
		mFinish = (TextView) mView.findViewById(R.id.tv_personalinfo_finish);
		mGender = (RadioGroup) mView.findViewById(R.id.rg_select_gender);
		mHeight = (RelativeLayout) mView
				.findViewById(R.id.rl_personinfo_height);
		mBirthday = (RelativeLayout) mView
				.findViewById(R.id.rl_personinfo_birthday);
		tv_personalinfo_title = (TextView) mView
				.findViewById(R.id.tv_personalinfo_title);
		mName = (RelativeLayout) mView.findViewById(R.id.rl_personinfo_name);
		mHeightValue = (TextView) mView.findViewById(R.id.tv_personinfo_height);
		mBirthdayValue = (TextView) mView
				.findViewById(R.id.tv_birthday_height);
		mNameValue = (EditText) mView.findViewById(R.id.tv_personinfo_name);
		// initPop must run here because it assigns mSure and mCancle, which initListener then
		// registers click handlers on.
		initPop();
		return mView;
	}

	@Override
	public void initData() {
		mFamily = getIntent().getStringExtra("family");
		isFirst = getIntent().getIntExtra("isFirst", 0);
		// A family extra of exactly "family" switches to the add-user titles; any other non-null
		// value leaves both titles unchanged.
		if (mFamily != null) {
			if (mFamily.equals("family")) {
				mTVTittle.setText(getString(R.string.add_user));
				tv_personalinfo_title
						.setText(getString(R.string.improving_information));
			}

		} else {
			mTVTittle.setText(getString(R.string.input_personalinfo));
		}
		mIVRight.setVisibility(View.INVISIBLE);
		mDateValue=DateUtils.formatDate(System.currentTimeMillis());
	}

	@Override
	public void initListener() {
		mIVBack.setOnClickListener(this);
		mFinish.setOnClickListener(this);
		mGender.setOnCheckedChangeListener(this);
		mHeight.setOnClickListener(this);
		mBirthday.setOnClickListener(this);
		mSure.setOnClickListener(this);
		mCancle.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_back:
			finish();
			break;
		case R.id.rl_personinfo_height:
			// type is remembered until Sure is pressed, so the same popup both shows the matching
			// picker and decides which value Sure copies out.
			type = 0;
			KeyBoardUtils.closeKeybord(mNameValue, this);
			showPop();
			break;
		case R.id.rl_personinfo_birthday:
			type = 1;
			KeyBoardUtils.closeKeybord(mNameValue, this);
			showPop();
			break;
		case R.id.tv_personalinfo_finish:
			goToRegister();
			break;
		case R.id.tv_cancle:
			if (popupWindow.isShowing()) {
				popupWindow.dismiss();
			}
			break;
		// The popup is dismissed first, then the pending type decides whether the height or the
		// birthday wheels are read; Cancel only dismisses, so values confirmed earlier stay.
		case R.id.tv_sure:
			if (popupWindow.isShowing()) {
				popupWindow.dismiss();
			}
			switch (type) {
			case 0:
				changeHeight();
				break;
			case 1:
				changeBirthday();
				break;
			}
			break;
		}
	}

	private void goToRegister() {

		nameValue = mNameValue.getText().toString().trim();

		// Height and birthday count as missing until their pickers were confirmed with Sure; a
		// name of only spaces is empty after trim.
		if (mUserBirthdayValue == null || mUserHeightValues == null
				|| nameValue.length() == 0) {
			ToastUtils.showShort(this,
					getString(R.string.personalinfo_inputall));
		} else {
			SimpleDateFormat dff = new SimpleDateFormat("yyyy-MM-dd");
			Date today;
			try {
				// Both dates go through the same pattern, so each is midnight of its day; a
				// birthday of today gives 0 days and passes, and only a later date gives a
				// negative count and stops here.
				today = dff.parse(DateUtils.formatDate(System.currentTimeMillis()));
				Date birthday = dff.parse(mUserBirthdayValue);

				long diff = today.getTime() - birthday.getTime();
				long days = diff / (1000 * 60 * 60 * 24);
				if (days < 0) {
					Toast.makeText(this, getString(R.string.toast_future),
							Toast.LENGTH_SHORT).show();
					return;
				}
			} catch (ParseException e) {
				// A parse failure is only logged, and registration goes on without the future-date
				// check.
				e.printStackTrace();
			}

			mUserId = (Integer) SPUtils.get(UIUtils.getContext(), "userid", -1);
			// With a stored user id and isFirst not 1, another user is added to the existing ones;
			// otherwise this is the first user and the login preferences are set up.
			if (mUserId != -1 && isFirst != 1) {
				boolean flag = false;
				List<User> users = DbManager.getInstance().getUser();
				// Every user is checked and the match is exact and case-sensitive, so "Ann" and
				// "ann" count as different names.
				for (int i = 0; i < users.size(); i++) {
					if (users.get(i).getUserName().equals(nameValue)) {
						flag = true;
					}
				}
				if (flag) {
					Toast.makeText(this, getString(R.string.user_exists),
							Toast.LENGTH_LONG).show();
					return;
				} else {
					// 保存到数据库
					saveInfoToDatabase();
				}
			} else {
				// The intent is built here but only started after the user rows are saved below.
				Intent intent = new Intent(this, MainActivity.class);
				// 默认登录id为1
				SPUtils.put(UIUtils.getContext(), "userid", 1);
				// 默认登录用户为0
				SPUtils.put(UIUtils.getContext(), "user_select", 0);
				// The device type falls back to -1 when the extra is absent; the band row is
				// written only when a bluetooth address was passed.
				int deviceType=getIntent().getIntExtra("deviceType", -1);
				String bluetoothAddress=getIntent().getStringExtra("bluetoothAddress");
				//表示绑定手表
				if(bluetoothAddress!=null){
					//保存到绑定手表BandDevice表
					BandDevice bandDevice=new BandDevice();
					bandDevice.setDeviceType(deviceType);
					bandDevice.setBluetoothAddress(bluetoothAddress);
					bandDevice.setSynchronousTime(System.currentTimeMillis());
					try {
						DbManager.getInstance().getDbUtils().save(bandDevice);
					} catch (DbException e) {
						e.printStackTrace();
					}
					SPUtils.put(this, "is_first_in", true);
				}
				// 保存到数据库
				saveInfoToDatabase();
				startActivity(intent);
			}

			// Reached after either branch unless a check above returned, so the screen closes both
			// after adding a further user and after launching MainActivity.
			finish();
		}
	}

	// 保存信息到数据库
	private void saveInfoToDatabase() {
		// The user is written first so the companion rows below can read its id; the height text
		// parses as an int because both paths in changeHeight produce digits only.
		User user = new User();
		user.setUserName(nameValue);
		user.setBirthday(mUserBirthdayValue);
		user.setGender(mPersonGender);
		user.setHeight(Integer.parseInt(mUserHeightValues));
		user.setUserHeadPath("normal");
		try {
			DbManager.getInstance().getDbUtils().saveOrUpdate(user);
			LogUtils.d("userId :　" + user.getUserId());
		} catch (DbException e) {
			e.printStackTrace();
		}
		// Volume, Unit, BodyParameters and Level each take the user id read after the save; a
		// failure saving the user is only logged and these rows are still built.
		Volume volume = new Volume();
		volume.setUserId(user.getUserId());
		Unit unit = new Unit();
		unit.setUserId(user.getUserId());
		unit.setSportUnit(getString(R.string.km));
		unit.setWeightUnit(getString(R.string.kg));
		unit.setFoodUnit("g");
		BodyParameters body = new BodyParameters();
		body.setUserId(user.getUserId());
		body.setDate(mDateValue);
		Level level = new Level();
		level.setUserId(user.getUserId());
		level.setPoint(0);
		level.setUserLevel(1);
		// The four saves share one try, so an exception stops the remaining saves after the one
		// that failed.
		try {
			DbManager.getInstance().getDbUtils().save(volume);
			DbManager.getInstance().getDbUtils().save(unit);
			DbManager.getInstance().getDbUtils().save(body);
			DbManager.getInstance().getDbUtils().save(level);
		} catch (DbException e) {
			e.printStackTrace();
		}
	}

	private void changeBirthday() {
		// Joins the year, month and day wheel values with dashes to fit the yyyy-MM-dd pattern
		// goToRegister parses; the month and day adapters are built with the %02d format.
		mUserBirthdayValue = year_adapter.getValues() + "-"
				+ month_adapter.getValues() + "-" + day_adapter.getValues();
		mBirthdayValue.setText(mUserBirthdayValue);
		mBirthdayValue.setTextColor(getResources().getColor(R.color.black));

	}

	private void changeHeight() {
		mUserHeightUnit = hegiht_unit_adapter.getValues();
		// Only the unit wheel's value picks the branch, so which height wheels happened to be
		// visible has no effect.
		if ("cm".equals(mUserHeightUnit)) {
			mUserHeightValues = hegiht_cm_adapter.getValues();
			mHeightValue	.setText(mUserHeightValues + mUserHeightUnit);
			mHeightValue
					.setTextColor(getResources().getColor(R.color.black));
		} else {
			String ft = hegiht_ft_adapter.getValues();
			String in = hegiht_in_adapter.getValues();

			// Feet and inches become total inches, are scaled by Constant.INCH_TO_CM, and 0.5 is
			// added before the int cast to round to the nearest centimetre: 5 ft 4 in is 64
			// inches, and a product of 162.56 would store 163.
			mUserHeightValues = ((int) ((Integer.parseInt(ft) * 12 + Integer
					.parseInt(in)) * Constant.INCH_TO_CM + 0.5f)) + "";

			// The label keeps the feet and inches reading while mUserHeightValues holds
			// centimetres.
			mHeightValue	.setText(ft + "ft " + in + "in");
			mHeightValue
					.setTextColor(getResources().getColor(R.color.black));

		}

	}

	private void showPop() {
		switch (type) {
		case 0:
			// INVISIBLE rather than GONE keeps the hidden container's layout space.
			mHeightContainer.setVisibility(View.VISIBLE);
			mDateContainer.setVisibility(View.INVISIBLE);
			break;
		case 1:
			mDateContainer.setVisibility(View.VISIBLE);
			mHeightContainer.setVisibility(View.INVISIBLE);
			break;
		}
		// Shown at the bottom of the screen, anchored to the root view mParent.
		popupWindow.showAtLocation(mParent, Gravity.BOTTOM, 0, 0);
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		switch (checkedId) {
		case R.id.rb_male:
			mPersonGender = 1;// 以1为男
			break;
		case R.id.rb_female:
			mPersonGender = 0;// 以0为女
			break;
		}
	}

	private void initPop() {

		// 重点 获取popup的xml视图文件
		View contentView = getLayoutInflater().inflate(
				R.layout.popwindow_personinfo, null);
		// 设置为了满屏幕下方有显示，高度不然的话，没有高度，为包裹内容，会导致PopWindow填充不完整
		popupWindow = new PopupWindow(contentView,
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);

		// Being focusable and having a non-null background drawable lets the popup be closed by
		// touching outside it or by the back key.
		popupWindow.setFocusable(true);
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		popupWindow.setAnimationStyle(R.style.animation);
		mSure = (TextView) contentView.findViewById(R.id.tv_sure);
		mCancle = (TextView) contentView.findViewById(R.id.tv_cancle);

		// 重点 设置对应视图中的不同布局和内容
		wheelView_hegiht_cm = (WheelView) contentView
				.findViewById(R.id.wheelView_hegiht_cm);
		// Wheel indices count from the adapter's minimum, so index 130 on the 30 to 230 range
		// starts the picker at 160 cm; the ft and in wheels likewise start at 5 ft and 4 in.
		hegiht_cm_adapter = new NumericWheelAdapter(30, 230, 1);
		wheelView_hegiht_cm.setAdapter(hegiht_cm_adapter);
		wheelView_hegiht_cm.setCurrentItem(130);
		wheelView_hegiht_cm.setCyclic(true);
		wheelView_hegiht_cm.setVisibleItems(5);

		wheelView_hegiht_ft = (WheelView) contentView
				.findViewById(R.id.wheelView_hegiht_ft);
		hegiht_ft_adapter = new NumericWheelAdapter(1, 8, 1);
		wheelView_hegiht_ft.setAdapter(hegiht_ft_adapter);
		wheelView_hegiht_ft.setCurrentItem(4);
		wheelView_hegiht_ft.setCyclic(true);
		wheelView_hegiht_ft.setVisibleItems(5);

		wheelView_hegiht_in = (WheelView) contentView
				.findViewById(R.id.wheelView_hegiht_in);
		hegiht_in_adapter = new NumericWheelAdapter(0, 11, 1);
		wheelView_hegiht_in.setAdapter(hegiht_in_adapter);
		wheelView_hegiht_in.setCurrentItem(4);
		wheelView_hegiht_in.setCyclic(true);
		wheelView_hegiht_in.setVisibleItems(5);

		// 单位为cm时只显示cm滚轮，否则显示ft和in滚轮
		listenerUnit = new WheelView.OnWheelChangedListener() {
			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				// Index 0 of the unit wheel is "cm" in listUnit's order, so only that index shows
				// the cm wheel; index 1 shows the feet and inch wheels.
				if (newValue == 0) {
					wheelView_hegiht_ft.setVisibility(View.INVISIBLE);
					wheelView_hegiht_in.setVisibility(View.INVISIBLE);
					wheelView_hegiht_cm.setVisibility(View.VISIBLE);
				} else {
					wheelView_hegiht_ft.setVisibility(View.VISIBLE);
					wheelView_hegiht_in.setVisibility(View.VISIBLE);
					wheelView_hegiht_cm.setVisibility(View.INVISIBLE);
				}
			}
		};
		wheelView_hegihtUnit = (WheelView) contentView
				.findViewById(R.id.wheelView_hegihtUnit);// 获取身高单位控件
		wheelView_hegihtUnit.addChangingListener(listenerUnit);

		// The order here fixes the meaning of the indices tested in listenerUnit;
		// setCurrentItem(1) starts the unit wheel on ft.
		List< String> listUnit=new ArrayList<String>();
		listUnit.add("cm");
		listUnit.add("ft");
		hegiht_unit_adapter = new NumericWheelAdapter(listUnit);
		wheelView_hegihtUnit.setAdapter(hegiht_unit_adapter);
		wheelView_hegihtUnit.setCurrentItem(1);
		wheelView_hegihtUnit.setCyclic(true);
		wheelView_hegihtUnit.setVisibleItems(2);

		wheelView_year = (WheelView) contentView
				.findViewById(R.id.wheelView_year);// 获取年份控件
		wheelView_month = (WheelView) contentView
				.findViewById(R.id.wheelView_month);// 获取月控件
		wheelView_day = (WheelView) contentView
				.findViewById(R.id.wheelView_day);// 获取日控件

		// Month or year changes rebuild the day wheel so its range follows the month's length;
		// turning the day wheel itself rebuilds nothing.
		listenerDate = new WheelView.OnWheelChangedListener() {
			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				updateDays(wheelView_year, wheelView_month, wheelView_day);
			}
		};
		wheelView_month.addChangingListener(listenerDate);// 添加监听器
		wheelView_year.addChangingListener(listenerDate);

		// set current time
		Calendar calendar = Calendar.getInstance();// 获取日历控件对象

		// Only fills the date when unset, so the year wheel ends at the current year and all three
		// wheels start on today.
		if (curYear == 0 || curMonth == 0) {
			curYear = calendar.get(Calendar.YEAR);// 获取年份
			curMonth = calendar.get(Calendar.MONTH) + 1;// 获取月份，默认从0开始记数
			curDay = calendar.get(Calendar.DAY_OF_MONTH);// 获取日
		}

		year_adapter = new NumericWheelAdapter(1900, curYear, 1);// 参数1为最小值，参数2为最当前年份,参数3为步进值
		wheelView_year.setAdapter(year_adapter);// 设置"年"的显示数据
		// setCurrentItem(i)中的i为从1900年开始的索引（1900年为i=0），而不是实际的年份数值
		wheelView_year.setCurrentItem(curYear - 1900);
		wheelView_year.setVisibleItems(5);

		// 月
		month_adapter = new NumericWheelAdapter(1, 12, "%02d");
		wheelView_month.setAdapter(month_adapter);
		// Months are 1-based and wheel indices 0-based, so month 3 is index 2.
		wheelView_month.setCurrentItem(curMonth - 1); // 当前月
		wheelView_month.setCyclic(true);
		wheelView_month.setVisibleItems(5);

		// 日
		updateDays(wheelView_year, wheelView_month, wheelView_day);// 根据当前年月更新天数
		wheelView_day.setCyclic(true);
		wheelView_day.setVisibleItems(5);
		// The containers are looked up last; showPop needs both set before any height or birthday
		// click.
		mDateContainer = (LinearLayout) contentView
				.findViewById(R.id.layout_check);
		mHeightContainer = (RelativeLayout) contentView
				.findViewById(R.id.rl_height);
	}

	private void updateDays(WheelView year, WheelView month, WheelView day) {
		// Both indices are turned back into values: the year index plus 1900 and the month index
		// plus 1.
		int year_num = year.getCurrentItem() + 1900;
		int month_num = month.getCurrentItem() + 1;
		// 得到当前月的天数
		int daysByYearMonth = DateUtils.getDaysByYearMonth(year_num, month_num);
		// Once a day adapter exists, its current index is taken as the chosen day before the
		// adapter is replaced, e.g. index 30 gives day 31.
		if (day.getAdapter() != null) {
			curDay = day.getCurrentItem() + 1;
		}
		// The adapter is rebuilt on every call with days 1 to the month's count; e.g. day 31
		// carried into a 28-day month ends on index 27, day 28.
		day_adapter = new NumericWheelAdapter(1, daysByYearMonth, "%02d");// 参数是最大天数
		wheelView_day.setAdapter(day_adapter);// 设置日数据适配器实体
		// The chosen day (today's at first) is kept, cut to the month's last day.
		wheelView_day.setCurrentItem(Math.min(curDay, daysByYearMonth) - 1);// 当前日
	}
}
