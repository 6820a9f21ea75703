// Stand-in for the Facebook SDK's FacebookSdk (not served here): only logs that it was initialised.
package com.facebook;

import android.content.Context;
import android.util.Log;

public final class FacebookSdk {
    private FacebookSdk() {
    }

    public static void sdkInitialize(Context context) {
        Log.i("FacebookStandIn", "sdkInitialize " + context.getPackageName());
    }

    public static void fullyInitialize() {
        Log.i("FacebookStandIn", "fullyInitialize");
    }
}
