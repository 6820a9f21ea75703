package com.raldeto.maiysdk.ui.contract;

import com.raldeto.maiysdk.bean.GiftBagListInfo;
import com.raldeto.maiysdk.net.BasePresenter;
import com.raldeto.maiysdk.net.BaseView;
import com.raldeto.maiysdk.net.Pagination;

/**
 * 礼包列表契约类
 */
public interface MLAllGiftContract {

    /**
     * Screen side of the gift bag list; a failure carries no message, so the screen decides what
     * to show.
     */
    interface View extends BaseView {
        void getGiftListSuccess(GiftBagListInfo giftBagListInfo);

        void getGiftListFail();
    }

    abstract class Presenter extends BasePresenter<View> {
        /**
         * isReceived asks for the gifts already claimed, type names the gift type, and showLoading
         * controls the loading indicator.
         */
        public abstract void getGiftList(boolean isReceived, String type, Pagination pagination, boolean showLoading);
    }
}
