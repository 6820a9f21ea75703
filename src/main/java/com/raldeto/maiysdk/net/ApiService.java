package com.raldeto.maiysdk.net;

import com.raldeto.maiysdk.bean.GetGameActivityListInfo;
import com.raldeto.maiysdk.bean.GetGameInfo;
import com.raldeto.maiysdk.bean.GiftBagListInfo;
import com.raldeto.maiysdk.bean.GuideInfo;
import com.raldeto.maiysdk.bean.KefuInfo;
import com.raldeto.maiysdk.bean.LoginInfo;
import com.raldeto.maiysdk.bean.MemberInfo;
import com.raldeto.maiysdk.bean.PayOrderInfo;
import com.raldeto.maiysdk.bean.PopPostureInfo;
import com.raldeto.maiysdk.bean.VersionInfo;
import com.raldeto.maiysdk.bean.VouchersInfo;

import okhttp3.RequestBody;

import retrofit2.http.Body;
import retrofit2.http.POST;

import rx.Observable;

/**
 * 接口
 *
 */
public interface ApiService {
    /**
     * 登录
     *
     * @param requestBody
     * account         账号
     * password        密码
     * token           登录后返回的token
     * device_imei     设备型号智能识别
     * mac             手机mac地址
     * androidid       android_id
     * ssgo_account    第三方的key
     * ssgo_platform   第三方渠道号
     * ssgo_token      第三方渠道id
     * @return observable
     */
    @POST("login")
    Observable<BaseResponse<LoginInfo>> login(@Body RequestBody requestBody);
    /**
     * 游客登录
     *
     * @return observable
     */
    @POST("touristlogin")
    Observable<BaseResponse<LoginInfo>> loginByVisitor(@Body RequestBody requestBody);
    /**
     * firebase登录
     * account                  账号
     * ssgo_account             第三方平台验证信息
     * ssgo_platform            第三方平台升级版
     * ssgo_token               第三方渠道id验证信息
     */

    @POST("firelogin")
    Observable<BaseResponse<LoginInfo>> loginByFirebook(@Body RequestBody requestBody);

    /**
     * 注册
     *
     * @param requestBody
     * account         账号
     * pass            密码
     * device_imei     设备型号智能识别
     * mac             手机mac地址
     * androidid       android_id
     */
    @POST("register")
    Observable<BaseResponse<LoginInfo>> register(@Body RequestBody requestBody);

    /**
     * 获取邮箱验证码
     *
     * @param requestBody
     * email        邮箱
     * purpose      目的（register: 注册, find：找回密码, bind: 绑定/更改邮箱）
     */
    @POST("sendEmailCode")
    Observable<BaseResponse<Object>> sendEmailCode(@Body RequestBody requestBody);

    /**
     * 绑定账号
     *
     * @param
     * account         账号
     * password        密码
     * device_imei     设备型号智能识别
     * mac             手机mac地址
     * androidid       android_id
     */
    @POST("bindAccountPrvider")
    Observable<BaseResponse<LoginInfo>> bindAccount(@Body RequestBody requestBody);


    /**
     * 找回密码
     *
     * @param requestBody
     * email                邮箱
     * code                 验证码
     * password             密码
     * device_imei     设备型号智能识别
     * mac             手机mac地址
     * androidid       android_id
     */
    @POST("retrievePass")
    Observable<BaseResponse<String>> findPassword(@Body RequestBody requestBody);

    /**
     * 获取个人信息
     *
     * @return Observable
     */
    @POST("getMemberInfo")
    Observable<BaseResponse<MemberInfo>> getMemberInfo(@Body RequestBody requestBody);

    /**
     * 获取支付状态
     *
     * @return Observable
     */
    @POST("getPayStatus")
    Observable<BaseResponse<MemberInfo>> getPayStatus(@Body RequestBody requestBody);

    /**
     * 接口报告
     *
     * @return Observable
     */
    @POST("report")
    Observable<BaseResponse<Object>> report(@Body RequestBody requestBody);

    /**
     * getGeneral
     *
     * @return Observable
     */
    @POST("getGeneral")
    Observable<BaseResponse<GetGameInfo>> getGeneral(@Body RequestBody requestBody);


    /**
     * setPassword
     *
     * @return Observable
     */
    @POST("setPassword")
    Observable<BaseResponse<Object>> setPassword(@Body RequestBody requestBody);

    /**
     * setFirstPassword
     *
     * @return Observable
     */
    @POST("setFirstPassword")
    Observable<BaseResponse<LoginInfo>> setFirstPassword(@Body RequestBody requestBody);


    /**
     * certification
     *
     * @return Observable
     */
    @POST("certification")
    Observable<BaseResponse<MemberInfo>> certification(@Body RequestBody requestBody);

    /**
     * getRandUsername
     *
     * @return Observable
     */
    @POST("getRandUsername")
    Observable<BaseResponse<MemberInfo>> getRandUsername(@Body RequestBody requestBody);

    /**
     * getServerInfo
     *
     * @return Observable
     */
    @POST("getServerInfo")
    Observable<BaseResponse<KefuInfo>> getServerInfo(@Body RequestBody requestBody);

    /**
     * 一键登录
     *
     * @param requestBody
     * account      账号
     * mac          手机 mac 地址
     * deviceName   会从header 里取 keys
     * keys         加密 aes key
     * androidid    android_id
     * device_imei  设备imei 如果能支持就把
     */
    @POST("boxAuth")
    Observable<BaseResponse<LoginInfo>> boxAuth(@Body RequestBody requestBody);


    /**
     * 获取APK版本号
     *
     * @return
     */
    @POST("getUpdate")
    Observable<BaseResponse<VersionInfo>> updateApp(@Body RequestBody request);

    /**
     * 创建支付订单
     *
     * @return Observable
     */
    @POST("createPayOrder")
    Observable<BaseResponse<PayOrderInfo>> createPayOrder(@Body RequestBody requestBody);

    /**
     * google 对单验证
     *
     * @return Observable
     */
    @POST("verifyReceipt")
    Observable<BaseResponse<PayOrderInfo>> googlePayVerification(@Body RequestBody requestBody);

    /**
     *cancelAccountNumber
     *
     * @return Observable
     */
    @POST("cancelAccountNumber")
    Observable<BaseResponse<Object>> cancelAccountNumber(@Body RequestBody requestBody);

    /**
     * 获取弹窗
     * @return
     */
    @POST("getPopPosture")
    Observable<BaseResponse<PopPostureInfo>> getPopPosture(@Body RequestBody requestBody);

    /**
     * 获取活动列表
     * @return
     */
    @POST("getActivitysV2")
    Observable<BaseResponse<GetGameActivityListInfo>> getGameActivityList(@Body RequestBody requestBody);

    /**
     * 获取活动
     * @return
     */
    @POST("getActivity")
    Observable<BaseResponse<MemberInfo>> getActivity(@Body RequestBody requestBody);

    /**
     *getGifts
     * @param requestBody
     * @return
     */
    @POST("getGifts")
    Observable<BaseResponse<GiftBagListInfo>> getGiftList(@Body RequestBody requestBody);

    /**
     *receiveGift
     * @param requestBody
     * @return
     */
    @POST("receiveGift")
    Observable<BaseResponse<MemberInfo>> receiveGift(@Body RequestBody requestBody);

    /**
     *getGift
     * @param requestBody
     * @return
     */
    @POST("getGift")
    Observable<BaseResponse<GiftBagListInfo>> getGift(@Body RequestBody requestBody);

    /**
     *getVoucherList
     * @param requestBody
     * @return
     */
    @POST("getVoucherList")
    Observable<BaseResponse<VouchersInfo>> getVoucherList(@Body RequestBody requestBody);

    /**
     *receiveVoucher
     * @param requestBody
     * @return
     */
    @POST("receiveVoucher")
    Observable<BaseResponse<Object>> receiveVoucher(@Body RequestBody requestBody);

    /**
     *getGuide
     * @param requestBody
     * @return
     */
    @POST("getGuide")
    Observable<BaseResponse<GuideInfo>> getGuide(@Body RequestBody requestBody);
}
