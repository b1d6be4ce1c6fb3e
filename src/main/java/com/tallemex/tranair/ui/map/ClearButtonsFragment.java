/*
 * Shows the driver's controls while no job is in progress (flag trip, zones, busy/ready and log
 * off) and hides itself when the vehicle status calls for it. onCreate injects dependencies and
 * builds two bus receivers. onResume registers them and onPause removes them, so events reach the
 * fragment only while it is resumed. Vehicle status events drive updateViews, which sets
 * visibility and the busy/ready label. Location events feed setFlagButton, which keeps mLocation
 * current and enables the flag button only while a location is known. A flag tap geocodes
 * mLocation and hands the resulting address to Dispatch.
 */
package com.tallemex.tranair.ui.map;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.eldefen.event.EventBus;
import com.eldefen.event.EventReceiver;
import com.eldefen.event.EventWrapper;
import com.tallemex.tranair.App;
import com.tallemex.tranair.AppSettings;
import com.tallemex.tranair.LanguageSettings;
import com.tallemex.tranair.Log;
import com.tallemex.tranair.R;
import com.tallemex.tranair.dispatch.AddressUtil;
import com.tallemex.tranair.dispatch.AsyncGeocoder;
import com.tallemex.tranair.dispatch.Dispatch;
import com.tallemex.tranair.dispatch.FlagDrop;
import com.tallemex.tranair.dispatch.VehicleStatus;
import com.tallemex.tranair.jackson.LocationProperties;

import javax.inject.Inject;

public class ClearButtonsFragment extends Fragment {

    private static final String TAG = "ClearButtonsFragment";

    @Inject Dispatch mDispatch;
    @Inject EventBus<VehicleStatus> mVehicleStatusBus;
    @Inject EventBus<EventWrapper<Location>> mLocationBus;
    @Inject LanguageSettings mLanguageSettings;
    @Inject AppSettings mSettings;

    private LocationManager mLocationManager;
    private EventReceiver<VehicleStatus> mVehicleStatusReceiver;
    private EventReceiver<EventWrapper<Location>> mLocationReceiver;
    private Button mBusyReadyButton;
    /**
     * Location used for flag trips; null means none is known, and setFlagButton then disables the
     * flag button.
     */
    private Location mLocation;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ((App) getActivity().getApplication()).getInjector().inject(this);

        mVehicleStatusReceiver = new EventReceiver<VehicleStatus>() {
            @Override
            public void onEvent(EventBus<VehicleStatus> bus, VehicleStatus status) {
                // The status argument is ignored; updateViews reads the current status back from
                // Dispatch.
                updateViews();
            }
        };

        mLocationReceiver = new EventReceiver<EventWrapper<Location>>() {
            @Override
            public void onEvent(EventBus<EventWrapper<Location>> bus, EventWrapper<Location> wrapper) {
                Log.debug(TAG, "mLocationReceiver: onEvent");
                // If unwrap() gives null, setFlagButton falls back to the system's last known fix,
                // the same path onResume takes.
                setFlagButton(wrapper.unwrap());
            }
        };
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_no_job, container, false);

        final View flagButton = v.findViewById(R.id.flag_button);
        final View zonesButton = v.findViewById(R.id.zones_button);
        mBusyReadyButton = (Button) v.findViewById(R.id.busy_ready_button);
        final View logOffButton = v.findViewById(R.id.log_off_button);
        View.OnClickListener buttonListener = new View.OnClickListener() {
            @Override
            public void onClick(View clicked) {
                switch (clicked.getId()) {
                    case R.id.flag_button:
                        // Disabled at once so repeated taps don't start more geocoder requests; it
                        // is enabled again only when setFlagButton next runs on a location event
                        // or resume, and only if a location is known then.
                        flagButton.setEnabled(false);
                        startFlagTrip();
                        break;
                    case R.id.zones_button:
                        // Marks the zone screen active before the dialog opens; updateViews clears
                        // this flag again in every status except CLEAR.
                        mDispatch.setZoneScreenActive(true);
                        ZonesDialog.show(getActivity());
                        break;
                    case R.id.busy_ready_button:
                        mDispatch.toggleBusy();
                        break;
                    case R.id.log_off_button:
                        LogOffDialog.show(getActivity(), mSettings.getConfig().promptMileage());
                        break;
                }
            }
        };

        flagButton.setOnClickListener(buttonListener);
        zonesButton.setOnClickListener(buttonListener);
        mBusyReadyButton.setOnClickListener(buttonListener);
        logOffButton.setOnClickListener(buttonListener);
        return v;
    }

    @Override
    public void onResume() {
        super.onResume();
        mVehicleStatusBus.register(mVehicleStatusReceiver);
        mLocationBus.register(mLocationReceiver);
        // Refreshes from the last known fix at once instead of waiting for the first location
        // event, since the button state from before the pause may be stale.
        setFlagButton(null);
    }

    @Override
    public void onPause() {
        super.onPause();
        mVehicleStatusBus.unregister(mVehicleStatusReceiver);
        mLocationBus.unregister(mLocationReceiver);
    }

    private void updateViews() {
        // Only CLEAR leaves the zone-screen flag untouched; OFF, BUSY, ASSIGNED and LOADED all
        // clear it. The view is visible only in CLEAR and BUSY, with the button labelled
        // R.string.busy in CLEAR and R.string.ready in BUSY. A status not listed here changes
        // nothing.
        switch (mDispatch.getVehicleStatus()) {
            case OFF:
                mDispatch.setZoneScreenActive(false);
                getView().setVisibility(View.INVISIBLE);
                break;
            case CLEAR:
                getView().setVisibility(View.VISIBLE);
                mBusyReadyButton.setText(R.string.busy);
                break;
            case BUSY:
                mDispatch.setZoneScreenActive(false);
                getView().setVisibility(View.VISIBLE);
                mBusyReadyButton.setText(R.string.ready);
                break;
            case ASSIGNED:
            case LOADED:
                mDispatch.setZoneScreenActive(false);
                getView().setVisibility(View.INVISIBLE);
                break;
        }
    }

    private void startFlagTrip() {
        // Grab a timestamp before the geocoder call
        final long timestamp = System.currentTimeMillis();

        // Address text is requested in the driver's preferred locale from LanguageSettings.
        Geocoder geocoder = new Geocoder(getActivity(), mLanguageSettings.getPreferredLocale());
        new AsyncGeocoder(mLocation, geocoder) {
            @Override
            protected void onPostExecute(Address address) {
                // A failed lookup only logs: no flag is sent, and the flag button stays disabled
                // until setFlagButton runs again.
                if (address != null) {
                    Log.debug(TAG, "address: " + address.getAddressLine(0));
                    AddressUtil.sanitize(address);
                    Bundle extras = new Bundle();
                    // Tags the address as a pickup through its extras before it is wrapped in the
                    // FlagDrop.
                    extras.putString(LocationProperties.DESIGNATION, LocationProperties.DESIGNATION_PICKUP);
                    address.setExtras(extras);
                    FlagDrop payload = new FlagDrop(address, timestamp, false);
                    mDispatch.flag(payload);
                } else {
                    Log.debug(TAG, "null address");
                }
            }
        }.execute();
    }

    private Location getLocation() {
        Log.debug(TAG, "getLocation");
        mLocationManager = (LocationManager) getActivity().getSystemService(Context.LOCATION_SERVICE);
        // The GPS fix is preferred and the network fix is tried only when GPS has none; the result
        // can still be null.
        Location location = mLocationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
        if (location == null) {
            location = mLocationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
        }
        return location;
    }

    /**
     * A non-null argument always replaces mLocation. With null, a last known fix from getLocation
     * replaces it if there is one. Otherwise the cached mLocation is kept unless it is older than
     * 10 minutes (10 * 60 * 1000 = 600,000 ms), in which case it becomes null. Example: a cache
     * time of T checked at T+11 min with no last known fix is dropped and the button is disabled;
     * at T+5 min it is kept.
     */
    private void setFlagButton(Location location) {
        if (location == null) {
            location = getLocation();
            if (location != null) {
                mLocation = location;
            } else {
                if (mLocation != null && mLocation.getTime() < System.currentTimeMillis() - (10 * 60 * 1000)) {
                    Log.debug(TAG, "older than 10 minutes");
                    mLocation = location;
                }
            }
        } else {
            mLocation = location;
        }
        Log.debug(TAG, "mLocationReceiver: onEvent with location: " + (mLocation == null));
        // Found through getView(), which needs the view to exist; both callers run only after
        // onResume, so onCreateView has already returned.
        getView().findViewById(R.id.flag_button).setEnabled(mLocation != null);
    }
}
