/*
 * Process-wide UI settings: the 300 ms animation length and the landscape panel side, right when
 * true.
 */
package com.raldeto.maiysdk.ui;

public class BaseConstants {
    public static long animDuration = 300;
    public static boolean getPosition() {
        return isRight;
    }

    public static void setPosition(boolean isRight) {
        BaseConstants.isRight = isRight;
    }

    public   static  boolean isRight = true;
}
