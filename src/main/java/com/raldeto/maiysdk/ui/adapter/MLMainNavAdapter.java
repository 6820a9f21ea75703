/*
 * Drives a navigation bar in a `RecyclerView`, where one entry is highlighted and each entry is
 * sized to share the screen evenly. `onBindViewHolder` sizes the row from the orientation flag and
 * `num`. It picks the title by language code, swaps the red or gray icon and colour by comparing
 * against `pos`, and reports taps through `OnCallBackListener`. Callers move the highlight with
 * `updata(int)`.
 */
package com.raldeto.maiysdk.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.raldeto.maiysdk.bean.MainNavBean;
import com.raldeto.maiysdk.interfaces.OnCallBackListener;
import com.raldeto.maiysdk.util.DisplayUtil;
import com.raldeto.maiysdk.util.LanguageUtils;
import com.raldeto.maiysdk.util.ResourceUtil;

import java.util.ArrayList;
import java.util.List;

public class MLMainNavAdapter extends RecyclerView.Adapter<MLMainNavAdapter.ViewHolder> {

    private Context mContext;
    private List<MainNavBean> mList = new ArrayList<>();
    OnCallBackListener onCallBackListener;
    /**
     * Index 2 starts highlighted until `updata(int)` sets another position.
     */
    int pos = 2;
    /**
     * The count of entries sharing the screen. It is used as a divisor, so it must be non-zero, or
     * binding throws `ArithmeticException`.
     */
    int num = 0;
    boolean isLand = true;

    public MLMainNavAdapter(Context context, List<MainNavBean> list, boolean isLand, int Num, OnCallBackListener onCallBackListener) {
        this.num = Num;
        this.mList = list;
        this.mContext = context;
        this.isLand = isLand;
        this.onCallBackListener = onCallBackListener;
    }

    /**
     * A full refresh is needed so the previously highlighted row returns to gray along with the
     * new one turning red.
     */
    public void updata(int pos) {
        this.pos = pos;
        notifyDataSetChanged();
    }

    public void updata() {
        notifyDataSetChanged();
    }

    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(parent.getContext()).inflate(ResourceUtil.getLayoutId(mContext, "ml_item_main_nav"), parent, false);
        ViewHolder holder = new ViewHolder(view, mContext);
        return holder;
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {

        MainNavBean bean = mList.get(position);
        // In landscape each row gets `DisplayUtil.getHeight` divided by `num`, for example 1080 /
        // 5 = 216 px. Otherwise it gets the width divided by `num` and a fixed 50 dp height.
        if (isLand) {
            ViewGroup.LayoutParams layoutParams = holder.itemView.getLayoutParams();
            layoutParams.height = DisplayUtil.getHeight(mContext) / num;
            holder.itemView.setLayoutParams(layoutParams);
        } else {
            ViewGroup.LayoutParams layoutParams = holder.itemView.getLayoutParams();
            layoutParams.width = DisplayUtil.getWidth(mContext) / num;
            layoutParams.height = DisplayUtil.dip2px(mContext, 50);
            holder.itemView.setLayoutParams(layoutParams);
        }

        int language = LanguageUtils.getLanguage(mContext);
        // Language code 2 selects `getTitleFan`; codes 0, 1 and any other value use `getTitle`.
        switch (language) {
            case 0:
            case 1:
                holder.tv_title.setText(bean.getTitle());
                break;
            case 2:
                holder.tv_title.setText(bean.getTitleFan());
                break;
            default:
                holder.tv_title.setText(bean.getTitle());
                break;
        }

        // The icon and text colour are both set in each branch, so recycled holders cannot keep a
        // stale highlight.
        if (pos == position) {
            holder.img_icon.setImageResource(bean.getIconRed());
            holder.tv_title.setTextColor(mContext.getResources().getColor(ResourceUtil.getColorId(mContext, "ml_mine_red")));
        } else {
            holder.img_icon.setImageResource(bean.getIconGray());
            holder.tv_title.setTextColor(mContext.getResources().getColor(ResourceUtil.getColorId(mContext, "milu_color_99")));
        }

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes the position captured at bind time. The highlight changes only if the
                // callback's owner calls `updata(int)`.
                onCallBackListener.callBack(position);
            }
        });
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {

        LinearLayout itemView;
        ImageView img_icon;
        TextView tv_title;

        public ViewHolder(View view, Context context) {
            super(view);
            itemView = (LinearLayout) view.findViewById(ResourceUtil.getId(context, "itemView"));
            img_icon = (ImageView) view.findViewById(ResourceUtil.getId(context, "img_icon"));
            tv_title = (TextView) view.findViewById(ResourceUtil.getId(context, "tv_title"));
        }
    }
}
