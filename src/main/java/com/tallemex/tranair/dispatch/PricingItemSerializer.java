/*
 * Writes a pricing item as one flat JSON object with four keys from PricingItemProperties. Any
 * other item state is left out.
 */
package com.tallemex.tranair.dispatch;

import static com.tallemex.tranair.dispatch.PricingItemProperties.PROP_ID;
import static com.tallemex.tranair.dispatch.PricingItemProperties.PROP_NAME;
import static com.tallemex.tranair.dispatch.PricingItemProperties.PROP_QTY;
import static com.tallemex.tranair.dispatch.PricingItemProperties.PROP_RATE;

import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.databind.JsonSerializer;
import com.fasterxml.jackson.databind.SerializerProvider;

import java.io.IOException;

/**
 * Writes a pricing item as its id, name, quantity and rate, as PRICE reports edited items.
 */
public class PricingItemSerializer extends JsonSerializer<PricingItem> {
    @Override
    public void serialize(PricingItem item, JsonGenerator gen, SerializerProvider serializers) throws IOException {
        gen.writeStartObject();
        // Id and name go out as strings, or as JSON null when null.
        gen.writeStringField(PROP_ID, item.getId());
        gen.writeStringField(PROP_NAME, item.getName());
        // The value inside quantity and rate is written, not the wrapper object, using the
        // serializer for that value's type.
        gen.writeObjectField(PROP_QTY, item.getQty().getValue());
        gen.writeObjectField(PROP_RATE, item.getRate().getValue());
        gen.writeEndObject();
    }
}
