package com.tallemex.tranair.dispatch;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * The driver logged on to the unit, as the server's DRIVER message gives it.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class Driver {
    public static final Driver UNKNOWN = new Driver("", "");

    private final String mName;
    private final String mNumber;

    /**
     * Missing values become empty strings, since the settings refuse null.
     */
    @JsonCreator
    Driver(@JsonProperty("name") String name, @JsonProperty("number") String number) {
        mName = name == null ? "" : name;
        mNumber = number == null ? "" : number;
    }

    public String getName() {
        return mName;
    }

    public String getNumber() {
        return mNumber;
    }

    /**
     * The status bar text, e.g. "1234 - John Smith"; empty for an unknown driver.
     */
    public String getHeader() {
        if (mNumber.isEmpty()) {
            return mName;
        }
        return mName.isEmpty() ? mNumber : mNumber + " - " + mName;
    }
}
