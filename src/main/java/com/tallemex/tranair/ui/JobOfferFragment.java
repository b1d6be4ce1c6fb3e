/*
 * Opens the job offer dialog while this fragment is resumed: when a status event's job is offered,
 * and on resume if dispatch already holds offers. On pause it stops listening and dismisses the
 * dialog.
 */
package com.tallemex.tranair.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.eldefen.event.EventBus;
import com.eldefen.event.EventReceiver;
import com.tallemex.tranair.App;
import com.tallemex.tranair.dispatch.Dispatch;
import com.tallemex.tranair.dispatch.Job;
import com.tallemex.tranair.dispatch.JobStatus;
import com.tallemex.tranair.dispatch.JobStatusEvent;

import javax.inject.Inject;

public class JobOfferFragment extends Fragment
{
	@Inject
	EventBus<JobStatusEvent> mJobStatusBus;

	@Inject
	Dispatch mDispatch;

	private EventReceiver<JobStatusEvent> mJobStatusReceiver;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		// -- dependency injection
		App.getInstance().getInjector().inject(this);

		// Created once here and reused, so each onResume/onPause pair registers and removes the
		// same receiver.
		mJobStatusReceiver = new EventReceiver<JobStatusEvent>()
		{
			@Override
			public void onEvent(EventBus<JobStatusEvent> bus, JobStatusEvent event)
			{
				Job job = event.getJob();
				if (job.getStatus() == JobStatus.OFFERED)
					JobOfferDialog.show(getActivity());
			}
		};
	}

	@Override
	public void onResume()
	{
		super.onResume();

		mJobStatusBus.register(mJobStatusReceiver);

		// This covers offers that arrived while paused, since no events were received then.
		if( mDispatch.hasOfferedJobs() )
			JobOfferDialog.show(getActivity());
	}

	@Override
	public void onPause()
	{
		super.onPause();

		mJobStatusBus.unregister(mJobStatusReceiver);

		JobOfferDialog.dismiss(getActivity());
	}
}
