package com.veltafen.android.promo;

import android.content.Context;
import android.content.SharedPreferences;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.lorvevel.serial.ListValue;
import com.lorvevel.serial.StringValue;

import java.util.Locale;

/**
 * Holds the app and device values sent with each request, and persists them under the
 * package-named preferences.
 */
public class AppConfig {

    public String appName;
    public String packageName;
    public String storeName;
    public String appVersion;

    public String deviceId = "";
    public String networkOperator = "";
    /**
     * getMcc returns this field unchanged. The telephony operator string is kept separately in
     * networkOperator.
     */
    public String mcc = "12345";
    public String platform = "android";
    public int height = 1;
    public int width = 1;
    public int icon = -1;
    
    public int durationDays = 1;
    
    public String getMcc() {
        return this.mcc;
    }

    /**
     * Returns an empty string rather than null, so callers can append the result directly to a
     * query.
     */
    public String getNetworkOperator(Context context) {

        TelephonyManager tManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);

        String netOper = tManager.getNetworkOperator();
        if (netOper == null)
            netOper = "";

        return netOper;

    }

    /**
     * Tries the telephony id first, then ANDROID_ID, then the literal "simulator". The result is
     * never null or empty.
     */
    public String getDeviceId(Context context) {
        TelephonyManager tManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        String uid = null;
        try {
            uid = tManager.getDeviceId();
        } catch (SecurityException e) {
            // From API 29 on, apps may not read the device id; ANDROID_ID stands in below.
        }
        if (uid == null || uid.equals("")) {
            uid = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
            if (uid == null || uid.equals(""))
                uid = "simulator";
        }
        return uid;

    }

    public AppConfig() {

    }

    /**
     * storeName comes before appVersion here, which is the reverse of
     * NotificationController.start's parameter order.
     */
    public AppConfig(Context context,String appName,String storeName,String appVersion,
            int height, int width,int icon, int duration) {
        this.durationDays = duration;
        this.icon = icon;
        this.height = height;
        this.width = width;
        this.appName = appName;
        this.appVersion = appVersion;
        this.storeName = storeName;
        this.packageName = context.getPackageName();
        this.deviceId = getDeviceId(context);
        this.networkOperator = getNetworkOperator(context);
        
    }

    /**
     * Loads the Preferences
     */
    public void loadPreferences(Context context) {
        String packagename = context.getPackageName();
        SharedPreferences prefs = context.getSharedPreferences(packagename, Context.MODE_PRIVATE);
        this.durationDays = prefs.getInt("durationInDays", 1);
        this.appName = prefs.getString("appNameNotification", "");
        this.appVersion = prefs.getString("appVersion", "");
        this.storeName = prefs.getString("storeName", "");
        this.packageName = packagename;
        this.deviceId = this.getDeviceId(context);
        this.networkOperator = prefs.getString("networkOperator", "");
        this.height = prefs.getInt("height", this.height);
        this.width = prefs.getInt("width", this.width);
        this.icon = prefs.getInt("icon", -1);
        
    }

    /**
     * Saves the configured values into preferences.
     */

    public void savePreferences(Context context) {
        // Keys must match loadPreferences. commit() writes synchronously, so the values are on
        // disk before this returns.
        String packagename = context.getPackageName();
        SharedPreferences prefs = context.getSharedPreferences(packagename, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt("durationInDays", this.durationDays);
        editor.putString("appNameNotification", this.appName);
        editor.putString("appVersion", this.appVersion);
        editor.putString("storeName", this.storeName);
        editor.putString("packageName", packagename);
        editor.putString("deviceId", this.deviceId);
        editor.putString("networkOperator", this.networkOperator);
        editor.putInt("height", this.height);
        editor.putInt("width", this.width);
        editor.putInt("icon", this.icon);
        editor.commit();
    }

    
    /**
     * The seven entries are in a fixed order. NotificationFetcher appends an eighth entry ("NF")
     * to this same list before sending. The language is the bare code of the default locale, for
     * example "en".
     */
    public ListValue buildRequestParams() {
        
        ListValue param = new ListValue();
        param.add(new StringValue(this.appName));
        param.add(new StringValue(this.appVersion));
        param.add(new StringValue(this.packageName));
        param.add(new StringValue(this.deviceId));
        param.add(new StringValue(this.networkOperator));
        param.add(new StringValue(Locale.getDefault().getLanguage()));
        param.add(new StringValue(this.storeName));
        return param;
    }

    
    
}
