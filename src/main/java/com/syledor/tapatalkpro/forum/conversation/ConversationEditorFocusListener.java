/*
 * Keeps the emoticon button, the emoticon panel and the soft keyboard in step with the message
 * editor's focus. Losing focus hides the button, restores its smile image, detaches the panel and
 * clears emoticonsVisible. Gaining focus shows the button, then shows the keyboard if the panel is
 * closed or hides it if the panel is open. emoticonsVisible is shared with the toggle and touch
 * listeners, so each of them must update it whenever it adds or removes the panel.
 */
package com.syledor.tapatalkpro.forum.conversation;

import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.vbulletin.build_890.R;

/**
 * Shows the emoticon button only while the editor has focus.
 */
final class ConversationEditorFocusListener implements View.OnFocusChangeListener {
    private final CreateOrReplyConversationActivity activity;

    ConversationEditorFocusListener(CreateOrReplyConversationActivity activity) {
        this.activity = activity;
    }

    public final void onFocusChange(View v, boolean hasFocus) {
        // Losing focus closes the panel and resets the flag, so the panel cannot stay open on its
        // own.
        if (!hasFocus) {
            activity.emoticonButton.setVisibility(View.GONE);
            activity.emoticonButton.setImageResource(R.drawable.button_smile);
            // If the panel was not attached, removeView leaves the container as it is.
            activity.emoticonContainer.removeView(activity.emoticonPanel);
            InputMethodManager imm = (InputMethodManager) activity
                    .getSystemService(activity.INPUT_METHOD_SERVICE);
            imm.showSoftInput(activity.messageEditor, InputMethodManager.SHOW_IMPLICIT);
            activity.emoticonsVisible = false;
        } else {
            activity.emoticonButton.setVisibility(View.VISIBLE);
            activity.emoticonButton.setImageResource(R.drawable.button_smile);
            // With focus, the keyboard is shown only when the emoticon panel is closed.
            if (!activity.emoticonsVisible) {

                InputMethodManager imm = (InputMethodManager) activity
                        .getSystemService(activity.INPUT_METHOD_SERVICE);
                imm.showSoftInput(activity.messageEditor, InputMethodManager.SHOW_IMPLICIT);

            } else {
                InputMethodManager imm = (InputMethodManager) activity
                        .getSystemService(activity.INPUT_METHOD_SERVICE);
                // HIDE_NOT_ALWAYS leaves in place a keyboard that was shown with SHOW_FORCED.
                imm.hideSoftInputFromWindow(activity.messageEditor.getApplicationWindowToken(),
                        InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }
    }

}
