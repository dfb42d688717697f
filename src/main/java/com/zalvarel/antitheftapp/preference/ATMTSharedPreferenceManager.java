/*
 * Wraps two private SharedPreferences files. The static setters and getters take the caller's key
 * and context and use "atmtsharedpref". Most instance methods use the application context kept at
 * construction, for the stored user and for the friend numbers file. Writes use apply(), so a
 * value can be read at once in this process and reaches disk later. Callers pick the keys, so a
 * setter and its getter meet only when both are given the same key string.
 */
package com.zalvarel.antitheftapp.preference;

import android.content.Context;
import android.content.SharedPreferences;

import com.zalvarel.antitheftapp.constant.Constants;
import com.zalvarel.antitheftapp.helpers.UserDetails;

/**
 * The app's stored state: sign-in, payment, pin, language, expiry date, profile picture, SIM
 * serials and the signed-in user in one preference file; the friend numbers in
 * Constants.NUMBER_PREFERENCE. Unset flags read as false and unset strings as "".
 */
public class ATMTSharedPreferenceManager {
    private static final String SHARED_PREF_NAME = "atmtsharedpref";
    private static final String DEFAULT_LANG = "en";

    private final Context mCtx;

    private ATMTSharedPreferenceManager(Context context) {
        // The instance keeps the application context rather than the one passed in, so it never
        // holds on to an activity.
        mCtx = context.getApplicationContext();
    }

    public static ATMTSharedPreferenceManager getInstance(Context context) {
        // Each call builds a new instance. All state lives in the preference files, so separate
        // instances see the same data.
        return new ATMTSharedPreferenceManager(context);
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(SHARED_PREF_NAME, Context.MODE_PRIVATE);
    }

    private static void putString(String key, String value, Context context) {
        // Each put opens its own editor, so two setters called in a row make two separate writes,
        // not one batch.
        prefs(context).edit().putString(key, value).apply();
    }

    private static void putBoolean(String key, boolean value, Context context) {
        prefs(context).edit().putBoolean(key, value).apply();
    }

    public static void setIsLogin(String key, boolean value, Context context) {
        putBoolean(key, value, context);
    }

    public static boolean getIsLogin(String key, Context context) {
        return prefs(context).getBoolean(key, false);
    }

    public static void setPaymentStatus(String key, boolean value, Context context) {
        putBoolean(key, value, context);
    }

    public static boolean getPaymentStatus(String key, Context context) {
        return prefs(context).getBoolean(key, false);
    }

    public static void setPinFlag(String key, boolean value, Context context) {
        putBoolean(key, value, context);
    }

    public static boolean getPinFlag(String key, Context context) {
        return prefs(context).getBoolean(key, false);
    }

    public static void setPin(String key, String value, Context context) {
        putString(key, value, context);
    }

    public static String getPin(String key, Context context) {
        return prefs(context).getString(key, "");
    }

    public static void setExpDate(String key, String value, Context context) {
        putString(key, value, context);
    }

    public static String getExpDate(String key, Context context) {
        return prefs(context).getString(key, "");
    }

    public static void setProfilePicUrl(String key, String value, Context context) {
        putString(key, value, context);
    }

    public static String getProfilePicUrl(String key, Context context) {
        return prefs(context).getString(key, "");
    }

    public static String getLang(String key, Context context) {
        // Unlike the other string getters, this one falls back to "en" rather than "" when no
        // language is stored.
        return prefs(context).getString(key, DEFAULT_LANG);
    }

    /**
     * Although it is an instance method, it writes through the context argument, not the stored
     * one, into the same main file as the static setters.
     */
    public void saveSimData(String key, String value, Context context) {
        putString(key, value, context);
    }

    public void userLogin(UserDetails user) {
        // One editor carries all five fields, so they are applied together. "client_pic" is the
        // literal key that getUser reads back.
        prefs(mCtx).edit()
                .putString(Constants.KEY_CLIENT_ID, user.getId())
                .putString(Constants.KEY_CLIENTNAME, user.getName())
                .putString(Constants.KEY_CLIENTEMAIL, user.getEmail())
                .putString(Constants.KEY_CLIENTMOB, user.getContact())
                .putString("client_pic", user.getPicUrl())
                .apply();
    }

    public UserDetails getUser() {
        SharedPreferences sp = prefs(mCtx);
        return new UserDetails(
                sp.getString(Constants.KEY_CLIENT_ID, ""),
                sp.getString(Constants.KEY_CLIENTNAME, ""),
                sp.getString(Constants.KEY_CLIENTEMAIL, ""),
                sp.getString(Constants.KEY_CLIENTMOB, ""),
                sp.getString("client_pic", ""));
    }

    /**
     * Friend numbers are kept in their own file, named by Constants.NUMBER_PREFERENCE, apart from
     * the keys of the main file.
     */
    private SharedPreferences numbers() {
        return mCtx.getSharedPreferences(Constants.NUMBER_PREFERENCE, Context.MODE_PRIVATE);
    }

    public void setNumberSharedPref(String firstNumber, String secondNumber) {
        numbers().edit()
                .putString(Constants.FIRST_NUMBER, firstNumber)
                .putString(Constants.SECOND_NUMBER, secondNumber)
                .apply();
    }

    public String getFirstNumber() {
        return numbers().getString(Constants.FIRST_NUMBER, "");
    }

    public String getSecondNumber() {
        return numbers().getString(Constants.SECOND_NUMBER, "");
    }
}
