package com.tallemex.http;

/**
 * The status code and text of an HTTP response. The code is 0 when no response arrived, and the
 * body is null for downloads and for failures without a body.
 */
public final class HttpResponse {
    private final int mCode;
    private final String mBody;

    public HttpResponse(int code, String body) {
        mCode = code;
        mBody = body;
    }

    public int getCode() {
        return mCode;
    }

    public String getBody() {
        return mBody;
    }
}
