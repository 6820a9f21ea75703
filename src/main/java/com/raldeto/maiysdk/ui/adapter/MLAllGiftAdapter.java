/*
 * Lists gift bags and lets the user claim a gift or view its code. getView shows one of two button
 * states. A "claim" button requests the gift through DataRequestUtil. A "copy" button shows the
 * stored gift key. Claim results and row taps are reported to the host through
 * OnCallBackThreeListener. Code 1 carries the position and the new key, and code 0 marks a row
 * tap. showGiftCodeDialog displays a key, copies it when its button is pressed, then posts an
 * EventBus string event. The received flag set by addData applies to the whole adapter, not to
 * single rows.
 */
package com.raldeto.maiysdk.ui.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.raldeto.maiysdk.bean.GiftBagListInfo;
import com.raldeto.maiysdk.bean.MemberInfo;
import com.raldeto.maiysdk.interfaces.ActivitysCallBack;
import com.raldeto.maiysdk.interfaces.OnCallBackThreeListener;
import com.raldeto.maiysdk.util.DataRequestUtil;
import com.raldeto.maiysdk.util.DisplayUtil;
import com.raldeto.maiysdk.util.ResourceUtil;
import com.raldeto.maiysdk.util.StringUtil;
import com.raldeto.maiysdk.util.TimeUtil;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public class MLAllGiftAdapter extends BaseAdapter {

    /**
     * Public and only ever appended to or shrunk by the methods here. Positions captured by click
     * listeners index into this list at bind time.
     */
    public List<GiftBagListInfo.giftbaglist> mDatas = new ArrayList<>();

    private Context context;
    /**
     * Adapter-wide switch. When true, every row shows its stored gift key and a copy button,
     * whatever the item's own received state.
     */
    private boolean isReceived;
    private OnCallBackThreeListener onCallBackThreeListener;

    public MLAllGiftAdapter(Context context, OnCallBackThreeListener onCallBackThreeListener) {
        super(context);
        this.context = context;
        this.onCallBackThreeListener = onCallBackThreeListener;
    }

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
     * Sets the adapter-wide flag along with the new rows. Existing rows take the new flag on their
     * next bind.
     */
    public void addData(List<GiftBagListInfo.giftbaglist> modelList, boolean isReceived) {
        mDatas.addAll(modelList);
        this.isReceived = isReceived;
        this.notifyDataSetChanged();
    }

    /**
     * Appends without touching the received flag, so it keeps the value from the last two-argument
     * call, or false if there was none.
     */
    public void addData(List<GiftBagListInfo.giftbaglist> modelList) {
        mDatas.addAll(modelList);
        this.notifyDataSetChanged();
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        Holder viewHolder = null;
        if (convertView == null) {
            viewHolder = new Holder();
            convertView = layoutInflater.inflate(ResourceUtil.getLayoutId(context, "ml_item_all_gift"), null);
            viewHolder.initView(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (Holder) convertView.getTag();
        }
        final GiftBagListInfo.giftbaglist mItem = mDatas.get(position);

        //VIP专属 标记
        if (StringUtil.isEmpty(mItem.getVip_level_desc())){
            viewHolder.tv_vipLevel.setVisibility(View.GONE);
        }else {
            viewHolder.tv_vipLevel.setVisibility(View.VISIBLE);
        }
        viewHolder.tv_giftName.setText(mItem.getName());
        viewHolder.tv_giftContent.setText(mItem.getContent());
        // Start and end times are parsed as seconds and multiplied by 1000 to get milliseconds for
        // TimeUtil. For example, "1500" becomes 1500000 ms. A value Long.decode cannot parse
        // throws NumberFormatException out of getView.
        viewHolder.tv_libaoTime.setText(mContext.getString(ResourceUtil.getStringId(mContext, "ml_gift_yxq")) + "：" +
                TimeUtil.formatData(TimeUtil.dateFormatYMD, Long.decode(mItem.getStartTime()) * 1000) +
                mContext.getString(ResourceUtil.getStringId(mContext, "ml_gift_z")) +
                TimeUtil.formatData(TimeUtil.dateFormatYMD, Long.decode(mItem.getEndTime()) * 1000));
        // The code area is hidden and the code color reset on every bind. The received branches
        // then show it again, so a recycled row never keeps another gift's code.
        viewHolder.ll_giftCode.setVisibility(View.GONE);
        viewHolder.tv_giftCode.setTextColor(mContext.getResources().getColor(ResourceUtil.getColorId(mContext, "ml_mine_red")));
        if (!isReceived) { // 不是已领取
            // The per-item state decides the button only when the adapter-wide flag is false.
            if (!mItem.isReceived()) {
                viewHolder.tv_state.setBackground(mContext.getResources().getDrawable(ResourceUtil.getDrawableId(mContext, "ml_btn_login_red")));
                viewHolder.tv_state.setText(mContext.getString(ResourceUtil.getStringId(mContext, "ml_gift_lq")));
                viewHolder.tv_state.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The gift is claimed by its id. The row is not changed here. The host
                        // hears about the claim through callback code 1 and the dialog shows the
                        // key.
                        DataRequestUtil.getInstance(context).
                                getReceiveGift(context, mItem.getId(), new ActivitysCallBack() {
                                    @Override
                                    public void getCallBack(MemberInfo memberInfo) {
                                        // A null MemberInfo means no callback and no dialog, so a
                                        // failed claim leaves the row as it was.
                                        if (memberInfo != null) {
                                            onCallBackThreeListener.callBack(1, position, memberInfo.getGiftKey());
                                            showGiftCodeDialog(memberInfo.getGiftKey());
                                        }
                                    }
                                });
                    }
                });
            } else {
                // Already-claimed items show the stored key inline, and the button reopens the key
                // dialog instead of claiming again.
                viewHolder.tv_state.setBackgroundResource(ResourceUtil.getDrawableId(mContext, "ml_btn_copy"));
                viewHolder.ll_giftCode.setVisibility(View.VISIBLE);
                viewHolder.tv_giftCode.setText(mItem.getGiftKey());
                viewHolder.tv_state.setText(mContext.getString(ResourceUtil.getStringId(mContext, "ml_gift_fz")));
                viewHolder.tv_state.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showGiftCodeDialog(mItem.getGiftKey());
                    }
                });
            }
        } else {
            // The same copy state as an already-claimed item, applied to all rows when the
            // adapter-wide flag is set.
            viewHolder.tv_state.setBackgroundResource(ResourceUtil.getDrawableId(mContext, "ml_btn_copy"));
            viewHolder.ll_giftCode.setVisibility(View.VISIBLE);
            viewHolder.tv_giftCode.setText(mItem.getGiftKey());
            viewHolder.tv_state.setText(mContext.getString(ResourceUtil.getStringId(mContext, "ml_gift_fz")));
            viewHolder.tv_state.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showGiftCodeDialog(mItem.getGiftKey());
                }
            });
        }
        // Set on the inner itemView layout, not on convertView. Taps report code 0 with an empty
        // string, keeping them apart from the claim callback's code 1.
        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onCallBackThreeListener.callBack(0, position, "");
            }
        });
        return convertView;
    }

    // 弹出温馨提示
    private void showGiftCodeDialog(final String giftKey) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context, ResourceUtil.getStyleId(context, "Dialog"));
        final AlertDialog dialog = builder.create();
        // The dialog is shown before its window content is replaced. AlertDialog installs its own
        // layout when first shown, and a view set earlier would be overwritten.
        dialog.show();
        View view = View.inflate(context, ResourceUtil.getLayoutId(context, "ml_dialog_fzlbm"), null);
        dialog.getWindow().setContentView(view);
        dialog.setCancelable(true);
        // Fixes the width at 310 dp converted to pixels for the device density, while the height
        // wraps the content.
        dialog.getWindow().setLayout(DisplayUtil.dip2px(mContext, 310f), LinearLayout.LayoutParams.WRAP_CONTENT);
        TextView btnCancel = (TextView) view.findViewById(ResourceUtil.getId(context, "btnCancel"));
        TextView tv_titles = (TextView) view.findViewById(ResourceUtil.getId(context, "tv_titles"));
        tv_titles.setText(mContext.getString(ResourceUtil.getStringId(mContext, "ml_gift_lbm"))+"："+giftKey);
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The key is copied before dismissing. The EventBus post then notifies subscribers
                // to String events with the "AllGiftBagAdapter" value.
                StringUtil.copyContent(mContext, giftKey);
                dialog.dismiss();
                EventBus.getDefault().post("AllGiftBagAdapter");
            }
        });
    }

    /**
     * Holds the row's child views, looked up once per inflated row by resource name. The names
     * must exist in the ml_item_all_gift layout.
     */
    class Holder {
        private LinearLayout itemView;
        private LinearLayout ll_giftCode;
        private TextView tv_giftName;
        private TextView tv_vipLevel;// VIP标记
        private TextView tv_giftCode;
        private TextView tv_giftContent;
        private TextView tv_state;// 状态
        private TextView tv_libaoTime;

        void initView(View view) {
            itemView = (LinearLayout) view.findViewById(ResourceUtil.getId(context, "itemView"));
            ll_giftCode = (LinearLayout) view.findViewById(ResourceUtil.getId(context, "ll_giftCode"));
            tv_giftName = (TextView) view.findViewById(ResourceUtil.getId(context, "tv_giftName"));
            tv_vipLevel = (TextView) view.findViewById(ResourceUtil.getId(context, "tv_vipLevel"));
            tv_giftCode = (TextView) view.findViewById(ResourceUtil.getId(context, "tv_giftCode"));
            tv_giftContent = (TextView) view.findViewById(ResourceUtil.getId(context, "tv_giftContent"));
            tv_state = (TextView) view.findViewById(ResourceUtil.getId(context, "tv_state"));
            tv_libaoTime = (TextView) view.findViewById(ResourceUtil.getId(context, "tv_libaoTime"));
        }
    }
}
