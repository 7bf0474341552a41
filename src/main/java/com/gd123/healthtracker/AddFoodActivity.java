/*
 * Shows a food's nutrients alongside its weight and passes both on for calculation. In an English
 * locale the nutrient list is fetched over HTTP by the ndbno extra into enDatas; otherwise it
 * arrives as a string list whose first entry is the food name. Unless the intent's type is 1, each
 * scale notification is parsed in dataChange, shown, broadcast and kept. With type 1 the weight
 * arrives fixed in the intent instead. The save button posts a Bundle of name, weight and
 * nutrients on EventBus and then opens CalDataActivity.
 */
package com.gd123.healthtracker;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.gd123.healthtracker.adapter.NutritionAdapter;
import com.gd123.healthtracker.adapter.NutritionEnAdapter;
import com.gd123.healthtracker.base.BaseBluetoothActivity;
import com.gd123.healthtracker.bean.BandDevice;
import com.gd123.healthtracker.bean.FoodElement;
import com.gd123.healthtracker.bean.Unit;
import com.gd123.healthtracker.constant.Constant;
import com.gd123.healthtracker.http.HttpRequestServer;
import com.gd123.healthtracker.manager.DbManager;
import com.gd123.healthtracker.utils.BLEMessage;
import com.gd123.healthtracker.utils.Netutils;
import com.gd123.healthtracker.utils.SPUtils;
import com.gd123.healthtracker.utils.ToastUtils;
import com.gd123.healthtracker.utils.Tools;
import com.google.gson.Gson;
import com.lidroid.xutils.exception.DbException;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.util.LogUtils;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * 添加食物营养页面
 * 
 */
public class AddFoodActivity extends BaseBluetoothActivity implements
		View.OnClickListener {
	private EditText mEdw;
	private int mUserId;
	private ListView lv_nutrient;
	private ListView lv_nutrient_en;
	private ArrayList<String> datas=new ArrayList<String>();
	private ArrayList<FoodElement> enDatas=new ArrayList<FoodElement>();
	private TextView tv_foodname;
	private String foodName;
	private NutritionAdapter adapter;
	private NutritionEnAdapter enAdapter;
	private List<String> data=new ArrayList<String>();
	/**
	 * Non-null once a weight frame has been parsed. onClick then sends foodWeight instead of
	 * converting the typed text.
	 */
	private byte[] nutritionData;

	private BandDevice mBandDevice;

	private float foodWeight;

	private float weightFloat;

	private boolean hasSaved = false;
	/**
	 * Set when the third byte of a weight frame is 2. onClick refuses to save while it is set.
	 */
	private boolean isNegative=false;
	private  String foodWeightStr;
	/**
	 * 1 means the weight comes from the intent: the field is locked, save is hidden and scale
	 * notifications are ignored.
	 */
	private int type;
	private String foodId="";

	private AlertDialog dialog;

	
	private void dataChange(byte[] bytes) {
		Intent intent=new Intent("foodWeight.action");
		// Only frames whose first byte is 250 and second byte is 4 change anything; all others are
		// ignored.
		if(((bytes[0])&0xFF)==250){
			isNegative=false;
			LogUtils.d("renticheng");
			if (((bytes[1])&0xFF)==4) {
				// Third byte 1 shows the over-weight text and zeros foodWeight, so a save after an
				// earlier reading is refused. Byte 3 shows the low-power text and returns, keeping
				// the previous weight. Byte 2 marks the reading negative and, like any other
				// value, goes on to parsing.
				if (((bytes[2])&0xFF)==1) {
					mEdw.setText(getString(R.string.over_weight));
					foodWeight = 0;
				}else{
					if(((bytes[2])&0xFF)==2){
						isNegative=true;
					}else if(((bytes[2])&0xFF)==3){
						mEdw.setText(getString(R.string.low_power));
						return;
					}
					Map<String, Object> map = BLEMessage.getMessage(bytes, 170.0F, 4);
					// The shown text joins the high and low parts with their units, prefixed with
					// a minus when negative.
					String weight = (isNegative?"-":"")+map.get("weightHigh")+map.get("hightUnit")+map.get("weightLow")+map.get("lowUnit");
					mEdw.setText(weight);
					if (hasSaved) {
						hasSaved= false;
					}
					// The broadcast value is weightG in kilograms, tagged "kg". foodWeight keeps the
					// raw weightG, and that is what gets saved.
					weightFloat = ((Float) map.get("weightG"))/1000;
					foodWeight = ((Float) map.get("weightG"));
					intent.putExtra("foodWeight", weightFloat);
					intent.putExtra("unit", "kg");
					sendBroadcast(intent);
					LogUtils.d(weightFloat + "临时");
					// Sets the bound food device's synchronous time to now and writes it back; a
					// failed write is only logged.
					mBandDevice.setSynchronousTime(System.currentTimeMillis());
					try {
						DbManager.getInstance().getDbUtils().update(mBandDevice);
					} catch (DbException e) {
						e.printStackTrace();
					}
					// The negation comes after sendBroadcast, so the broadcast carries weightFloat
					// before it.
					if (isNegative) {
						weightFloat= -weightFloat;
					}
					initNutrList(bytes);
				}
			}
		}
	}
	private void initNutrList(byte[] bytes) {
		nutritionData=bytes;
		
	}
	@Override
	public void init() {
		super.init();
		type = getIntent().getIntExtra("type", 0);
		if(type==1){
			foodWeightStr = getIntent().getStringExtra("weight");
		}
		mUserId = (Integer) SPUtils.get(this , "userid", -1);
	}
	@Override
	public View initBottomView() {
		// 初始化主页面方法,需要给子类去实现初始化自己的底部视图
		View mView = View.inflate(this, R.layout.activity_addfood, null);
		tv_foodname = (TextView) mView.findViewById(R.id.tv_foodname);
		lv_nutrient = (ListView) mView.findViewById(R.id.lv_nutrient);
		lv_nutrient_en = (ListView) mView.findViewById(R.id.lv_nutrient_en);
		mEdw = (EditText) mView.findViewById(R.id.et_addfood_sbp);
		mUserId = (Integer) SPUtils.get(this, "userid",
				-1);
		Unit unit = DbManager.getInstance().getUnit(mUserId);
		String foodUnit = unit.getFoodUnit();
		mEdw.setMaxEms(foodUnit.length()+4);
		if (Tools.isEn(this)) {

			// The loading dialog must exist before goSearch runs, because goSearch dismisses it on
			// no network, on failure and on success.
			AlertDialog.Builder builder=new AlertDialog.Builder(this);
			View v=LayoutInflater.from(this).inflate(R.layout.dialog_loading, null);
			builder.setView(v);
			builder.setCancelable(true);
			dialog = builder.create();
			dialog.show();
			lv_nutrient_en.setVisibility(View.VISIBLE);
			lv_nutrient.setVisibility(View.GONE);
			foodName=getIntent().getStringExtra("name");
			foodId=getIntent().getStringExtra("ndbno");
			LogUtils.d("foodId : "+foodId);
			goSearch();
			
		} else {
			lv_nutrient.setVisibility(View.VISIBLE);
			lv_nutrient_en.setVisibility(View.GONE);
			// The first list entry is the food name; it is removed so the adapter shows only
			// nutrients.
			datas=getIntent().getStringArrayListExtra("nutrition");
			foodName=datas.get(0);
			datas.remove(0);
		}

		if (type==1) {//从传过来，更改编辑框为从蓝牙来的重量
			mEdw.setText(foodWeightStr);
			mEdw.setEnabled(false);
			//隐藏保存
			mIVRight.setVisibility(View.INVISIBLE);
		}
		tv_foodname.setText(foodName);
		return mView;
	}

	@Override
	public void initData() {
		super.initData();
		// 初始化数据
		mTVTittle.setText(getString(R.string.food));
		mIVRight.setImageResource(R.drawable.add_finish);

		IntentFilter intentFilter=new IntentFilter();
		intentFilter.addAction("nutritionData.action");
		
		// Both adapters wrap the list objects held in the fields; the English list is filled later
		// by the HTTP response.
		enAdapter=new NutritionEnAdapter(enDatas, this);
		lv_nutrient_en.setAdapter(enAdapter);
		adapter=new NutritionAdapter(datas, this);
		lv_nutrient.setAdapter(adapter);
		
		mUserId=(Integer) SPUtils.get(this, "userid", -1);
		
		List<BandDevice> allDevices = DbManager.getInstance().getBandDevice(mUserId);
		// With no bindings the method returns here and no food device is chosen.
		if (allDevices == null) {
			return;
		}
		for (int i = 0; i < allDevices.size(); i++) {
			if (Constant.FOOD == allDevices.get(i).getDeviceType()) {
				mBandDevice = allDevices.get(i);
			}
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (adapter!=null) {
			adapter.onDestory();
		}
		if (enAdapter!=null) {
			enAdapter.onDestory();
		}
	}

	@Override
	public void initListener() {
		super.initListener();
		mIVBack.setOnClickListener(this);
		mIVRight.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// 如果不需要，就不要重写底层的点击事件，要不都会执行下层的点击事件的
		switch (v.getId()) {
		case R.id.iv_back:
			finish();
			break;
		case R.id.iv_right:
			String weightStr=mEdw.getText().toString().trim();
			// An empty field or exactly "0" is refused; any other text goes on to the weight
			// checks.
			if (weightStr.length() == 0||weightStr.equals("0")) {
				ToastUtils.showShort(this,
						getString(R.string.wgEmpty));
				break;
			}
			Bundle bundle=new Bundle();
			bundle.putString("foodName", foodName);
			// Without a scale reading, the typed weight is converted by the stored food unit in
			// getWeightByUnit. With one, a zero or negative reading is refused and the integer
			// part of foodWeight is sent, so 152.7 becomes "152".
			if (null == nutritionData) {
				bundle.putString("weightStr", getWeightByUnit(weightStr));
			}else{
				if (foodWeight == 0||isNegative) {
					ToastUtils.showShort(this,
							getString(R.string.wgEmpty_negative));
					break;
				}
				bundle.putString("weightStr", (int) foodWeight+"");
			}
			// English mode sends the fetched FoodElement list and the food id; otherwise it sends
			// the nutrient strings from the intent.
			if (Tools.isEn(this)) {
				bundle.putParcelableArrayList("datas", enDatas);
				bundle.putString("ndbno", foodId);
			}else{
				bundle.putStringArrayList("datas", datas);
			}
			EventBus.getDefault().post(bundle);
			startActivity(new Intent(this,CalDataActivity.class));
			break;
		}
	}

	
	/**
	 * Converts the typed weight using the user's stored food unit. g, ml and any unknown unit
	 * return the text unchanged. oz and lb.oz are multiplied by Constant.OZ_TO_G or
	 * Constant.LB_TO_G and returned as float text, so for those two units the text must parse as a
	 * float.
	 */
	public String getWeightByUnit(String weight) {
		float result = 0;
		Unit unit = DbManager.getInstance().getUnit(mUserId);
		String foodUnit = unit.getFoodUnit();
		if (foodUnit.equals("g")) {
			return weight;
		} else if (foodUnit.equals("ml")) {
			return weight;
		} else if (foodUnit.equals("oz")) {
			result = Float.parseFloat(weight)
					* Constant.OZ_TO_G;
			return result + "";
		} else if (foodUnit.equals("lb.oz")) {
			result = Float.parseFloat(weight)
					* Constant.LB_TO_G;
			return result + "";
		}
		return weight;
	}
	@Override
	protected void serviceDiscovered() {
		
	}
	@Override
	protected void dataNotificationChanged(byte[] bytes) {
		//获取蓝牙总的通知
		if (type!=1) {
			dataChange(bytes);
		}
	}
	@Override
	protected void dataBroadCastChanged(byte[] bytes) {
		
	}
	private void goSearch(){
		// Without a network the dialog is dismissed and a toast shown; no request is made.
		if (!Netutils.isNetworkConnected(this)) {
			dialog.dismiss();
			Toast.makeText(this, getString(R.string.network_is_not_available), Toast.LENGTH_SHORT).show();
		} else {
			RequestParams params = new RequestParams();
			// The GET asks for the report of this ndbno in JSON, with type "b" and an api_key
			// parameter.
			params.addQueryStringParameter("ndbno", foodId);
			params.addQueryStringParameter("type", "b");
			params.addQueryStringParameter("format", "json");
			params.addQueryStringParameter("api_key", "DEMO_KEY");
			HttpRequestServer.http.send(HttpRequest.HttpMethod.GET,
					Constant.FOOD_NUTRITION_URL,
					params,new RequestCallBack<String>() {

						@Override
						public void onStart() {
							super.onStart();
							LogUtils.e(getRequestUrl());
						}

						@Override
						public void onFailure(HttpException error, String msg) {
							if (dialog.isShowing()) {
								dialog.dismiss();
							}
							Toast.makeText(AddFoodActivity.this, msg, Toast.LENGTH_SHORT).show();
						}

						@Override
						public void onSuccess(ResponseInfo<String> responseInfo) {
							if (dialog.isShowing()) {
								dialog.dismiss();
							}
							try {
								JSONObject o=new JSONObject(responseInfo.result);
								// This expects report.food.nutrients. Any missing level throws
								// JSONException; the list then stays empty and the failure is shown.
								JSONArray ja=o.getJSONObject("report").getJSONObject("food").getJSONArray("nutrients");
								Gson g=new Gson();
								// The list is cleared first so a repeated response replaces it
								// rather than appending.
								enDatas.clear();
								for (int i = 0; i < ja.length(); i++) {
									FoodElement f;
									JSONObject jo = ja.getJSONObject(i);
									f = g.fromJson(jo.toString(), FoodElement.class);
									enDatas.add(f);
								}
								
								// For type 1 the adapter also gets the integer part of the
								// intent's weight; for example, "125.6" gives 125.
								if (type==1) {
									enAdapter.swapData(enDatas,(int)Float.parseFloat(foodWeightStr));
								}else{
									enAdapter.swapData(enDatas);
								}
							} catch (JSONException e) {
								e.printStackTrace();
								Toast.makeText(AddFoodActivity.this, R.string.request_err, Toast.LENGTH_SHORT).show();
							} 
						}
			});
		}
	}
}
