/*
 * Shows a job's pricing items with a running total, lets the driver edit the editable ones in a
 * decimal-input screen, and then takes the job through payment and completion. On every resume and
 * on every job update event, the first invalid item is opened for editing. The list and total are
 * only rebuilt once no invalid item remains. The confirm button pushes pricing and soft-meter data
 * to dispatch, then pays by credit at once for in-app jobs or asks the driver for a payment type.
 * Credit card payments go to an external payment app by intent and come back through
 * onActivityResult. An optional rating dialog comes before completion, and except for the in-app
 * path without rating, the flow ends in a receipt dialog whose receipt is posted over HTTP before
 * the activity finishes.
 */
package com.tallemex.tranair.ui.payment;

import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.eldefen.event.EventBus;
import com.eldefen.event.EventReceiver;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.tallemex.async.AsyncHandle;
import com.tallemex.async.CallbackAdapter;
import com.tallemex.http.HttpClient;
import com.tallemex.http.HttpResponse;
import com.tallemex.tranair.App;
import com.tallemex.tranair.AppSettings;
import com.tallemex.tranair.Log;
import com.tallemex.tranair.R;
import com.tallemex.tranair.dispatch.Dispatch;
import com.tallemex.tranair.dispatch.Job;
import com.tallemex.tranair.dispatch.JobUpdateEvent;
import com.tallemex.tranair.dispatch.PaymentType;
import com.tallemex.tranair.dispatch.PricingItem;
import com.tallemex.tranair.ui.ChatFragment;
import com.tallemex.tranair.ui.Fragments;
import com.tallemex.tranair.ui.JobOfferFragment;
import com.tallemex.tranair.ui.RatingDialog;
import com.tallemex.tranair.ui.TranAirActivity;
import com.tallemex.tranair.ui.input.DecimalInputActivity;

import java.io.IOException;
import java.math.BigDecimal;
import java.util.List;
import java.util.Set;

import javax.inject.Inject;

import org.xmlpull.v1.XmlPullParserException;

/**
 * The three listener interfaces receive the results of the payment-type, rating and receipt
 * dialogs this activity shows, so each step of the flow continues in one of those callbacks.
 */
public class PaymentActivity extends TranAirActivity
        implements PaymentTypeDialog.PaymentTypeDialogListener, RatingDialog.RatingDialogListener,
        DialogReceipt.DialogReceiptListener {

    /**
     * Request code for the external payment app; onActivityResult uses it to tell the app's result
     * apart from the item editor's result.
     */
    public static final int REQUEST_CODE_EDGELINK_MOBILE_PROCESS = 23;
    /**
     * The intent uses this action together with EDGELINK_MOBILE_PACKAGE, and that package name is
     * also what isPackageInstalled checks before anything is sent.
     */
    private static final String EDGELINK_MOBILE_ACTION = "com.openedgepay.edgelinkmobile.action.PROCESS_TRANSACTION";
    private static final String EDGELINK_MOBILE_PACKAGE = "com.openedgepay.openedgemobile";
    /**
     * sendReceipt posts the built receipt body to this address.
     */
    private static final String RECEIPT_URL = "https://config.example/endpoint.php";

    private static final String TAG = PaymentActivity.class.getSimpleName();
    /**
     * The caller must supply the job number here; if dispatch no longer knows the job, onCreate
     * finishes at once.
     */
    public static final String EXTRA_JOB_NUMBER = "com.tallemex.tranair.EXTRA_JOB_NUMBER";
    /**
     * Sent to the decimal-input screen and expected back in its result data, so onActivityResult
     * can find which item was edited.
     */
    private static final String EXTRA_ITEM_ID = "com.tallemex.tranair.EXTRA_ITEM_ID";
    private static final int REQUEST_EDIT_ITEM = 42;

    /**
     * Items of these two types are never opened by a tap, but editInvalidItems skips this check,
     * so they are still forced into editing while invalid.
     */
    private static String METER  = "meter";
    private static String WAIT   = "wait";
    private Job mJob;
    private ListView mListView;
    private TextView mTotalText;
    private ArrayAdapter<PricingItem> mListAdapter;
    /**
     * Set only in onPaymentTypeSelected and left null on the in-app path, so onCloseReceipt then
     * finishes without posting a receipt.
     */
    private PaymentType mPaymentType;
    /**
     * Set only when a credit transaction is approved; the receipt builder receives null for every
     * other payment.
     */
    private Transaction mTransaction;
    /**
     * Non-null while a receipt post is in flight; sendReceipt ignores calls until the callback
     * clears it.
     */
    private AsyncHandle<HttpResponse> mDownloadAsync;

    /**
     * These fields stay null until the inject call in onCreate, so nothing may use them before
     * that call.
     */
    @Inject Dispatch mDispatch;
    @Inject EventBus<JobUpdateEvent> mJobUpdateBus;
    @Inject AppSettings mAppSettings;
    @Inject ObjectMapper mMapper;
    @Inject HttpClient mClient;

    @Override
    protected void onCreate(Bundle state) {
        super.onCreate(state);
        setContentView(R.layout.activity_payment);

        // add job's chat
        if (state == null) {
            // The fragments are added only on first creation; on re-creation the saved state
            // already brings them back.
            Fragments.getOrAdd(this, JobOfferFragment.class);
            Fragments.getOrAdd(this, ChatFragment.class);
        }
        mListView = (ListView) findViewById(R.id.pricing_list_view);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The item comes from the adapter currently set, which setListAdapter replaces
                // after each round of editing.
                PricingItem item = mListAdapter.getItem(position);

                // only allow editable values other than meter and wait time
                if(item.isEditable() && !item.getType().equalsIgnoreCase(METER)
                        && !item.getType().equalsIgnoreCase(WAIT)) {
                    editItem(item);
                }
            }
        });
        mTotalText = (TextView) findViewById(R.id.total_text);

        // Injection must run before mDispatch is used on the next lines to look up the job.
        App.getInstance().getInjector().inject(this);
        final String jobNumber = getIntent().getStringExtra(EXTRA_JOB_NUMBER);
        mJob = mDispatch.getJob(jobNumber);
        if (mJob == null) {
            Log.warn(TAG, String.format("job %s was removed", jobNumber));
            // Calling finish from onCreate skips onStart and onResume, so editInvalidItems never
            // runs with a null mJob.
            finish();
            return;
        }
        findViewById(R.id.confirm_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Edited prices reach dispatch only here, and only if the job reports a change.
                if (mJob.hasModifiedPricingItems())
                    mDispatch.updatePricing(mJob);

                Log.debug(TAG, "should rate passenger?: " + mAppSettings.getConfig().shouldRatePassenger());
                Log.debug(TAG, "job is in app: " + mJob.isInApp());
                Log.debug(TAG, "has soft meter: " + mJob.hasSoftMeter());

                // disable it just in case it's still enabled
                if (mJob.hasSoftMeter()) {
                    if (!mJob.isSoftMeterEnabled()) {
                        // get the distance only
                        mDispatch.distance(mJob);
                    } else {
                        mJob.disableSoftMeter();
                        // get the distance only
                        mDispatch.distance(mJob);
                    }

                    mJob.sendSoftMeterToDispatch();
                }

                // In-app jobs skip the payment-type dialog and are always paid as CREDIT with no
                // transaction object.
                if (mJob.isInApp()) {
                    if (mAppSettings.getConfig().shouldRatePassenger()) {
                        mDispatch.payment(mJob, PaymentType.CREDIT, mJob.getSubtotal(), null);
                        RatingDialog.show(PaymentActivity.this, mJob.getNumber());
                    } else {
                        mDispatch.payment(mJob, PaymentType.CREDIT, mJob.getSubtotal(), null);
                        mDispatch.complete(mJob, mAppSettings.getConfig().promptMileage());
                        finish();
                    }
                } else {
                    // The driver's choice comes back through onPaymentTypeSelected.
                    PaymentTypeDialog.show(PaymentActivity.this, mJob.getNumber(), mAppSettings.getConfig().shouldRatePassenger());
                }
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Job updates are only handled while the activity is in front, because the receiver is
        // removed again in onPause.
        mJobUpdateBus.register(mJobUpdateReceiver);
        Log.debug(TAG, "onResume");

        String dir = String.valueOf(Environment.getExternalStorageDirectory());

        Log.debug(TAG, "direction: " + dir);
        // This also runs when the activity returns from the decimal-input screen, so after one
        // edit the next invalid item opens or the list is refreshed.
        editInvalidItems();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mJobUpdateBus.unregister(mJobUpdateReceiver);
    }

    private final EventReceiver<JobUpdateEvent> mJobUpdateReceiver = new EventReceiver<JobUpdateEvent>() {
        @Override
        public void onEvent(EventBus<JobUpdateEvent> bus, JobUpdateEvent e) {
            editInvalidItems();
        }
    };

    /**
     * Items are edited in a chain: each edit screen returns to onResume, which calls this again,
     * until getFirstInvalidPricingItem returns null and the list and total are shown.
     */
    private void editInvalidItems() {

        final PricingItem invalidItem = mJob.getFirstInvalidPricingItem();
        if (invalidItem != null) {
            // Edit second invalid item after first is changed.
            editItem(invalidItem);
        } else {
            setListAdapter();
            updateTotal();
        }
    }

    private void setListAdapter() {
        final List<PricingItem> pricingItems = mJob.getPricingItems();
        // A new adapter is built from the job's current list each time, so removed or added items
        // show up without any change tracking.
        mListAdapter = new PricingListAdapter(this, R.layout.list_item_pricing, pricingItems);
        mListView.setAdapter(mListAdapter);
    }

    /**
     * Sums the subtotal of every item; for example, 12.50 and 3.00 give 15.50, and toPlainString
     * keeps the text free of exponent notation.
     */
    private void updateTotal() {
        BigDecimal total = BigDecimal.ZERO;
        for (PricingItem item : mJob.getPricingItems()) {
            total = total.add(item.getSubtotal());
        }
        mTotalText.setText(total.toPlainString());
    }

    /**
     * Nothing opens when the chosen value is null; the same choice of value is repeated in
     * onActivityResult to find the value to update.
     */
    private void editItem(final PricingItem item) {

        // If item is now valid, edit it again.
        // If item has become invalid, edit first invalid value.
        final PricingItem.Value value = (item.isValid() ? item.getEditableValue()
                : item.getFirstInvalidValue());
        if (value != null) {
            final Intent intent = new Intent(PaymentActivity.this, DecimalInputActivity.class);
            intent.putExtra(EXTRA_ITEM_ID, item.getId());
            intent.putExtra(DecimalInputActivity.EXTRA_HINT, getInputHint(item));
            intent.putExtra(DecimalInputActivity.EXTRA_MIN_VALUE, value.getMin());
            intent.putExtra(DecimalInputActivity.EXTRA_MAX_VALUE, value.getMax());
            intent.putExtra(DecimalInputActivity.EXTRA_DECIMAL_PLACES, value.getDecimalPlaces());
            // A valid value is prefilled, while an invalid one makes the input screen demand an
            // entry instead of showing a value.
            if (value.isValid())
                intent.putExtra(DecimalInputActivity.EXTRA_VALUE, value.getValue());
            else
                intent.putExtra(DecimalInputActivity.EXTRA_FORCE_INPUT, true);
            startActivityForResult(intent, REQUEST_EDIT_ITEM);
        }
    }

    /**
     * The {UNIT} placeholder is filled only when the item has a unit; {NAME} is filled in
     * whichever template was chosen.
     */
    private String getInputHint(final PricingItem item) {
        final String template;
        if (item.hasUnit()) {
            template = getString(R.string.hint_pricing_name_unit)
                    .replace("{UNIT}", item.getUnit());
        } else {
            template = getString(R.string.hint_pricing_name);
        }
        return template.replace("{NAME}", item.getName());
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        Log.debug(TAG, "Request code: " + requestCode);
        Log.debug(TAG, "Result code: " + resultCode);

        if (requestCode == REQUEST_EDIT_ITEM) {

            if (resultCode == RESULT_OK) {

                // On RESULT_OK the result intent is taken as non-null and as carrying the item id
                // sent in editItem.
                final String itemId = data.getStringExtra(EXTRA_ITEM_ID);
                final PricingItem item = mJob.getPricingItem(itemId);

                if (item == null) {
                    Log.warn(TAG, String.format("pricing item %s was removed from job %s", itemId, mJob.getNumber()));
                    return;
                }

                // Update edit value
                final String input = data.getStringExtra(DecimalInputActivity.EXTRA_INPUT);
                // The input arrives as text and becomes an exact BigDecimal, with no float
                // rounding.
                final BigDecimal inputValue = new BigDecimal(input);
                // This is the same choice of value as in editItem, so the entry lands on the value
                // that was opened for editing; the next onResume then checks for further invalid
                // items.
                final PricingItem.Value value = (item.isValid() ? item.getEditableValue()
                        : item.getFirstInvalidValue());
                value.setValue(inputValue);
            }
        } else if (requestCode == REQUEST_CODE_EDGELINK_MOBILE_PROCESS) {
            // Defaults for when the payment app gives no usable answer: no message, and not
            // approved.
            String responseMessage = "";
            boolean isTransactionApproved = false;

            OpenEdgeResponseObject openEdgeResponseObj = new OpenEdgeResponseObject();
            // Result data may be null, for example on cancel; then no dialog is shown and the
            // driver stays on this screen.
            Bundle bundle = data != null ? data.getExtras() : null;
            if (bundle != null) {
                Set<String> keys = bundle.keySet();
                // Every extra is inspected: "response" carries XML to parse, and
                // "ClientResponseDescription" replaces the message. Which of the two wins when
                // both are present depends on the bundle's key order.
                for (String key : keys) {
                    Object value = bundle.get(key);
                    if (value != null) {
                        if (key.equalsIgnoreCase("response")) {
                            try {
                                openEdgeResponseObj = OpenEdgeUtil.parseSetUpXMLResponse(value.toString(), "Process");
                                responseMessage = openEdgeResponseObj.getResponseMessage();
                                if (openEdgeResponseObj.getResponseCode().equalsIgnoreCase(OpenEdgeResponseObject.SUCCESS)) {
                                    isTransactionApproved = true;
                                }
                            } catch (XmlPullParserException e) {
                                e.printStackTrace();
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        } else if (key.equalsIgnoreCase("ClientResponseDescription")) {
                            responseMessage = value.toString();
                        }
                        Log.debug(TAG, "key: " + key + " value: " + value.toString());
                    }
                }

                // The dialog is shown for declined transactions too; only approval leads on to
                // payment.
                displayCreditCardTransactionSuccess(responseMessage, isTransactionApproved, openEdgeResponseObj);
            }
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }

    }

    /**
     * A null message becomes the title "Result". Only an approved transaction lets the OK button
     * go on to pay; otherwise the dialog just closes and the driver can confirm again.
     */
    private void displayCreditCardTransactionSuccess(String responseMessage, boolean isTransactionApproved, final OpenEdgeResponseObject responseObject) {
        boolean isSuccess = isTransactionApproved;
        String message = "An error occurred";
        if (responseMessage == null) {
            responseMessage = "Result";
        }

        if (isTransactionApproved) {

            mTransaction = responseObject.transaction;

            if (mAppSettings.getConfig().getSignatureRequired()) {
                // The signature image is expected at this fixed place on external storage; without
                // a required signature the path is cleared.
                String path = Environment.getExternalStorageDirectory()+"/EdgeLinkMobile/signature.png";
                mTransaction.setSignatureFilePath(path);
            } else {
                mTransaction.setSignatureFilePath(null);
            }

           message = "transaction was approved \n\n Code:" + mTransaction.getApprovalCode();
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(this)
                .setTitle(responseMessage)
                .setMessage(message)
                .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        if (isSuccess) {
                            if (mAppSettings.getConfig().shouldRatePassenger()) {
                                payAndDisplayRating(PaymentType.CREDIT, responseObject.transaction);
                            } else {
                                complete(PaymentType.CREDIT, responseObject.transaction);
                            }
                        }
                    }
                })
                .setCancelable(false);

        builder.show();
    }

    @Override
    public void onPaymentTypeSelected(PaymentType paymentType) {

        Log.debug(TAG, "payment type callback received: " + paymentType);

        // Kept so that onCloseReceipt knows whether a credit receipt must still be posted.
        mPaymentType = paymentType;

        if (paymentType == PaymentType.CREDIT) {
            final String TERMINAL = mAppSettings.getConfig().getPaymentTerminalId();
            final String EXTENDED = mAppSettings.getConfig().getPaymentExtended();
            final String AUTH = mAppSettings.getConfig().getPaymentAuthKey();

            Boolean signatureRequired = mAppSettings.getConfig().getSignatureRequired();

            // For driver 7, unit 12 and job 345 this gives "DRV#7, VEH#12, JOB#345".
            String orderId = "DRV#" + mAppSettings.getDriverNumber() + ", VEH#"
                    + mAppSettings.getUnitId() + ", JOB#" + mJob.getNumber();

            // Credit payments are not recorded here; they continue in onActivityResult once the
            // payment app returns.
            processCreditCardTransaction(orderId, mJob.getSubtotal().toString(), TERMINAL, AUTH, EXTENDED, signatureRequired);
        } else {
            if (mAppSettings.getConfig().shouldRatePassenger()) {
                payAndDisplayRating(paymentType, null);
            } else {
                complete(paymentType, null);
            }
        }
    }

    /**
     * Records the payment, completes the job and then shows the receipt dialog, in that order.
     */
    private void complete(PaymentType type, Transaction transaction) {
        mDispatch.payment(mJob, type, mJob.getSubtotal(), transaction);
        mDispatch.complete(mJob, mAppSettings.getConfig().promptMileage());
        DialogReceipt.show(this, mJob.getNumber());
    }

    /**
     * Only the payment is recorded here; completion waits for onRatingSelected.
     */
    private void payAndDisplayRating(PaymentType type, Transaction transaction) {
        mDispatch.payment(mJob, type, mJob.getSubtotal(), transaction);
        RatingDialog.show(PaymentActivity.this, mJob.getNumber());
    }

    @Override
    public void onRatingSelected() {

        Log.debug(TAG, "rating callback received");

        // Completes the job that payAndDisplayRating, or the in-app confirm path, already paid.
        mDispatch.complete(mJob, mAppSettings.getConfig().promptMileage());
        DialogReceipt.show(this, mJob.getNumber());
    }

    /**
     * With back disabled, the activity ends only through the finish calls in the payment and
     * receipt flow.
     */
    @Override
    public void onBackPressed() {

        // Back press disabled.
    }

    /**
     * A NameNotFoundException from the package manager means the package is absent, so the method
     * returns false.
     */
    public static boolean isPackageInstalled(String packagename, Context context) {
        PackageManager pm = context.getPackageManager();
        try {
            pm.getPackageInfo(packagename, PackageManager.GET_ACTIVITIES);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }


    /**
     * Two checks guard the launch: the package must be installed, and the action must resolve to
     * an activity in it. If the second check fails, nothing is started and no message is shown.
     */
    private void processCreditCardTransaction(String id, String amount, String terminal, String auth, String ext, Boolean signatureRequired) {

        String orderId = id;

        boolean isOpenEdgeAppExist = isPackageInstalled(EDGELINK_MOBILE_PACKAGE, this);

        if (isOpenEdgeAppExist) {

            final String TERMINAL = terminal;
            final String EXTENDED = ext;
            final String AUTH = auth;

            String promptForSignature;

            promptForSignature = signatureRequired ? "TRUE" : "FALSE";

            Log.debug(TAG, "order id: " + orderId);

            Intent intent = new Intent();
            intent.setAction(EDGELINK_MOBILE_ACTION);
            intent.setPackage(EDGELINK_MOBILE_PACKAGE);

            ComponentName cn = intent.resolveActivity(getPackageManager());
            if (cn != null) {  // EdgeLinkMobile is installed
                // The request is built by string concatenation from the order id, the amount and
                // the configured credentials. The tip is fixed at 0.00, and the amount and billing
                // fields are locked against change in the payment app.
                String xmldata = "<?xml version=\"1.0\" encoding=\"UTF-8\"?> <REQUEST>\n" +
                        "<TRANSACTIONTYPE>CREDITSALE</TRANSACTIONTYPE>" +
                        "<ORDERID>" + orderId + "</ORDERID>" +
                        " <AMOUNT>" + amount + "</AMOUNT>\n" +
                        "<TIP>0.00</TIP>" +
                        "<PROMPTSIGNATURE>" + promptForSignature + "</PROMPTSIGNATURE>" +
                        "<XWEBID>" + EXTENDED + "</XWEBID>" +
                        "<XWEBTERMINALID>" + TERMINAL + "</XWEBTERMINALID>" +
                        "<XWEBAUTHKEY>" + AUTH + "</XWEBAUTHKEY>\n" +
                        "<APIVERSION>1.0</APIVERSION>" +
                        "<SETTINGS>\n" +
                        "<MODE>PROD</MODE>" +
                        " <LOCKINVOICENUMBER>TRUE</LOCKINVOICENUMBER>" +
                        " <LOCKAMOUNT>TRUE</LOCKAMOUNT>" +
                        " <LOCKBILLINGPOSTALCODE>TRUE</LOCKBILLINGPOSTALCODE>" +
                        " <LOCKBILLINGADDRESS>TRUE</LOCKBILLINGADDRESS>" +
                        "\n   </SETTINGS>\n" +
                        "</REQUEST>";

                intent.putExtra("parameterString", xmldata);
                // The answer comes back to onActivityResult under
                // REQUEST_CODE_EDGELINK_MOBILE_PROCESS.
                startActivityForResult(intent, REQUEST_CODE_EDGELINK_MOBILE_PROCESS);
            }
        } else {
            Toast.makeText(this, "open edge app not installed", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * The receipt is built from mTransaction, which is null except after an approved credit
     * payment. A RuntimeException while building or posting only shows a toast and leaves the
     * activity open.
     */
    @Override
    public void onSendReceipt(String email) {

        String details = "";

        try {

            ReceiptBuilder receiptBuilder = new ReceiptBuilder(this, mAppSettings, mTransaction, mJob, email, mMapper);
            details = receiptBuilder.buildReceipt();
            Log.debug(TAG, "receipt details: " + details);
            sendReceipt(details, email);
            Toast.makeText(this, "Sending receipt...", Toast.LENGTH_SHORT).show();

        } catch (RuntimeException e) {
            Toast.makeText(this, "Error sending receipt.", Toast.LENGTH_SHORT).show();

        }

    }

    /**
     * Credit payments still post a receipt, with "none" as the address, before finishing; other
     * payment types finish at once.
     */
    @Override
    public void onCloseReceipt() {
        if (mPaymentType == PaymentType.CREDIT) {
            onSendReceipt("none");
        } else {
            finish();
        }
    }

    /**
     * Only one post runs at a time. The handle is cleared first in the callback so that a retry
     * from the error dialog can post again; a successful post finishes the activity.
     */
    void sendReceipt(String details, final String email) {

        if (mDownloadAsync == null) {
            mDownloadAsync = mClient.post(this, RECEIPT_URL, details, new CallbackAdapter<HttpResponse>() {
                @Override
                public void onFinished(AsyncHandle<HttpResponse> handle) {
                    mDownloadAsync = null;
                    if (handle.getState() == AsyncHandle.State.SUCCESS) {
                        String status = handle.getResult().getBody();
                        Log.debug(TAG, status);
                        Toast.makeText(PaymentActivity.this, "Receipt sent to " + email, Toast.LENGTH_SHORT).show();
                        finish();
                    } else {

                        showReceiptErrorDialog("Error", "There was an error sending receipt. Would you like to try again?", email);

                        if (handle.getError() != null) {
                            Log.debug(TAG, "error sending receipt", handle.getError());
                        }
                        Log.debug(TAG, "error sending receipt" + handle.getState());
                    }
                }
            });
        }

    }

    /**
     * Resend goes back through onSendReceipt and rebuilds the whole receipt; Cancel finishes the
     * activity without sending.
     */
    public void showReceiptErrorDialog(String title, CharSequence message, final String email) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);

        if (title != null) {
            builder.setTitle(title);
        }
        builder.setMessage(message);

        builder.setPositiveButton("Resend", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                onSendReceipt(email);
            }
        });

        builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {

            public void onClick(DialogInterface dialog, int which) {
                finish();
            }
        });

        builder.show();
    }


}
