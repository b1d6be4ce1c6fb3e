package com.tallemex.tranair.dispatch;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/**
 * Immutable set of selected jobs.
 */
public class SelectedJobs {
    private final Set<Job> mSelected;

    /**
     * Null entries are skipped and duplicates collapse by Job equality, so SelectedJobs(a, a,
     * null) holds one job.
     */
    public SelectedJobs(Job...jobs) {
        Set<Job> selected = new HashSet<>();
        for (Job job : jobs)
            if (job != null)
                selected.add(job);
        mSelected = Collections.unmodifiableSet(selected);
    }

    /**
     * @param job job to be checked
     * @return true if job is selected
     */
    public boolean contains(Job job) {
        return mSelected.contains(job);
    }

    /**
     * @return true if 2 or more jobs were selected
     */
    public boolean isMultiple() {
        return mSelected.size() > 1;
    }

    /**
     * If only one job is selected, this method provides convenient access to it.
     * @return the selected job or null if none is selected
     * @throws UnsupportedOperationException if more than one job is selected
     */
    public Job getSingle() {
        // Counts distinct jobs, so passing the same job twice still counts as one.
        switch (mSelected.size()) {
            case 0:
                return null;
            case 1:
                return mSelected.iterator().next();
            default:
                throw new UnsupportedOperationException();
        }
    }

    /**
     * @return set of all selected jobs
     */
    public Set<Job> getAll() {
        // The returned set is unmodifiable.
        return mSelected;
    }
}
