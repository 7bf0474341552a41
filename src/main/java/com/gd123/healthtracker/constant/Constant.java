/*
 * Shared constants for the app: codes for record types, device types and connection states, unit
 * conversion factors, SharedPreferences keys, web service endpoints, broadcast action strings and
 * Bluetooth LE UUIDs. Values are compared by equality wherever they are used, so changing a code,
 * key or action string changes which stored data, intents or device channels match it.
 */
package com.gd123.healthtracker.constant;

public class Constant {
	/**
	 * Together with WEIGHTTYPE and BLOODTYPE below, these record type codes use each value from 0
	 * to 4 exactly once, so a new record type needs a value outside that range.
	 */
	public final static int STEPSTYPE = 1;//该类型记录计步的单位
	public final static int DISTANCETYPE = 2;//该类型记录距离的单位
	public final static int CALTYPE = 4;//该类型记录卡路里的单位
	
	public final static int WEIGHTTYPE = 0;//该类型记录体重的单位
	public final static int BLOODTYPE = 3;//该类型记录血压的单位
	
	//控制界面的跳转
	public final static String IS_STARTBY_HOME = "is_startby_home";
	//保存设备Mac地址
	public static final String BIND_BLUE_ADDRESS = "bind_blue_address";
	
	// 计量单位默认KG
	public static final String DEFAULT_WEIGHUNIT = "kg";
	/**
	 * Grams are the default food unit, matching the gram-based factors LB_TO_G, OZ_TO_G and
	 * FLOZ_TO_G below.
	 */
	public static final String DEFAULT_FOODUNIT = "g";
	
	//度量衡转换
	public static final float INCH_TO_CM = 2.54f;   //1英寸=2.54厘米
	/**
	 * Multiply kilograms by this to get stones: 70 kg gives about 11.02 st.
	 */
	public static final float KG_TO_ST = 0.157473f;// 1kg=0.157473st
	/**
	 * Whole ounces per pound, e.g. 40 oz is 2 lb 8 oz.
	 */
	public static final int OZ_TO_LB = 16;// 1lb=16oz
	/**
	 * Pounds per stone: with KG_TO_LB, 70 kg gives 154.32 lb, which is 11 st and about 0.32 lb.
	 */
	public static final int ST_TO_LB = 14;// 1stone=14lb
	public static final float KG_TO_LB = 2.2046f;// 1kg=2.2046lb
	/**
	 * Grams per pound: 2 lb * 453.59 = 907.18 g.
	 */
	public static final float LB_TO_G = 453.59f;//pound 磅
	/**
	 * Grams per ounce by weight: 8 oz * 28.35 = 226.8 g.
	 */
	public static final float OZ_TO_G = 28.35f; //oz 盎司
	/**
	 * Grams per fluid ounce, a separate factor from OZ_TO_G: 10 fl.oz gives 284.1 g, not 283.5 g.
	 */
	public static final float FLOZ_TO_G = 28.41f;//fl.oz 液量盎司
	
	/**
	 * Miles per kilometre, e.g. 10 km * 0.6213712 gives about 6.21 miles.
	 */
	public static final float KM_TO_MILES = 0.6213712f;//1公里=0.6213712英里
	public static final int BMR_ONEDAY = 2000;//一天的BMR预设值
	
	public static final String IS_FIRST_IN = "is_first_in";
	public static final String SCAN_DEVICE_TYPE = "scan_device_type";
	
	// 存取SharePrefenence值的KEY
	public static final String TITTLE_KEY = "tittle_key";
	/**
	 * Keys for values kept in SharedPreferences; renaming a key leaves any value saved under the
	 * old string unreachable.
	 */
	public static final String BIRTHDAY_KEY = "birthday_key";
	public static final String GENDER_KEY = "gender_key";
	public static final String HEIGHT_KEY = "height_key";
	public static final String DATE_KEY = "date_key";
	public static final String HEIGHTUNIT_KEY = "heightunit_key";
	public static final String BIND_DEVICE_TYPE = "bind_device_type";
	public static final String UNIT_KEY = "unit_key";
	/**
	 * Same string as the literal "userid" that ChallengeFragment and MineFragment pass to
	 * SPUtils.get, so the two must stay equal.
	 */
	public static final String USER_ID = "userid";
	
	//数据类型标记
	public static final String DATA_TYPE = "data_type";
	
	//添加数据界面标题的key
	public static final String ADD_DATA_TITTLE = "add_data_tittle";
	
	/**
	 * Base endpoints of the public USDA food database API, one for food search and one for
	 * nutrition reports.
	 */
	public static final String FOOD_SEARCH_URL = "http://api.nal.usda.gov/ndb/search/";
	public static final String FOOD_NUTRITION_URL = "http://api.nal.usda.gov/ndb/reports/";
	
	
	//广播定义
	public final static String ACTION_GATT_CONNECTED = "com.gd123.healthtracker.bluetooth.le.ACTION_GATT_CONNECTED";
	/**
	 * A broadcast receiver matches only an action string that is exactly equal, including the
	 * package-like prefix each value carries, so sender and receiver must use these constants as
	 * written.
	 */
	public final static String ACTION_GATT_DISCONNECTED = "com.gd123.healthtracker.bluetooth.le.ACTION_GATT_DISCONNECTED";
	public final static String ACTION_GATT_SERVICES_DISCOVERED = "com.gd123.healthmanager.bluetooth.le.ACTION_GATT_SERVICES_DISCOVERED";
	public final static String ACTION_DATA_AVAILABLE = "com.gd123.healthtracker.bluetooth.le.ACTION_DATA_AVAILABLE";
	public final static String ACTION_DATA_BROADCAST ="com.gd123.healthtracher.bluetooth.le.ACTION_DATA_BROADCAST";
	public final static String EXTRA_DATA = "com.gd123.healthtracker.bluetooth.le.EXTRA_DATA";

	/**
	 * Standard 16-bit Bluetooth UUIDs expanded with the Bluetooth base UUID; 0x2A37 is the
	 * standard Heart Rate Measurement characteristic.
	 */
	public final static String UUID_HEART_RATE_MEASUREMENT ="00002a37-0000-1000-8000-00805f9b34fb";
	/**
	 * The body, food and blood groups share service 0xFFF0 and the same write (0xFFC1), read
	 * (0xFFC2) and notify (0xFFC3) characteristics; NOTIFI1 and NOTIFI2 hold the same value in
	 * each group.
	 */
	public final static String BODY_READ = "0000ffc2-0000-1000-8000-00805f9b34fb";
	public final static String BODY_WRITE = "0000ffc1-0000-1000-8000-00805f9b34fb";
	public final static String BODY_NOTIFI1 = "0000ffc3-0000-1000-8000-00805f9b34fb";
	public final static String BODY_NOTIFI2 = "0000ffc3-0000-1000-8000-00805f9b34fb";
	public final static String BODY_SERVICE = "0000fff0-0000-1000-8000-00805f9b34fb";
	
	public final static String FOOD_READ = "0000ffc2-0000-1000-8000-00805f9b34fb";
	public final static String FOOD_WRITE = "0000ffc1-0000-1000-8000-00805f9b34fb";
	public final static String FOOD_NOTIFI1 = "0000ffc3-0000-1000-8000-00805f9b34fb";
	public final static String FOOD_NOTIFI2 = "0000ffc3-0000-1000-8000-00805f9b34fb";
	public final static String FOOD_SERVICE = "0000fff0-0000-1000-8000-00805f9b34fb";
	
	public final static String FAT_READ = "0000ffc2-0000-1000-8000-00805f9b34fb";
	public final static String FAT_WRITE = "0000ffc1-0000-1000-8000-00805f9b34fb";
	public final static String FAT_NOTIFI1= "0000ffc3-0000-1000-8000-00805f9b34fb";
	public final static String FAT_NOTIFI2 = "0000ffc3-0000-1000-8000-00805f9b34fb";
	/**
	 * The fat scale group uses the same characteristics as the other groups and differs only in
	 * its service UUID, 0xFFCC.
	 */
	public final static String FAT_SERVICE = "0000ffcc-0000-1000-8000-00805f9b34fb";
	
	public final static String BLOOD_READ = "0000ffc2-0000-1000-8000-00805f9b34fb";
	public final static String BLOOD_WRITE = "0000ffc1-0000-1000-8000-00805f9b34fb";
	public final static String BLOOD_NOTIFI1 = "0000ffc3-0000-1000-8000-00805f9b34fb";
	public final static String BLOOD_NOTIFI2 = "0000ffc3-0000-1000-8000-00805f9b34fb";
	public final static String BLOOD_SERVICE = "0000fff0-0000-1000-8000-00805f9b34fb";
	
	/**
	 * A separate pair of food characteristics, 0xFFF1 and 0xFFF2, outside the 0xFFC1 to 0xFFC3 set
	 * above.
	 */
	public static final String FOOD_CHARAC_DATA= "0000fff1-0000-1000-8000-00805f9b34fb";
	public static final String FOOD_CHARAC_WRITE = "0000fff2-0000-1000-8000-00805f9b34fb";
	
	/**
	 * Generic names for the same notify, read and write characteristic UUIDs that the device
	 * groups above use.
	 */
	public static final String CHARAC_DATA ="0000ffc3-0000-1000-8000-00805f9b34fb";
	public static final String CHARAC_RECORD= "0000ffc2-0000-1000-8000-00805f9b34fb";
	public static final String CHARAC_WRITE = "0000ffc1-0000-1000-8000-00805f9b34fb";
	
	/**
	 * 0x2902 is the standard Client Characteristic Configuration descriptor; a GATT client writes
	 * it to turn on notifications for a characteristic.
	 */
	public static final String DESCRIPTOR_DATA = "00002902-0000-1000-8000-00805f9b34fb";
	/*不同的设备类型*/
	public static final int BODYSCALE = 0;
	/**
	 * Device type codes 0 to 4 are numbered apart from the record type codes at the top, and the
	 * two sets overlap (BAND and CALTYPE are both 4), so they must not be mixed.
	 */
	public static final int FATSCALE = 1;
	public static final int FOOD = 2;
	public static final int BLOOD = 3;
	public static final int BAND = 4;
	
	public static final String DEVICE_TYPE ="device_type";
	public static final String CITY_URL = "http://op.juhe.cn/onebox/weather/query?cityname=%E6%B8%A9%E5%B7%9E&key=YOUR_API_KEY";
	public static final String USER_SELECT = "user_select";
	// 连接状态定义
	public static final int STATE_DISCONNECTED = 0;
	/**
	 * Connection state codes rise from disconnected (0) through connecting (1) to connected (2).
	 */
	public static final int STATE_CONNECTING = 1;
	public static final int STATE_CONNECTED = 2;
}
