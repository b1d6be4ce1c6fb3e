/*
 * Gathers the unit and driver details from settings, the job's addresses and pricing lines, the
 * passenger's address and the optional card transaction into one Jackson object tree, then writes
 * it out as a JSON string. All inputs are fixed at construction, so buildReceipt can be called
 * more than once, and each call stamps the current time.
 */
package com.tallemex.tranair.ui.payment;

import android.content.Context;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.tallemex.tranair.AppSettings;
import com.tallemex.tranair.R;
import com.tallemex.tranair.dispatch.Job;
import com.tallemex.tranair.dispatch.PricingItem;

/**
 * Builds the JSON receipt for a paid job, which the receipt endpoint mails to the passenger.
 */
public class ReceiptBuilder {
    private final Context mContext;
    private final AppSettings mSettings;
    private final Transaction mTransaction;
    private final Job mJob;
    private final String mEmail;
    private final ObjectMapper mMapper;

    /**
     * @param transaction the card payment, or null for other payment types
     */
    public ReceiptBuilder(Context context, AppSettings settings, Transaction transaction, Job job, String email,
                          ObjectMapper mapper) {
        mContext = context;
        mSettings = settings;
        mTransaction = transaction;
        mJob = job;
        mEmail = email;
        mMapper = mapper;
    }

    public String buildReceipt() {
        ObjectNode receipt = mMapper.createObjectNode();
        receipt.put("unitId", mSettings.getUnitId());
        receipt.put("driverNumber", mSettings.getDriverNumber());
        receipt.put("driverName", mSettings.getDriverName());
        receipt.put("job", mJob.getNumber());
        receipt.put("email", mEmail);
        // Milliseconds since the epoch, taken at build time, so two builds of the same receipt
        // differ in this field.
        receipt.put("timestamp", System.currentTimeMillis());
        // valueToTree converts the addresses with the same mapper, so their JSON shape follows
        // that mapper's configuration for those types.
        receipt.set("pickup", mMapper.valueToTree(mJob.getPickup()));
        receipt.set("dropoff", mMapper.valueToTree(mJob.getDropoff()));
        ArrayNode items = receipt.putArray("items");
        // One array element is added per pricing item, in the job's order, and an empty list gives
        // "items": []. Quantity and rate are unwrapped with getValue.
        for (PricingItem item : mJob.getPricingItems()) {
            items.addObject()
                    .put("name", item.getName())
                    .put("qty", item.getQty().getValue())
                    .put("rate", item.getRate().getValue())
                    .put("subtotal", item.getSubtotal());
        }
        receipt.put("currency", mContext.getString(R.string.default_currency));
        // The total is the job's own subtotal, not a sum of the items computed here.
        receipt.put("total", mJob.getSubtotal());
        receipt.set("transaction", mMapper.valueToTree(mTransaction));
        try {
            return mMapper.writeValueAsString(receipt);
        } catch (JsonProcessingException e) {
            // Wraps the checked exception so callers need not declare or catch it.
            throw new RuntimeException(e);
        }
    }
}
