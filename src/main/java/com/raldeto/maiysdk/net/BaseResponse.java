package com.raldeto.maiysdk.net;

/**
 * Envelope of every platform server answer: {"code":"200","message":"...","data":...}.
 * Code "200" means success; "1046" means the token is expired or unknown.
 */
public class BaseResponse<T> {
    private String code;
    private String message;
    public T data;

    public boolean isSuccess() {
        return "200".equals(code);
    }

    public String getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }
}
