package com.tordaro;

import com.tordaro.sdk.model.ExtensionBean;
import com.tordaro.sdk.model.SDKUser;

/**
 * What the SDK reports to the game: init (1 = done), login, logout, pay (10 = paid), exit and
 * channel extension data.
 */
public interface SDKCallBack {

    void onInitResult(int code);

    void onLoginResult(SDKUser sdkUser);

    void onLogoutResult(int code);

    void onPayResult(int code);

    void onExitResult(boolean exit);

    void onExtension(ExtensionBean bean);
}
