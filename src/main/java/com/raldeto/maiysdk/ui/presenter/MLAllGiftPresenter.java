/*
 * Fetches one page of gift bags filtered by whether they were received and by a type string, then
 * forwards the GiftBagListInfo to mView or signals failure without a message.
 */
package com.raldeto.maiysdk.ui.presenter;

import com.raldeto.maiysdk.bean.GiftBagListInfo;
import com.raldeto.maiysdk.net.Api;
import com.raldeto.maiysdk.net.BaseResponse;
import com.raldeto.maiysdk.net.Pagination;
import com.raldeto.maiysdk.net.RxSubscriber;
import com.raldeto.maiysdk.ui.contract.MLAllGiftContract;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONException;
import org.json.JSONObject;

public class MLAllGiftPresenter extends MLAllGiftContract.Presenter {

    @Override
    public void getGiftList(boolean isReceived, String type, Pagination pagination, boolean showLoading) {

        JSONObject jsonObject = new JSONObject();
        try {

            // Three fields go in one body: the page info, isReceived as a JSON boolean and the
            // type string; a failed put leaves out that field and the ones after it.
            jsonObject.put("pagination", pagination.getPageInfo());
            jsonObject.put("isReceived", isReceived);
            jsonObject.put("type", type);

        }
        catch (JSONException e) {
            e.printStackTrace();
        }
        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"),
                jsonObject.toString());
        mRxManage.addSubscription(Api.getDefault().getGiftList(requestBody), new RxSubscriber<BaseResponse<GiftBagListInfo>>
                (mContext,  showLoading) {

            @Override
            protected void _onNext(final BaseResponse<GiftBagListInfo> baseResponse) {
                mView.getGiftListSuccess(baseResponse.data);
            }

            @Override
            protected void _onError(String message) {
                // Only a failure signal reaches the view; the message from the subscriber is not
                // used.
                mView.getGiftListFail();
            }
        });
    }

}
