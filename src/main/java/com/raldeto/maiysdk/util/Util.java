package com.raldeto.maiysdk.util;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;

import com.raldeto.maiysdk.net.Api;

public class Util {

    /**
     * The application meta-data MAIY_CHANNEL; "" when absent.
     */
    public static String getChannel(Context context) {
        return getMetaData(context, "MAIY_CHANNEL");
    }

    /**
     * The application meta-data MAIY_APPID; "" when absent.
     */
    public static String getAppId(Context context) {
        return getMetaData(context, "MAIY_APPID");
    }

    /**
     * The application meta-data MAIY_GAMEID (an integer), as DeviceUtil reads it.
     */
    public static String getGameId(Context context) {
        // Unlike getMetaData, a string-valued MAIY_GAMEID yields "0" here, because it is read with
        // getInt.
        return DeviceUtil.getGameId(context);
    }

    /**
     * The web pay page of the platform server.
     */
    public static String getPayUrl() {
        // "pay" is appended with no separator, so the base must carry its own trailing slash.
        return Api.miluurl + "pay";
    }

    /**
     * The host app's versionCode as text ("0" when unknown); never null.
     */
    public static String getUpdateVersion(Context context) {
        return String.valueOf(getVersionCode(context, context.getPackageName()));
    }

    /**
     * The versionCode of an installed package; 0 when it is not installed.
     */
    public static int getVersionCode(Context context, String packageName) {
        try {
            // Flags 0 are enough, because only versionCode is read.
            PackageInfo info = context.getPackageManager().getPackageInfo(packageName, 0);
            return info.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            return 0;
        }
    }

    /**
     * Opens this app's page in the given market app (e.g. "com.android.vending").
     */
    public static void launchAppDetail(Context context, String marketPkg) {
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + context.getPackageName()));
            if (!StringUtil.isEmpty(marketPkg)) {
                // With a package set, only that store app may open the page. If it is not
                // installed, ActivityNotFoundException is caught and logged. Without a package,
                // the system picks a handler.
                intent.setPackage(marketPkg);
            }
            // NEW_TASK lets a non-Activity context start the store page.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Log.e("milulog", "launchAppDetail: " + e);
        }
    }

    /**
     * Opens a mail app to write to the address.
     */
    public static void openMail(Context context, String address) {
        try {
            // SENDTO with a mailto: URI limits the handlers to mail apps. With none installed, the
            // failure is only logged.
            Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + address));
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Log.e("milulog", "openMail: " + e);
        }
    }

    // A numeric android:value arrives as a number, so any value is turned into text.
    static String getMetaData(Context context, String key) {
        try {
            ApplicationInfo appInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Bundle bundle = appInfo.metaData;
            if (bundle != null && bundle.get(key) != null) {
                return String.valueOf(bundle.get(key));
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // Also "" when the package lookup fails, so callers cannot tell a missing key from a
        // failed lookup.
        return "";
    }
}
