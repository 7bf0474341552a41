/*
 * Shows a nutrition table whose rows each come from a FoodElement carrying its own name, value and
 * unit. As in the other table, a "foodWeight.action" broadcast sets a weight and unit, and when
 * both are present each value is multiplied by the weight before display. swapData replaces the
 * list, and its two-argument form also sets the weight directly, though scaling still waits until
 * a broadcast has set unit. onDestory must be called to unregister the receiver.
 */
package com.gd123.healthtracker.adapter;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.gd123.healthtracker.R;
import com.gd123.healthtracker.bean.FoodElement;
import com.gd123.healthtracker.utils.ToolsUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 功能描述：营养成分表adapter，根据广播收到的食物重量动态改变其成分值
 */
public class NutritionEnAdapter extends BaseAdapter{
    private int foodWeight;
    private List<FoodElement> datas = new ArrayList<FoodElement>();
    private Context mContext;
    private LayoutInflater inflater;
    private TextView tv_nutrition;
    private TextView tv_contain;
    private TextView tv_contain_unit;
    private String unit =null;
    public NutritionEnAdapter(List<FoodElement> datas, Context mContext) {
        super();
        this.datas = datas;
        this.mContext = mContext;
        inflater = LayoutInflater.from(mContext);
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("foodWeight.action");
        mContext.registerReceiver(receiver, intentFilter);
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
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A fresh row is inflated on every call and convertView is ignored.
        convertView = inflater.inflate(R.layout.item_list_nutrition, null);
        tv_nutrition = (TextView) convertView.findViewById(R.id.tv_nutrition);
        tv_contain = (TextView) convertView.findViewById(R.id.tv_contain);
        // 设置营养成分
        FoodElement foodElement = datas.get(position);
        tv_nutrition.setText(foodElement.getName());
        // Example: weight 3 and an element with value "1.2" and unit "g" show doubleFormat3(3.6)
        // followed by "g"; with no weight the row shows "1.2g".
        if(unit != null && foodWeight>0) {
            tv_contain.setText(ToolsUtils.doubleFormat3(foodWeight * Double.parseDouble(foodElement.getValue())) + foodElement.getUnit());

        }else{
            tv_contain.setText(foodElement.getValue() + foodElement.getUnit());
        }
        return convertView;
    }
    public void swapData(List<FoodElement> fElements){
        // The adapter keeps the given list itself, so later changes to it show on the next redraw.
        datas = fElements;
        notifyDataSetChanged();
    }
    /**
     * Sets the weight without touching unit, so values stay unscaled until a broadcast has
     * supplied a unit.
     */
    public void swapData(List<FoodElement> fElements,int foodWeight){
        datas = fElements;
        this.foodWeight = foodWeight;
        notifyDataSetChanged();
    }
    //动态改变营养成分表
    private BroadcastReceiver receiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            // A missing extra reads as 0 and turns scaling off; the redraw applies the new weight
            // to every visible row.
            foodWeight = intent.getIntExtra("foodWeight", 0);
            unit = intent.getStringExtra("unit");
            notifyDataSetChanged();
        }
    };

    /**
     * Undoes the constructor's registration; it must run once per adapter.
     */
    public void onDestory(){
        mContext.unregisterReceiver(receiver);
    }
}
