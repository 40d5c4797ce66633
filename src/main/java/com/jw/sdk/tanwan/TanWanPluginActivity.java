/*
 * Passes the host Activity's lifecycle, permission, intent, activity-result, configuration and
 * focus events to HbApi, giving it the Activity from the constructor where HbApi takes one. The
 * startActivity, startActivityForResult and finish overrides have empty bodies.
 */
package com.jw.sdk.tanwan;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import com.tordaro.sdk.HbApi;
import com.jiuwan.sdk.plugin.IPluginActivity;

public class TanWanPluginActivity extends IPluginActivity {

    private Activity activity;
    public TanWanPluginActivity(Activity activity) {
        super(activity);
        this.activity = activity;
    }

    /**
     * TanWanPlugin.initActivity also calls onLauncherCreate on the Activity it receives.
     */
    @Override
    public void onCreate() {
        HbApi.getInstance().onLauncherCreate(activity);
    }

    @Override
    public void startActivity(Intent intent) {


    }

    @Override
    public void startActivity(Intent intent, Bundle options) {

    }

    @Override
    public void startActivityForResult(Intent intent, int expectCode) {

    }

    @Override
    public void startActivityForResult(Intent intent, int expectCode, Bundle options) {

    }

    @Override
    public void finish() {

    }

    /**
     * The base class handles the permission result first, then HbApi receives it.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        HbApi.getInstance().onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void onResume() {
        HbApi.getInstance().onResume(activity);
    }

    @Override
    public void onPause() {
        HbApi.getInstance().onPause(activity);
    }

    @Override
    public void onStop() {
        HbApi.getInstance().onStop(activity);
    }

    @Override
    public void onRestart() {
        HbApi.getInstance().onRestart(activity);
    }

    @Override
    public void onDestroy() {
        HbApi.getInstance().onDestroy(activity);
    }

    @Override
    public void onNewIntent(Intent intent) {
        HbApi.getInstance().onNewIntent(intent);
    }

    /**
     * Every request code is passed on, including 7543 from TanWanPlugin's settings page.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 放到Activity的onActivityResult中
        HbApi.getInstance().onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        HbApi.getInstance().onConfigurationChanged(newConfig);
    }

    @Override
    public void onStart() {
        HbApi.getInstance().onStart(activity);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        // The base class is told first, then HbApi gets the same focus flag.
        super.onWindowFocusChanged(hasFocus);
        HbApi.getInstance().onWindowFocusChanged(hasFocus);
    }
}
