/*
 * Shows a fare for the single selected job, either the soft-meter fare in red or the wait-time
 * fare in yellow, and lets the driver toggle each one. onCreate injects dependencies and reads the
 * meter display mode from config. onCreateView wires both buttons to one click listener and builds
 * four event receivers, which onResume registers and onPause unregisters; onPause also clears the
 * selected job. Selection and job-status events decide which controls appear. Fare events update
 * the text only when their job number matches the selected job, ignoring case. Button presses and
 * visibility changes broadcast MeterDisplayEvent requests that turn fare updates on or off.
 */
package com.tallemex.tranair.ui.map;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.eldefen.event.EventBus;
import com.eldefen.event.EventReceiver;
import com.tallemex.tranair.App;
import com.tallemex.tranair.AppSettings;
import com.tallemex.tranair.R;
import com.tallemex.tranair.config.Config;
import com.tallemex.tranair.devices.drivers.SoftMeterUpdateMeterEvent;
import com.tallemex.tranair.devices.drivers.WaitTimeUpdateEvent;
import com.tallemex.tranair.dispatch.Job;
import com.tallemex.tranair.dispatch.JobStatus;
import com.tallemex.tranair.dispatch.JobStatusEvent;
import com.tallemex.tranair.dispatch.MeterDisplayEvent;
import com.tallemex.tranair.dispatch.PricingItem;
import com.tallemex.tranair.dispatch.SelectedJobs;

import javax.inject.Inject;

public class SoftMeterDisplayFragment extends Fragment {

    private static final String TAG = "SoftMeterDisplayFragment";


    @Inject
    AppSettings mAppSettings;
    @Inject
    EventBus<SelectedJobs> mSelectedJobBus;
    @Inject
    EventBus<JobStatusEvent> mJobStatusBus;

    /**
     * The modes map to setVisibility in setSoftMeterDisplay as follows: ALWAYS shows the fare and
     * hides the toggle button, VISIBLE shows both, HIDDEN hides the fare but keeps the button, and
     * NEVER hides both.
     */
    private

    enum SoftMeterDisplay {
        ALWAYS, NEVER, VISIBLE, HIDDEN
    }

    private Button mMeterDisplayButton;
    private Button mWaitDisplayButton;
    private TextView mMeterRate;

    // Flag for showing the wait time or fare calculator
    private boolean mIsWaitTime;
    private float mCurrentFare;
    /**
     * Stays VISIBLE until onCreate reads the configured mode.
     */
    private SoftMeterDisplay mSoftMeterDisplayConfig = SoftMeterDisplay.VISIBLE;

    // Receivers for selected job/fare
    private Job mSelectedJob;
    private EventReceiver<SoftMeterUpdateMeterEvent> mSoftMeterStatusReceiver;
    private EventReceiver<SelectedJobs> mSelectedJobReceiver;
    private EventReceiver<JobStatusEvent> mJobStatusReceiver;


    /**
     * Last wait-time fare reported for the selected job; every meter update adds it to the meter
     * fare, and every selection event resets it to zero.
     */
    private float mCurrentWaitTimeFare = 0;
    //Wait time
    private EventReceiver<WaitTimeUpdateEvent> mWaitTimeStatusReceiver;
    @Inject
    EventBus<SoftMeterUpdateMeterEvent> mSoftMeterStatusBus;
    @Inject
    EventBus<MeterDisplayEvent> mMeterDisplayBus;
    @Inject
    EventBus<WaitTimeUpdateEvent> mWaitTimeStatusBus;

    public SoftMeterDisplayFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Injection must come first because the config read below uses mAppSettings.
        App.getInstance().getInjector().inject(this);
        setSoftMeterDisplayConfigFromSettings();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
        Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_soft_meter_display, container, false);
        mMeterDisplayButton = (Button) view.findViewById(R.id.meter_display_button);
        mWaitDisplayButton = (Button) view.findViewById(R.id.meter_display_wait_button);
        mMeterRate = (TextView) view.findViewById(R.id.meter_rate_text);

        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // After a resume the job comes back with the next selection event.
                if (mSelectedJob == null) return;
                // The same listener serves both buttons, so it dispatches on the clicked view's
                // id.
                int id = v.getId();
                switch (id) {
                    case R.id.meter_display_button:
                        // The current visibility of the fare text decides the toggle; hiding also
                        // stops fare updates unless wait mode is on.
                        if (mMeterRate.getVisibility() == View.VISIBLE) {
                            hideMeterDisplay();
                        } else {
                            showMeterDisplay();
                        }
                        break;
                    case R.id.meter_display_wait_button:
                        // Leaving wait mode re-applies the meter mode only for soft-meter jobs,
                        // restores the wait button label, re-enables the meter button and pauses
                        // the job's wait clock.
                        if (mIsWaitTime) {
                            // Stop wait time fare calculation updates
                            mIsWaitTime = false;
                            // Check meter config
                            if (mSelectedJob.hasSoftMeter()) {
                                setSoftMeterDisplay(mSelectedJob.hasSoftMeter());
                            }
                            resetWaitTimeDisplay();
                            mSelectedJob.pauseWaitTime();
                        } else {
                            // Start wait time fare calculation updates
                            mIsWaitTime = true;
                            // The flag is set before requestFareUpdates so that the broadcast
                            // event carries wait mode as true; the last "wait" subtotal is then
                            // shown until the next update arrives.
                            mSelectedJob.restartWaitTime();
                            requestFareUpdates(true);
                            setWaitTimeDisplay();
                        }
                        break;
                    default:
                        break;
                }
            }
        };
        mMeterDisplayButton.setOnClickListener(listener);
        mWaitDisplayButton.setOnClickListener(listener);
        // The receivers are only created here; onResume, which runs after onCreateView, registers
        // them, so the fields are non-null by then.
        setReceivers();
        setWaitTimeReceiver();
        return view;
    }

    private void setWaitTimeReceiver() {
        mWaitTimeStatusReceiver = new EventReceiver<WaitTimeUpdateEvent>() {
            @Override
            public void onEvent(EventBus<WaitTimeUpdateEvent> eventBus,
                WaitTimeUpdateEvent waitTimeUpdateEvent) {
                Log.d("MeterDisplay",
                    "current wait time fare is: " + waitTimeUpdateEvent.getCurrentWaitFare());
                // The wait fare is stored even outside wait mode so that later meter updates can
                // include it, but the text is redrawn in yellow only while wait mode is on.
                if (mSelectedJob != null && waitTimeUpdateEvent.getJobNumber()
                    .equalsIgnoreCase(mSelectedJob.getNumber())) {

                    Log.d("MeterDisplay", "current wait time job number same");
                    mCurrentWaitTimeFare = waitTimeUpdateEvent.getCurrentWaitFare();
                    Log.d("MeterDisplay", "current wait time fare " + mCurrentWaitTimeFare);
                    if (mIsWaitTime) {
                        Log.d("MeterDisplay", "is wait time updating meter text");
                        updateMeterText(mCurrentWaitTimeFare, true, R.color.meterYellow);
                    }
                }
            }
        };
    }

    private void setReceivers() {
        mSoftMeterStatusReceiver = new EventReceiver<SoftMeterUpdateMeterEvent>() {
            @Override
            public void onEvent(EventBus<SoftMeterUpdateMeterEvent> eventBus,
                SoftMeterUpdateMeterEvent softMeterUpdateMeterEvent) {
                String number = softMeterUpdateMeterEvent.getJobNumber();
                // Example: a meter event of 12.50 with a stored wait fare of 3.00 gives 15.50,
                // shown in red.
                float current = softMeterUpdateMeterEvent.getCurrentFare() + mCurrentWaitTimeFare;
                Log.d("MeterDisplay", "SoftMeterUpdateMeterEvent");

                if (mSelectedJob != null && number.equalsIgnoreCase(mSelectedJob.getNumber())) {
                    updateMeterText(current, true, R.color.meterRed);
                    Log.d("MeterDisplay", "current fare is: " + current);
                }

            }
        };
        mSelectedJobReceiver = new EventReceiver<SelectedJobs>() {
            @Override
            public void onEvent(EventBus<SelectedJobs> eventBus, SelectedJobs selectedJobs) {
                Log.d(TAG, "SelectedJobs");
                // A multiple selection is treated like no selection, so the buttons ignore clicks
                // and the controls are hidden.
                mSelectedJob = selectedJobs.isMultiple() ? null : selectedJobs.getSingle();
                if (mSelectedJob == null) {
                    Log.d(TAG, "selected job is null...");
                }
                mCurrentFare = 0;
                mCurrentWaitTimeFare = 0;
                // Controls appear only for a LOADED job. Any other status hides them and shows a
                // zero fare. For a real job it also asks for updates to stop, and with wait mode
                // already cleared the request is for the meter.
                if (mSelectedJob != null && mSelectedJob.getStatus() == JobStatus.LOADED) {
                    setWaitVisibility(mSelectedJob.hasWaitTime());
                    setSoftMeterDisplay(mSelectedJob.hasSoftMeter());

                } else {
                    setSoftMeterDisplay(false);
                    setWaitVisibility(false);
                    // Passing false leaves visibility alone; setSoftMeterDisplay(false) has
                    // already made the text invisible.
                    updateMeterText(0, false, R.color.meterRed);
                    if (mSelectedJob != null) {
                        requestFareUpdates(false);
                    }
                }
            }
        };

        mJobStatusReceiver = new EventReceiver<JobStatusEvent>() {
            @Override
            public void onEvent(EventBus<JobStatusEvent> eventBus,
                JobStatusEvent jobStatusEvent) {
                Log.d(TAG,
                    "mJobStatusReceiver: " + jobStatusEvent.getJob().getStatus() + " job number: "
                        + jobStatusEvent.getJob().getNumber());
                // The check uses the status held by mSelectedJob, not the event's job. Controls
                // are re-applied only for LOADED or ARRIVED_DESTINATION; other statuses leave the
                // display as it is.
                if (mSelectedJob != null && mSelectedJob.getNumber()
                    .equalsIgnoreCase(jobStatusEvent.getJob().getNumber()) && (
                    mSelectedJob.getStatus() == JobStatus.LOADED
                        || mSelectedJob.getStatus() == JobStatus.ARRIVED_DESTINATION)) {
                    setWaitVisibility(mSelectedJob.hasWaitTime());
                    setSoftMeterDisplay(mSelectedJob.hasSoftMeter());
                }
            }
        };
    }

    /**
     * Requires a non-null mSelectedJob, which every caller checks first. The event carries the job
     * number, the current wait-mode flag and whether updates should be on.
     */
    private void requestFareUpdates(boolean value) {

        Log.d("MeterDisplay",
            "requestFareUpdates for job: " + mSelectedJob.getNumber() + "for wait time: "
                + mIsWaitTime + " enabled:  " + value);
        mMeterDisplayBus.broadcast(
            new MeterDisplayEvent(mSelectedJob.getNumber(), mIsWaitTime, value));
    }

    private void setSoftMeterDisplay(boolean virtualMeterDisplay) {
        if (virtualMeterDisplay) {
            // The branches reach showMeterDisplay or hideMeterDisplay through setVisibility, so
            // applying a mode also starts or stops fare updates.
            switch (mSoftMeterDisplayConfig) {
                case ALWAYS:
                    Log.d(TAG, "ALWAYS");
                    setVisibility(true, true, false);
                    break;
                case VISIBLE:
                    setVisibility(true, true, true);
                    break;
                case HIDDEN:
                    setVisibility(true, false, true);
                    break;
                case NEVER:
                    setVisibility(false, false, false);
                    break;
                default:
                    setVisibility(true, true, true);
                    break;
            }

        } else {
            setVisibility(false, false, false);
        }
    }

    /**
     * INVISIBLE keeps the text's layout space. Updates are left running in wait mode because the
     * wait fare still needs them.
     */
    private void hideMeterDisplay() {
        mMeterRate.setVisibility(View.INVISIBLE);
        if (!mIsWaitTime) {
            requestFareUpdates(false);
        }
        mMeterDisplayButton.setText(R.string.meter);
    }

    private void showMeterDisplay() {
        mMeterRate.setVisibility(View.VISIBLE);
        if (!mIsWaitTime) {
            requestFareUpdates(true);
        }
        mMeterDisplayButton.setText(R.string.hide);
        // Seeds the text from the first valid pricing item of type "meter", ignoring case, plus
        // the stored wait fare, so a value shows before the next update. If no such item exists,
        // the text is unchanged.
        for (PricingItem pricingItem : mSelectedJob.getPricingItems()) {
            if (pricingItem != null && pricingItem.isValid() && pricingItem.getType()
                .equalsIgnoreCase(
                "meter")) {
                Log.d(TAG, "showMeterDisplay: " + pricingItem.getSubtotal().toString());
                updateMeterText(pricingItem.getSubtotal().floatValue() + mCurrentWaitTimeFare, true,
                    R.color.meterRed);
                break;
            }
        }
    }

    private void setWaitTimeDisplay() {
        // The meter toggle stays disabled throughout wait mode; resetWaitTimeDisplay enables it
        // again.
        mMeterDisplayButton.setEnabled(false);
        mWaitDisplayButton.setText(getResources().getString(R.string.resume));
        for (PricingItem pricingItem : mSelectedJob.getPricingItems()) {
            if (pricingItem != null && pricingItem.isValid() && pricingItem.getType()
                .equalsIgnoreCase(
                "wait")) {
                Log.d(TAG, "setWaitTimeDisplay: " + pricingItem.getSubtotal().toString());
                updateMeterText(pricingItem.getSubtotal().floatValue(), true, R.color.meterYellow);
                break;
            }
        }
    }

    private void resetWaitTimeDisplay() {
        mWaitDisplayButton.setText(getResources().getString(R.string.wait));
        mMeterDisplayButton.setEnabled(true);
    }

    /**
     * If the job's wait clock is already running, for example when the job is selected again, wait
     * mode resumes and updates are requested. A job without wait time hides the button and clears
     * wait mode.
     */
    private void setWaitVisibility(boolean hasWaitTime) {
        if (hasWaitTime) {
            // Enable wait button
            mWaitDisplayButton.setVisibility(View.VISIBLE);
            // Check if Wait time calculation is on
            if (mSelectedJob.isWaitTimeRunning()) {
                Log.d(TAG, "isWaitTimeRunning");
                mIsWaitTime = true;
                requestFareUpdates(true);
                setWaitTimeDisplay();
            }
        } else {
            mWaitDisplayButton.setVisibility(View.GONE);
            mIsWaitTime = false;
            resetWaitTimeDisplay();
        }
    }

    /**
     * The disabled branch changes the views without broadcasting. The enabled branch goes through
     * show/hideMeterDisplay, which do broadcast.
     */
    private void setVisibility(boolean isSoftMeterEnabled, boolean showMeter, boolean showButton) {
        if (!isSoftMeterEnabled) {
            mMeterRate.setVisibility(View.INVISIBLE);
            mMeterDisplayButton.setVisibility(View.GONE);

        } else {
            if (showMeter) {
                showMeterDisplay();
            } else {
                hideMeterDisplay();
            }
            if (showButton) {
                mMeterDisplayButton.setVisibility(View.VISIBLE);
            } else {
                mMeterDisplayButton.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Example: 15.5 becomes the default_currency string followed by "15.50". String.format uses
     * the default locale, so the decimal separator can differ. Resolving the color needs
     * getActivity(), so this must run while the fragment is attached.
     */
    private void updateMeterText(float current, boolean visibility, int color) {
        Log.d(TAG, "string current: " + current);
        String floatString =
            getResources().getString(R.string.default_currency) + String.format("%.2f", current);
        mMeterRate.setText(floatString);
        mMeterRate.setTextColor(ContextCompat.getColor(getActivity(), color));
        if (visibility) {
            mMeterRate.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        Log.d(TAG, "onResume");

        // All four receivers must be registered here, because onPause removes each one and clears
        // the job.
        mSelectedJobBus.register(mSelectedJobReceiver);
        mSoftMeterStatusBus.register(mSoftMeterStatusReceiver);
        mJobStatusBus.register(mJobStatusReceiver);
        mWaitTimeStatusBus.register(mWaitTimeStatusReceiver);
    }

    @Override
    public void onPause() {
        super.onPause();
        Log.d(TAG, "onPause");
        mSelectedJobBus.unregister(mSelectedJobReceiver);
        mSoftMeterStatusBus.unregister(mSoftMeterStatusReceiver);
        mWaitTimeStatusBus.unregister(mWaitTimeStatusReceiver);
        mJobStatusBus.unregister(mJobStatusReceiver);
        // With the job cleared, clicks do nothing until the next SelectedJobs event delivers a
        // job.
        mSelectedJob = null;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    /**
     * A null or unrecognised config value falls back to VISIBLE, and the comparison ignores case.
     */
    private void setSoftMeterDisplayConfigFromSettings() {
        String meterDisplay = mAppSettings.getConfig().getMeterDisplay();
        if (meterDisplay == null) {
            meterDisplay = Config.VISIBLE;
        }
        if (meterDisplay.equalsIgnoreCase(Config.ALWAYS)) {
            mSoftMeterDisplayConfig = SoftMeterDisplay.ALWAYS;
        } else if (meterDisplay.equalsIgnoreCase(Config.NEVER)) {
            mSoftMeterDisplayConfig = SoftMeterDisplay.NEVER;
        } else if (meterDisplay.equalsIgnoreCase(Config.HIDDEN)) {
            mSoftMeterDisplayConfig = SoftMeterDisplay.HIDDEN;
        } else {
            mSoftMeterDisplayConfig = SoftMeterDisplay.VISIBLE;
        }
    }
}
