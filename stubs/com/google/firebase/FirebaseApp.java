// Stand-in for Firebase's FirebaseApp (not served here): only logs that it was initialised.
package com.google.firebase;

import android.content.Context;
import android.util.Log;

public class FirebaseApp {
    private static FirebaseApp instance;

    private FirebaseApp() {
    }

    public static synchronized FirebaseApp initializeApp(Context context) {
        Log.i("FirebaseStandIn", "initializeApp " + context.getPackageName());
        if (instance == null) {
            instance = new FirebaseApp();
        }
        return instance;
    }
}
