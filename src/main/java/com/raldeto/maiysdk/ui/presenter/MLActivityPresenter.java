/*
 * Posts one page request for the game activity list and forwards the returned
 * GetGameActivityListInfo to mView, or tells the view of failure without a message.
 */
package com.raldeto.maiysdk.ui.presenter;

import com.raldeto.maiysdk.bean.GetGameActivityListInfo;
import com.raldeto.maiysdk.net.Api;
import com.raldeto.maiysdk.net.BaseResponse;
import com.raldeto.maiysdk.net.Pagination;
import com.raldeto.maiysdk.net.RxSubscriber;
import com.raldeto.maiysdk.ui.contract.MLActivityContract;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONException;
import org.json.JSONObject;

public class MLActivityPresenter extends MLActivityContract.Presenter{

    @Override
    public void getGameActivityList(Pagination pagination,boolean showLoading) {
        JSONObject jsonObject = new JSONObject();
        try {

            // Only the value from getPageInfo is sent; if put fails, the body is an empty JSON
            // object.
            jsonObject.put("pagination", pagination.getPageInfo());




        } catch (JSONException e) {
            e.printStackTrace();
        }
        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"),
                jsonObject.toString());
        // showLoading is passed straight to RxSubscriber, letting each caller choose it per page
        // request.
        mRxManage.addSubscription(Api.getDefault().getGameActivityList(requestBody), new RxSubscriber<BaseResponse<GetGameActivityListInfo>>(mContext,
                showLoading) {

            @Override
            protected void _onNext(final BaseResponse<GetGameActivityListInfo> baseResponse) {

                mView.getGameActivityListSuccess(baseResponse.data);
            }

            @Override
            protected void _onError(String message) {
                // The error message is dropped, since getGameActivityListFail takes no arguments.
                mView.getGameActivityListFail();
            }
        });
    }



}
