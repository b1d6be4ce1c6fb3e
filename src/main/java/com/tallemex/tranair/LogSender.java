/*
 * Uploads the buffered log as one XML document over HTTP POST. send drains Log's buffer and wraps
 * the unit ID, the app version name and each entry in a TA-dump element. It also writes the whole
 * body to the Android debug log, then posts it with a callback that only logs the outcome.
 */
package com.tallemex.tranair;

import android.content.Context;
import android.text.TextUtils;

import com.tallemex.async.AsyncHandle;
import com.tallemex.async.CallbackAdapter;
import com.tallemex.http.HttpClient;
import com.tallemex.http.HttpResponse;

import java.util.List;

public class LogSender {
    private static final String TAG = "LogSender";
    private static final String URL = "https://logs.example/TA/endpoint.php";

    private final AppSettings mSettings;
    private final HttpClient mHttpClient;
    private final Context mContext;

    public LogSender(final AppSettings settings,
                     final HttpClient httpClient,
                     final Context context) {
        mSettings = settings;
        mHttpClient = httpClient;
        mContext = context;
    }

    public void send() {
        // Draining happens before the post, so a later send carries only entries logged after this
        // point.
        final List<String> lines = Log.dump();

        // build the XML dump of the buffered log lines
        final StringBuilder body = new StringBuilder();
        body.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
        body.append("<TA-dump>");
        body.append("<unit-id>");
        body.append(mSettings.getUnitId());
        body.append("</unit-id><dump>");
        // The dump text opens with the version name followed by a blank line, before the first
        // entry.
        body.append(BuildConfig.VERSION_NAME);
        body.append("\n\n");

        // Entries are escaped, so markup in a logged message stays text in the XML.
        for (String line : lines) {
            // For example, a logged line x<y&z is sent as x&lt;y&amp;z.
            body.append(TextUtils.htmlEncode(line));
            body.append('\n');
        }
        body.append("</dump></TA-dump>");

        // This goes straight to android.util.Log rather than this app's Log, so the body is not
        // put back into the buffer it was drained from.
        android.util.Log.d(TAG, body.toString());

        final CallbackAdapter<HttpResponse> callback = new CallbackAdapter<HttpResponse>() {
            @Override
            public void onFinished(final AsyncHandle<HttpResponse> result) {
                switch (result.getState()) {
                    case SUCCESS:
                        Log.debug(TAG, "success");
                        break;
                    case ERROR:
                        HttpResponse response = result.getResult();

                        // code zero means the server connection failed
                        if (response.getCode() != 0) {
                            Log.warn(TAG, "response code: " + response.getCode());
                        }

                        String body = response.getBody();

                        if (body != null && !body.isEmpty()) {
                            Log.warn(TAG, body);
                        }
                        if (result.getError() != null) {
                            // Warnings logged in this callback land in the buffer and so travel
                            // with the next send.
                            Log.warn(TAG, "error", result.getError());
                        }
                        break;
                    case CANCELED:
                        Log.debug(TAG, "canceled");
                        break;
                    default:
                        Log.warn(TAG, "handle.getState() == " + result.getState());
                        break;
                }
            }
        };

        mHttpClient.post(mContext, URL, body.toString(), callback);
    }
}
