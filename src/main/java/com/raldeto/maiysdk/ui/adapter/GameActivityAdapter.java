/*
 * Binds a growing list of game activity entries to rows that each hold two containers, one for
 * strategy entries and one for activity entries. Callers feed data with addData, which appends,
 * and use clearData or removeItem to shrink the list. Each call refreshes the list view. getView
 * reuses recycled rows through a tag-stored holder. It picks the visible container from the
 * entry's type and fills the type label from the entry's acType.
 */
package com.raldeto.maiysdk.ui.adapter;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.raldeto.maiysdk.bean.GetGameActivityListInfo;
import com.raldeto.maiysdk.util.ResourceUtil;
import com.raldeto.maiysdk.widget.TagSpan;

import java.util.ArrayList;
import java.util.List;

public class GameActivityAdapter extends BaseAdapter {

    /**
     * Public and appended to by addData. Positions passed to getItem, getView and removeItem index
     * straight into it, so an out-of-range position throws IndexOutOfBoundsException.
     */
    public List<GetGameActivityListInfo.getGameActivityList> mDatas = new ArrayList<>();
    private Context context;
    private String type;

    public GameActivityAdapter(Context context) {
        super(context);
        this.context = context;
    }

    /**
     * Removes by index, so every later row shifts up by one before the refresh.
     */
    @Override
    public void removeItem(int position) {
        super.removeItem(position);
        mDatas.remove(position);
        this.notifyDataSetChanged();
    }


    @Override
    public void clearData() {
        super.clearData();
        mDatas.clear();
        this.notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mDatas.size();
    }

    @Override
    public Object getItem(int position) {
        return mDatas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Appends rather than replaces. Loading the same page twice without clearData shows its
     * entries twice.
     */
    public void addData(List<GetGameActivityListInfo.getGameActivityList> modelList) {
        mDatas.addAll(modelList);
        this.notifyDataSetChanged();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Holder viewHolder = null;
        // The holder is created and tagged only for new rows. Recycled rows read it back from the
        // tag, so the tag must not be replaced elsewhere.
        if (convertView == null) {
            viewHolder = new Holder();
            convertView = layoutInflater.inflate(ResourceUtil.getLayoutId(context, "ml_item_activity"), null);
            viewHolder.initView(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (Holder) convertView.getTag();
        }
        final GetGameActivityListInfo.getGameActivityList mItem = mDatas.get(position);

        // Maps acType "1" through "5" to the matching ml_activity_type string resources. Any other
        // value falls through every case and leaves whatever text tv_type already had, which on a
        // recycled row is the previous entry's label.
        switch (mItem.getAcType()) {
            case "1":
                viewHolder.tv_type.setText(mContext.getString(ResourceUtil.getStringId(mContext, "ml_activity_type")));
                break;
            case "2":
                viewHolder.tv_type.setText(mContext.getString(ResourceUtil.getStringId(mContext, "ml_activity_type_01")));
                break;
            case "3":
                viewHolder.tv_type.setText(mContext.getString(ResourceUtil.getStringId(mContext, "ml_activity_type_02")));
                break;
            case "4":
                viewHolder.tv_type.setText(mContext.getString(ResourceUtil.getStringId(mContext, "ml_activity_type_03")));
                break;
            case "5":
                viewHolder.tv_type.setText(mContext.getString(ResourceUtil.getStringId(mContext, "ml_activity_type_04")));
                break;
        }

        // Type "2" is a strategy row; every other type is bound as an activity row, so a recycled
        // view never keeps the previous row's content.
        if ("2".equals(mItem.getType())) {
            viewHolder.tv_strategy.setText("        " + mItem.getTitle());
            // The label text comes from a string resource, so its length varies with the locale.
            // The span bounds are computed from it rather than fixed.
            String label = mContext.getString(ResourceUtil.getStringId(mContext, "ml_activity_strategy"));
            String title = mItem.getTitle();
            String labelledTitle = label + title;
            SpannableString spannableString = new SpannableString(labelledTitle);
            // The tag prefix is at index 0 of labelledTitle, so the span covers just the label. For
            // example, a four-character label over "ABC" spans 0 to 4.
            spannableString.setSpan(new TagSpan(label), labelledTitle.indexOf(label), labelledTitle.indexOf(label) + label.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            // This spannable, with the tag drawn over the label, is the text the strategy row ends
            // up showing.
            viewHolder.tv_strategy.setText(spannableString);
            viewHolder.ll_strategy.setVisibility(View.VISIBLE);
            viewHolder.ll_activity.setVisibility(View.GONE);
        } else {
            // Activity rows choose the type label from acType again, using the same mapping and
            // the same fall-through for unknown values.
            switch (mItem.getAcType()) {
                case "1":
                    viewHolder.tv_type.setText(mContext.getString(ResourceUtil.getStringId(mContext, "ml_activity_type")));
                    break;
                case "2":
                    viewHolder.tv_type.setText(mContext.getString(ResourceUtil.getStringId(mContext, "ml_activity_type_01")));
                    break;
                case "3":
                    viewHolder.tv_type.setText(mContext.getString(ResourceUtil.getStringId(mContext, "ml_activity_type_02")));
                    break;
                case "4":
                    viewHolder.tv_type.setText(mContext.getString(ResourceUtil.getStringId(mContext, "ml_activity_type_03")));
                    break;
                case "5":
                    viewHolder.tv_type.setText(mContext.getString(ResourceUtil.getStringId(mContext, "ml_activity_type_04")));
                    break;
            }
            // The strategy branch hides this container, so the background never shows there.
            viewHolder.tv_type.setBackground(context.getResources().getDrawable(ResourceUtil.getDrawableId(context, "ml_activity_type_orange")));
            // Set visible on every bind, so a recycled row always shows the time even if something
            // else had hidden it.
            viewHolder.tv_time.setVisibility(View.VISIBLE);
            viewHolder.tv_title.setText(mItem.getTitle());
            // The entry's right value fills the time field and its left value fills the state
            // field.
            viewHolder.tv_time.setText(mItem.getRight());
            viewHolder.tv_state.setText(mItem.getLeft());
            // Both visibilities are set in each branch, so a row recycled from the other kind
            // switches containers cleanly.
            viewHolder.ll_strategy.setVisibility(View.GONE);
            viewHolder.ll_activity.setVisibility(View.VISIBLE);
        }


        return convertView;
    }

    class Holder {

        private TextView tv_type;
        private TextView tv_title;
        private TextView tv_time;
        private TextView tv_state;
        private LinearLayout ll_activity, ll_strategy;
        private TextView tv_strategy;

        /**
         * Looks up every child once per inflated row, by resource name through ResourceUtil. The
         * names must exist in the ml_item_activity layout, or the fields stay null and binding
         * throws.
         */
        void initView(View view) {
            tv_type = (TextView) view.findViewById(ResourceUtil.getId(context, "tv_type"));
            tv_title = (TextView) view.findViewById(ResourceUtil.getId(context, "tv_title"));
            tv_time = (TextView) view.findViewById(ResourceUtil.getId(context, "tv_time"));
            tv_state = (TextView) view.findViewById(ResourceUtil.getId(context, "tv_state"));
            ll_activity = (LinearLayout) view.findViewById(ResourceUtil.getId(context, "ll_activity"));
            ll_strategy = (LinearLayout) view.findViewById(ResourceUtil.getId(context, "ll_strategy"));
            tv_strategy = (TextView) view.findViewById(ResourceUtil.getId(context, "tv_strategy"));
        }
    }
}
