/*
 * Copies a builder's ParamsBus into fields once, in the constructor, so later setter calls on the
 * bus do not reach these fields; build() is left to subclasses such as PostFormRequest, which wrap
 * the request in a RequestCall.
 */
package com.tordaro.sdk.net.http;

import java.util.Collections;
import java.util.Map;

/**
 * One request as RequestCall sends it: url, form params and body (mParameters).
 */
public abstract class HttpRequest {

    protected String url;
    protected Map<String, String> params;
    protected ParamsBus paramsBus;
    protected String mParameters;
    protected String connectType;
    protected String requestId;

    protected HttpRequest(ParamsBus paramsBus) {
        this.paramsBus = paramsBus;
        this.url = paramsBus.getUrl();
        Map<String, String> busParams = paramsBus.getParams();
        // A null map becomes an empty, immutable one, so readers need no null check but cannot add
        // to it.
        this.params = busParams == null ? Collections.<String, String>emptyMap() : busParams;
        this.mParameters = paramsBus.getmParameters();
        this.connectType = paramsBus.getConnectType();
        this.requestId = paramsBus.getRequestId();
    }

    public abstract RequestCall build();
}
