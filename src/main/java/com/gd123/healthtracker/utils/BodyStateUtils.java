/*
 * Holds threshold constants and maps body and blood-pressure readings to small integer states.
 * Most methods share one pattern: below the lower bound gives 0, below the upper bound 1,
 * otherwise 2, with each bound itself falling in the higher band. getBodyState uses five BMI
 * bands, getBloodState merges systolic and diastolic bands into a state up to 4, and
 * getWeightState first rounds BMI through getBMI. All members are static and hold no mutable
 * state.
 */
package com.gd123.healthtracker.utils;

import java.util.Locale;

public class BodyStateUtils {
    // BMI数值
    public static final float LEVEL0 = 0;
    public static final float LEVEL1 = 18.5f;
    public static final float LEVEL2 = 25;
    public static final float LEVEL3 = 28;
    public static final float LEVEL4 = 39;
    //体脂
    public static final float MUSCLELEVEL1 = 25.0f;
    public static final float MUSCLELEVEL2 = 27.0f;
    public static final float MUSCLELEVEL3 = 100.0f;
    public static final float FATLEVEL0 = 21.0f;
    public static final float FATLEVEL1 = 30.0f;
    public static final float FATLEVEL2 = 100.0f;
    //体重
    public static final float WEIGHTLEVEL1 = 40.0f;
    public static final float WEIGHTLEVEL2 = 70.0f;
    public static final float WEIGHTLEVEL3 = 700.0f;
    //水分
    public static final float WATERLEVEL1 = 48.0f;
    public static final float WATERLEVEL2 = 53.0f;
    public static final float WATERLEVEL3 = 100.0f;
    //骨骼
    public static final float BONELEVEL1 = 2.8f;
    public static final float BONELEVEL2 = 3.1f;
    public static final float BONELEVEL3 = 6.5f;
    //收缩压
    public static final int SBPLEVEL0 = 140;
    public static final int SBPLEVEL1 = 159;
    public static final int SBPLEVEL2 = 179;
    //舒张压
    public static final int DBPLEVEL0 = 90;
    public static final int DBPLEVEL1 = 99;
    public static final int DBPLEVEL2 = 109;

    public static final int HIGHPRESSURE1 = 90;
    public static final int HIGHPRESSURE2 = 140;
    public static final int LOWPRESSURE1 = 60;
    public static final int LOWPRESSURE2 = 90;
    //心率
    public static final int HEARTRATE1 = 60;
    public static final int HEARTRATE2 = 100;

    /**
     * BMI 18.5 and above is 1, 25 is 2, 28 is 3 and 39 or more is 4; a negative BMI throws
     * RuntimeException, while NaN fails every comparison and returns 4.
     */
    public static int getBodyState(float BMI){
        if (BMI <0){
            throw new RuntimeException("BMI不能为负数");
        }else if (BMI<LEVEL1){
            return 0;
        }else if (BMI<LEVEL2){
            return 1;
        }else if (BMI<LEVEL3){
            return 2;
        }else if (BMI<LEVEL4){
            return 3;
        }else{
            return 4;
        }
    }

    /**
     * Uses the one-decimal BMI from getBMI, so 70 kg at 175 cm gives 22.9 and state 1; a height of
     * 0 gives an infinite BMI and state 2.
     */
    public static int getWeightState(float weight_KG, int height_CM){
        int result = 0;
        float BMI = getBMI(weight_KG, height_CM);
        if (BMI<LEVEL1){
            result = 0;
        }else if (BMI<LEVEL2){
            result = 1;
        }else {
            result = 2;
        }
        return result;
    }

    /**
     * The caller supplies the bounds; if low is not below high, state 1 can never be returned.
     */
    public static int getFatState(float fat, float low, float high) {
        int result = 0;
        if (fat < low) {
            result = 0;
        } else if (fat < high) {
            result = 1;
        } else {
            result = 2;
        }
        return result;
    }

    /**
     * Same banding as getFatState, for any measurement with caller-supplied bounds.
     */
    public static int getState(float value, float low, float high) {
        int result = 0;
        if (value < low) {
            result = 0;
        } else if (value < high) {
            result = 1;
        } else {
            result = 2;
        }
        return result;
    }

    /**
     * A value equal to a bound falls in the higher band: 52.9 gives 1, 53.0 gives 2.
     */
    public static int getWaterState(float water) {
        int result = 0;
        if (water < WATERLEVEL1) {
            result = 0;
        } else if (water < WATERLEVEL2) {
            result = 1;
        } else {
            result = 2;
        }
        return result;
    }

    /**
     * get Bone state
     */
    public static int getBoneState(float bone) {
        int result = 0;
        if (bone < BONELEVEL1) {
            result = 0;
        } else if (bone < BONELEVEL2) {
            result = 1;
        } else {
            result = 2;
        }
        return result;
    }

    /**
     * get BMI value
     */
    public static float getBMI(float kg, int height) {
        // height * height is int arithmetic before the float division, so 175 cm gives 30625 /
        // 10000 = 3.0625; Locale.US puts a dot in the formatted string so Float.parseFloat accepts
        // it, and the round trip rounds to one decimal.
        float bmi = kg / ((height * height) / 10000F);
        String format = String.format(Locale.US, "%.1f", bmi);
        return Float.parseFloat(format);
    }

    /**
     * get HighPressure state
     */
    public static int getHighPressureState(int highPressure) {
        int result;
        if (highPressure < HIGHPRESSURE1) {
            result = 0;
        } else if (highPressure < HIGHPRESSURE2) {
            result = 1;
        } else {
            result = 2;
        }
        return result;
    }

    /**
     * get LowPressure state
     */
    public static int getLowPressureState(int lowPressure) {
        int result = 0;
        if (lowPressure < LOWPRESSURE1) {
            result = 0;
        } else if (lowPressure < LOWPRESSURE2) {
            result = 1;
        } else {
            result = 2;
        }
        return result;
    }

    /**
     * get HeartRate state
     */
    public static int getHeartRateState(int heartrate) {
        int result = 0;
        if (heartrate < HEARTRATE1) {
            result = 0;
        } else if (heartrate < HEARTRATE2) {
            result = 1;
        } else {
            result = 2;
        }
        return result;
    }

    // the higher of the systolic and diastolic states; 4 when both pressures are low
    public static int getBloodState(int SBP, int DBP) {
        int result = 0;
        // HIGHPRESSURE1 and LOWPRESSURE1 act as the low limits: SBP 85 with DBP 55 gives 4, while
        // SBP 85 with DBP 70 gives 0. Systolic 140 to 159 is 1, 160 to 179 is 2, above 179 is 3.
        if (SBP < SBPLEVEL0) {
            if (SBP > HIGHPRESSURE1) {
                result = 0;
            } else if (DBP > LOWPRESSURE1) {
                result = 0;
            } else {
                result = 4;
            }
        } else if (SBP <= SBPLEVEL1) {
            result = 1;
        } else if (SBP <= SBPLEVEL2) {
            result = 2;
        } else {
            result = 3;
        }
        int dbpState;
        // Diastolic bands include their upper limit: 90 is 0, 91 to 99 is 1, 100 to 109 is 2,
        // above 109 is 3; SBP 150 with DBP 105 returns max(1, 2) = 2.
        if (DBP <= DBPLEVEL0) {
            dbpState = 0;
        } else if (DBP <= DBPLEVEL1) {
            dbpState = 1;
        } else if (DBP <= DBPLEVEL2) {
            dbpState = 2;
        } else {
            dbpState = 3;
        }
        return result > dbpState ? result : dbpState;
    }

    /**
     * Three-band form of getBodyState: any BMI of 25 or more is 2, and negative values are not
     * rejected.
     */
    public static int getBmiState(float bmi) {
        int result = 0;
        if (bmi < LEVEL1) {
            result = 0;
        } else if (bmi < LEVEL2) {
            result = 1;
        } else {
            result = 2;
        }
        return result;
    }
}
