/*
 * Non-cancelable dialog that shows the first offered job from dispatch, with accept and reject
 * buttons. Each time it resumes it reloads that job and registers a job status receiver. On any
 * status event the receiver dismisses the dialog once its own job is no longer offered, and opens
 * it again while other offers remain. Dependencies are injected in onCreateView, before onResume
 * uses them.
 */
package com.tallemex.tranair.ui;

import android.graphics.Rect;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import com.eldefen.event.EventBus;
import com.eldefen.event.EventReceiver;
import com.tallemex.tranair.App;
import com.tallemex.tranair.AppSettings;
import com.tallemex.tranair.R;
import com.tallemex.tranair.dispatch.Dispatch;
import com.tallemex.tranair.dispatch.Job;
import com.tallemex.tranair.dispatch.JobStatus;
import com.tallemex.tranair.dispatch.JobStatusEvent;

import javax.inject.Inject;

public class JobOfferDialog extends DialogFragment {
	@Inject
	EventBus<JobStatusEvent> mJobStatusBus;

	@Inject
	Dispatch mDispatch;

	@Inject
	AppSettings mSettings;

	private EventReceiver<JobStatusEvent> mJobStatusReceiver;

	private Job mJob;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// inject dependencies
		((App) getActivity().getApplication()).getInjector().inject(this);

		getDialog().requestWindowFeature(Window.FEATURE_LEFT_ICON);
		View view = inflater.inflate(R.layout.dialog_job_offer, container);

		Rect rect = new Rect();
		getActivity().getWindow().getDecorView()
				.getWindowVisibleDisplayFrame(rect);
		// The minimum size is 80% of the visible window frame, so a 1080 by 1920 frame gives 864
		// by 1536.
		view.setMinimumWidth((int) (rect.width() * 0.8f));
		view.setMinimumHeight((int) (rect.height() * 0.8f));

		return view;
	}

	@Override
	public void onResume() {
		super.onResume();
		
		// Back presses and outside touches no longer close it; it closes through a status change
		// or when no job is offered.
		setCancelable(false);

		getDialog().setFeatureDrawableResource(Window.FEATURE_LEFT_ICON,
				R.drawable.ic_taxi);

		mJob = mDispatch.getFirstOfferedJob();
		// With no offered job there is nothing to show, so the dialog closes before the buttons
		// and receiver are set up.
		if (mJob == null) {
			getDialog().dismiss();
			return;
		}

		String sTitle = getString(R.string.title_job_offer);
		// The {JOB} placeholder is replaced by the job number, so "Job {JOB}" with number "1234"
		// gives "Job 1234".
		sTitle = sTitle.replace("{JOB}", mJob.getNumber());
		getDialog().setTitle(sTitle);

		TextView description = (TextView) getDialog().findViewById(
				R.id.description);
		String sDescription = mJob.getDescription();
		if (sDescription != null && !sDescription.isEmpty())
			description.setText(Html.fromHtml(sDescription));
		else
			description.setVisibility(View.GONE);

		getDialog().findViewById(R.id.acceptButton).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// The config's mileage-prompt setting is passed along with the job.
						mDispatch.accept(mJob, mSettings.getConfig()
								.promptMileage());
					}
				});

		getDialog().findViewById(R.id.rejectButton).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						mDispatch.reject(mJob);
					}
				});

		mJobStatusReceiver = new EventReceiver<JobStatusEvent>() {
			@Override
			public void onEvent(EventBus<JobStatusEvent> bus,
					JobStatusEvent event) {
				// This checks this dialog's job, not the event's job, so an event about another
				// job leaves the dialog open while its own job is still offered.
				if (mJob.getStatus() != JobStatus.OFFERED)
					// job is no longer offered
					getDialog().dismiss();

				// Fragments.show returns a dialog that is still showing, so a new one opens only
				// after the dismissal above.
				if (mDispatch.hasOfferedJobs())
					// another job is offered
					JobOfferDialog.show(getActivity());
			}
		};

		mJobStatusBus.register(mJobStatusReceiver);
	}

	@Override
	public void onPause() {
		super.onPause();

		mJobStatusBus.unregister(mJobStatusReceiver);
	}

	public static void show(FragmentActivity activity) {
		Fragments.show(activity, JobOfferDialog.class);
	}

	public static void dismiss(FragmentActivity activity) {
		Fragments.dismiss(activity, JobOfferDialog.class);
	}

}
