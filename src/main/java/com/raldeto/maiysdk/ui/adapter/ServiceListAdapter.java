/*
 * Lists customer-service contact entries and runs a channel-specific action when a row is tapped.
 * `getView` shows each entry's name and button text. The click handler switches on the entry's
 * type to copy and open WeChat, open a URI, or hand off to `Util.openMail`.
 * `ActivityNotFoundException` from starting an activity is logged instead of propagated. The list
 * is the caller's instance, so `removeItem` and `clearData` change that same list.
 */
package com.raldeto.maiysdk.ui.adapter;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.raldeto.maiysdk.bean.KefuInfo;
import com.raldeto.maiysdk.util.ResourceUtil;
import com.raldeto.maiysdk.util.StringUtil;
import com.raldeto.maiysdk.util.Util;

import java.util.ArrayList;
import java.util.List;

public class ServiceListAdapter extends BaseAdapter {
    private Context context;
    private List<KefuInfo.InfoBean> mDatas = new ArrayList<>();

    public ServiceListAdapter(Context context, List<KefuInfo.InfoBean> kefuInfoBeanList) {
        super(context);
        // Keeps the caller's list instance in place of the default empty list. A null argument
        // makes `getCount` throw.
        this.mDatas = kefuInfoBeanList;
        this.context = context;
    }


    @Override
    public void removeItem(int i) {
        super.removeItem(i);
        // `i` must be in range, or `List.remove(int)` throws.
        mDatas.remove(i);
        notifyDataSetChanged();
    }

    @Override
    public void clearData() {
        super.clearData();
        mDatas.clear();
        notifyDataSetChanged();
    }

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
        return i;
    }


    @Override
    public View getView(final int i, View view, ViewGroup viewGroup) {
        Holder viewHolder;
        if (view == null) {
            viewHolder = new Holder();
            view = layoutInflater.inflate(ResourceUtil.getLayoutId(context, "ml_item_service"), null);
            viewHolder.initView(view);
            view.setTag(viewHolder);
        } else {
            viewHolder = (Holder) view.getTag();
        }
        final KefuInfo.InfoBean item = mDatas.get(i);
        viewHolder.tv_name.setText(item.getName());
        viewHolder.tv_value.setText(item.getBtn());
        // Reset on every bind so a recycled row acts on its current item.
        viewHolder.rl_email_kefu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // A string switch throws `NullPointerException` on a null type, which the
                    // catch below does not handle, so every entry needs a type.
                    switch (item.getType()) {
                        case "wechat":
                            StringUtil.copyContents(context, item.getValue(), "已复制到剪切板");
                            Intent intent = new Intent();
                            intent.setAction(Intent.ACTION_VIEW);
                            intent.setData(Uri.parse("weixin://"));
                            // startActivity throws ActivityNotFoundException when no installed app
                            // handles the URI; the catch below covers every VIEW intent here.
                            context.startActivity(intent);
                            break;
                        case "fb":
                            Intent fbIntent = new Intent(Intent.ACTION_VIEW);
                            // The stored value is used directly as the URI, so it must be a
                            // complete URI with a scheme for any app to match it.
                            fbIntent.setData(Uri.parse(item.getValue()));
                            context.startActivity(fbIntent);
                            break;
                        case "email":
                            Util.openMail(context, item.getValue());
                            break;
                        default:
                            //is_jump
                            if (item.isIs_jump()) {
                                Intent jumpIntent = new Intent();
                                jumpIntent.setAction(Intent.ACTION_VIEW);
                                jumpIntent.setData(Uri.parse(item.getValue()));
                                context.startActivity(jumpIntent);
                            }
                            break;
                    }
                } catch (ActivityNotFoundException e) {
                    // The failure is only logged, so the tap just has no visible effect.
                    Log.e("milulog", "service: " + e);
                }
            }
        });
        return view;
    }

    class Holder {
        private RelativeLayout rl_email_kefu;
        private TextView tv_value;
        private TextView tv_name;

        void initView(View view) {
            tv_value = (TextView) view.findViewById(ResourceUtil.getId(context, "tv_value"));
            tv_name = (TextView) view.findViewById(ResourceUtil.getId(context, "tv_name"));
            rl_email_kefu = (RelativeLayout) view.findViewById(ResourceUtil.getId(context, "rl_email_kefu"));
        }
    }
}
