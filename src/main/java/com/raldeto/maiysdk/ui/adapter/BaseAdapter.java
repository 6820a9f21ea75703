/*
 * Supplies a minimal base for list adapters. It keeps the context and a LayoutInflater built from
 * it for subclasses to inflate rows. It reports no rows, with null items and views, until a
 * subclass overrides the counting and binding methods.
 */
package com.raldeto.maiysdk.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class BaseAdapter extends android.widget.BaseAdapter {
    public LayoutInflater layoutInflater;
    public Context mContext;

    public BaseAdapter(Context context) {
        mContext = context;
        layoutInflater = LayoutInflater.from(context);
    }

    /**
     * Empty hook. Subclasses call it through super before removing from their own list, so it must
     * stay free of side effects.
     */
    public void removeItem(int position) {
    }

    public void clearData() {

    }

    @Override
    public int getCount() {
        return 0;
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return null;
    }


    class BaseViewHolder {

        void initView(View view) {
        }
    }
}
