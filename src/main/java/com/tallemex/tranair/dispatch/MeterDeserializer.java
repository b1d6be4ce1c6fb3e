/*
 * Builds a Meter from a JSON object by reading it as a tree and pulling each known property, with
 * a default for any property that is absent. Zero seconds per time unit is replaced with the
 * 60-second default before the Meter is constructed.
 */
package com.tallemex.tranair.dispatch;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.ObjectCodec;
import com.fasterxml.jackson.databind.DeserializationContext;
import com.fasterxml.jackson.databind.JsonDeserializer;
import com.fasterxml.jackson.databind.JsonNode;

import java.io.IOException;

/**
 *
 * <pre>
 * "meter":{
 * 		"id": "1",
 * 		"flag": 0,
 * 		"distance": 0.5,
 * 		"divisor": 100,
 * 		"includedUnits": 0.2,
 *      "timeUnitRate": 0.3,
 * 		"threshold": 1,
 * 		"minimumFare": 8.99,
 * 		"timeUnitSeconds": 10
 *  }
 * </pre>
 */

public class MeterDeserializer extends JsonDeserializer<Meter> {
    private static final String TAG = MeterDeserializer.class.getSimpleName();

    @Override
    public Meter deserialize(JsonParser parser, DeserializationContext context) throws IOException {
        ObjectCodec codec = parser.getCodec();
        JsonNode node = codec.readTree(parser);
        // A missing id becomes an empty string rather than null.
        String id = getStringProperty(node, "id");
        float flagRate = (float)getFloatProperty(node, "flag", 0.0);
        float distancePrice = (float)getFloatProperty(node, "distance", 0.0);
        float distanceDivisor = (float)getFloatProperty(node, "divisor", 1.0); // 1.0 to prevent divide by zero.
        float includedUnits = (float)getFloatProperty(node, "includedUnits", 0.0);
        // A missing threshold becomes 0; asInt truncates a fractional value, so 2.7 gives 2.
        int threshold = getIntProperty(node, "threshold");
        float timeUnitRate = (float)getFloatProperty(node, "timeUnitRate",0.0);
        float timeUnitSeconds = (float)getFloatProperty(node,"timeUnitSeconds",60.0); // 60 as default
        if(timeUnitSeconds == 0.0f){ // zero falls back to the 60 second default
            timeUnitSeconds = 60.0f;
        }
        float minFare = (float)getFloatProperty(node,"minimumFare",0.0);
        // Arguments follow the Meter constructor's positional order, with time values before
        // threshold and minimum fare.
        return new Meter(id, flagRate, distancePrice, distanceDivisor, includedUnits,timeUnitRate,timeUnitSeconds, threshold,minFare);
    }


    private static String getStringProperty(JsonNode node, String name) {
        JsonNode child = node.get(name);
        return (child != null) ? child.asText() : "";
    }

    /**
     * Only an absent property gets the default value; a JSON null is still a node, and asDouble
     * turns it into 0.0, as it does with non-numeric text.
     */
    private static double getFloatProperty(JsonNode node, String name, double defaultValue) {
        JsonNode child = node.get(name);
        return (child != null) ? child.asDouble() : defaultValue;
    }

    private static int getIntProperty(JsonNode node, String name) {
        JsonNode child = node.get(name);
        return (child != null) ? child.asInt() : 0;
    }

}
