/*
 * Declares the fluent API that HbApi chains: each setter returns the builder so calls can be
 * strung together, and build() hands the collected state to a RequestCall whose execute sends it.
 * The protected fields hold that state for a subclass.
 */
package com.tordaro.sdk.net.http;

import android.app.Activity;

import java.util.Map;

/**
 * Builds one request to the server: its url, form params and headers, and whether it shows the
 * loading dialog.
 */
public abstract class HttpRequestBuilder {

    protected String url;
    protected Object tag;
    protected Map<String, String> headers;
    protected Map<String, String> params;
    protected String connectType;
    protected Activity mActivity;
    protected boolean isCrashCallback;
    protected boolean isShowprogressDia;
    protected String requestId;

    public abstract HttpRequestBuilder url(String url);

    public abstract HttpRequestBuilder tag(Object tag);

    public abstract HttpRequestBuilder params(Map<String, String> params);

    public abstract HttpRequestBuilder addMapParams(Map<String, String> map);

    public abstract HttpRequestBuilder addParmas(Map<String, String> params);

    public abstract HttpRequestBuilder addParams(String key, String val);

    /**
     * HbApi uses it to choose the server action, such as "login" or "pay"; PostFormBuilder also
     * has a two-argument form, which HbApi uses for init_before.
     */
    public abstract HttpRequestBuilder addDo(String val);

    public abstract HttpRequestBuilder headers(Map<String, String> headers);

    public abstract HttpRequestBuilder addHeader(String key, String val);

    public abstract HttpRequestBuilder isShowprogressDia(Activity mActivity, boolean isShowprogressDia);

    public abstract HttpRequestBuilder isShowprogressDia(Activity mActivity, boolean isShowprogressDia, String diaMsg);

    public abstract RequestCall build();
}
