/*
 * Base dialog that asks for the admin password in a masked text field. It calls the subclass hook
 * onCorrectPassword only when the stored config accepts the password. A wrong password closes the
 * dialog with no message and no callback, and cancel does nothing further.
 */
package com.tallemex.tranair.ui.start;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.text.InputType;
import android.widget.EditText;

import com.tallemex.tranair.App;
import com.tallemex.tranair.AppSettings;
import com.tallemex.tranair.R;

import javax.inject.Inject;

public abstract class DialogPassword extends DialogFragment {

    @Inject
    AppSettings mSettings;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final EditText input = new EditText(getActivity());
        input.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        App app = (App) getActivity().getApplication();
        // Injection happens here rather than in onCreate, but still before any click, so mSettings
        // is set when OK is handled. getConfig must return a config by then.
        app.getInjector().inject(this);
        return new AlertDialog.Builder(getActivity())
                .setTitle(R.string.title_admin_password)
                .setView(input)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        String password = input.getText().toString();
                        if (mSettings.getConfig().isAdminPassword(password))
                            onCorrectPassword();
                    }
                })
                .setNegativeButton(android.R.string.cancel, null)
                .create();
    }

    protected abstract void onCorrectPassword();
}
