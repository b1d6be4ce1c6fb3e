/*
 * Stand-in for the OpenEdge EdgeLink Mobile app, another app on the device that takes card
 * payments for a billing service. It plays that app under Robolectric: install() makes the package
 * known to the package manager, and its PROCESS_TRANSACTION activity answers each request with the
 * response XML the app parses. It declines every sale; device setup succeeds.
 */
package com.openedgepay.openedgemobile;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.os.Bundle;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class EdgeLinkActivity extends Activity {
    public static final String PACKAGE = "com.openedgepay.openedgemobile";
    public static final String ACTION = "com.openedgepay.edgelinkmobile.action.PROCESS_TRANSACTION";

    /**
     * Installs the app, with the given activity answering its requests.
     */
    public static void install(Application app, Class<? extends EdgeLinkActivity> activity) {
        PackageInfo info = new PackageInfo();
        info.packageName = PACKAGE;
        shadowOf(app.getPackageManager()).installPackage(info);
        ComponentName component = new ComponentName(PACKAGE, activity.getName());
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(component);
        IntentFilter filter = new IntentFilter(ACTION);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(component, filter);
    }

    /**
     * Whether the card is approved for the amount.
     */
    protected boolean approves(String amount) {
        return false;
    }

    private static String field(String xml, String tag) {
        Matcher m = Pattern.compile("<" + tag + ">\\s*([^<]*?)\\s*</" + tag + ">").matcher(xml);
        return m.find() ? m.group(1) : "";
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String request = String.valueOf(getIntent().getStringExtra("parameterString"));
        String type = field(request, "TRANSACTIONTYPE");
        String amount = field(request, "AMOUNT");
        StringBuilder response = new StringBuilder("<?xml version=\"1.0\"?><RESPONSE>");
        if (type.equals("CREDITSALE") && approves(amount)) {
            response.append("<RESULT>000</RESULT><RESULTMSG>APPROVED</RESULTMSG>")
                    .append("<TRANSACTIONID>").append(System.currentTimeMillis()).append("</TRANSACTIONID>")
                    .append("<APPROVALCODE>").append(String.format("%06d", Math.abs(request.hashCode()) % 1000000))
                    .append("</APPROVALCODE><APPROVEDAMOUNT>").append(amount).append("</APPROVEDAMOUNT>")
                    .append("<CARDBRAND>VISA</CARDBRAND><MASKEDCARDNUMBER>************1111</MASKEDCARDNUMBER>")
                    .append("<CARDHOLDERNAME>CARD HOLDER</CARDHOLDERNAME>");
        } else if (type.equals("CREDITSALE")) {
            response.append("<RESULT>900</RESULT><RESULTMSG>DECLINED</RESULTMSG>");
        } else if (type.equals("PPDEDITSETUP")) {
            response.append("<RESULT>000</RESULT><RESULTMSG>Device set up</RESULTMSG>");
        } else {
            response.append("<RESULT>900</RESULT><RESULTMSG>Unsupported request</RESULTMSG>");
        }
        setResult(RESULT_OK, new Intent().putExtra("response", response.append("</RESPONSE>").toString()));
        finish();
    }
}
