/*
 * Toggles the emoticon panel on each tap of the emoticon button. Opening adds the panel built in
 * onForumReady to emoticonContainer, switches the button to the keyboard image and hides the soft
 * keyboard. Closing restores the smile image, removes the panel and asks for the keyboard.
 * emoticonsVisible, which the touch and focus listeners also set, is the only record of the
 * current state, so the branch taken depends on it and not on the view tree.
 */
package com.syledor.tapatalkpro.forum.conversation;

import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.vbulletin.build_890.R;

/**
 * Switches between the emoticon panel and the soft keyboard. The two are never shown together.
 */
final class ConversationEmoticonToggleListener implements View.OnClickListener {
    private final CreateOrReplyConversationActivity activity;

    ConversationEmoticonToggleListener(CreateOrReplyConversationActivity activity) {
        this.activity = activity;
    }

    public final void onClick(View v) {
        if (!activity.emoticonsVisible) {
            // Activate emoticon layer
            activity.emoticonContainer.addView(activity.emoticonPanel);
            // While the panel is open, the button shows the keyboard image, since the next tap
            // goes back to typing.
            activity.emoticonButton.setImageResource(R.drawable.button_keyboard);
            InputMethodManager imm = (InputMethodManager) activity
                    .getSystemService(activity.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(activity.messageEditor.getApplicationWindowToken(),
                    InputMethodManager.HIDE_NOT_ALWAYS);
            // The flag must follow the view state, or the next tap adds the panel twice.
            activity.emoticonsVisible = true;
        } else {
            // Deactivate emoticon layer
            activity.emoticonButton.setImageResource(R.drawable.button_smile);
            activity.emoticonContainer.removeView(activity.emoticonPanel);
            InputMethodManager imm = (InputMethodManager) activity
                    .getSystemService(activity.INPUT_METHOD_SERVICE);
            imm.showSoftInput(activity.messageEditor, InputMethodManager.SHOW_IMPLICIT);
            activity.emoticonsVisible = false;
        }
    }
}
