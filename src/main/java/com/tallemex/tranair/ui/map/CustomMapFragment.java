package com.tallemex.tranair.ui.map;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.location.Location;
import android.os.Bundle;

import com.eldefen.event.EventBus;
import com.eldefen.event.EventReceiver;
import com.eldefen.event.EventWrapper;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.UiSettings;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.tallemex.tranair.App;
import com.tallemex.tranair.R;
import com.tallemex.tranair.dispatch.Job;
import com.tallemex.tranair.dispatch.JobStatus;
import com.tallemex.tranair.dispatch.JobStatusEvent;
import com.tallemex.tranair.dispatch.SelectedJobs;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

/**
 * The {@link CustomMapFragment} displays a map with the vehicle location and
 * the pickup and dropoff locations of the selected job.
 */
public class CustomMapFragment extends SupportMapFragment {

    /**
     * Zoom level used by center() for every single-point view.
     */
    private static final float ZOOM_STANDARD = 15.0f;

    @Inject EventBus<SelectedJobs> mSelectedJobBus;
    @Inject EventBus<JobStatusEvent> mJobStatusBus;
    @Inject EventBus<EventWrapper<Location>> mLocationBus;

    private GoogleMap mMap;
    private Job mJob;
    private Location mLocation;

    private int mMarkerHeight;
    private Marker mLocationMarker;
    private Marker mPickupMarker;
    private Marker mDropoffMarker;
    private Marker mCenteredMarker;

    private final EventReceiver<SelectedJobs> mSelectedJobReceiver = new EventReceiver<SelectedJobs>() {
        @Override
        public void onEvent(EventBus<SelectedJobs> bus, SelectedJobs selected) {
            // A multiple selection is treated as no job, so only the vehicle is shown.
            mJob = selected.isMultiple() ? null : selected.getSingle();
            // Old markers are removed first because updateJobMarkers only creates missing markers
            // and never moves existing ones.
            clearJobMarkers();
            updateJobMarkers();
            // A new selection drops any centered marker and returns to smart zoom.
            enableSmartZoom();
        }
    };

    private final EventReceiver<JobStatusEvent> mJobStatusReceiver = new EventReceiver<JobStatusEvent>() {
        @Override
        public void onEvent(EventBus<JobStatusEvent> bus, JobStatusEvent event) {
            // Compares by reference, so only the selected Job instance triggers an update.
            if (event.getJob() == mJob) {
                updateJobMarkers();
                enableSmartZoom();
            }
        }
    };

    private final EventReceiver<EventWrapper<Location>> mLocationReceiver = new EventReceiver<EventWrapper<Location>>() {
        @Override
        public void onEvent(EventBus<EventWrapper<Location>> bus, EventWrapper<Location> event) {
            mLocation = event.unwrap();
            updateLocationMarker();
            // Calls smartZoom, not enableSmartZoom, so a centered marker keeps the view while the
            // vehicle moves.
            smartZoom();
        }
    };

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        App.getInstance().getInjector().inject(this);

        Bitmap bm = BitmapFactory.decodeResource(getResources(), R.drawable.marker_pickup);
        // The pickup icon's height stands in for all marker icons when smartZoom makes room above
        // the top marker.
        mMarkerHeight = bm.getHeight();

        // Retrieve the google map
        getMapAsync(new OnMapReadyCallback() {
            @Override
            public void onMapReady(GoogleMap map) {
                mMap = map;

                // Settings, the listener and the markers are set up on every new map
                UiSettings settings = mMap.getUiSettings();
                settings.setAllGesturesEnabled(false); // Initially disabled for smart zoom
                settings.setMapToolbarEnabled(false);
                mMap.setBuildingsEnabled(true);
                mMap.setPadding(10, 10, 10, 10);
                mMap.setOnMarkerClickListener(new GoogleMap.OnMarkerClickListener() {
                    @Override
                    public boolean onMarkerClick(Marker m) {
                        // Disable smartZoom and center on marker.
                        // If same marker touched again, enable smart zoom.
                        if (m.equals(mCenteredMarker)) {
                            enableSmartZoom();
                        } else {
                            centerMarker(m);
                        }
                        // Returning true consumes the click so the map's default marker
                        // behaviour does not run.
                        return true;
                    }
                });

                // Center and zoom on the entire country, only on a fresh start
                if (savedInstanceState == null) {
                    LatLng latLng = new LatLng(39.8, -96.0);
                    CameraUpdate cameraUpdate = CameraUpdateFactory.newLatLngZoom(latLng, 3.5f);
                    mMap.moveCamera(cameraUpdate);
                }

                // Add markers
                updateLocationMarker();
                updateJobMarkers();

                smartZoom();
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        mSelectedJobBus.register(mSelectedJobReceiver);
        mJobStatusBus.register(mJobStatusReceiver);
        mLocationBus.register(mLocationReceiver);
    }

    @Override
    public void onPause() {
        super.onPause();
        mSelectedJobBus.unregister(mSelectedJobReceiver);
        mJobStatusBus.unregister(mJobStatusReceiver);
        mLocationBus.unregister(mLocationReceiver);
    }

    /**
     * Clear the pickup and dropoff markers.
     */
    private void clearJobMarkers() {
        if (mMap == null) {
            return;
        }
        if (mPickupMarker != null) {
            mPickupMarker.remove();
            mPickupMarker = null;
        }
        if (mDropoffMarker != null) {
            mDropoffMarker.remove();
            mDropoffMarker = null;
        }
    }

    /**
     * Update the pickup and dropoff markers. The dropoff marker is shown while
     * the job has a dropoff; the pickup marker while the job is assigned.
     */
    private void updateJobMarkers() {
        if (mMap == null) {
            return;
        }
        // Markers are only created or removed here, never moved; a changed position needs
        // clearJobMarkers first.
        if (mDropoffMarker == null &&
                mJob != null &&
                mJob.hasDropoff()) {
            MarkerOptions options = new MarkerOptions().anchor(0.5f, 1f)
                .icon(BitmapDescriptorFactory.fromResource(R.drawable.marker_dropoff))
                .position(mJob.getDropoffLatLng())
                .draggable(false);
            mDropoffMarker = mMap.addMarker(options);

        } else if (mDropoffMarker != null &&
                (mJob == null || !mJob.hasDropoff())) {
            mDropoffMarker.remove();
            mDropoffMarker = null;
        }

        if (mPickupMarker == null &&
                mJob != null &&
                mJob.getStatus() == JobStatus.ASSIGNED) {
            MarkerOptions options = new MarkerOptions().anchor(0.5f, 1f)
                .icon(BitmapDescriptorFactory.fromResource(R.drawable.marker_pickup))
                .position(mJob.getPickupLatLng())
                .draggable(false);
            mPickupMarker = mMap.addMarker(options);

        } else if (mPickupMarker != null &&
                (mJob == null || mJob.getStatus() != JobStatus.ASSIGNED)) {
            mPickupMarker.remove();
            mPickupMarker = null;
        }
    }

    /**
     * Create or move the vehicle location marker.
     */
    private void updateLocationMarker() {
        if (mMap == null || mLocation == null) {
            return;
        }
        LatLng latLng = new LatLng(mLocation.getLatitude(), mLocation.getLongitude());

        // Create marker
        if (mLocationMarker == null) {
            MarkerOptions options = new MarkerOptions().anchor(0.5f, 1f)
                .icon(BitmapDescriptorFactory.fromResource(R.drawable.marker_taxi))
                .position(latLng)
                .draggable(false);
            mLocationMarker = mMap.addMarker(options);

        // or update marker
        } else {
            mLocationMarker.setPosition(latLng);
        }
    }

    /**
     * The {@link #center(LatLng)} method initiates a smooth camera animation
     * to the specified position using the standard zoom level.
     */
    private void center(LatLng position) {
        CameraPosition cameraPosition = new CameraPosition.Builder()
            .target(position)
            .zoom(ZOOM_STANDARD)
            .bearing(0) // north
            .tilt(0) // looking directly down
            .build();
        mMap.animateCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));
    }

    /**
     * The {@link #smartZoom()} method tries to center and zoom the camera
     * so that it shows the job pickup and dropoff and the vehicle location.
     * Without a job, or for a flag trip, it centers on the vehicle location.
     * Nothing happens while a marker is centered.
     */
    private void smartZoom() {
        if (mMap == null || mCenteredMarker != null) {
            return;
        }
        if (mJob == null || mJob.isFlagTrip()) {
            if (mLocation != null) {
                center(new LatLng(mLocation.getLatitude(), mLocation.getLongitude()));
            }
            return;
        }
        // Collect positions
        List<LatLng> positions;
        {
            // At most three points: vehicle, pickup while assigned, and dropoff.
            positions = new ArrayList<>(3);
            if (mLocation != null) {
                positions.add(new LatLng(mLocation.getLatitude(), mLocation.getLongitude()));
            }
            if (mJob.getStatus() == JobStatus.ASSIGNED) {
                positions.add(mJob.getPickupLatLng());
            }
            if (mJob.hasDropoff()) {
                positions.add(mJob.getDropoffLatLng());
            }
            if (positions.size() == 0) {
                return;
            }
        }
        // If there's only one position, just center on it.
        if (positions.size() == 1) {
            center(positions.get(0));

        // otherwise, guess a good zoom level for all the positions.
        } else {
            LatLngBounds.Builder boundsBuilder;
            {
                boundsBuilder = new LatLngBounds.Builder();
                for (LatLng position : positions) {
                    boundsBuilder.include(position);
                }
            }
            LatLngBounds bounds;
            {
                bounds = boundsBuilder.build();
            }
            int heightPixels;
            {
                heightPixels = getView().getHeight();
            }
            int padding;
            {
                // Padding is 15% of the shorter view side, e.g. a 600x1000 view gives 90 px.
                int paddingPixels = Math.min(
                    getView().getWidth(),
                    getView().getHeight());
                int percentPadding = (int)(.15 * paddingPixels);
                padding = percentPadding;
            }
            {
                // Extend the bounds upward so the top marker's icon fits on screen
                int goodHeight = heightPixels - mMarkerHeight - padding * 2;
                // southwest minus northeast latitude is negative, so markerOffset is negative and
                // subtracting it moves the northern edge further north. Example: 1000 px high, 60
                // px marker, 90 px padding gives goodHeight 760; a 0.02 degree span gives about
                // -0.0000263 degrees per pixel, so the bounds grow by about 0.0016 degrees.
                double degreesPerPixel = (bounds.southwest.latitude -
                    bounds.northeast.latitude) / goodHeight;
                double markerOffset = degreesPerPixel * mMarkerHeight;
                LatLng padded = new LatLng(
                    bounds.northeast.latitude - markerOffset,
                    bounds.getCenter().longitude);
                boundsBuilder.include(padded);
                LatLngBounds paddedBounds = boundsBuilder.build();
                mMap.animateCamera(CameraUpdateFactory.newLatLngBounds(paddedBounds, padding));
            }
        }
    }

    /**
     * This method centers the map on the specified marker and initiates a
     * smooth camera animation.  We also allow the user to interact with the
     * map so that they can move the map around themselves.
     *
     * <p>Smart zoom stays off while a marker is centered.
     */
    private void centerMarker(Marker m) {
        // Disable smart zoom, center the marker
        mCenteredMarker = m;
        // Gestures are enabled only while a marker is centered, so the driver can pan around it.
        mMap.getUiSettings().setAllGesturesEnabled(true);
        center(m.getPosition());
    }

    /**
     * Stop centering on a marker and return to smart zoom.
     */
    private void enableSmartZoom() {
        mCenteredMarker = null;
        // Gestures are disabled again so the driver cannot pan the camera away from the smart zoom
        // view. Before the map is ready there is nothing to change.
        if (mMap != null) mMap.getUiSettings().setAllGesturesEnabled(false);
        smartZoom();
    }
}
