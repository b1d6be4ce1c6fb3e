package com.tallemex.tranair.dispatch;

/**
 * A held job's details were updated from the server.
 */
public class JobUpdateEvent {
    private final Job mJob;

    JobUpdateEvent(Job job) {
        mJob = job;
    }

    public Job getJob() {
        return mJob;
    }
}
