/*
 * Shows saved account names, with a per-row remove control and a row tap for selection. `addData`
 * swaps in the caller's list, and `getView` binds each name. The two click areas pass the entry's
 * user name and password to separate listener interfaces. The remove listener also receives the
 * row index, so its owner can call `removeItem`.
 */
package com.raldeto.maiysdk.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.raldeto.maiysdk.bean.UserNameListInfo;
import com.raldeto.maiysdk.util.ResourceUtil;

import java.util.ArrayList;
import java.util.List;

public class UserNameListAdapter extends BaseAdapter {

    private Context context;
    /**
     * Both listeners stay null until their setters run. The click handlers call them without a
     * check, so they must be set before rows can be tapped.
     */
    private setOnItemClickListener mOnItemClickListener = null;
    private setOnItemClickListeners mOnItemClickListeners = null;

    public UserNameListAdapter(Context context) {
        super(context);
        // Starts empty so `getCount` works before `addData` runs.
        mDatas = new ArrayList<>();
        this.context = context;
    }

    public void setOnItemClickLitener(setOnItemClickListener mOnItemClickListener) {
        this.mOnItemClickListener = mOnItemClickListener;
    }

    public void setOnItemClickLiteners(setOnItemClickListeners mOnItemClickListeners) {
        this.mOnItemClickListeners = mOnItemClickListeners;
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


    public void addData(List<UserNameListInfo> monomerModels) {
        // Replaces the list reference rather than appending. Later `removeItem` and `clearData`
        // calls change the caller's list.
        mDatas = monomerModels;
        notifyDataSetChanged();
    }

    private List<UserNameListInfo> mDatas;

    @Override
    public View getView(final int i, View view, ViewGroup viewGroup) {
        Holder viewHolder;
        if (view == null) {
            viewHolder = new Holder();
            view = layoutInflater.inflate(ResourceUtil.getLayoutId(context, "ml_item_usname_list_adapter"), null);
            viewHolder.initView(view);
            view.setTag(viewHolder);
        } else {
            viewHolder = (Holder) view.getTag();
        }

        final UserNameListInfo item = mDatas.get(i);
        viewHolder.tv_userName.setText(item.getUserName());
        // Sends the name, the password and the index captured at bind time, which the owner can
        // pass to `removeItem`.
        viewHolder.tv_quxiao.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mOnItemClickListener.onItemClick(item.getUserName(), item.getPassWord(), i);
            }
        });

        // The row tap sends only the name and password, with no index.
        viewHolder.rl_xhitem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mOnItemClickListeners.onItemClick(item.getUserName(), item.getPassWord());
            }
        });

        return view;
    }

    class Holder {

        private TextView tv_quxiao;
        private RelativeLayout rl_xhitem;
        private TextView tv_userName;

        void initView(View view) {
            tv_userName = (TextView) view.findViewById(ResourceUtil.getId(context, "tv_userName"));
            tv_quxiao = (TextView) view.findViewById(ResourceUtil.getId(context, "tv_quxiao"));
            rl_xhitem = (RelativeLayout) view.findViewById(ResourceUtil.getId(context, "rl_xhitem"));
        }
    }

    /**
     * Used for the remove control; `pos` is the adapter position of the tapped row.
     */
    public interface setOnItemClickListener {
        void onItemClick(String username, String passwrod, int pos);
    }

    public interface setOnItemClickListeners {
        void onItemClick(String username, String passwrod);
    }
}
