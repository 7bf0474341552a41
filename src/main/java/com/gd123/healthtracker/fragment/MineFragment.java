/*
 * Profile tab showing the user's name, avatar and level badge, a voice switch, and rows that open
 * the profile, unit, family, help and about screens. The user, volume setting and level are loaded
 * through DbManager for the user id kept in SharedPreferences, once in initData and again on every
 * onResume. The avatar comes from a stored file path, with a built-in drawable as fallback. The
 * voice switch writes its state back to the Volume row, and setLevel turns the level's points into
 * a badge.
 */
package com.gd123.healthtracker.fragment;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;

import com.gd123.healthtracker.AboutActivity;
import com.gd123.healthtracker.CompletInfoActivity;
import com.gd123.healthtracker.FamilyActivity;
import com.gd123.healthtracker.HelpActivity;
import com.gd123.healthtracker.R;
import com.gd123.healthtracker.UnitSettingActivity;
import com.gd123.healthtracker.base.BaseHomeFragment;
import com.gd123.healthtracker.bean.Level;
import com.gd123.healthtracker.bean.User;
import com.gd123.healthtracker.bean.Volume;
import com.gd123.healthtracker.manager.DbManager;
import com.gd123.healthtracker.utils.FileUtil;
import com.gd123.healthtracker.utils.SPUtils;
import com.gd123.healthtracker.utils.UIUtils;
import com.lidroid.xutils.exception.DbException;
import com.makeramen.RoundedImageView;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

public class MineFragment extends BaseHomeFragment implements OnClickListener{

	private RelativeLayout rl_mine_personnalInfo, rl_unit_settings,
			rl_mine_family,rl_mine_help,rl_mine_about;
	private Switch mSwVoice;
	/**
	 * Loaded for the stored user id in initData and onResume; both read its name directly, so a
	 * User row must exist for that id.
	 */
	private User user;
	private TextView tv_mine_name, tv_mine_level;
	private ImageView iv_mine_level;
	private Level level;
	private RoundedImageView iv_mine ;
	private int mUserId;
	@Override
	public View initView() {
		View view = View.inflate(getActivity(), R.layout.fragment_mine, null);
		tv_mine_name = (TextView) view.findViewById(R.id.tv_mine_name);
		iv_mine_level = (ImageView) view.findViewById(R.id.iv_mine_level);
		iv_mine = (RoundedImageView) view.findViewById(R.id.iv_mine);
		tv_mine_level = (TextView) view.findViewById(R.id.tv_mine_level);
		mSwVoice = (Switch) view.findViewById(R.id.sw_voice);
		rl_mine_personnalInfo = (RelativeLayout) view
				.findViewById(R.id.rl_mine_personnalInfo);
		rl_unit_settings = (RelativeLayout) view
				.findViewById(R.id.rl_unit_setting);
		rl_mine_help = (RelativeLayout) view.findViewById(R.id.rl_mine_help);
		rl_mine_about = (RelativeLayout) view.findViewById(R.id.rl_mine_about);
		rl_mine_family = (RelativeLayout) view
				.findViewById(R.id.rl_mine_family);
		return view;
	}

	@Override
	public void initData() {
		super.initData();
		mMainActivity.mTVTittle.setText(R.string.mine);
		mMainActivity.mIVRight.setVisibility(View.INVISIBLE);
		// Same "userid" key as Constant.USER_ID, with -1 as the default when none is stored.
		mUserId = (int) SPUtils.get(UIUtils.getContext(),
				"userid", -1);
		user = DbManager.getInstance()
				.getUser(mUserId);
		// Checked saves switchType 0 and unchecked saves 1; with no Volume row the switch changes
		// only on screen and nothing is stored.
		mSwVoice.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				Volume volume = DbManager.getInstance().getVolumeType(
						mUserId);
				if (volume == null) {
					return;
				}
				if (isChecked) {
					volume.setSwitchType(0);
				}else {
					volume.setSwitchType(1);
				}
				try {
					DbManager.getInstance().getDbUtils()
							.saveOrUpdate(volume);
				} catch (DbException e) {
					e.printStackTrace();
				}
			}
		});
		tv_mine_name.setText(user.getUserName());
		// A null path leaves the image as laid out; "normal" picks the built-in drawable; any
		// other value is a file path, and if that file is missing the default drawable is shown
		// and also written to FileUtil.getHeadPicFile().
		if (user.getUserHeadPath() !=null) {
			if ("normal".equals(user.getUserHeadPath())) {
				iv_mine.setImageResource(R.drawable.mine_head);
			}else {
				if (FileUtil.isFileExist(user.getUserHeadPath())) {
					iv_mine.setImageBitmap(decodeUriAsBitmap(Uri.fromFile(new File(user.getUserHeadPath()))));
				}else {
					iv_mine.setImageResource(R.drawable.mine_head);
					Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.mine_head);
					FileUtil.saveFile(bitmap, FileUtil.getHeadPicFile().toString());
				}
			}
		}
		
	}

	@Override
	public void initListener() {
		super.initListener();
		rl_mine_personnalInfo.setOnClickListener(this);
		rl_unit_settings.setOnClickListener(this);
		rl_mine_help.setOnClickListener(this);
		rl_mine_about.setOnClickListener(this);
		rl_mine_family.setOnClickListener(this);
	}

	@Override
	public void onResume() {
		super.onResume();
		// Repeats initData's load so that name, avatar, switch and level changes saved while this
		// tab was in the background appear on return.
		mUserId = (int) SPUtils.get(UIUtils.getContext(),
				"userid", -1);
		user = DbManager.getInstance()
				.getUser(mUserId);
		tv_mine_name.setText(user.getUserName());
		if (user.getUserHeadPath() !=null) {
			if ("normal".equals(user.getUserHeadPath())) {
				iv_mine.setImageResource(R.drawable.mine_head);
			}else {
				if (FileUtil.isFileExist(user.getUserHeadPath())) {
					iv_mine.setImageBitmap(decodeUriAsBitmap(Uri.fromFile(new File(user.getUserHeadPath()))));
				}else {
					iv_mine.setImageResource(R.drawable.mine_head);
					Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.mine_head);
					FileUtil.saveFile(bitmap, FileUtil.getHeadPicFile().toString());
				}
			}
		}
		
		// setChecked calls the listener set in initData whenever the state changes, so syncing the
		// switch here also saves the Volume row back with the same switchType.
		Volume volume = DbManager.getInstance().getVolumeType(mUserId);
		if (volume != null) {
			if (volume.getSwitchType() ==0) {
				mSwVoice.setChecked(true);
			}else {
				mSwVoice.setChecked(false);
			}
		}
		// setLevel reads points from this without a check, so a Level row must exist for the user.
		level = DbManager.getInstance().getLevel(mUserId);
		setLevel();
	}

	/**
	 * Upper bounds are 200, then 800 doubling up to 51200, with everything above in Lv9; e.g. 5000
	 * points is at least 3200 and under 6400, so Lv5, and zero or negative points give Lv1.
	 */
	private void setLevel() {
		String lv;
		int resId;
		int point = level.getPoint();
		if (point < 200) {
			lv = "Lv1";
			resId = R.drawable.mine_levle1;
		}else if (point < 800) {
			lv = "Lv2";
			resId = R.drawable.mine_level2;
		}else if (point < 1600) {
			lv = "Lv3";
			resId = R.drawable.mine_level3;
		}else if (point < 3200) {
			lv = "Lv4";
			resId = R.drawable.mine_level4;
		}else if (point < 6400) {
			lv = "Lv5";
			resId = R.drawable.mine_level5;
		}else if (point < 12800) {
			lv = "Lv6";
			resId = R.drawable.mine_level6;
		}else if (point < 25600) {
			lv = "Lv7";
			resId = R.drawable.mine_level7;
		}else if (point < 51200 ) {
			lv = "Lv8";
			resId = R.drawable.mine_level8;
		}else {
			lv = "Lv9";
			resId = R.drawable.mine_level9;
		}
		tv_mine_level.setText(lv);
		iv_mine_level.setImageResource(resId);
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rl_mine_personnalInfo:
			startActivity(new Intent(getActivity(), CompletInfoActivity.class));
			break;
		case R.id.rl_unit_setting:
			startActivity(new Intent(getActivity(), UnitSettingActivity.class));
			break;
		case R.id.rl_mine_family:
			Intent intent = new Intent(getActivity(), FamilyActivity.class);
			startActivity(intent);
			break;
		case R.id.rl_mine_help:
			startActivity(new Intent(getActivity(), HelpActivity.class));
			break;
		case R.id.rl_mine_about:
			startActivity(new Intent(getActivity(), AboutActivity.class));
			break;
		default:
			break;
		}
	}
	
	/**
	 * Opens the file through the ContentResolver and decodes it; returns null if the file can't be
	 * opened or BitmapFactory can't decode the data, and an IOException from close is only logged
	 * while the decoded bitmap is still returned.
	 */
	private Bitmap decodeUriAsBitmap(Uri uri){
        Bitmap bitmap = null;  
        try {  
                InputStream in = getActivity().getContentResolver().openInputStream(uri);
                bitmap = BitmapFactory.decodeStream(in);
                in.close();
        } catch (FileNotFoundException e) {  
                e.printStackTrace();  
                return null;  
        } catch (IOException e) {
                e.printStackTrace();
        }  
        return bitmap;  
}


}
