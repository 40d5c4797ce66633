package com.tordaro.sdk.net.service;

import java.util.UUID;

public class BaseService {

    private static final String TRACE_ID = UUID.randomUUID().toString().replace("-", "");

    /** One id for every request of this run, so that the server can trace them together. */
    public static String getTrace_id() {
        return TRACE_ID;
    }
}
