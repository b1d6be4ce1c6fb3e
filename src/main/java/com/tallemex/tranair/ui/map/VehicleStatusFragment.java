package com.tallemex.tranair.ui.map;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.eldefen.event.EventBus;
import com.eldefen.event.EventReceiver;
import com.tallemex.tranair.App;
import com.tallemex.tranair.Log;
import com.tallemex.tranair.R;
import com.tallemex.tranair.dispatch.VehicleStatus;

import javax.inject.Inject;

/**
 * Fragment style class which updates based on the current VehicleStatus.
 * Shows one of two sets of UI controls:<ul>
 *     <li>CLEAR, BUSY, OFF - Clear buttons</li>
 *     <li>ASSIGNED, ENROUTE, ARRIVE_ORIGIN, LOADED - Job controls</li>
 * </ul>
 */
public class VehicleStatusFragment extends Fragment {
    private static final String TAG = VehicleStatusFragment.class.getSimpleName();

    private EventReceiver<VehicleStatus> mVehicleStatusReceiver;
    /**
     * Null until inject(this) in onCreate. It is first used in onResume.
     */
    @Inject EventBus<VehicleStatus> mVehicleStatusBus;

    private Fragment mClearFragment;
    private Fragment mJobFragment;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ((App)getActivity().getApplication()).getInjector().inject(this);

        // The receiver reads mClearFragment and mJobFragment only when an event arrives. Assigning
        // them after it is fine because the receiver is registered in onResume, after onCreate has
        // finished.
        mVehicleStatusReceiver = new EventReceiver<VehicleStatus>()
        {//Define listener for vehicle status events
            public void onEvent(EventBus<VehicleStatus> bus, VehicleStatus event) {
                Log.debug(TAG,"mVehicleStatusReceiver " + event);

                switch(event){

                    case CLEAR:
                    case BUSY:
                    case OFF:
                        show(mClearFragment);
                        break;

                    case ASSIGNED:
                    case ENROUTE:
                    case LOADED:
                    case ARRIVE_ORIGIN:
                        show(mJobFragment);
                        break;

                    // Any other status leaves the controls that are already shown.
                    default:
                        break;

                }
            }
        };

        //Setup fragments
        mClearFragment = new ClearButtonsFragment();
        // The same two instances are reused on every switch and are not recreated for each event.
        mJobFragment = new JobButtonsFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_vehicle_status, container, false);
    }

    @Override
    public void onResume() {//Add listener for vehicle status events
        super.onResume();
        // Events arrive only between onResume and onPause. A status change while paused is not
        // shown until the next event after resuming.
        mVehicleStatusBus.register(mVehicleStatusReceiver);
    }

    @Override
    public void onPause() {//Remove listener to vehicle status events
        super.onPause();
        mVehicleStatusBus.unregister(mVehicleStatusReceiver);
    }

    private void show(Fragment fragment) {
        Log.debug(TAG,"show fragment");

        // replace() removes whatever child is in fragment_container and adds this one. commit()
        // schedules the change and does not apply it at once.
        FragmentTransaction tx = getChildFragmentManager().beginTransaction();
        tx.replace(R.id.fragment_container, fragment);
        tx.commit();
    }
}
