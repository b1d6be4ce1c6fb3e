package com.tallemex.tranair.dispatch;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * A chat line from the dispatcher (IN) or from the driver (OUT), with the time it was added.
 */
public class ChatMessage {

    public enum Type {
        IN,
        OUT
    }

    private final String mText;
    private final Type mType;
    private final Date mTime = new Date();

    public ChatMessage(String text, Type type) {
        mText = text;
        mType = type;
    }

    public Type getType() {
        return mType;
    }

    /**
     * The chat list row, e.g. "14:05 < text" for a received line and "14:05 > text" for a sent one.
     */
    @Override
    public String toString() {
        return new SimpleDateFormat("HH:mm", Locale.US).format(mTime) + (mType == Type.IN ? " < " : " > ") + mText;
    }
}
