/*
 * Lets the user find a food by name and open AddFoodActivity with it. Tools.isEn picks the source:
 * in English mode the keyword goes to a remote search at Constant.FOOD_SEARCH_URL, which returns
 * names with an ndbno; otherwise it is looked up in the local nutrient database through
 * FoodNutrientDbManager. Results fill the shared data list behind lv_foods. Tapping a result saves
 * a SearchFood history row and starts AddFoodActivity with either the ndbno or a formatted
 * nutrient list. Past searches, read back per mode by getNearSearch, sit in mBottomContainer,
 * which is hidden once a search is submitted. initData and initListener use views that
 * initBottomView creates, so initBottomView must run first.
 */
package com.gd123.healthtracker;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.gd123.healthtracker.adapter.SearchFoodResultAdapter;
import com.gd123.healthtracker.base.BaseTittleActivity;
import com.gd123.healthtracker.bean.Nutrient;
import com.gd123.healthtracker.bean.SearchFood;
import com.gd123.healthtracker.constant.Constant;
import com.gd123.healthtracker.http.HttpRequestServer;
import com.gd123.healthtracker.manager.DbManager;
import com.gd123.healthtracker.manager.FoodNutrientDbManager;
import com.gd123.healthtracker.utils.KeyBoardUtils;
import com.gd123.healthtracker.utils.Netutils;
import com.gd123.healthtracker.utils.SPUtils;
import com.gd123.healthtracker.utils.Tools;
import com.gd123.healthtracker.utils.ToolsUtils;
import com.gd123.healthtracker.utils.UIUtils;
import com.lidroid.xutils.exception.DbException;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.util.LogUtils;

import de.greenrobot.event.EventBus;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 通过名字和历史纪录搜索食物
 * 
 */
public class SearchFoodActivity extends BaseTittleActivity implements View.OnClickListener,
		TextView.OnEditorActionListener, TextWatcher {
	/**
	 * The last search term, taken either from the input field or from a tapped history entry.
	 */
	private String keyword;
	private static final int foodReturnCode = 8;
	private EditText mEtFoodNameInput;
	private SimpleAdapter adapter;
	/**
	 * Backing list of the SimpleAdapter. It is only changed in place with clear and add, then
	 * notifyDataSetChanged, because the adapter keeps this exact reference.
	 */
	private ArrayList<Map<String, String>> data = new ArrayList<Map<String, String>>();
	/**
	 * Loading dialog, shown while a remote search runs and dismissed in both the success and
	 * failure callbacks.
	 */
	private AlertDialog dialog;
	private ListView lv_foods;
	private String weightStr;
	private String mTittle;
	private TextView mTvTopLine;
	private LinearLayout mBottomContainer;
	/**
	 * History list, separate from lv_foods, which shows search results.
	 */
	private ListView mLvFoods;
	/**
	 * History rows in the order getNearSearch produced. That method may replace this reference
	 * with a new list.
	 */
	private List<SearchFood> mSearchFoods = new ArrayList<SearchFood>();
	private int mUserId;
	private SearchFoodResultAdapter mSearchFoodsAdapter;
	/**
	 * Rows from the last local lookup. In local mode their positions match data, so a tap at a
	 * position reads the full nutrients from here.
	 */
	private List<Nutrient> mFindFoodNutrient;

	@Override
	public void init() {
		super.init();
		// Screen title, taken from the "eatTime" extra and shown by initData.
		mTittle = getIntent().getStringExtra("eatTime");
		mUserId = (Integer) SPUtils.get(UIUtils.getContext(), "userid", -1);
		// Registration lets onEventMainThread receive posted String events.
		EventBus.getDefault().register(this);

	}

	/**
	 * EventBus calls this on the main thread for each posted String and keeps only the latest
	 * value.
	 */
	public void onEventMainThread(String weight) {
		this.weightStr = weight;
	}

	@Override
	public View initBottomView() {
		View view = View.inflate(this, R.layout.activity_searchfood, null);
		lv_foods = (ListView) view.findViewById(R.id.lv_foods);
		lv_foods.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent foodNutrientData = new Intent(SearchFoodActivity.this, AddFoodActivity.class);
				SearchFood searchFood = new SearchFood();

				// English mode: the result carries an ndbno, which is passed on and saved as the
				// history foodId with source 1.
				if (Tools.isEn(getApplicationContext())) {
					final String ndbno = data.get(position).get("ndbno");

					foodNutrientData.putExtra("name", data.get(position).get("name"));
					foodNutrientData.putExtra("ndbno", ndbno);

					// save
					searchFood.setUserId(ToolsUtils.getUserId());
					searchFood.setFoodId(ndbno);
					searchFood.setFoodName(data.get(position).get("name"));
					searchFood.setFoodSource(1);
				} else {
					// Local mode: the position indexes mFindFoodNutrient, which goSearch filled in
					// the same order as data.
					Nutrient mNutrient = mFindFoodNutrient.get(position);
					// The extra is positional: the name first, then 15 values in this fixed order.
					// Every value must parse as a double, or parseDouble throws.
					ArrayList<String> nutrient = new ArrayList<String>();
					nutrient.add(mNutrient.getFoodName());
					nutrient.add(formatTwoDecimals(Double.parseDouble(mNutrient.getWater())));// 水分
					nutrient.add(formatTwoDecimals(Double.parseDouble(mNutrient.getCal())));// 能量
					nutrient.add(formatTwoDecimals(Double.parseDouble(mNutrient.getProtein())));// 蛋白质

					nutrient.add(formatTwoDecimals(Double.parseDouble(mNutrient.getFat())));// 脂肪
					nutrient.add(formatTwoDecimals(Double.parseDouble(mNutrient.getCarbon())));// 碳水
					nutrient.add(formatTwoDecimals(Double.parseDouble(mNutrient.getVa())));// 维生素A
					nutrient.add(formatTwoDecimals(Double.parseDouble(mNutrient.getVb1())));// 维生素B1

					nutrient.add(formatTwoDecimals(Double.parseDouble(mNutrient.getVb2())));// 维生素B2
					nutrient.add(formatTwoDecimals(Double.parseDouble(mNutrient.getNicotinic())));// 尼克酸
					nutrient.add(formatTwoDecimals(Double.parseDouble(mNutrient.getVe())));// 维生素E
					nutrient.add(formatTwoDecimals(Double.parseDouble(mNutrient.getNa())));// 钠
					nutrient.add(formatTwoDecimals(Double.parseDouble(mNutrient.getCa())));// 钙
					nutrient.add(formatTwoDecimals(Double.parseDouble(mNutrient.getIron())));// 铁
					nutrient.add(formatTwoDecimals(Double.parseDouble(mNutrient.getVc())));// 维生素C
					nutrient.add(formatTwoDecimals(Double.parseDouble(mNutrient.getCholesterol())));// 胆固醇

					foodNutrientData.putStringArrayListExtra("nutrition", nutrient);

					// save
					searchFood.setUserId(ToolsUtils.getUserId());
					// Local foods are saved with one fixed foodId and source 0, so a history tap
					// in local mode finds the food again by name.
					searchFood.setFoodId("1000008");
					searchFood.setFoodName(mNutrient.getFoodName());
					searchFood.setFoodSource(0);
				}
				try {
					// A DbException is only printed; AddFoodActivity still opens.
					DbManager.getInstance().getDbUtils().saveOrUpdate(searchFood);
				} catch (DbException e) {
					e.printStackTrace();
				}
				startActivity(foodNutrientData);
				overridePendingTransition(R.anim.push_state_in, R.anim.push_down_out);
			}
		});
		mEtFoodNameInput = (EditText) view.findViewById(R.id.et_searchfood_input);
		mEtFoodNameInput.setOnEditorActionListener(this);
		// The loading dialog is built once and reused for every remote search. Being cancelable,
		// it can be closed with back.
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		// 自定义布局

		builder.setView(LayoutInflater.from(this).inflate(R.layout.dialog_loading, null));
		builder.setCancelable(true);
		dialog = builder.create();
		mBottomContainer = (LinearLayout) view.findViewById(R.id.ll_searchfood_container);
		View viewBottom = View.inflate(this, R.layout.foodsearch_result, null);
		// The history list comes from a separate layout that is added to mBottomContainer before
		// the view is returned.
		mLvFoods = (ListView) viewBottom.findViewById(R.id.lv_searchresult_foodlist);
		mLvFoods.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Tapping a history entry reruns the local lookup by its stored name and then
				// opens the first match, data.get(0). If that lookup finds nothing, the "not found"
				// toast shows and nothing opens.
				keyword = mSearchFoods.get(position).getFoodName();
				if (keyword.length() > 0) {
					// English mode skips the lookup and passes the stored name, with the stored
					// foodId as the ndbno.
					if (!Tools.isEn(getApplicationContext())) {

						// Clearing first keeps results from an earlier search out of the list.
						data.clear();
						mFindFoodNutrient = FoodNutrientDbManager.getInstance().findFoodNutrient(
								getApplicationContext(), keyword);

						for (int i = 0; i < mFindFoodNutrient.size(); i++) {

							Map<String, String> map = new HashMap<String, String>();
							map.put("name", mFindFoodNutrient.get(i).getFoodName()); // 食物名称
							map.put("water", mFindFoodNutrient.get(i).getWater()); // 水分
							map.put("cal", mFindFoodNutrient.get(i).getCal()); // 热量
							map.put("protein", mFindFoodNutrient.get(i).getProtein()); // 蛋白质
							map.put("fat", mFindFoodNutrient.get(i).getFat()); // 脂肪
							map.put("carbon", mFindFoodNutrient.get(i).getCarbon()); // 碳水化合物
							map.put("va", mFindFoodNutrient.get(i).getVa()); // 维生素A

							map.put("vb1", mFindFoodNutrient.get(i).getVb1()); // 维生素B1
							map.put("vb2", mFindFoodNutrient.get(i).getVb2()); // 维生素B2
							map.put("nicotinic", mFindFoodNutrient.get(i).getNicotinic()); // 尼克酸
							map.put("ve", mFindFoodNutrient.get(i).getVe()); // 维生素E
							map.put("na", mFindFoodNutrient.get(i).getNa()); // 钠
							map.put("ca", mFindFoodNutrient.get(i).getCa()); // 钙
							map.put("iron", mFindFoodNutrient.get(i).getIron()); // 铁

							map.put("vc", mFindFoodNutrient.get(i).getVc()); // 维生素C
							map.put("cholesterol", mFindFoodNutrient.get(i).getCholesterol()); // 胆固醇

							data.add(map);
						}
						checkHaveFound();
						if (data.size() == 0) {
							return;
						}
					}
					Intent foodNutrientData = new Intent(SearchFoodActivity.this, AddFoodActivity.class);
					if(Tools.isEn(getApplicationContext()))
					{
						foodNutrientData.putExtra("name", mSearchFoods.get(position).getFoodName());
						foodNutrientData.putExtra("ndbno", mSearchFoods.get(position).getFoodId());
					}else {
						ArrayList<String> nutrient = new ArrayList<String>();
						// Builds the same 16-entry list as a result tap, but from the raw strings
						// of the first match in data.
						nutrient.add(data.get(0).get("name"));
						nutrient.add(formatTwoDecimals(Double.parseDouble(data.get(0).get("water"))));// 水分
						nutrient.add(formatTwoDecimals(Double.parseDouble(data.get(0).get("cal"))));// 能量
						nutrient.add(formatTwoDecimals(Double.parseDouble(data.get(0).get("protein"))));// 蛋白质
						nutrient.add(formatTwoDecimals(Double.parseDouble(data.get(0).get("fat"))));// 脂肪
						nutrient.add(formatTwoDecimals(Double.parseDouble(data.get(0).get("carbon"))));// 碳水
						nutrient.add(formatTwoDecimals(Double.parseDouble(data.get(0).get("va"))));// 维生素A
						nutrient.add(formatTwoDecimals(Double.parseDouble(data.get(0).get("vb1"))));// 维生素B1
						nutrient.add(formatTwoDecimals(Double.parseDouble(data.get(0).get("vb2"))));// 维生素B2
						nutrient.add(formatTwoDecimals(Double.parseDouble(data.get(0).get("nicotinic"))));// 尼克酸
						nutrient.add(formatTwoDecimals(Double.parseDouble(data.get(0).get("ve"))));// 维生素E
						nutrient.add(formatTwoDecimals(Double.parseDouble(data.get(0).get("na"))));// 钠
						nutrient.add(formatTwoDecimals(Double.parseDouble(data.get(0).get("ca"))));// 钙
						nutrient.add(formatTwoDecimals(Double.parseDouble(data.get(0).get("iron"))));// 铁
						nutrient.add(formatTwoDecimals(Double.parseDouble(data.get(0).get("vc"))));// 维生素C
						nutrient.add(formatTwoDecimals(Double.parseDouble(data.get(0).get("cholesterol"))));// 胆固醇
						foodNutrientData.putStringArrayListExtra("nutrition", nutrient);
					}					
					startActivity(foodNutrientData);
					overridePendingTransition(R.anim.push_state_in, R.anim.push_down_out);
				}

			}
		});
		mTvTopLine = (TextView) viewBottom.findViewById(R.id.tv_foodsearch_tittle);
		mBottomContainer.addView(viewBottom);
		return view;
	}

	/**
	 * The "0.00" pattern keeps at least one integer digit and exactly two decimals, e.g. 3.14159
	 * gives "3.14", 5 gives "5.00" and 0.5 gives "0.50". The separator follows the default locale.
	 */
	private String formatTwoDecimals(double num) {
		DecimalFormat df = new DecimalFormat("0.00");
		return df.format(num);
	}

	@Override
	public void initData() {
		super.initData();
		mTVTittle.setText(mTittle);
		// Only "name" is bound to a row; the other keys feed the nutrient list built on a tap.
		adapter = new SimpleAdapter(SearchFoodActivity.this, data, R.layout.item_listview_food, new String[] { "name" },
				new int[] { R.id.tv_name });
		lv_foods.setAdapter(adapter);
		// Must run before the history adapter is built, because it may swap mSearchFoods for a new
		// list; an adapter built earlier would keep the old, empty one.
		getNearSearch();
		mSearchFoodsAdapter = new SearchFoodResultAdapter(this, mSearchFoods);
		mLvFoods.setAdapter(mSearchFoodsAdapter);

	}

	/**
	 * 搜索的历史
	 */
	private void getNearSearch() {
		// If no history is found, the list simply stays empty.
		mSearchFoods.clear();
		mUserId = (Integer) SPUtils.get(UIUtils.getContext(), "userid", -1);
		List<SearchFood> searchFoods;
		// Source 1 for English and 0 for local match the values setFoodSource writes when a food
		// is saved.
		if (Tools.isEn(this)) {
			searchFoods = DbManager.getInstance().getSearchFoods(mUserId, 1);
		} else {
			searchFoods = DbManager.getInstance().getSearchFoods(mUserId, 0);
		}

		if (searchFoods != null && searchFoods.size() > 0) {
			// 逆转
			searchFoods = reverse(searchFoods);
			mSearchFoods = searchFoods;
		}
	}

	/**
	 * Returns a new list and leaves source unchanged, e.g. [A, B, C] gives [C, B, A].
	 */
	private List<SearchFood> reverse(List<SearchFood> source) {
		List<SearchFood> result = new ArrayList<>();
		for (int i = source.size() - 1; i >= 0; i--) {
			result.add(source.get(i));
		}
		return result;
	}

	@Override
	public void initListener() {
		super.initListener();
		mIVBack.setOnClickListener(this);
		mEtFoodNameInput.addTextChangedListener(this);
		mEtFoodNameInput.setOnEditorActionListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_back:
			finish();
			break;

		default:
			break;
		}
	}

	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		boolean handled = false;
		// Fires on the keyboard's search action or on any key event carrying the Enter key code.
		if (actionId == EditorInfo.IME_ACTION_SEARCH
				|| (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
			KeyBoardUtils.closeKeybord(mEtFoodNameInput, this);
			goSearch();
			// INVISIBLE hides the history but keeps its layout space.
			lv_foods.setVisibility(View.VISIBLE);
			mBottomContainer.setVisibility(View.INVISIBLE);

			// Returning true tells the framework the action was consumed.
			handled = true;
		}
		return handled;

	}

	private void goSearch() {
		KeyBoardUtils.closeKeybord(mEtFoodNameInput, getApplicationContext());
		// Trimming makes an all-space entry count as empty, so it shows the search_for_what toast.
		keyword = mEtFoodNameInput.getText().toString().trim();
		if (keyword.length() > 0) {
			if (!Tools.isEn(getApplicationContext())) {
				// Local branch: only the name is stored here. It returns before the network check,
				// so local search works offline.
				data.clear();
				mFindFoodNutrient = FoodNutrientDbManager.getInstance().findFoodNutrient(getApplicationContext(),
						keyword);

				for (int i = 0; i < mFindFoodNutrient.size(); i++) {

					Map<String, String> map = new HashMap<String, String>();
					map.put("name", mFindFoodNutrient.get(i).getFoodName()); // 食物名称

					data.add(map);
				}
				checkHaveFound();
				return;
			}
			// 添加网络判断
			if (!Netutils.isNetworkConnected(SearchFoodActivity.this)) {
				Toast.makeText(SearchFoodActivity.this, getString(R.string.network_is_not_available), Toast.LENGTH_SHORT)
						.show();

			} else {
				// data is cleared now, but the list only redraws when a callback calls
				// notifyDataSetChanged.
				data.clear();
				dialog.show();
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);

				// Asks for JSON results for the keyword, sorted by "n", at most 100 of them,
				// starting at offset 0.
				RequestParams params = new RequestParams();
				params.addQueryStringParameter("format", "json");
				params.addQueryStringParameter("q", keyword);
				params.addQueryStringParameter("sort", "n");
				params.addQueryStringParameter("max", "100");
				params.addQueryStringParameter("offset", "0");
				params.addQueryStringParameter("api_key", "DEMO_KEY");
				HttpRequestServer.http.send(HttpRequest.HttpMethod.GET, Constant.FOOD_SEARCH_URL, params,
						new RequestCallBack<String>() {

					@Override
					public void onFailure(HttpException error, String msg) {
						// Redraws the list, which is empty since data was cleared before the
						// request.
						adapter.notifyDataSetChanged();
						Toast.makeText(SearchFoodActivity.this, msg, Toast.LENGTH_SHORT).show();
						if (dialog.isShowing())
							dialog.dismiss();
					}

					@Override
					public void onSuccess(ResponseInfo<String> response) {
						if (dialog.isShowing())
							dialog.dismiss();
						try {

							// Expects {"list":{"item":[{"name":…,"ndbno":…}]}}. A missing key
							// throws JSONException, which is caught below and still runs
							// checkHaveFound, so an unexpected reply shows the "not found" toast.
							JSONObject obj_json = new JSONObject(response.result);

							JSONObject obj_list = obj_json.getJSONObject("list");

							if (obj_list != null) {

								JSONArray items_array = obj_list.getJSONArray("item");

								for (int i = 0; i < items_array.length(); i++) {
									JSONObject obj_item = items_array.getJSONObject(i);
									Map<String, String> map = new HashMap<String, String>();
									map.put("name", obj_item.getString("name")); // 食物名称
									map.put("ndbno", obj_item.getString("ndbno")); // 食物的编号
									data.add(map);
								}
								checkHaveFound();
								return;
							}

						} catch (JSONException e) {
							e.printStackTrace();
							checkHaveFound();
						}

					}

					@Override
					public void onStart() {
						super.onStart();
						// Logs the full request URL before sending.
						LogUtils.e(getRequestUrl());
					}
				});
			}
		}
		// 如果用户搜索框中没东西，就提示用户要吃什么东西
		else {
			Toast.makeText(SearchFoodActivity.this, R.string.search_for_what, Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * An empty data list shows a "not found" message and clears the input. Either way the adapter
	 * is told the list has changed.
	 */
	private void checkHaveFound() throws Resources.NotFoundException {
		// When nothing is found the input is also cleared, so the user retypes.
		if (data.size() == 0) {
			adapter.notifyDataSetChanged();
			Toast.makeText(SearchFoodActivity.this, R.string.find_no_food, Toast.LENGTH_SHORT).show();
			mEtFoodNameInput.setText("");
		} else {

			adapter.notifyDataSetChanged();
		}

	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {

		// before > 0 means characters were removed. cleanView runs only when a deletion empties
		// the field, e.g. deleting the single character of "a" gives before 1 and length 0.
		if (before > 0) {
			if (s.length() == 0) {

				cleanView();
			}
		}
	}

	@Override
	public void afterTextChanged(Editable s) {
	}

	private void cleanView() {
	}

}
