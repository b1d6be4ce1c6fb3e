/*
 * Shows mobile-data status. The view is hidden while data is disconnected, shows a connecting or
 * disconnected icon in those states, and shows signal bars while connected. Outside the layout
 * editor the constructor sets up a telephony listener; attach draws the current data state and
 * subscribes to data-connection and signal-strength changes, and detach unsubscribes. Connection
 * changes go through updateVisibility. Strength changes go through updateDisplay only while
 * connected, which maps GSM strength to zero to four bars.
 */
package com.tallemex.tranair.ui.fakebar;

import android.content.Context;
import android.telephony.PhoneStateListener;
import android.telephony.SignalStrength;
import android.telephony.TelephonyManager;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.tallemex.tranair.R;

public class MobileDataStatusView extends ImageView {

    private TelephonyManager mTelMgr;
    private PhoneStateListener mListener;

    public MobileDataStatusView(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (!isInEditMode()) {
            mTelMgr = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            mListener = new PhoneStateListener() {
                @Override
                public void onDataConnectionStateChanged(int state) {
                    updateVisibility(state);
                }

                @Override
                public void onSignalStrengthsChanged(SignalStrength signalStrength) {
                    // Bars show only while connected; other states keep their icon.
                    if (mTelMgr.getDataState() == TelephonyManager.DATA_CONNECTED) updateDisplay(signalStrength);
                }
            };
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (isInEditMode()) {
            setImageResource(R.drawable.ic_mobile_net_2);
        }
        else {
            // Draws the present state before listening, so the icon is right even before the first
            // callback.
            updateVisibility(mTelMgr.getDataState());
            mTelMgr.listen(mListener,
                PhoneStateListener.LISTEN_DATA_CONNECTION_STATE
                    | PhoneStateListener.LISTEN_SIGNAL_STRENGTHS);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (!isInEditMode()) {
            // LISTEN_NONE stops all callbacks to this listener.
            mTelMgr.listen(mListener, PhoneStateListener.LISTEN_NONE);
        }
    }

    private void updateDisplay(SignalStrength signalStrength) {
        int bars;
        // Non-GSM phones get 0 bars and so always show the zero-bar icon.
        if (mTelMgr.getPhoneType() == TelephonyManager.PHONE_TYPE_GSM) {
            bars = getGsmBars(signalStrength);
        }
        else {
            // Only GSM signal strength is evaluated
            bars = 0;
        }

        switch (bars) {
        case 4:
            setImageResource(R.drawable.ic_mobile_net_4);
            break;
        case 3:
            setImageResource(R.drawable.ic_mobile_net_3);
            break;
        case 2:
            setImageResource(R.drawable.ic_mobile_net_2);
            break;
        case 1:
            setImageResource(R.drawable.ic_mobile_net_1);
            break;
        // Any value outside 1 to 4 falls through to the zero-bar icon.
        default:
        case 0:
            setImageResource(R.drawable.ic_mobile_net_0);
            break;
        }
    }

    private static int getGsmBars(SignalStrength signalStrength) {
        // Minimum ASU needed for 1, 2, 3 and 4 bars.
        final int[] THRESHOLDS = {5, 10, 15, 20}; // 4 bars
        int level = 0;
        int asu = signalStrength.getGsmSignalStrength();
        // Values outside 0 to 31 give 0 bars. Example: asu 12 fails 20 and 15, then meets 10 at i
        // = 2, so 2 bars. Asu 25 meets 20 at once, so 4 bars. Asu 3 matches none, so 0 bars.
        if (0 <= asu && asu <= 31) {
            for (int i = 4; 0 < i; i--) {
                if (THRESHOLDS[i - 1] <= asu) {
                    level = i;
                    break;
                }
            }
        }
        return level;
    }

    private void updateVisibility(int state) {
        switch (state) {
        case TelephonyManager.DATA_CONNECTING:
            setVisibility(VISIBLE);
            setImageResource(R.drawable.ic_mobile_net_connecting);
            break;
        case TelephonyManager.DATA_CONNECTED:
            setVisibility(VISIBLE);
            // Starts at zero bars until a signal-strength callback redraws them.
            setImageResource(R.drawable.ic_mobile_net_0);
            break;
        case TelephonyManager.DATA_SUSPENDED:
            setVisibility(VISIBLE);
            setImageResource(R.drawable.ic_mobile_net_disconnected);
            break;
        case TelephonyManager.DATA_DISCONNECTED:
            // The mobile network is currently disconnected
            setVisibility(GONE);
            break;
        // Other states leave visibility and icon as they were.
        default:
            break;
        }

    }

}
