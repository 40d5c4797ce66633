/*
 * Tests the form-posting HTTP path against the test base's mock server. settings runs before each
 * test: it sets the app key to "key", which the sign checks use, and points BaseInfo.gServerUrl at
 * the server. Each test builds a PostFormBuilder request and checks the posted form and what the
 * shared callback recorded. The callback appends one entry per answer, "ok <msg>" on success or
 * "<code> <requestId>" on failure, so a test can compare the whole list at once.
 */
package com.tordaro.sdk.net.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;

import com.jw.sdk.tanwan.PluginTestBase;
import com.tordaro.sdk.HbApi;
import com.tordaro.sdk.model.BaseData;
import com.tordaro.sdk.net.status.BaseInfo;
import com.tordaro.sdk.net.utilss.MD5;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import okhttp3.mockwebserver.MockWebServer;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class NetworkTest extends PluginTestBase {

    /**
     * Entries appear in the order the answers arrive, so one toString comparison checks both
     * content and order.
     */
    private final List<String> results = new ArrayList<String>();
    private final Callback<BaseData> callback = new Callback<BaseData>() {
        @Override
        public void onSuccess(BaseData data) {
            results.add("ok " + data.getMsg());
        }

        @Override
        public void onFailure(int code, String msg, String requestId) {
            results.add(code + " " + requestId);
        }
    };

    @Before
    public void settings() {
        HbApi.getInstance().onLauncherCreate(activity);
        BaseInfo.gAppKey = "key";
        BaseInfo.gServerUrl = server.url("/api").toString();
    }

    /**
     * Every request built here posts do=role, which later assertions on the form and on the
     * failure report expect.
     */
    private HttpRequestBuilder request(String url) {
        return new PostFormBuilder().url(url).addDo("role");
    }

    @Test
    public void requestIsSignedAndAnswersAreParsed() throws Exception {
        answer("{\"code\":1,\"msg\":\"fine\"}", "{\"code\":4,\"msg\":\"bad\"}");
        request(BaseInfo.gServerUrl).isShowprogressDia(activity, true).build().execute(callback);
        assertTrue("loading shows", ShadowDialog.getLatestDialog().isShowing());
        Map<String, String> form = next();
        assertEquals("role", form.get("do"));
        // The sign is the MD5 of the app key followed by the posted time, for example MD5("key" +
        // "1700").
        assertEquals(MD5.getMD5String("key" + form.get("time")), form.get("sign"));
        // time is in seconds and millisecond in milliseconds. After scaling they must agree within
        // 2000 ms: time 1000 and millisecond 1000400 differ by 400.
        assertTrue(Math.abs(Long.parseLong(form.get("time")) * 1000 - Long.parseLong(form.get("millisecond"))) < 2000);
        assertTrue(form.get("@url").matches("/api\\?request_id=[0-9a-f]{32}&trace_id=\\w+"));
        awaitAnswers(1);
        assertFalse("loading goes", ShadowDialog.getLatestDialog().isShowing());

        request(BaseInfo.gServerUrl).build().execute(callback);
        // Splitting "/api?request_id=ab&trace_id=x" on "request_id=" or "&" gives ["/api?", "ab",
        // "trace_id=x"], so index 1 is the id.
        String requestId = next().get("@url").split("request_id=|&")[1];
        awaitAnswers(2);
        // The code-4 answer reaches onFailure with the same request id that was sent in the URL.
        assertEquals("[ok fine, 4 " + requestId + "]", results.toString());
    }

    @Test
    public void commonKeySignCoversTheSentTime() throws Exception {
        answer(OK);
        ((PostFormBuilder) new PostFormBuilder().url(BaseInfo.gServerUrl).addDo("init_before", true))
                .useCommMd5keyToSign().build().executeSync();
        Map<String, String> form = next();
        // With useCommMd5keyToSign the sign uses this fixed common key string instead of the app
        // key.
        assertEquals(MD5.getMD5String("COMMON_MD5_KEY_PLACEHOLDER" + form.get("time")), form.get("sign"));
    }

    @Test
    public void executeSyncReturnsTheBody() {
        answer(OK);
        assertEquals(OK, request(BaseInfo.gServerUrl).build().executeSync());
    }

    @Test
    public void noNetworkFailsWithoutRequest() {
        ConnectivityManager manager = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network the call fails at once with code 555 and an empty request id, and
        // the server gets nothing.
        shadowOf(manager).setActiveNetworkInfo(null);
        request(BaseInfo.gServerUrl).build().execute(callback);
        assertEquals("网络错误", ShadowToast.getTextOfLatestToast());
        assertEquals("[555 ]", results.toString());
        assertEquals(0, server.getRequestCount());
    }

    @Test
    public void unreachableServerFailsAndIsReported() throws Exception {
        // The server is started and then shut down to get a URL where nothing listens.
        MockWebServer closed = new MockWebServer();
        closed.start();
        String url = closed.url("/gone").toString();
        closed.shutdown();
        answer(OK);
        request(url).build().execute(callback);
        awaitAnswers(1);
        assertTrue(results.toString(), results.get(0).startsWith("302 "));
        // The failure sends a report request to the configured server, carrying the failed URL and
        // the original params.
        Map<String, String> report = next();
        assertEquals("report", report.get("do"));
        assertTrue(report.get("url").startsWith(url));
        assertTrue(report.get("params").contains("do=role"));
    }
}
