package com.tordaro.sdk.okhttp;

/**
 * The answer of an asynchronous post, on the main thread.
 */
public interface StringCallBack {

    void onResponse(String result);

    void onFail(Exception e);
}
