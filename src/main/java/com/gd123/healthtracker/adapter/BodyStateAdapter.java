/*
 * Binds a list of body-measurement rows to a ListView. Each row shows its name, its value split
 * into a large and a small text size, and an up or down arrow when the reading falls outside a
 * normal range. The constructor loads the current user once, and that user's age and gender pick
 * the ranges for the body fat, water and bones rows, while the muscle row's range depends on
 * gender alone. Rows are matched by comparing their name with string resources, but the arrow
 * checks read the first value of the elements at fixed indexes 1 to 5. The list must therefore
 * keep that order. Tapping a row opens BodyDetailActivity, and swapData replaces the list and
 * redraws.
 */
package com.gd123.healthtracker.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.gd123.healthtracker.BodyDetailActivity;
import com.gd123.healthtracker.R;
import com.gd123.healthtracker.bean.DetailListViewElement;
import com.gd123.healthtracker.bean.User;
import com.gd123.healthtracker.manager.DbManager;
import com.gd123.healthtracker.utils.BodyStateUtils;
import com.gd123.healthtracker.utils.DensityUtils;
import com.gd123.healthtracker.utils.SPUtils;
import com.gd123.healthtracker.utils.ToolsUtils;
import com.gd123.healthtracker.utils.UIUtils;

import java.util.ArrayList;
import java.util.List;

public class BodyStateAdapter extends BaseAdapter {
	/**
	 * The empty list assigned here is always overwritten by the constructor, which keeps the
	 * caller's list by reference rather than copying it.
	 */
	private List<DetailListViewElement> datas= new ArrayList<DetailListViewElement>();
	private LayoutInflater layoutInflater;
	private Context mContext;
	private User mUser;
	/**
	 * Text sizes for the large and small parts of each value, converted from 24sp and 14sp to
	 * pixels once when the adapter is built, using the context from UIUtils rather than the
	 * constructor's context.
	 */
	private int bigSize=DensityUtils.sp2px(UIUtils.getContext(), 24);
	private int smallSize=DensityUtils.sp2px(UIUtils.getContext(), 14);
	public BodyStateAdapter(List<DetailListViewElement> list, Context context) {
		super();
		this.datas = list;
		this.mContext = context;
		this.layoutInflater = LayoutInflater.from(mContext);
		// The stored id defaults to -1 when none is saved. The user lookup happens only here, not
		// on each bind.
		int userid = (Integer) SPUtils.get(mContext, "userid", -1);
		mUser = DbManager.getInstance().getUser(userid);
	}
	@Override
	public int getCount() {
		
		return datas.size();
	}

	@Override
	public Object getItem(int position) {
		
		return datas.get(position);
	}

	@Override
	public long getItemId(int position) {
		
		// The position doubles as the id, so ids follow the order of whatever list swapData last
		// set.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		// A row view is inflated only when there is none to recycle. Its child views are found
		// once and kept in a ViewHolder tag, so recycled rows skip findViewById.
		if(convertView == null){
			convertView = layoutInflater.inflate(R.layout.item_bodyweek, null);
			viewHolder = new ViewHolder();
			
			viewHolder.tv_bodyweek_itemName = (TextView) convertView.findViewById(R.id.tv_bodyweek_itemName);
			viewHolder.tv_bodyweek_itemValue = (TextView) convertView.findViewById(R.id.tv_bodyweek_itemValue);
			viewHolder.iv_bodyweek_arrow = (ImageView) convertView.findViewById(R.id.iv_bodyweek_arrow);
			
			convertView.setTag(viewHolder);
		}
		else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		viewHolder.tv_bodyweek_itemName.setText(datas.get(position).getItemName());
		// Each branch compares the row name with a string resource, so the names in the list must
		// come from the same resources for any branch to match.
		if (mContext.getString(R.string.BMI).equals(datas.get(position).getItemName())) {
			
			// For BMI the element's whole value list is passed on unchanged, with the
			// big-and-small flag set to true.
			UIUtils.setTextBigAndSmall(viewHolder.tv_bodyweek_itemValue, datas.get(position).getValues(), bigSize, smallSize, true);
			// 设置箭头
			if (Float.parseFloat(datas.get(1).getValues().get(0))<BodyStateUtils.LEVEL1) {
				viewHolder.iv_bodyweek_arrow.setVisibility(View.VISIBLE);
				viewHolder.iv_bodyweek_arrow.setImageResource(R.drawable.arrow_down);
			}else if ((Float.parseFloat(datas.get(1).getValues().get(0))>=BodyStateUtils.LEVEL1)&&(Float.parseFloat(datas.get(1).getValues().get(0))<=BodyStateUtils.LEVEL2)) {
				viewHolder.iv_bodyweek_arrow.setVisibility(View.INVISIBLE);
			}else if ((Float.parseFloat(datas.get(1).getValues().get(0))>BodyStateUtils.LEVEL2)) {
				viewHolder.iv_bodyweek_arrow.setVisibility(View.VISIBLE);
				viewHolder.iv_bodyweek_arrow.setImageResource(R.drawable.arrow_up);
			}
				} 
		else if (mContext.getString(R.string.weight).equals(datas.get(position).getItemName())) {
			// Weight is converted before display: the element's second value is passed as the unit
			// and its first value is parsed as the number. A value list with fewer than two
			// entries, or a non-numeric first entry, throws.
			UIUtils.setTextBigAndSmall(viewHolder.tv_bodyweek_itemValue, getValueByUnit(datas.get(position).getValues().get(1),Float.parseFloat(datas.get(position).getValues().get(0))), bigSize, smallSize, true);
			// 设置箭头
			if (Float.parseFloat(datas.get(1).getValues().get(0))<BodyStateUtils.LEVEL1) {
				viewHolder.iv_bodyweek_arrow.setVisibility(View.VISIBLE);
				viewHolder.iv_bodyweek_arrow.setImageResource(R.drawable.arrow_down);
			}else if ((Float.parseFloat(datas.get(1).getValues().get(0))>=BodyStateUtils.LEVEL1)&&(Float.parseFloat(datas.get(1).getValues().get(0))<=BodyStateUtils.LEVEL2)) {
				viewHolder.iv_bodyweek_arrow.setVisibility(View.INVISIBLE);
			}else if ((Float.parseFloat(datas.get(1).getValues().get(0))>BodyStateUtils.LEVEL2)) {
				viewHolder.iv_bodyweek_arrow.setVisibility(View.VISIBLE);
				viewHolder.iv_bodyweek_arrow.setImageResource(R.drawable.arrow_up);
			}
		}
		else if (mContext.getString(R.string.body_fat).equals(datas.get(position).getItemName())) {
			
			UIUtils.setTextBigAndSmall(viewHolder.tv_bodyweek_itemValue, datas.get(position).getValues(),bigSize,smallSize,true);
			
		   // 设置箭头
			int age = ToolsUtils.birthdayToAge(mUser.getBirthday()); 
			int gender = mUser.getGender();
			double min=0;
			double max=0;
			if (gender==0&&age<=17) {
				min=15.1;
				max=22;
			} else if (gender==0&&age<=30) {
				min=15.5;
				max=23;
			}else if (gender==0&&age<=40) {
				min=16.1;
				max=23.4;
			}else if (gender==0&&age<=60) {
				min=16.5;
				max=24;
			}else if (gender==0){
				min=17.1;
				max=24.4;
			}else if (gender==1&&age<=17) {
				min=12.1;
				max=17;
			}else if (gender==1&&age<=30) {
				min=12.5;
				max=18;
			}else if (gender==1&&age<=40) {
				min=13.1;
				max=18.4;
			}else if (gender==1&&age<=60) {
				min=13.5;
				max=19;
			}else if (gender==1) {
				min=14.1;
				max=19.4;
			}
			// The body fat reading is taken from element 2, not from the element at the drawn
			// position.
			if (Float.parseFloat(datas.get(2).getValues().get(0))<min) {
				viewHolder.iv_bodyweek_arrow.setVisibility(View.VISIBLE);
				viewHolder.iv_bodyweek_arrow.setImageResource(R.drawable.arrow_down);
			}else if ((Float.parseFloat(datas.get(2).getValues().get(0))>=min)&&(Float.parseFloat(datas.get(2).getValues().get(0))<=max)) {
				viewHolder.iv_bodyweek_arrow.setVisibility(View.INVISIBLE);
			}else if ((Float.parseFloat(datas.get(2).getValues().get(0))>max)) {
				viewHolder.iv_bodyweek_arrow.setVisibility(View.VISIBLE);
				viewHolder.iv_bodyweek_arrow.setImageResource(R.drawable.arrow_up);
			}
		}
		else if (mContext.getString(R.string.muscle).equals(datas.get(position).getItemName())) {
			UIUtils.setTextBigAndSmall(viewHolder.tv_bodyweek_itemValue, datas.get(position).getValues(),bigSize,smallSize,true);
			int low,up;
			// Gender 1 gets 31 to 34 and every other value gets 25 to 27. With gender 0, a reading
			// of 30 from element 3 is above 27 and shows arrow_up.
			if (mUser.getGender()==1) {
				low=31;
				up=34;
			} else {
				low=25;
				up=27;
			}
			
			if (Float.parseFloat(datas.get(3).getValues().get(0))<low) {
				viewHolder.iv_bodyweek_arrow.setVisibility(View.VISIBLE);
				viewHolder.iv_bodyweek_arrow.setImageResource(R.drawable.arrow_down);
			}else if ((Float.parseFloat(datas.get(3).getValues().get(0))>=low)&&(Float.parseFloat(datas.get(3).getValues().get(0))<=up)) {
				viewHolder.iv_bodyweek_arrow.setVisibility(View.INVISIBLE);
			}else if ((Float.parseFloat(datas.get(3).getValues().get(0))>up)) {
				viewHolder.iv_bodyweek_arrow.setVisibility(View.VISIBLE);
				viewHolder.iv_bodyweek_arrow.setImageResource(R.drawable.arrow_up);
			}
		}
		else if (mContext.getString(R.string.water).equals(datas.get(position).getItemName())) {
			UIUtils.setTextBigAndSmall(viewHolder.tv_bodyweek_itemValue, datas.get(position).getValues(),bigSize,smallSize,true);
			// 设置箭头
			int age = ToolsUtils.birthdayToAge(mUser.getBirthday()); 
			int gender = mUser.getGender();
			double min=0;
			double max=0;
			if (gender==0&&age<=17) {
				min=54;
				max=60;
			} else if (gender==0&&age<=30) {
				min=53.5;
				max=59.5;
			}else if (gender==0&&age<=40) {
				min=53;
				max=59;
			}else if (gender==0&&age<=60) {
				min=52.5;
				max=58.5;
			}else if (gender==0){
				min=52;
				max=58;
			}else if (gender==1&&age<=17) {
				min=57;
				max=62;
			}else if (gender==1&&age<=30) {
				min=56.5;
				max=61.5;
			}else if (gender==1&&age<=40) {
				min=56;
				max=61;
			}else if (gender==1&&age<=60) {
				min=55.5;
				max=60.5;
			}else if (gender==1) {
				min=55;
				max=60;
			}
			if (Float.parseFloat(datas.get(4).getValues().get(0))<min) {
				viewHolder.iv_bodyweek_arrow.setVisibility(View.VISIBLE);
				viewHolder.iv_bodyweek_arrow.setImageResource(R.drawable.arrow_down);
			}else if ((Float.parseFloat(datas.get(4).getValues().get(0))>=min)&&(Float.parseFloat(datas.get(4).getValues().get(0))<=max)) {
				viewHolder.iv_bodyweek_arrow.setVisibility(View.INVISIBLE);
			}else if ((Float.parseFloat(datas.get(4).getValues().get(0))>max)) {
				viewHolder.iv_bodyweek_arrow.setVisibility(View.VISIBLE);
				viewHolder.iv_bodyweek_arrow.setImageResource(R.drawable.arrow_up);
			}
		}
		else if (mContext.getString(R.string.bones).equals(datas.get(position).getItemName())) {
			
			// Bones values go through the same unit conversion as weight: the second value is the
			// unit and the first is the number.
			UIUtils.setTextBigAndSmall(viewHolder.tv_bodyweek_itemValue, getValueByUnit(datas.get(position).getValues().get(1),Float.parseFloat(datas.get(position).getValues().get(0))),bigSize,smallSize,true);
			 // 设置箭头
			int age = ToolsUtils.birthdayToAge(mUser.getBirthday()); 
			int gender = mUser.getGender();
			double min=0;
			double max=0;
			// Gender 1 splits at ages 54 and 75, and gender 0 at 39 and 60. The lower bound is 0
			// in every case, so only a negative reading from element 5 shows arrow_down. Gender 1
			// at age 60 gets 0 to 2.8, so 3.0 shows arrow_up.
			if (gender==1&&age<=54) {
				min=0;
				max=2.4;
			} else if (gender==1&&age<=75) {
				min=0;
				max=2.8;
			}else if (gender==1&&age>75) {
				min=0;
				max=3.1;
			}else if (gender==0&&age<=39) {
				min=0;
				max=1.7;
			}else if (gender==0&&age<=60) {
				min=0;
				max=2.1;
			}else if (gender==0&&age>60){
				min=0;
				max=2.4;
			} 
			if (Float.parseFloat(datas.get(5).getValues().get(0))<min) {
				viewHolder.iv_bodyweek_arrow.setVisibility(View.VISIBLE);
				viewHolder.iv_bodyweek_arrow.setImageResource(R.drawable.arrow_down);
			}else if ((Float.parseFloat(datas.get(5).getValues().get(0))>=min)&&(Float.parseFloat(datas.get(5).getValues().get(0))<=max)) {
				viewHolder.iv_bodyweek_arrow.setVisibility(View.INVISIBLE);
			}else if ((Float.parseFloat(datas.get(5).getValues().get(0))>max)) {
				viewHolder.iv_bodyweek_arrow.setVisibility(View.VISIBLE);
				viewHolder.iv_bodyweek_arrow.setImageResource(R.drawable.arrow_up);
			}
			}
		//设置跳详情页逻辑
		convertView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The listener is set again on every bind, so a recycled view opens the row at its
				// current position. The row name and its first value are passed as strings.
				Intent intent=new Intent(mContext, BodyDetailActivity.class);
				intent.putExtra("itemName", datas.get(position).getItemName());
				intent.putExtra("itemValue", datas.get(position).getValues().get(0));
				mContext.startActivity(intent);
			}
		});
		
		return convertView;
	}
	/**
	 * 刷新数据的方法
	 * @param data
	 */
	public void swapData(List<DetailListViewElement> data){
		// The new list is kept by reference, and notifyDataSetChanged makes the ListView call
		// getView again for the rows it shows.
		this.datas = data;
		notifyDataSetChanged();
	}
	
	/**
	 * 计算显示的体重值
	 */
	private List<String> getValueByUnit(String mWeightUnit,float value){
		// Returns ToolsUtils.getValueByUnit's list as is, and setTextBigAndSmall then renders it
		// like any other value list.
		return ToolsUtils.getValueByUnit(mWeightUnit, value);
	}

	/**
	 * Holds the three child views of one row and is stored as that row view's tag.
	 */
	public class ViewHolder{
		private TextView tv_bodyweek_itemName;
		private TextView tv_bodyweek_itemValue;
		private ImageView iv_bodyweek_arrow;	
	}
}
