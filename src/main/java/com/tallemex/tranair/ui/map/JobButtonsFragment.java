/*
 * Shows the action buttons for the single selected dispatch job and turns taps into dispatch
 * calls. Three bus receivers are built in onCreate and registered only between onResume and
 * onPause. They keep the selected job, its status and the latest location fix current, and each
 * one calls updateViews. updateViews picks each button's visibility, label and enabled state from
 * the job status, the app config and the distance to the next waypoint. One click listener routes
 * taps to load, callout, no-show, arrive-destination, complete or navigation steps, and navigation
 * and arrival reporting both rely on nextWaypoint and the cached fix.
 */
package com.tallemex.tranair.ui.map;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.Toast;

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
import com.tallemex.tranair.dispatch.Job;
import com.tallemex.tranair.dispatch.JobStatus;
import com.tallemex.tranair.dispatch.JobStatusEvent;
import com.tallemex.tranair.dispatch.SelectedJobs;
import com.tallemex.tranair.ui.TranAirActivity;
import com.tallemex.tranair.ui.payment.PaymentActivity;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import javax.inject.Inject;

/**
 * Operations which can be performed on the current job. Buttons are enabled or
 * disabled depending on the job status.
 */
@SuppressWarnings({"UnusedDeclaration"})
public class JobButtonsFragment extends Fragment {

  private static final String TAG = "JobButtonsFragment";

  private static final float WAYPOINT_PROXIMITY_METERS = 250;

  @Inject Dispatch mDispatch;
  @Inject EventBus<SelectedJobs> mSelectedJobBus;

  // Receivers are kept as fields so that onPause can unregister the same instances that onResume
  // registered.
  private EventReceiver<SelectedJobs> mSelectedJobReceiver;

  @Inject AppSettings mAppSettings;
  @Inject EventBus<JobStatusEvent> mJobStatusBus;
  @Inject EventBus<EventWrapper<Location>> mLocationBus;
  @Inject LanguageSettings mLanguageSettings;

  private EventReceiver<JobStatusEvent> mJobStatusReceiver;
  private EventReceiver<EventWrapper<Location>> mLocationReceiver;

  private Button mLoadButton, mCompleteButton;
  private View mCalloutButton, mNoShowButton, mArrivedDestinationButton, mNavigateButton;
  // Latest fix from the location bus, null until the first event arrives; while null, navigation
  // stays disabled and distances read as zero.
  private Location mLocation;

  // The one job the buttons act on; null when nothing or several jobs are selected, and again
  // after onPause.
  private Job mSelectedJob;

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // Injection has to come first because the receivers built below read the injected settings and
    // dispatch.
    App.getInstance().getInjector().inject(this);

    mSelectedJobReceiver = new EventReceiver<SelectedJobs>() {
      @Override public void onEvent(EventBus<SelectedJobs> bus, SelectedJobs jobs) {
        // A selection of several jobs leaves no job to act on, which hides the whole view.
        mSelectedJob = jobs.isMultiple() ? null : jobs.getSingle();
        updateViews();
      }
    };

    mJobStatusReceiver = new EventReceiver<JobStatusEvent>() {
      @Override public void onEvent(EventBus<JobStatusEvent> bus, JobStatusEvent event) {
        // Events for other jobs are ignored; the checks compare references, so the event must
        // carry the same Job instance as the current selection.
        Job job = event.getJob();

        // With a separate arrive-destination step, a status change only refreshes the buttons.
        // Without one, the selected job reaching ARRIVED_DESTINATION goes straight on to
        // completion: payment screen or complete.
        if (mAppSettings.hasConfig() && mAppSettings.getConfig().useArriveDestination()) {
          if (job == mSelectedJob) updateViews();
        } else {
          if (job == mSelectedJob && job.getStatus() == JobStatus.ARRIVED_DESTINATION) {
            completeJob();
          } else if (job == mSelectedJob) {
            updateViews();
          }
        }
      }
    };

    mLocationReceiver = new EventReceiver<EventWrapper<Location>>() {
      @Override
      public void onEvent(EventBus<EventWrapper<Location>> bus, EventWrapper<Location> wrapper) {
        mLocation = wrapper.unwrap();
        updateViews();
      }
    };
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container,
      Bundle savedInstanceState) {
    // attachToRoot is false because the fragment manager adds the returned view to the container
    // itself.
    View view = inflater.inflate(R.layout.fragment_job_control, container, false);

    mLoadButton = (Button) view.findViewById(R.id.load_button);
    mCalloutButton = view.findViewById(R.id.callout_button);
    mNoShowButton = view.findViewById(R.id.no_show_button);
    mCompleteButton = (Button) view.findViewById(R.id.complete_button);
    mArrivedDestinationButton = view.findViewById(R.id.arrived_destination_button);
    mNavigateButton = view.findViewById(R.id.navigate_button);

    // One listener serves all six buttons and chooses the action by view id.
    View.OnClickListener onClickListener = new View.OnClickListener() {
      @Override public void onClick(View v) {
        // After a resume the job comes back with the next selection event.
        if (mSelectedJob == null) return;
        switch (v.getId()) {
        case R.id.load_button:
          Log.debug(TAG, "load_button onclick fired");
          loadButtonClicked();
          break;
        case R.id.callout_button:
          mDispatch.callout(mSelectedJob);
          break;
        case R.id.no_show_button:
          displayNoShowAlert();
          break;
        case R.id.complete_button:
          // From LOADED this first reports arrival; with no separate arrive-destination step, the
          // status event that follows can then complete the job through the receiver in onCreate.
          if (mSelectedJob.getStatus() == JobStatus.ARRIVED_DESTINATION) {
            completeJob();
          } else {
            dispatchArrivedDestination();
          }
          break;
        case R.id.arrived_destination_button:
          dispatchArrivedDestination();
          break;
        case R.id.navigate_button:
          startNavigation();
          break;
        }
      }
    };
    mLoadButton.setOnClickListener(onClickListener);
    mCalloutButton.setOnClickListener(onClickListener);
    mNoShowButton.setOnClickListener(onClickListener);
    mCompleteButton.setOnClickListener(onClickListener);
    mNavigateButton.setOnClickListener(onClickListener);
    mArrivedDestinationButton.setOnClickListener(onClickListener);

    return view;
  }

  private void displayNoShowAlert() {
    // The job sent is whichever is selected when the user confirms, and the negative button only
    // dismisses the dialog.
    new AlertDialog.Builder(getActivity())
        .setTitle("No Show")
        .setMessage("Are you sure you would like to report trip as a no show?")
        .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
          public void onClick(DialogInterface dialog, int whichButton) {
            mDispatch.noShow(mSelectedJob);
          }
        })
        .setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
          public void onClick(DialogInterface dialog, int whichButton) {
          }
        })
        .setIcon(android.R.drawable.ic_dialog_alert).show();
  }

  @Override
  public void onResume() {
    super.onResume();
    Log.debug(TAG, "onResume");
    // Updates reach the view only while the fragment is resumed.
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

    // Cleared so no stale job is acted on until the selection bus delivers again.
    mSelectedJob = null;
  }

  @SuppressWarnings("ConstantConditions")
  private void updateViews() {
    // getView() is taken as non-null because updates arrive only while resumed, which is after
    // onCreateView.
    if (mSelectedJob == null) {
      getView().setVisibility(View.INVISIBLE);
    } else {
      getView().setVisibility(View.VISIBLE);

      Address waypoint = nextWaypoint();
      // With no fix or no waypoint the distance is 0, so it falls under any positive proximity
      // limit and proximity never disables the buttons.
      float distanceToWaypoint = distanceToWaypoint(mLocation, waypoint);

      boolean hasProximity = mAppSettings.getConfig().hasProximity();
      boolean inProximity = distanceToWaypoint < mAppSettings.getConfig().getProximity();
      boolean hasDestinationProximity = mAppSettings.getConfig().hasDestinationProximity();
      boolean inDestinationProximity =
          distanceToWaypoint < mAppSettings.getConfig().getDestinationProximity();

      // Navigation needs both a fix and a waypoint with usable coordinates.
      mNavigateButton.setEnabled(mLocation != null && hasUsableLatLng(waypoint));
      JobStatus status = mSelectedJob.getStatus();

      // Before pickup, load, callout and no-show show, and the load label names the step
      // loadButtonClicked will take next.
      if (status == JobStatus.ASSIGNED || status == JobStatus.ENROUTE
          || status == JobStatus.ARRIVED_ORIGIN) {

        // For ASSIGNED with no config or no arrive-origin step, the label is left as it was.
        if (status == JobStatus.ASSIGNED) {
          if (mAppSettings.hasConfig() && mAppSettings.getConfig().useArriveOrigin()) {
            if (mAppSettings.getConfig().useEnroute()) {
              mLoadButton.setText("Enroute");
            } else {
              mLoadButton.setText(R.string.origin);
            }
          }
        } else if (status == JobStatus.ENROUTE) {
          mLoadButton.setText("Origin");
        } else {
          mLoadButton.setText(R.string.load);
        }

        mLoadButton.setVisibility(View.VISIBLE);
        mCalloutButton.setVisibility(mSelectedJob.hasPhone() ? View.VISIBLE : View.GONE);
        mNoShowButton.setVisibility(View.VISIBLE);
        mCompleteButton.setVisibility(View.GONE);
        mArrivedDestinationButton.setVisibility(View.GONE);

        // Without a proximity setting the enabled states are left untouched; for example, a limit
        // of 200 and a distance of 350 disable all three buttons.
        if (hasProximity) {
          Log.debug(TAG, "has proximity: " + mAppSettings.getConfig().getProximity());
          mLoadButton.setEnabled(inProximity);
          mCalloutButton.setEnabled(inProximity);
          mNoShowButton.setEnabled(inProximity);
        }
      } else if (status == JobStatus.LOADED || status == JobStatus.ARRIVED_DESTINATION) {
        if (status == JobStatus.LOADED) {
          // With an arrive-destination step, LOADED shows only that button, gated by destination
          // proximity when one is configured.
          if (mAppSettings.hasConfig() && mAppSettings.getConfig().useArriveDestination()) {
            mCompleteButton.setVisibility(View.GONE);
            mArrivedDestinationButton.setVisibility(View.VISIBLE);
            if (hasDestinationProximity) {
              mArrivedDestinationButton.setEnabled(inDestinationProximity);
            } else {
              mArrivedDestinationButton.setEnabled(true);
            }
          } else {
            mCompleteButton.setVisibility(View.VISIBLE);
            mCompleteButton.setText(
                mSelectedJob.hasPricing() ? R.string.payment : R.string.complete);
            mCompleteButton.setEnabled(true);
            mArrivedDestinationButton.setVisibility(View.GONE);
          }
        } else {
          mCompleteButton.setText(mSelectedJob.hasPricing() ? R.string.payment : R.string.complete);
          mCompleteButton.setVisibility(View.VISIBLE);
          mArrivedDestinationButton.setVisibility(View.GONE);

          mCompleteButton.setEnabled(true);
        }

        mLoadButton.setVisibility(View.GONE);
        mCalloutButton.setVisibility(View.GONE);
        mNoShowButton.setVisibility(View.GONE);
      }
    }
  }

  /**
   * Get next address in dispatch workflow
   */
  private Address nextWaypoint() {
    // Returns the pickup before loading and the dropoff while LOADED; any other status or a
    // missing address gives null, which disables navigation.
    if (mSelectedJob == null) return null;
    JobStatus status = mSelectedJob.getStatus();
    if (status == JobStatus.ASSIGNED || status == JobStatus.ENROUTE
        || status == JobStatus.ARRIVED_ORIGIN) {

      if (mSelectedJob.hasPickup()) {
        return mSelectedJob.getPickup();
      }
    } else if (status == JobStatus.LOADED) {
      if (mSelectedJob.hasDropoff()) {
        return mSelectedJob.getDropoff();
      }
    }
    return null;
  }

  private static boolean hasUsableLatLng(Address address) {
    if (address == null) return false;
    // Exactly 0,0 counts as unset, while a point such as 0.0, 12.5 is still usable.
    return address.hasLatitude() && address.hasLongitude() && (address.getLatitude() != 0
        || address.getLongitude() != 0);
  }

  private static float distanceToWaypoint(Location location, Address address) {
    if (location != null && address != null) {
      // distanceBetween writes the distance in metres into the first element of this array.
      float[] dist = {0};
      Location.distanceBetween(location.getLatitude(), location.getLongitude(),
          address.getLatitude(), address.getLongitude(), dist);
      return dist[0];
    } else {
      return 0.0f;
    }
  }

  private void startNavigation() {
    Address waypoint = nextWaypoint();
    if (!hasUsableLatLng(waypoint)) {

      Log.warn(TAG, "startNavigation: no waypoint (job=" + mSelectedJob + ", status="
          + (mSelectedJob != null ? mSelectedJob.getStatus() : null) + ", waypoint=" + waypoint
          + ")");

      Toast.makeText(getActivity(), R.string.missing_google_nav, Toast.LENGTH_SHORT).show();
      return;
    }

    // Coordinates are the default navigation query.
    String uri = "google.navigation:q=" + waypoint.getLatitude() + "," + waypoint.getLongitude();

    // Prefer address line over lat/lng if available
    String address0 = null;
    if (waypoint.getMaxAddressLineIndex() >= 0) {
      address0 = waypoint.getAddressLine(0);
    }
    // A non-empty first line switches the query to the appendAddress text, URL-encoded so spaces
    // survive in the URI, e.g. "12 Main St" becomes "12+Main+St".
    if (address0 != null && !address0.isEmpty()) {
      try {
        uri = "google.navigation:q=" + URLEncoder.encode(appendAddress(waypoint), "UTF-8");
      } catch (UnsupportedEncodingException ignored) {
        // won't happen
      }
    }

    Log.debug(TAG, "destination uri: " + uri);
    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
    // Google Maps is tried first; if it can't handle the intent, the package is cleared so any app
    // that handles the URI may open it.
    intent.setPackage("com.google.android.apps.maps");
    if (intent.resolveActivity(getActivity().getPackageManager()) == null) {
      intent.setPackage(null);
    }
    if (intent.resolveActivity(getActivity().getPackageManager()) != null) {
      ((TranAirActivity) getActivity()).stopTaskProtection();
      startActivity(intent);
    } else if (waypoint != null) {

      // Fall back to custom geo url
      String geoUri = "geo:0,0?q=" + waypoint.getLatitude() + "," + waypoint.getLongitude();
      Intent mapIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(geoUri));
      if (mapIntent.resolveActivity(getActivity().getPackageManager()) != null) {
        ((TranAirActivity) getActivity()).stopTaskProtection();
        startActivity(mapIntent);
      } else {
        Toast.makeText(getActivity(), R.string.missing_google_nav, Toast.LENGTH_SHORT).show();
      }
    } else {
      Toast.makeText(getActivity(), R.string.missing_google_nav, Toast.LENGTH_SHORT).show();
    }
  }

  // Uses lat,lng when the address has no lines, the first line when there is no street name, and
  // otherwise house number, street, city and region joined by spaces.
  private String appendAddress(Address address) {
    StringBuilder sb = new StringBuilder();
    if (address.getMaxAddressLineIndex() < 0) {
      sb.append(address.getLatitude()).append(",").append(address.getLongitude());
    } else if (address.getThoroughfare() == null) {
      // no street fields: the address line itself
      sb.append(address.getAddressLine(0));
    } else {
      sb.append(address.getSubThoroughfare()).append(' ')
          .append(address.getThoroughfare()).append(' ')
          .append(address.getLocality()).append(' ')
          .append(address.getAdminArea());
    }
    return sb.toString();
  }

  /**
   * Reverse-geocode current location and dispatch arrived destination.
   *
   * @param job current job
   */
  private void sendArrivedDestination(final Job job) {
    // The fix that is geocoded; without one, arrival is reported with an empty address.
    final Location location = mLocation;
    if (location == null) {
      mDispatch.arrivedDestination(job, null);
      return;
    }
    // The geocoder uses the preferred locale so the returned address matches the user's language
    // setting.
    Geocoder geocoder = new Geocoder(getActivity(), mLanguageSettings.getPreferredLocale());
    // The result comes back in onPostExecute, and even a null result still reports arrival, with a
    // dropoff built from the fix coordinates alone.
    AsyncGeocoder ageo = new AsyncGeocoder(location, geocoder) {
      @Override protected void onPostExecute(Address results) {
        // The dropoff goes to the job that arrived, whatever is selected by now.
        if (results != null) {
          AddressUtil.sanitize(results);
          job.setDropoff(results);
          mDispatch.arrivedDestination(job, results);
        } else {
          Address address = new Address(mLanguageSettings.getPreferredLocale());
          address.setLatitude(location.getLatitude());
          address.setLongitude(location.getLongitude());
          job.setDropoff(address);
          mDispatch.arrivedDestination(job, address);
        }
      }
    };
    ageo.execute();
  }

  private void loadButtonClicked() {
    // ASSIGNED moves to the first configured step: enroute, else arrive-origin, else load, and
    // with no config it loads. ENROUTE moves to arrive-origin, and every other status loads.
    if (mSelectedJob.getStatus() == JobStatus.ASSIGNED) {

      if (mAppSettings.hasConfig()) {
        if (mAppSettings.getConfig().useEnroute()) {
          mDispatch.enroute(mSelectedJob);
        } else if (mAppSettings.getConfig().useArriveOrigin()) {
          mDispatch.arrivedOrigin(mSelectedJob);
        } else {
          loadTrip();
        }
      } else {
        loadTrip();
      }
    } else if (mSelectedJob.getStatus() == JobStatus.ENROUTE) {
      mDispatch.arrivedOrigin(mSelectedJob);
    } else if (mSelectedJob.getStatus() == JobStatus.ARRIVED_ORIGIN) {
      loadTrip();
    } else {
      loadTrip();
    }
  }

  private void loadTrip() {
    // Reads promptMileage from the config, so a config must be present when loading.
    mDispatch.load(mSelectedJob, mAppSettings.getConfig().promptMileage());
  }

  private void completeJob() {
    // Priced jobs go to PaymentActivity, identified by job number, instead of being completed
    // here.
    if (mSelectedJob.hasPricing()) {
      Intent intent = new Intent(getActivity(), PaymentActivity.class);
      intent.putExtra(PaymentActivity.EXTRA_JOB_NUMBER, mSelectedJob.getNumber());
      startActivity(intent);
    } else {
      mDispatch.complete(mSelectedJob, mAppSettings.getConfig().promptMileage());
    }
  }

  private void dispatchArrivedDestination() {
    // A known dropoff is reported with no new address; only a missing dropoff triggers reverse
    // geocoding of the current fix.
    if (mSelectedJob.getDropoff() != null) {
      mDispatch.arrivedDestination(mSelectedJob, null);
    } else {
      sendArrivedDestination(mSelectedJob);
    }
  }
}
