/*
 * Acts on each touch of the message editor. An unfocused editor only requests focus, which lets
 * ConversationEditorFocusListener set up the button and keyboard. A focused editor with the
 * emoticon panel open detaches the panel, restores the smile image, asks for the keyboard and
 * clears emoticonsVisible.
 */
package com.syledor.tapatalkpro.forum.conversation;

import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.vbulletin.build_890.R;

/**
 * On a touch, focuses the editor if it lacks focus; if it has focus, swaps an open emoticon panel
 * for the keyboard.
 */
final class ConversationEditorTouchListener implements View.OnTouchListener {
    private final CreateOrReplyConversationActivity activity;

    ConversationEditorTouchListener(CreateOrReplyConversationActivity activity) {
        this.activity = activity;
    }

    public final boolean onTouch(View v, MotionEvent event) {
        if (activity.messageEditor.isFocused()) {
            if (activity.emoticonsVisible) {
                activity.emoticonButton.setImageResource(R.drawable.button_smile);
                activity.emoticonContainer.removeView(activity.emoticonPanel);
                InputMethodManager imm = (InputMethodManager) activity
                        .getSystemService(activity.INPUT_METHOD_SERVICE);
                imm.showSoftInput(activity.messageEditor, InputMethodManager.SHOW_IMPLICIT);
                activity.emoticonsVisible = false;
            }
        } else {
            // The panel is left as it is here; the focus change that follows handles the button
            // and the keyboard.
            activity.messageEditor.requestFocus();
        }

        // Returns false so the editor still handles the touch itself.
        return false;
    }
}
