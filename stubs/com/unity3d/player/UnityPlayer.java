// Stand-in for Unity's UnityPlayer (not served here): UnitySendMessage only logs what the game side
// sends and keeps it in the public list received.
package com.unity3d.player;

import android.util.Log;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public final class UnityPlayer {
    static final String TAG = "UnityStandIn";

    /** One message sent to the engine. */
    public static final class Message {
        public final String gameObject;
        public final String method;
        public final String message;

        Message(String gameObject, String method, String message) {
            this.gameObject = gameObject;
            this.method = method;
            this.message = message;
        }

        @Override
        public String toString() {
            return gameObject + "." + method + "(" + message + ")";
        }
    }

    /** Every message the engine received, oldest first. */
    public static final List<Message> received = new CopyOnWriteArrayList<>();

    private UnityPlayer() {
    }

    public static void UnitySendMessage(String gameObject, String method, String message) {
        Message m = new Message(gameObject, method, message);
        received.add(m);
        Log.i(TAG, "UnitySendMessage " + m);
    }
}
