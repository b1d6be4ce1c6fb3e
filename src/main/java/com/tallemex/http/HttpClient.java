/*
 * Asynchronous HTTP GET, POST and file download, each returning an AsyncHandle that reports an
 * HttpResponse to a callback. Requests can be cancelled per Context or all at once.
 */
package com.tallemex.http;

import android.content.Context;

import com.tallemex.async.AsyncHandle;

import java.io.File;

public interface HttpClient {
    AsyncHandle<HttpResponse> get(Context context, String url,     AsyncHandle.Callback<HttpResponse> callback);
    AsyncHandle<HttpResponse> post(Context context, String url, String json, AsyncHandle.Callback<HttpResponse> callback);
    AsyncHandle<HttpResponse> download(Context context, String url, File saveAs, AsyncHandle.Callback<HttpResponse> callback);

    void cancel(Context context);
    void cancelAll();
}
