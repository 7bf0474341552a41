/*
 * Looks up foods by name in a nutrient database that ships as the raw resource nutrients and is
 * copied into the app's cache directory when first needed. Each findFoodNutrient call runs init,
 * which copies the file only when it is absent and then opens it. The call then queries and closes
 * the database again, so no connection stays open between calls.
 */
package com.gd123.healthtracker.manager;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.gd123.healthtracker.R;
import com.gd123.healthtracker.bean.Nutrient;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public class FoodNutrientDbManager {

    private static String DATABASE_FILENAME = "nutrients.db";
    private static FoodNutrientDbManager instance = null;

    /**
     * Set by init to the absolute path of the cache directory.
     */
    private String DATABASE_PATH;

    /**
     * Opened by every init call and closed at the end of every findFoodNutrient.
     */
    private SQLiteDatabase db;

    private FoodNutrientDbManager() {

    }

    public static FoodNutrientDbManager getInstance() {
        if (instance == null) {
            synchronized (FoodNutrientDbManager.class) {
                if (instance == null) {
                    instance = new FoodNutrientDbManager();
                }
            }
        }
        return instance;
    }

    private void init(Context context) {
        // Android may clear cache files, in which case the next call copies the resource again.
        DATABASE_PATH = context.getCacheDir().getAbsolutePath();
        try {
            String databaseFilename = DATABASE_PATH + "/" + DATABASE_FILENAME;
            File dir = new File(DATABASE_PATH);
            if (!dir.exists()) {
                dir.mkdir();
            }
            // An existing file is reused as it is, so a changed resource is not copied again while
            // the old cached file remains.
            if (!(new File(databaseFilename)).exists()) {
                InputStream is = context.getResources().openRawResource(R.raw.nutrients);
                // Copied under another name first, so a copy cut short is never taken for the database.
                FileOutputStream fos = new FileOutputStream(databaseFilename + ".part");
                byte[] buffer = new byte[1024];
                int count = 0;
                // read returns -1 at end of stream, which ends the loop, and each write covers
                // only the count bytes actually read.
                while ((count = is.read(buffer)) > 0) {
                    fos.write(buffer, 0, count);
                }
                fos.close();
                is.close();
                new File(databaseFilename + ".part").renameTo(new File(databaseFilename));
            }
            db = SQLiteDatabase.openOrCreateDatabase(databaseFilename, null);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns every row whose foodName contains the given text as a substring, with each column
     * read as a string; the list is empty when nothing matches.
     */
    public List<Nutrient> findFoodNutrient(Context context, String foodName) {
        init(context);
        db.beginTransaction();
        // The search text is bound as a parameter, so quotes in it do not change the SQL, but any
        // % or _ it contains still acts as a LIKE wildcard.
        Cursor cursor = db.query("Nutrient", null, "foodName like ?", new String[]{"%" + foodName + "%"}, null, null, null);
        Nutrient nutrient;
        List<Nutrient> nutrients = new ArrayList<>();
        if (cursor.moveToFirst())
            do {
                nutrient = new Nutrient();
                nutrient.setFoodName(cursor.getString(cursor.getColumnIndex("foodName")));
                nutrient.setEatablePart(cursor.getString(cursor.getColumnIndex("eatablePart")));
                nutrient.setCal(cursor.getString(cursor.getColumnIndex("cal")));
                nutrient.setWater(cursor.getString(cursor.getColumnIndex("water")));
                nutrient.setProtein(cursor.getString(cursor.getColumnIndex("protein")));
                nutrient.setFat(cursor.getString(cursor.getColumnIndex("fat")));
                nutrient.setCarbon(cursor.getString(cursor.getColumnIndex("carbon")));
                nutrient.setVa(cursor.getString(cursor.getColumnIndex("va")));
                nutrient.setVb1(cursor.getString(cursor.getColumnIndex("vb1")));
                nutrient.setVb2(cursor.getString(cursor.getColumnIndex("vb2")));
                nutrient.setNicotinic(cursor.getString(cursor.getColumnIndex("nicotinic")));
                nutrient.setVe(cursor.getString(cursor.getColumnIndex("ve")));
                nutrient.setNa(cursor.getString(cursor.getColumnIndex("na")));
                nutrient.setCa(cursor.getString(cursor.getColumnIndex("ca")));
                nutrient.setIron(cursor.getString(cursor.getColumnIndex("iron")));
                nutrient.setCategory(cursor.getString(cursor.getColumnIndex("category")));
                nutrient.setVc(cursor.getString(cursor.getColumnIndex("vc")));
                nutrient.setCholesterol(cursor.getString(cursor.getColumnIndex("cholesterol")));
                nutrients.add(nutrient);
            } while (cursor.moveToNext());
        cursor.close();
        db.setTransactionSuccessful();
        db.endTransaction();
        // After this close the next call must reopen the database, which it does by running init
        // first.
        db.close();
        return nutrients;
    }
}
