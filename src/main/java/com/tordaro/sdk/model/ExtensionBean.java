package com.tordaro.sdk.model;

/**
 * 渠道扩展数据
 */
public class ExtensionBean {
}
