/*
 * Shows a nutrition table from a list of value strings, pairing each position with a fixed
 * nutrient name and choosing the unit suffix by that name. The constructor registers a receiver
 * for "foodWeight.action"; when a broadcast carries a positive weight and a unit, each value is
 * multiplied by the weight and formatted, otherwise the raw string is shown. onDestory must be
 * called to unregister that receiver from the same context.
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

public class NutritionAdapter extends BaseAdapter {
    /**
     * Per-unit values as strings, in the same order as the name list; each must parse as a double
     * once weight scaling is on.
     */
    private List<String> datas = new ArrayList<String>();
    private List<String> names = new ArrayList<String>();
    /**
     * Set only by the broadcast; 0 keeps values unscaled.
     */
    private int foodWeight;
    private Context mContext;
    private LayoutInflater inflater;
    private TextView tv_nutrition;
    private TextView tv_contain;
    private TextView tv_contain_unit;
    private List<FoodElement> foodElements;
    /**
     * Non-null only after a broadcast that carries "unit"; it only gates scaling, since the
     * printed suffix comes from the nutrient name.
     */
    private String unit =null;
    public NutritionAdapter(List<String> datas, Context mContext) {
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
        // A fresh row is inflated on every call and convertView is ignored, so nothing carries
        // over from a recycled row.
        convertView = inflater.inflate(R.layout.item_list_nutrition, null);
        tv_nutrition = (TextView) convertView.findViewById(R.id.tv_nutrition);
        tv_contain = (TextView) convertView.findViewById(R.id.tv_contain);
        // 设置内容
        tv_contain.setText(datas.get(position)+"mg");
        // Positions map to these names in the order added: position 0 takes the first name and
        // position 14 the last, so datas must list its values in the same order.
        names.add("水分");
        names.add("卡路里");
        names.add("蛋白质");
        names.add("脂肪");
        names.add("碳水化合物");
        names.add("维生素A");
        names.add("维生素B1");
        names.add("维生素B2");
        names.add("烟酸");
        names.add("维生素E");
        names.add("钠");
        names.add("钙");
        names.add("铁");
        names.add("维生素C");
        names.add("胆固醇");
        tv_nutrition.setText(names.get(position));

        /**
         * 添加单位
         */
        if("卡路里".equals(names.get(position))){
            // Example: with foodWeight 2 and a value of "50.5", the row shows doubleFormat3(101.0)
            // followed by "kcal"; with no weight it shows "50.5kcal".
            if(unit != null && foodWeight > 0)
            {
                tv_contain.setText(ToolsUtils.doubleFormat3(foodWeight*Double.parseDouble(datas.get(position))) + "kcal");
            }
            else
                tv_contain.setText(datas.get(position)+"kcal");
        }
        //保留小数
        else if("蛋白质".equals(names.get(position)) || "脂肪".equals(names.get(position)) || "碳水化合物".equals(names.get(position))){
            // These three nutrients take "g" as their suffix.
            if(unit != null && foodWeight > 0)
            {
                tv_contain.setText(ToolsUtils.doubleFormat3(foodWeight*Double.parseDouble(datas.get(position))) + "g");
            }else{
                tv_contain.setText(datas.get(position)+"g");
            }
        }
        else if("维生素A".equals(names.get(position))){
            // This nutrient takes "ug"; every name not matched above falls through to "mg".
            if(unit != null && foodWeight > 0)
            {
                tv_contain.setText(ToolsUtils.doubleFormat3(foodWeight*Double.parseDouble(datas.get(position))) + "ug");
            }else{
                tv_contain.setText(datas.get(position)+"ug");
            }
        }
        else{
            if(unit != null && foodWeight > 0)
            {
                //保留小数点后三位
                tv_contain.setText(ToolsUtils.doubleFormat3(foodWeight*Double.parseDouble(datas.get(position))) + "mg");
            }else{
                tv_contain.setText(datas.get(position)+"mg");
            }
        }


        return convertView;
    }
    //动态改变营养成分表
    private BroadcastReceiver receiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            // A missing extra reads as 0, which turns scaling off again; notifyDataSetChanged then
            // rebuilds the visible rows with the new values.
            foodWeight = intent.getIntExtra("foodWeight", 0);
            unit = intent.getStringExtra("unit");
            notifyDataSetChanged();
        }
    };

    /**
     * Undoes the registration made in the constructor; it must run once per adapter.
     */
    public void onDestory(){
        mContext.unregisterReceiver(receiver);
    }
}
