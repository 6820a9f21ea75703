/*
 * Wraps a list of items so that a WheelView can read its item count and fetch each item by
 * position.
 */
package com.raldeto.maiysdk.widget.pickerview;

import java.util.List;

/**
 * The items shown by a {@link WheelView}.
 */
public class ArrayWheelAdapter<T> {
    /**
     * The list is kept as given, not copied, so later changes to it show through getItemsCount and
     * getItem.
     */
    private final List<T> items;

    public ArrayWheelAdapter(List<T> items) {
        this.items = items;
    }

    public int getItemsCount() {
        return items.size();
    }

    /**
     * Goes straight to List.get, so an index outside 0..count-1 throws rather than returning null.
     */
    public T getItem(int index) {
        return items.get(index);
    }
}
