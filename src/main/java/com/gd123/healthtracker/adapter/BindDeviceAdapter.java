/*
 * Binds a list of BandDevice entries to rows showing each device's name and icon, its sync state
 * with last sync time, and its connection or scan state. Rows are reused through a ViewHolder kept
 * in the view's tag, and each bind rewrites the name, sync and scan widgets for the cases it
 * handles, so a recycled row takes the current device's state. Taps on a row's scan area reach the
 * ScanClickListener set through setScanClickListener, along with the row position. swapData
 * replaces the list and redraws.
 */
package com.gd123.healthtracker.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.RotateAnimation;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.gd123.healthtracker.R;
import com.gd123.healthtracker.bean.BandDevice;
import com.gd123.healthtracker.constant.Constant;
import com.gd123.healthtracker.factory.AnimationFactory;
import com.gd123.healthtracker.utils.DateUtils;
import com.gd123.healthtracker.utils.SPUtils;
import com.gd123.healthtracker.utils.Tools;
import com.gd123.healthtracker.utils.UIUtils;

import java.util.ArrayList;
import java.util.List;

public class BindDeviceAdapter extends BaseAdapter {

    private List<BandDevice> datas;

    private Context mContext;

    private int mUserId;

    private RotateAnimation mRotateAnimation;

    public BindDeviceAdapter(List<BandDevice> datas, Context context) {
        // A null list becomes an empty one, so getCount returns 0 instead of throwing.
        this.datas = datas == null ? new ArrayList<BandDevice>() : datas;
        this.mContext = context;
        mUserId = (Integer) SPUtils.get(context, "userid", -1);
        // One RotateAnimation instance is shared by the sync and scan spinners of every row.
        mRotateAnimation = AnimationFactory.getRotateAnimation();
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
        // Positions double as ids, so ids shift when swapData changes the list order.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;

        // Inflates a row only when no recycled view is offered; otherwise the holder cached in the
        // tag is reused.
        if (convertView == null) {
            convertView = View.inflate(mContext, R.layout.item_home_device, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // When Tools.isEn reports true, the device name is set to 16 sp; otherwise the size is
        // left as the layout set it.
        if (Tools.isEn(UIUtils.getContext())) {
            holder.mDeviceName.setTextSize(16);
        }
        BandDevice data = datas.get(position);
        // Device types 0 to 3 set both the name and the icon. Type 4 sets the name and no icon.
        switch (data.getDeviceType()) {
            case Constant.BODYSCALE:
                holder.mDeviceName.setText(UIUtils.getString(R.string.body_scale));
                holder.mDeviceIcon.setImageResource(R.drawable.home_bodyscaleicon);
                break;
            case Constant.FATSCALE:
                holder.mDeviceName.setText(UIUtils.getString(R.string.fat_scale));
                holder.mDeviceIcon.setImageResource(R.drawable.home_faticon);
                break;
            case Constant.FOOD:
                holder.mDeviceName.setText(UIUtils.getString(R.string.food_scale));
                holder.mDeviceIcon.setImageResource(R.drawable.home_nutrition);
                break;
            case Constant.BLOOD:
                holder.mDeviceName.setText(UIUtils.getString(R.string.blood_device));
                holder.mDeviceIcon.setImageResource(R.drawable.add_bloodpressureicon);
                break;
            // Band rows clear the icon so a recycled row does not show another device's image; a
            // type that matches no case keeps whatever name and icon the view had before.
            case Constant.BAND:
                holder.mDeviceName.setText(UIUtils.getString(R.string.bind_device));
                holder.mDeviceIcon.setImageDrawable(null);
                break;
        }

        // Sync state 1 shows the syncing block with a spinning icon, and 0 shows the synced block
        // with the last sync time; any other value leaves these views as the recycled row had
        // them.
        if (data.getSynState() == 1) {
            holder.mLlSyned.setVisibility(View.GONE);
            holder.mLlSyning.setVisibility(View.VISIBLE);
            holder.mDeviceSyning.setVisibility(View.VISIBLE);
            holder.mDeviceSyning.startAnimation(mRotateAnimation);
        } else if (data.getSynState() == 0) {
            holder.mLlSyning.setVisibility(View.GONE);
            holder.mLlSyned.setVisibility(View.VISIBLE);
            holder.mDeviceSyning.clearAnimation();
            holder.mDeviceSyning.setVisibility(View.GONE);
            // A time of 0 clears the text instead of being formatted, so a reused row does not
            // keep another device's time.
            if (data.getSynchronousTime() != 0) {
                holder.tv_syn_time.setText(DateUtils.formatEndOfMinute(data.getSynchronousTime()));
            } else {
                holder.tv_syn_time.setText("");
            }
        }

        // A connected device stops the scan spinner and enables the scan button. Otherwise scanning
        // disables the scan button, so it cannot be pressed again until the scan ends.
        if (data.isConnected()) {
            holder.mDeviceScanning.clearAnimation();
            holder.mDeviceScanning.setVisibility(View.GONE);
            holder.mDeviceState.setText(mContext.getString(R.string.connected));
            holder.mDeviceState
                    .setTextColor(mContext.getResources().getColor(R.color.grey));
            holder.mRlStartScan.setEnabled(true);
        } else {
            if (data.isScan()) {
                holder.mDeviceScanning.setVisibility(View.VISIBLE);
                holder.mDeviceScanning.startAnimation(mRotateAnimation);
                holder.mDeviceState.setText(mContext.getString(R.string.scaning));
                holder.mDeviceState.setTextColor(mContext.getResources().getColor(
                        R.color.grey));
                holder.mRlStartScan.setEnabled(false);
            } else {
                holder.mDeviceScanning.setVisibility(View.GONE);
                holder.mDeviceScanning.clearAnimation();
                holder.mDeviceState.setText(mContext.getString(R.string.clickscan));
                holder.mDeviceState.setTextColor(mContext.getResources().getColor(
                        R.color.defult_theme));
                holder.mRlStartScan.setEnabled(true);
            }
        }

        // A new listener is attached on every bind so the captured position matches the row now
        // shown; taps are ignored while no ScanClickListener is set.
        holder.mRlStartScan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mScanClickListener != null) {
                    mScanClickListener.scanClick(position);
                }
            }
        });

        return convertView;
    }

    /**
     * Holds the row's child views, looked up once per inflated row, so getView avoids repeated
     * findViewById calls.
     */
    class ViewHolder {
        public TextView mDeviceName, tv_syn_time, mDeviceState, mDeviceSynState;

        public ImageView mDeviceScanning, mDeviceIcon, mDeviceSyning;
        public RelativeLayout mRlStartScan;
        public LinearLayout mLlSyned, mLlSyning;

        public ViewHolder(View view) {
            mRlStartScan = (RelativeLayout) view.findViewById(R.id.ll_home_scan);
            mLlSyning = (LinearLayout) view.findViewById(R.id.ll_syning);
            mLlSyned = (LinearLayout) view.findViewById(R.id.ll_syned);
            mDeviceIcon = (ImageView) view.findViewById(R.id.iv_deviceImg);
            mDeviceName = (TextView) view.findViewById(R.id.tv_deviceName);
            mDeviceState = (TextView) view.findViewById(R.id.tv_bleState);
            mDeviceScanning = (ImageView) view.findViewById(R.id.iv_bleScaning);
            mDeviceSynState = (TextView) view.findViewById(R.id.tv_currentState);
            tv_syn_time = (TextView) view.findViewById(R.id.tv_syn_time);
            mDeviceSyning = (ImageView) view.findViewById(R.id.iv_synScaning);
        }
    }

    /**
     * Callback for taps on a row's scan area; position indexes the adapter's current data list.
     */
    public interface ScanClickListener {
        public void scanClick(int position);
    }

    private ScanClickListener mScanClickListener;

    public void setScanClickListener(ScanClickListener scanClickListener) {
        mScanClickListener = scanClickListener;
    }

    /**
     * Keeps the given list itself rather than a copy, then notifies so the list view rebinds its
     * rows; later changes to that list appear only after another notify.
     */
    public void swapData(List<BandDevice> mBandDevices) {
        datas = mBandDevices;
        notifyDataSetChanged();
    }
}
