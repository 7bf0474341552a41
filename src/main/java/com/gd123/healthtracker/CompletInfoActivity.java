/*
 * Shows and edits the logged-in user's profile: name, height, birthday, gender, head picture,
 * points level and a grid of badges for completed distance goals. initBottomView inflates the
 * layout, injects the annotated views and builds two popups. One popup holds wheels for height or
 * birthday; the other offers album, camera or cancel for the head picture. initData loads the
 * user, level and complete rows from DbManager, using the id stored under "userid" in SPUtils.
 * Each confirmed change is written back to the user row with saveOrUpdate, and a gender change is
 * also sent through BluetoothService as a five-byte packet.
 */
package com.gd123.healthtracker;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.gd123.healthtracker.base.BaseTittleActivity;
import com.gd123.healthtracker.bean.Complete;
import com.gd123.healthtracker.bean.Level;
import com.gd123.healthtracker.bean.User;
import com.gd123.healthtracker.bluetooth.BluetoothService;
import com.gd123.healthtracker.constant.Constant;
import com.gd123.healthtracker.manager.DbManager;
import com.gd123.healthtracker.utils.DateUtils;
import com.gd123.healthtracker.utils.FileUtil;
import com.gd123.healthtracker.utils.SPUtils;
import com.gd123.healthtracker.utils.ToastUtils;
import com.gd123.healthtracker.utils.UIUtils;
import com.gd123.healthtracker.view.NumericWheelAdapter;
import com.gd123.healthtracker.view.WheelView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.DbException;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.makeramen.RoundedImageView;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * Serves as the click listener for every tappable view, including the buttons inside both popups,
 * and as the gender group's change listener. The popups, the wheel adapters and the user object
 * are fields shared across these handlers.
 */
public class CompletInfoActivity extends BaseTittleActivity implements View.OnClickListener,
		RadioGroup.OnCheckedChangeListener {

	@ViewInject(R.id.view_background)
	private View view_background;
	@ViewInject(R.id.rl_per_height)
	private RelativeLayout rl_per_height;
	@ViewInject(R.id.rb_per_male)
	private RadioButton rb_per_male;
	@ViewInject(R.id.rb_per_female)
	private RadioButton rb_per_female;
	@ViewInject(R.id.rl_per_birthday)
	private RelativeLayout rl_per_birthday;
	@ViewInject(R.id.rg_per_gender)
	private RadioGroup rg_per_gender;
	@ViewInject(R.id.iv_head_picture)
	private RoundedImageView iv_head_picture;
	/**
	 * popupWindow holds the height and birthday wheels; mPopupWindow holds the head picture
	 * choices.
	 */
	private PopupWindow popupWindow, mPopupWindow;
	/**
	 * 1 means male and 0 female; the same value goes into the user row and into byte 2 of the
	 * packet.
	 */
	private int mPersonGender = 1;
	/**
	 * changeHeight reads these through getValues: the unit adapter decides between the cm adapter
	 * and the ft/in pair.
	 */
	private NumericWheelAdapter hegiht_cm_adapter, hegiht_ft_adapter, hegiht_in_adapter, hegiht_unit_adapter;
	private RelativeLayout mHeightContainer;
	private LinearLayout mDateContainer;
	@ViewInject(R.id.tv_per_birthday)
	private TextView tv_per_birthday;
	private TextView mSure, mCancle;
	private WheelView wheelView_hegiht_cm, wheelView_hegiht_ft, wheelView_hegiht_in, wheelView_hegihtUnit, wheelView_year,
			wheelView_month, wheelView_day;
	@ViewInject(R.id.tv_per_height)
	private TextView tv_per_height;
	@ViewInject(R.id.ll_parent)
	private View ll_parent;
	private static final int PHOTO_REQUEST_GALLERY = 2;// 从相册中选择
	private static final int PHOTO_REQUEST_CUT = 3;
	private BluetoothService mBluetoothService;
	@ViewInject(R.id.tv_per_level)
	private TextView tv_per_level;
	@ViewInject(R.id.rl_person_level)
	private RelativeLayout rl_person_level;
	private View mParent;
	@ViewInject(R.id.tv_per_userName)
	private TextView tv_per_userName;
	private User user;

	private Level level;

	@ViewInject(R.id.tv_per_integral)
	private TextView tv_per_integral;
	@ViewInject(R.id.iv_per_level)
	private ImageView iv_per_level;

	private String mUserHeightUnit;

	/**
	 * mUserHeightValues always ends up in centimetres, because the ft branch of changeHeight
	 * converts before storing.
	 */
	private String mUserHeightValues, mUserBirthdayValue, mDateValue;

	private TextView tv_fromalbum, tv_takephoto, tv_popwindow_cancle;

	// 拍照返回
	public static final int TAKE_A_PICTURE = 10;
	// 设置头像返回
	public static final int SET_PICTURE = 30;

	private WheelView.OnWheelChangedListener listenerUnit, listenerDate;
	private NumericWheelAdapter year_adapter, month_adapter, day_adapter;
	/**
	 * Holds -1 when SPUtils has no stored id.
	 */
	private int mUserId;
	File fileone = null;
	File filetwo = null;
	private String updatePosition;
	@ViewInject(R.id.gv_per)
	private GridView gv_per;
	private ImageAdapter imageAdapter;
	private List<Complete> completes;
	@ViewInject(R.id.sv_per_parent)
	private ScrollView sv_per_parent;
	/**
	 * Badge drawable ids filled in initData. ImageAdapter receives this same list object, so the
	 * grid shows exactly what is added here.
	 */
	private List<Integer> images = new ArrayList<Integer>();

	@Override
	public View initBottomView() {
		View view = View.inflate(this, R.layout.activity_personnalinfo, null);

		// 初始化注解
		ViewUtils.inject(this, view);

		// 初始化pop
		initPop();
		// mSure, mCancle and the three head-picture TextViews are only assigned inside initPop and
		// initHeadPop. These calls must run before initListener registers click handlers on them.
		initHeadPop();

		return view;
	}

	@Override
	public void initData() {
		super.initData();

		mTVTittle.setText(R.string.perfect_information);

		mBluetoothService = BluetoothService.getInstance();

		// A matching user and level row is a precondition, since both results are dereferenced
		// below without a null check.
		mUserId = (Integer) SPUtils.get(UIUtils.getContext(), "userid", -1);
		// 查询user表
		user = DbManager.getInstance().getUser(mUserId);
		// 查询level表
		level = DbManager.getInstance().getLevel(mUserId);
		// 姓名
		tv_per_userName.setText(user.getUserName());
		// 身高
		tv_per_height.setText(user.getHeight() + "cm");
		tv_per_height.setTextColor(getResources().getColor(R.color.defult_textcolor));
		// 生日
		tv_per_birthday.setText(user.getBirthday());
		tv_per_birthday.setTextColor(getResources().getColor(R.color.defult_textcolor));
		// 积分
		tv_per_integral.setText(level.getPoint() + getString(R.string.branch));
		// 头像
		if (user.getUserHeadPath() != null) {
			// "normal" marks the default picture, so the bundled drawable is shown instead of
			// reading a file.
			if ("normal".equals(user.getUserHeadPath())) {
				iv_head_picture.setImageResource(R.drawable.mine_head);
			} else if (FileUtil.isFileExist(user.getUserHeadPath())) {
				iv_head_picture.setImageBitmap(decodeUriAsBitmap(Uri.fromFile(new File(user.getUserHeadPath()))));
			} else {
				// The stored path has no file behind it, so the default drawable is shown and also
				// written to FileUtil.getHeadPicFile().
				iv_head_picture.setImageResource(R.drawable.mine_head);
				Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.mine_head);
				FileUtil.saveFile(bitmap, FileUtil.getHeadPicFile().toString());
			}
		}

		// Lv级别
		setLevel();
		// 性别
		if (user.getGender() == 1) {
			rg_per_gender.check(R.id.rb_per_male);
		} else {
			rg_per_gender.check(R.id.rb_per_female);
		}

		// 遍历complete表
		completes = DbManager.getInstance().getComplete(mUserId);

		// With no complete rows the grid stays empty.
		if (completes != null) {
			for (int i = 0; i < completes.size(); i++) {
				// Only goals of 3, 5, 8, 10, 15, 20, 25, 30 and 50 km map to badges; any other
				// value adds nothing. For example, goals 3, 7 and 50 yield two images.
				if (completes.get(i).getCompleteGoalKM() == 3) {
					images.add(R.drawable.select_km3);
				} else if (completes.get(i).getCompleteGoalKM() == 50) {
					images.add(R.drawable.select_marathon);
				} else if (completes.get(i).getCompleteGoalKM() == 5) {
					images.add(R.drawable.select_km5);
				} else if (completes.get(i).getCompleteGoalKM() == 8) {
					images.add(R.drawable.select_km8);
				} else if (completes.get(i).getCompleteGoalKM() == 10) {
					images.add(R.drawable.select_km10);
				} else if (completes.get(i).getCompleteGoalKM() == 15) {
					images.add(R.drawable.select_km15);
				} else if (completes.get(i).getCompleteGoalKM() == 20) {
					images.add(R.drawable.select_km20);
				} else if (completes.get(i).getCompleteGoalKM() == 25) {
					images.add(R.drawable.select_km25);
				} else if (completes.get(i).getCompleteGoalKM() == 30) {
					images.add(R.drawable.select_km30);
				}
			}

		}

		// 初始化GridView
		imageAdapter = new ImageAdapter(this, images);
		gv_per.setAdapter(imageAdapter);

		// Scrolls back to the top after the grid is filled.
		sv_per_parent.smoothScrollTo(0, 0);
	}

	/**
	 * Picks the first band whose upper bound the points are below. For example, 1000 points is not
	 * under 800 but is under 1600, so the result is "Lv3" with mine_level3; 51200 or more gives
	 * Lv9.
	 */
	private void setLevel() {
		int point = level.getPoint();
		String lv = null;
		// Overwritten by every branch below; the initial value only satisfies definite assignment.
		int resId = R.drawable.mine_levle1;
		if (point < 200) {
			lv = "Lv1";
			resId = R.drawable.mine_levle1;
		} else if (point < 800) {
			lv = "Lv2";
			resId = R.drawable.mine_level2;
		} else if (point < 1600) {
			lv = "Lv3";
			resId = R.drawable.mine_level3;
		} else if (point < 3200) {
			lv = "Lv4";
			resId = R.drawable.mine_level4;
		} else if (point < 6400) {
			lv = "Lv5";
			resId = R.drawable.mine_level5;
		} else if (point < 12800) {
			lv = "Lv6";
			resId = R.drawable.mine_level6;
		} else if (point < 25600) {
			lv = "Lv7";
			resId = R.drawable.mine_level7;
		} else if (point < 51200) {
			lv = "Lv8";
			resId = R.drawable.mine_level8;
		} else {
			lv = "Lv9";
			resId = R.drawable.mine_level9;
		}

		tv_per_level.setText(lv);

		iv_per_level.setImageResource(resId);
	}

	@Override
	public void initListener() {
		super.initListener();

		mIVBack.setOnClickListener(this);
		rl_per_height.setOnClickListener(this);
		rl_per_birthday.setOnClickListener(this);
		rg_per_gender.setOnCheckedChangeListener(this);
		mSure.setOnClickListener(this);
		mCancle.setOnClickListener(this);
		iv_head_picture.setOnClickListener(this);
		tv_popwindow_cancle.setOnClickListener(this);
		tv_fromalbum.setOnClickListener(this);
		tv_takephoto.setOnClickListener(this);
		rl_person_level.setOnClickListener(this);

	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.iv_back:
			finish();
			break;
		case R.id.iv_head_picture:
			// The dim background is made visible from a zero-delay post, so it appears on a later
			// pass of the message queue. The dismiss listener set in initHeadPop hides it again.
			mPopupWindow.showAtLocation(ll_parent, Gravity.BOTTOM, 0, 0);
			view_background.postDelayed(new Runnable() {
				@Override
				public void run() {
					view_background.setVisibility(View.VISIBLE);
				}
			}, 0);
			break;
		case R.id.rl_person_level:
			startActivity(new Intent(this, LevelActivity.class));
			break;
		case R.id.rl_per_height:
			// type picks which container showPop reveals and which change method the confirm
			// button runs.
			type = 0;
			showPop();
			break;
		case R.id.rl_per_birthday:
			type = 1;
			showPop();
			break;
		case R.id.tv_fromalbum:
			Intent pickIntent = new Intent(Intent.ACTION_PICK, null);
			// onActivityResult crops the returned data.getData() under PHOTO_REQUEST_GALLERY.
			pickIntent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
			startActivityForResult(pickIntent, PHOTO_REQUEST_GALLERY);
			break;
		case R.id.tv_takephoto:
			Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			// 指定调用相机拍照后照片的存储路径
			intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(FileUtil.getTempFile()));
			startActivityForResult(intent, TAKE_A_PICTURE);
			break;
		case R.id.tv_popwindow_cancle:
			mPopupWindow.dismiss();
			break;
		case R.id.tv_cancle:
			if (popupWindow.isShowing()) {
				popupWindow.dismiss();
			}
			break;
		case R.id.tv_sure:
			// The month gets 1 added before it is compared with the month wheel's 1–12 values.
			int year = DateUtils.getCurrentYear();
			int month = DateUtils.getCurrentMonth() + 1;
			int day = DateUtils.getCurrentDay();
			// The three date wheels are parsed and checked on every confirm, for both values of
			// type.
			int selYear = Integer.parseInt(year_adapter.getValues());
			int selMonth = Integer.parseInt(month_adapter.getValues());
			int selDay = Integer.parseInt(day_adapter.getValues());

			// 选择的日期不能晚于今天
			if (selYear < year || (selYear == year && (selMonth < month || (selMonth == month && selDay <= day)))) {
				// A date counts as valid when its year is earlier, or the year matches with an
				// earlier month, or year and month match with a day up to today. Today passes and
				// tomorrow fails.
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
				default:
					break;
				}
			} else {
				// On a future date the popup stays open, so the user can scroll again.
				ToastUtils.showLong(this, getString(R.string.toast_future));
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Month and day come from "%02d" adapters, so year 1990, month 3, day 7 gives "1990-03-07".
	 * onCheckedChanged later reads the first four characters as the year.
	 */
	private void changeBirthday() {
		// 获取特定项的值 例如 “18”

		mUserBirthdayValue = year_adapter.getValues() + "-" + month_adapter.getValues() + "-" + day_adapter.getValues();
		tv_per_birthday.setText(mUserBirthdayValue);
		tv_per_birthday.setTextColor(getResources().getColor(R.color.black));

		// update user table
		user.setBirthday(mUserBirthdayValue);
		try {
			// A DbException is only printed, so the label already shows the new value even if the
			// row was not saved.
			DbManager.getInstance().getDbUtils().saveOrUpdate(user);
		} catch (DbException e) {
			e.printStackTrace();
		}
	}

	/**
	 * The unit is set on the user before the branch runs; in both branches the stored height is in
	 * centimetres.
	 */
	private void changeHeight() {
		// 获取特定项的值 例如 “180”
		mUserHeightUnit = hegiht_unit_adapter.getValues();

		// update user table
		user.setHeightUnit(mUserHeightUnit);

		if ("cm".equals(mUserHeightUnit)) {
			mUserHeightValues = hegiht_cm_adapter.getValues();
			tv_per_height.setText(mUserHeightValues + mUserHeightUnit);
			tv_per_height.setTextColor(getResources().getColor(R.color.black));

			// update user table
			user.setHeight(Integer.parseInt(mUserHeightValues));
			try {
				DbManager.getInstance().getDbUtils().saveOrUpdate(user);
			} catch (DbException e) {
				e.printStackTrace();
			}
		} else {
			String ft = hegiht_ft_adapter.getValues();
			String in = hegiht_in_adapter.getValues();
			// Converts to total inches, then to centimetres, then rounds by adding 0.5 before the
			// int cast. For example, 5 ft 10 in is 70 in; at 2.54 cm per inch that is 177.8, plus
			// 0.5 gives 178.3, stored as 178.
			mUserHeightValues = (int) (((Integer.parseInt(ft) * 12 + Integer.parseInt(in)) * Constant.INCH_TO_CM + 0.5f)) + "";
			// The label keeps the ft/in form, while the row only gets centimetres.
			tv_per_height.setText(ft + "ft " + in + "in");
			tv_per_height.setTextColor(getResources().getColor(R.color.black));

			// update user table
			user.setHeight(Integer.parseInt(mUserHeightValues));
			try {
				DbManager.getInstance().getDbUtils().saveOrUpdate(user);
			} catch (DbException e) {
				e.printStackTrace();
			}
		}

	}

	/**
	 * 0 selects height and 1 selects birthday; set in onClick and read by showPop and the confirm
	 * handler.
	 */
	private int type = 0;

	/**
	 * INVISIBLE, not GONE, keeps the hidden container's space, so the popup height stays the same
	 * for both modes.
	 */
	private void showPop() {
		switch (type) {
		case 0:
			mHeightContainer.setVisibility(View.VISIBLE);
			mDateContainer.setVisibility(View.INVISIBLE);
			break;
		case 1:
			mDateContainer.setVisibility(View.VISIBLE);
			mHeightContainer.setVisibility(View.INVISIBLE);
			break;
		default:
			break;
		}
		popupWindow.showAtLocation(ll_parent, Gravity.BOTTOM, 0, 0);
	}

	/**
	 * 头像修改pop
	 */
	private void initHeadPop() {
		View contentView = getLayoutInflater().inflate(R.layout.popwindow_changehead, null);
		mPopupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		// Being focusable, together with a non-null background drawable, lets touches outside the
		// popup and the back key dismiss it.
		mPopupWindow.setFocusable(true);
		mPopupWindow.setBackgroundDrawable(new BitmapDrawable());
		tv_fromalbum = (TextView) contentView.findViewById(R.id.tv_fromalbum);
		tv_takephoto = (TextView) contentView.findViewById(R.id.tv_takephoto);
		tv_popwindow_cancle = (TextView) contentView.findViewById(R.id.tv_popwindow_cancle);

		// Hides the dim overlay however the popup closes: back key, outside touch or cancel
		// button.
		mPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				view_background.setVisibility(View.INVISIBLE);
			}
		});

		// Any touch that reaches the content root closes the popup. Returning false leaves the
		// event unconsumed.
		contentView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (mPopupWindow != null && mPopupWindow.isShowing()) {
					mPopupWindow.dismiss();
					view_background.setVisibility(View.INVISIBLE);
				}
				return false;
			}
		});
	}

	/**
	 * 初始化pop
	 */
	private void initPop() {
		View contentView = getLayoutInflater().inflate(R.layout.popwindow_personinfo, null);
		popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		popupWindow.setFocusable(true);
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		popupWindow.setAnimationStyle(R.style.animation);
		mSure = (TextView) contentView.findViewById(R.id.tv_sure);
		mCancle = (TextView) contentView.findViewById(R.id.tv_cancle);

		/**
		 * 身高的Adapter
		 */
		wheelView_hegiht_cm = (WheelView) contentView.findViewById(R.id.wheelView_hegiht_cm);
		// 30 to 230 cm; index 130 selects 160 cm.
		hegiht_cm_adapter = new NumericWheelAdapter(30, 230, 1);
		wheelView_hegiht_cm.setAdapter(hegiht_cm_adapter);
		wheelView_hegiht_cm.setCurrentItem(130);
		wheelView_hegiht_cm.setCyclic(true);
		wheelView_hegiht_cm.setVisibleItems(5);

		wheelView_hegiht_ft = (WheelView) contentView.findViewById(R.id.wheelView_hegiht_ft);
		// 1 to 8 ft and 0 to 11 in, each at index 4, so the ft/in wheels start at 5 ft 4 in.
		hegiht_ft_adapter = new NumericWheelAdapter(1, 8, 1);
		wheelView_hegiht_ft.setAdapter(hegiht_ft_adapter);
		wheelView_hegiht_ft.setCurrentItem(4);
		wheelView_hegiht_ft.setCyclic(true);
		wheelView_hegiht_ft.setVisibleItems(5);

		wheelView_hegiht_in = (WheelView) contentView.findViewById(R.id.wheelView_hegiht_in);
		hegiht_in_adapter = new NumericWheelAdapter(0, 11, 1);
		wheelView_hegiht_in.setAdapter(hegiht_in_adapter);
		wheelView_hegiht_in.setCurrentItem(4);
		wheelView_hegiht_in.setCyclic(true);
		wheelView_hegiht_in.setVisibleItems(5);

		listenerUnit = new WheelView.OnWheelChangedListener() {
			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				// Index 0 of the unit wheel is "cm": it shows only the cm wheel, while index 1
				// ("ft") shows the ft and in wheels.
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
		wheelView_hegihtUnit = (WheelView) contentView.findViewById(R.id.wheelView_hegihtUnit);
		wheelView_hegihtUnit.addChangingListener(listenerUnit);
		List<String> listUnit = new ArrayList<String>();
		listUnit.add("cm");
		listUnit.add("ft");
		hegiht_unit_adapter = new NumericWheelAdapter(listUnit);
		wheelView_hegihtUnit.setAdapter(hegiht_unit_adapter);
		// Index 1 selects "ft" as the starting unit.
		wheelView_hegihtUnit.setCurrentItem(1);
		wheelView_hegihtUnit.setCyclic(true);
		wheelView_hegihtUnit.setVisibleItems(2);

		// 生日的Adapter

		wheelView_year = (WheelView) contentView.findViewById(R.id.wheelView_year);

		wheelView_month = (WheelView) contentView.findViewById(R.id.wheelView_month);
		wheelView_day = (WheelView) contentView.findViewById(R.id.wheelView_day);
		// 创建一个变化监听器，用于实时监听滚轮的变化
		listenerDate = new WheelView.OnWheelChangedListener() {
			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				// 实时更新滚轮上显示的
				// 天数
				updateDays(wheelView_year, wheelView_month, wheelView_day);
			}
		};

		// Only the year and month wheels get the listener, because only they change how many days
		// a month has.
		wheelView_month.addChangingListener(listenerDate);
		wheelView_year.addChangingListener(listenerDate);

		Calendar calendar = Calendar.getInstance();
		// 获取当前年份
		if (curYear == 0 || curMonth == 0) {
			// 获取当前年份
			curYear = calendar.get(Calendar.YEAR);
			// 获取当前月份
			curMonth = calendar.get(Calendar.MONTH) + 1;
			// 获取当日期
			curDay = calendar.get(Calendar.DAY_OF_MONTH);
		}
		// The range ends at the current year, so no later year can be chosen; index curYear - 1900
		// is the last item, the current year.
		year_adapter = new NumericWheelAdapter(1900, curYear, 1);
		wheelView_year.setAdapter(year_adapter);
		wheelView_year.setCurrentItem(curYear - 1900);
		wheelView_year.setVisibleItems(5);

		// "%02d" renders months as two digits, such as "03"; index curMonth - 1 selects the
		// current month.
		month_adapter = new NumericWheelAdapter(1, 12, "%02d");
		wheelView_month.setAdapter(month_adapter);
		wheelView_month.setCurrentItem(curMonth - 1);
		wheelView_month.setCyclic(true);
		wheelView_month.setVisibleItems(5);

		// 初始化时显示的数据
		updateDays(wheelView_year, wheelView_month, wheelView_day);

		// The day wheel's adapter is created inside updateDays, called just above, so only cyclic
		// and visible count are set here.
		wheelView_day.setCyclic(true);
		wheelView_day.setVisibleItems(5);

		// These containers are swapped by showPop according to type.
		mDateContainer = (LinearLayout) contentView.findViewById(R.id.layout_check);
		mHeightContainer = (RelativeLayout) contentView.findViewById(R.id.rl_height);
	}

	// 获取当前年份
	private int curYear = 0;
	// 获取当前月份
	private int curMonth = 0;
	// 获取当前日期
	private int curDay = 0;

	/**
	 * 根据当前的年月，来更新日期
	 * 
	 * @param year
	 * @param month
	 * @param day
	 */
	private void updateDays(WheelView year, WheelView month, WheelView day) {
		// Adding 1900 and 1 undoes the offsets of the year adapter (starting at 1900) and the
		// month adapter (starting at 1).
		int year_num = year.getCurrentItem() + 1900;
		int month_num = month.getCurrentItem() + 1;
		// For example, a selected day 31 in January becomes day 28 when February of a non-leap
		// year is chosen: days is 28, so the index set is 27.
		int days = DateUtils.getDaysByYearMonth(year_num, month_num);
		// On the first call from initPop the day wheel has no adapter yet, so curDay keeps today's
		// day. Later calls remember the day currently selected.
		if (day.getAdapter() != null) {
			curDay = day.getCurrentItem() + 1;
		}

		// A fresh adapter is built on each call, and day_adapter is replaced so the confirm
		// handler reads the new one.
		day_adapter = new NumericWheelAdapter(1, days, "%02d");
		wheelView_day.setAdapter(day_adapter);
		// The day wheel keeps the day chosen before (today's at first), cut to the month's last day.
		wheelView_day.setCurrentItem(Math.min(curDay, days) - 1);
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {

		// Reloads the user from the database, replacing the field before it is modified and saved.
		user = DbManager.getInstance().getUser(mUserId);
		int userId = user.getUserId();
		int height = user.getHeight();
		// Age is the difference of the two four-digit years alone, so the birthday's month and day
		// are ignored. This relies on the birthday starting with a four-digit year, as
		// changeBirthday writes it.
		String yearOfNow = DateUtils.formatDate(System.currentTimeMillis()).substring(0, 4);
		String yearOfAge = user.getBirthday().substring(0, 4);
		int age = Integer.parseInt(yearOfNow) - Integer.parseInt(yearOfAge);

		// Packet layout: byte 0 is a fixed value, then user id, gender, age and height. Each cast
		// keeps only the low 8 bits, so a height of 180 is stored as byte -76 (0xB4).
		byte[] userInfo = new byte[5];
		userInfo[0] = (byte) 0x83;
		userInfo[1] = (byte) userId;
		userInfo[3] = (byte) age;
		userInfo[4] = (byte) height;

		switch (checkedId) {

		case R.id.rb_per_male:

			mPersonGender = 1;
			userInfo[2] = (byte) mPersonGender;
			// The packet is sent only when a BluetoothService instance exists, but the database is
			// updated either way.
			if (mBluetoothService != null) {
				mBluetoothService.writeCharacteristic("0000ffc1-0000-1000-8000-00805f9b34fb", userInfo);
			}

			user.setGender(mPersonGender);
			try {
				DbManager.getInstance().getDbUtils().saveOrUpdate(user);
			} catch (DbException e) {
				e.printStackTrace();
			}

			break;
		case R.id.rb_per_female:

			mPersonGender = 0;
			userInfo[2] = (byte) mPersonGender;
			if (mBluetoothService != null) {
				mBluetoothService.writeCharacteristic("0000ffc1-0000-1000-8000-00805f9b34fb", userInfo);
			}

			user.setGender(mPersonGender);
			try {
				DbManager.getInstance().getDbUtils().saveOrUpdate(user);
			} catch (DbException e) {
				e.printStackTrace();
			}

			break;

		default:
			break;
		}

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Whatever the result, the head popup is dismissed and the overlay hidden first.
		mPopupWindow.dismiss();
		view_background.setVisibility(View.INVISIBLE);
		// 获取默认头像的宽高
		BitmapFactory.Options options = new BitmapFactory.Options();
		// A bounds-only decode reads the default head drawable's size without allocating pixels.
		// That size becomes the crop output size.
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeResource(getResources(), R.drawable.mine_head, options);

		int width = options.outWidth;
		int height = options.outHeight;
		switch (requestCode) {
		case PHOTO_REQUEST_GALLERY:
			// The gallery returns no data when the user backs out, so nothing is cropped.
			if (data != null) {
				crop(data.getData(), Uri.fromFile(FileUtil.getHeadPicFile()), width, height);

			}
			break;
		case TAKE_A_PICTURE:
			// The photo was written to the temp file, so only the result code is checked, not
			// data.
			if (resultCode == RESULT_OK) {
				crop(Uri.fromFile(FileUtil.getTempFile()), Uri.fromFile(FileUtil.getHeadPicFile()), width, height);

			}
			break;
		case SET_PICTURE:
			// The picture is accepted only with RESULT_OK and non-null data. The cropped file at
			// getHeadPicFile is then stored as the path, shown, and the temp file removed.
			if (resultCode == RESULT_OK && data != null) {
				// update user head path
				user.setUserHeadPath(FileUtil.getHeadPicFile().getPath());
				try {
					DbManager.getInstance().getDbUtils().saveOrUpdate(user);
				} catch (DbException e) {
					e.printStackTrace();
				}
				iv_head_picture.setImageBitmap(decodeUriAsBitmap(Uri.fromFile(FileUtil.getHeadPicFile())));
				FileUtil.deleteFile(FileUtil.getTempFile().toString());
			} else {
				if (resultCode == RESULT_CANCELED) {
					showToast(getString(R.string.cancel_set_head));
					// Cancelling returns before super.onActivityResult; any other failure shows a
					// toast and falls through to it.
					return;
				}
				showToast(getString(R.string.cancel_head_fail));
			}

			break;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	private void showToast(String string) {
		Toast.makeText(this, string, Toast.LENGTH_SHORT).show();
	}

	/**
	 * 裁剪图片方法实现
	 */
	private void crop(Uri sourceUri, Uri outUri, int width, int height) {
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(sourceUri, "image/jpeg");
		intent.putExtra("crop", "true");
		// aspectX aspectY 是宽高的比例
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		// outputX outputY 是裁剪图片宽高
		intent.putExtra("outputX", width);
		intent.putExtra("outputY", height);
		intent.putExtra("scale", true);
		// With return-data false, the crop result is expected in the EXTRA_OUTPUT file rather than
		// as a bitmap in the result intent.
		intent.putExtra("return-data", false);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, outUri);
		intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
		intent.putExtra("noFaceDetection", true); // no face detection
		startActivityForResult(intent, SET_PICTURE);
	}

	/*
	 * 将Uri对应的图片转成Bitmap
	 */
	private Bitmap decodeUriAsBitmap(Uri uri) {
		// Returns null when the URI cannot be opened, and decodeStream also yields null for data
		// it cannot decode. An IOException from close still returns the already decoded bitmap.
		Bitmap bitmap = null;
		try {
			InputStream in = getContentResolver().openInputStream(uri);
			bitmap = BitmapFactory.decodeStream(in);
			in.close();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			bitmap = null;
		} catch (IOException e) {
			e.printStackTrace();
		}
		return bitmap;
	}

	final boolean mIsKitKat = Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT;
	public static final int SET_ALBUM_PICTURE_KITKAT = 40;

	/**
	 * Shows one fixed-size ImageView per badge drawable id.
	 */
	private class ImageAdapter extends BaseAdapter {
		private Context mContext;
		private List<Integer> images = new ArrayList<Integer>();

		public ImageAdapter(Context context, List<Integer> images) {
			mContext = context;
			// Keeps the caller's list itself rather than a copy, so it reads the activity's images
			// field.
			this.images = images;
		}

		@Override
		public int getCount() {
			return images.size();
		}

		@Override
		public Object getItem(int position) {
			return images.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ImageView imageView;
			// Reuses a recycled view when the grid offers one; new cells get 220×220 px with 8 px
			// padding.
			if (convertView == null) {
				imageView = new ImageView(mContext);
				imageView.setLayoutParams(new AbsListView.LayoutParams(220, 220));
				imageView.setPadding(8, 8, 8, 8);
			} else {
				imageView = (ImageView) convertView;
			}
			// Every bind sets the image again, so a reused view never keeps a previous position's
			// badge.
			imageView.setImageResource(images.get(position));
			return imageView;
		}
	}

}
