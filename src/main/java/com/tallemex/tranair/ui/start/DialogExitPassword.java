package com.tallemex.tranair.ui.start;

import com.tallemex.tranair.ui.Fragments;

/**
 * Exits the app once the admin password is given.
 */
public class DialogExitPassword extends DialogPassword {

    @Override
    protected void onCorrectPassword() {
        ((StartActivity) getActivity()).exit();
    }

    public static void show(StartActivity activity) {
        Fragments.show(activity, DialogExitPassword.class);
    }
}
