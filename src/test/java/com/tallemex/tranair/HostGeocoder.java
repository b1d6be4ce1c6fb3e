/*
 * Replaces Geocoder.getFromLocation under Robolectric with a lookup over a fixed table of four
 * Tucson places. It picks the row nearest the queried point by plain Euclidean distance in
 * degrees. It then builds one US Address from that row's street number, street and postal code,
 * keeping the caller's own coordinates. maxResults is never read, so every call returns a
 * one-element list.
 */
package com.tallemex.tranair;

import android.location.Address;
import android.location.Geocoder;

import java.util.Collections;
import java.util.List;
import java.util.Locale;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * The device's geocoder: answers a reverse lookup with the nearest of a few known places.
 */
@Implements(Geocoder.class)
public class HostGeocoder {
    /**
     * Each row holds latitude, longitude, street number, street name and postal code, read back by
     * index and cast, so the column order and types must stay as they are.
     */
    private static final Object[][] PLACES = {
        {32.2219, -110.9702, "100", "E Congress St", "85701"},
        {32.2231, -110.9735, "400", "N Toole Ave", "85701"},
        {32.2319, -110.9501, "1401", "E University Blvd", "85719"},
        {32.1161, -110.9410, "7250", "S Tucson Blvd", "85756"},
    };

    @Implementation
    protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
        // Only a strictly smaller distance replaces the current pick, so a point equally far from
        // two rows keeps the earlier one.
        Object[] nearest = PLACES[0];
        for (Object[] place : PLACES) {
            if (Math.hypot((double) place[0] - latitude, (double) place[1] - longitude)
                    < Math.hypot((double) nearest[0] - latitude, (double) nearest[1] - longitude)) {
                nearest = place;
            }
        }
        Address address = new Address(Locale.US);
        address.setLatitude(latitude);
        address.setLongitude(longitude);
        address.setSubThoroughfare((String) nearest[2]);
        address.setThoroughfare((String) nearest[3]);
        address.setLocality("Tucson");
        address.setAdminArea("AZ");
        address.setPostalCode((String) nearest[4]);
        address.setCountryCode("US");
        address.setAddressLine(0, nearest[2] + " " + nearest[3]);
        address.setAddressLine(1, "Tucson, AZ " + nearest[4]);
        return Collections.singletonList(address);
    }
}
