/*
 * Shows the dispatcher chat as a dialog: the message list is backed by the injected ChatHistory
 * adapter, and each predefined message in the current config becomes a button that sends its text
 * through Dispatch. Injection happens in onCreate, which runs before onCreateDialog, so the
 * injected fields are set by the time the view is built.
 */
package com.tallemex.tranair.ui;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.tallemex.tranair.App;
import com.tallemex.tranair.AppSettings;
import com.tallemex.tranair.R;
import com.tallemex.tranair.config.Config;
import com.tallemex.tranair.dispatch.ChatHistory;
import com.tallemex.tranair.dispatch.Dispatch;

import javax.inject.Inject;

/**
 * The chat with the dispatcher: the history, and one button per predefined reply from the config.
 */
public class ChatDialog extends DialogFragment {
    @Inject
    AppSettings mSettings;
    @Inject
    ChatHistory mHistory;
    @Inject
    Dispatch mDispatch;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Uses the application's injector, and it must finish before onCreateDialog reads
        // mSettings, mHistory and mDispatch.
        super.onCreate(savedInstanceState);
        ((App) getActivity().getApplication()).getInjector().inject(this);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        View view = getActivity().getLayoutInflater().inflate(R.layout.dialog_chat, null);
        ListView history = (ListView) view.findViewById(R.id.chat_list);
        // Rows come from the history's own adapter; this dialog adds none itself.
        history.setAdapter(mHistory.getAdapter());

        LinearLayout replies = (LinearLayout) view.findViewById(R.id.chat_replies);
        Config config = mSettings.getConfig();
        // With no config loaded the reply area stays empty, leaving only the history and Close.
        if (config != null) {
            // The message is final so the anonymous listener can capture it, and each button sends
            // exactly its own label text; for example, three predefined messages give three
            // buttons.
            for (final String message : config.getPredefinedMessages()) {
                Button button = new Button(getActivity());
                button.setText(message);
                button.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mDispatch.chat(message);
                    }
                });
                replies.addView(button);
            }
        }

        // Close has a null listener, so it only dismisses the dialog.
        return new AlertDialog.Builder(getActivity())
                .setTitle(R.string.messages)
                .setView(view)
                .setNegativeButton(R.string.close, null)
                .create();
    }

    /**
     * Shown under its class name, so a dialog already open is kept rather than stacked.
     */
    public static void show(FragmentActivity activity) {
        Fragments.show(activity, ChatDialog.class);
    }
}
