/*
 * Runs a built HttpRequest as a form POST through OkHttpManger, either asynchronously with results
 * delivered to a Callback or synchronously on the calling thread. The async path checks the
 * network first, optionally shows a loading dialog, and closes it in both the success and failure
 * handlers before calling back. Failures are also sent to LogReportUtils. The callback is stored
 * in a field by execute(Callback) and read by the response handlers, while the sync path takes it
 * as an argument.
 */
package com.tordaro.sdk.net.http;

import android.content.Context;
import android.content.DialogInterface;

import com.tordaro.logreport.LogReportUtils;
import com.tordaro.sdk.log.Log;
import com.tordaro.sdk.net.status.BaseInfo;
import com.tordaro.sdk.okhttp.OkHttpManger;
import com.tordaro.sdk.okhttp.StringCallBack;
import com.tordaro.sdk.utils.CommonUtils;
import com.tordaro.sdk.utils.ToastUtils;
import com.tordaro.sdk.widget.LoadingDialog;

public class RequestCall implements DialogInterface.OnCancelListener {

    private HttpRequest httpRequest;
    /**
     * Set only by execute(Callback); it is null after execute(), so results are then just logged.
     */
    private Callback<?> callback;
    private long readTimeOut;
    private long writeTimeOut;
    private long connTimeOut;
    /**
     * Passed to the async call only; the sync path does not use it.
     */
    private int method;


    public void doGetData() {

        final Context context = BaseInfo.gContext;

        // Reads params directly, so the request must have been built with a non-null params map.
        if (httpRequest.params.containsKey("do")) {
            Log.i("do=" + httpRequest.params.get("do"));
        }

        // The network check runs only when both a context and a callback exist, so without a
        // callback the request is sent even when offline.
        if (context != null && callback != null) {
            //判断网络
            if (!CommonUtils.isNetWorkAvailable(context)) {
                ToastUtils.toastShow(context, "网络错误");
                // 555 marks no network, and the return comes before any dialog is shown or request
                // sent.
                callback.onFailure(555,"网络异常","");
                return;
            }
        }

        if (httpRequest.paramsBus.isShowprogressDia()) {
            LoadingDialog.showDialogForLoading(httpRequest.paramsBus.getmActivity(), httpRequest.paramsBus.getDiaMsg(), true);
        }

        Log.e("Async request-----url: " + httpRequest.url + "\nparams: " + httpRequest.mParameters);
        // Non-blocking; the result arrives later in one of the two handlers below.
        OkHttpManger.getInstance().postAsynBackString(httpRequest.url, method, httpRequest.connectType, httpRequest.mParameters, new StringCallBack() {

            @Override
            public void onResponse(String result) {
                // Closed before the callback in both handlers, even when no dialog was shown.
                LoadingDialog.cancelDialogForLoading();
                Log.e("Async onResponse," + "url : " + httpRequest.url + " \n parameters : " + httpRequest.mParameters + "\nresult : " + result + "\n");
                if (callback != null) {
                    callback.onAfter(result, httpRequest.url, httpRequest);
                }
            }

            @Override
            public void onFail(Exception e) {

                LoadingDialog.cancelDialogForLoading();
                // 请求失败是,上传错误日志
                LogReportUtils.getDefault().onErrReport(1, "onFailure: " + e.getMessage(), httpRequest.url, httpRequest.mParameters);

                Log.e("Async onFail()," + "url : " + httpRequest.url + " \n parameters : " + httpRequest.mParameters + "\n" + "errorMessage :" + e.getMessage() + "\n");
                if (callback != null) {
                    // 302 marks a transport failure. The message joins the URL and exception text,
                    // and the request id lets the caller match the failure to its request.
                    callback.onFailure(302, "" + httpRequest.url + " \n " + e.getMessage(), httpRequest.requestId);
                }
            }

        });
    }

    /**
     * @param logFlag : 日志标记
     */
    public String doGetDataSync(Callback<?> callback, String logFlag) {
        Log.e(logFlag, "sync request-----url: " + httpRequest.url + "\nparams: " + httpRequest.mParameters);
        // Blocks the calling thread, with no network check and no loading dialog.
        String result = OkHttpManger.getInstance().postSynBackString(httpRequest.url, httpRequest.connectType, httpRequest.mParameters);
        Log.e(logFlag, "sync response-----url : " + httpRequest.url + " \n parameters : " + httpRequest.mParameters + "\nresult : " + result + "\n");
        // With a callback, onAfter consumes the result and an empty string is returned; without
        // one, the raw result comes back.
        if (callback != null) {
            callback.onAfter(result, httpRequest.url, httpRequest);
            result = "";
        }
        return result;
    }

    public RequestCall(HttpRequest httpRequest, int method) {
        this.httpRequest = httpRequest;
        this.method = method;
    }

    @Override
    public void onCancel(DialogInterface dialogInterface) {
    }


    public void execute(Callback callback) {
        this.callback = callback;
        doGetData();
    }

    public void execute() {
        doGetData();
    }

    public String executeSync(Callback<?> callback) {
        return doGetDataSync(callback, "tordaro");
    }

    public String executeSync(Callback<?> callback, String logFlag) {
        return doGetDataSync(callback, logFlag);
    }

    /**
     * Uses the default log tag and no callback, so the raw response is returned.
     */
    public String executeSync() {
        return doGetDataSync(null, "tordaro");
    }

    public String executeSync(String logFlag) {
        return doGetDataSync(null, logFlag);
    }

    public long getReadTimeOut() {
        return readTimeOut;
    }

    public void setReadTimeOut(long readTimeOut) {
        this.readTimeOut = readTimeOut;
    }

    public long getWriteTimeOut() {
        return writeTimeOut;
    }

    public void setWriteTimeOut(long writeTimeOut) {
        this.writeTimeOut = writeTimeOut;
    }

    public long getConnTimeOut() {
        return connTimeOut;
    }

    public void setConnTimeOut(long connTimeOut) {
        this.connTimeOut = connTimeOut;
    }
}
