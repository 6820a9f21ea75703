// Stand-in for Google Identity sign-in's SignInClient (not served here): fails with an ApiException
// when the device has no Google account; otherwise hands out a PendingIntent carrying the account.
package com.google.android.gms.auth.api.identity;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class SignInClient {
    private static final String TAG = "GoogleSignInStandIn";
    private static final int SIGN_IN_REQUIRED = 4;
    private static final int CANCELED = 16;

    private final Context context;

    SignInClient(Context context) {
        this.context = context;
    }

    public Task<PendingIntent> getSignInIntent(GetSignInIntentRequest request) {
        Log.i(TAG, "getSignInIntent, server client id " + request.serverClientId);
        PendingIntent pi = accountPendingIntent();
        if (pi == null) {
            return Tasks.forException(new ApiException(SIGN_IN_REQUIRED, "No Google account on this device"));
        }
        return Tasks.forResult(pi);
    }

    public Task<BeginSignInResult> beginSignIn(BeginSignInRequest request) {
        Log.i(TAG, "beginSignIn, server client id " + request.options.serverClientId);
        PendingIntent pi = accountPendingIntent();
        if (pi == null) {
            return Tasks.forException(new ApiException(CANCELED, "No Google account on this device"));
        }
        return Tasks.forResult(new BeginSignInResult(pi));
    }

    public SignInCredential getSignInCredentialFromIntent(Intent data) throws ApiException {
        if (data == null || data.getStringExtra(Identity.EXTRA_ID_TOKEN) == null) {
            throw new ApiException(CANCELED, "No sign-in credential in the result");
        }
        Log.i(TAG, "signed in as " + data.getStringExtra(Identity.EXTRA_EMAIL));
        return new SignInCredential(data.getStringExtra(Identity.EXTRA_ID),
                data.getStringExtra(Identity.EXTRA_ID_TOKEN));
    }

    public Task<Void> signOut() {
        Log.i(TAG, "signOut");
        return Tasks.forResult(null);
    }

    private PendingIntent accountPendingIntent() {
        Intent result = Identity.testResultIntent();
        if (result == null) {
            return null;
        }
        result.setPackage(context.getPackageName());
        return PendingIntent.getActivity(context, 0, result,
                PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
    }
}
