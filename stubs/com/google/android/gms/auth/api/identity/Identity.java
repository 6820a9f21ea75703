// Stand-in for Google Identity sign-in's Identity (not served here): the device has no Google
// account unless a test sets one with setTestAccount.
package com.google.android.gms.auth.api.identity;

import android.content.Context;
import android.content.Intent;

public final class Identity {
    static final String EXTRA_ID = "standin.google.id";
    static final String EXTRA_EMAIL = "standin.google.email";
    static final String EXTRA_ID_TOKEN = "standin.google.idToken";

    private static String accountId;
    private static String accountEmail;
    private static String accountIdToken;

    private Identity() {
    }

    public static SignInClient getSignInClient(Context context) {
        return new SignInClient(context);
    }

    /** Test hook: the Google account signed in on this device; a null id removes it. */
    public static synchronized void setTestAccount(String id, String email, String idToken) {
        accountId = id;
        accountEmail = email;
        accountIdToken = idToken;
    }

    /**
     * Test hook: the result Intent the account picker returns for the test account (the same Intent
     * the sign-in PendingIntent holds), or null when no account is set.
     */
    public static synchronized Intent testResultIntent() {
        if (accountId == null) {
            return null;
        }
        return new Intent("standin.google.SIGN_IN")
                .putExtra(EXTRA_ID, accountId)
                .putExtra(EXTRA_EMAIL, accountEmail)
                .putExtra(EXTRA_ID_TOKEN, accountIdToken);
    }
}
