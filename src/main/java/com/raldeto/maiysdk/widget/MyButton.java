package com.raldeto.maiysdk.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

/**
 * A plain Button declared in layouts by its full class name.
 */
public class MyButton extends Button {

    /**
     * Only the inflation constructor exists, so a layout or an AttributeSet is needed to create
     * one.
     */
    public MyButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
