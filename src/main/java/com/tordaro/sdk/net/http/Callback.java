package com.tordaro.sdk.net.http;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.tordaro.sdk.model.BaseData;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

/**
 * Parses the server's JSON answer into T: onSuccess when its code is success, else onFailure
 * with the answer's code and msg.
 */
public abstract class Callback<T> {

    /** The code given when the answer is no JSON object. */
    public static final int CODE_BAD_ANSWER = -1;
    private static final Gson GSON = new Gson();

    public abstract void onSuccess(T data);

    public abstract void onFailure(int code, String msg, String requestId);

    public void onAfter(String result, String url, HttpRequest request) {
        T data;
        BaseData base;
        try {
            base = GSON.fromJson(result, BaseData.class);
            data = GSON.fromJson(result, dataType());
        } catch (JsonParseException e) {
            base = null;
            data = null;
        }
        if (base == null || data == null) {
            onFailure(CODE_BAD_ANSWER, "bad answer from " + url + ": " + result, request.requestId);
        } else if (base.getCode() != BaseData.SUCCESS) {
            onFailure(base.getCode(), base.getMsg(), request.requestId);
        } else {
            onSuccess(data);
        }
    }

    private Type dataType() {
        return ((ParameterizedType) getClass().getGenericSuperclass()).getActualTypeArguments()[0];
    }
}
