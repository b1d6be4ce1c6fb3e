/*
 * Shows an airplane icon only while the device's airplane mode is on, and hides the view
 * otherwise. The view reads the global setting when attached and again on each airplane-mode
 * broadcast, registering its receiver on attach and removing it on detach.
 */
package com.tallemex.tranair.ui.fakebar;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.provider.Settings;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;

import com.tallemex.tranair.R;

public class AirplaneModeView extends AppCompatImageView {

    private final BroadcastReceiver modeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals(Intent.ACTION_AIRPLANE_MODE_CHANGED)) {
                // Visibility follows the stored setting, read afresh on each broadcast, rather
                // than anything carried in the intent.
                setVisibility(isAirplaneModeOn() ? VISIBLE : GONE);
            }
        }
    };

    public AirplaneModeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setImageResource(R.drawable.ic_airplane_mode);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (!isInEditMode()) {
            Context context = getContext();
            // Registration is skipped in the layout editor, matching the guard on detach so
            // unregisterReceiver only runs for a registered receiver.
            context.registerReceiver(modeReceiver, new IntentFilter(Intent.ACTION_AIRPLANE_MODE_CHANGED));
        }
        // Sets the starting state, since a broadcast only arrives on a later change.
        setVisibility(isAirplaneModeOn() ? VISIBLE : GONE);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (!isInEditMode()) {
            Context context = getContext();
            context.unregisterReceiver(modeReceiver);
        }
    }

    private boolean isAirplaneModeOn() {
        // A missing setting defaults to 0, which counts as off and hides the view.
        return Settings.Global.getInt(getContext().getContentResolver(), Settings.Global.AIRPLANE_MODE_ON, 0) != 0;
    }

}
