/*
 * Wraps one OkHttp client with a 10 s connect and 15 s read timeout behind a lazily made
 * singleton. Both post methods build the same POST through request() and read the answer through
 * body(), which closes the response and treats any status outside 2xx as an IOException. The async
 * form delivers its result on the main thread through a Handler; the sync form blocks the calling
 * thread and turns every failure into null.
 */
package com.tordaro.sdk.okhttp;

import android.os.Handler;
import android.os.Looper;

import com.tordaro.sdk.log.Log;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Posts a request body to the server, as application/x-www-form-urlencoded unless connectType
 * names another media type.
 */
public class OkHttpManger {

    private static final MediaType FORM = MediaType.parse("application/x-www-form-urlencoded; charset=utf-8");
    private static OkHttpManger instance;
    private final OkHttpClient client = new OkHttpClient.Builder()
            .connectTimeout(10, TimeUnit.SECONDS)
            .readTimeout(15, TimeUnit.SECONDS)
            .build();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public static synchronized OkHttpManger getInstance() {
        if (instance == null) {
            instance = new OkHttpManger();
        }
        return instance;
    }

    /** Posts params and calls back on the main thread; an HTTP error status is a failure. */
    public void postAsynBackString(String url, int method, String connectType, String params, final StringCallBack callBack) {
        Call call;
        // A malformed url makes OkHttp's Request builder throw IllegalArgumentException, which
        // reaches onFail at once on the caller's thread rather than the main one.
        try {
            call = client.newCall(request(url, connectType, params));
        } catch (IllegalArgumentException e) {
            callBack.onFail(e);
            return;
        }
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                mainHandler.post(() -> callBack.onFail(e));
            }

            @Override
            public void onResponse(Call call, Response response) {
                try {
                    // The body is read here on OkHttp's worker thread, since network reads on
                    // Android's main thread are refused; only the finished string is posted.
                    String body = body(response);
                    mainHandler.post(() -> callBack.onResponse(body));
                } catch (IOException e) {
                    mainHandler.post(() -> callBack.onFail(e));
                }
            }
        });
    }

    /** Posts params and returns the answer's body, or null when the request fails. */
    public String postSynBackString(String url, String connectType, String params) {
        try {
            return body(client.newCall(request(url, connectType, params)).execute());
        } catch (IOException | IllegalArgumentException e) {
            Log.e("postSynBackString failed: " + e.getMessage());
            return null;
        }
    }

    private Request request(String url, String connectType, String params) {
        // A connectType that MediaType.parse cannot read yields null, and OkHttp then sends the
        // body with no content type.
        MediaType type = connectType == null ? FORM : MediaType.parse(connectType);
        return new Request.Builder().url(url)
                .post(RequestBody.create(type, params == null ? "" : params))
                .build();
    }

    private String body(Response response) throws IOException {
        // try-with-resources closes the response on every path, including the status throw below,
        // which releases the connection.
        try (Response r = response) {
            // For example a 404 answer throws "HTTP 404", which the async caller passes to onFail
            // and the sync caller turns into null.
            if (!r.isSuccessful()) {
                throw new IOException("HTTP " + r.code());
            }
            return r.body().string();
        }
    }
}
