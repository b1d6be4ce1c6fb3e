/*
 * Builds an Android Address from a JSON tree key by key, so key order does not matter.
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

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.databind.DeserializationContext;
import com.fasterxml.jackson.databind.JsonDeserializer;
import com.fasterxml.jackson.databind.JsonNode;

import java.io.IOException;
import java.util.Locale;

/**
 * Reads the flat JSON object AddressSerializer writes. Designation and note go into the extras
 * Bundle; unknown keys are ignored and absent coordinates stay unset.
 */
public class AddressDeserializer extends JsonDeserializer<Address>
{
	@Override
	public Address deserialize(JsonParser parser, DeserializationContext context) throws IOException
	{
		JsonNode node = parser.getCodec().readTree(parser);
		// The default locale is used because the JSON carries none.
		Address address = new Address(Locale.getDefault());

		// Coordinates are set only when present, so hasLatitude() and hasLongitude() stay false
		// for an address without them.
		if (node.hasNonNull(LATITUDE))
			address.setLatitude(node.get(LATITUDE).asDouble());
		if (node.hasNonNull(LONGITUDE))
			address.setLongitude(node.get(LONGITUDE).asDouble());

		// Absent text fields are set to null.
		address.setFeatureName(text(node, FEATURE_NAME));
		address.setThoroughfare(text(node, THOROUGHFARE));
		address.setSubThoroughfare(text(node, SUB_THOROUGHFARE));
		address.setPremises(text(node, PREMISES));
		address.setLocality(text(node, LOCALITY));
		address.setAdminArea(text(node, ADMIN_AREA));
		address.setPostalCode(text(node, POSTAL_CODE));

		String lines = text(node, ADDRESS_LINES);
		if (lines != null)
			address.setAddressLine(0, lines);

		// Extras are always set, even when empty, so readers such as JobDeserializer get a Bundle
		// holding only the keys that were present.
		Bundle extras = new Bundle();
		if (node.hasNonNull(DESIGNATION))
			extras.putString(DESIGNATION, text(node, DESIGNATION));
		if (node.hasNonNull(NOTE))
			extras.putString(NOTE, text(node, NOTE));
		address.setExtras(extras);

		return address;
	}

	private static String text(JsonNode node, String name)
	{
		// Null for an absent key or a JSON null; a number gives its text form.
		return node.hasNonNull(name) ? node.get(name).asText() : null;
	}
}
