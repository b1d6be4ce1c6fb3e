package com.tallemex.tranair.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.eldefen.event.EventBus;
import com.eldefen.event.EventReceiver;
import com.tallemex.tranair.App;
import com.tallemex.tranair.dispatch.Dispatch;
import com.tallemex.tranair.dispatch.JobStatus;
import com.tallemex.tranair.dispatch.JobStatusEvent;

import javax.inject.Inject;

/**
 * Shows a RatingDialog whenever a job status event reports COMPLETE, but only while this fragment
 * is resumed.
 */
public class RatingFragment extends Fragment {

    @Inject
    Dispatch mDispatch;

    @Inject
    EventBus<JobStatusEvent> mJobStatusBus;

    private EventReceiver<JobStatusEvent> mJobStatusReceiver;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        App.getInstance().getInjector().inject(this);

        // One receiver is kept so that unregister in onPause removes the same instance that
        // onResume registered.
        mJobStatusReceiver = new EventReceiver<JobStatusEvent>() {
            @Override
            public void onEvent(EventBus<JobStatusEvent> eventBus, final JobStatusEvent event) {
                if (event.getJob().getStatus() == JobStatus.COMPLETE) {
                    RatingDialog.show(RatingFragment.this.getActivity(), event.getJob().getNumber());
                }
            }
        };
    }

    @Override
    public void onResume() {
        super.onResume();
        mJobStatusBus.register(mJobStatusReceiver);
    }

    @Override
    public void onPause() {
        super.onPause();
        mJobStatusBus.unregister(mJobStatusReceiver);
        // The dialog is dismissed when paused; it only comes back on a later COMPLETE event.
        RatingDialog.dismiss(getActivity());
    }

}
