/*
 * Shows a title-less dialog that lets the user pick cash, credit or account payment for one
 * dispatch job and reports the choice to the host activity. show() packs the job number and a flag
 * into the fragment arguments. onCreate reads them, runs injection and then looks up the job
 * through the injected Dispatch, so injection has to come before that lookup. onCreateView enables
 * or disables the buttons based on whether the job has an account, the payment-processing config
 * and whether an external payment package is installed, then routes all three buttons through one
 * listener.
 */
package com.tallemex.tranair.ui.payment;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.tallemex.async.AsyncHandle;
import com.tallemex.http.HttpClient;
import com.tallemex.http.HttpResponse;
import com.tallemex.tranair.App;
import com.tallemex.tranair.AppSettings;
import com.tallemex.tranair.R;
import com.tallemex.tranair.dispatch.Dispatch;
import com.tallemex.tranair.dispatch.Job;
import com.tallemex.tranair.dispatch.PaymentType;
import com.tallemex.tranair.ui.Fragments;

import javax.inject.Inject;

/**
 * Dialog for collecting the payment type for a job.
 *
 */
public class PaymentTypeDialog extends DialogFragment {

  /**
   * Argument keys written by show() and read back in onCreate; the two sides must use the same
   * constants.
   */
  private static final String ARG_JOB_NUM = "jobNum";
  private static final String ARG_RATE_PASSENGER = "ratePassenger";
  public static final int REQUEST_CODE_EDGELINK_MOBILE_PROCESS = 23;
  private static final String EDGELINK_MOBILE_PACKAGE = "com.openedgepay.openedgemobile";
  private static final String EDGELINK_MOBILE_ACTION =
      "com.openedgepay.edgelinkmobile.action.PROCESS_TRANSACTION";
  private static final String RECEIPT_URL = "https://config.example/endpoint.php";
  private static final String OPENEDGE_OPERATION_SUCCESS = "000";
  private static final String OPENEDGE_OPERATION_FAILED = "900";
  private static final String OPENEDGE_OPERATION_CANCELLED = "100";
  private Job mJob;
  private AsyncHandle<HttpResponse> mDownloadAsync;
  private boolean mRatePassenger;

  @Inject Dispatch mDispatch;
  @Inject AppSettings mSettings;
  @Inject ObjectMapper mMapper;
  @Inject HttpClient mClient;

  /** Callback interface for processing payment type */
  public interface PaymentTypeDialogListener {
    /**
     * Called after a payment type has been selected by the user.
     *
     * @param paymentType the payment type
     */
    public void onPaymentTypeSelected(PaymentType paymentType);
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // Arguments come from show(); a fragment created any other way has null arguments and this
    // call throws.
    String jobNum = getArguments().getString(ARG_JOB_NUM);
    mRatePassenger = getArguments().getBoolean(ARG_RATE_PASSENGER);
    // mDispatch and mSettings stay null until injection runs, so this has to precede the job
    // lookup on the next line and any use in onCreateView.
    App.getInstance().getInjector().inject(this);
    // onCreateView dereferences mJob with no null check.
    mJob = mDispatch.getJob(jobNum);
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    // Window features must be requested before the dialog's content is set, which is why this runs
    // first in onCreateView.
    getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
    View view = inflater.inflate(R.layout.dialog_payment_type, container, false);

    // An account job can only be paid by account, so cash and credit are turned off; any other job
    // loses the account option instead.
    if (mJob.hasAccount()) {
      view.findViewById(R.id.button_cash).setEnabled(false);
      view.findViewById(R.id.button_credit).setEnabled(false);
    } else {
      view.findViewById(R.id.button_account).setEnabled(false);
    }

    // The host activity must implement PaymentTypeDialogListener or the cast throws
    // ClassCastException. The dialog closes only after the listener returns.
    OnClickListener onClickListener = new OnClickListener() {
      @Override
      public void onClick(View view) {
        switch (view.getId()) {
          case R.id.button_cash:
            ((PaymentTypeDialogListener) getActivity()).onPaymentTypeSelected(PaymentType.CASH);
            dismiss();
            break;
          case R.id.button_credit:
            ((PaymentTypeDialogListener) getActivity()).onPaymentTypeSelected(PaymentType.CREDIT);
            dismiss();
            break;
          case R.id.button_account:
            ((PaymentTypeDialogListener) getActivity()).onPaymentTypeSelected(PaymentType.ACCOUNT);
            dismiss();
            break;
        }
      }
    };

    // This check only ever disables credit and never re-enables it, so it stacks with the account
    // rule above. For example, a job without an account, with processing on but the package
    // missing, is left with only cash enabled.
    if (!mSettings.getConfig().usePaymentProcessing()
        || !isPackageInstalled(EDGELINK_MOBILE_PACKAGE, getActivity())) {
      // Disabling credit option, as payment processing or openedge app is not installed
      view.findViewById(R.id.button_credit).setEnabled(false);
    }
    // Listeners are attached even to disabled buttons; a disabled button delivers no clicks, so
    // the enabled state alone decides what can be chosen.
    view.findViewById(R.id.button_cash).setOnClickListener(onClickListener);
    view.findViewById(R.id.button_credit).setOnClickListener(onClickListener);
    view.findViewById(R.id.button_account).setOnClickListener(onClickListener);

    return view;
  }

  public static void show(FragmentActivity activity, String jobNum, boolean ratePassenger) {
    final Bundle bundle = new Bundle();
    bundle.putString(ARG_JOB_NUM, jobNum);
    bundle.putBoolean(ARG_RATE_PASSENGER, ratePassenger);
    // The class name serves as the fragment tag, so a lookup by this class can find the dialog
    // again.
    Fragments.show(activity, PaymentTypeDialog.class, bundle, PaymentTypeDialog.class.getName());
  }

  public static void dismiss(FragmentActivity activity) {
    Fragments.dismiss(activity, PaymentTypeDialog.class);
  }

  /**
   * getPackageInfo throws NameNotFoundException when no package has that name, so the result is
   * true only when the lookup succeeds.
   */
  public static boolean isPackageInstalled(String packagename, Context context) {
    PackageManager pm = context.getPackageManager();
    try {
      pm.getPackageInfo(packagename, PackageManager.GET_ACTIVITIES);

      return true;
    } catch (NameNotFoundException e) {
      return false;
    }
  }
}
