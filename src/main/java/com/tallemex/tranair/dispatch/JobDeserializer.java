/*
 * Reads the whole job object into a tree, then fills a fresh Job from JobFactory field by field.
 * Locations are turned into Address objects by the codec and routed by the designation in their
 * extras. Any RuntimeException on the way becomes a JsonMappingException, so one bad field rejects
 * the whole job.
 */
package com.tallemex.tranair.dispatch;

import android.location.Address;
import android.os.Bundle;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.ObjectCodec;
import com.fasterxml.jackson.databind.DeserializationContext;
import com.fasterxml.jackson.databind.JsonDeserializer;
import com.fasterxml.jackson.databind.JsonMappingException;
import com.fasterxml.jackson.databind.JsonNode;
import com.tallemex.tranair.jackson.LocationProperties;

import java.io.IOException;
import java.util.Date;

/**
 * Builds a Job through JobFactory from the server's job JSON:
 *
 * <pre>
 * {"number":"1001", "status":"ASSIGNED", "name":"…", "description":"…", "phone":"…", "email":"…",
 *  "account":"…", "inApp":false, "scheduledTime":1718000000000, "startTime":0, "endTime":0,
 *  "locations":[{"designation":"Origin", …}, {"designation":"Destination", …}],
 *  "pricing":[{…}], "meter":{…}, "wait":{…}}
 * </pre>
 *
 * A missing status reads as ASSIGNED. Pricing goes in before the meter and wait info, which need
 * it.
 */
public class JobDeserializer extends JsonDeserializer<Job> {
    private final JobFactory mFactory;

    public JobDeserializer(JobFactory factory) {
        mFactory = factory;
    }

    @Override
    public Job deserialize(JsonParser parser, DeserializationContext context) throws IOException {
        ObjectCodec codec = parser.getCodec();
        // Reading the tree first lets fields be taken in a fixed order, whatever order the server
        // sends them in.
        JsonNode node = codec.readTree(parser);
        try {
            Job job = mFactory.createJob();
            job.setNumber(text(node, "number"));
            String status = text(node, "status");
            // valueOf is case-sensitive and throws on an unknown name, which the catch below turns
            // into a parse error.
            job.setStatus(status == null ? JobStatus.ASSIGNED : JobStatus.valueOf(status));
            job.setName(text(node, "name"));
            job.setDescription(text(node, "description"));
            job.setPhone(text(node, "phone"));
            job.setEmail(text(node, "email"));
            job.setAccount(text(node, "account"));
            // path() yields a missing node rather than null, so an absent or null inApp reads as
            // false.
            job.setInApp(node.path("inApp").asBoolean(false));
            if (node.hasNonNull("scheduledTime")) {
                // Left unset when absent; a number here is read as milliseconds since the epoch.
                job.setScheduledTime(codec.treeToValue(node.get("scheduledTime"), Date.class));
            }
            // Absent start and end times read as 0.
            job.setStartTime(node.path("startTime").asLong(0));
            job.setEndTime(node.path("endTime").asLong(0));

            // An absent locations array iterates nothing. A location with no extras or another
            // designation is skipped, and a second pickup or dropoff replaces the first.
            for (JsonNode location : node.path("locations")) {
                Address address = codec.treeToValue(location, Address.class);
                Bundle extras = address.getExtras();
                String designation = extras == null ? null : extras.getString(LocationProperties.DESIGNATION);
                String note = extras == null ? null : extras.getString(LocationProperties.NOTE);
                if (LocationProperties.DESIGNATION_PICKUP.equals(designation)) {
                    job.setPickup(address);
                    job.setPickUpNotes(note);
                } else if (LocationProperties.DESIGNATION_DROPOFF.equals(designation)) {
                    job.setDropoff(address);
                    job.setDropOffNotes(note);
                }
            }

            for (JsonNode item : node.path("pricing")) {
                job.add(codec.treeToValue(item, PricingItem.class));
            }
            // Meter and wait info are dropped when the job has no pricing items.
            if (job.hasPricing()) {
                if (node.hasNonNull("meter")) {
                    job.addMeterInfo(codec.treeToValue(node.get("meter"), Meter.class));
                }
                if (node.hasNonNull("wait")) {
                    job.addWaitTimeInfo(codec.treeToValue(node.get("wait"), Wait.class));
                }
            }
            return job;
        } catch (RuntimeException e) {
            // A bad value, such as an unknown status or a pricing item without an id, rejects the
            // job as a parse error.
            throw JsonMappingException.from(parser, "bad job: " + e, e);
        }
    }

    /**
     * Null for an absent key or a JSON null; other values give their text, e.g. the number 1001
     * gives "1001".
     */
    private static String text(JsonNode node, String name) {
        return node.hasNonNull(name) ? node.get(name).asText() : null;
    }
}
