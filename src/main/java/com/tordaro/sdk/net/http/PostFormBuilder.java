/*
 * Collects the URL, form fields, headers and dialog options for one POST request and hands them to
 * PostFormRequest through a ParamsBus in build(). The first call that needs fields (addDo,
 * addParams, addParmas, addMapParams, overWrite, useCommMd5keyToSign) fills the map with common
 * fields. addDo(val, true) uses a lighter set without hardware details, and every other such path
 * uses the full set with device, CPU, memory and disk data. Setting the URL first extracts or
 * generates a request_id, and url() also appends a trace_id. The time field written during that
 * fill is shared with useCommMd5keyToSign, so re-signing reuses the timestamp already sent.
 */
package com.tordaro.sdk.net.http;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.tordaro.HbSdk;
import com.tordaro.SDKParams;
import com.tordaro.sdk.HbApi;
import com.tordaro.sdk.net.service.BaseService;
import com.tordaro.sdk.net.status.BaseInfo;
import com.tordaro.sdk.net.utilss.MD5;
import com.tordaro.sdk.okhttp.HttpActionParams;
import com.tordaro.sdk.utils.CommonUtils;
import com.tordaro.sdk.utils.GetSingInfoUtils;
import com.tordaro.sdk.utils.HardWareUtils;
import com.tordaro.sdk.utils.MobileInfoUtil;
import com.tordaro.sdk.utils.SystemUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

public class PostFormBuilder extends HttpRequestBuilder {

    private List<FileInput> files = new ArrayList<FileInput>();
    private ParamsBus paramsBus;
    /**
     * The form body built by appendParams in build(); it stays null when no fields were ever set.
     */
    private String mParameters;
    /**
     * Default loading-dialog text, replaced only by the three-argument isShowprogressDia.
     */
    private String msg = "加载中...";
    /**
     * Written by whichever init method filled params; stays 0 if params came only from
     * params(...), and useCommMd5keyToSign then signs with 0.
     */
    long time=0;

    public PostFormBuilder() {
    }

    /**
     * Unlike url(String), this path adds a request_id but no trace_id.
     */
    public PostFormBuilder(String baseservice) {
        separateRequestId(baseservice);
        this.url = addRequestId(baseservice);
    }

    /**
     * Order matters: separateRequestId first picks up any request_id already in the URL,
     * addRequestId adds one only if none is present, and addTraceId runs last on the final query
     * string. Example: "api?a=1" becomes "api?a=1&request_id=<md5>&trace_id=<id>".
     */
    @Override
    public PostFormBuilder url(String url) {
        separateRequestId(url);
        this.url = addRequestId(url);
        this.url =  addTraceId(this.url);
        return this;
    }

    @Override
    public PostFormBuilder addMapParams(Map<String, String> map) {
        if (params == null) {
            initParams();
        }
        params.putAll(map);
        return this;
    }

    @Override
    public PostFormBuilder tag(Object tag) {
        this.tag = tag;
        return this;
    }

    /**
     * Replaces the whole map without running initParams, so the common fields and sign are absent
     * unless the given map holds them. Later add calls also skip the init because params is no
     * longer null.
     */
    @Override
    public PostFormBuilder params(Map<String, String> params) {
        this.params = params;
        return this;
    }

    @Override
    public HttpRequestBuilder addDo(String val) {
        return addDo(val, false);
    }

    /**
     * The common fields are filled only by the first call that finds params null, so the set
     * chosen here stays for the rest of the builder's life. An empty or null val adds no do field.
     */
    public HttpRequestBuilder addDo(String val, Boolean isAgreementBefore) {

        if (params == null) {
            if (isAgreementBefore) {
                initParamsNoDeviceInfo();
            } else {
                initParams();
            }
        }

        if (!TextUtils.isEmpty(val)) {
            params.put("do", val);
        }
        return this;
    }

    // 初始化参数不添加设备信息
    private void initParamsNoDeviceInfo() {
        // Sign is the MD5 of the app key followed by the millisecond time, e.g. key "k" and time
        // 1000 hash "k1000". The same time is sent in the time field, so the two match.
        String appid = BaseInfo.gAppId;
        time = System.currentTimeMillis();
        String sign = MD5.getMD5String(BaseInfo.gAppKey + time);
        Context context = BaseInfo.gContext;
        // Falls back to the application context. If both are null, the package name stays empty
        // and the helper calls below receive null.
        if (context == null) {
            context = HbSdk.getInstance().getApplication();
        }

        String packageName = "";

        if (context != null) {
            packageName = context.getPackageName();
        }

        // IdentityHashMap compares keys by reference, so two distinct String objects with the same
        // text become two entries, and both are written into the form body.
        params = new IdentityHashMap<String, String>();
        // This lighter set sends the site under placeid and takes mtype from BaseInfo.gChannelId,
        // whereas initParams uses site_id and the HbApi channel.
        params.put("placeid", (CommonUtils.getSiteId(context)));
        params.put("agent_id", CommonUtils.getAgentId(context));
        params.put("sign", sign);
        params.put("time", "" + time);
        params.put("appid", appid);
        params.put("os", "android");
        params.put("mtype", BaseInfo.gChannelId);
        params.put("sdk_version", "1.0.3");
        params.put("sdk_version_code", CommonUtils.getSdkVersionInt());
        params.put("app_version", CommonUtils.getVersion(context));
        params.put("game_version_code", CommonUtils.getVersionInt(context));
        params.put("packageName", packageName);
        params.put("signatureMD5", GetSingInfoUtils.signatureMD5(context));
        params.put("signatureSHA1", GetSingInfoUtils.signatureSHA1(context));
        params.put("signatureSHA256", GetSingInfoUtils.signatureSHA256(context));
        if (BaseInfo.gDes != null) {
            params.put("des_data", BaseInfo.gDes);
        }

        // user_id and user_name are sent only once a user is logged in.
        if (HbSdk.getInstance().getUser() != null) {
            params.put("user_id", "" + HbSdk.getInstance().getUser().getUserID());
            params.put("user_name", HbSdk.getInstance().getUser().getUsername());
        }

    }

    private void initParams() {

        Context context = HbSdk.getInstance().getApplication();
        String appkey = BaseInfo.gAppKey;
        String appid = BaseInfo.gAppId;
        // Here time comes from SDKParams.getCurrentTime() rather than the raw clock, while
        // millisecond below always carries System.currentTimeMillis().
        time = SDKParams.getCurrentTime();
        String sign = MD5.getMD5String(appkey + time);

        params = new IdentityHashMap<String, String>();
        params.put("time", "" + time);
        params.put("sign", sign);
        params.put("os", "android");
        params.put("millisecond", String.valueOf(System.currentTimeMillis()));
        params.put("appid", appid);
        params.put("agent_id", CommonUtils.getAgentId(context));
        params.put("site_id", CommonUtils.getSiteId(context));
        params.put("version", "1.0.3");
        params.put("sdk_version", "1.0.3");
        params.put("devicebrand", SystemUtil.getDeviceBrand());
        params.put("model", SystemUtil.getSystemModel());
        params.put("system_version", SystemUtil.getSystemVersion());
        params.put("mnos", "" + SystemUtil.getNetwordType(context));
        params.put("mtype", HbApi.getInstance().getChannel());
        params.put("uuid", CommonUtils.getDeviceParams(context));
        // oaid and media_site_id are left out when empty. Other values are put as returned, and
        // appendParams writes a null value as the text null.
        if (!TextUtils.isEmpty(BaseInfo.gOAId)) {
            params.put("oaid", BaseInfo.gOAId);
        }
        if (!TextUtils.isEmpty(BaseInfo.gMSId)) {
            params.put("media_site_id", BaseInfo.gMSId);
        }

        params.put("app_version", CommonUtils.getVersion(context));
        params.put("sdk_version_code", CommonUtils.getSdkVersionInt());
        params.put("game_version_code", CommonUtils.getVersionInt(context));
        params.put("phpsessid", BaseInfo.tempPhpsessid);
        params.put("signatureMD5", GetSingInfoUtils.signatureMD5(context));
        params.put("signatureSHA1", GetSingInfoUtils.signatureSHA1(context));
        params.put("signatureSHA256", GetSingInfoUtils.signatureSHA256(context));
        params.put("cpu", HardWareUtils.getCPU());
        params.put("memory", MobileInfoUtil.getRamTotalMemory());
        params.put("remain_memory", MobileInfoUtil.getRamAvailableMemory(context));
        params.put("cpu_name", MobileInfoUtil.getCpuHardWare());
        params.put("cpu_max_frequency", MobileInfoUtil.getCpuMaxFrep());
        params.put("cpu_count", MobileInfoUtil.getCpuCores() + "");
        params.put("disk_size", MobileInfoUtil.getRomTotalMemory());
        params.put("remain_disk_size", MobileInfoUtil.getRomAvailableMemory());
        params.put("resolution", MobileInfoUtil.getScreenResolution(context));

        if (HbSdk.getInstance().getUser() != null) {
            params.put("user_id", "" + HbSdk.getInstance().getUser().getUserID());
            params.put("user_name", HbSdk.getInstance().getUser().getUsername());
        }
    }


    @Override
    public HttpRequestBuilder addParmas(Map<String, String> params) {
        if (this.params == null) {
            initParams();
        }
        this.params.putAll(params);
        return this;
    }

    /**
     * Keys are matched by reference, so the remove only drops an entry whose key is the same
     * String object. A literal such as "sign" matches the literal used in the init methods because
     * Java interns string literals.
     */
    public HttpRequestBuilder overWrite(String key, String value) {
        if (params == null) {
            initParams();
        }
        params.remove(key);
        params.put(key, value);

        return this;
    }

    public PostFormBuilder useCommMd5keyToSign() {
        if (params == null) {
            initParams();
        }
        // Re-signs with a fixed common key in place of the app key and reuses the time already
        // sent. The put replaces the earlier sign because both use the same interned literal key.
        String sign = MD5.getMD5String("COMMON_MD5_KEY_PLACEHOLDER" + time);
        params.put("sign", sign);
        return this;
    }

    @Override
    public PostFormBuilder addParams(String key, String val) {

        // The common fields are filled even when the key or value below is then rejected.
        if (params == null) {
            initParams();
        }

        // An empty or null key or value is silently ignored rather than sent blank.
        if (TextUtils.isEmpty(key)) {
            return this;
        }

        if (TextUtils.isEmpty(val)) {
            return this;
        }

        params.put(key, val);
        return this;
    }

    public PostFormBuilder connectType(String connectType) {
        this.connectType = connectType;
        return this;
    }

    public PostFormBuilder isCrashCallback(Activity mActivity, boolean isCrashCallback) {
        this.mActivity = mActivity;
        this.isCrashCallback = isCrashCallback;
        return this;
    }

    @Override
    public PostFormBuilder headers(Map<String, String> headers) {
        this.headers = headers;
        return this;
    }

    @Override
    public PostFormBuilder addHeader(String key, String val) {
        if (this.headers == null) {
            // Created lazily with the same identity-keyed map type as params, so equal keys held
            // in distinct String objects are kept side by side.
            headers = new IdentityHashMap<String, String>();
        }
        headers.put(key, val);
        return this;
    }

    @Override
    public RequestCall build() {
        // Without params, mParameters stays null and is passed on as null.
        if (params != null) {
            mParameters = appendParams(url, params);
        }
        // Each build() creates a new ParamsBus from the builder's current fields.
        paramsBus = new ParamsBus();
        paramsBus.setUrl(url);
        paramsBus.setmActivity(mActivity);
        paramsBus.setTag(tag);
        paramsBus.setRequestId(requestId);
        paramsBus.setParams(params);
        paramsBus.setHeaders(headers);
        paramsBus.setConnectType(connectType);
        paramsBus.setIsCrashCallback(isCrashCallback);
        paramsBus.setmParameters(mParameters);
        paramsBus.setShowprogressDia(isShowprogressDia);
        paramsBus.setDiaMsg(msg);
        return new PostFormRequest(paramsBus, files).setMethod(HttpActionParams.PostMethod).build();
    }

    /**
     * Joins entries as key=value pairs separated by &, in the map's iteration order, which for
     * IdentityHashMap is not insertion order. Values are written as they are, without
     * URL-encoding; time=5 and os=android give "time=5&os=android" or the reverse.
     */
    private String appendParams(String url, Map<String, String> params) {
        StringBuilder sb = new StringBuilder();
        if (params != null && !params.isEmpty()) {
            for (String key : params.keySet()) {
                sb.append(key).append("=").append(params.get(key)).append("&");
            }
        }

        // drop the trailing '&'
        if (sb.length() > 0) {
            sb.deleteCharAt(sb.length() - 1);
        }

        return sb.toString();
    }


    @Override
    public HttpRequestBuilder isShowprogressDia(Activity mActivity, boolean isShowprogressDia) {
        this.isShowprogressDia = isShowprogressDia;
        this.mActivity = mActivity;
        return this;
    }

    @Override
    public HttpRequestBuilder isShowprogressDia(Activity mActivity, boolean isShowprogressDia, String diaMsg) {
        this.isShowprogressDia = isShowprogressDia;
        this.mActivity = mActivity;
        this.msg = diaMsg;
        return this;
    }

    /**
     * Hashes the app key, current millis and a random number from 0 to 65534, then appends the
     * result with ? or & depending on whether a query already exists, and records it in requestId.
     * If the URL already mentions request_id, nothing is added and requestId keeps the value
     * separateRequestId read. Empty or null URLs come back unchanged.
     */
    public String addRequestId(String mainUrl) {
        if (!TextUtils.isEmpty(mainUrl)) {
            long time = System.currentTimeMillis();
            StringBuilder sb = new StringBuilder(mainUrl);
            String request_Id = MD5.getMD5String(BaseInfo.gAppKey + time + new Random().nextInt(65535));
            if (!mainUrl.contains("request_id")) {
                if (mainUrl.contains("?")) {
                    sb.append("&request_id=").append(request_Id);
                } else {
                    sb.append("?request_id=").append(request_Id);
                }
                requestId = request_Id;
            }
            return sb.toString();
        } else {
            return mainUrl;
        }
    }
    // 追加trace_id
    public String addTraceId(String mainUrl) {
        if (!TextUtils.isEmpty(mainUrl)) {
            StringBuilder sb = new StringBuilder(mainUrl);
            if (!mainUrl.contains("trace_id")) {
                if (mainUrl.contains("?")) {
                    sb.append("&trace_id=" + BaseService.getTrace_id());
                } else {
                    sb.append("?trace_id=" + BaseService.getTrace_id());
                }
            }
            return sb.toString();
        } else {
            return mainUrl;
        }
    }


    public static class FileInput {
        public String key;
        public String filename;
        public File file;

        /**
         * The name argument becomes key, and none of the three values is checked.
         */
        public FileInput(String name, String filename, File file) {
            this.key = name;
            this.filename = filename;
            this.file = file;
        }
    }

    /**
     * Takes the text between "request_id=" and the next &, e.g. "api?a=1&request_id=abc&b=2"
     * yields "abc". It must run before addRequestId, which adds no id and sets no requestId when
     * one is already present.
     */
    private void separateRequestId(String url) {
        if (url.contains("request_id")) {
            requestId = url.split("request_id=")[1].split("&")[0];
        }
    }
}
