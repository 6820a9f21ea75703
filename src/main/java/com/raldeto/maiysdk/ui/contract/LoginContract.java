package com.raldeto.maiysdk.ui.contract;

import com.raldeto.maiysdk.bean.LoginInfo;
import com.raldeto.maiysdk.net.BasePresenter;
import com.raldeto.maiysdk.net.BaseView;

/**
 * 登录契约类
 */
public interface LoginContract {

    /**
     * Screen side of the login flow; the presenter reports each login attempt back through exactly
     * one of these two callbacks.
     */
    interface View extends BaseView {
        void loginSuccess(LoginInfo loginInfo);

        void loginFail(String msg);
    }

    abstract class Presenter extends BasePresenter<View> {
        public abstract void login(String type, String username, String password);

        /**
         * Starts a login that needs no user name or password from the caller.
         */
        public abstract void loginByVisitor();

        /**
         * Logs in with the Firebase user's uid and the provider that signed it in, not a typed
         * password.
         */
        public abstract void loginByFirebase(String uid, String provider);
    }
}
