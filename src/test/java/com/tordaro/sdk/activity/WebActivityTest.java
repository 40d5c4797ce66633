/*
 * Tests the web page activity. It covers opening it from an agreement link, reporting its action
 * to the server once after the page loads, doing nothing without a url or action, back-key
 * history, the script close call, downloads handed to a viewer, and file chooser results passed
 * back to the page. open() builds the activity with Robolectric and takes the WebView from the
 * container it is added to.
 */
package com.tordaro.sdk.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.jw.sdk.tanwan.PluginTestBase;
import com.tordaro.sdk.HbApi;
import com.tordaro.sdk.net.status.BaseInfo;

import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowWebView;

public class WebActivityTest extends PluginTestBase {

    private CommonWebActivity page;
    private WebView webView;

    @Before
    public void settings() {
        // Gives the SDK the host activity, and sets the server URL directly on BaseInfo so the
        // report request reaches this test's server.
        HbApi.getInstance().onLauncherCreate(activity);
        BaseInfo.gServerUrl = server.url("/api").toString();
    }

    private ShadowWebView open(Intent intent) {
        page = Robolectric.buildActivity(CommonWebActivity.class, intent).setup().get();
        // The WebView is the first child of this container, so it is fetched by position.
        ViewGroup blank = page.findViewById(app.getResources().getIdentifier("tordaro_ll_blank_view", "id",
                app.getPackageName()));
        webView = (WebView) blank.getChildAt(0);
        return shadowOf(webView);
    }

    private ShadowWebView open(String url, String action) {
        return open(new Intent(app, CommonWebActivity.class).putExtra("url", url).putExtra("action", action));
    }

    @Test
    public void keywordLinkOpensItsPage() {
        TextView content = (TextView) view(start(agreement("请阅读《服务》和《隐私》", 1)), "tordaro_tv_dialog_content");
        Spanned text = (Spanned) content.getText();
        // Index 1 is the second keyword's link. Clicking it starts the web activity with that
        // keyword's url.
        text.getSpans(0, text.length(), ClickableSpan.class)[1].onClick(content);
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(CommonWebActivity.class.getName(), started.getComponent().getClassName());
        // The started intent is used to build a new activity, to check that it loads the url from
        // the agreement answer.
        assertEquals("http://127.0.0.1/privacy", open(started).getLastLoadedUrl());
    }

    @Test
    public void actionIsReportedOnceWhenLoaded() throws Exception {
        answer(OK);
        ShadowWebView web = open("http://127.0.0.1/notice", "open_notice");
        // onPageFinished is called twice, but only one report may reach the server, as
        // assertNoRequest checks after the first is taken.
        web.getWebViewClient().onPageFinished(webView, "http://127.0.0.1/notice");
        web.getWebViewClient().onPageFinished(webView, "http://127.0.0.1/notice");
        Map<String, String> report = next();
        assertEquals("report", report.get("do"));
        assertEquals("open_notice", report.get("action"));
        assertNoRequest();
    }

    @Test
    public void withoutUrlOrActionNothingLoadsOrReports() throws Exception {
        ShadowWebView web = open(new Intent(app, CommonWebActivity.class));
        // Without a url nothing is loaded, and without an action a finished page sends nothing.
        assertNull(web.getLastLoadedUrl());
        web.getWebViewClient().onPageFinished(webView, "about:blank");
        assertNoRequest();
    }

    @Test
    public void backGoesBackInHistoryAndScriptCloses() {
        ShadowWebView web = open("http://127.0.0.1/a", null);
        // Back calls goBack while history exists. Once there is none, the key no longer calls it,
        // so the count stays at 1.
        web.setCanGoBack(true);
        page.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals(1, web.getGoBackInvocations());
        web.setCanGoBack(false);
        page.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals(1, web.getGoBackInvocations());
        ((CommonWebActivity.JavascriptInterfaces) web.getJavascriptInterface("imagelistner")).closeActivity();
        assertTrue(page.isFinishing());
    }

    @Test
    public void downloadOpensFileUrl() {
        // The download URL is opened with an ACTION_VIEW intent carrying it as data, instead of
        // being fetched by the WebView.
        open("http://127.0.0.1/a", null).getDownloadListener()
                .onDownloadStart("http://127.0.0.1/game.apk", "ua", "", "application/octet-stream", 10);
        Intent view = shadowOf(page).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals(Uri.parse("http://127.0.0.1/game.apk"), view.getData());
    }

    @Test
    public void chosenOrCancelledFileReachesPage() {
        ShadowWebView web = open("http://127.0.0.1/a", null);
        Uri file = Uri.parse("content://files/1");
        Uri[][] received = new Uri[1][];
        for (int result : new int[]{Activity.RESULT_OK, Activity.RESULT_CANCELED}) {
            // Each round opens the chooser and answers it. With RESULT_OK the page gets the chosen
            // uri; with RESULT_CANCELED it gets null, which the final assert checks.
            web.getWebChromeClient().onShowFileChooser(webView, value -> received[0] = value, null);
            Intent chooser = shadowOf(page).getNextStartedActivityForResult().intent;
            shadowOf(page).receiveResult(chooser, result, new Intent().setData(file));
            if (result == Activity.RESULT_OK) {
                assertArrayEquals(new Uri[]{file}, received[0]);
            }
        }
        assertNull(received[0]);
    }
}
