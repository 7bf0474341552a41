/*
 * Provides a shared title bar. initView() installs the title layout and places the subclass's
 * initBottomView() view below it, and each onStart() tries to lay a guide image over the content.
 */
package com.gd123.healthtracker.base;

import android.view.View;
import android.view.ViewParent;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.gd123.healthtracker.R;
import com.gd123.healthtracker.utils.SPUtils;

public abstract class BaseTittleActivity extends BaseActivity {

	public ImageButton mIVBack;//左上角按钮
	public ImageButton mIVRight;//右上角按钮
	private LinearLayout mContainer;  //容纳缩放部分的容器
	public TextView mTVTittle; // 顶部标题
	private LinearLayout mTittleContainer; // 抬头
	private int mThemeID =0 ; 
	private ImageView mGuideImage; // 引导图, once added

	public abstract View initBottomView(); //中部面板

	@Override
	public void initView() {
		setContentView(R.layout.activity_basetittle); 
		mIVBack = (ImageButton) findViewById(R.id.iv_back);
		mIVRight = (ImageButton) findViewById(R.id.iv_right);
		mContainer = (LinearLayout)findViewById(R.id.ll_basetittle_container);
		mTittleContainer = (LinearLayout) findViewById(R.id.rl_basetittle_container);
		mTVTittle = (TextView) findViewById(R.id.tv_basetittle_tittle);
		//filling bottom
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
		// Called after the title views are found, so mTVTittle and the buttons are already set
		// when the subclass view is built.
		mContainer.addView(initBottomView(),params);
	}

	@Override
	protected void onStart() {
		super.onStart();
		addGuideImage();
	}
	
	/**
	 * 添加引导图
	 */
	public void addGuideImage() {
		// Returns early when the content view is not yet set, because the lookup then finds
		// nothing.
		View container = getWindow().getDecorView().findViewById(R.id.ll_basetittle_container);
		if(container == null)
			return;
		// The overlay shows only while "is_first_in" is true, once per screen until it is tapped.
		boolean isFirstIn = (Boolean) SPUtils.get(this, "is_first_in", false);
		// mGuideImage stays set after removal, so repeated onStart calls never add a second
		// overlay in this activity. The overlay is added only when the container's parent is a
		// FrameLayout.
		if(isFirstIn && mGuideImage == null){
			ViewParent parent = container.getParent();
			//如果父布局是帧布局的话，添加蒙布
			if(parent instanceof FrameLayout){
				final FrameLayout frameLayout = (FrameLayout) parent;
				final ImageView guideImage = new ImageView(this);
				mGuideImage = guideImage;
				FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
				guideImage.setLayoutParams(params);
				guideImage.setScaleType(ImageView.ScaleType.FIT_XY);
				guideImage.setImageResource(R.drawable.tips_1);
				guideImage.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {// 点击移除掉蒙布
						frameLayout.removeView(guideImage);
						// Clearing the flag keeps later screens from showing the overlay.
						SPUtils.put(BaseTittleActivity.this, "is_first_in", false);
					}
				});
				frameLayout.addView(guideImage);
			}
		}
	}

	}
