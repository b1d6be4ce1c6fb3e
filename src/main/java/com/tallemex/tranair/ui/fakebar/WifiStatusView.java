/*
 * Shows Wi-Fi status from three system broadcasts. The Wi-Fi enabled or disabled broadcast sets
 * visibility; the network-state broadcast picks a connecting, disconnected or signal-bar icon; and
 * signal-strength changes redraw the bars. One receiver is registered for all three actions on
 * attach and unregistered on detach, and the WifiManager it reads for bars is also fetched on
 * attach. In the layout editor only a fixed three-bar icon is drawn.
 */
package com.tallemex.tranair.ui.fakebar;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.tallemex.tranair.R;

public class WifiStatusView extends ImageView {

    private WifiManager mWifiMgr;

    BroadcastReceiver wifiReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (WifiManager.RSSI_CHANGED_ACTION.equals(intent.getAction())) {
                // RSSI changes redraw the bars at once; the connection state is not checked on
                // this path.
                updateDisplay();
            } else if (WifiManager.NETWORK_STATE_CHANGED_ACTION.equalsIgnoreCase(intent.getAction())) {
                NetworkInfo networkInfo = intent.getParcelableExtra(WifiManager.EXTRA_NETWORK_INFO);
                // Only CONNECTED reads the signal level; the other states choose a fixed icon.
                switch (networkInfo.getState()) {
                    case CONNECTED:
                        updateDisplay();
                    break;
                    case CONNECTING: 
                        setImageResource(R.drawable.ic_wifi_connecting);
                    break;
                    case DISCONNECTED:
                    case DISCONNECTING:
                    case SUSPENDED:
                    case UNKNOWN:
                        setImageResource(R.drawable.ic_wifi_disconnected);
                    break;
                }
            } else if (WifiManager.WIFI_STATE_CHANGED_ACTION.equals(intent.getAction())) {
                // A missing extra counts as disabled and hides the view.
                int state = intent.getIntExtra(WifiManager.EXTRA_WIFI_STATE, WifiManager.WIFI_STATE_DISABLED);
                switch (state) {
                    case WifiManager.WIFI_STATE_ENABLING:
                    case WifiManager.WIFI_STATE_ENABLED:
                        // Shows disconnected until a network-state broadcast reports a connection.
                        setImageResource(R.drawable.ic_wifi_disconnected);
                        setVisibility(VISIBLE);
                    break;
                    case WifiManager.WIFI_STATE_DISABLING:
                    case WifiManager.WIFI_STATE_DISABLED: 
                        setVisibility(GONE);
                    break;
                    default:
                    break;
                }
            }
        }
    };

    public WifiStatusView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (isInEditMode()) {
            setImageResource(R.drawable.ic_wifi_3);
        }
        else {
            // Fetched from the application context before the receiver is registered, so
            // updateDisplay finds it set when broadcasts arrive.
            mWifiMgr = (WifiManager) getContext().getApplicationContext()
                .getSystemService(Context.WIFI_SERVICE);
            // Three registrations with one filter each; the single unregisterReceiver call on
            // detach removes all of them.
            getContext().registerReceiver(
                wifiReceiver,
                new IntentFilter(WifiManager.WIFI_STATE_CHANGED_ACTION));
            getContext().registerReceiver(
                wifiReceiver,
                new IntentFilter(WifiManager.NETWORK_STATE_CHANGED_ACTION));
            getContext().registerReceiver(
                wifiReceiver,
                new IntentFilter(WifiManager.RSSI_CHANGED_ACTION));
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (!isInEditMode())
            getContext().unregisterReceiver(wifiReceiver);
    }

    private void updateDisplay() {
        WifiInfo connectionInfo = mWifiMgr.getConnectionInfo();
        // calculateSignalLevel maps the RSSI to a level from 0 to 4, one for each of the five
        // icons below.
        int level = WifiManager.calculateSignalLevel(connectionInfo.getRssi(), 5);

        switch (level) {
        case 4:
            setImageResource(R.drawable.ic_wifi_4);
            break;
        case 3:
            setImageResource(R.drawable.ic_wifi_3);
            break;
        case 2:
            setImageResource(R.drawable.ic_wifi_2);
            break;
        case 1:
            setImageResource(R.drawable.ic_wifi_1);
            break;
        // Any level outside 1 to 4 falls through to the zero-bar icon.
        default:
        case 0:
            setImageResource(R.drawable.ic_wifi_0);
            break;
        }
    }

}
