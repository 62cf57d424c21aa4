/*
 * Shows its dialog as soon as it is constructed. OK with a non-blank address inserts the tagged
 * address into the editor; Cancel or a blank entry changes nothing.
 */
package com.syledor.tapatalkpro.util;

import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.widget.EditText;

import com.vbulletin.build_890.R;

/**
 * Asks for an address and inserts it at the editor's cursor as a link (kind 0, [URL]) or a
 * picture (kind 1, [IMG]).
 */
public class BbcodeInserter {

    public BbcodeInserter(final EditText editor, final int kind) {
        final EditText address = new EditText(editor.getContext());
        address.setSingleLine();
        new AlertDialog.Builder(editor.getContext())
                .setTitle(kind == 0 ? R.string.insert_url : R.string.insert_img)
                .setView(address)
                .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        String url = address.getText().toString().trim();
                        if (url.length() > 0) {
                            // Any kind other than 0 is treated as a picture, for the dialog title
                            // as well as the tag.
                            String tag = kind == 0 ? "URL" : "IMG";
                            // getSelectionStart is -1 when the editor has no cursor, so the text
                            // then goes at the start. With "abc", the cursor after a and address x
                            // of kind 1, the result is a[IMG]x[/IMG]bc.
                            int cursor = Math.max(0, editor.getSelectionStart());
                            editor.getText().insert(cursor, "[" + tag + "]" + url + "[/" + tag + "]");
                        }
                    }
                })
                .setNegativeButton(R.string.cancel, null)
                .show();
    }
}
