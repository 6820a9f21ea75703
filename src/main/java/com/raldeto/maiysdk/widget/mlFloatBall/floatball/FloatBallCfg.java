package com.raldeto.maiysdk.widget.mlFloatBall.floatball;

/**
 * Settings of the floating ball: size in px, icon URL, where it sits and its vertical offset in px.
 */
public class FloatBallCfg {
    public final int mSize;
    public final String mIcon;
    public final Gravity mGravity;
    public final int mOffsetY;
    /**
     * Not final and false by default. scheduleHideHalf reads it on every show and touch-up, so a
     * change applies from the next one.
     */
    public boolean mHideHalfLater;

    public FloatBallCfg(int size, String icon, Gravity gravity, int offsetY) {
        mSize = size;
        mIcon = icon;
        mGravity = gravity;
        mOffsetY = offsetY;
    }

    /** When true, the ball slides half past the screen edge a moment after it is shown or touched. */
    public void setHideHalfLater(boolean hideHalfLater) {
        mHideHalfLater = hideHalfLater;
    }

    public enum Gravity {
        /**
         * The only placement; its value combines android.view.Gravity flags for
         * FrameLayout.LayoutParams.
         */
        RIGHT_TOP(android.view.Gravity.RIGHT | android.view.Gravity.TOP);

        public final int value;

        Gravity(int value) {
            this.value = value;
        }
    }
}
