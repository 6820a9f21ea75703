package com.raldeto.maiysdk.ui.contract;

import com.raldeto.maiysdk.bean.LoginInfo;
import com.raldeto.maiysdk.net.BasePresenter;
import com.raldeto.maiysdk.net.BaseView;

/**
 * 注册契约类
 */
public interface RegisterContract {

    /**
     * Screen side of registration and password reset; a successful registration returns the same
     * LoginInfo type as login.
     */
    interface View extends BaseView {
        void registerSuccess(LoginInfo loginInfo);

        void registerFail();

        void forgetPwdSuccess(String msg);

        /**
         * Called when a verification code step is reached during password reset.
         */
        void forgetPwdCode();

        void sendEmailCodeSuccess();
    }

    abstract class Presenter extends BasePresenter<View> {
        public abstract void register(String user, String pwd);

        /**
         * Password reset needs the e-mail account, the new password, and the code sent to it.
         */
        public abstract void forgetPwd(String email, String password, String code);

        /**
         * type tells the server which flow the emailed code is for, such as registration or reset.
         */
        public abstract void sendEmailCode(String account, String type);
    }
}
