/*
 * Feeds an ExpandableListView with the dispatcher's active jobs, one group per job with exactly
 * one child: the group row shows the job number, a status label and an address line, and the child
 * row shows the formatted job details. The list is filled once from Dispatch in the constructor.
 * After that, two bus receivers keep it current: status events add or remove jobs, and update
 * events only trigger a redraw. The owning JobListView supplies the selected group id that drives
 * the selection indicator, and calls destroy to drop the receivers. A group's id is the job's list
 * view id, and its child's id is the negation of that.
 */
package com.tallemex.tranair.ui.map;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.eldefen.event.EventBus;
import com.eldefen.event.EventReceiver;
import com.tallemex.tranair.R;
import com.tallemex.tranair.dispatch.Dispatch;
import com.tallemex.tranair.dispatch.Job;
import com.tallemex.tranair.dispatch.JobStatus;
import com.tallemex.tranair.dispatch.JobStatusEvent;
import com.tallemex.tranair.dispatch.JobUpdateEvent;

import java.util.ArrayList;
import java.util.List;

/**
 * Proxies a Job to a View
 */
public class JobListAdapter extends BaseExpandableListAdapter {
  /**
   * Means "no selection". findGroupPosition returns -1 for it without scanning, because it rejects
   * every id below 1.
   */
  static final int INVALID_ID = 0;
  private final List<Job> mJobs = new ArrayList<Job>();
  private final JobListView mView;
  private final EventBus<JobStatusEvent> mJobStatusBus;
  private final EventBus<JobUpdateEvent> mJobUpdateBus;
  private final Context mContext;
  private final JobFormatter mJobFormatter;

  // DataSetObserver is held with JobListView

  public JobListAdapter(JobListView view,
                        Dispatch dispatch,
                        EventBus<JobStatusEvent> jobStatusBus,
                        EventBus<JobUpdateEvent> jobUpdateBus) {
    mView = view;
    mJobStatusBus = jobStatusBus;
    mJobUpdateBus = jobUpdateBus;
    mContext = view.getContext();
    mJobFormatter = new JobFormatter(mContext);
    // The list is filled before the receivers are registered, so later status events change an
    // already populated list.
    dispatch.getActiveJobs(mJobs);

    notifyDataSetChanged();
    mJobStatusBus.register(mJobStatusReceiver);
    mJobUpdateBus.register(mJobUpdateReceiver);
  }

  /**
   * Undoes the two registrations made in the constructor. JobListView calls it from
   * onDetachedFromWindow.
   */
  void destroy() {
    mJobStatusBus.unregister(mJobStatusReceiver);
    mJobUpdateBus.unregister(mJobUpdateReceiver);
  }

  @Override
  public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup viewGroup) {
    Job job = mJobs.get(groupPosition);

    if (convertView == null) {
      LayoutInflater inflater = LayoutInflater.from(mContext);
      convertView = inflater.inflate(R.layout.job_list_header, viewGroup, false);
    }
    TextView number = (TextView) convertView.findViewById(R.id.job_number);
    // The job_number string carries a {JOB} placeholder. For example, a string "Job {JOB}" with
    // number "42" becomes "Job 42".
    number.setText(mContext.getString(R.string.job_number).replace("{JOB}", job.getNumber()));

    TextView status = (TextView) convertView.findViewById(R.id.job_status);
    TextView line = (TextView) convertView.findViewById(R.id.address_line);
    // Assigned jobs show the pickup address with a blank status. Every other status shows the
    // loaded label and the dropoff address. Each branch sets both views, because a recycled row
    // may still hold the other branch's text.
    if (job.getStatus() == JobStatus.ASSIGNED) {
      status.setText("");
      line.setText(job.getPickup().getAddressLine(0));
    } else {
      status.setText(R.string.loaded);

      // the dropoff may not be set yet; then the line is emptied, since the view may be recycled
      if (job.hasDropoff()) {
        line.setText(job.getDropoff().getAddressLine(0));
      } else {
        line.setText("");
      }
    }

    // The indicator is computed only when the row is drawn, so a new selection shows only after
    // the list redraws.
    boolean selected = getGroupId(groupPosition) == mView.getSelectedGroupId();
    convertView.findViewById(R.id.selected_indicator).setVisibility(selected ? View.VISIBLE : View.INVISIBLE);
    return convertView;
  }

  @Override
  public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup viewGroup) {
    if (convertView == null) {
      LayoutInflater inflater = LayoutInflater.from(mContext);
      convertView = inflater.inflate(R.layout.job_list_details, viewGroup, false);
    }

    final TextView details = (TextView) convertView.findViewById(R.id.job_details);

    // childPosition is not used, since each group's only child shows the same Job.
    Job job = mJobs.get(groupPosition);
    details.setText(mJobFormatter.format(job));
    return convertView;
  }

  @Override
  public int getGroupCount() {
    return mJobs.size();
  }

  @Override
  public boolean isEmpty() {
    return mJobs.isEmpty();
  }

  @Override
  public Object getGroup(int groupPosition) {
    return mJobs.get(groupPosition);
  }

  @Override
  public Object getChild(int groupPosition, int childPosition) {
    // the single child of a group is the group's Job
    return mJobs.get(groupPosition);
  }

  @Override
  public long getGroupId(int groupPosition) {
    return mJobs.get(groupPosition).getListViewId();
  }

  @Override
  public long getChildId(int groupPosition, int childPosition) {
    // negated so that child ids never collide with group ids
    return -mJobs.get(groupPosition).getListViewId();
  }

  /**
   * Stable ids let ExpandableListView keep groups expanded across notifyDataSetChanged, because it
   * matches groups by id rather than by position.
   */
  @Override
  public boolean hasStableIds() {
    return true;
  }

  /**
   * Details rows cannot be selected; JobListView handles selection through group clicks.
   */
  @Override
  public boolean isChildSelectable(int groupPosition, int childPosition) {
    return false;
  }

  @Override
  public long getCombinedGroupId(long groupId) {
    // Combined ids pass through unchanged. They stay distinct only because child ids are the
    // negated group ids: a job with id 7 gives group 7 and child -7.
    return groupId;
  }

  @Override
  public long getCombinedChildId(long groupId, long childId) {
    return childId;
  }

  /**
   * @param groupId the id of the group to find in the adapter
   * @return the position of the group in the list that matches the given id or -1 if not found
   */
  int findGroupPosition(long groupId) {
    // Linear scan by id. JobListView uses it to check whether the selected job is still in the
    // list after a change.
    if(groupId < 1) return -1;
    for (int i = 0, count = getGroupCount(); i < count; i++) {
      if (getGroupId(i) == groupId) {
        return i;
      }
    }
    return -1;
  }

  @Override
  public int getChildrenCount(int groupPosition) {
    return 1;
  }

  /**
   * Five statuses count as active. An active job is appended at the end if it is not already
   * listed, and a job with any other status is removed if it is listed. The lookup relies on Job
   * equality through indexOf. The adapter notifies observers even when nothing changed, which
   * makes JobListView recheck its selection.
   */
  private final EventReceiver<JobStatusEvent> mJobStatusReceiver = new EventReceiver<JobStatusEvent>() {
    @Override
    public void onEvent(EventBus<JobStatusEvent> bus, JobStatusEvent event) {
      Job job = event.getJob();
      JobStatus eventStatus = job.getStatus();
      int position = mJobs.indexOf(job);
      if (eventStatus == JobStatus.ASSIGNED
          || eventStatus == JobStatus.ENROUTE
          || eventStatus == JobStatus.ARRIVED_ORIGIN
          || eventStatus == JobStatus.LOADED
          || eventStatus == JobStatus.ARRIVED_DESTINATION) {
        if (position == -1) {
          mJobs.add(job);
        }
      } else {
        if (position != -1) {
          mJobs.remove(position);
        }
      }
      notifyDataSetChanged();
    }
  };

  /**
   * Update events never change which jobs are listed. They only redraw when the updated job is
   * shown.
   */
  private final EventReceiver<JobUpdateEvent> mJobUpdateReceiver = new EventReceiver<JobUpdateEvent>() {
    @Override
    public void onEvent(EventBus<JobUpdateEvent> bus, JobUpdateEvent event) {
      if (mJobs.contains(event.getJob())) {
        notifyDataSetChanged();
      }
    }
  };
}
