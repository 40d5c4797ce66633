/*
 * Tests the start-up path up to init. It covers the agreement request sent before consent, the
 * dialog built from its answer, what agreeing, refusing and winSwitch 0 lead to, a failed answer,
 * and the permission flow that runs before any request.
 */
package com.jw.sdk.tanwan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.provider.Settings;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

import com.tordaro.sdk.dialog.TemporaryAgreementDialog;

import java.util.Map;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

public class InitTest extends PluginTestBase {

    @Test
    public void agreeingInitialisesWithDeviceInfoAndLoginReachesSdk() throws Exception {
        TemporaryAgreementDialog dialog = start(agreement("请阅读《服务》和《隐私》", 1));
        Map<String, String> before = next();
        assertEquals("init_before", before.get("do"));
        assertFalse("no device info before consent", before.containsKey("uuid") || before.containsKey("devicebrand"));
        assertEquals("协议", ((TextView) view(dialog, "tordaro_tv_dialog_title")).getText().toString());
        Spanned content = (Spanned) ((TextView) view(dialog, "tordaro_tv_dialog_content")).getText();
        assertEquals("请阅读《服务》和《隐私》", content.toString());
        // The first keyword follows three characters, so it starts at 3. It is four characters
        // long and one character follows it, so the second keyword starts at 3 + 4 + 1 = 8.
        ClickableSpan[] links = content.getSpans(0, content.length(), ClickableSpan.class);
        assertEquals(2, links.length);
        assertEquals(3, content.getSpanStart(links[0]));
        assertEquals(8, content.getSpanStart(links[1]));

        // Queued before the click, because agreeing sends init at once.
        answer(OK, "{\"code\":1,\"user_id\":\"7\",\"token\":\"t\"}");
        view(dialog, "tordaro_tv_dialog_right").performClick();
        // Two answers in all: the agreement and the init.
        awaitAnswers(2);
        Map<String, String> init = next();
        assertEquals("init", init.get("do"));
        assertFalse(init.get("uuid").isEmpty());
        assertTrue(init.containsKey("devicebrand") && init.containsKey("resolution"));
        plugin.login(activity);
        assertEquals("login", next().get("do"));
    }

    @Test
    public void refusingEndsInitSoLoginReportsInitFailed() throws Exception {
        TemporaryAgreementDialog dialog = start(agreement("请阅读《服务》和《隐私》", 1));
        view(dialog, "tordaro_tv_dialog_left").performClick();
        plugin.login(activity);
        // Takes the agreement request. After refusal, neither init nor login reaches the server,
        // and login reports code 2 to the host at once.
        next();
        assertNoRequest();
        assertEquals("[onChannelLogined code=2 msg=init failed]", hostLog().toString());
    }

    @Test
    public void noticeModeShowsGameText2WithOneButton() {
        // An empty gameText selects notice mode: gameText2 fills the content, the left button is
        // hidden, and the right button gets its own label.
        TemporaryAgreementDialog dialog = start(agreement("", 1));
        assertEquals("通知", ((TextView) view(dialog, "tordaro_tv_dialog_content")).getText().toString());
        assertEquals(View.GONE, view(dialog, "tordaro_tv_dialog_left").getVisibility());
        assertEquals("我知道了", ((TextView) view(dialog, "tordaro_tv_dialog_right")).getText().toString());
    }

    @Test
    public void winSwitchZeroInitialisesWithoutDialog() throws Exception {
        // With winSwitch 0 no dialog is shown and init is sent at once, so its answer must be
        // queued before start().
        answer(OK);
        assertNull(start(agreement("请阅读", 0)));
        // Skips the agreement request.
        next();
        assertEquals("init", next().get("do"));
    }

    @Test
    public void failedAnswerShowsItsMsg() throws Exception {
        // A code of 0 makes the plug-in toast the server's msg unchanged.
        start("{\"code\":0,\"msg\":\"停服维护\"}");
        assertEquals("停服维护", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void deniedPermissionAsksAgainAndForGoodOpensSettings() {
        // READ_PHONE_STATE may be asked for again, while READ_EXTERNAL_STORAGE, also denied below,
        // is treated as denied for good.
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(
                Manifest.permission.READ_PHONE_STATE, true);
        plugin.initActivity(activity);
        // Robolectric records the permission request as an activity started for result. Answering
        // it with the names and results extras simulates the user's choice, in the order of
        // PERMISSIONS.
        Intent request = shadowOf(activity).getNextStartedActivityForResult().intent;
        shadowOf(activity).receiveResult(request, Activity.RESULT_OK, new Intent()
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", PERMISSIONS)
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", new int[]{
                        PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_DENIED,
                        PackageManager.PERMISSION_DENIED}));
        // READ_EXTERNAL_STORAGE is denied for good, READ_PHONE_STATE may be asked again
        assertEquals("请给予" + Manifest.permission.READ_EXTERNAL_STORAGE + "权限", ShadowToast.getTextOfLatestToast());
        // Exactly two settings screens are expected, both with request code 7543. While
        // permissions are missing, no server request is made.
        for (int i = 0; i < 2; i++) {
            ShadowActivity.IntentForResult settings = shadowOf(activity).getNextStartedActivityForResult();
            assertEquals(7543, settings.requestCode);
            assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.intent.getAction());
        }
        assertNull(shadowOf(activity).getNextStartedActivityForResult());
        assertEquals(0, server.getRequestCount());
    }
}
