// Stand-in for the Adjust SDK's Adjust (not served here): this device has no Google ad id, so the
// callback gets null (on the main thread).
package com.adjust.sdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

public final class Adjust {
    private Adjust() {
    }

    public static void getGoogleAdId(Context context, final OnDeviceIdsRead onDeviceIdsRead) {
        Log.i("AdjustStandIn", "getGoogleAdId: no ad id on this device");
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                // Always null here; Adjust passes the device's ad id when one can be read.
                onDeviceIdsRead.onGoogleAdIdRead(null);
            }
        });
    }
}
