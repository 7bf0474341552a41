/*
 * Wraps one xUtils DbUtils handle, held in a static field that init must set before any query, to
 * read and upgrade the health tracker's SQLite tables. Most getters build a Selector that filters
 * by userId, and some also by date, then run it and return null after printing any DbException.
 * getHomeData and getCalIntakeAndConsume combine a day's body, sport and food rows into a
 * HomeModel. Both take the final calorie burn from getOutCal, which falls back from a stored BMR
 * to one computed from the day's record, then from an older record, then from a blank one. When
 * the database version rises, updateDb adds any FoodList columns the table lacks.
 */
package com.gd123.healthtracker.manager;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;

import com.gd123.healthtracker.bean.Achievement;
import com.gd123.healthtracker.bean.BandDevice;
import com.gd123.healthtracker.bean.BodyParameters;
import com.gd123.healthtracker.bean.ChallengerTarget;
import com.gd123.healthtracker.bean.Complete;
import com.gd123.healthtracker.bean.FoodList;
import com.gd123.healthtracker.bean.HomeModel;
import com.gd123.healthtracker.bean.Level;
import com.gd123.healthtracker.bean.Nutrient;
import com.gd123.healthtracker.bean.SearchFood;
import com.gd123.healthtracker.bean.SportInfo;
import com.gd123.healthtracker.bean.SportWeekModel;
import com.gd123.healthtracker.bean.Unit;
import com.gd123.healthtracker.bean.User;
import com.gd123.healthtracker.bean.Volume;
import com.gd123.healthtracker.utils.DateUtils;
import com.gd123.healthtracker.utils.ToolsUtils;
import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.db.sqlite.WhereBuilder;
import com.lidroid.xutils.exception.DbException;
import com.lidroid.xutils.util.LogUtils;

import java.lang.reflect.Field;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Eagerly created singleton; every instance method reads the shared static dbUtils, so all callers
 * see the same database.
 */
public class DbManager {

    public static final String DB_NAME = "healthtracker.db";
    /**
     * Raising this above the version stored in the database file makes DbUtils call the upgrade
     * listener in init with the old and new values.
     */
    public static final int dbVersion = 2;
    /**
     * Null until init runs; each query method dereferences it, either directly or through
     * getDbUtils.
     */
    public static DbUtils dbUtils;
    private static DbManager instance = new DbManager();

    private DbManager() {

    }

    public static DbManager getInstance() {
        return instance;
    }

    /**
     * Must run before the first query; calling it again replaces dbUtils with whatever
     * DbUtils.create returns for the new Context.
     */
    public void init(Context context) {
        dbUtils = DbUtils.create(context, DB_NAME, dbVersion, new DbUtils.DbUpgradeListener() {

            @Override
            public void onUpgrade(DbUtils db, int oldVersion, int newVersion) {
                // Any upgrade from any lower version runs the same additive step, and only
                // FoodList is checked for new columns; other tables keep their old layout.
                if (newVersion > oldVersion) {
                    // 增量升级数据库
                    updateDb(db, FoodList.class);
                }
            }
        });
    }

    /**
     * Rebuilds a table by renaming it aside, recreating it from the entity class and copying rows
     * back. intoColumns and fromColumns are pasted into SQL unchanged and must list the same
     * number of columns in matching order. Any failure is printed and the transaction ends without
     * being marked successful, so the rename is rolled back and the old table stays.
     */
    protected void upgradeTables(DbUtils db, Class<?> table, String intoColumns, String fromColumns) {
        try {
            db.getDatabase().beginTransaction();
            // The table is assumed to be named after the class's simple name, e.g. FoodList is
            // moved to FoodList_temp, and createTableIfNotExist recreates it under that same
            // simple name.
            String tempTableName = table.getSimpleName() + "_temp";
            // 备份表
            String sql = "ALTER TABLE " + table.getSimpleName() + " RENAME TO " + tempTableName;
            db.getDatabase().execSQL(sql);
            // 新建一个新的
            db.createTableIfNotExist(table);
            // 倒数据
            sql = "INSERT INTO " + table.getSimpleName() + " (" + intoColumns + ")  SELECT " + fromColumns + " FROM " + tempTableName;
            db.getDatabase().execSQL(sql);
            // 删表
            sql = "DROP TABLE IF EXISTS " + tempTableName;
            db.getDatabase().execSQL(sql);
            db.getDatabase().setTransactionSuccessful();
        } catch (SQLException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            db.getDatabase().endTransaction();
        }
    }


    public DbUtils getDbUtils() {

        return dbUtils;
    }

    /**
     * 主页显示数据
     */
    public HomeModel getHomeData(int userId, String date) {
        // Any field with no matching rows keeps the value HomeModel's constructor gives it.
        HomeModel homeModel = new HomeModel();
        // Uses the contains-match selector, so the first row whose date contains the given string
        // supplies weight and both blood pressures.
        BodyParameters bodyParameters = getBodyParameter(userId, date);
        if (bodyParameters != null) {
            homeModel.setWeight(bodyParameters.getWeight());
            homeModel.setSBP(bodyParameters.getSBP());
            homeModel.setDBP(bodyParameters.getDBP());

        }
        List<SportInfo> sportInfos = getSportInfoForDay(userId, date);
        if (sportInfos != null && sportInfos.size() > 0) {
            int steps = 0;
            double distances = 0;
            float cals = 0;
            double time = 0;
            for (SportInfo si : sportInfos) {
                steps += si.getSteps();
                distances += si.getDistance();
                cals += si.getConsumeCal();
                // Each duration is read as hours:minutes:seconds and converted to hours, e.g.
                // 1:30:36 gives 1 + 30/60 + 36/3600 = 1.51; a duration with fewer than three
                // colon-separated parts throws ArrayIndexOutOfBoundsException out of this method.
                time += Double.parseDouble(si.getDuration().split(":")[0]) + Double.parseDouble(si.getDuration().split(":")[1]) / 60
                        + Double.parseDouble(si.getDuration().split(":")[2]) / 3600;

            }
            DecimalFormat df = new DecimalFormat("0.00", DecimalFormatSymbols.getInstance(Locale.US));
            homeModel.setSteps(steps);
            // Rounds to two decimals by formatting and parsing back, for example 3.14159 becomes
            // 3.14, with a decimal point in every locale.
            homeModel.setDistance(Double.parseDouble(df.format(distances)));
            // The cast truncates, e.g. 245.9 becomes 245, and getOutCal's value replaces this one
            // below.
            homeModel.setOutCal(((int) cals));
            homeModel.setTime(time);
        }
        List<FoodList> foods = getFoodListForDay(userId, date);
        if (foods != null && foods.size() > 0) {
            float cals = 0;
            for (FoodList food : foods) {
                cals += food.getCal();
            }
            // Calories eaten are summed as floats and truncated once at the end, so fractions from
            // several foods still count before the cast.
            homeModel.setInCal(((int) cals));

        }

        // The HomeModel's outCal ends up as the basal figure from getOutCal rather than the sport
        // sum, and it is 0 when no User row has userId.
        int outCal = getOutCal(userId, date);
        homeModel.setOutCal(outCal);
        return homeModel;
    }

    //获得摄入和消耗的总热量
    public HomeModel getCalIntakeAndConsume(int userId, String date) {
        HomeModel homeModel = new HomeModel();
        List<SportInfo> sportInfos = getSportInfoForDay(userId, date);
        if (sportInfos != null && sportInfos.size() > 0) {
            float cals = 0;
            for (SportInfo si : sportInfos) {
                cals += si.getConsumeCal();
            }
            homeModel.setOutCal(((int) cals));
        }
        List<FoodList> foods = getFoodListForDay(userId, date);
        if (foods != null && foods.size() > 0) {
            float cals = 0;
            for (FoodList food : foods) {
                cals += food.getCal();
            }
            homeModel.setInCal(((int) cals));

        }

        // As in getHomeData, outCal is replaced by getOutCal's value, so callers receive the basal
        // figure rather than the sport sum computed above.
        int calBMR = getOutCal(userId, date);
        homeModel.setOutCal(calBMR);
        return homeModel;
    }


    /**
     * Returns a basal calorie figure. It uses the stored BMR of the body record matched for date
     * when that BMR is non-zero. Otherwise getBmr computes it from that record, or from the last
     * record getAllBodyParameter returns, or from a freshly constructed BodyParameters when the
     * user has none. The result is 0 when no User row has userId.
     */
    public int getOutCal(int userId, String date) {
        int calBMR = 0;
        BodyParameters bodyParameters = getInstance().getBodyParameter(userId, date);
        User user = getInstance().getUser(userId);
        if (user != null) {
            if (bodyParameters != null) {
                if (bodyParameters.getBMR() == 0) {
                    calBMR = getBmr(bodyParameters, user);
                } else {
                    calBMR = (int) bodyParameters.getBMR();
                }
            } else {
                List<BodyParameters> historyBodyParameters = getInstance().getAllBodyParameter(userId);
                if (historyBodyParameters != null && historyBodyParameters.size() > 0) {
                    // The last element of a findAll with no ordering, so which record this is
                    // depends on the row order SQLite returns.
                    BodyParameters parameters = historyBodyParameters.get(historyBodyParameters.size() - 1);
                    calBMR = getBmr(parameters, user);
                } else {
                    BodyParameters defaultBodyParameters = new BodyParameters();
                    calBMR = getBmr(defaultBodyParameters, user);
                }
            }
        }
        return calBMR;
    }

    /**
     * Age is the difference between the first four characters of today's formatted date and of the
     * birthday, parsed as integers, so month and day are ignored. Gender 0 uses one set of
     * coefficients and any other value uses the other. A zero weight swaps in a constant equal to
     * the weighted term at a fixed weight: 545 = 65 + 9.6 × 50 and 1025 = 66 + 13.7 × 70.
     */
    private int getBmr(BodyParameters bodyParameters, User user) {
        String yearOfNow = DateUtils.formatDate(System.currentTimeMillis()).substring(0, 4);
        String yearOfAge = user.getBirthday().substring(0, 4);
        int age = Integer.parseInt(yearOfNow) - Integer.parseInt(yearOfAge);
        int outCal;
        if (user.getGender() == 0) {
            if (bodyParameters.getWeight() == 0) {
                // For height 160 and age 30 this is 545 + 288 − 141, about 692, and the int cast
                // drops any fraction.
                outCal = (int) (545 + user.getHeight() * 1.8 - 4.7 * age);
            } else {
                outCal = (int) (65 + 9.6 * bodyParameters.getWeight() + user.getHeight() * 1.8 - 4.7 * age);
            }
        } else {
            if (bodyParameters.getWeight() == 0) {
                outCal = (int) (1025 + user.getHeight() * 5 - 6.8 * age);
            } else {
                outCal = (int) (66 + 13.7 * bodyParameters.getWeight() + user.getHeight() * 5 - 6.8 * age);
            }
        }
        return outCal;
    }

    /**
     * 获取饮食信息
     */
    public List<FoodList> getFoodList(int userId, String date) {
        List<FoodList> foods = null;
        try {
            foods = dbUtils.findAll(getSelector(userId, date, FoodList.class));
        } catch (DbException e) {
            e.printStackTrace();
        }
        return foods;
    }

    /**
     * 获取某天饮食信息
     */
    public List<FoodList> getFoodListForDay(int userId, String date) {
        List<FoodList> foods = null;
        try {
            foods = getDbUtils().findAll(Selector.from(FoodList.class).where("userId", "=", userId).and("date", "=", date));
        } catch (DbException e) {
            e.printStackTrace();
        }
        return foods;
    }

    /**
     * 获取运动信息
     */
    public List<SportInfo> getSportInfo(int userId, String date) {
        List<SportInfo> sportInfos = null;
        try {
            // Same contains-match on date as getFoodList, while getSportInfoForDay below uses
            // exact equality.
            sportInfos = dbUtils.findAll(getSelector(userId, date, SportInfo.class));
        } catch (DbException e) {
            e.printStackTrace();
        }
        return sportInfos;
    }

    /**
     * 获取当天运动信息
     */
    public List<SportInfo> getSportInfoForDay(int userId, String date) {
        List<SportInfo> sportInfos = null;
        try {
            sportInfos = dbUtils.findAll(Selector.from(SportInfo.class).where("userId", "=", userId).and("date", "=", date));
        } catch (DbException e) {
            e.printStackTrace();
        }
        return sportInfos;
    }

    /**
     * 获取当天运动信息
     */
    public SportWeekModel getTheDaySportInfo(int userId, String date) {
        List<SportInfo> sportInfos = getSportInfoForDay(userId, date);
        SportWeekModel sport = new SportWeekModel();
        if (sportInfos != null && sportInfos.size() > 0) {
            int steps = 0;
            double distances = 0;
            String sportPath = null;
            for (SportInfo si : sportInfos) {
                steps += si.getSteps();
                distances += si.getDistance();
                // Keeps the sport path of the last row in query order, which need not be the
                // latest session.
                sportPath = si.getSportPath();
            }
            sport.setSteps(steps);
            sport.setDistance(Double.parseDouble(ToolsUtils.doubleFormat2(distances)));
            sport.setLastSportPath(sportPath);
        }

        return sport;
    }

    /**
     * 获取身体参数
     */
    public BodyParameters getBodyParameter(int userId, String date) {
        BodyParameters bodyParameters = null;
        try {
            // findFirst gives the first contains-matched row, or null when none matches or the
            // query fails.
            bodyParameters = dbUtils.findFirst(getSelector(userId, date, BodyParameters.class));
        } catch (DbException e) {
            e.printStackTrace();
        }
        return bodyParameters;
    }

    /**
     * 所有身体参数
     */
    public List<BodyParameters> getAllBodyParameter(int userId) {
        List<BodyParameters> bodyParameters = null;
        try {
            // Every body record of the user in database order; getOutCal treats the last element
            // as its fallback.
            bodyParameters = dbUtils.findAll(Selector.from(BodyParameters.class).where("userId", "=", userId));
        } catch (DbException e) {
            e.printStackTrace();
        }
        return bodyParameters;
    }

    /**
     * 获取身体参数list
     */
    public List<BodyParameters> getBodyParameters(int userId, String date) {
        List<BodyParameters> bodyParameters = null;
        try {
            bodyParameters = dbUtils.findAll(getSelector(userId, date, BodyParameters.class));
        } catch (DbException e) {
            e.printStackTrace();
        }
        return bodyParameters;
    }

    /**
     * 获取User对象
     */
    public User getUser(int userId) {
        User user = null;
        try {
            // Looks up by primary key, so userId must be the User's id column value; null when
            // absent or on error.
            user = getDbUtils().findById(User.class, userId);
        } catch (DbException e) {
            e.printStackTrace();
        }
        return user;
    }

    /**
     * 获取Users对象
     */
    public List<User> getUser() {
        List<User> users = null;
        try {
            users = getDbUtils().findAll(User.class);
        } catch (DbException e) {
            e.printStackTrace();
        }
        return users;
    }

    /**
     * 获取Level对象
     */
    public Level getLevel(int userId) {
        Level level = null;
        try {
            // Returns the first row for the user, or null if there is none or the query fails; the
            // Achievement, ChallengerTarget, Volume and Unit getters below follow the same
            // pattern.
            level = dbUtils.findFirst(Selector.from(Level.class).where("userId", "=", userId));
        } catch (DbException e) {
            e.printStackTrace();
        }
        return level;
    }

    /**
     * 获取达成所有值
     */
    public Achievement getAchievement(int userId) {
        Achievement achievement = null;
        try {
            achievement = dbUtils.findFirst(Selector.from(Achievement.class).where("userId", "=", userId));
        } catch (DbException e) {
            e.printStackTrace();
        }
        return achievement;
    }

    /**
     * 获取挑战者目标
     */
    public ChallengerTarget getChallengerTarget(int userId) {
        ChallengerTarget challengerTarget = null;
        try {
            challengerTarget = dbUtils.findFirst(Selector.from(ChallengerTarget.class).where("userId", "=", userId));
        } catch (DbException e) {
            e.printStackTrace();
        }
        return challengerTarget;
    }

    /**
     * 获取容量
     */
    public Volume getVolumeType(int userId) {
        Volume volume = null;
        try {
            volume = dbUtils.findFirst(Selector.from(Volume.class).where("userId", "=", userId));
        } catch (DbException e) {
            e.printStackTrace();
        }
        return volume;
    }

    /**
     * 获取单位
     */
    public Unit getUnit(int userId) {
        Unit unit = null;
        try {
            unit = dbUtils.findFirst(Selector.from(Unit.class).where("userId", "=", userId));
        } catch (DbException e) {
            e.printStackTrace();
        }
        return unit;
    }

    private Selector getSelector(int userId, String date, Class<?> entityType) {
        // Wraps date in % wildcards for a LIKE test, so any stored date containing the string
        // matches, and a full date gives the same rows as equality only when no other stored value
        // contains it.
        return Selector.from(entityType).where("userId", "=", userId).and(WhereBuilder.b("date", "like", "%" + date + "%"));
    }

    //获得数据库所有设备
    public List<BandDevice> getBandDevice(int userId) {
        // Returns every BandDevice row, with no filter on userId; if the query throws, the empty
        // list created here is returned rather than null.
        List<BandDevice> devices = new ArrayList<BandDevice>();
        try {
            devices = getDbUtils().findAll(BandDevice.class);
        } catch (DbException e) {
            e.printStackTrace();
        }
        return devices;
    }

    //获得常用食物
    public List<SearchFood> getSearchFoods(int userId, int foodSource) {
        List<SearchFood> searchFoods = null;
        try {
            // Only rows matching both userId and foodSource are returned.
            searchFoods = getDbUtils().findAll(Selector.from(SearchFood.class).where("userId", "=", userId).and("foodSource", "=", foodSource));
        } catch (DbException e) {
            e.printStackTrace();
        }

        return searchFoods;
    }

    public List<Complete> getComplete(int userId) {
        List<Complete> completes = null;
        try {
            // All Complete rows for the user in database order, or null on DbException.
            completes = getDbUtils().findAll(Selector.from(Complete.class).where("userId", "=", userId));
        } catch (DbException e) {
            e.printStackTrace();
        }
        return completes;
    }

    public List<Nutrient> getNutrient(int userId) {
        List<Nutrient> nutrients = null;
        try {
            nutrients = getDbUtils().findAll(Selector.from(Nutrient.class).where("userId", "=", userId));
        } catch (DbException e) {
            e.printStackTrace();
        }
        return nutrients;
    }

    /**
     * 增量更新数据表（在原有基础上添加新的字段）
     */
    private static void updateDb(DbUtils db, Class table) {
        //前两步是用Java反射获取表名
        String canonicalName = null;
        String simpleName = null;
        // Reads the current column names from a select * cursor. For each declared field of the
        // class other than serialVersionUID that has no column of the same name, it adds a column
        // typed from the Java type: String to TEXT, int, long and boolean to INTEGER, float to
        // FLOAT, double to DOUBLE. Fields of any other type get no column, and nothing happens if
        // the table does not exist yet.
        try {
            canonicalName = table.getCanonicalName();
            simpleName = table.getSimpleName();
            LogUtils.e(canonicalName + ":" + simpleName);
            // Loads the class again by its canonical name, which yields the same class passed in.
            Class<?> clazz = Class.forName(canonicalName);
            boolean isExist = db.tableIsExist(clazz);
            if (isExist) {
                List<String> dbFieldsList = new ArrayList<String>();
                String sql = "select * from " + simpleName;
                Cursor cursor = db.execQuery(sql);
                // Only the column names are needed, so the cursor is closed right after reading
                // them, before any ALTER runs.
                int count = cursor.getColumnCount();
                for (int i = 0; i < count; i++) {
                    dbFieldsList.add(cursor.getColumnName(i));
                }
                cursor.close();
                // getDeclaredFields includes private and static fields of this class but not
                // inherited ones, so fields declared in a superclass are never added as columns.
                Field[] fields = clazz.getDeclaredFields(); //获取字段
                for (int i = 0; i < fields.length; i++) {
                    String fieldName = fields[i].getName();
                    if (!fieldName.equals("serialVersionUID")) {
                        String fieldType = fields[i].getType().toString();
                        LogUtils.e("fieldType--" + fieldType);
                        //看查询当前表查询到的数据库字段fieldName是否在dbFieldsList中存在，不存在ALTER TABLE Person ADD COLUMN age INT 更新数据库表字段
                        if (!isExist(dbFieldsList, fieldName)) {
                            if (fieldType.equals("class java.lang.String")) {
                                sql = "alter table " + simpleName + " add " + fieldName + " TEXT ";
                                db.execNonQuery(sql);
                            } else if (fieldType.equals("int") || fieldType.equals("long") || fieldType.equals("boolean")) {
                                sql = "alter table " + simpleName + " add " + fieldName + " INTEGER ";
                                db.execNonQuery(sql);
                            } else if (fieldType.equals("float")) {
                                sql = "alter table " + simpleName + " add " + fieldName + " FLOAT ";
                                db.execNonQuery(sql);
                            } else if (fieldType.equals("double")) {
                                sql = "alter table " + simpleName + " add " + fieldName + " DOUBLE ";
                                db.execNonQuery(sql);
                            }
                        }

                    }
                }
            }
        } catch (Exception e) {

        }
    }

    /**
     * A case-sensitive linear scan that stops at the first exact match.
     */
    private static boolean isExist(List<String> list, String fieldName) {
        boolean isExist = false;
        for (String str : list) {
            if (str.equals(fieldName)) {
                isExist = true;
                break;
            }
        }
        return isExist;
    }
}
