/*
 * Static accessors for device build fields, the SDK version constant, and the game id read from
 * the host application's manifest meta-data.
 */
package com.raldeto.maiysdk.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;

public class DeviceUtil {

    /**
     * Case-sensitive substring test of Build.BRAND against a fixed list, which is why some brands
     * appear in two spellings. Any brand not listed gives false.
     */
    public static boolean IsSupportWidth() {
        if (getPhoneBrand().contains("HUAWEI") || getPhoneBrand().contains("huawei") || getPhoneBrand().contains("honor") || getPhoneBrand().contains("xiaomi") || getPhoneBrand().contains("Xiaomi") )
            return true;
        return false;
    }

    //获取手机品牌
    public static String getPhoneBrand() {
        return Build.BRAND;
    }

    //获取手机型号
    public static String getPhoneModel() {
        return Build.MODEL;
    }

    //获取版本号
    public static String getVersion(Context context) {
        return Constants.VERSION;
    }

    //获取游戏Game_Id
    public static String getGameId(Context context) {
        // Stays empty when the package lookup fails or the application has no meta-data bundle.
        String gameId = "";
        PackageManager pm = context.getPackageManager();
        try {
            ApplicationInfo appinfo = pm.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Bundle bundle = appinfo.metaData;
            if (null != bundle) {
                // Bundle.getInt gives 0 when the key is missing or is not stored as an int, so
                // those cases return "0" rather than an empty string.
                gameId = bundle.getInt("MAIY_GAMEID") + "";
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return gameId;
    }

    /**
     * 获取系统版本号
     */
    public static String getSystemVersion() {
        return Build.VERSION.RELEASE;
    }
}
