/*
 * Binds a pricing item JSON object to the private Item class through Jackson's @JsonCreator, then
 * builds a BasePricingItem whose quantity and rate arguments depend on the type string. Flat,
 * each, wait and meter types each fix quantity and rate bounds in their own way. Any other type,
 * including a missing one, is accepted only if it has a rate and is then built like an each item.
 */
package com.tallemex.tranair.dispatch;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.ObjectCodec;
import com.fasterxml.jackson.databind.DeserializationContext;
import com.fasterxml.jackson.databind.JsonDeserializer;
import com.fasterxml.jackson.databind.JsonNode;

import java.io.IOException;
import java.math.BigDecimal;

public class PricingItemDeserializer extends JsonDeserializer<PricingItem> {
    /**
     * The JSON keys "uom", "incl" and "div" bind to unit, includedQty and roundingDivisions; an
     * absent BigDecimal property binds as null.
     */
    private static class Item {
        final String id;
        final String type;
        final String name;
        final String unit;
        final BigDecimal rate;
        final BigDecimal minRate;
        final BigDecimal maxRate;
        final BigDecimal qty;
        final BigDecimal minQty;
        final BigDecimal maxQty;
        final BigDecimal includedQty;
        final int roundingDivisions;

        @JsonCreator
        private Item(@JsonProperty(value = "id") String id,
                    @JsonProperty(value = "type") String type,
                    @JsonProperty(value = "name") String name,
                    @JsonProperty(value = "uom") String unit,
                    @JsonProperty(value = "rate") BigDecimal rate,
                    @JsonProperty(value = "min_rate") BigDecimal minRate,
                    @JsonProperty(value = "max_rate") BigDecimal maxRate,
                    @JsonProperty(value = "qty") BigDecimal qty,
                    @JsonProperty(value = "min_qty") BigDecimal minQty,
                    @JsonProperty(value = "max_qty") BigDecimal maxQty,
                    @JsonProperty(value = "incl") BigDecimal includedQty,
                    @JsonProperty(value = "div") int roundingDivisions) {
            this.id = id;
            // Because of this default, an item with no type goes to the default branch of the
            // switch in deserialize.
            this.type = (type == null) ? "" : type; // prevent switch NPE
            this.name = name;
            this.unit = unit;
            this.rate = rate;
            this.minRate = minRate;
            this.maxRate = maxRate;
            this.qty = qty;
            this.minQty = minQty;
            this.maxQty = maxQty;
            this.includedQty = includedQty;
            this.roundingDivisions = roundingDivisions;
        }
    }

    @Override
    public PricingItem deserialize(JsonParser parser, DeserializationContext context) throws IOException {
        ObjectCodec codec = parser.getCodec();
        JsonNode node = codec.readTree(parser);
        // The tree is read first and then converted, so Item's creator does the property binding
        // while this method only chooses constructor arguments.
        Item i = codec.treeToValue(node, Item.class);

        switch (i.type) {
            case PricingType.TYPE_FLAT:
                // For a flat item, quantity and its minimum and maximum are all one, the rate is
                // bounded by min_rate and max_rate, and the included quantity is zero with no
                // rounding divisions.
                return new BasePricingItem(i.id, i.type, i.name, i.unit, BigDecimal.ONE, BigDecimal.ONE,
                        BigDecimal.ONE, i.rate, i.minRate, i.maxRate, BigDecimal.ZERO, 0);
            case PricingType.TYPE_EACH:
                // For an each item, quantity and its bounds come from the JSON, while the rate is
                // passed as its own value, minimum and maximum, which pins it.
                return new BasePricingItem(i.id, i.type, i.name, i.unit, i.qty, i.minQty, i.maxQty,
                        i.rate, i.rate, i.rate, i.includedQty, i.roundingDivisions);
            case PricingType.TYPE_WAIT:
                // For a wait item, quantity starts at zero with a minimum of zero and no maximum,
                // the rate is pinned as for each items, and rounding divisions are zero.
                return new BasePricingItem(i.id, i.type, i.name, i.unit, BigDecimal.ZERO, BigDecimal.ZERO, null,
                        i.rate, i.rate, i.rate, i.includedQty, 0);
            case PricingType.TYPE_METER:
                // rate is left unset with a minimum of zero; quantity is fixed at one
                return new BasePricingItem(i.id, i.type, i.name, i.unit, BigDecimal.ONE, BigDecimal.ONE, BigDecimal.ONE,
                        null, BigDecimal.ZERO, null, null, 0);
            default:
                // For example, an untyped item with rate 5 is built like an each item, while one
                // without a rate throws IllegalArgumentException naming its id, and that exception
                // leaves deserialize.
                if (i.rate != null)
                    return new BasePricingItem(i.id, i.type, i.name, i.unit, i.qty, i.minQty, i.maxQty,
                            i.rate, i.rate, i.rate, i.includedQty, i.roundingDivisions);
                throw new IllegalArgumentException("each without rate in " + i.id);
        }
    }
}
