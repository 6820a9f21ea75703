/*
 * Carries a login failure as a public int code and message, both set by the constructor.
 */
package com.raldeto.maiysdk.interfaces;

/**
 * 登录错误信息
 *
 */
public class LoginErrorMsg {
    /**
     *错误状态码
     */
    public int code;

    /**
     * 错误返回信息
     */
    public String msg;

    public LoginErrorMsg(int code, String msg) {
        this.code = code;
        this.msg = msg;
    }
}
