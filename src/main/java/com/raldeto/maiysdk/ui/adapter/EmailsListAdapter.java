/*
 * Shows a fixed list of email strings, one text row each, reusing recycled row views through a
 * tag-stored holder.
 */
package com.raldeto.maiysdk.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.raldeto.maiysdk.util.ResourceUtil;

import java.util.ArrayList;
import java.util.List;

public class EmailsListAdapter extends BaseAdapter {

    private List<String> mList = new ArrayList<>();
    private Context context;

    public EmailsListAdapter(Context context, List<String> list) {
        super(context);
        // The empty list created at the field is discarded here. The caller's list is held by
        // reference, so later changes to it show up once the list view refreshes.
        mList = list;
        this.context = context;
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public Object getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Holder viewHolder = null;
        // A fresh row is inflated only when there is no view to recycle. Its holder is stored as
        // the tag so that later binds skip the findViewById lookups.
        if (convertView == null) {
            viewHolder = new Holder();
            convertView = layoutInflater.inflate(ResourceUtil.getLayoutId(context, "ml_item_emails"), null);
            viewHolder.initView(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (Holder) convertView.getTag();
        }

        final String mItem = mList.get(position);
        viewHolder.tv_email.setText(mItem);

        return convertView;
    }

    class Holder {
        private TextView tv_email;
        private View v_line;

        /**
         * View ids are resolved by name at run time through ResourceUtil, so the names must match
         * the ml_item_emails layout.
         */
        void initView(View view) {
            tv_email = (TextView) view.findViewById(ResourceUtil.getId(context, "tv_email"));
            v_line = view.findViewById(ResourceUtil.getId(context, "v_line"));

        }
    }
}
