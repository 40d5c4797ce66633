/*
 * Stand-in for the jiuwan aggregation framework (the host program that loads this plug-in).
 */
package com.jiuwan.sdk.callback;

public interface OnSplashFinishListener {
}
