package com.raldeto.maiysdk.widget.pickerview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.NumberPicker;

/**
 * A wheel picker built on NumberPicker; the value is the index of the selected adapter item.
 */
public class WheelView extends NumberPicker {
    private boolean cyclic;

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Pick only by scrolling, not by typing into the inner text field.
        setDescendantFocusability(FOCUS_BLOCK_DESCENDANTS);
    }

    /**
     * Each label is String.valueOf(item), so a null item shows as "null".
     */
    public void setAdapter(ArrayWheelAdapter<?> adapter) {
        int count = adapter.getItemsCount();
        String[] values = new String[count];
        for (int i = 0; i < count; i++) {
            values[i] = String.valueOf(adapter.getItem(i));
        }
        int current = getValue();
        // Clear the labels before changing the range. NumberPicker throws when the current labels
        // array is shorter than the new range.
        setDisplayedValues(null);
        setMinValue(0);
        // An empty adapter still leaves the range 0..0, with no labels.
        setMaxValue(Math.max(count - 1, 0));
        setDisplayedValues(count > 0 ? values : null);
        // Restore the previous index. setValue keeps a value outside the new range inside it.
        setValue(current);
        // Reapply the stored cyclic flag against the new range.
        setWrapSelectorWheel(cyclic);
    }

    public void setCyclic(boolean cyclic) {
        this.cyclic = cyclic;
        setWrapSelectorWheel(cyclic);
    }

    public void setCurrentItem(int index) {
        setValue(index);
    }

    public int getCurrentItem() {
        return getValue();
    }
}
