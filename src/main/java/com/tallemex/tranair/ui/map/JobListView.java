/*
 * Shows the active jobs as an expandable list, keeps one job selected, and broadcasts each
 * selection change on the SelectedJobs bus. On attach it injects its dependencies, builds and
 * observes a JobListAdapter, and selects group 0 if no valid selection exists. Every data change
 * posts the same check to run later, so a removed selection falls back to the first job. A group
 * click selects that job and toggles it, collapsing the group that was open before. On detach the
 * adapter is destroyed and dropped.
 */
package com.tallemex.tranair.ui.map;

import android.content.Context;
import android.content.ContextWrapper;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ExpandableListView;

import com.eldefen.event.EventBus;
import com.tallemex.tranair.App;
import com.tallemex.tranair.Log;
import com.tallemex.tranair.dispatch.Dispatch;
import com.tallemex.tranair.dispatch.Job;
import com.tallemex.tranair.dispatch.JobStatusEvent;
import com.tallemex.tranair.dispatch.JobUpdateEvent;
import com.tallemex.tranair.dispatch.SelectedJobs;

import javax.inject.Inject;

public class JobListView extends ExpandableListView {
  private static final String TAG = JobListView.class.getSimpleName();
  @Inject Dispatch mDispatch;
  @Inject EventBus<JobStatusEvent> mJobStatusBus;
  @Inject EventBus<JobUpdateEvent> mJobUpdateBus;
  @Inject EventBus<SelectedJobs> mSelectedJobBus;
  private JobListAdapter mAdapter;
  /**
   * Holds the list view id of the selected job, or INVALID_ID. The adapter reads it through
   * getSelectedGroupId to draw the indicator.
   */
  private long mSelectedGroupId = JobListAdapter.INVALID_ID;

  public JobListView(Context context, AttributeSet attrs) {
    super(context, attrs);
    setGroupIndicator(null); // no group indicator
  }

  @Override protected void onAttachedToWindow() {
    super.onAttachedToWindow();
    // In the layout editor preview there is no App injector, so the view stays empty.
    if (isInEditMode()) return;
    App.getInstance().getInjector().inject(this);

    mAdapter = new JobListAdapter(this, mDispatch, mJobStatusBus, mJobUpdateBus);
    mAdapter.registerDataSetObserver(new DataSetObserver() {
      @Override public void onChanged() {
        // The check is posted to run after the list has finished handling the change, instead of
        // running inside the notification.
        getHandler().post(new Runnable() {
          @Override public void run() {
            // The view may have been detached, and its adapter dropped, before this runs.
            if (mAdapter != null) setSelection();
          }
        });
      }
    });
    setAdapter(mAdapter);
    // Needed here because the adapter's constructor called notifyDataSetChanged before this
    // observer existed.
    setSelection();
    setOnGroupClickListener(new OnGroupClickListener() {
      @Override public boolean onGroupClick(ExpandableListView expandableListView, View view, int groupPosition, long id) {
        // Selection happens first, so clicking the expanded group collapses it but keeps it
        // selected. Returning true suppresses the list's own expand and collapse handling.
        select(groupPosition);
        int expanded = findExpandedGroup();
        if (expanded == groupPosition) {
          collapseGroup(groupPosition);
        }
        else {
          // Collapses the previously expanded group, then expands the clicked one and scrolls to
          // it.
          collapseGroup(expanded);
          expandGroup(groupPosition);
          setSelectedGroup(groupPosition);
        }
        return true;
      }
    });
  }

  @Override protected void onDetachedFromWindow() {
    super.onDetachedFromWindow();
    if (isInEditMode()) return;
    // Clearing the field makes any observer runnable still queued skip its work.
    mAdapter.destroy();
    mAdapter = null;
  }

  // the ones who control the group expansion are:
  // DataSetObserver: data set change OR overriding expandGroup => ExpandableListView point of view
  // OnGroupClickListener: user click => View point of view
  private void setSelection() {
    // An empty list clears the selection and broadcasts an empty SelectedJobs on every change.
    // Otherwise the selection is kept while its id is still listed. For example, if id 7 is
    // selected and job 7 is removed, findGroupPosition returns -1, so group 0 is selected and
    // expanded.
    int numGroups = mAdapter.getGroupCount();
    Log.debug(TAG, "group count: " + numGroups);
    if (numGroups == 0) {
      // Notify controllers that no selection exists now
      mSelectedGroupId = JobListAdapter.INVALID_ID;
      mSelectedJobBus.broadcast(new SelectedJobs(/* empty update */));
    }
    else {
      if (mSelectedGroupId == JobListAdapter.INVALID_ID ||
          mAdapter.findGroupPosition(mSelectedGroupId) == -1) {
        Log.debug(TAG, "DataSetObserver selecting group 0");
        select(0);
        expandGroup(0);
      }
    }
  }

  @Override public boolean expandGroup(int groupPosition) {
    Log.debug(TAG, "expandGroup " + groupPosition);
    return super.expandGroup(groupPosition);
  }

  private void select(int groupPosition) {
    long groupId = mAdapter.getGroupId(groupPosition);
    Log.debug(TAG, "select");
    // Broadcasts only when the id changes, so clicking the selected job again sends nothing.
    if (mSelectedGroupId != groupId) {
      mSelectedGroupId = groupId;
      Job selected = (Job)mAdapter.getGroup(groupPosition);
      Log.debug(TAG, "broadcasting selected job " + selected.getNumber());
      mSelectedJobBus.broadcast(new SelectedJobs(selected));
    }
  }

  /**
   * Returns the first expanded group position, or -1 when none is expanded.
   */
  private int findExpandedGroup() {
    for (int i = 0, count = mAdapter.getGroupCount(); i < count; i++) {
      if (isGroupExpanded(i)) return i;
    }
    return -1;
  }

  long getSelectedGroupId() {
    return mSelectedGroupId;
  }

  /**
   * Walks the ContextWrapper chain until it finds a MapActivity, and returns null if the chain
   * ends without one.
   */
  private MapActivity getActivity() {
    Context context = getContext();
    while (context instanceof ContextWrapper) {
      if (context instanceof MapActivity) {
        return (MapActivity)context;
      }
      context = ((ContextWrapper)context).getBaseContext();
    }
    return null;
  }
}
