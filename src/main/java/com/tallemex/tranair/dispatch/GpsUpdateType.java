package com.tallemex.tranair.dispatch;

/**
 * Why a position report was sent. The code is the last field of the GPS message.
 */
enum GpsUpdateType {
    TIME(0),
    DISTANCE(1),
    VEHICLE_STATUS(2),
    JOB_STATUS(3),
    PING(4);

    private final int mCode;

    GpsUpdateType(int code) {
        mCode = code;
    }

    int code() {
        return mCode;
    }
}
