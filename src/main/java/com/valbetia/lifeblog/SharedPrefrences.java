/*
 * Keeps one shared object wrapping a single private SharedPreferences file, with typed getters and
 * setters for category toggles, login and device identifiers, location, timestamps and a messaging
 * token. Each setter takes a fresh Editor from edit(), stores it in prefsEditor, puts one key and
 * commits synchronously. Each getter reads its key from appSharedPrefs with a fixed default for
 * when nothing was stored. Callers reach the object only through getsharedprefInstance.
 */
package com.valbetia.lifeblog;

import android.content.Context;
import android.content.SharedPreferences;

import java.text.SimpleDateFormat;

public class SharedPrefrences {
    /**
     * Created on the first getsharedprefInstance call from whichever Context is passed then, and
     * reused afterwards.
     */
    private static SharedPrefrences instance;
    /**
     * Name of the preferences file, opened with MODE_PRIVATE in the constructor.
     */
    private static final String sharedprfstag = "MYSAAHAJ";
    /**
     * Returned by getOfflineTime and getRemarkOfflineTime when no value has been stored.
     */
    private static final String offline_timestamp = "2016-09-22 07:00:00";
    /**
     * Holds the literal "loginstatus", which setFashionsetting and getfashionsetting also write
     * and read directly, so any use of this constant reaches the same stored boolean.
     */
    private static final String prf_login_status = "loginstatus";
    private static final String prf_loginid = "loginid";
    private static final String prf_imei_no = "imei";
    private static final String prf_user_detail = "userdetail";

    private SharedPreferences appSharedPrefs;
    /**
     * Replaced by every setter with a new editor, so it refers to the editor from the latest
     * setter call, or the constructor's before any setter runs.
     */
    private SharedPreferences.Editor prefsEditor;
    private SharedPreferences.Editor feOutstanding;
    /**
     * The kk pattern is hour of day 1–24, so midnight formats as 24:00:00 rather than 00:00:00.
     */
    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd kk:mm:ss");

    /**
     * Creating the editor here means Commit and getPrefsEditor have an editor to use even before
     * any setter has run.
     */
    private SharedPrefrences(Context context) {
        this.appSharedPrefs = context.getSharedPreferences(sharedprfstag,
                Context.MODE_PRIVATE);
        this.prefsEditor = appSharedPrefs.edit();
    }

    /**
     * Later calls ignore their argument; for example, if one activity calls first and another
     * activity calls later, the instance keeps the first activity's Context.
     */
    public static SharedPrefrences getsharedprefInstance(Context c) {
        if (instance == null) {
            instance = new SharedPrefrences(c);
        }
        return instance;
    }

    public SharedPreferences getAppSharedPrefs() {
        return appSharedPrefs;
    }

    /**
     * Changes the store that getters read and that the next setter's edit() comes from, but
     * prefsEditor keeps pointing at the old store until a setter runs.
     */
    public void setAppSharedPrefs(SharedPreferences appSharedPrefs) {
        this.appSharedPrefs = appSharedPrefs;
    }

    /**
     * Changes put through this editor persist only after Commit or the caller's own commit or
     * apply.
     */
    public SharedPreferences.Editor getPrefsEditor() {
        return prefsEditor;
    }

    /**
     * commit() writes synchronously and its boolean result is discarded; since every setter
     * commits itself, this matters only for edits made through getPrefsEditor.
     */
    public void Commit() {
        prefsEditor.commit();
    }

    public void setFashionsetting(boolean isfashionsetting) {
        prefsEditor = appSharedPrefs.edit();

        prefsEditor.putBoolean("loginstatus", isfashionsetting);
        prefsEditor.commit();
    }



    public boolean getfashionsetting() {
        // Defaults to true, so before any write this toggle reads as on; the food, science and
        // selfdevelopment toggles use the same default.
        return appSharedPrefs.getBoolean("loginstatus", true);
    }

    public void setFoodsetting(boolean isfoodsetting) {
        prefsEditor = appSharedPrefs.edit();

        prefsEditor.putBoolean("food", isfoodsetting);
        prefsEditor.commit();
    }


    public boolean getfoodsetting() {
        return appSharedPrefs.getBoolean("food", true);
    }
    public void setSciencesetting(boolean isSciencesetting) {
        prefsEditor = appSharedPrefs.edit();

        prefsEditor.putBoolean("science", isSciencesetting);
        prefsEditor.commit();
    }


    public boolean getsciencesetting() {
        return appSharedPrefs.getBoolean("science", true);
    }


    public void setSelfdevelopmentsetting(boolean isSelfdeveloped) {
        prefsEditor = appSharedPrefs.edit();

        prefsEditor.putBoolean("selfdevelopment", isSelfdeveloped);
        prefsEditor.commit();
    }

    public boolean getselfdevelopmentsetting() {
        return appSharedPrefs.getBoolean("selfdevelopment", true);
    }
    /**
     * Unlike the category toggles, this flag defaults to false in isDayStart.
     */
    public void setdayStart(boolean isOnDay) {
        prefsEditor = appSharedPrefs.edit();

        prefsEditor.putBoolean("is_day_start", isOnDay);
        prefsEditor.commit();
    }
    public String getremark() {
        return appSharedPrefs.getString("remark", "");
    }

    public void setremark(String remark) {
        prefsEditor = appSharedPrefs.edit();
        prefsEditor.putString("remark", remark);
        prefsEditor.commit();
    }
    public boolean isDayStart() {
        return appSharedPrefs.getBoolean("is_day_start",false);
    }
    public void setLoginId(String loginId) {
        prefsEditor = appSharedPrefs.edit();

        prefsEditor.putString(prf_loginid, loginId);
        prefsEditor.commit();
    }
    public void setPosition(int position) {
        prefsEditor = appSharedPrefs.edit();

        prefsEditor.putInt("pos", position);
        prefsEditor.commit();
    }
    public int getPosition() {
        // Defaults to 0 when no position has been saved.
        return appSharedPrefs.getInt("pos", 0);
    }

    public String getLoginId() {
        // The text "empty" marks an unset value here and in getIMEINo, getLati, getLongi and
        // getLastTime, so callers must compare with that string rather than with null.
        return appSharedPrefs.getString(prf_loginid, "empty");
    }

    public void setLoginTime(String loginTime) {
        prefsEditor = appSharedPrefs.edit();

        prefsEditor.putString("login_date_time", loginTime);
        prefsEditor.commit();
    }

    public String getLoginTime() {
        // Default returned when no login time was stored.
        return appSharedPrefs.getString("login_date_time", "01/01/1970");
    }


    public void setIMEINo(String imei) {
        prefsEditor = appSharedPrefs.edit();

        prefsEditor.putString(prf_imei_no, imei);
        prefsEditor.commit();
    }

    public String getIMEINo() {
        return appSharedPrefs.getString(prf_imei_no, "empty");
    }
    /**
     * No getter for this key exists in the class; it is read back through getAppSharedPrefs() with
     * the prf_user_detail key, as are the other write-only keys below.
     */
    public void setUserDeatil(String userDetail) {
        prefsEditor = appSharedPrefs.edit();

        prefsEditor.putString(prf_user_detail, userDetail);
        prefsEditor.commit();
    }

    public void setConfigDeatil(String configDetail) {
        prefsEditor = appSharedPrefs.edit();

        prefsEditor.putString("config_detail", configDetail);
        prefsEditor.commit();
    }

    public void setBrandName(String userDetail) {
        prefsEditor = appSharedPrefs.edit();

        prefsEditor.putString("brand_name", userDetail);
        prefsEditor.commit();
    }
    public void setInvoiceType(String invoiceType) {
        prefsEditor = appSharedPrefs.edit();

        // String.valueOf on a String argument turns null into the four-character text "null"
        // rather than storing null; the retailer setters behave the same way.
        prefsEditor.putString("invoice_type", String.valueOf(invoiceType));
        prefsEditor.commit();
    }

    public void setRetailerList(String retailerList) {
        prefsEditor = appSharedPrefs.edit();

        prefsEditor.putString("retailer", String.valueOf(retailerList));
        prefsEditor.commit();
    }
    public void setSupportIssueList(String issue) {
        prefsEditor = appSharedPrefs.edit();

        prefsEditor.putString("support_issue", issue);
        prefsEditor.commit();
    }
    public void setTaggedRetailerList(String retailerList) {
        prefsEditor = appSharedPrefs.edit();

        prefsEditor.putString("tagged_retailer", String.valueOf(retailerList));
        prefsEditor.commit();
    }
    public void setNatureOfBusiness(String nob) {
        prefsEditor = appSharedPrefs.edit();

        prefsEditor.putString("NatureOfBusiness", nob);
        prefsEditor.commit();
    }
    public void setDistributor(String userDetail) {
        prefsEditor = appSharedPrefs.edit();

        prefsEditor.putString("distributor_name", userDetail);
        prefsEditor.commit();
    }

    public void setOfflineTime(String time) {
        prefsEditor = appSharedPrefs.edit();

        prefsEditor.putString("offlinetime", time);
        prefsEditor.commit();
    }

    public String getOfflineTime() {
        // Falls back to the offline_timestamp constant; getRemarkOfflineTime does the same for its
        // own key.
        return appSharedPrefs.getString("offlinetime", offline_timestamp);
    }

    public void setRemarkOfflineTime(String time) {
        prefsEditor = appSharedPrefs.edit();

        prefsEditor.putString("remarkofflinetime", time);
        prefsEditor.commit();
    }

    public String getRemarkOfflineTime() {
        return appSharedPrefs.getString("remarkofflinetime", offline_timestamp);
    }



    public String getPrinterMac() {
        // "0" is the unset value for the printer address.
        return appSharedPrefs.getString("printermac", "0");
    }

    public void setPrinterMac(String printermac) {
        prefsEditor = appSharedPrefs.edit();

        prefsEditor.putString("printermac", printermac);
        prefsEditor.commit();
    }

    public String getLati() {
        return appSharedPrefs.getString("lati", "empty");
    }

    public void setLati(String lati) {
        prefsEditor = appSharedPrefs.edit();

        prefsEditor.putString("lati", lati);
        prefsEditor.commit();
    }

    public String getLongi() {
        return appSharedPrefs.getString("longi", "empty");
    }

    public void setLongi(String longi) {
        prefsEditor = appSharedPrefs.edit();

        prefsEditor.putString("longi", longi);
        prefsEditor.commit();
    }

    public void setLastTime(String currentTime) {
        prefsEditor = appSharedPrefs.edit();
        prefsEditor.putString("last_time", currentTime);
        prefsEditor.commit();
    }
    public void setFCMToken(String FCMToken) {
        prefsEditor = appSharedPrefs.edit();
        prefsEditor.putString("fcm_tocken", FCMToken);
        prefsEditor.commit();
    }
    public String getFCMToken() {
        // An empty string means no token has been stored yet.
        return appSharedPrefs.getString("fcm_tocken", "");
    }

    public String getLastTime() {
        return appSharedPrefs.getString("last_time", "empty");
    }

    public boolean isFreshInstall() {
        // Reads true until setFreshInstall(false) is committed.
        return appSharedPrefs.getBoolean("fresh_install", true);
    }

    public void setFreshInstall(boolean value) {
        prefsEditor = appSharedPrefs.edit();
        prefsEditor.putBoolean("fresh_install", value);
        prefsEditor.commit();
    }
    public void IsVerify(boolean isVerify) {
        prefsEditor = appSharedPrefs.edit();
        prefsEditor.putBoolean("isVerify", isVerify);
        prefsEditor.commit();
    }
    public boolean GetIsVerify() {
        // Defaults to false until IsVerify(true) has been stored.
        return appSharedPrefs.getBoolean("isVerify", false);
    }

}
