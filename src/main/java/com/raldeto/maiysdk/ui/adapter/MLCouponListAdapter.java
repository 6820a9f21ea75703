/*
 * Renders a list of coupons in one of two modes and lets the user claim coupons from the list. The
 * constructor fixes the mode string and a callback, and the add methods fill the shared `mDatas`
 * list. `getView` binds each item's amount, scope, expiry and use condition into a recycled row. A
 * tap on the centre area opens a detail dialog through `DialogUtil`. A tap on the claim area calls
 * `DataRequestUtil.receiveVoucher` and, on a success message, reports the row index back through
 * `OnCallBackListener`.
 */
package com.raldeto.maiysdk.ui.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.raldeto.maiysdk.bean.VouchersInfo;
import com.raldeto.maiysdk.interfaces.OnCallBackListener;
import com.raldeto.maiysdk.interfaces.VoucherCallBack;
import com.raldeto.maiysdk.net.StringUtil;
import com.raldeto.maiysdk.util.DataRequestUtil;
import com.raldeto.maiysdk.util.DialogUtil;
import com.raldeto.maiysdk.util.ResourceUtil;

import java.util.ArrayList;
import java.util.List;

public class MLCouponListAdapter extends BaseAdapter {

    /**
     * Receives the bound row index once a claim request answers with one of the success messages.
     */
    private OnCallBackListener onCallBackListener;
    /**
     * Only the exact value "voucher" enables claim mode; any other value, null included, renders
     * every row as already claimed and the claim click does nothing.
     */
    private String type;

    public MLCouponListAdapter(Context context, String type, OnCallBackListener onCallBackListener) {
        super(context);
        this.type = type;
        this.onCallBackListener = onCallBackListener;
        // Every method reads `mDatas` without a null check, so it must be created here before any
        // data or count call.
        mDatas = new ArrayList<>();
    }


    @Override
    public void removeItem(int i) {
        // `i` must be a valid index into `mDatas`, or `List.remove(int)` throws
        // `IndexOutOfBoundsException`.
        super.removeItem(i);
        mDatas.remove(i);
        notifyDataSetChanged();
    }

    @Override
    public void clearData() {
        super.clearData();
        mDatas.clear();
        notifyDataSetChanged();
    }

    public void addData(List<VouchersInfo.ListBean> monomerModels) {
        mDatas.addAll(monomerModels);
        notifyDataSetChanged();
    }

    /**
     * Replaces rather than appends: `clearData` empties the list and notifies, then the new items
     * are added and the adapter notifies a second time.
     */
    public void addAllData(List<VouchersInfo.ListBean> monomerModels) {
        clearData();
        mDatas.addAll(monomerModels);
        notifyDataSetChanged();
    }

    public List<VouchersInfo.ListBean> mDatas;

    @Override
    public int getCount() {

        return mDatas.size();
    }

    @Override
    public Object getItem(int i) {
        return mDatas.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The id is the position, so ids shift down for every row after a removed item.
        return i;
    }

    @Override
    public View getView(final int i, View view, ViewGroup viewGroup) {
        Holder holder;
        if (view == null) {
            holder = new Holder();
            view = layoutInflater.inflate(ResourceUtil.getLayoutId(mContext, "ml_item_coupon_list"), null);
            holder.initView(view);
            view.setTag(holder);
        } else {
            holder = (Holder) view.getTag();
        }

        final VouchersInfo.ListBean itemModel = mDatas.get(i);
        // The amount string must parse as a float, or `NumberFormatException` leaves `getView`. It
        // is rounded to a whole number, so "9.50" becomes 10 and "9.40" becomes 9.
        holder.tv_amount.setText(Math.round(Float.parseFloat(itemModel.getAmount())) + "");
        // Only `voucher_type` "1" hides the tag; any other value, null included, shows it.
        if ("1".equals(itemModel.getVoucher_type())) {
            holder.tv_isVip.setVisibility(View.GONE);
        } else {
            holder.tv_isVip.setVisibility(View.VISIBLE);
        }
        // Both branches set text, colour, clickability and visibility, so a recycled row never
        // keeps state from the item it showed before.
        if ("voucher".equals(type)) {
            holder.tv_receive.setText(mContext.getString(ResourceUtil.getStringId(mContext, "ml_coupon_ljlq")));//"立即领取"
            holder.ll_receive.setClickable(true);
            holder.tv_receive.setTextColor(Color.parseColor("#FEE1B6"));
            if (StringUtil.isEmpty(itemModel.getReceiveMaxDesc())) {
                holder.tv_num.setVisibility(View.GONE);
                holder.tv_num.setText("");
            } else {
                holder.tv_num.setVisibility(View.VISIBLE);
                holder.tv_num.setText(itemModel.getReceiveMaxDesc());
            }

        } else {
            holder.tv_receive.setText(mContext.getString(ResourceUtil.getStringId(mContext, "ml_coupon_ylq")));//"已领取"
            holder.ll_receive.setClickable(false);
            holder.tv_receive.setTextColor(mContext.getResources().getColor(ResourceUtil.getColorId(mContext, "ml_mine_text_03")));
            holder.tv_num.setVisibility(View.GONE);
        }

        // An empty game id marks a coupon with no game restriction, which shows its own name.
        // Otherwise the game name is wrapped in 《》 between two resource strings.
        if (StringUtil.isEmpty(itemModel.getGame_id())) {
            holder.tv_onlyThisGame.setVisibility(View.GONE);
            holder.tv_gameName.setText(itemModel.getName());
        } else {
            holder.tv_onlyThisGame.setVisibility(View.VISIBLE);
            holder.tv_gameName.setText((mContext.getString(ResourceUtil.getStringId(mContext, "ml_coupon_jx")) + "《" + itemModel.getGame_name() + "》" + mContext.getString(ResourceUtil.getStringId(mContext, "ml_coupon_czsy"))));
        }

        holder.tv_time.setText(itemModel.getUseEndDateTime());
        // "direct" coupons state the rounded amount. All others show a spend threshold, or the
        // no-threshold text when the threshold is zero.
        if ("direct".equals(itemModel.getUse_type())) {
            holder.tv_condition.setText((mContext.getString(ResourceUtil.getStringId(mContext, "ml_coupon_jx")) + Math.round(Float.parseFloat(itemModel.getAmount())) + mContext.getString(ResourceUtil.getStringId(mContext, "ml_coupon_ydky"))));
        } else {
            // Only the three literal spellings count as zero, and `getMeet_amount` must not be
            // null. For example, "0.00" gives the no-threshold text, while "10" goes through
            // `getSingleDouble1`.
            if (itemModel.getMeet_amount().equals("0") || itemModel.getMeet_amount().equals("0.0") || itemModel.getMeet_amount().equals("0.00")) {
                holder.tv_condition.setText(mContext.getString(ResourceUtil.getStringId(mContext, "ml_coupon_ryje")));
            } else {
                try {
                    holder.tv_condition.setText((mContext.getString(ResourceUtil.getStringId(mContext, "ml_coupon_m")) + StringUtil.getSingleDouble1(itemModel.getMeet_amount()) + mContext.getString(ResourceUtil.getStringId(mContext, "ml_coupon_yky"))));
                } catch (Exception e) {
                    e.getStackTrace();
                }
            }
        }

        // Listeners are set again on every bind because the holder's views are reused for other
        // items. Each closure captures the item and position of this bind.
        holder.ll_center.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DialogUtil.showUpdateAppView(mContext, itemModel);
            }
        });

        holder.ll_receive.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The mode and `is_received` "0" are checked again at click time, so a row with
                // any other `is_received` value sends no request.
                if ("voucher".equals(type) && itemModel.getIs_received().equals("0")) {
                    DataRequestUtil.getInstance(mContext).receiveVoucher(itemModel.getId(), new VoucherCallBack() {
                        @Override
                        public void getCallBack(String message) {
                            // Only these two literal messages trigger the callback; any other
                            // reply is ignored here. `i` is the index captured when the row was
                            // bound.
                            if (("領取成功").equals(message) || ("领取成功").equals(message)) {
                                onCallBackListener.callBack(i);
                            }
                        }
                    });
                }
            }
        });
        return view;
    }

    /**
     * Caches view lookups resolved by name through `ResourceUtil`, done once per inflated row.
     */
    class Holder {
        private FrameLayout itemView;
        private TextView tv_num;
        private TextView tv_amount;
        private TextView tv_condition;
        private TextView tv_gameName;
        private TextView tv_isVip;
        private TextView tv_onlyThisGame;
        private TextView tv_time;
        private TextView tv_usageMethod;
        private TextView tv_receive;
        private LinearLayout ll_center;
        private LinearLayout ll_receive;

        void initView(View view) {
            itemView = (FrameLayout) view.findViewById(ResourceUtil.getId(mContext, "itemView"));
            tv_num = (TextView) view.findViewById(ResourceUtil.getId(mContext, "tv_num"));
            tv_amount = (TextView) view.findViewById(ResourceUtil.getId(mContext, "tv_amount"));
            tv_condition = (TextView) view.findViewById(ResourceUtil.getId(mContext, "tv_condition"));
            tv_gameName = (TextView) view.findViewById(ResourceUtil.getId(mContext, "tv_gameName"));
            tv_isVip = (TextView) view.findViewById(ResourceUtil.getId(mContext, "tv_isVip"));
            tv_onlyThisGame = (TextView) view.findViewById(ResourceUtil.getId(mContext, "tv_onlyThisGame"));
            tv_time = (TextView) view.findViewById(ResourceUtil.getId(mContext, "tv_time"));
            tv_usageMethod = (TextView) view.findViewById(ResourceUtil.getId(mContext, "tv_usageMethod"));
            tv_receive = (TextView) view.findViewById(ResourceUtil.getId(mContext, "tv_receive"));
            ll_center = (LinearLayout) view.findViewById(ResourceUtil.getId(mContext, "ll_center"));
            ll_receive = (LinearLayout) view.findViewById(ResourceUtil.getId(mContext, "ll_receive"));
        }
    }

    //点击事件的回调接口
    public interface setOnItemClickListener {
        //点击事件回调方法
        void onItemClick(int pos);
    }

}
