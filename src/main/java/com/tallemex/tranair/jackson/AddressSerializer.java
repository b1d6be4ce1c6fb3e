/*
 * Writes an Android Address as one flat JSON object whose keys come from LocationProperties. Most
 * text fields are written only when non-null, while latitude and longitude are always present. The
 * designation and note come from the address's extras bundle rather than from its own fields.
 */
package com.tallemex.tranair.jackson;

import static com.tallemex.tranair.jackson.LocationProperties.ADDRESS_LINES;
import static com.tallemex.tranair.jackson.LocationProperties.ADMIN_AREA;
import static com.tallemex.tranair.jackson.LocationProperties.DESIGNATION;
import static com.tallemex.tranair.jackson.LocationProperties.FEATURE_NAME;
import static com.tallemex.tranair.jackson.LocationProperties.LATITUDE;
import static com.tallemex.tranair.jackson.LocationProperties.LOCALITY;
import static com.tallemex.tranair.jackson.LocationProperties.LONGITUDE;
import static com.tallemex.tranair.jackson.LocationProperties.NOTE;
import static com.tallemex.tranair.jackson.LocationProperties.POSTAL_CODE;
import static com.tallemex.tranair.jackson.LocationProperties.PREMISES;
import static com.tallemex.tranair.jackson.LocationProperties.SUB_THOROUGHFARE;
import static com.tallemex.tranair.jackson.LocationProperties.THOROUGHFARE;

import android.location.Address;
import android.os.Bundle;

import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.databind.JsonSerializer;
import com.fasterxml.jackson.databind.SerializerProvider;

import java.io.IOException;

public class AddressSerializer extends JsonSerializer<Address>
{
	@Override
	public void serialize(Address address, JsonGenerator gen, SerializerProvider serializers) throws IOException
	{
		Bundle extras = address.getExtras();
		// Fields are written in this fixed order, and an omitted field leaves no key at all.
		gen.writeStartObject();
		{
			// Extras may be absent, so the bundle and the key are both checked.
			if (extras != null && extras.containsKey(DESIGNATION))
				gen.writeStringField(DESIGNATION, extras.getString(DESIGNATION));

			if (address.getFeatureName() != null)
				gen.writeStringField(FEATURE_NAME, address.getFeatureName());

			if (address.getMaxAddressLineIndex() > -1)
			{
				StringBuilder sb = new StringBuilder();
				sb.append(address.getAddressLine(0));
				for (int i = 1, n = address.getMaxAddressLineIndex() + 1; i < n; ++i)
					sb.append(", ").append(address.getAddressLine(i));

				gen.writeStringField(ADDRESS_LINES, sb.toString());
			}

			// An unset coordinate is written as 0.0 instead of being left out, so both keys appear
			// in every object.
			gen.writeNumberField(LATITUDE, address.hasLatitude() ? address.getLatitude() : 0.0);
			gen.writeNumberField(LONGITUDE, address.hasLongitude() ? address.getLongitude() : 0.0);

			if (address.getThoroughfare() != null)
				gen.writeStringField(THOROUGHFARE, address.getThoroughfare());

			if (address.getSubThoroughfare() != null)
				gen.writeStringField(SUB_THOROUGHFARE, address.getSubThoroughfare());

			if (address.getPremises() != null)
				gen.writeStringField(PREMISES, address.getPremises());

			if (address.getLocality() != null)
				gen.writeStringField(LOCALITY, address.getLocality());

			if (address.getAdminArea() != null)
				gen.writeStringField(ADMIN_AREA, address.getAdminArea());

			if (address.getPostalCode() != null)
				gen.writeStringField(POSTAL_CODE, address.getPostalCode());

			if (extras != null && extras.containsKey(NOTE))
				gen.writeStringField(NOTE, extras.getString(NOTE));
		}
		gen.writeEndObject();
	}
}
