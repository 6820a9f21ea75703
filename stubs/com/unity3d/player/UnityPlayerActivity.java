// Stand-in for Unity's UnityPlayerActivity (not served here): the plain Activity the game's main
// activity extends; no engine runs behind it.
package com.unity3d.player;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;

public class UnityPlayerActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.i(UnityPlayer.TAG, "UnityPlayerActivity created: " + getClass().getName());
    }
}
