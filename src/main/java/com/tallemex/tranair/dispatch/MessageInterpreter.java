/*
 * Parses pipe-delimited backend messages of the form ID|COMMAND|params and routes each command to
 * the dispatch, chat history, GPS updater, log sender, settings or one of three event buses.
 * interpret splits the message once and passes both the raw text and the split fields to a private
 * handler for the command. Most handlers check that the fields they read are present and log a
 * warning instead of acting when data is missing. Job and driver payloads are read with the
 * Jackson mapper, while job offers use org.json. All fields are final, so state changes happen
 * only inside the injected collaborators.
 */
package com.tallemex.tranair.dispatch;

import com.eldefen.event.EventBus;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.tallemex.tranair.App;
import com.tallemex.tranair.AppSettings;
import com.tallemex.tranair.Log;
import com.tallemex.tranair.LogSender;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class MessageInterpreter {
    private static final String TAG = MessageInterpreter.class.getSimpleName();

    /**
     * The pipe is escaped for split because a bare '|' in a regex is an empty alternation, which
     * would split the message between every character.
     */
    private static final char DELIMITER = '|';
    private static final String DELIM_REGEX = "\\" + DELIMITER;

    private final Dispatch mDispatch;
    private final ObjectMapper mMapper;
    private final JobFactory mJobFactory;
    private final LogSender mLogSender;
    private final GpsUpdater mGpsUpdater;
    private final ChatHistory mChatHistory;
    /**
     * Driver identity, parsed zone lists and raw BOOK payloads reach listeners through these
     * buses; this class only broadcasts on them.
     */
    private final EventBus<Driver> mDriverBus;
    private final EventBus<List<ZoneInfo>> mZoneInfoBus;
    private final EventBus<String> mBookBus;
    private final AppSettings mSettings;

    public MessageInterpreter(Dispatch dispatch, ObjectMapper mapper, JobFactory jobFactory,
                              LogSender logSender, GpsUpdater gpsUpdater, ChatHistory chatHistory,
                              EventBus<Driver> driverBus, EventBus<List<ZoneInfo>> zoneInfoBus,
                              EventBus<String> bookBus, AppSettings settings) {
        mDispatch = dispatch;
        mMapper = mapper;
        mJobFactory = jobFactory;
        mLogSender = logSender;
        mGpsUpdater = gpsUpdater;
        mChatHistory = chatHistory;
        mDriverBus = driverBus;
        mZoneInfoBus = zoneInfoBus;
        mBookBus = bookBus;
        mSettings = settings;
    }

    /**
     * Process message received from backend.
     * @param message Example "0250|MSGF|TESTING"
     */
    void interpret(Middleware middleware, String message) {
        // A limit of -1 keeps trailing empty fields, so "0250|MSGF|" gives three parts with an
        // empty parts[2] that the handlers reject as a missing parameter; the default limit would
        // drop that field and leave two parts.
        String[] parts = message.split(DELIM_REGEX, -1);

        try {
            Log.debug(TAG, "interpreting message: " + message);
            Log.debug(TAG, "split length: " + parts.length);
        } catch (Exception error) {
            Log.error(TAG, "error interpreting message: " + message, error);
        }

        // "0000|CMND|Param1|Param2|...|ParamN"
        if (parts.length < 2)
            Log.warn(TAG, "bogus message: " + message);
        else if (parts[0].isEmpty())
            Log.warn(TAG, "missing ID: " + message);
        else if (parts[1].isEmpty())
            Log.warn(TAG, "missing command: " + message);
        else {
            // Only a message that passed the length, ID and command checks gets here, and every
            // such command except MSGF and MSGN is acknowledged before the enum lookup, unknown
            // commands included; for example "0250|PING" sends "ACK|0250".
            if(!"MSGF".equals(parts[1]) && !"MSGN".equals(parts[1])){
                Log.debug(TAG, "going to send ack");
                middleware.send("ACK" + DELIMITER + parts[0]);
            }

            // transform string into In enum
            In messageIn;
            try {
                // valueOf needs an exact, case-sensitive match with an In constant; any other
                // command is dropped after the ACK has already been sent.
                messageIn = In.valueOf(parts[1]);
            } catch (IllegalArgumentException e) {
                Log.warn(TAG, "no enum constant for command: " + message);
                return;
            }

            switch (messageIn) {
                case START:
                    start(message, parts);
                    break;
                case STARTM:
                    syncJobs(message, parts);
                    break;
                case LOGON:
                    // With mileage prompting configured, LOGON forces BUSY instead of CLEAR.
                    if (mSettings.getConfig().promptMileage())
                        mDispatch.forceStatus(VehicleStatus.BUSY);
                    else
                        mDispatch.forceStatus(VehicleStatus.CLEAR);
                    break;
                case LOGOF:
                    mDispatch.forceStatus(VehicleStatus.OFF);
                    break;
                case CLEAR:
                    mDispatch.forceStatus(VehicleStatus.CLEAR);
                    break;
                case BUSY:
                    mDispatch.forceStatus(VehicleStatus.BUSY);
                    break;
                case PING:
                    mGpsUpdater.ping();
                    break;
                case JOBOM:
                    jobOffer(message, parts);
                    break;
                case JOBM:
                case JOBMF:
                case JOBMU:
                    jobDetails(message, parts);
                    break;
                case DELJM:
                    setJobStatus(message, parts, JobStatus.CANCELED);
                    break;
                case REJCM:
                    setJobStatus(message, parts, JobStatus.REJECTED);
                    break;
                case ENRTE:
                    setJobStatus(message, parts, JobStatus.ENROUTE);
                    break;
                case ORIG:
                    setJobStatus(message, parts, JobStatus.ARRIVED_ORIGIN);
                    break;
                case LOADM:
                    setJobStatus(message, parts, JobStatus.LOADED);
                    break;
                case DEST:
                    setJobStatus(message, parts, JobStatus.ARRIVED_DESTINATION);
                    break;
                case COMPM:
                    setJobStatus(message, parts, JobStatus.COMPLETE);
                    break;
                case MSG:
                case MSGN:
                case MSGF:
                    chatMessage(message, parts);
                    break;
                // MSGA is accepted with no action, which keeps it out of the default warning.
                case MSGA:
                    break;
                case DUMP:
                    mLogSender.send();
                    break;
                case ZONEA:
                    zoneInfo(message, parts);
                    break;
                case BOOK:
                    bookMessage(message, parts);
                    // The zone query is re-run only while the zone screen is active, after the
                    // BOOK payload has been broadcast.
                    if(mDispatch.isZoneScreenActive()) {
                        // executing zone query again for zones refresh
                        mDispatch.zoneQuery();
                    }
                    break;
                case DRIVER:
                    Log.debug(TAG,"setting driver");
                    setDriver(message, parts);
                    break;
                case PMNTM:
                    setJobInAppPayment(message,parts);
                    break;
                // Reached only by In constants that have no case above.
                default:
                    Log.warn(TAG, "no switch case for command: " + message);
                    break;
            }
        }
    }

    /**
     * Decides the status from the third field: "O" forces OFF and appends a non-empty fourth field
     * as an incoming chat message, "N" forces BUSY, a single space forces CLEAR, and anything
     * else, including an empty string, is only logged.
     */
    private void start(String message, String[] parts) {
        if (parts.length < 3) {
            Log.warn(TAG, "missing parameter: " + message);
            return;
        }

        String parameter = parts[2];
        switch (parameter) {
            case "O":
                mDispatch.forceStatus(VehicleStatus.OFF);
                if (parts.length > 3 && !parts[3].isEmpty())
                    mChatHistory.append(new ChatMessage(parts[3], ChatMessage.Type.IN));
                break;
            case "N":
                mDispatch.forceStatus(VehicleStatus.BUSY);
                break;
            case " ":
                mDispatch.forceStatus(VehicleStatus.CLEAR);
                if (parts.length > 3 && !parts[3].isEmpty()) {
                }
                break;
            default:
                Log.warn(TAG, "no switch case for parameter: " + message);
                break;
        }
    }

    /**
     * Scans every field, ID and command included, for the first one starting with "[" that parses
     * as a Job array, then adds or updates each job and returns; a field that fails to parse is
     * logged and the scan moves on, and the method warns only if no field parses.
     */
    private void syncJobs(String message, String[] parts) {
        for (String part : parts) {
            if (part.startsWith("[")) {
                try {
                    Job[] jobs = mMapper.readValue(part, Job[].class);
                    for (Job job : jobs)
                        mDispatch.addOrUpdate(job);
                    return;
                } catch (IOException e) {
                    Log.warn(TAG, "error parsing parameter: \"" + part + "\"", e);
                }
            }
        }
        Log.warn(TAG, "no job array in \"" + message + "\"");
    }

    private void bookMessage(String message, String[] parts) {
        Log.debug(TAG,message);
        if (parts.length < 3 || parts[2].isEmpty()) {
            Log.warn(TAG, "missing parameter: " + message);
            return;
        }
        // The third field is broadcast as raw text without parsing.
        mBookBus.broadcast(parts[2]);
    }

    private void jobOffer(String message, String[] parts) {
        if (parts.length < 3 || parts[2].isEmpty()) {
            Log.warn(TAG, "missing parameter: " + message);
            return;
        }

        String number = parts[2];
        // An offer for a job number the dispatch already holds is ignored entirely, description
        // included.
        if (mDispatch.getJob(number) == null) {
            Job job = mJobFactory.createJob();
            job.setNumber(number);

            if (parts.length >= 4 && !parts[3].isEmpty()) {
                try {
                    JSONObject obj = new JSONObject(parts[3]);
                    // getString throws JSONException when the property is absent; the catch logs
                    // it and the job is still added as OFFERED with no description.
                    String description = obj.getString(PROPERTY_DESCRIPTION);
                    if (!description.isEmpty()) {
                        // reformat
                        description = description.replace("  ", " ");
                        description = description.replace(" ()", "");
                        job.setDescription(description);
                    }
                } catch (JSONException e) {
                    Log.warn(TAG, "bogus job offer", e);
                }
            }

            // The status is set before addOrUpdate so the job enters the dispatch already marked
            // as offered.
            job.setStatus(JobStatus.OFFERED);
            mDispatch.addOrUpdate(job);
        }
    }

    private static final String PROPERTY_DESCRIPTION = "formattedTextTA";

    /**
     * Works like syncJobs but looks for the first field starting with "{" and reads one Job. For
     * flag trips with mileage prompting on, the app's current odometer reading is loaded for that
     * job number before the job is added.
     */
    private void jobDetails(String message, String[] parts) {
        for (String part : parts) {
            if (part.startsWith("{")) {
                try {
                    Job job = mMapper.readValue(part, Job.class);
                    if (job.isFlagTrip() && mSettings.getConfig().promptMileage())
                        mDispatch.loadTripOdometerReading(job.getNumber(),App.getInstance().getOdometerReading());

                    mDispatch.addOrUpdate(job);
                    return;
                } catch (IOException e) {
                    Log.warn(TAG, "error parsing job: " + part, e);
                }
            }
        }
        Log.warn(TAG, "no job in \"" + message + "\"");
    }

    /**
     * Changes the status on the Job instance the dispatch already holds and makes no addOrUpdate
     * call; the warning names the command so the rejected update can be traced.
     */
    private void setJobStatus(String message, String[] parts, JobStatus status) {
        if (parts.length < 3 || parts[2].isEmpty()) {
            Log.warn(TAG, "missing parameter: " + message);
            return;
        }

        String number = parts[2];
        Job job = mDispatch.getJob(number);
        if (job != null)
            job.setStatus(status);
        else
            Log.warn(TAG, parts[1] + ": vehicle doesn't have job " + number);
    }

    /**
     * Marks an existing job as paid in app; unknown job numbers are only logged.
     */
    private void setJobInAppPayment(String message, String[] parts) {
        String number = parts[2];
        Job job = mDispatch.getJob(number);
        if (job != null)
            job.setInApp(true);
        else
            Log.warn(TAG, parts[1] + ": vehicle doesn't have job " + number);
    }

    private void chatMessage(String message, String[] parts) {
        if (parts.length < 3 || parts[2].isEmpty()) {
            Log.warn(TAG, "missing parameter: " + message);
            return;
        }
        // The third field is stored as an incoming chat message, and any later fields are not
        // used.
        mChatHistory.append(new ChatMessage(parts[2], ChatMessage.Type.IN));
    }

    /**
     * Missing or unparsable driver data still produces a broadcast of Driver.UNKNOWN. On success
     * the name and number are saved to settings before the parsed driver is broadcast.
     */
    private void setDriver(String message, String[] parts) {
        if (parts.length < 3 || parts[2].isEmpty()) {
            Log.warn(TAG, "missing parameter: " + message);
            mDriverBus.broadcast(Driver.UNKNOWN);
            return;
        }

        try {
            Log.debug(TAG, parts[2]);
            Driver driver = mMapper.readValue(parts[2], Driver.class);
            mSettings.setDriverName(driver.getName());
            mSettings.setDriverNumber(driver.getNumber());
            Log.debug(TAG,"driver name from settings: "+mSettings.getDriverName()+" driver number: "+mSettings.getDriverNumber());
            mDriverBus.broadcast(driver);
        } catch (IOException e) {
            Log.warn(TAG, "error parsing driver: " + parts[2], e);
            mDriverBus.broadcast(Driver.UNKNOWN);
        }
    }

    private void zoneInfo(String message, String[] parts){
        List<ZoneInfo> zoneInfoList = new ArrayList<>();
        // The expected form is "id,a,b^id,a,b"; with limit -1 an empty input gives one empty zone,
        // which then fails the three-field read below.
        String[] fields = parts[2].split("\\^",-1); //all zones separated by ^ character. Then this separated by ,

        try {
            //looping through the zones
            for (String zone : fields) {
                Log.debug(TAG, "subfield: " + zone);
                String[] subfields = zone.split(",",-1);
                // Each zone needs at least three comma fields, and extras are ignored. For
                // "1,2,3^4,5" the second zone throws on subfields[2], so the partial list is
                // discarded and an empty list is broadcast.
                ZoneInfo zoneInfo = new ZoneInfo(subfields[0],subfields[1],subfields[2]);
                zoneInfoList.add(zoneInfo);
            }
        } catch (Exception e) {
            Log.error(TAG, "error parsing zone info: " + parts[2], e);
            mZoneInfoBus.broadcast(Collections.<ZoneInfo>emptyList());
            return;
        }
        // Listeners receive a read-only view of the list.
        mZoneInfoBus.broadcast(Collections.unmodifiableList(zoneInfoList));
    }
}
