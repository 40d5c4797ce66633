/*
 * Tests the exit callback, the extras added to login and pay, and that every host lifecycle call
 * reaches the SDK in order. The last test rebuilds the event order from the SDK's log tag and
 * checks that destroying the host dismisses the loading dialog opened by login.
 */
package com.jw.sdk.tanwan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.content.res.Configuration;

import com.jiuwan.sdk.config.Configurationer;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

public class ExitLifecycleTest extends PluginTestBase {

    @Test
    public void exitConfirmsToHost() throws Exception {
        startAndAgree();
        // A one-element array lets the lambda set a flag. The assert right after it shows the
        // callback has run before onExit returns.
        boolean[] confirmed = {false};
        plugin.onExit(() -> confirmed[0] = true);
        assertTrue(confirmed[0]);
    }

    @Test
    public void extrasCarryChannelSdkVersion() throws Exception {
        // With no channel_sdk_version configured, the extras map is empty. The configuration is
        // static and shared, so the finally block removes the key and later tests start from an
        // empty map again.
        assertEquals("{}", plugin.getLoginExt().toString());
        Configurationer.getChannelConf().put("channel_sdk_version", "2.1");
        try {
            assertEquals("{channel_sdk_version=2.1}", plugin.getLoginExt().toString());
            assertEquals("{channel_sdk_version=2.1}", plugin.getPayExt().toString());
        } finally {
            Configurationer.getChannelConf().remove("channel_sdk_version");
        }
    }

    @Test
    public void lifecycleReachesSdkAndDestroyDismissesLoading() throws Exception {
        TanWanPluginActivity host = new TanWanPluginActivity(activity);
        host.onCreate();
        startAndAgree();
        plugin.login(activity);
        // login opens the loading dialog while its request waits, and the final check expects
        // onDestroy to have closed it.
        Dialog loading = ShadowDialog.getLatestDialog();
        assertTrue(loading.isShowing());
        host.onStart();
        host.onResume();
        host.onPause();
        host.onStop();
        host.onRestart();
        host.onNewIntent(new Intent("x"));
        // 7543 is the request code the plug-in uses when it opens the settings screen, as the
        // permission test in InitTest asserts.
        host.onActivityResult(7543, 0, null);
        host.onConfigurationChanged(new Configuration());
        host.onWindowFocusChanged(true);
        host.onRequestPermissionsResult(1, new String[]{"p"}, new int[]{0});
        host.onDestroy();
        assertFalse(loading.isShowing());
        List<String> events = new ArrayList<String>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("tordaro")) {
            // Only messages starting with "on" plus a capital letter are kept, cut to their first
            // word, so arguments logged after the event name do not affect the comparison.
            if (item.msg.matches("on[A-Z]\\w+.*")) {
                events.add(item.msg.split(" ")[0]);
            }
        }
        assertEquals("[onLauncherCreate, onLauncherCreate, onStart, onResume, onPause, onStop, onRestart, onNewIntent, "
                + "onActivityResult, onConfigurationChanged, onWindowFocusChanged, onRequestPermissionsResult, "
                + "onDestroy]", events.toString());
    }
}
