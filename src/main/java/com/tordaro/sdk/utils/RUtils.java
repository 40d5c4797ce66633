package com.tordaro.sdk.utils;

import android.content.Context;

import com.tordaro.sdk.net.status.BaseInfo;

public class RUtils {

    /** The id of the resource of this type and name in the app's package, 0 when none. */
    public static int addRInfo(String type, String name) {
        Context context = BaseInfo.gContext;
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }
}
