package com.tordaro.logreport;

import com.tordaro.SDKParams;
import com.tordaro.sdk.log.Log;
import com.tordaro.sdk.net.status.BaseInfo;
import com.tordaro.sdk.net.utilss.MD5;
import com.tordaro.sdk.okhttp.HttpActionParams;
import com.tordaro.sdk.okhttp.OkHttpManger;
import com.tordaro.sdk.okhttp.StringCallBack;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * Reports to the server (do=report) straight through OkHttpManger: RequestCall's failure path
 * reports through here, so a report that fails is only logged.
 */
public class LogReportUtils {

    private static final LogReportUtils INSTANCE = new LogReportUtils();

    public static LogReportUtils getDefault() {
        return INSTANCE;
    }

    /** Reports an action, such as a web page of the SDK's that has loaded. */
    public void onReportInterval(String action) {
        report("action=" + encode(action));
    }

    /** Reports a failed request: its url and params. */
    public void onErrReport(int type, String msg, String url, String params) {
        report("type=" + type + "&msg=" + encode(msg) + "&url=" + encode(url) + "&params=" + encode(params));
    }

    private void report(String fields) {
        if (BaseInfo.gServerUrl == null) {
            return;
        }
        long time = SDKParams.getCurrentTime();
        String body = "do=report&appid=" + encode(BaseInfo.gAppId) + "&time=" + time
                + "&sign=" + MD5.getMD5String(BaseInfo.gAppKey + time) + "&" + fields;
        OkHttpManger.getInstance().postAsynBackString(BaseInfo.gServerUrl, HttpActionParams.PostMethod, null, body,
                new StringCallBack() {
                    @Override
                    public void onResponse(String result) {
                        Log.i("report: " + result);
                    }

                    @Override
                    public void onFail(Exception e) {
                        Log.e("report failed: " + e.getMessage());
                    }
                });
    }

    private static String encode(String value) {
        try {
            return URLEncoder.encode(String.valueOf(value), "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }
}
