/*
 * Shows an image ball on the host activity's decor view at the configured size, gravity and top
 * offset. When the config asks for it, the ball shifts right by half its size after three seconds
 * without touch. show attaches the ball once and then calls shows. shows and a finished touch
 * restart the delay, a touch down cancels it and brings the ball back, hides makes it gone and
 * hide detaches it. All timing runs on one main-looper Handler, so each of these paths first
 * removes any pending shift.
 */
package com.raldeto.maiysdk.widget.mlFloatBall;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.raldeto.maiysdk.util.ImageLoaderUtils;
import com.raldeto.maiysdk.util.ResourceUtil;
import com.raldeto.maiysdk.widget.mlFloatBall.floatball.FloatBallCfg;

/**
 * A round floating ball laid over the host activity's decor view. A tap calls the listener.
 */
public class FloatBallManager {
    private static final long HIDE_HALF_DELAY = 3000;

    private final Activity mActivity;
    private final FloatBallCfg mCfg;
    private final ImageView mBall;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private OnFloatBallClickListener mListener;

    private final Runnable mHideHalf = new Runnable() {
        @Override
        public void run() {
            // Gravity is on the right, so half the ball moves past the right edge.
            mBall.setTranslationX(mCfg.mSize / 2f);
        }
    };

    public interface OnFloatBallClickListener {
        void onFloatBallClick();
    }

    public FloatBallManager(Activity activity, FloatBallCfg cfg) {
        mActivity = activity;
        mCfg = cfg;
        mBall = new ImageView(activity);
        mBall.setScaleType(ImageView.ScaleType.CENTER_CROP);
        // The mipmap looked up by name serves as both the placeholder and the error image. If it
        // is absent the id is 0, and then no placeholder is set.
        ImageLoaderUtils.displayCircle(activity, mBall, cfg.mIcon, ResourceUtil.getMipapId(activity, "ml_float_ball"));
        mBall.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onFloatBallClick();
            }
        });
        mBall.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        mHandler.removeCallbacks(mHideHalf);
                        mBall.setTranslationX(0);
                        break;
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                        scheduleHideHalf();
                        break;
                }
                // Returning false leaves the event to the view, so the click listener still fires.
                return false;
            }
        });
    }

    public void setOnFloatBallClickListener(OnFloatBallClickListener listener) {
        mListener = listener;
    }

    public void onFloatBallClick() {
        if (mListener != null) {
            mListener.onFloatBallClick();
        }
    }

    /** Adds the ball over the activity (once) and shows it. */
    public void show() {
        // The parent check stops a second show from adding the view twice, which would throw.
        if (mBall.getParent() == null) {
            ViewGroup decor = (ViewGroup) mActivity.getWindow().getDecorView();
            FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(mCfg.mSize, mCfg.mSize, mCfg.mGravity.value);
            lp.topMargin = mCfg.mOffsetY;
            decor.addView(mBall, lp);
        }
        shows();
    }

    /** Shows the ball again after {@link #hides()}. */
    public void shows() {
        mBall.setVisibility(View.VISIBLE);
        // This clears any half-hidden offset so the ball is fully in view again.
        mBall.setTranslationX(0);
        scheduleHideHalf();
    }

    /** Hides the ball for a while; it stays attached. */
    public void hides() {
        mHandler.removeCallbacks(mHideHalf);
        mBall.setVisibility(View.GONE);
    }

    /** Removes the ball from the activity. */
    public void hide() {
        mHandler.removeCallbacks(mHideHalf);
        ViewGroup parent = (ViewGroup) mBall.getParent();
        if (parent != null) {
            parent.removeView(mBall);
        }
    }

    private void scheduleHideHalf() {
        // Removing first keeps at most one pending shift, so repeated calls restart the
        // three-second wait instead of stacking.
        mHandler.removeCallbacks(mHideHalf);
        if (mCfg.mHideHalfLater) {
            mHandler.postDelayed(mHideHalf, HIDE_HALF_DELAY);
        }
    }
}
