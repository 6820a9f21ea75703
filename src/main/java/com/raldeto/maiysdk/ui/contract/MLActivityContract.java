/*
 * Pairs a view that receives a page of game activities, or a failure with no details, with a
 * presenter that requests that page and can show a loading indicator.
 */
package com.raldeto.maiysdk.ui.contract;

import com.raldeto.maiysdk.bean.GetGameActivityListInfo;
import com.raldeto.maiysdk.net.BasePresenter;
import com.raldeto.maiysdk.net.BaseView;
import com.raldeto.maiysdk.net.Pagination;

/**
 * 活动契约类
 */
public interface MLActivityContract {

    interface View extends BaseView {
        void getGameActivityListSuccess(GetGameActivityListInfo getGameActivityListInfo);

        void getGameActivityListFail();
    }

    abstract class Presenter extends BasePresenter<View> {
        public abstract void getGameActivityList(Pagination page, boolean showLoading);
    }
}
