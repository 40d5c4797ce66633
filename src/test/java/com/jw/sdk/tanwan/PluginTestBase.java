/*
 * Gives each test a fresh MockWebServer and points the plug-in at it through the manifest
 * metadata. It then builds a plain activity and a new plug-in and clears the stored user. Helpers
 * queue server bodies in order, start the plug-in and click through the agreement, and wait for
 * answers by counting SDK log lines, because responses arrive on another thread. next() then reads
 * the requests in the order they arrived, and hostLog() reads what the host callbacks logged under
 * their own tag.
 */
package com.jw.sdk.tanwan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.os.Looper;
import android.view.View;

import com.tordaro.HbSdk;
import com.tordaro.sdk.HbApi;
import com.tordaro.sdk.dialog.TemporaryAgreementDialog;

import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

/**
 * A host activity and plug-in whose settings point at a MockWebServer on loopback.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class PluginTestBase {

    /**
     * The permissions initActivity checks. start() grants all three so that no permission request
     * interrupts the test.
     */
    protected static final String[] PERMISSIONS = {Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE};
    /**
     * The minimal success body; the plug-in treats code 1 as success.
     */
    protected static final String OK = "{\"code\":1,\"msg\":\"ok\"}";
    protected MockWebServer server;
    protected Application app;
    protected Activity activity;
    protected TanWanPlugin plugin;

    @Before
    public void setUpHost() throws Exception {
        server = new MockWebServer();
        server.start();
        app = RuntimeEnvironment.getApplication();
        // The URL is written into the package metadata before any plug-in call, so the plug-in
        // reads the test server's address from there.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName())
                .applicationInfo.metaData.putString("TORDARO_SERVER_URL", server.url("/api").toString());
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        plugin = new TanWanPlugin();
        // The user is held by a singleton that outlives each test, so it is cleared here;
        // otherwise a previous test's login would carry over.
        HbSdk.getInstance().setUser(null);
    }

    @After
    public void tearDownHost() throws Exception {
        // Gives the SDK its destroy call for this test's activity before the server stops.
        HbApi.getInstance().onDestroy(activity);
        server.shutdown();
    }

    protected static String agreement(String gameText, int winSwitch) {
        // Builds an agreement answer. An empty gameText selects notice mode and winSwitch 0 skips
        // the dialog, as InitTest shows. The two keyWord values are the strings the dialog turns
        // into links to their urls.
        return "{\"code\":1,\"msg\":\"ok\",\"lists\":[],\"info\":{\"gameTitle\":\"协议\",\"gameText\":\"" + gameText
                + "\",\"gameText2\":\"通知\",\"winSwitch\":" + winSwitch
                + ",\"gameService\":{\"keyWord\":\"《服务》\",\"url\":\"http://127.0.0.1/service\"}"
                + ",\"gameSecret\":{\"keyWord\":\"《隐私》\",\"url\":\"http://127.0.0.1/privacy\"}}}";
    }

    protected void answer(String... bodies) {
        for (String body : bodies) {
            // MockWebServer answers requests in the order bodies were enqueued, so they must be
            // queued in the order the plug-in sends requests.
            server.enqueue(new MockResponse().setBody(body));
        }
    }

    /** Grants the permissions, starts the plug-in on this agreement and returns its dialog. */
    protected TemporaryAgreementDialog start(String agreement) {
        shadowOf(app).grantPermissions(PERMISSIONS);
        answer(agreement);
        plugin.initActivity(activity);
        // Waits for the agreement answer. The fragment lookup returns null when no dialog was
        // shown.
        awaitAnswers(1);
        return (TemporaryAgreementDialog) activity.getFragmentManager().findFragmentByTag("tordaro_agreement");
    }

    /** Starts the plug-in and agrees; init is done and both requests are taken. */
    protected void startAndAgree() throws Exception {
        TemporaryAgreementDialog dialog = start(agreement("请阅读《服务》和《隐私》", 1));
        answer(OK);
        view(dialog, "tordaro_tv_dialog_right").performClick();
        awaitAnswers(2);
        // Takes the agreement and init requests, so the test's first next() sees its own request.
        next();
        next();
    }

    protected View view(TemporaryAgreementDialog dialog, String id) {
        assertNotNull("agreement dialog", dialog);
        // Resolves the id by name in the app's package. An unknown name gives 0, so findViewById
        // returns null.
        return dialog.getView().findViewById(app.getResources().getIdentifier(id, "id", app.getPackageName()));
    }

    /** Waits until n answers (or failures) have reached RequestCall's callbacks. */
    protected void awaitAnswers(int n) {
        // Polls for up to 10 s. Each round runs the main looper so posted callbacks execute, then
        // sleeps 10 ms for the network thread. The final idle and assert fail the test if the
        // count is not exactly n.
        long end = System.currentTimeMillis() + 10000;
        while (answers() < n && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("answers", n, answers());
    }

    private static int answers() {
        int n = 0;
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("tordaro")) {
            // The count covers the whole test's log, so n must include answers from earlier steps.
            if (item.msg.startsWith("Async onResponse") || item.msg.startsWith("Async onFail")) {
                n++;
            }
        }
        return n;
    }

    /** What the host's stand-ins received, such as "onChannelLogined code=1 msg=login success". */
    protected static List<String> hostLog() {
        List<String> lines = new ArrayList<String>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("jiuwan")) {
            lines.add(item.msg);
        }
        return lines;
    }

    /** The form fields of the next request that the server received. */
    protected Map<String, String> next() throws Exception {
        RecordedRequest request = server.takeRequest(5, TimeUnit.SECONDS);
        assertNotNull("no request", request);
        Map<String, String> form = new HashMap<String, String>();
        // Splits the url-encoded body at "&" and each pair at its first "=", then decodes only the
        // value as UTF-8. A repeated key keeps its last value.
        for (String pair : request.getBody().readUtf8().split("&")) {
            int eq = pair.indexOf('=');
            form.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
        }
        // The request path is stored under "@url" beside the form fields.
        form.put("@url", request.getPath());
        return form;
    }

    protected void assertNoRequest() throws Exception {
        // Waits 300 ms; a request arriving later than that goes unnoticed.
        assertTrue("unexpected request", server.takeRequest(300, TimeUnit.MILLISECONDS) == null);
    }
}
