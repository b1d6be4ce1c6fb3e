/*
 * Shows a title-less dialog with a rating bar for one job and sends the chosen rating to Dispatch.
 * The static show method packs the job number into the fragment arguments. onCreate reads it back,
 * injects Dispatch through the application's injector and resolves the Job. The submit button then
 * rates that job, notifies the host activity and closes the dialog.
 */
package com.tallemex.tranair.ui;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.RatingBar;

import com.tallemex.tranair.App;
import com.tallemex.tranair.Log;
import com.tallemex.tranair.R;
import com.tallemex.tranair.dispatch.Dispatch;
import com.tallemex.tranair.dispatch.Job;

import javax.inject.Inject;

/**
 * Lets the driver enter a rating for a job.
 */
public class RatingDialog extends DialogFragment {

    /**
     * The host activity must implement this, because the submit handler casts getActivity() to it;
     * otherwise the click throws ClassCastException.
     */
    public interface RatingDialogListener {
        void onRatingSelected();
    }

    private static final String ARG_JOB_NUM = "jobNum";
    private static final String TAG = "DialogFragment";

    @Inject
    Dispatch mDispatch;

    private Job mJob;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String jobNum = getArguments().getString(ARG_JOB_NUM);
        ((App) getActivity().getApplication()).getInjector().inject(this);
        // The injection on the previous line must come first, or mDispatch would still be null
        // here.
        mJob = mDispatch.getJob(jobNum);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Window features must be requested before any content is added, so this runs ahead of the
        // inflate.
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        View rootView = inflater.inflate(R.layout.dialog_rating, container);

        final RatingBar ratingBar = (RatingBar) rootView.findViewById(R.id.rating_ratingBar);

        rootView.findViewById(R.id.rating_button_submit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.debug(TAG, "onClick");
                mDispatch.rate(ratingBar.getRating(), mJob.getNumber());
                ((RatingDialogListener) getActivity()).onRatingSelected();
                dismiss();
            }
        });

        return rootView;
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    /**
     * The arguments are the only way the job number reaches onCreate, which reads it back under
     * ARG_JOB_NUM.
     */
    public static void show(FragmentActivity parent, String jobNum) {
        Bundle args = new Bundle();
        args.putString(ARG_JOB_NUM, jobNum);
        Fragments.show(parent, RatingDialog.class, args, RatingDialog.class.getName());
    }

    public static void dismiss(FragmentActivity parent) {
        Fragments.dismiss(parent, RatingDialog.class);
    }

}
