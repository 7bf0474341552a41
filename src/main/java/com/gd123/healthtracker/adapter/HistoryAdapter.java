/*
 * Binds SportInfo records to a ListView, one row per session, with a walk or run icon, a date
 * label, the distance, the duration and the calories. The user id is read once in the constructor.
 * Each bind then fetches that user's unit settings from DbManager before writing the distance.
 * Tapping a row opens SportDetail with the session's figures, start time, path and average speed
 * as intent extras.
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

import com.gd123.healthtracker.R;
import com.gd123.healthtracker.SportDetail;
import com.gd123.healthtracker.bean.SportInfo;
import com.gd123.healthtracker.bean.Unit;
import com.gd123.healthtracker.manager.DbManager;
import com.gd123.healthtracker.utils.DateUtils;
import com.gd123.healthtracker.utils.SPUtils;
import com.gd123.healthtracker.utils.UIUtils;
import com.gd123.healthtracker.utils.UnitChangeUtils;

import java.util.ArrayList;
import java.util.List;

public class HistoryAdapter extends BaseAdapter {

	private List<SportInfo> list = new ArrayList<SportInfo>();
	private LayoutInflater inflater = null;
	private Context mContext;
	private int mUserId;
	private static final int VIEW_TYPE_MONTH_LAST = 0;
	private static final int VIEW_TYPE_NOMAL = 1;
	public HistoryAdapter(List<SportInfo> list, Context context) {
		super();
		this.list = list;
		this.mContext = context;
		inflater = LayoutInflater.from(mContext);
		// The id is read through the context from UIUtils and defaults to -1. It is not read again
		// later.
		mUserId = (Integer) SPUtils.get(UIUtils.getContext(), "userid", -1);
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;//创建view缓存类
		 
		// A view is inflated only when none is recycled. Its five child views are cached in a
		// ViewHolder tag for reuse.
		if(convertView == null){
			convertView = inflater.inflate(R.layout.item_list_history, null);
			viewHolder = new ViewHolder();
			viewHolder.tv_distance = (TextView) convertView.findViewById(R.id.tv_distance);
			viewHolder.tv_duration = (TextView) convertView.findViewById(R.id.tv_duration);
			viewHolder.tv_consumeCal = (TextView) convertView.findViewById(R.id.tv_consumeCal);
			viewHolder.iv_sport_state=(ImageView) convertView.findViewById(R.id.iv_sport_state);
			viewHolder.tv_history_targetdate = (TextView) convertView.findViewById(R.id.tv_history_targetdate);
			convertView.setTag(viewHolder);
		}
		
		else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		
		//设置Textview中的文本内容
		
		if (list.get(position).getSportType()==0) {
			viewHolder.iv_sport_state.setImageResource(R.drawable.walk);
		} else if (list.get(position).getSportType()==1){
			viewHolder.iv_sport_state.setImageResource(R.drawable.run);
		}
		String targetDate = list.get(position).getDate();
		// The stored date is compared with today's date as formatted by DateUtils.formatDate, and
		// a match shows the today label. Any other date shows only its last five characters, which
		// throws if the string is shorter than five.
		if (targetDate.equals(DateUtils.formatDate(System.currentTimeMillis()))) {
			viewHolder.tv_history_targetdate.setText(mContext.getString(R.string.today));
		}else {
			viewHolder.tv_history_targetdate.setText(targetDate.substring(targetDate.length()-5));
		}
		// The unit is queried from the database on every bind rather than cached.
		Unit unit = DbManager.getInstance().getUnit(mUserId);
		// Distance is shown as stored when the unit equals the km string, otherwise it is
		// converted with kmToMiles.
		if (unit.getSportUnit().equals(mContext.getString(R.string.km))) {
			viewHolder.tv_distance.setText(list.get(position).getDistance()+"");
		}else {
			viewHolder.tv_distance.setText(UnitChangeUtils.kmToMiles(list.get(position).getDistance())+"");
		}
		// Duration and calories are shown exactly as their getters return them, turned into text
		// by concatenation and not converted.
		viewHolder.tv_duration.setText(list.get(position).getDuration()+"");
		viewHolder.tv_consumeCal.setText(list.get(position).getConsumeCal()+"");
		
		convertView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Distance, duration, steps and calories are sent as strings built by
				// concatenation, while start time, path and average speed keep their own types.
				// The final position captured here ties the listener to the row bound this time.
				Intent intent=new Intent(mContext, SportDetail.class);
				intent.putExtra("distance", list.get(position).getDistance()+"");
				intent.putExtra("duration", list.get(position).getDuration()+"");
				intent.putExtra("steps", list.get(position).getSteps()+"");
				intent.putExtra("consumeCal", list.get(position).getConsumeCal()+"");
				intent.putExtra("startTime", list.get(position).getStartTime());
				intent.putExtra("path", list.get(position).getSportPath());
				intent.putExtra("velocity", list.get(position).getAverageSpeed());
				mContext.startActivity(intent);
			}
		});
		
		return convertView;
	}
	/**
	 * Caches the five child views of one history row as that row view's tag.
	 */
	public class ViewHolder{
		private TextView tv_distance;
		private TextView tv_duration;
		private TextView tv_consumeCal;
		private ImageView iv_sport_state;
		private TextView tv_history_targetdate;

}
}
