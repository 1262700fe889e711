/*
 * Implemented by the handlers that NativePlugin.sendMsgToPlugin calls, one after another, for
 * every script message.
 */
package com.bw.plugin;

/**
 * Receives every message that the game's scripts send to the plug-in, shaped like "cmd;arg".
 */
public interface IPluginListener {
    void onMsg(String msg);
}
