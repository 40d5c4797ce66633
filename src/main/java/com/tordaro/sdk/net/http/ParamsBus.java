/*
 * Carries a builder's settings to HttpRequest as a plain bag of fields with no logic or checks;
 * HttpRequest reads the url, params, body, connect type and request id in its constructor. The
 * tag, headers and isCrashCallback fields have setters only, so nothing outside this class reads
 * them back.
 */
package com.tordaro.sdk.net.http;

import android.app.Activity;

import java.util.Map;

/**
 * What a builder hands on to its request.
 */
public class ParamsBus {

    private String url;
    private Activity mActivity;
    private Object tag;
    private String requestId;
    /**
     * May be left null; HttpRequest then puts an empty map in its place.
     */
    private Map<String, String> params;
    private Map<String, String> headers;
    private String connectType;
    private boolean isCrashCallback;
    /**
     * The raw body string, which HttpRequest keeps as mParameters beside the form params.
     */
    private String mParameters;
    /**
     * HttpRequest copies neither this nor diaMsg into its own fields; both stay reachable only
     * through its paramsBus reference.
     */
    private boolean showprogressDia;
    private String diaMsg;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public Activity getmActivity() {
        return mActivity;
    }

    public void setmActivity(Activity mActivity) {
        this.mActivity = mActivity;
    }

    public void setTag(Object tag) {
        this.tag = tag;
    }

    public String getRequestId() {
        return requestId;
    }

    public void setRequestId(String requestId) {
        this.requestId = requestId;
    }

    public Map<String, String> getParams() {
        return params;
    }

    public void setParams(Map<String, String> params) {
        this.params = params;
    }

    public void setHeaders(Map<String, String> headers) {
        this.headers = headers;
    }

    public String getConnectType() {
        return connectType;
    }

    public void setConnectType(String connectType) {
        this.connectType = connectType;
    }

    public void setIsCrashCallback(boolean isCrashCallback) {
        this.isCrashCallback = isCrashCallback;
    }

    public String getmParameters() {
        return mParameters;
    }

    public void setmParameters(String mParameters) {
        this.mParameters = mParameters;
    }

    public boolean isShowprogressDia() {
        return showprogressDia;
    }

    public void setShowprogressDia(boolean showprogressDia) {
        this.showprogressDia = showprogressDia;
    }

    public String getDiaMsg() {
        return diaMsg;
    }

    public void setDiaMsg(String diaMsg) {
        this.diaMsg = diaMsg;
    }
}
