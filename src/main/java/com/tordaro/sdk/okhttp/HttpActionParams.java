/*
 * The method code that LogReportUtils passes; OkHttpManger posts whatever it is.
 */
package com.tordaro.sdk.okhttp;

public class HttpActionParams {

    public static final int PostMethod = 1;
}
