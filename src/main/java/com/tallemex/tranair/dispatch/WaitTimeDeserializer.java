/*
 * Builds a Wait from a JSON object read as a tree, filling each missing property with a default
 * instead of failing.
 */
package com.tallemex.tranair.dispatch;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.ObjectCodec;
import com.fasterxml.jackson.databind.DeserializationContext;
import com.fasterxml.jackson.databind.JsonDeserializer;
import com.fasterxml.jackson.databind.JsonNode;

import java.io.IOException;

public class WaitTimeDeserializer extends JsonDeserializer<Wait>
{
    private static final String TAG = "MeterDeserializer";

    @Override
    public Wait deserialize(JsonParser jp, DeserializationContext ctx) throws IOException
    {
        ObjectCodec oc = jp.getCodec();
        JsonNode node = oc.readTree(jp);

        String id = getStringProperty(node, "id");
        float waitTimeUnitRate = (float)getFloatProperty(node, "timeUnitRate", 0);
        // A missing or zero unit length becomes 60 seconds; an explicit null or non-numeric value
        // reads as 0 through asDouble and so also ends up as 60.
        float waitTimeUnitSeconds = (float)getFloatProperty(node, "timeUnitSeconds", 60);
        float waitTimeIncludedUnits = (float)getFloatProperty(node, "includedUnits", 0);
        float waitTimeMinimumUnits = (float)getFloatProperty(node, "minimumUnits", 0 );

        if( waitTimeUnitSeconds == 0 )
            waitTimeUnitSeconds = 60;

        return new Wait(id, waitTimeUnitRate, waitTimeUnitSeconds, waitTimeIncludedUnits, waitTimeMinimumUnits);
    }

    private static String getStringProperty(JsonNode node, String name)
    {
        JsonNode child = node.get(name);
        // A missing id becomes an empty string.
        return child != null ? child.asText() : "";
    }

    private static double getFloatProperty(JsonNode node, String name, double defaultValue)
    {
        JsonNode child = node.get(name);
        // Values are read as double and narrowed to float by the caller; an explicit JSON null
        // counts as present and yields 0, not the default.
        return child != null ? child.asDouble() : defaultValue;
    }
}
