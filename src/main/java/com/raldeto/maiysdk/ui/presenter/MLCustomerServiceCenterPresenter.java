/*
 * Requests customer service details with an empty JSON body and forwards the KefuInfo to mView, or
 * calls the no-argument failure callback.
 */
package com.raldeto.maiysdk.ui.presenter;

import com.raldeto.maiysdk.bean.KefuInfo;
import com.raldeto.maiysdk.net.Api;
import com.raldeto.maiysdk.net.BaseResponse;
import com.raldeto.maiysdk.net.RxSubscriber;
import com.raldeto.maiysdk.ui.contract.MLCustomerServiceCenterContract;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONObject;

public class MLCustomerServiceCenterPresenter extends MLCustomerServiceCenterContract.Presenter{

    @Override
    public void getServerInfo() {

        // No fields are added, so the body is the text {}; nothing here can throw JSONException,
        // which is why there is no try block.
        JSONObject jsonObject = new JSONObject();


        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"),
                jsonObject.toString());
        // false sits where the other presenters pass showLoading, so this request asks the
        // subscriber for no loading display.
        mRxManage.addSubscription(Api.getDefault().getServerInfo(requestBody), new RxSubscriber<BaseResponse<KefuInfo>>
                (mContext,  false) {

            @Override
            protected void _onNext(final BaseResponse<KefuInfo> baseResponse) {
                mView.getServerInfoSuccess(baseResponse.data);
            }

            @Override
            protected void _onError(String message) {
                mView.getServerInfoFail();
            }
        });
    }

}
