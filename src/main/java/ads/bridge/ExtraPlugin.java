/*
 * Opens the privacy dialog on NativePlugin.sActivity with no callback, so that field must already
 * be set when init runs.
 */
package ads.bridge;

import com.bw.plugin.NativePlugin;

/**
 * Start-up work of the plug-in beyond the engine bridge: the privacy dialog over the game.
 */
public class ExtraPlugin {
    public static void init() {
        PluginHandler.showPrivacyDialog(NativePlugin.sActivity, null);
    }
}
