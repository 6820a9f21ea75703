// Stand-in for the Facebook SDK's AppEventsLogger (not served here): only logs the events it is given.
package com.facebook.appevents;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

public class AppEventsLogger {
    private AppEventsLogger() {
    }

    public static AppEventsLogger newLogger(Context context) {
        return new AppEventsLogger();
    }

    public void logEvent(String eventName, Bundle parameters) {
        Log.i("FacebookAppEventsStandIn", "logEvent " + eventName + " " + parameters);
    }
}
