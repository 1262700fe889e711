/*
 * Relays text messages both ways between the game's scripts and the plug-in's Java side. Incoming
 * messages fan out to every registered listener. Outgoing answers all go through UnitySendMessage
 * to one fixed object and method.
 */
package com.bw.plugin;

import android.app.Activity;

import com.unity3d.player.UnityPlayer;

import java.util.ArrayList;
import java.util.List;

/**
 * The bridge between the game's scripts and the plug-in. The scripts call sendMsgToPlugin with
 * each message, and every answer goes back to the GameObject ENGINE_OBJECT through its method
 * ENGINE_METHOD.
 */
public class NativePlugin {
    public static final String ENGINE_OBJECT = "NativePlugin";
    public static final String ENGINE_METHOD = "OnNativeMsg";

    /**
     * Shared static state that other code reads for UI work, such as the dialog that
     * ExtraPlugin.init shows; the tests expect it to hold the started MainActivity.
     */
    public static Activity sActivity;
    /**
     * Static and never cleared here, so each listenToEngine call adds another entry; a listener
     * registered twice receives every message twice, which is why the test base clears this list.
     */
    static final List<IPluginListener> listeners = new ArrayList<>();

    public static void listenToEngine(IPluginListener listener) {
        listeners.add(listener);
    }

    /**
     * Called by the game's scripts. Hands the message to every listener in the order they were
     * registered.
     */
    public static void sendMsgToPlugin(String msg) {
        for (IPluginListener listener : listeners) {
            // Each listener gets every message, including commands meant for other listeners, so
            // each one has to ignore what it does not handle.
            listener.onMsg(msg);
        }
    }

    public static void sendMsgToEngine(String msg) {
        // The message carries no addressing of its own, so these fixed names must match the
        // receiving side in the engine.
        UnityPlayer.UnitySendMessage(ENGINE_OBJECT, ENGINE_METHOD, msg);
    }
}
