/*
 * Exposes one eagerly made instance whose two fields are plain references: HbApi.onLauncherCreate
 * sets the application, HbApi.login sets the user and HbApi.logout sets it back to null, so
 * getUser returns null before any login and after a logout.
 */
package com.tordaro;

import android.app.Application;

import com.tordaro.sdk.model.SDKUser;

/**
 * Keeps the application and the logged-in user for the SDK's requests.
 */
public class HbSdk {

    private static final HbSdk INSTANCE = new HbSdk();
    private Application application;
    private SDKUser user;

    public static HbSdk getInstance() {
        return INSTANCE;
    }

    public Application getApplication() {
        return application;
    }

    public void setApplication(Application application) {
        this.application = application;
    }

    public SDKUser getUser() {
        return user;
    }

    public void setUser(SDKUser user) {
        this.user = user;
    }
}
