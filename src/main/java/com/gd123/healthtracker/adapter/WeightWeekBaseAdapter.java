/*
 * Lists DetailListViewElement items through the shared BaseBaseAdapter, supplying a new
 * WeightWeekDataHolder for each row it asks for.
 */
package com.gd123.healthtracker.adapter;

import com.gd123.healthtracker.base.BaseBaseAdapter;
import com.gd123.healthtracker.base.BaseHolder;
import com.gd123.healthtracker.bean.DetailListViewElement;
import com.gd123.healthtracker.holder.WeightWeekDataHolder;

import java.util.List;

public class WeightWeekBaseAdapter extends BaseBaseAdapter<DetailListViewElement>{
    public WeightWeekBaseAdapter(List<DetailListViewElement> datas) {
        super(datas);
    }

    @Override
    public BaseHolder<DetailListViewElement> getSpecialHolder(int position) {
        return new WeightWeekDataHolder();
    }
}
