// Stand-in for the Facebook SDK's LoginManager (not served here): the device has no Facebook account
// unless a test sets one with setTestAccount; logIn answers the callback on the main thread.
package com.facebook.login;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.facebook.AccessToken;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;

import java.util.Collection;

public class LoginManager {
    private static final String TAG = "FacebookStandIn";
    private static LoginManager instance;
    private static String accountUserId;
    private static String accountToken;

    private LoginManager() {
    }

    public static synchronized LoginManager getInstance() {
        if (instance == null) {
            instance = new LoginManager();
        }
        return instance;
    }

    /** Test hook: the Facebook account on this device; a null user id removes it. */
    public static synchronized void setTestAccount(String userId, String token) {
        accountUserId = userId;
        accountToken = token;
    }

    /** Called by the stand-in LoginButton: onSuccess with the account's token, else onError. */
    public void logIn(Collection<String> permissions, final FacebookCallback<LoginResult> callback) {
        final AccessToken token;
        synchronized (LoginManager.class) {
            token = accountUserId == null ? null : new AccessToken(accountToken, accountUserId);
        }
        Log.i(TAG, "logIn " + permissions + " -> " + (token == null ? "no account" : token));
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (token == null) {
                    callback.onError(new FacebookException("No Facebook account on this device"));
                } else {
                    callback.onSuccess(new LoginResult(token));
                }
            }
        });
    }

    public void logOut() {
        Log.i(TAG, "logOut");
    }
}
