package com.tallemex.tranair.dispatch;

/**
 * The vehicle's status: set by the server (OFF, CLEAR, BUSY) or derived from the held jobs.
 */
public enum VehicleStatus {
    UNKNOWN,
    OFF,
    CLEAR,
    BUSY,
    ASSIGNED,
    ENROUTE,
    ARRIVE_ORIGIN,
    LOADED
}
