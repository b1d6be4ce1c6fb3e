package com.tallemex.tranair.dispatch;

import java.math.BigDecimal;

/**
 * Description, type, units, quantity, rate, and subtotal for a pricing item.
 */
public interface PricingItem {
    /**
     * A rate or quantity, together with its bounds and decimal places.
     */
    interface Value {
        boolean isModified();

        boolean isEditable();

        boolean isValid();

        BigDecimal getValue();

        /**
         * @param value new rate or quantity
         */
        void setValue(BigDecimal value);

        BigDecimal getMax();

        BigDecimal getMin();

        int getDecimalPlaces();
    }

    String getId();

    String getType();

    String getName();
    boolean hasUnit();
    String getUnit();
    BigDecimal getIncludedQty();
    BigDecimal getMinimumQty();
    PricingItem.Value getRate();
    PricingItem.Value getQty();
    BigDecimal getSubtotal();

    boolean isEditable();
    /**
     * Returns the value that may be changed when isEditable is true.
     */
    PricingItem.Value getEditableValue();
    PricingItem.Value getFirstInvalidValue();

    boolean isModified();
    /**
     * Pricing.getFirstInvalidItem uses this check.
     */
    boolean isValid();

    /**
     * @param distance metered distance
     */
     void setMeterDistance(float distance);

    /**
     * @param rate metered rate
     */
    void setMeterRate(BigDecimal rate);

    /**
     * @param time metered time
     */
    void setMeterTime(long time);
}
