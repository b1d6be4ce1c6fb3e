/*
 * Shows a dialog listing zones and lets the user bid on one. While the dialog is resumed, it sends
 * a zone query at once and then every 30 seconds. Each list that arrives on the zone-info bus
 * replaces the contents of the backing list and refreshes the adapter. Tapping a row whose
 * parseJobs() result is above zero sends a bid for that zone, shows a toast and closes the dialog.
 * onCreateView builds the list and sets a minimum size, onResume places the window near the
 * top-left corner, and onPause stops the timer, unsubscribes and dismisses.
 */
package com.tallemex.tranair.ui.map;

import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.eldefen.event.EventBus;
import com.eldefen.event.EventReceiver;
import com.tallemex.tranair.App;
import com.tallemex.tranair.R;
import com.tallemex.tranair.dispatch.Dispatch;
import com.tallemex.tranair.dispatch.ZoneInfo;
import com.tallemex.tranair.ui.Fragments;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

public class ZonesDialog extends DialogFragment {
    private static final String TAG = ZonesDialog.class.getSimpleName();

    @Inject EventBus<List<ZoneInfo>> mZoneInfoBus;
    @Inject Dispatch mDispatch;
    private ZonesListAdapter mAdapter;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    /**
     * Posted once from onResume to start the cycle; it just runs mResendQuery, which then keeps
     * reposting itself, so onPause has to remove both callbacks.
     */
    private final Runnable mZoneQuery = new Runnable() {
        @Override
        public void run() {
            mResendQuery.run();
        }
    };

    private final EventReceiver<List<ZoneInfo>> mZoneInfoReceiver = new EventReceiver<List<ZoneInfo>>() {//Listener for zone info events
        // Clears and refills the shared list in place because the adapter was built around that
        // same list object; mAdapter is set in onCreateView, which comes before onResume registers
        // this receiver.
        public void onEvent(EventBus<List<ZoneInfo>> bus, List<ZoneInfo> zoneInfo) {
            mZoneInfo.clear();
            mZoneInfo.addAll(zoneInfo);
            Log.d(TAG,"mZoneInfo.size(): " + mZoneInfo.size());
            mAdapter.notifyDataSetChanged();
        }
    };

    private final Runnable mResendQuery = new Runnable() {//Resend timer
        @Override
        public void run() {
            mDispatch.zoneQuery();
            // Reschedules itself, so a query goes out every ZONE_QUERY_INTERVAL_MS (30 s) until
            // onPause removes it.
            mHandler.postDelayed(this, ZONE_QUERY_INTERVAL_MS);
        }
    };

    private static final long ZONE_QUERY_INTERVAL_MS = 30000L;

    private final List<ZoneInfo> mZoneInfo = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        App.getInstance().getInjector().inject(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);

        View view = inflater.inflate(R.layout.dialog_zones, container);
        ListView zonesList = (ListView) view.findViewById(R.id.zones_list);
        zonesList.setAdapter(mAdapter = new ZonesListAdapter(getActivity(), R.layout.list_item_zone, mZoneInfo));
        zonesList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                ZoneInfo info = mZoneInfo.get(position);
                // A row whose parseJobs() result is zero or less ignores the tap and leaves the
                // dialog open.
                if (info.parseJobs() > 0) {
                    mDispatch.bid(info.getZone());
                    String confirmation = getString(R.string.bid_submitted);
                    // The string resource carries a {ZONE} placeholder, which is replaced here
                    // with the tapped zone's name.
                    confirmation = confirmation.replace("{ZONE}", info.getZone());
                    Toast.makeText(getActivity(), confirmation, Toast.LENGTH_SHORT).show();
                    dismiss();
                }
            }
        });

        DisplayMetrics metrics = getContext().getResources().getDisplayMetrics();
        int width_dip = 300;//Width, in dips of the zone dialog

        // DENSITY_DEFAULT is 160, so an xdpi of 320 gives a scale of 2 and 2 × 300 = 600 px.
        int width_px = Math.round((metrics.xdpi / DisplayMetrics.DENSITY_DEFAULT) * width_dip);

        Rect rect = new Rect();
        getActivity().getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);

        //Calculate the minimum size of this dialog as a function of the visible display frame
        float min_width_percent = 0.8f;
        float min_height_percent = 0.8f;
        // Example: a visible frame of 1000 × 800 px gives a minimum size of 800 × 640 px.
        view.setMinimumWidth((int)(rect.width() * min_width_percent));
        view.setMinimumHeight((int)(rect.height() * min_height_percent));

        Log.d(TAG,"px: " + width_px + " container width: " );

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        mZoneInfoBus.register(mZoneInfoReceiver);
        mHandler.post(mZoneQuery);

        //Position dialog relative to the top left corner of the screen
        getDialog().getWindow().setGravity(Gravity.TOP | Gravity.LEFT);
        WindowManager.LayoutParams p = getDialog().getWindow().getAttributes();

        DisplayMetrics metrics = getContext().getResources().getDisplayMetrics();

        int dialog_offset_dip = 300;//Offset distance, in dips of the zone dialog from the far left edge of the screen
        int zones_button_height_dip = 50;//Vertical offset, in dips of the zone dialog from the top of the screen

        // With an xdpi of 320 the scale is 2, so px = 600 and py = 100; on a 1920 × 1080 screen
        // the window then sits at x = 620, y = 100 and is 1320 px wide and 972 px tall.
        int px = Math.round((metrics.xdpi / DisplayMetrics.DENSITY_DEFAULT) * dialog_offset_dip);
        int py = Math.round((metrics.xdpi / DisplayMetrics.DENSITY_DEFAULT) * zones_button_height_dip);

        p.x = 20 + px;//x-coordinate of upper left corner of dialog
        p.y = py;//y-coordinate of upper left corner of dialog
        p.width = metrics.widthPixels - px;
        p.height = (int)(metrics.heightPixels * 0.9);//Height, in pixels of the dialog

        getDialog().getWindow().setAttributes(p);

    }

    @Override
    public void onPause() {
        super.onPause();
        // mResendQuery may already be queued for its next run, so removing only mZoneQuery would
        // leave the timer going.
        mHandler.removeCallbacks(mResendQuery);
        mHandler.removeCallbacks(mZoneQuery);
        mZoneInfoBus.unregister(mZoneInfoReceiver);
        // The dialog does not survive a pause and has to be opened again through show().
        dismiss();
    }

    public static void show(FragmentActivity activity) {
        Fragments.show(activity, ZonesDialog.class);
    }
}
