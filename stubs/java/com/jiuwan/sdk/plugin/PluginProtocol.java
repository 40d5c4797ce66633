/*
 * Stand-in for the jiuwan aggregation framework (the host program that loads this plug-in):
 * only the members that TanWanPlugin implements.
 */
package com.jiuwan.sdk.plugin;

import android.content.Context;
import android.os.Bundle;

import com.jiuwan.sdk.callback.ExitListener;
import com.jiuwan.sdk.callback.OnSplashFinishListener;
import com.jiuwan.sdk.callback.RealNameCallBack;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public interface PluginProtocol {

    void uploadRole(Map data);

    void pay(JSONObject params) throws JSONException;

    void initApplication(Context ctx);

    void initActivity(Context context);

    void initActivity(Context context, Bundle bundle);

    boolean isLogined();

    void login(Context context);

    void logout();

    void login(Context context, int i);

    void loginDataCallback(JSONObject jsonObject);

    JSONObject getLoginData();

    JSONObject getPayData();

    HashMap<String, Object> getLoginExt();

    HashMap<String, Object> geyPayResult();

    HashMap<String, Object> getLoginResult();

    void onExit(ExitListener exitListener);

    HashMap<String, Object> getPayExt();

    void splashAction(Context context);

    Map<String, Object> getIdentityInfo();

    void verifyRealName(RealNameCallBack realNameCallBack);

    boolean isSupportLogout();

    void startCustomService();

    boolean isSupportLogoutCallback();

    void splashAction(Context context, OnSplashFinishListener onSplashFinishListener);

    boolean isNeedJump();

    void jumpLeisureSubject();

    void ownLogined(JSONObject jsonObject);

    void accountSwitch(Context context);

    void onDestory(Context context);

    void passPayInfo(Map map);
}
