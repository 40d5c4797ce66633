/*
 * Hosts a full-screen WebView that loads the page URL passed in the launching intent. It relays
 * the page's file-upload requests to the system picker, hands downloads to other apps and lets
 * pages close the activity from script. Setup runs once from onCreate through initView and
 * initWebView. The web client and the back key share the isWebViewGoBack flag, so a back step is
 * not loaded a second time. The upload callbacks are held in fields between openFileChooseProcess
 * and onActivityResult, and the page-finished hook reports the intent's action at most once per
 * activity instance.
 */
package com.tordaro.sdk.activity;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieSyncManager;
import android.webkit.DownloadListener;
import android.webkit.JavascriptInterface;
import android.webkit.JsResult;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.tordaro.logreport.LogReportUtils;
import com.tordaro.sdk.log.Log;
import com.tordaro.sdk.utils.RUtils;

public class CommonWebActivity extends Activity {

    private static final int FILE_CHOOSER_RESULT_CODE = 1;
    private WebView webView;
    private boolean isWebViewGoBack;
    public static final int FILE_CHOOSER_RESULT_CODE_FOR_ANDROID_5 = 2;
    private ProgressBar tordaro_webview_pb;
    private LinearLayout tordaro_ll_blank_view;
    private String title;
    /**
     * Pending upload callback for the single-Uri chooser overloads; cleared after one result so it
     * is answered once.
     */
    private ValueCallback<Uri> uploadFile;
    /**
     * Pending upload callback from onShowFileChooser; answered with a one-element array or null,
     * then cleared.
     */
    private ValueCallback<Uri[]> uploadFiles;
    public ValueCallback<Uri> mUploadMessage;//回调方法
    public ValueCallback<Uri[]> mUploadMessageForAndroid5;//回调方法
    private Uri imageUri;

    /**
     * Optional "action" extra from the launching intent; when non-empty it is reported once after
     * a page finishes loading.
     */
    private String mAction;
    private boolean mIsReport;//是否已经上报

    /**
     * The orientation is requested before super.onCreate, so it is already set when the window is
     * created.
     */
    @SuppressLint("SourceLockedOrientationActivity")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        /**
         * 解决 android 8.0
         * java.lang.IllegalStateException: Only fullscreen opaque activities can request orientation
         */
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.O
                || Build.VERSION.SDK_INT == Build.VERSION_CODES.O_MR1) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
        } else { //其他机型竖屏
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
        }
        super.onCreate(savedInstanceState);
        setContentView(RUtils.addRInfo("layout", "tordaro_activity_common_webview"));
        initView();
    }

    private void initView() {
        tordaro_webview_pb = findViewById(RUtils.addRInfo("id", "tordaro_webview_pb"));
        tordaro_ll_blank_view = findViewById(RUtils.addRInfo("id", "tordaro_ll_blank_view"));
        // The WebView is built in code and added into the blank container, so onDestroy can tear
        // it down and destroy it explicitly.
        webView = new WebView(this);
        webView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT));
        webView.setVisibility(View.VISIBLE);
        tordaro_ll_blank_view.addView(webView);
        initWebView();
    }

    @SuppressLint({"SetJavaScriptEnabled", "AddJavascriptInterface"})
    private void initWebView() {
        // Read before any page loads, so onPageFinished sees the action even for the first page.
        mAction = getIntent().getStringExtra("action");
        //设置布局方式,没有这句屏幕会放不开页面
        webView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        //（ 解决屏幕旋转后页面放大无法显示完整全部）
        //初始化webView配置
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setSupportZoom(true);
        webView.getSettings().setBuiltInZoomControls(true);
        WebSettings webSetting = webView.getSettings();
        webSetting.setUseWideViewPort(true);//关键点
        // 设置布局方式,没有这句屏幕会放不开页面
        webView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        // （目前总算解决屏幕旋转后页面放大无法显示完整全部）
        // 初始化webView配置
        webSetting.setLoadWithOverviewMode(true);
        //允许js弹出窗口
        webSetting.setJavaScriptCanOpenWindowsAutomatically(true);
        // Set after the two SINGLE_COLUMN calls above, so NARROW_COLUMNS is the layout algorithm
        // that stays in effect.
        webSetting
                .setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        webSetting.setDomStorageEnabled(true);
        // Pages reach closeActivity through window.imagelistner; bindBackButtons relies on this
        // exact name.
        webView.addJavascriptInterface(new JavascriptInterfaces(
                this), "imagelistner");
        webView.setWebViewClient(new NewWebViewClient());
        webView.setWebChromeClient(new WebChromeClient());
        webSetting.setBlockNetworkImage(false);

        // Android4.4之后 使用http 开头未被拦截
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            webSetting.setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
        }

        //设置加载的url
        String url = getIntent().getStringExtra("url");
        // With no url extra the view stays blank; the listeners below are still installed.
        if (!TextUtils.isEmpty(url)) {
            webView.loadUrl(url);
        }

        // Replaces the plain chrome client set earlier, adding progress, dialog logging and
        // file-chooser handling.
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                // On reaching 100 the bar fades from alpha 1 to 0 over 300 ms and is then set
                // GONE. The listener removes itself so the end handler runs once per animator.
                if (newProgress == 100) {
                    if (tordaro_webview_pb != null) {
                        final ObjectAnimator animator = ObjectAnimator.ofFloat(tordaro_webview_pb, "alpha", 1, 0).setDuration(300);
                        animator.addListener(new Animator.AnimatorListener() {
                            @Override
                            public void onAnimationStart(Animator animation) {
                            }

                            @Override
                            public void onAnimationEnd(Animator animation) {
                                tordaro_webview_pb.setVisibility(View.GONE);
                                animator.removeListener(this);
                            }

                            @Override
                            public void onAnimationCancel(Animator animation) {
                            }

                            @Override
                            public void onAnimationRepeat(Animator animation) {
                            }
                        });
                        animator.start();
                    }
                    // A WebView that is GONE is made visible and faded in over the same 300 ms.
                    if (webView != null && webView.getVisibility() == View.GONE) {
                        webView.setVisibility(View.VISIBLE);
                        ObjectAnimator.ofFloat(webView, "alpha", 0, 1).setDuration(300).start();
                    }
                }
                // The bar is updated on every call, including 100, so it shows full while it
                // fades.
                if (tordaro_webview_pb != null) {
                    tordaro_webview_pb.setProgress(newProgress);
                }
            }

            @Override
            public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
                Log.i("onJsAlert" + url + "---" + message + "---" + result.toString());
                return super.onJsAlert(view, url, message, result);
            }

            @Override
            public boolean onJsConfirm(WebView view, String url, String message, JsResult result) {
                Log.i("onJsConfirm" + url + "---" + message + "---" + result.toString());
                return super.onJsConfirm(view, url, message, result);
            }

            // For Android < 3.0
            public void openFileChooser(ValueCallback<Uri> uploadMsg) {
                Log.i("test", "openFileChooser 2");
                uploadFile = uploadMsg;
                openFileChooseProcess();
            }

            // For Android  >= 3.0
            public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType) {
                Log.i("test", "openFileChooser 1");
                uploadFile = uploadMsg;
                openFileChooseProcess();
            }

            //For Android  >= 4.1
            public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
                uploadFile = uploadMsg;
                openFileChooseProcess();
            }

            // For Android >= 5.0
            @Override
            public boolean onShowFileChooser(WebView webView,
                                             ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
                // Returning true tells the WebView the callback will be answered; onActivityResult
                // later delivers the result or null.
                uploadFiles = filePathCallback;
                openFileChooseProcess();
                return true;
            }
        });
        // 处理下载事件
        webView.setDownloadListener(new DownloadListener() {
            // Downloads are not fetched here. The URL is offered to any app that handles
            // ACTION_VIEW, and a missing handler is only logged.
            public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
                Uri uri = Uri.parse(url);
                Log.i("DownloadListener uri : " + uri);
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                try {
                    startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    e.printStackTrace();
                }
            }
        });
        /**解决关键**/
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1) {
            webView.getSettings().setAllowUniversalAccessFromFileURLs(false);
            webView.getSettings().setAllowFileAccessFromFileURLs(false);
        }
        // File URLs can be loaded, while file pages reading other file or cross-origin content
        // stay off on the API levels above.
        webView.getSettings().setAllowFileAccess(true);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Loading is stopped and child views removed before destroy. The field is then nulled, so
        // no other method may run on webView after this.
        webView.stopLoading();
        webView.removeAllViewsInLayout();
        webView.removeAllViews();
        try {
            // Any exception from stopping cookie sync is swallowed so teardown continues.
            CookieSyncManager.getInstance().stopSync();
        } catch (Exception e) {
        }

        ViewGroup parent = (ViewGroup) getWindow().getDecorView();
        parent.removeAllViews();
        webView.destroy();
        webView = null;
    }


    private void bindBackButtons() {
        try {
            // Each script finds the first element with the given class and makes its click call
            // closeActivity. This runs after every page load, because a new page discards earlier
            // bindings.
            webView.loadUrl("javascript:(function(){var btnback=document.getElementsByClassName(\"bnt-back\")[0];btnback.onclick=function(){window.imagelistner.closeActivity(); };})();");
            webView.loadUrl("javascript:(function(){var btnback=document.getElementsByClassName(\"goBack\")[0];btnback.onclick=function(){window.imagelistner.closeActivity(); };})();");
            webView.loadUrl("javascript:(function(){var btnback=document.getElementsByClassName(\"back\")[0];btnback.onclick=function(){window.imagelistner.closeActivity(); };})();");
        } catch (Exception e) {
            e.printStackTrace();
            Log.e(e.getMessage() + "---bnt-back is null");
        }

    }

    public class JavascriptInterfaces {
        public JavascriptInterfaces(Context ct) {
        }

        @JavascriptInterface
        public void closeActivity() {//该方法会被js调用
            Log.i("JavascriptInterfaces -- openImage（）");
            CommonWebActivity.this.finish();
        }

    }

    class NewWebViewClient extends WebViewClient {

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            Log.i("onPageFinished" + url);
            bindBackButtons();
            // mIsReport keeps this to one report per activity instance, even when several pages
            // finish loading.
            if (!TextUtils.isEmpty(mAction) && !mIsReport) {
                mIsReport = true;
                LogReportUtils.getDefault().onReportInterval(mAction);
            }
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            boolean value = false;
            Log.i("NewWebViewClient url : " + url);
            // After a back key press, the next navigation is left to the WebView (false) and the
            // flag is cleared. Otherwise the URL is loaded into this same view and true is
            // returned, so links never leave the activity.
            if (isWebViewGoBack) {
                isWebViewGoBack = false;
            } else {
                view.loadUrl(url);
                value = true;
            }
            return value;
        }

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean value = true;
        // The back key first walks the WebView history; only when there is no history does the
        // default handling run and the activity close.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && webView.canGoBack() && webView != null) {
            isWebViewGoBack = true;
            webView.goBack();
        } else {
            value = super.onKeyDown(keyCode, event);
        }
        return value;
    }

    private void openFileChooseProcess() {
        Intent i = new Intent(Intent.ACTION_GET_CONTENT);
        i.addCategory(Intent.CATEGORY_OPENABLE);
        i.setType("*/*");
        // Request code 0 is the code onActivityResult checks to route the picked file back to the
        // page.
        startActivityForResult(Intent.createChooser(i, "选择操作"),
                0);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK and RESULT_CANCELED are handled. Any other result code leaves the
        // callbacks pending.
        if (resultCode == RESULT_OK) { // 返回的code
            switch (requestCode) {
                case 0:
                    if (uploadFile != null) {
                        // The array callback gets a one-element array; if data is null that
                        // element is null.
                        Uri result = data == null || resultCode != RESULT_OK ? null
                                : data.getData();
                        uploadFile.onReceiveValue(result);
                        uploadFile = null;
                    }
                    if (uploadFiles != null) {
                        Uri result = data == null || resultCode != RESULT_OK ? null
                                : data.getData();
                        uploadFiles.onReceiveValue(new Uri[]{result});
                        uploadFiles = null;
                    }
                    break;

                default:
                    break;
            }

        } else if (resultCode == RESULT_CANCELED) {
            if (uploadFile != null) {
                uploadFile.onReceiveValue(null);
                uploadFile = null;
            }
            if (uploadFiles != null) {
                uploadFiles.onReceiveValue(null);
                uploadFiles = null;
            }
        }
    }

}
