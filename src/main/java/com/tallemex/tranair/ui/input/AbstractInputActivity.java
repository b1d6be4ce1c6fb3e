/*
 * Provides a numeric keypad screen that builds a digit string in mInput and returns it to the
 * calling activity. Digit buttons pass each key to the subclass's append, and the clear button
 * drops the last digit. Every change goes through updateViews, which runs formatResult, enables OK
 * according to isValid and shows formatDisplay. OK sends RESULT_OK with the caller's extras plus
 * EXTRA_INPUT set to the formatted digits, while back or a long press on clear cancels unless
 * EXTRA_FORCE_INPUT is set. The partial digits survive recreation through the saved instance
 * state.
 */
package com.tallemex.tranair.ui.input;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.tallemex.tranair.R;
import com.tallemex.tranair.ui.TranAirActivity;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public abstract class AbstractInputActivity extends TranAirActivity {

    private static final String TAG = "AbstractInputActivity";

    public static final String EXTRA_HINT = "com.tallemex.tranair.EXTRA_HINT";

    public static final String EXTRA_HINT_ID = "com.tallemex.tranair.EXTRA_HINT_ID";

    public static final String EXTRA_FORCE_INPUT = "com.tallemex.tranair.EXTRA_FORCE_INPUT";

    public static final String EXTRA_INPUT = "com.tallemex.tranair.EXTRA_INPUT";

    private static final String KEY_PARTIAL_INPUT = "com.tallemex.tranair.KEY_PARTIAL_INPUT";

    // Accepts an empty string, "0", or digits without a leading zero.
    private static final Matcher gInputMatcher = Pattern.compile("|0|[1-9][0-9]*").matcher("");

    /**
     * Set from EXTRA_FORCE_INPUT; when true, cancelInput refuses to close the screen.
     */
    private boolean mForceInput;

    /**
     * Raw digits typed so far, with no decimal point or mask; empty means nothing has been entered
     * yet.
     */
    private String mInput = "";

    private TextView mDisplayView;

    private View mOkButton;

    /**
     * Any string the pattern rejects, such as "007" or "1.5", is ignored and the current input is
     * kept; the shared static matcher is reset on each call.
     */
    protected void setInput(final String mInput) {
        if (gInputMatcher.reset(mInput).matches()) {
            this.mInput = mInput;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_numeric_input);
        // Restores the digits kept by onSaveInstanceState so a recreated screen keeps the partial
        // entry.
        if (savedInstanceState != null && savedInstanceState.containsKey(KEY_PARTIAL_INPUT)) {
            setInput(savedInstanceState.getString(KEY_PARTIAL_INPUT));
        }

        mDisplayView = (TextView) findViewById(R.id.text_input);
        mOkButton = findViewById(R.id.button_ok);

        setClickListeners();

        final Intent intent = getIntent();

        mForceInput = intent.getBooleanExtra(EXTRA_FORCE_INPUT, false);

        // A literal hint string takes priority; the resource id is used only when no string is
        // given and the id is positive.
        final String hintText = intent.getStringExtra(EXTRA_HINT);
        if (hintText != null) {
            mDisplayView.setHint(hintText);
        } else {
            final int hintId = intent.getIntExtra(EXTRA_HINT_ID, 0);
            if (hintId > 0) {
                mDisplayView.setHint(hintId);
            }
        }
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        // Views are first updated here rather than in onCreate, so subclass onCreate bodies have
        // already set their limits before formatResult and isValid run.
        super.onPostCreate(savedInstanceState);
        updateViews();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // A TextView shows its hint only while its text is empty, so when digits are already
        // present (for instance after a restore) the hint is shown as a centred toast instead.
        if (!mInput.isEmpty()) {
            final Toast toast = Toast.makeText(this, mDisplayView.getHint(), Toast.LENGTH_LONG);
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.show();
        }
    }

    private void setClickListeners() {
        final View.OnClickListener clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.button_0:
                    case R.id.button_1:
                    case R.id.button_2:
                    case R.id.button_3:
                    case R.id.button_4:
                    case R.id.button_5:
                    case R.id.button_6:
                    case R.id.button_7:
                    case R.id.button_8:
                    case R.id.button_9: {
                        // The digit comes from the first character of the button's label, and the
                        // subclass decides whether and how it is added.
                        mInput = append(mInput, ((Button) v).getText().charAt(0));
                        updateViews();
                        break;
                    }
                    case R.id.button_clear: {
                        // Clear removes only the last digit and does nothing on empty input.
                        if (mInput.length() > 0) {
                            mInput = mInput.substring(0, mInput.length() - 1);
                            updateViews();
                        }
                        break;
                    }
                    case R.id.button_ok: {
                        final Intent data = new Intent();
                        // The result carries all of the caller's extras back, so the caller can
                        // recognise the request, plus the formatted value under EXTRA_INPUT.
                        data.putExtras(getIntent());
                        data.putExtra(EXTRA_INPUT, formatResult(mInput));
                        setResult(RESULT_OK, data);
                        finish();
                        break;
                    }
                }
            }
        };

        findViewById(R.id.button_1).setOnClickListener(clickListener);
        findViewById(R.id.button_2).setOnClickListener(clickListener);
        findViewById(R.id.button_3).setOnClickListener(clickListener);
        findViewById(R.id.button_4).setOnClickListener(clickListener);
        findViewById(R.id.button_5).setOnClickListener(clickListener);
        findViewById(R.id.button_6).setOnClickListener(clickListener);
        findViewById(R.id.button_7).setOnClickListener(clickListener);
        findViewById(R.id.button_8).setOnClickListener(clickListener);
        findViewById(R.id.button_9).setOnClickListener(clickListener);
        findViewById(R.id.button_0).setOnClickListener(clickListener);
        findViewById(R.id.button_ok).setOnClickListener(clickListener);
        findViewById(R.id.button_clear).setOnClickListener(clickListener);

        // A long press on clear behaves like the back key.
        findViewById(R.id.button_clear).setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                cancelInput();
                return true;
            }
        });
    }

    private void updateViews() {
        final String valueString = formatResult(mInput);
        mOkButton.setEnabled(isValid(valueString));
        mDisplayView.setText(formatDisplay(valueString));
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString(KEY_PARTIAL_INPUT, mInput);
    }

    @Override
    public void onBackPressed() {
        cancelInput();
    }

    /**
     * With forced input the screen stays open and only a toast is shown; otherwise it finishes
     * with RESULT_CANCELED and no data.
     */
    private void cancelInput() {
        if (mForceInput) {
            Toast.makeText(this, R.string.message_input_required, Toast.LENGTH_SHORT).show();
        } else {
            setResult(RESULT_CANCELED);
            finish();
        }
    }

    /**
     * Decides whether the value from formatResult may be submitted; it is called on every change
     * to enable or disable OK.
     */
    protected abstract boolean isValid(String input);

    /**
     * Returns the new raw digit string after typing ch; returning input unchanged rejects the key.
     */
    abstract String append(String input, char ch);

    /**
     * Turns the raw digits into the value returned to the caller and passed to isValid; by default
     * this is the digits as typed.
     */
    protected String formatResult(final String input) {
        return input;
    }

    /**
     * Turns the formatted value into the text shown on screen; by default it is unchanged.
     */
    protected String formatDisplay(final String input) {
        return input;
    }
}
