/*
 * Drives the SDK from the game's side as a singleton: onLauncherCreate stores the activity and the
 * application context, then initSDK loads the manifest settings into BaseInfo and keeps the
 * SDKCallBack that results are reported to. Each server call is a PostFormBuilder form to
 * BaseInfo.gServerUrl chosen by a do value, and its Callback turns the JSON answer into onSuccess
 * or onFailure. Login stores the user in HbSdk and logout clears it; role and pay forms are filled
 * reflectively from the game's objects by addFields. The lifecycle hooks log, and onDestroy also
 * cancels the loading dialog.
 */
package com.tordaro.sdk;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.tordaro.HbSdk;
import com.tordaro.PayParams;
import com.tordaro.SDKCallBack;
import com.tordaro.UserExtraData;
import com.tordaro.sdk.dialog.TemporaryAgreementDialog;
import com.tordaro.sdk.log.Log;
import com.tordaro.sdk.model.BaseData;
import com.tordaro.sdk.model.InitBeforeBean;
import com.tordaro.sdk.model.SDKUser;
import com.tordaro.sdk.net.http.Callback;
import com.tordaro.sdk.net.http.HttpRequestBuilder;
import com.tordaro.sdk.net.http.PostFormBuilder;
import com.tordaro.sdk.net.status.BaseInfo;
import com.tordaro.sdk.utils.CommonUtils;
import com.tordaro.sdk.utils.ToastUtils;
import com.tordaro.sdk.widget.LoadingDialog;

import java.util.Arrays;
import java.util.Map;

/**
 * The SDK's entry: init (with the agreement dialog), login, logout, role, pay and exit, each
 * answered through the SDKCallBack given to initSDK; and the launcher activity's lifecycle.
 */
public class HbApi {

    /** onPayResult codes. */
    public static final int PAY_SUCCESS = 10;
    /**
     * Sent both for a status other than paid and for any failed request, so the game cannot tell
     * these apart by code.
     */
    public static final int PAY_FAIL = 11;

    private static final HbApi INSTANCE = new HbApi();
    private static final Gson GSON = new Gson();
    private Activity mActivity;
    /**
     * Set by initSDK; init, login and pay call it without a null check, so initSDK must run before
     * them, while logout and exit check for null.
     */
    private SDKCallBack mCallBack;

    public static HbApi getInstance() {
        return INSTANCE;
    }

    public void onLauncherCreate(Activity activity) {
        mActivity = activity;
        BaseInfo.gContext = activity.getApplicationContext();
        HbSdk.getInstance().setApplication(activity.getApplication());
        Log.i("onLauncherCreate");
    }

    /** 1 is portrait, any other value landscape. */
    public void setScreenOrientation(int orientation) {
        // For example 1 gives SCREEN_ORIENTATION_PORTRAIT, while 0 or 2 both give landscape;
        // mActivity must already be set by onLauncherCreate.
        mActivity.setRequestedOrientation(orientation == 1
                ? ActivityInfo.SCREEN_ORIENTATION_PORTRAIT : ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
    }

    public String getChannel() {
        return BaseInfo.gChannelId;
    }

    /**
     * Reads the settings, asks the server for the agreement (no device information before the
     * user agrees), and initialises once it is agreed to, or at once when the server shows none.
     */
    public void initSDK(final Activity activity, Bundle bundle, SDKCallBack callBack) {
        mCallBack = callBack;
        // getMetaData returns "" for a missing key, so after this these fields hold "" rather than
        // null.
        BaseInfo.gAppId = CommonUtils.getMetaData(activity, "TORDARO_APP_ID");
        BaseInfo.gAppKey = CommonUtils.getMetaData(activity, "TORDARO_APP_KEY");
        BaseInfo.gChannelId = CommonUtils.getMetaData(activity, "TORDARO_CHANNEL_ID");
        BaseInfo.gServerUrl = CommonUtils.getMetaData(activity, "TORDARO_SERVER_URL");
        new PostFormBuilder().url(BaseInfo.gServerUrl).addDo("init_before", true).build()
                .execute(new Callback<InitBeforeBean>() {
                    @Override
                    public void onSuccess(InitBeforeBean data) {
                        // A missing info object or any winSwitch other than 1 skips the dialog and
                        // initialises at once; only 1 shows it.
                        if (data.getInfo() != null && data.getInfo().getWinSwitch() == 1) {
                            showAgreement(activity, data);
                        } else {
                            init(activity);
                        }
                    }

                    @Override
                    public void onFailure(int code, String msg, String requestId) {
                        // When init_before fails, neither init nor onInitResult happens; the game
                        // only sees a toast of the message.
                        ToastUtils.toastShow(activity, msg);
                    }
                });
    }

    private void showAgreement(final Activity activity, InitBeforeBean data) {
        TemporaryAgreementDialog dialog = new TemporaryAgreementDialog();
        dialog.setInitBeforeBean(data);
        // Not cancelable, so back or a tap outside cannot dismiss it; one of the two buttons has
        // to be pressed.
        dialog.setCancelable(false);
        dialog.setmOnButtonClickListener(new TemporaryAgreementDialog.OnButtonClickListener() {
            @Override
            public void onRightButtonClick() {
                init(activity);
            }

            @Override
            public void onLeftButtonClick() {
                // Refusing leaves the SDK uninitialised and onInitResult is never called; nothing
                // here shows the dialog again.
                Log.i("agreement refused, init stops");
            }
        });
        dialog.show(activity.getFragmentManager(), "tordaro_agreement");
    }

    private void init(final Activity activity) {
        new PostFormBuilder().url(BaseInfo.gServerUrl).addDo("init").build()
                .execute(new Callback<BaseData>() {
                    @Override
                    public void onSuccess(BaseData data) {
                        // Always reports 1; Callback has already checked the answer's code, and
                        // the BaseData body is not read further.
                        mCallBack.onInitResult(1);
                    }

                    @Override
                    public void onFailure(int code, String msg, String requestId) {
                        ToastUtils.toastShow(activity, msg);
                    }
                });
    }

    /** Signs in as this device's guest; the user is kept for later requests. */
    public void login(final Activity activity) {
        new PostFormBuilder().url(BaseInfo.gServerUrl).addDo("login").isShowprogressDia(activity, true).build()
                .execute(new Callback<SDKUser>() {
                    @Override
                    public void onSuccess(SDKUser user) {
                        // Stored before the game is told, so HbSdk.getUser already returns this
                        // user inside onLoginResult.
                        HbSdk.getInstance().setUser(user);
                        mCallBack.onLoginResult(user);
                    }

                    @Override
                    public void onFailure(int code, String msg, String requestId) {
                        ToastUtils.toastShow(activity, msg);
                    }
                });
    }

    public void logout(Activity activity) {
        // Logout is local only: no request is sent, the stored user is dropped and 1 is reported
        // if a callback exists.
        HbSdk.getInstance().setUser(null);
        if (mCallBack != null) {
            mCallBack.onLogoutResult(1);
        }
    }

    public void submitExtendData(Activity activity, UserExtraData extraData) {
        // execute() is given no Callback here, so the answer of do=role never reaches the game.
        addFields(new PostFormBuilder().url(BaseInfo.gServerUrl).addDo("role"), extraData).build().execute();
    }

    /** Orders on the server; only an order whose status is paid gives PAY_SUCCESS. */
    public void pay(final Activity activity, PayParams payParams) {
        addFields(new PostFormBuilder().url(BaseInfo.gServerUrl).addDo("pay"), payParams)
                .isShowprogressDia(activity, true).build()
                .execute(new Callback<JsonObject>() {
                    @Override
                    public void onSuccess(JsonObject data) {
                        JsonElement status = data.get("status");
                        // A missing status, or any value other than the exact lowercase "paid",
                        // counts as failure; for example {"status":"Paid"} gives PAY_FAIL.
                        boolean paid = status != null && "paid".equals(status.getAsString());
                        mCallBack.onPayResult(paid ? PAY_SUCCESS : PAY_FAIL);
                    }

                    @Override
                    public void onFailure(int code, String msg, String requestId) {
                        // Any failure, including a server code other than success, reports
                        // PAY_FAIL; the message is not passed on.
                        mCallBack.onPayResult(PAY_FAIL);
                    }
                });
    }

    public void exit(Activity activity) {
        if (mCallBack != null) {
            // Always true: no exit dialog is shown, so leaving is never refused.
            mCallBack.onExitResult(true);
        }
    }

    /** Adds each field of data under its own name. */
    private HttpRequestBuilder addFields(HttpRequestBuilder builder, Object data) {
        // Gson skips null fields, so only set Strings and every primitive are added; a PayParams
        // with only price 6 set gives buyNum=0, coinNum=0, price=6 and roleLevel=0.
        for (Map.Entry<String, JsonElement> field : GSON.toJsonTree(data).getAsJsonObject().entrySet()) {
            // getAsString works only on primitive values, so data must hold numbers, booleans or
            // Strings; a nested object would throw here.
            builder.addParams(field.getKey(), field.getValue().getAsString());
        }
        return builder;
    }

    public void onStart(Activity activity) {
        Log.i("onStart");
    }

    public void onResume(Activity activity) {
        Log.i("onResume");
    }

    public void onPause(Activity activity) {
        Log.i("onPause");
    }

    public void onStop(Activity activity) {
        Log.i("onStop");
    }

    public void onRestart(Activity activity) {
        Log.i("onRestart");
    }

    public void onDestroy(Activity activity) {
        LoadingDialog.cancelDialogForLoading();
        Log.i("onDestroy");
    }

    public void onNewIntent(Intent intent) {
        Log.i("onNewIntent " + intent);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.i("onActivityResult " + requestCode + " " + resultCode);
    }

    public void onConfigurationChanged(Configuration newConfig) {
        Log.i("onConfigurationChanged " + newConfig);
    }

    public void onWindowFocusChanged(boolean hasFocus) {
        Log.i("onWindowFocusChanged " + hasFocus);
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        Log.i("onRequestPermissionsResult " + requestCode + " " + Arrays.toString(permissions)
                + " " + Arrays.toString(grantResults));
    }
}
