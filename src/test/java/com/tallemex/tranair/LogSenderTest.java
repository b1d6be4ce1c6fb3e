/*
 * Checks that a log upload the server rejects leaves a trace only in the log. A hand-built
 * HttpClient fails every post at once with an IOException and a 503 response, and LogSender sends
 * through it. After the main looper runs its pending work, the dump must show the response code,
 * the body and the exception message. It must no longer hold the entry written before the send.
 */
package com.tallemex.tranair;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.tallemex.async.AbstractAsyncHandle;
import com.tallemex.async.AsyncHandle;
import com.tallemex.http.HttpClient;
import com.tallemex.http.HttpResponse;

import java.io.File;
import java.io.IOException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LogSenderTest {

    /** A log server that answers every post with an error. */
    private static final HttpClient FAILING = new HttpClient() {
        @Override
        public AsyncHandle<HttpResponse> post(Context context, String url, String body, AsyncHandle.Callback<HttpResponse> callback) {
            return new AbstractAsyncHandle<HttpResponse>(callback) {
                {
                    // The error and the 503 response are set in the instance initializer, so the
                    // handle is already failed when post returns, with no network step in between.
                    setError(new IOException("refused"), new HttpResponse(503, "try later"));
                }
            };
        }

        @Override
        public AsyncHandle<HttpResponse> get(Context context, String url, AsyncHandle.Callback<HttpResponse> callback) {
            // This test expects only post to be called; get and download throw so that any call to
            // them fails the test at once.
            throw new UnsupportedOperationException();
        }

        @Override
        public AsyncHandle<HttpResponse> download(Context context, String url, File saveAs, AsyncHandle.Callback<HttpResponse> callback) {
            throw new UnsupportedOperationException();
        }

        @Override
        public void cancel(Context context) {
        }

        @Override
        public void cancelAll() {
        }
    };

    @Test
    public void failedPostIsOnlyLogged() {
        Log.info("test", "before the dump");
        // The settings come from the app's own component through Graph, so only the HTTP client
        // differs from the app's wiring.
        new LogSender(Graph.<AppSettings>get("appSettings"), FAILING, App.getInstance()).send();
        // Running the queued main-looper work lets anything LogSender posted there finish before
        // the log is read.
        shadowOf(Looper.getMainLooper()).idle();
        String log = Log.dump().toString();
        assertTrue(log, log.contains("response code: 503") && log.contains("try later") && log.contains("refused"));
        // The entry logged before the send must be absent from this dump, so what remains after
        // the send holds only what the failed post wrote.
        assertTrue(!log.contains("before the dump"));
    }
}
