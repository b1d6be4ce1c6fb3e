/*
 * Collects a string of digits whose length must lie between EXTRA_MIN_DIGITS and EXTRA_MAX_DIGITS,
 * and can show it as mask characters instead of digits.
 */
package com.tallemex.tranair.ui.input;

import android.content.Intent;
import android.os.Bundle;

import com.tallemex.tranair.Log;

import java.util.Arrays;

public class NumericInputActivity extends AbstractInputActivity {

    private static final String TAG = "NumericInputActivity";

    public static final String EXTRA_MIN_DIGITS = "com.tallemex.tranair.EXTRA_MIN_DIGITS";

    public static final String EXTRA_MAX_DIGITS = "com.tallemex.tranair.EXTRA_MAX_DIGITS";

    public static final String EXTRA_HIDE_INPUT = "com.tallemex.tranair.EXTRA_HIDE_INPUT";

    private static final char MASK_CHARACTER = '\u2731';

    private boolean mHideInput;

    private int mMinDigits, mMaxDigits;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        final Intent intent = getIntent();

        // By default at least one digit is required and there is no practical upper limit; a
        // minimum above the maximum finishes the screen cancelled.
        mMinDigits = intent.getIntExtra(EXTRA_MIN_DIGITS, 1);
        mMaxDigits = intent.getIntExtra(EXTRA_MAX_DIGITS, Integer.MAX_VALUE);

        if (mMinDigits > mMaxDigits) {
            Log.warn(TAG, String.format("mMinDigits = %d, mMaxDigits = %d", mMinDigits, mMaxDigits));
            setResult(RESULT_CANCELED);
            finish();
        }

        mHideInput = intent.getBooleanExtra(EXTRA_HIDE_INPUT, false);
    }

    @Override
    protected boolean isValid(String input) {
        final int len = input.length();
        Log.debug(TAG, String.format("len=%d, min=%d, max=%d", len, mMinDigits, mMaxDigits));
        // Validity depends only on length, so leading zeros count as digits.
        return len >= mMinDigits && len <= mMaxDigits;
    }

    @Override
    String append(String input, char ch) {
        // Keys beyond mMaxDigits are dropped, so typing never makes the input longer than the
        // maximum.
        if (input.length() < mMaxDigits) {
            input += ch;
        }
        return input;
    }

    @Override
    protected String formatDisplay(final String input) {
        // When hidden, each digit is shown as one MASK_CHARACTER, so only the count is visible.
        return mHideInput ? repeat(MASK_CHARACTER, input.length()) : input;
    }

    private static String repeat(char ch, int count) {
        if (count == 0) {
            return "";
        }
        final char[] chars = new char[count];
        Arrays.fill(chars, ch);
        return new String(chars);
    }
}
