package com.raldeto.maiysdk.net;

import android.content.Context;
import android.provider.Settings;
import android.webkit.WebSettings;

import com.raldeto.maiysdk.bean.GetGameInfo;
import com.raldeto.maiysdk.bean.LoginInfo;
import com.raldeto.maiysdk.bean.MemberInfo;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Collections;
import java.util.UUID;

/**
 * The signed-in state and device facts the SDK sends with its requests. What the server gave is
 * read from SPUtils: sp_key_login_info (LoginInfo), sp_key_member_info (MemberInfo),
 * sp_key_getgeneral (GetGameInfo) and sp_key_string_username. The String getters never return
 * null, because their values go into HTTP headers.
 */
public class DataUtil {
    private static final String SP_KEY_LOGIN_INFO = "sp_key_login_info";
    private static final String SP_KEY_MEMBER_INFO = "sp_key_member_info";
    private static final String SP_KEY_GETGENERAL = "sp_key_getgeneral";
    private static final String SP_KEY_STRING_USERNAME = "sp_key_string_username";
    private static final String SP_KEY_DEVICE_ID = "sp_key_device_id";
    /** What Android reports for the MAC address to apps since Android 6. */
    private static final String NO_MAC = "02:00:00:00:00:00";

    private static String userAgent;

    public static boolean isLogin(Context context) {
        return getLoginInfo(context) != null;
    }

    /**
     * Signs out locally: removes the login info, member info, username and the saved token for the
     * next automatic login. The saved account name, the game config, the visitor name and the
     * language are kept.
     */
    public static void clearData(Context context) {
        SPUtils.setSharedObjectData(context, SP_KEY_LOGIN_INFO, null);
        SPUtils.setSharedObjectData(context, SP_KEY_MEMBER_INFO, null);
        SPUtils.setSharedObjectData(context, SP_KEY_STRING_USERNAME, null);
        SPUtils.setSharedStringData(context, AppConstant.SP_KEY_SSGO_LOGIN_TOKEN, "");
    }

    /**
     * The game's config from getGeneral; null before it was first fetched.
     */
    public static GetGameInfo getGeneral(Context context) {
        Object object = SPUtils.getSharedObjectData(context, SP_KEY_GETGENERAL);
        return object instanceof GetGameInfo ? (GetGameInfo) object : null;
    }

    public static MemberInfo getMemberInfo(Context context) {
        Object object = SPUtils.getSharedObjectData(context, SP_KEY_MEMBER_INFO);
        return object instanceof MemberInfo ? (MemberInfo) object : null;
    }

    private static LoginInfo getLoginInfo(Context context) {
        Object object = SPUtils.getSharedObjectData(context, SP_KEY_LOGIN_INFO);
        return object instanceof LoginInfo ? (LoginInfo) object : null;
    }

    public static String getUserName(Context context) {
        LoginInfo loginInfo = getLoginInfo(context);
        if (loginInfo != null && loginInfo.getUsername() != null) {
            return loginInfo.getUsername();
        }
        return SPUtils.getSharedStringData(context, SP_KEY_STRING_USERNAME);
    }

    public static String getAltUsername(Context context) {
        LoginInfo loginInfo = getLoginInfo(context);
        return loginInfo != null ? notNull(loginInfo.getAlt_uid()) : "";
    }

    public static String getToken(Context context) {
        LoginInfo loginInfo = getLoginInfo(context);
        return loginInfo != null ? notNull(loginInfo.getToken()) : "";
    }

    /**
     * Apps cannot read the IMEI since Android 10, so this is a random id made once per install.
     */
    public static String getDeviceId(Context context) {
        String id = SPUtils.getSharedStringData(context, SP_KEY_DEVICE_ID);
        if (id.length() == 0) {
            id = UUID.randomUUID().toString();
            SPUtils.setSharedStringData(context, SP_KEY_DEVICE_ID, id);
        }
        return id;
    }

    public static String getAndroidId(Context context) {
        return notNull(Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID));
    }

    public static String getMacAddres() {
        try {
            NetworkInterface wlan = NetworkInterface.getByName("wlan0");
            byte[] mac = wlan != null ? wlan.getHardwareAddress() : null;
            if (mac == null || mac.length == 0) {
                return NO_MAC;
            }
            StringBuilder sb = new StringBuilder();
            for (byte b : mac) {
                if (sb.length() > 0) {
                    sb.append(':');
                }
                sb.append(String.format("%02X", b));
            }
            return sb.toString();
        } catch (Exception e) {
            return NO_MAC;
        }
    }

    /**
     * The first IPv4 address of an interface that is up and not loopback; "" when none.
     */
    public static String getIPAddress(Context context) {
        try {
            for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                if (!ni.isUp() || ni.isLoopback()) {
                    continue;
                }
                for (InetAddress address : Collections.list(ni.getInetAddresses())) {
                    if (address instanceof Inet4Address && !address.isLoopbackAddress()) {
                        return address.getHostAddress();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * The WebView's default user agent, else the system http.agent. Only printable ASCII is kept,
     * because OkHttp refuses other characters in header values.
     */
    public static String getUserAgent(Context context) {
        if (userAgent == null) {
            String ua = null;
            try {
                ua = WebSettings.getDefaultUserAgent(context);
            } catch (Throwable e) {
                // No WebView on this device.
            }
            if (ua == null || ua.length() == 0) {
                ua = System.getProperty("http.agent");
            }
            StringBuilder sb = new StringBuilder();
            for (char c : notNull(ua).toCharArray()) {
                if (c >= 0x20 && c < 0x7f) {
                    sb.append(c);
                }
            }
            userAgent = sb.toString();
        }
        return userAgent;
    }

    private static String notNull(String value) {
        return value == null ? "" : value;
    }
}
