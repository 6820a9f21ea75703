package com.raldeto.maiysdk.util;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.EditText;

/**
 * An EditText with a clear icon at its right, shown while it has focus and text; tapping the icon
 * clears the text. The icon is the layout's drawableRight if given, else a framework icon.
 */
public class ClearableEditText extends EditText {
    private Drawable mClear;

    public ClearableEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Index 2 of getCompoundDrawables is the right drawable, so a drawableRight from the
        // layout becomes the clear icon.
        mClear = getCompoundDrawables()[2];
        if (mClear == null) {
            mClear = context.getResources().getDrawable(android.R.drawable.ic_menu_close_clear_cancel, context.getTheme());
            // setCompoundDrawables draws with the bounds as set, so the fallback icon gets a
            // square size of 1.2 times the text size, for example 48px for 40px text.
            int size = Math.round(getTextSize() * 1.2f);
            mClear.setBounds(0, 0, size, size);
        }
        updateClear();
    }

    private void updateClear() {
        if (mClear == null) {
            return; // called by TextView's constructor before the icon is set up
        }
        boolean visible = hasFocus() && length() > 0;
        Drawable[] d = getCompoundDrawables();
        // setCompoundDrawables is called only when the icon must appear or disappear, not on every
        // keystroke.
        if ((d[2] != null) != visible) {
            setCompoundDrawables(d[0], d[1], visible ? mClear : null, d[3]);
        }
    }

    @Override
    protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
        super.onTextChanged(text, start, lengthBefore, lengthAfter);
        updateClear();
    }

    @Override
    protected void onFocusChanged(boolean focused, int direction, Rect previouslyFocusedRect) {
        super.onFocusChanged(focused, direction, previouslyFocusedRect);
        updateClear();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The hit area runs from the start of the right padding, which includes the icon, to the
        // right edge.
        if (event.getAction() == MotionEvent.ACTION_UP && getCompoundDrawables()[2] != null
                && event.getX() >= getWidth() - getTotalPaddingRight()) {
            // setText triggers onTextChanged, which hides the icon again.
            setText("");
        }
        // The event still goes to EditText, so focus and cursor handling are unchanged.
        return super.onTouchEvent(event);
    }
}
