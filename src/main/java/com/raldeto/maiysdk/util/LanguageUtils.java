/*
 * Turns the language label saved in shared preferences into a code: 1 for the ml_main_jianti label
 * and 2 for ml_main_fanti. getLanguageType then maps that code to a zh-hans or zh-hant tag.
 */
package com.raldeto.maiysdk.util;

import android.content.Context;

import com.raldeto.maiysdk.net.AppConstant;
import com.raldeto.maiysdk.net.SPUtils;

public class LanguageUtils {

    /**
     * 返回1：简体
     * 返回2：繁体（未设置时默认保存并返回繁体）
     */
    public static int getLanguage(Context context) {
        String jianTi = context.getString(ResourceUtil.getStringId(context, "ml_main_jianti"));
        String fanTi = context.getString(ResourceUtil.getStringId(context, "ml_main_fanti"));
        String language = SPUtils.getSharedStringData(context, AppConstant.SP_KEY_LANGUAGE);
        // When nothing is saved, the first call stores the ml_main_fanti label, so later calls
        // take the equals branch and also return 2.
        if (StringUtil.isEmpty(language)) {
            language = fanTi;
            SPUtils.setSharedStringData(context, AppConstant.SP_KEY_LANGUAGE, language);
            return 2;
        } else {
            if (language.equals(jianTi)) {
                return 1;
            } else if (language.equals(fanTi)) {
                return 2;
            } else {
                // Any other saved value falls back to 1, the same as simplified.
                return 1;
            }
        }
    }

    public static String getLanguageType(Context context) {
        switch (getLanguage(context)) {
            case 1:
                return "zh-hans";   //简体
            case 2:
                return "zh-hant";   //繁体
            default:
                return "zh-hans";   //简体
        }
    }


}
