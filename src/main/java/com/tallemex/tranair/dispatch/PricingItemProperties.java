package com.tallemex.tranair.dispatch;

/**
 * Defines the JSON property names for <code>PricingItem</code>s
 */
class PricingItemProperties {
    /**
     * Constants only, not instantiable. "qty" and "rate" match keys read by
     * PricingItemDeserializer.
     */
    private PricingItemProperties() {
    }

    /**
     * Item ID.
     */
    final static String PROP_ID = "id";

    /**
     * Item name.
     */
    final static String PROP_NAME = "name";

    /**
     * Item quantity.
     */
    final static String PROP_QTY = "qty";

    /**
     * Item rate.
     */
    final static String PROP_RATE = "rate";
}
