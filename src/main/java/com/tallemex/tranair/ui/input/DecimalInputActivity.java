/*
 * Collects a non-negative decimal as whole digits, placing the point a fixed number of places from
 * the right, and checks it against optional bounds passed as BigDecimal extras. onCreate reads the
 * limits and any starting value, formatResult turns the digits into a decimal string, and isValid
 * compares that string with the bounds.
 */
package com.tallemex.tranair.ui.input;

import android.content.Intent;
import android.os.Bundle;

import com.tallemex.tranair.Log;

import java.math.BigDecimal;

public class DecimalInputActivity extends AbstractInputActivity {

    private static final String TAG = "DecimalInputActivity";

    public static final String EXTRA_MIN_VALUE = "com.tallemex.tranair.EXTRA_MIN_VALUE";

    public static final String EXTRA_MAX_VALUE = "com.tallemex.tranair.EXTRA_MAX_VALUE";

    public static final String EXTRA_DECIMAL_PLACES = "com.tallemex.tranair.EXTRA_DECIMAL_PLACES";

    public static final String EXTRA_VALUE = "com.tallemex.tranair.EXTRA_VALUE";

    private BigDecimal mMinValue = BigDecimal.ZERO;

    private BigDecimal mMaxValue;

    /**
     * Fractional digits in the result. It is raised to the scale of min or max so the bounds can
     * be typed exactly; for example, a max of 9.75 forces at least 2.
     */
    private int mDecimalPlaces;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        final Intent intent = getIntent();

        mDecimalPlaces = intent.getIntExtra(EXTRA_DECIMAL_PLACES, 0);

        final BigDecimal minValue = (BigDecimal) intent.getSerializableExtra(EXTRA_MIN_VALUE);
        // A negative minimum is ignored, and zero stays the lower bound.
        if (minValue != null && BigDecimal.ZERO.compareTo(minValue) <= 0) {
            mMinValue = minValue;
            mDecimalPlaces = Math.max(mDecimalPlaces, minValue.scale());
        }

        final BigDecimal maxValue = (BigDecimal) intent.getSerializableExtra(EXTRA_MAX_VALUE);
        if (maxValue != null) {
            mMaxValue = maxValue;
            mDecimalPlaces = Math.max(mDecimalPlaces, maxValue.scale());
        }

        // The screen finishes cancelled when the range is empty, that is, when min is not below
        // max.
        if (mMinValue.compareTo(BigDecimal.ZERO) < 0 || mMaxValue != null && mMinValue.compareTo(mMaxValue) >= 0) {
            Log.warn(TAG, String.format("mMinValue = %s, mMaxValue = %s", mMinValue, mMaxValue));
            setResult(RESULT_CANCELED);
            finish();
        }

        // The initial value is skipped when a partial entry was restored.
        final BigDecimal value = (BigDecimal) intent.getSerializableExtra(EXTRA_VALUE);
        if (savedInstanceState == null && value != null && isValid(value)) {
            // Converts the value to raw digits: 12.5 with 2 places becomes 12.50, then 1250. A
            // value with more fractional digits than mDecimalPlaces makes setScale throw
            // ArithmeticException.
            setInput(value.setScale(mDecimalPlaces, BigDecimal.ROUND_UNNECESSARY).movePointRight(mDecimalPlaces).toString());
        }
    }

    @Override
    String append(String input, char ch) {
        // A lone leading zero is replaced, so typing 5 after 0 gives "5", not "05".
        if (input.length() == 1 && input.charAt(0) == '0') {
            input = "" + ch;
        } else {
            input += ch;
        }
        return input;
    }

    // Inserts the decimal point, padding with leading zeros as needed.
    @Override
    protected String formatResult(final String input) {
        if (!input.isEmpty() && mDecimalPlaces != 0) {
            final StringBuilder sb = new StringBuilder(input);
            // With 2 places, "5" is padded to "005" and becomes "0.05", while "1250" becomes
            // "12.50".
            while (sb.length() <= mDecimalPlaces) {
                sb.insert(0, '0');
            }
            sb.insert(sb.length() - mDecimalPlaces, '.');
            return sb.toString();
        }
        return input;
    }

    @Override
    protected boolean isValid(String input) {
        if (input.length() == 0) {
            return false;
        } else if (mMaxValue == null && mMinValue.compareTo(BigDecimal.ZERO) == 0) {
            return true;
        } else {
            return isValid(new BigDecimal(input));
        }
    }

    private boolean isValid(BigDecimal value) {
        return value.compareTo(mMinValue) >= 0 && (mMaxValue == null || value.compareTo(mMaxValue) <= 0);
    }
}
