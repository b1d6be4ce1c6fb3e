/*
 * Drives the Open Edge Mobile app by building intents pinned to its package and starting them for
 * result from the wrapped activity. The setup, permission and sale launchers each check that the
 * package is installed. Every launcher starts only an intent that resolves to an activity, and
 * tags it with a request code so the activity's result callback can tell the calls apart. The
 * static parseSetUpXMLResponse turns a returned XML string into an OpenEdgeResponseObject holding
 * the result code, the message and the transaction fields.
 */
package com.tallemex.tranair.ui.payment;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.widget.Toast;

import java.io.IOException;
import java.io.StringReader;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public class OpenEdgeUtil {

    /**
     * setPackage pins the retrieve, setup and sale intents to this package, so only this app can
     * answer the action.
     */
    private static final String EDGELINK_MOBILE_PACKAGE = "com.openedgepay.openedgemobile";
    /**
     * A single action is used for the retrieve, setup and sale intents; the extras decide what the
     * app does.
     */
    private static final String EDGELINK_MOBILE_ACTION = "com.openedgepay.edgelinkmobile.action.PROCESS_TRANSACTION";

    /**
     * Numbers passed to startActivityForResult. The activity's result callback receives the same
     * number back and uses it to know which request finished.
     */
    public static final int REQUEST_CODE_EDGELINK_MOBILE_RETRIEVE          = 20;
    public static final int REQUEST_CODE_EDGELINK_MOBILE_SETUP             = 19;
    public static final int REQUEST_CODE_EDGELINK_MOBILE_NOT_INSTALLED     = 21;
    public static final int REQUEST_CODE_EDGELINK_MOBILE_PERMISSIONS       = 22;
    public static final int REQUEST_CODE_EDGELINK_MOBILE_PROCESS           = 23;

    /**
     * Kept as strings to match the RESULT text that parseSetUpXMLResponse stores as the response
     * code, so a value like "000" keeps its leading zeros.
     */
    public static final String OPENEDGE_OPERATION_SUCCESS = "000";
    public static final String OPENEDGE_OPERATION_CANCELLED = "100";
    public static final String OPENEDGE_OPERATION_FAILED = "900";

    /**
     * This activity supplies the PackageManager and the Toast context and receives every result.
     * The util holds no other state, so one instance per call is enough.
     */
    private FragmentActivity mActivity;

    public OpenEdgeUtil(FragmentActivity activity) {
        mActivity = activity;
    }

    /**
     * Returns false only when PackageManager throws NameNotFoundException for the package. The
     * activity list fetched through GET_ACTIVITIES is not used.
     */
    public boolean isOpenEdgeAppInstalled()
    {
        boolean ret = true;

        PackageManager pm = mActivity.getPackageManager();
        try {

            pm.getPackageInfo(EDGELINK_MOBILE_PACKAGE, PackageManager.GET_ACTIVITIES);
        } catch (PackageManager.NameNotFoundException e) {
            ret = false;
        }

        return ret;



    }


    //All Data Held in Intent
    private Intent createRetrieveDeviceIntent()
    {
        // The device lookup travels as separate extras rather than as an XML parameterString. It
        // asks for the SWIPER value in TEST mode, with log level 5 and an itemized response.
        Intent result = new Intent();

        result.setAction(EDGELINK_MOBILE_ACTION);
        result.setPackage(EDGELINK_MOBILE_PACKAGE);

        result.putExtra("Client_Operation", "RETRIEVEVALUE");
        result.putExtra("Client_Value", "SWIPER");
        result.putExtra("Client_Mode", "TEST");
        result.putExtra("Client_LogLevel", 5);
        result.putExtra("Client_ResponseFormat", "ITEMIZED");

        return result;
    }



 //Setup of OpenEdge Device
    private Intent createSetUpIntent()
    {
        // A fixed XML request with transaction type PPDEDITSETUP; it takes no input.
        String query =
                "<?xml version='1.0'?><REQUEST> <APIVERSION>1.0</APIVERSION> <TRANSACTIONTYPE>PPDEDITSETUP</TRANSACTIONTYPE></REQUEST>"

                ;
         Intent result = new Intent();
         result.setAction(EDGELINK_MOBILE_ACTION);
         result.setPackage(EDGELINK_MOBILE_PACKAGE);
         result.putExtra("parameterString", query);

        return result;
    }


    //Credit sale request sent to the Open Edge app


    private Intent createProcessIntent(String UserId, String amount, String terminalId, String authKey, String webId)
    {
        // The amount, web id, terminal id, auth key and user id are concatenated into the XML
        // exactly as given. Tip and signature prompts are off, MODE is PROD, and the invoice
        // number, amount and billing fields are locked.
        String query = "<?xml version=\"1.0\" encoding=\"UTF-8\"?> <REQUEST>\n" +
                "<TRANSACTIONTYPE>CREDITSALE</TRANSACTIONTYPE> <AMOUNT>" + amount + "</AMOUNT>\n" +
                "<XWEBID>" + webId + "</XWEBID> <XWEBTERMINALID>"+terminalId+"</XWEBTERMINALID> <XWEBAUTHKEY> " + authKey + "</XWEBAUTHKEY>\n" +
                "<APIVERSION>1.0</APIVERSION> <TIPSUPPORT>FALSE</TIPSUPPORT> <PROMPTSIGNATURE>FALSE</PROMPTSIGNATURE><USERID>" + UserId+"</USERID><SETTINGS>\n" +
                "`<MODE>PROD</MODE> <LOCKINVOICENUMBER>TRUE</LOCKINVOICENUMBER> <LOCKAMOUNT>TRUE</LOCKAMOUNT> <LOCKBILLINGPOSTALCODE>TRUE</LOCKBILLINGPOSTALCODE> <LOCKBILLINGADDRESS>TRUE</LOCKBILLINGADDRESS>\n" +
                "   </SETTINGS>\n" +
                "</REQUEST>";

        Intent result = new Intent();

        result.setAction(EDGELINK_MOBILE_ACTION);
        result.setPackage(EDGELINK_MOBILE_PACKAGE);
        result.putExtra("parameterString", query);

        return result;
    }



    /**
     * Starts a sale under REQUEST_CODE_EDGELINK_MOBILE_PROCESS (23). If the app is missing, a
     * toast appears; if the app is installed but no activity resolves the intent, nothing happens
     * and no result arrives.
     */
    public void processOpenEdgeTransaction(String UserId, String amount, String terminalId, String authKey, String webId)
    {
        if (isOpenEdgeAppInstalled()) {

            Intent intent = createProcessIntent(UserId, amount, terminalId, authKey, webId);
            if (intent.resolveActivity(mActivity.getPackageManager()) != null) {
                mActivity.startActivityForResult(intent, REQUEST_CODE_EDGELINK_MOBILE_PROCESS);
            }


        } else {
            Toast.makeText(mActivity, "open edge app not installed", Toast.LENGTH_LONG).show();
                }


    }

    public void setUpOpenEdgeDevicePermissions()
    {
        if (isOpenEdgeAppInstalled()) {
            // Uses the app's launcher intent instead of the transaction action, so the app opens
            // on its normal start screen.
            Intent intent = mActivity.getPackageManager().getLaunchIntentForPackage("com.openedgepay.openedgemobile");
            if (intent.resolveActivity(mActivity.getPackageManager()) != null) {
                mActivity.startActivityForResult(intent, REQUEST_CODE_EDGELINK_MOBILE_PERMISSIONS);
            }
        } else {


            Toast.makeText(mActivity, "open edge app not installed", Toast.LENGTH_LONG).show();
        }
    }

    //Parsing of XML Transaction Object

  public static OpenEdgeResponseObject parseSetUpXMLResponse(String xmlString, String transactionType) throws XmlPullParserException,IOException
  {
        // The transaction is created up front, so the result always has one even when the XML
        // contains none of its tags.
        OpenEdgeResponseObject toSend = new OpenEdgeResponseObject();
        toSend.transaction = new Transaction();
        toSend.setProcessType(transactionType);

      XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
      factory.setNamespaceAware(true);
      XmlPullParser xpp = factory.newPullParser();
      xpp.setInput( new StringReader ( xmlString ) );
      int eventType = xpp.getEventType();
      // Holds the text of the latest TEXT event, and each recognised end tag copies it out. For
      // example, <RESULT>000</RESULT> stores "000" as the response code.
      String text = "";

      // Makes a single pass over the events. Tag names match case-insensitively, and unknown end
      // tags are only logged, so extra elements in a reply are ignored.
      while (eventType != XmlPullParser.END_DOCUMENT) {
            String name = xpp.getName();
            switch (eventType){
                case XmlPullParser.START_DOCUMENT:
                    Log.d("OpenEdgeUtil", "START_DOCUMENT: " + name);
                    break;
                case XmlPullParser.START_TAG:
                    Log.d("OpenEdgeUtil", "START_TAG: " + name);
                    break;
                case XmlPullParser.TEXT:
                    text = xpp.getText();

                    Log.d("OpenEdgeUtil", " TEXT: " + text);
                    break;

                // getName returns a name only for START_TAG and END_TAG events, which is why the
                // equalsIgnoreCase checks appear only in this case.
                case XmlPullParser.END_TAG:
                    if (name.equalsIgnoreCase("RESULTMSG")) {
                        toSend.setResponseMessage(text);

                    } else if (name.equalsIgnoreCase("RESULT")) {
                        toSend.setResponseCode(text);

                    } else if (name.equalsIgnoreCase("TRANSACTIONID")) {
                        toSend.transaction.setTransactionId(text);
                      } else if (name.equalsIgnoreCase("APPROVALCODE")) {
                        toSend.transaction.setApprovalCode(text);
                    } else if (name.equalsIgnoreCase("APPROVEDAMOUNT")) {
                          toSend.transaction.setApprovedAmount(text);
                      } else if (name.equalsIgnoreCase("CARDBRAND")) {
                          toSend.transaction.setCardBrand(text);
                    } else if (name.equalsIgnoreCase("MASKEDCARDNUMBER")) {
                         toSend.transaction.setCardNumber(text);
                      } else if (name.equalsIgnoreCase("CARDHOLDERNAME")) {
                          toSend.transaction.setCardHolderName(text);
                      } else {

                        Log.d("OpenEdgeUtil", "END_TAG: " + name);

                    }
                    break;

                default:
                    break;
            }
            eventType = xpp.next();
        }

        Log.d("OpenEdgeUtil", "responseMessage: ");
        // Parser errors propagate to the caller as exceptions. Otherwise the object is returned
        // even if no known tag was found.
        return toSend;
    }
    /**
     * Starts the setup request under REQUEST_CODE_EDGELINK_MOBILE_SETUP (19), or shows a toast
     * when the app is missing. The set up buttons of both dialogs end up here.
     */
    public void setUpOpenEdgeDevice() {
        if (isOpenEdgeAppInstalled()) {
            Intent intent = createSetUpIntent();
            if (intent.resolveActivity(mActivity.getPackageManager()) != null) {
                mActivity.startActivityForResult(intent, REQUEST_CODE_EDGELINK_MOBILE_SETUP);
            }

        } else {
            Toast.makeText(mActivity, "open edge app not installed", Toast.LENGTH_LONG).show();

            }

        }

    /**
     * Unlike the other launchers, this one skips the installed check. When the app is absent, the
     * intent does not resolve and the call does nothing. Otherwise the result arrives under
     * REQUEST_CODE_EDGELINK_MOBILE_RETRIEVE (20).
     */
    public void getCurrentOpenEdgeDeviceInformation() {
        Intent intent = createRetrieveDeviceIntent();
        if (intent.resolveActivity(mActivity.getPackageManager()) != null) {
            mActivity.startActivityForResult(intent, REQUEST_CODE_EDGELINK_MOBILE_RETRIEVE);
        }
    }

}
