/*
 * Renders one row of a weekly health summary. initHolderView inflates the row and caches the name,
 * value and arrow views. refreshHolderView writes the item name and its values in two font sizes.
 * For systolic pressure, diastolic pressure and heart rate, it also shows an up or down arrow when
 * the first value is outside the band set by the BodyStateUtils thresholds.
 */
package com.gd123.healthtracker.holder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.gd123.healthtracker.R;
import com.gd123.healthtracker.base.BaseHolder;
import com.gd123.healthtracker.bean.DetailListViewElement;
import com.gd123.healthtracker.utils.BodyStateUtils;
import com.gd123.healthtracker.utils.DateUtils;
import com.gd123.healthtracker.utils.DensityUtils;
import com.gd123.healthtracker.utils.UIUtils;

public class WeightWeekDataHolder extends
		BaseHolder<DetailListViewElement> {

	private TextView mTVItemName;
	
	private int mUserId;
	
	private float mBmi;
	
	private String mFindDate;
	
	//指标具体值
	private TextView mTVItemValue;
	
	//指标箭头
	private ImageView mIvArrow;
	
	/**
	 * Both sizes are converted from sp to pixels once, when each holder is constructed, and reused
	 * for every refresh.
	 */
	private int bigSize = DensityUtils.sp2px(UIUtils.getContext(), 24);
	private int smallSize = DensityUtils.sp2px(UIUtils.getContext(), 14);

	@Override
	public View initHolderView() {
		View holderView = View.inflate(UIUtils.getContext(), R.layout.item_weightweek, null);
		
		//获取当前日期
		mFindDate = DateUtils.formatDate(System.currentTimeMillis());
		
		mTVItemName = (TextView) holderView.findViewById(R.id.tv_weightweek_itemName);
		mTVItemValue = (TextView) holderView.findViewById(R.id.tv_weightweek_itemValue);
		mIvArrow = (ImageView) holderView.findViewById(R.id.iv_weight_arrow);
		return holderView;
	}

	@Override
	public void refreshHolderView(DetailListViewElement data) {
		mTVItemName.setText(data.getItemName());
		
		/**
		 * 显示方法：
		 * 用大字号和小字号显示指标值
		 */
        UIUtils.setTextBigAndSmall(mTVItemValue, data.getValues(), bigSize, smallSize, true);
        // The arrow is hidden first so that a recycled row keeps no stale arrow when its item
        // matches none of the three names below.
        mIvArrow.setVisibility(View.INVISIBLE);
        
        //首先判断是不是血压的值，如果是
        //然后根据指标不同，指定箭头的样式

		if(UIUtils.getString(R.string.shrink).equals(data.getItemName())){
			//根据收缩压的值，来显示箭头
			if(Float.parseFloat(data.getValues().get(0))>=BodyStateUtils.HIGHPRESSURE2){
				//向上
				mIvArrow.setVisibility(View.VISIBLE);
				mIvArrow.setImageResource(R.drawable.arrow_up);
			}else if(Float.parseFloat(data.getValues().get(0))<BodyStateUtils.HIGHPRESSURE2 && Float.parseFloat(data.getValues().get(0))>BodyStateUtils.HIGHPRESSURE1){
				// Only values strictly between HIGHPRESSURE1 and HIGHPRESSURE2 count as normal. A
				// value equal to HIGHPRESSURE1 falls through to the down arrow.
				mIvArrow.setVisibility(View.INVISIBLE);
			}else{
				//向下
				mIvArrow.setVisibility(View.VISIBLE);
				mIvArrow.setImageResource(R.drawable.arrow_down);
			}
		}
		
		//舒张压
		if(UIUtils.getString(R.string.diastole).equals(data.getItemName())){
			//根据舒张压的值，来显示箭头
			if(Float.parseFloat(data.getValues().get(0))>=BodyStateUtils.LOWPRESSURE2){
				//向上
				mIvArrow.setVisibility(View.VISIBLE);
				mIvArrow.setImageResource(R.drawable.arrow_up);
			}else if(Float.parseFloat(data.getValues().get(0))<BodyStateUtils.LOWPRESSURE2 && Float.parseFloat(data.getValues().get(0))>BodyStateUtils.LOWPRESSURE1){
				// Diastolic pressure follows the same rule: normal is strictly between
				// LOWPRESSURE1 and LOWPRESSURE2, and a value equal to LOWPRESSURE1 shows the down
				// arrow.
				mIvArrow.setVisibility(View.INVISIBLE);
			}else{
				//向下
				mIvArrow.setVisibility(View.VISIBLE);
				mIvArrow.setImageResource(R.drawable.arrow_down);
			}
		}
		
		// Heart rate uses inclusive bounds instead: values equal to HEARTRATE1 or HEARTRATE2 show
		// no arrow. Each check parses only the first entry of getValues, so an empty list or a
		// non-numeric first value throws. Item names are matched exactly against the string
		// resources.
		if(UIUtils.getString(R.string.hr).equals(data.getItemName())){
			//根据心率的值，来显示箭头
			if(Float.parseFloat(data.getValues().get(0))>BodyStateUtils.HEARTRATE2){
				//向上
				mIvArrow.setVisibility(View.VISIBLE);
				mIvArrow.setImageResource(R.drawable.arrow_up);
			}else if(Float.parseFloat(data.getValues().get(0))<=BodyStateUtils.HEARTRATE2 && Float.parseFloat(data.getValues().get(0))>=BodyStateUtils.HEARTRATE1){
				mIvArrow.setVisibility(View.INVISIBLE);
			}else{
				//向下
				mIvArrow.setVisibility(View.VISIBLE);
				mIvArrow.setImageResource(R.drawable.arrow_down);
			}
		}
	}

}
