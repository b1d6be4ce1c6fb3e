/*
 * Static helpers for Address objects: copying one through a Parcel, turning it into a LatLng,
 * cleaning its street number, and rebuilding its address lines with a formatter chosen by country
 * code. The formatters live in a map filled once in the static initializer. Only the US key is
 * registered, so addresses from other countries keep their existing lines.
 */
package com.tallemex.tranair.dispatch;

import android.location.Address;
import android.os.Parcel;

import com.google.android.gms.maps.model.LatLng;
import com.tallemex.tranair.Log;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class AddressUtil {

	private static final String RANGE_DASH = "-";
	private static final String TAG = AddressUtil.class.getSimpleName();
	private static final Map<String, Formatter> gFormatters;

	private interface Formatter {
		void format(Address address);
	}

	/*
	 * Initialize static formatters
	 */
	static {
		gFormatters = new HashMap<>();

		gFormatters.put("US", new Formatter() {

			@Override
			public void format(Address address) {
				StringBuilder buf = new StringBuilder();

				// Index of the next line to write; it advances only when a line is written, so the
				// lines stay packed from zero.
				int i = 0;

				if (address.getFeatureName() != null) {
					address.setAddressLine(i++, address.getFeatureName());
				}

				if (address.getSubThoroughfare() != null
						&& address.getThoroughfare() != null) {
					buf.append(address.getSubThoroughfare());
					buf.append(' ');
					buf.append(address.getThoroughfare());
					if (address.getPremises() != null) {
						buf.append(" #");
						buf.append(address.getPremises());
					}
					// Produces a line such as "12 Main St #4", and only when both the number and
					// the street are known.
					address.setAddressLine(i++, buf.toString());
				}

				if (address.getLocality() != null) {
					// Clears the street text that the builder may still hold from the previous
					// line.
					buf.setLength(0);
					buf.append(address.getLocality());
					if (address.getAdminArea() != null) {
						buf.append(", ");
						buf.append(address.getAdminArea());
					}
					address.setAddressLine(i++, buf.toString());
				}
			}

		});
	}

	/**
	 * Returns a copy of this {@link Address} instance, made by writing it to
	 * a {@link Parcel} and reading it back.
	 */
	public static Address copy(Address src) {
		if (src == null) {
			return null;
		}
		// The value is read back from position 0 after the write, and the parcel is then recycled.
		final Parcel parcel = Parcel.obtain();
		parcel.writeValue(src);
		parcel.setDataPosition(0);
		final Address address = (Address) parcel.readValue(Address.class
				.getClassLoader());
		parcel.recycle();
		return address;
	}

	public static LatLng toLatLng(Address address) {
		return address == null ? null : new LatLng(address.getLatitude(),
				address.getLongitude());
	}

	public static void sanitize(Address address) {
		String featureName = address.getFeatureName();
		String subThoroughfare = address.getSubThoroughfare();

		// A feature name equal to the house number adds nothing, so it is dropped.
		if (featureName != null && featureName.equals(subThoroughfare)) {
			address.setFeatureName(null);
		}

		if (subThoroughfare != null && subThoroughfare.contains(RANGE_DASH)) {
			// Limit 2 splits only at the first dash, so "100-110" gives a midpoint of 105, while
			// inputs such as "-5" or "1-2-3" fail to parse and are only logged.
			final String[] parts = subThoroughfare.split(RANGE_DASH, 2);

			// Replace a number range with its midpoint
			try {
				final String desc = Integer.toString((Integer.valueOf(parts[0])
						+ Integer.valueOf(parts[1])) / 2);

				// Update subThoroughfare
				address.setSubThoroughfare(desc);

				// Update the first address line that starts with the range
				for (int i = 0, count = address.getMaxAddressLineIndex() + 1; i < count; i++) {
					final String line = address.getAddressLine(i);
					// Compares against the original range text, which the local still holds after
					// setSubThoroughfare.
					if (line.startsWith(subThoroughfare)) {
						address.setAddressLine(i,
								line.replace(subThoroughfare, desc));
						break;
					}
				}

			} catch (NumberFormatException e) {

				Log.warn(TAG, "midpoint algorithm failed for \""
						+ subThoroughfare + "\"");

			}
		}
	}

	public static void populateAddressLines(Address address) {
		if (address.getCountryCode() != null) {
			// Upper-casing with a fixed locale lets "us" match the "US" key.
			final String code = address.getCountryCode().toUpperCase(
					Locale.US);
			if (gFormatters.containsKey(code)) {
				gFormatters.get(code).format(address);
			}
		}
	}

	private AddressUtil() {}

}
