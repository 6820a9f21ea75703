package com.raldeto.maiysdk.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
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

public class ServiceListAdapter extends BaseAdapter{

    /**
     * The constructor replaces this list with the caller's list, so the removals and clears below
     * also change the caller's list.
     */
    private List<KefuInfo.InfoBean> mDatas = new ArrayList<>();
    private Context context;

    public ServiceListAdapter(Context context, List<KefuInfo.InfoBean> kefuInfoList) {
        super(context);
        this.mDatas = kefuInfoList;
        this.context = context;
    }

    @Override
    public void removeItem(int position) {
        super.removeItem(position);
        mDatas.remove(position);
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
        // The id is just the position, so ids are not stable across removals.
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        Holder viewHolder;
            // Views are reused: a new Holder is created only when inflating, otherwise the tag set
            // during that first inflation is read back.
            if (view == null) {
                viewHolder = new Holder();
                view = layoutInflater.inflate(ResourceUtil.getLayoutId(context,"ml_item_service"), null);
                viewHolder.initView(view);
                view.setTag(viewHolder);
            } else {
                viewHolder = (ServiceListAdapter.Holder) view.getTag();
            }
        final KefuInfo.InfoBean item = mDatas.get(i);
        viewHolder.tv_name.setText(item.getName());
        // The listener is replaced every time the row is bound, so a recycled row always acts on
        // its current item and not on the one it showed before.
        viewHolder.rl_email_kefu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The switch is on a String, so a null type throws a NullPointerException on
                // click.
                switch (item.getType()){
                    case "fb":
                        //Facebook
                        Intent intent2 = new Intent(Intent.ACTION_VIEW);
                        intent2.setData(Uri.parse(item.getValue()));
                        context.startActivity(intent2);
                    break;
                    case "email":
                        //邮箱
                        Util.openMail(context,item.getValue());
                        break;
                    case "wechat":
                        //微信
                        StringUtil.copyContents(context,"","已复制到剪切板");
                        Intent intent = new Intent();
                        intent.setAction(Intent.ACTION_VIEW);
                        Uri content_url = Uri.parse("weixin://");
                        intent.setData(content_url);
                        context.startActivity(intent);
                        break;
                    default:
                        // Unknown types open their value as a URI only when is_jump is set;
                        // otherwise the click does nothing.
                        if(item.isIs_jump()){
                            //客服是否跳转
                            //填写跳转连接
                            Intent intent3 = new Intent();
                            intent3.setAction(Intent.ACTION_VIEW);
                            Uri content_url2 = Uri.parse(item.getValue());
                            intent3.setData(content_url2);
                            context.startActivity(intent3);
                        }

                }

            }
        });
        return view;
    }

    class Holder {
        private TextView tv_name;
        private RelativeLayout rl_email_kefu;

        void initView(View view) {
            tv_name = (TextView) view.findViewById(ResourceUtil.getId(context,"tv_name"));
            rl_email_kefu = (RelativeLayout) view.findViewById(ResourceUtil.getId(context,"rl_email_kefu"));
        }

    }

}
