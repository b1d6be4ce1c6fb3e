package com.tallemex.tranair.dispatch;

/**
 * Defines type values found in [PricingItem] JSON.
 */
public class PricingType {
    /**
     * Not instantiable. Values are matched case-sensitively, and other types fall to the
     * deserializer's default branch.
     */
    private PricingType() {
    }

    /**
     * Flat rate.
     */
    static final String TYPE_FLAT = "flat";

    /**
     * Metered rate.
     */
    static final String TYPE_METER = "meter";

    /**
     * Rate multiplied by a quantity.
     */
    static final String TYPE_EACH = "each";

    /**
     * Waiting time.
     */
    static final String TYPE_WAIT = "wait";
}
