/*
 * Holds one device's settings, read from JSON by Jackson through the private creator constructor
 * and written back through the getters under the same property names. The constructor checks and
 * normalizes the input: a unit ID that fails the pattern or a dispatch URI that cannot be parsed
 * aborts loading. A bad update URI or admin hash is only logged, and is replaced by null or by the
 * built-in hash. Every field is final except the payment-processing flag, which the constructor
 * and one setter can change. Static helpers compare dotted version strings, hash a typed password
 * to check it against the stored hex hash, and test unit IDs.
 */
package com.tallemex.tranair.config;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.databind.JsonMappingException;
import com.tallemex.tranair.Log;

import java.net.URI;
import java.net.URISyntaxException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Unknown JSON keys are skipped, so a config that carries extra properties still loads.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class Config {
    private static final String TAG = Config.class.getSimpleName();

    /**
     * Current version of the Internet dispatch app.
     */
    private static final String CURRENT_VERSION = "3.42.01";

    /**
     * The single capture group takes the three hyphen-separated parts between the fixed prefix and
     * ".apk", so a name of the form prefix-a-b-c.apk yields "a-b-c".
     */
    private static final String APK_REGEX = "TranAir-([^-]+-[^-]+-[^-]+)\\.apk";

    /**
     * Two to five uppercase letters followed by a number from 1 to 99999 with no leading zero, so
     * "CAB12" matches while "CAB012" and "cab12" do not.
     */
    private static final String UNIT_ID_REGEX = "([A-Z]{2,5})([1-9][0-9]{0,4})";

    /**
     * Exactly 64 ASCII letters or digits, which is the length of a SHA-256 digest written in hex
     * as bytesToHex produces it.
     */
    private static final String ADMIN_PASSWORD_REGEX = "[a-zA-Z0-9]{64}";

    /**
     * Stored hash used when the admin password property is absent, empty or does not match the
     * hash pattern.
     */
    private static final String DEFAULT_ADMIN_PASSWORD = "f3365d3db7f476952e44f7c0f943102f48f44a2c5057e5119546e19562fe9589";

    private static final String[] EMPTY_STRING_ARRAY = new String[0];

    /**
     * Compiled once and bound to an empty input; each check calls reset(input) on this one shared
     * instance instead of building a new matcher.
     */
    private static final Matcher gApkMatcher = Pattern.compile(APK_REGEX).matcher("");

    /**
     * Lowercase hex characters, indexed by a 4-bit value from 0 to 15.
     */
    private static final char[] hexDigit = "0123456789abcdef".toCharArray();

    private static final Matcher gUnitIdMatcher = Pattern.compile(UNIT_ID_REGEX).matcher("");

    private static final Matcher gAdminPasswordMatcher = Pattern.compile(ADMIN_PASSWORD_REGEX).matcher("");

    public static final String NEVER = "never";
    public static final String ALWAYS = "always";

    public static final String VISIBLE = "visible";
    public static final String HIDDEN = "hidden";

    private final String mUnitId;
    private final URI mUpdateUri;
    private final URI mDispatchUri;

    private final String[] mPredefinedMessages;

    /**
     * Holds the hex SHA-256 of the admin password, never the password itself; isAdminPassword
     * hashes the input before it compares.
     */
    private final String mAdminPasswordHash;

    private final boolean mOdometerEnabled;

    private final boolean mTaskProtectionEnabled;

    /**
     * A zero from the JSON is replaced in the constructor by 500 for the distance interval and 240
     * for the time interval.
     */
    private final float mGpsIntervalMeters;
    private final float mGpsIntervalTime;

    private final boolean mMetric;

    private final boolean mRatePassenger;

    private final String mDistanceUnits;

    /**
     * A value of zero or less means the matching hasProximity or hasDestinationProximity check
     * reports false.
     */
    private final float mProximity;
    private final float mDestProximity;
    private final float mLoadProximity;

    private final String mMeterDisplay;

    private final boolean mForceUpdate;
    private final String mUpdateVersion;

    private final boolean mUseBook;
    private final boolean mPromptMileage;
    private final boolean mUseEnroute;
    private final boolean mUseArriveOrigin;

    private final boolean mUseArriveDestination;

    private final String mPaymentAuthKey;
    private final String mPaymentExtended;
    private final String mPaymentTerminalId;
    private final String mPaymentProcessor;
    /**
     * Not final: it defaults to false, the constructor sets it when a processor name is present,
     * and setUsePaymentProcessing can change it later.
     */
    private boolean mUsesPaymentProcessing;

    private final boolean mSignatureRequired;

    private static final String PROP_UNIT_ID = "unitId";
    private static final String PROP_UPDATE_URI = "updateUri";
    private static final String PROP_PREDEFINED_MESSAGES = "predefinedMessages";
    private static final String PROP_ADMIN_PASS = "adminPassword";
    private static final String PROP_DISPATCH_URI = "dispatchUri";
    private static final String PROP_METRIC = "metric";
    private static final String PROP_GPS_INTERVAL_METERS = "gpsMeters";
    private static final String PROP_GPS_INTERVAL_TIME = "gpsTime";
    private static final String PROP_DISTANCE_UNIT = "DistanceUnits";
    private static final String PROP_PROXIMITY = "proximity";
    private static final String PROP_PROXIMITY_LOAD = "loadProximity";
    private static final String PROP_PROXIMITY_DESTINATION = "destProximity";
    private static final String PROP_PASSENGER_RATING = "passengerRating";
    private static final String PROP_PROMPT_MILEAGE = "promptMileage";
    private static final String PROP_TASK_PROTECTION_ENABLED = "taskProtection";
    private static final String PROP_FORCE_UPDATE = "forceUpdate";
    private static final String PROP_UPDATE_VERSION = "updateVersion";
    private static final String PROP_PAYMENT_PROCESSOR = "paymentProcessor";
    private static final String PROP_PROCESSOR_AUTH_KEY = "processorAuthKey";
    private static final String PROP_PROCESSOR_EXTENDED = "processorExtended";
    private static final String PROP_PROCESSOR_TERMINAL_ID = "processorTerminalId";
    private static final String PROP_PROCESSOR_SIGNATURE_REQUIRED = "signatureRequired";
    private static final String PROP_METER_DISPLAY = "softMeterDisplay";
    private static final String PROP_ODOMETER_ENABLED = "odometer";
    private static final String PROP_USE_BOOK = "useBook";
    private static final String PROP_USE_PAYMENT_PROCESSOR = "usePaymentProcessing";
    private static final String PROP_USE_ARRIVE_DES = "useArriveDestination";
    private static final String PROP_USE_ARRIVE_ORIGIN = "useArriveOrigin";
    private static final String PROP_OPEN_EDGE_WEB_ID = "openEdgeXWebId";
    private static final String PROP_OPEN_EDGE_AUTH_KEY = "openEdgeAuthKey";
    private static final String PROP_OPEN_EDGE_TERMINAL_ID = "openEdgeTerminalId";
    private static final String PROP_USE_OPEN_EDGE = "useOpenEdge";

    @JsonCreator
    @JsonIgnoreProperties(ignoreUnknown = true)
    private Config(@JsonProperty(PROP_UNIT_ID) String unitId,
            @JsonProperty(PROP_UPDATE_URI) String updateUri,
            @JsonProperty(PROP_DISPATCH_URI) String dispatchUri,
            @JsonProperty(PROP_PREDEFINED_MESSAGES) String[] predefinedMessages,
            @JsonProperty(PROP_ADMIN_PASS) String adminPassword,
            @JsonProperty(PROP_ODOMETER_ENABLED) boolean odometerEnabled,
            @JsonProperty(PROP_TASK_PROTECTION_ENABLED) boolean taskProtectionEnabled,
            @JsonProperty(PROP_GPS_INTERVAL_METERS) float gpsIntervalMeters,
            @JsonProperty(PROP_GPS_INTERVAL_TIME) float gpsTime,
            @JsonProperty(PROP_METRIC) boolean metric,
            @JsonProperty(PROP_DISTANCE_UNIT) String distanceUnit,
            @JsonProperty(PROP_PROXIMITY) float proximity,
            @JsonProperty(PROP_PROXIMITY_DESTINATION) float proximityDestination,
            @JsonProperty(PROP_PROXIMITY_LOAD) float proximityLoad,
            @JsonProperty(PROP_PASSENGER_RATING) boolean ratePassenger,
            @JsonProperty(PROP_METER_DISPLAY) String meterDisplay,
            @JsonProperty(PROP_UPDATE_VERSION) String updateVersion,
            @JsonProperty(PROP_FORCE_UPDATE) boolean forceUpdate,
            @JsonProperty(PROP_USE_BOOK) boolean useBook,
            @JsonProperty(PROP_PROMPT_MILEAGE) boolean promptMileage,
            @JsonProperty(PROP_USE_ARRIVE_DES) boolean useArriveDestination,
            @JsonProperty(PROP_PAYMENT_PROCESSOR) String paymentProcessor,
            @JsonProperty(PROP_PROCESSOR_AUTH_KEY) String processorAuthKey,
            @JsonProperty(PROP_PROCESSOR_EXTENDED) String processorExtended,
            @JsonProperty(PROP_PROCESSOR_TERMINAL_ID) String processorTerminalId,
            @JsonProperty(PROP_PROCESSOR_SIGNATURE_REQUIRED) boolean signatureRequired,
            @JsonProperty(PROP_USE_ARRIVE_ORIGIN) boolean useArriveOrigin) throws JsonMappingException {
        // The unit ID is checked first; null or any ID outside the pattern stops loading with a
        // mapping error.
        if (!isValidUnitId(unitId)) {
            throw new JsonMappingException("missing or invalid unit ID");
        }
        mUnitId = unitId;
        // A null or empty update URI means no update source. A malformed one is logged and also
        // becomes null, so unlike the dispatch URI it never stops loading.
        if (updateUri != null && !updateUri.isEmpty()) {
            URI temp = null;
            try {
                temp = new URI(updateUri);
            } catch (URISyntaxException e) {
                Log.warn(TAG, "invalid update URI: " + updateUri);
            }
            mUpdateUri = temp;
        } else {
            mUpdateUri = null;
        }
        // The dispatch URI is required: a string that fails to parse aborts construction, with the
        // parse error kept as the cause.
        try {
            mDispatchUri = new URI(dispatchUri);
        } catch (URISyntaxException e) {
            throw new JsonMappingException("missing or invalid dispatch URI: " + dispatchUri, e);
        }
        // Stored as passed and may be null; getPredefinedMessages turns null into an empty array.
        mPredefinedMessages = predefinedMessages;
        // There are three cases: missing or empty gives the default hash, a 64-character value is
        // kept as given, and anything else is logged and falls back to the default.
        if (adminPassword == null || adminPassword.isEmpty()) {
            mAdminPasswordHash = DEFAULT_ADMIN_PASSWORD;
        } else if (isValidPasswordHash(adminPassword)) {
            mAdminPasswordHash = adminPassword;
        } else {
            Log.warn(TAG, "invalid admin password; using default");
            mAdminPasswordHash = DEFAULT_ADMIN_PASSWORD;
        }
        mOdometerEnabled = odometerEnabled;
        mTaskProtectionEnabled = taskProtectionEnabled;
        // Jackson gives an absent primitive float the value 0, so zero is read as "unset". An
        // explicit 0 also becomes 500 or 240, while negative values are kept as sent.
        mGpsIntervalMeters = (gpsIntervalMeters == 0.0F) ? 500.0F : gpsIntervalMeters;
        mGpsIntervalTime = (gpsTime == 0.0F) ? 240.0F : gpsTime;
        mMetric = metric;
        mRatePassenger = ratePassenger;
        mDistanceUnits = distanceUnit;
        mProximity = proximity;
        mDestProximity = proximityDestination;
        mLoadProximity = proximityLoad;
        mMeterDisplay = meterDisplay;
        mForceUpdate = forceUpdate;
        mUpdateVersion = updateVersion;
        mUseBook = useBook;
        mPromptMileage = promptMileage;
        // There is no JSON parameter for this flag, so it is fixed at false and useEnroute()
        // always returns false.
        mUseEnroute = false;
        mUseArriveOrigin = useArriveOrigin;
        mUseArriveDestination = useArriveDestination;
        mPaymentAuthKey = processorAuthKey;
        mPaymentExtended = processorExtended;
        mPaymentTerminalId = processorTerminalId;

        mPaymentProcessor = paymentProcessor;

        // A non-empty processor name turns payment processing on. The usePaymentProcessing
        // property that the getter writes is not a creator parameter, so on load the flag comes
        // only from this check.
        if (mPaymentProcessor != null && !mPaymentProcessor.isEmpty()) {
            mUsesPaymentProcessing = true;
        }
        mSignatureRequired = signatureRequired;
        Log.debug(TAG, "update version: " + getUpdateVersion());
    }


    @JsonProperty(PROP_UNIT_ID)
    public String getUnitId() {
        return mUnitId;
    }

    /**
     * Returns true only when an update version is set, an update URI parsed, and the two version
     * strings differ ignoring case. The result of greaterVersion is only logged, so with the
     * current version "3.42.01", an update version of "3.41.00" also returns true.
     */
    @JsonIgnore
    public boolean isDifferentVersion() {
        Log.debug(TAG, "current version: " + CURRENT_VERSION);
        boolean hasUpdate = false;
        if (null != mUpdateVersion) {
            Log.debug(TAG, "update required?: " + greaterVersion(mUpdateVersion, CURRENT_VERSION) + " force update? " + getForceUpdate());
            boolean nullCheck = (mUpdateUri != null);
            boolean updateCheck = !mUpdateVersion.equalsIgnoreCase(CURRENT_VERSION);
            hasUpdate = (nullCheck & updateCheck);
        }
        return hasUpdate;
    }


    /**
     * Tests whether version A is greater than version B using a rudimentary sorting algorithm.
     * Version strings must be numeric portions separated by period characters -- no suffix text,
     * version qualifiers, or alphames are allowed. This method also assumes that the portions of
     * the version string are always known to contain only numbers.
     *
     * @param versionA the first version to compare
     * @param versionB the second version to compare
     * @return {@code true} if version A is greater than version B; {@code false} otherwise
     */
    public static boolean greaterVersion(String versionA, String versionB) {
        // Break up the version strings into numeric parts around the period character.
        String[] a = versionA.split("\\.");
        // Null input fails at split, and a part that is not a plain integer makes Integer.valueOf
        // throw NumberFormatException.
        String[] b = versionB.split("\\.");

        // Skip over the leading digit sequences as long as they are the same between the two.
        int i = 0;
        // Parts are compared here as strings. For "3.42.01" against "3.42.1" the loop stops at
        // index 2 because "01" differs from "1", and the numeric comparison below then finds them
        // equal and returns false.
        while ((i < a.length) && (i < b.length) && a[i].equals(b[i])) {
            ++i;
        }

        // If neither version string has ended, then the indices will be < array lengths.
        if ((i < a.length) && (i < b.length)) {
            // Compare the first difference in the parts of the respective version strings.
            return Integer.signum(Integer.valueOf(a[i]).compareTo(Integer.valueOf(b[i]))) > 0;
        }
        // Alternatively, use the length difference to arrive at a comparison result.
        return Integer.signum(a.length - b.length) > 0;
    }

    @JsonProperty(PROP_DISTANCE_UNIT)
    public String getDistanceUnit() {
        return mDistanceUnits;
    }

    @JsonProperty(PROP_METER_DISPLAY)
    public String getMeterDisplay() {
        return mMeterDisplay;
    }

    @JsonProperty(PROP_UPDATE_URI)
    public URI getUpdateUri() {
        return mUpdateUri;
    }

    @SuppressWarnings("SameReturnValue")
    @JsonProperty(PROP_FORCE_UPDATE)
    public boolean getForceUpdate() {
        return mForceUpdate;
    }

    @SuppressWarnings("SameReturnValue")
    @JsonProperty(PROP_UPDATE_VERSION)
    public String getUpdateVersion() {
        return mUpdateVersion;
    }

    @JsonProperty(PROP_DISPATCH_URI)
    public URI getDispatchUri() {
        return mDispatchUri;
    }

    @JsonProperty(PROP_PREDEFINED_MESSAGES)
    public String[] getPredefinedMessages() {
        // Callers get a copy, so changing the returned array cannot change this config; a null
        // list yields the shared zero-length array.
        return (mPredefinedMessages != null) ? Arrays.copyOf(mPredefinedMessages, mPredefinedMessages.length) : EMPTY_STRING_ARRAY;
    }

    @JsonProperty(PROP_PAYMENT_PROCESSOR)
    public String getPaymentProcessor() {
        return mPaymentProcessor;
    }

    @JsonProperty(PROP_PROCESSOR_AUTH_KEY)
    public String getPaymentAuthKey() {
        return mPaymentAuthKey;
    }

    @JsonProperty(PROP_PROCESSOR_TERMINAL_ID)
    public String getPaymentTerminalId() {
        return mPaymentTerminalId;
    }

    @JsonProperty(PROP_PROCESSOR_EXTENDED)
    public String getPaymentExtended() {
        return mPaymentExtended;
    }

    @JsonProperty(PROP_PROCESSOR_SIGNATURE_REQUIRED)
    public boolean getSignatureRequired() {
        return mSignatureRequired;
    }

    @JsonProperty(PROP_ADMIN_PASS)
    public String getAdminPassword() {
        // Returns the stored hex hash, which is written back under the same property so a reload
        // keeps it.
        return mAdminPasswordHash;
    }

    @JsonIgnore
    public boolean isAdminPassword(String other) {
        MessageDigest md;
        try {
            // Every Java platform must provide SHA-256, so the wrapped exception is not expected
            // in practice.
            md = MessageDigest.getInstance("SHA-256");
        } catch (NoSuchAlgorithmException e) {
            throw new RuntimeException(e);
        }
        // getBytes() uses the platform default charset, so non-ASCII passwords hash to bytes that
        // depend on that charset. A null input throws NullPointerException.
        md.update(other.getBytes());
        String digestedHash = bytesToHex(md.digest());
        Log.debug(TAG, "password hash: " + mAdminPasswordHash);
        Log.debug(TAG, "input hash: " + digestedHash);
        // bytesToHex gives lowercase, and the case-insensitive compare lets a stored hash written
        // in uppercase match as well.
        return digestedHash.equalsIgnoreCase(mAdminPasswordHash);
    }

    @JsonProperty(PROP_GPS_INTERVAL_METERS)
    public float getGpsIntervalMeters() {
        // Logs on every call, so frequent polling of the interval also produces a log line each
        // time.
        Log.debug(TAG, "distance interval: " + mGpsIntervalMeters);
        return mGpsIntervalMeters;
    }

    @JsonProperty(PROP_GPS_INTERVAL_TIME)
    public float getGpsIntervalTime() {
        Log.debug(TAG, "time interval: " + mGpsIntervalTime);
        return mGpsIntervalTime;
    }

    @SuppressWarnings("SameReturnValue")
    @JsonProperty(PROP_PROXIMITY)
    public float getProximity() {
        return mProximity;
    }

    @JsonProperty(PROP_PROXIMITY_DESTINATION)
    public float getDestinationProximity() {
        return mDestProximity;
    }

    @JsonProperty(PROP_PROXIMITY)
    public boolean hasProximity() {
        // True only for strictly positive values, so the zero Jackson gives an absent property
        // means off.
        return mProximity > 0;
    }

    @JsonProperty(PROP_PROXIMITY_DESTINATION)
    public boolean hasDestinationProximity() {
        return mDestProximity > 0;
    }

    @JsonProperty(PROP_TASK_PROTECTION_ENABLED)
    public boolean isTaskProtectionEnabled() {
        return mTaskProtectionEnabled;
    }

    @JsonProperty(PROP_ODOMETER_ENABLED)
    public boolean isOdometerEnabled() {
        return mOdometerEnabled;
    }

    @JsonProperty(PROP_PROMPT_MILEAGE)
    public boolean promptMileage() {
        return mPromptMileage;
    }

    @JsonProperty(PROP_USE_BOOK)
    public boolean useBook() {
        return mUseBook;
    }

    public boolean useEnroute() {
        return mUseEnroute;
    }

    @JsonProperty(PROP_USE_ARRIVE_ORIGIN)
    public boolean useArriveOrigin() {
        return mUseArriveOrigin;
    }

    @JsonProperty(PROP_USE_PAYMENT_PROCESSOR)
    public boolean usePaymentProcessing() {
        return mUsesPaymentProcessing;
    }

    @SuppressWarnings("unused")
    public void setUsePaymentProcessing(boolean usePayment) {
        mUsesPaymentProcessing = usePayment;
    }

    @JsonProperty(PROP_USE_ARRIVE_DES)
    public boolean useArriveDestination() {
        return mUseArriveDestination;
    }

    @SuppressWarnings("SameReturnValue")
    @JsonProperty(PROP_METRIC)
    public boolean isMetric() {
        return mMetric;
    }

    @JsonProperty(PROP_PASSENGER_RATING)
    public boolean shouldRatePassenger() {
        return mRatePassenger;
    }

    private static String bytesToHex(byte[] bytes) {
        char[] hex = new char[bytes.length * 2];
        int i, d;
        // The update clause runs ++i first, so 2*i-2 and 2*i-1 are the two slots of the byte just
        // read. For byte 0xA7, d is 167: d>>>4 is 10 giving 'a' and d&0x0f is 7 giving '7'. A
        // 32-byte digest yields 64 characters.
        for (i = 0; i < bytes.length; ++i, hex[2 * i - 2] = hexDigit[d >>> 4], hex[2 * i - 1] = hexDigit[d & 0x0f]) {
            // Masking with 0xff turns the signed byte into 0–255, so for example -89 becomes 167
            // and the shift and mask stay within the table.
            d = 0xff & bytes[i];
        }
        return new String(hex);
    }

    public static boolean isValidUnitId(String unitId) {
        // Null returns false before the shared matcher is touched; reset rebinds that single
        // matcher to the new input for each check.
        return (unitId != null) && gUnitIdMatcher.reset(unitId).matches();
    }

    private static boolean isValidPasswordHash(String adminPassword) {
        // Same null-first check as isValidUnitId, using its own shared matcher for the
        // 64-character pattern.
        return (adminPassword != null) && gAdminPasswordMatcher.reset(adminPassword).matches();
    }
}
