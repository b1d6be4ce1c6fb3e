package com.tallemex.tranair.dispatch;

/**
 * One row of the zone list: the zone, its waiting jobs and its cars, as the server sent them.
 */
public class ZoneInfo {
    private final String mZone;
    private final String mJobs;
    private final String mCars;

    public ZoneInfo(String zone, String jobs, String cars) {
        mZone = zone;
        mJobs = jobs;
        mCars = cars;
    }

    public String getZone() {
        return mZone;
    }

    public String getJobs() {
        return mJobs;
    }

    public String getCars() {
        return mCars;
    }

    /**
     * The job count, or 0 when the field is not a number.
     */
    public int parseJobs() {
        try {
            return Integer.parseInt(mJobs.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
