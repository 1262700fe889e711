/*
 * Plays the host for the tests and for manual runs. start gives the package a signing certificate,
 * then creates MainActivity; the certificate has to be in place first so that signature lookups
 * find it. send passes one message through NativePlugin and returns only the lines the engine stub
 * logged for it. run turns a list of messages from the command line into printed answers.
 */
package com.wg.fkmz;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.pm.Signature;
import android.os.Looper;

import com.bw.plugin.NativePlugin;
import com.unity3d.player.UnityPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;

/**
 * The host's part, as Unity's player does it on a device: starts MainActivity, hands each engine
 * message of -Dmsgs (split on "|") to NativePlugin, and prints every message that the engine
 * stand-in receives, one a line.
 * Run: mvn -q test -Dtest=Start -Dmsgs='version|sign;test;MD5'
 */
@RunWith(RobolectricTestRunner.class)
public class Start {
    /** Robolectric installs the app unsigned; as Android's installer would, the start gives the
     *  package a signing certificate, whose bytes these are. */
    public static final byte[] CERTIFICATE = "Fkmz signing certificate".getBytes();

    public static MainActivity start() {
        Application app = RuntimeEnvironment.getApplication();
        // This must happen before the activity starts, so that the sign command and
        // getSignatureHash can read a certificate.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName())
                .signatures = new Signature[]{new Signature(CERTIFICATE)};
        // setup drives the activity through create, start and resume, so everything done at
        // start-up has run when this returns.
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /** Hands one message to the plug-in, as the game's scripts do, and returns what the engine
     *  received for it. */
    public static List<String> send(String msg) {
        // Counting the log lines first lets send return only this message's answers, not those of
        // earlier messages.
        int before = ShadowLog.getLogsForTag(UnityPlayer.TAG).size();
        NativePlugin.sendMsgToPlugin(msg);
        // Idling runs work posted to the main looper, so answers sent that way are counted too.
        shadowOf(Looper.getMainLooper()).idle();
        List<String> received = new ArrayList<>();
        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag(UnityPlayer.TAG);
        // subList is a view into the log list, and its lines are copied into received before
        // anything else logs.
        for (ShadowLog.LogItem item : logs.subList(before, logs.size())) {
            received.add(item.msg);
        }
        return received;
    }

    @Test
    public void run() {
        start();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // The dialog is printed only while it is still open.
        if (dialog != null && dialog.isShowing()) {
            System.out.println("[privacy dialog] " + shadowOf(dialog).getTitle() + ": " + shadowOf(dialog).getMessage());
        }
        for (String msg : System.getProperty("msgs", "").split("\\|")) {
            // Empty pieces, such as the single "" that a missing property splits into, or the gap
            // in "a||b", are skipped.
            if (!msg.isEmpty()) {
                send(msg).forEach(System.out::println);
            }
        }
    }
}
