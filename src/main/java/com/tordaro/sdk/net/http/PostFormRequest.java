package com.tordaro.sdk.net.http;

import java.util.List;

/**
 * A form posted to the server (no files are sent).
 */
public class PostFormRequest extends HttpRequest {

    private int method;

    public PostFormRequest(ParamsBus paramsBus, List<PostFormBuilder.FileInput> files) {
        super(paramsBus);
    }

    public PostFormRequest setMethod(int method) {
        this.method = method;
        return this;
    }

    @Override
    public RequestCall build() {
        return new RequestCall(this, method);
    }
}
