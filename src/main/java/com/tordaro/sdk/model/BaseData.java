package com.tordaro.sdk.model;

/**
 * The fields every answer of the server holds: code (1 = success) and msg.
 */
public class BaseData {

    public static final int SUCCESS = 1;

    private int code;
    private String msg;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }
}
