/*
 * Loads one page of vouchers of a given type and passes the VouchersInfo to mView, with a failure
 * callback that carries no message.
 */
package com.raldeto.maiysdk.ui.presenter;

import com.raldeto.maiysdk.bean.VouchersInfo;
import com.raldeto.maiysdk.net.Api;
import com.raldeto.maiysdk.net.BaseResponse;
import com.raldeto.maiysdk.net.Pagination;
import com.raldeto.maiysdk.net.RxSubscriber;
import com.raldeto.maiysdk.ui.contract.MLCouponListContract;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONException;
import org.json.JSONObject;

public class MLCouponListPresenter extends MLCouponListContract.Presenter {

    @Override
    public void getvouchers(String type,Pagination pagination,boolean showLoading) {
        JSONObject jsonObject = new JSONObject();
        try {

            // The body holds the page info and the type string; unlike the gift list request,
            // there is no isReceived field.
            jsonObject.put("pagination", pagination.getPageInfo());

            jsonObject.put("type", type);

        }
        catch (JSONException e) {
            e.printStackTrace();
        }
        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"),
                jsonObject.toString());
        // The request goes to getVoucherList even though the method is named getvouchers;
        // showLoading is passed to RxSubscriber unchanged.
        mRxManage.addSubscription(Api.getDefault().getVoucherList(requestBody), new RxSubscriber<BaseResponse<VouchersInfo>>
                (mContext,  showLoading) {

            @Override
            protected void _onNext(final BaseResponse<VouchersInfo> baseResponse) {
                mView.getvouchersSuccess(baseResponse.data);
            }

            @Override
            protected void _onError(String message) {
                // Failure is reported through getreceivedVouchersFail, the name the contract
                // declares, and the message is dropped.
                mView.getreceivedVouchersFail();
            }
        });
    }

}
