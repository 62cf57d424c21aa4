/*
 * Shows a two-button dialog in which only the agree button does anything: it sets the consent flag
 * to true on the shared AccountManager instance and logs one tracker event tagged with the
 * dataFrom string. Cancel has no listener, so it only dismisses the dialog and leaves the flag as
 * it was.
 */
package com.syledor.dialogs;

import android.app.Activity;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;

import com.syledor.tapatalkpro.bean.AccountManager;
import com.syledor.tapatalkpro.util.TapatalkTracker;
import com.vbulletin.build_890.R;

/**
 * Asks the signed-in user to agree that chat messages and the account's name and picture go to the
 * chat service, before the first chat starts. Agreeing is kept with the account; declining keeps
 * chat closed and asks again next time.
 */
public class ChatDataDialog {

    private final Activity activity;
    // Where the user met the question (e.g. "data_from_chat"), tracked with the agreement.
    private final String dataFrom;

    public ChatDataDialog(Activity activity, String dataFrom) {
        this.activity = activity;
        this.dataFrom = dataFrom;
    }

    public void show() {
        // Each call to show() builds a new dialog, so two calls stack two dialogs; nothing here
        // checks whether consent was already given.
        new AlertDialog.Builder(activity)
                .setTitle(R.string.chat_data_title)
                .setMessage(R.string.chat_data_message)
                .setPositiveButton(R.string.chat_data_agree, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        AccountManager.getInstance().setBoolean(AccountManager.CHAT_DATA_CONSENT, true);
                        TapatalkTracker.logValueEvent("Chat Data Consent", "From", dataFrom,
                                TapatalkTracker.TrackerType.ALL);
                    }
                })
                .setNegativeButton(R.string.cancel, null)
                .show();
    }
}
