package com.tallemex.tranair.dispatch;

/**
 * A job's status changed, or a job arrived. Receivers read the live job's status.
 */
public class JobStatusEvent {
    private final Job mJob;

    JobStatusEvent(Job job) {
        mJob = job;
    }

    public Job getJob() {
        return mJob;
    }
}
