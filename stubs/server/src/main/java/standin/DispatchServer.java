/*
 * Stand-in for the dispatch server, which commands the taxis and cannot be had here. It is not a
 * dispatch system: it keeps each unit's status, driver, position and jobs, answers the app's
 * messages by the dispatch protocol, and lets lines typed at its console reach a unit as any
 * inbound command, as a dispatcher would.
 */
package standin;

import com.corundumstudio.socketio.Configuration;
import com.corundumstudio.socketio.SocketIOClient;
import com.corundumstudio.socketio.SocketIOServer;
import com.corundumstudio.socketio.Transport;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Socket.IO server on Engine.IO 3: a unit joins with {UnitID}, sends "Message" lines
 * "unit:n|NAME|fields" and receives "Command" lines "id|CMD|params", which it acknowledges.
 */
public class DispatchServer {
    private static final ObjectMapper JSON = new ObjectMapper();

    /** What the dispatcher knows of one unit. */
    private static final class Unit {
        final String mId;
        SocketIOClient mClient;
        String mStatus = "OFF";
        JsonNode mDriver;
        Double mLat;
        Double mLon;

        Unit(String id) {
            mId = id;
        }
    }

    private final SocketIOServer mServer;
    private final Map<String, Unit> mUnits = new LinkedHashMap<>();
    /** Drivers by PIN. */
    private final JsonNode mDrivers;
    /** Zones with their centres, in order. */
    private final JsonNode mZones;
    /** Every job by number: the job folder's, then flag trips. */
    private final Map<String, ObjectNode> mJobs = new LinkedHashMap<>();
    /** The unit each taken job is held by. */
    private final Map<String, String> mHolders = new HashMap<>();
    /** Jobs completed. */
    private final Set<String> mDone = new HashSet<>();
    /** What a flag trip starts from: its pricing and meter. */
    private final ObjectNode mFlagTrip;
    /** Units booked into each zone, in order. */
    private final Map<String, List<String>> mBookings = new HashMap<>();
    private int mLastId;
    private int mFlagTrips;

    public DispatchServer(File dir, String host, int port) throws IOException {
        mDrivers = JSON.readTree(new File(dir, "drivers.json"));
        mZones = JSON.readTree(new File(dir, "zones.json"));
        mFlagTrip = (ObjectNode) JSON.readTree(new File(dir, "flag.json"));
        File[] jobs = new File(dir, "jobs").listFiles();
        for (File file : jobs == null ? new File[0] : jobs) {
            ObjectNode job = (ObjectNode) JSON.readTree(file);
            mJobs.put(job.path("number").asText(file.getName().replace(".json", "")), job);
        }

        Configuration config = new Configuration();
        config.setHostname(host);
        config.setPort(port);
        // Long polling only: the client's upgrade to a websocket can drop what it sends meanwhile.
        config.setTransports(Transport.POLLING);
        // a restart may follow at once, with the last connections still closing
        config.getSocketConfig().setReuseAddress(true);
        mServer = new SocketIOServer(config);
        mServer.addEventListener("join", Map.class, (client, data, ack) -> join(client, String.valueOf(data.get("UnitID"))));
        mServer.addEventListener("Message", String.class, (client, data, ack) -> received(client, data));
        mServer.addDisconnectListener(this::left);
    }

    public void start() {
        mServer.startAsync().syncUninterruptibly();
    }

    public void stop() {
        mServer.stop();
    }

    private synchronized Unit unit(String id) {
        return mUnits.computeIfAbsent(id, Unit::new);
    }

    private synchronized void join(SocketIOClient client, String unitId) {
        unit(unitId).mClient = client;
        System.out.println(unitId + " joined");
    }

    private synchronized void left(SocketIOClient client) {
        for (Unit unit : mUnits.values()) {
            if (unit.mClient == client) {
                unit.mClient = null;
                System.out.println(unit.mId + " left");
            }
        }
    }

    /**
     * Sends a command to a unit under the next message id.
     */
    private synchronized void send(Unit unit, String body) {
        mLastId = mLastId % 9999 + 1;
        String line = String.format("%04d|%s", mLastId, body);
        System.out.println(unit.mId + " < " + line + (unit.mClient == null ? " (not connected)" : ""));
        if (unit.mClient != null) {
            unit.mClient.sendEvent("Command", line);
        }
    }

    /**
     * A console line "UNIT CMD|params" goes to that unit as an inbound command. The dispatcher's
     * own view follows it: LOGOF, CLEAR and BUSY set the unit's status, JOBOM and DELJM offer and
     * withdraw a job. A JOBOM with only a job number gets the job's description.
     */
    public synchronized void console(String line) {
        int space = line.indexOf(' ');
        if (space < 0) {
            System.out.println("units: " + mUnits.keySet() + "; type UNIT CMD|params");
            return;
        }
        Unit unit = unit(line.substring(0, space).trim());
        String body = line.substring(space + 1).trim();
        String[] parts = body.split("\\|", -1);
        switch (parts[0]) {
            case "LOGOF":
                logOff(unit);
                break;
            case "CLEAR":
            case "BUSY":
                unit.mStatus = parts[0];
                break;
            case "DELJM":
                if (parts.length > 1 && unit.mId.equals(mHolders.get(parts[1]))) {
                    mHolders.remove(parts[1]);
                }
                break;
            case "JOBOM":
                // an offered job is open again, whoever held it before
                if (parts.length > 1) {
                    mHolders.remove(parts[1]);
                    mDone.remove(parts[1]);
                }
                if (parts.length == 2 && mJobs.containsKey(parts[1])) {
                    body = offer(mJobs.get(parts[1]));
                }
                break;
            default:
                break;
        }
        send(unit, body);
    }

    private static String offer(ObjectNode job) {
        ObjectNode text = JSON.createObjectNode();
        text.put("formattedTextTA", job.path("description").asText(job.path("name").asText()));
        return "JOBOM|" + job.path("number").asText() + "|" + text;
    }

    private void logOff(Unit unit) {
        unit.mStatus = "OFF";
        unit.mDriver = null;
        mHolders.values().removeIf(unit.mId::equals);
    }

    private boolean isOpen(String number) {
        return !mHolders.containsKey(number) && !mDone.contains(number);
    }

    private ObjectNode withStatus(String number, String status) {
        ObjectNode job = mJobs.get(number).deepCopy();
        job.put("status", status);
        return job;
    }

    private String heldJobs(Unit unit) {
        ArrayNode jobs = JSON.createArrayNode();
        for (Map.Entry<String, String> held : mHolders.entrySet()) {
            if (held.getValue().equals(unit.mId)) {
                jobs.add(mJobs.get(held.getKey()));
            }
        }
        return jobs.toString();
    }

    /**
     * The zone nearest the position, or null without one.
     */
    private String zoneOf(Double lat, Double lon) {
        String nearest = null;
        double best = Double.MAX_VALUE;
        for (JsonNode zone : mZones) {
            if (lat == null || lon == null) {
                break;
            }
            double d = Math.hypot(zone.path("lat").asDouble() - lat, zone.path("lon").asDouble() - lon);
            if (d < best) {
                best = d;
                nearest = zone.path("zone").asText();
            }
        }
        return nearest;
    }

    private String zoneOf(JsonNode job) {
        if (job.hasNonNull("zone")) {
            return job.get("zone").asText();
        }
        for (JsonNode location : job.path("locations")) {
            if ("Origin".equals(location.path("designation").asText())) {
                return zoneOf(location.path("latitude").asDouble(), location.path("longitude").asDouble());
            }
        }
        return null;
    }

    /**
     * "zone,jobs,cars^…": the open jobs in each zone and the clear units there.
     */
    private String zoneList() {
        StringBuilder sb = new StringBuilder();
        for (JsonNode zone : mZones) {
            String name = zone.path("zone").asText();
            int jobs = 0;
            for (Map.Entry<String, ObjectNode> job : mJobs.entrySet()) {
                if (isOpen(job.getKey()) && name.equals(zoneOf(job.getValue()))) {
                    jobs++;
                }
            }
            int cars = 0;
            for (Unit unit : mUnits.values()) {
                if ("CLEAR".equals(unit.mStatus) && name.equals(zoneOf(unit.mLat, unit.mLon))) {
                    cars++;
                }
            }
            sb.append(sb.length() == 0 ? "" : "^").append(name).append(',').append(jobs).append(',').append(cars);
        }
        return sb.toString();
    }

    /**
     * A "Message" from the app: "unit:n|NAME|fields", or "unit:ACK|id".
     */
    private synchronized void received(SocketIOClient client, String data) {
        int colon = data.indexOf(':');
        if (colon < 0) {
            System.out.println("? " + data);
            return;
        }
        Unit unit = unit(data.substring(0, colon));
        // a message may overtake the join it follows
        unit.mClient = client;
        String body = data.substring(colon + 1);
        System.out.println(unit.mId + " > " + body);
        String[] head = body.split("\\|", 3);
        if (head.length < 2 || head[0].equals("ACK")) {
            return;
        }
        String name = head[1];
        String rest = head.length > 2 ? head[2] : "";
        // The last field may hold JSON or chat text with '|' in it, so each message is split
        // only as far as its fields go.
        String[] f = rest.split("\\|", name.equals("EPMTM") ? 4 : 2);
        String job = f[0];
        try {
            switch (name) {
                case "START":
                    send(unit, "START|" + (unit.mStatus.equals("BUSY") ? "N" : unit.mStatus.equals("CLEAR") ? " " : "O"));
                    if (!unit.mStatus.equals("OFF")) {
                        send(unit, "STARTM|" + heldJobs(unit));
                    }
                    break;
                case "LOGON":
                    JsonNode driver = mDrivers.get(job);
                    if (driver == null) {
                        send(unit, "START|O|Unknown driver PIN");
                    } else {
                        unit.mDriver = driver;
                        unit.mStatus = "CLEAR";
                        send(unit, "LOGON");
                        send(unit, "DRIVER|" + driver);
                    }
                    break;
                case "LOGOF":
                    logOff(unit);
                    send(unit, "LOGOF");
                    break;
                case "CLEAR":
                case "BUSY":
                    unit.mStatus = name;
                    send(unit, name);
                    break;
                case "GPS":
                    // "N 33.7488,W 84.388,13,270,1"
                    String[] gps = rest.split(",");
                    unit.mLat = Double.parseDouble(gps[0].substring(2)) * (gps[0].startsWith("S") ? -1 : 1);
                    unit.mLon = Double.parseDouble(gps[1].substring(2)) * (gps[1].startsWith("W") ? -1 : 1);
                    break;
                case "ZONEA":
                    send(unit, "ZONEA|" + zoneList());
                    break;
                case "BID":
                    String offered = null;
                    for (Map.Entry<String, ObjectNode> open : mJobs.entrySet()) {
                        if (offered == null && isOpen(open.getKey()) && job.equals(zoneOf(open.getValue()))) {
                            offered = offer(open.getValue());
                        }
                    }
                    send(unit, offered != null ? offered : "MSG|No jobs in zone " + job);
                    break;
                case "BOOK":
                    List<String> queue = mBookings.computeIfAbsent(job, z -> new ArrayList<>());
                    if (!queue.contains(unit.mId)) {
                        queue.add(unit.mId);
                    }
                    send(unit, "BOOK|Booked in zone " + job + ", position " + (queue.indexOf(unit.mId) + 1));
                    break;
                case "ACPTM":
                    if (mJobs.containsKey(job) && isOpen(job)) {
                        mHolders.put(job, unit.mId);
                        mJobs.put(job, withStatus(job, "ASSIGNED"));
                        send(unit, "JOBM|" + mJobs.get(job));
                    } else {
                        send(unit, "DELJM|" + job);
                    }
                    break;
                case "ENRTE":
                case "ORIG":
                case "DEST":
                    if (mJobs.containsKey(job)) {
                        mJobs.put(job, withStatus(job, name.equals("ENRTE") ? "ENROUTE"
                                : name.equals("ORIG") ? "ARRIVED_ORIGIN" : "ARRIVED_DESTINATION"));
                    }
                    break;
                case "LOADM":
                    if (mJobs.containsKey(job)) {
                        mJobs.put(job, withStatus(job, "LOADED"));
                    }
                    send(unit, "LOADM|" + job);
                    break;
                case "COMPM":
                    if (mJobs.containsKey(job)) {
                        mJobs.put(job, withStatus(job, "COMPLETE"));
                    }
                    mDone.add(job);
                    mHolders.remove(job);
                    unit.mStatus = "CLEAR";
                    send(unit, "COMPM|" + job);
                    send(unit, "CLEAR");
                    break;
                case "NOSHM":
                    mHolders.remove(job);
                    send(unit, "DELJM|" + job);
                    break;
                case "FLAGM":
                    JsonNode flag = JSON.readTree(rest);
                    ObjectNode trip = mFlagTrip.deepCopy();
                    String number = "F" + (++mFlagTrips);
                    ObjectNode origin = ((ObjectNode) flag.path("address")).put("designation", "Origin");
                    trip.put("number", number).put("name", "Flag Trip").put("status", "LOADED")
                            .put("scheduledTime", flag.path("timestamp").asLong());
                    trip.putArray("locations").add(origin);
                    mJobs.put(number, trip);
                    mHolders.put(number, unit.mId);
                    send(unit, "JOBMF|" + trip);
                    break;
                default:
                    // MSG, CALLM, REJCM, the odometer readings, METER, MDIST, PRICE, EPMTM and
                    // PRATE are only shown on the console, as above.
                    break;
            }
        } catch (IOException | RuntimeException e) {
            System.out.println(unit.mId + " bad message " + body + ": " + e);
        }
    }
}
