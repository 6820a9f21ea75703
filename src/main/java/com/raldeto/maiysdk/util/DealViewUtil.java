/*
 * Moves views inside a RelativeLayout so a panel, its arrow and a tips strip sit against the
 * parent's left or right edge, and also hides the soft keyboard and picks an empty-page guide
 * image. Each of the three layout methods takes a goRight flag. Each removes the rule for the
 * opposite side before adding the new one, and works through the shared static params field. Views
 * passed in must already carry RelativeLayout.LayoutParams, or the casts throw ClassCastException.
 */
package com.raldeto.maiysdk.util;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.view.Surface;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;

public class DealViewUtil {

    /**
     * Static-only holder: the constructor throws, so even a reflective instantiation fails.
     */
    private DealViewUtil() {
        throw new UnsupportedOperationException("cannot be instantiated");
    }

    /**
     * Scratch reference shared by the layout methods. Each method reassigns it from its own view
     * before using it, so no value carries over between calls.
     */
    private static RelativeLayout.LayoutParams params;

    public static void setView(Context context, View view, boolean goRight) {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        int rotation = wm.getDefaultDisplay().getRotation();
        params = (RelativeLayout.LayoutParams) view.getLayoutParams();
        if (goRight) {
            // The opposite alignment rule is removed first because RelativeLayout keeps every rule
            // that was added, and both parent-edge constraints would otherwise stay active.
            params.removeRule(RelativeLayout.ALIGN_PARENT_LEFT);
            params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            if (Surface.ROTATION_90 == rotation) {
                params.setMargins(0, 0, 0, 0);
            } else {
                params.setMargins(0, 0, 0, 0);
            }
        } else {
            params.removeRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            if (Surface.ROTATION_90 == rotation) {
                params.setMargins(0, 0, 0, 0);
            } else {
                params.setMargins(0, 0, 0, 0);
            }
            // Only the left-aligned case sets a width: 360dp, converted to pixels for the current
            // density.
            params.width = DisplayUtil.dip2px(context, 360);
            view.setLayoutParams(params);
        }
    }

    public static void setViewArrow(Context context, View view, View arrow, boolean goRight) {
        // The arrow is placed relative to the panel view rather than the parent, so view must be a
        // sibling in the same RelativeLayout with an id set.
        params = (RelativeLayout.LayoutParams) arrow.getLayoutParams();
        if (goRight) {
            // RIGHT_OF is dropped before LEFT_OF is added so an earlier call's placement does not
            // stay in effect, and the else branch mirrors this. The 25dp margin goes on the side
            // facing the panel, and the arrow is 50dp square either way.
            params.removeRule(RelativeLayout.RIGHT_OF);
            params.addRule(RelativeLayout.LEFT_OF, view.getId());
            params.setMargins(0, 0, DisplayUtil.dip2px(context, 25), 0);
            params.width = DisplayUtil.dip2px(context, 50);
            params.height = DisplayUtil.dip2px(context, 50);
            arrow.setLayoutParams(params);
        } else {
            params.removeRule(RelativeLayout.LEFT_OF);
            params.addRule(RelativeLayout.RIGHT_OF, view.getId());
            params.setMargins(DisplayUtil.dip2px(context, 25), 0, 0, 0);
            params.width = DisplayUtil.dip2px(context, 50);
            params.height = DisplayUtil.dip2px(context, 50);
            arrow.setLayoutParams(params);
        }
    }

    public static void setTipsView(Context context, View tipsView, boolean goRight) {
        params = (RelativeLayout.LayoutParams) tipsView.getLayoutParams();
        if (goRight) {
            params.removeRule(RelativeLayout.ALIGN_PARENT_LEFT);
            params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            // The strip sits on the same parent edge as the panel, 370dp in from it, which is 10dp
            // past the 360dp width setView gives the panel. It is 25dp wide and 145dp tall in both
            // directions.
            params.setMargins(0, 0, DisplayUtil.dip2px(context, 370), 0);

            params.width = DisplayUtil.dip2px(context, 25);
            params.height = DisplayUtil.dip2px(context, 145);
            tipsView.setLayoutParams(params);

        } else {
            params.removeRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            params.setMargins(DisplayUtil.dip2px(context, 370), 0, 0, 0);

            params.width = DisplayUtil.dip2px(context, 25);
            params.height = DisplayUtil.dip2px(context, 145);
            tipsView.setLayoutParams(params);
        }
    }

    /**
     * @describe 隐藏键盘
     */
    public static void hideSoftKeyboard(Activity activity) {
        // The window token comes from the focused view, so with nothing focused the hide call is
        // skipped.
        InputMethodManager inputMethodManager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (activity.getCurrentFocus() != null)
            inputMethodManager.hideSoftInputFromWindow(activity.getCurrentFocus().getWindowToken(), 0);
    }

    /**
     * @describe 按屏幕方向和语言设置空页面引导图片
     */
    public static void setGuildImageView(Activity activity, ImageView img) {
        // Image ids are looked up by name at runtime: code 1 gets the plain land or port image and
        // code 2 the _fan variant. Orientations other than landscape or portrait leave img
        // unchanged.
        int language = LanguageUtils.getLanguage(activity);
        if (activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            switch (language) {
                case 0:
                case 1: {
                    img.setImageResource(ResourceUtil.getMipapId(activity, "ml_ic_empty_guide_land"));
                    break;
                }
                case 2: {
                    img.setImageResource(ResourceUtil.getMipapId(activity, "ml_ic_empty_guide_land_fan"));
                    break;
                }
            }

        } else if (activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            switch (language) {
                case 0:
                case 1: {
                    img.setImageResource(ResourceUtil.getMipapId(activity, "ml_ic_empty_guide_port"));
                    break;
                }
                case 2: {
                    img.setImageResource(ResourceUtil.getMipapId(activity, "ml_ic_empty_guide_port_fan"));
                    break;
                }
            }

        }
    }

}
