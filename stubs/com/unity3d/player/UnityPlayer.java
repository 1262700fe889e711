// Stand-in for Unity's player, which is not rebuilt here: it keeps the current activity and plays
// the engine's receiving side by writing each message it is sent to Android's log under TAG.
package com.unity3d.player;

import android.app.Activity;
import android.util.Log;

public class UnityPlayer {
    public static final String TAG = "UnityStandIn";
    public static Activity currentActivity;

    public static void UnitySendMessage(String gameObject, String method, String message) {
        // Unity calls method on gameObject; this stub ignores both and only logs.
        Log.i(TAG, message);
    }
}
