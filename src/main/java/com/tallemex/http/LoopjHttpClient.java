/*
 * Implements HttpClient on loopj's AsyncHttpClient. Each method starts its request while building
 * an AbstractAsyncHandle, and maps the library's success, failure and cancel callbacks onto
 * setSuccess, setError and setCanceled. The handle's cancel is forwarded to the request's
 * RequestHandle. GET and POST wrap the status and body text; a download writes to a file, reports
 * progress and carries no text. One shared client serves every request, so cancel(Context) and
 * cancelAll reach requests from all three methods.
 */
package com.tallemex.http;

import android.content.Context;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.FileAsyncHttpResponseHandler;
import com.loopj.android.http.RequestHandle;
import com.tallemex.async.AbstractAsyncHandle;
import com.tallemex.async.AsyncHandle;

import cz.msebera.android.httpclient.Header;
import cz.msebera.android.httpclient.entity.StringEntity;

import java.io.File;
import java.io.UnsupportedEncodingException;

public class LoopjHttpClient implements HttpClient {
    private final AsyncHttpClient mClient = new AsyncHttpClient();

    @Override public AsyncHandle<HttpResponse> get(final Context context, final String url, AsyncHandle.Callback<HttpResponse> callback) {
        return new AbstractAsyncHandle<HttpResponse>(callback) {
            // The request starts in a field initializer, which runs after the superclass
            // constructor has taken the callback, so the callback is in place before any response
            // can arrive.
            final RequestHandle request = mClient.get(context, url, new AsyncHttpResponseHandler() {
                @Override public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                    // The body is decoded with the platform default charset. A response with no
                    // body, such as 204, has null text.
                    HttpResponse response = new HttpResponse(statusCode, (responseBody == null) ? null : new String(responseBody));
                    setSuccess(response);
                }

                @Override public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                    // A failed request keeps its body, so a 404 error page reaches the callback
                    // alongside the error.
                    HttpResponse response = new HttpResponse(statusCode, (responseBody == null) ? null : new String(responseBody));
                    setError(error, response);
                }

                @Override public void onCancel() {
                    setCanceled(null);
                }
            });

            @Override public boolean cancel(boolean mayInterruptIfRunning) {
                // The result and the interrupt flag are passed straight through to the library's
                // request handle.
                return request.cancel(mayInterruptIfRunning);
            }
        };
    }

    @Override public AsyncHandle<HttpResponse> post(final Context context, final String url, String postBody, final AsyncHandle.Callback<HttpResponse> callback) {
        return new AbstractAsyncHandle<HttpResponse> (callback) {
            // This is assigned in the instance initializer because building the entity can throw a
            // checked exception.
            final RequestHandle request;

            {
                StringEntity stringEntity;

                try {
                    stringEntity = new StringEntity(postBody, "text/plain", "UTF-8");
                } catch (UnsupportedEncodingException e) {
                    // The checked exception becomes unchecked, so post() throws instead of
                    // returning a handle.
                    throw new RuntimeException("error creating HttpEntity", e);
                }

                // No content type is passed here; the entity's text/plain with UTF-8 is sent.
                request = mClient.post(context, url, stringEntity, null, new AsyncHttpResponseHandler() {
                    @Override public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                        HttpResponse response = new HttpResponse(statusCode, (responseBody == null) ? null : new String(responseBody));
                        setSuccess(response);
                    }

                    @Override public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                        HttpResponse response = new HttpResponse(statusCode, (responseBody == null) ? null : new String(responseBody));
                        setError(error, response);
                    }

                    @Override public void onCancel() {
                        setCanceled(null);
                    }
                });
            }

            @Override public boolean cancel(boolean mayInterruptIfRunning) {
                return request.cancel(mayInterruptIfRunning);
            }
        };
    }

    @Override public AsyncHandle<HttpResponse> download(Context context, String url, File saveAs, AsyncHandle.Callback<HttpResponse> callback) {
        return new AbstractAsyncHandle<HttpResponse>(callback) {
            // With false, the handler does not append, so an existing file at saveAs is
            // overwritten.
            final RequestHandle request = mClient.get(context, url, new FileAsyncHttpResponseHandler(saveAs, false) {
                @Override public void onProgress(long bytesWritten, long totalSize) {
                    // Forwards the bytes written so far and the total size to the handle's
                    // progress reporting.
                    callOnProgress(bytesWritten, totalSize);
                }

                @Override public void onSuccess(int statusCode, Header[] headers, File outfile) {
                    // The body is in saveAs, so the response carries only the status code and null
                    // text.
                    HttpResponse response = new HttpResponse(statusCode, null);
                    setSuccess(response);
                }

                @Override public void onFailure(int statusCode, Header[] headers, Throwable error, File outfile) {
                    HttpResponse response = new HttpResponse(statusCode, null);
                    setError(error, response);
                }

                @Override public void onCancel() {
                    setCanceled(null);
                }
            });

            @Override public boolean cancel(boolean mayInterruptIfRunning) {
                return request.cancel(mayInterruptIfRunning);
            }
        };
    }

    @Override public void cancel(Context context) {
        // The true flag lets requests that are already running be interrupted.
        mClient.cancelRequests(context, true);
    }

    @Override public void cancelAll() {
        mClient.cancelAllRequests(true);
    }
}
