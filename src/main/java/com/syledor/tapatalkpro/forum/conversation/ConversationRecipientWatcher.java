/*
 * Reacts to every text change in the recipient field. A single typed newline is cut out and
 * replayed as an Enter key press while this watcher is detached. Any other change takes the text
 * after the last ";" as currentRecipient and reloads suggestions from the contact cache through
 * alreadyChoose. Only when the cache has no match and the name has at least three characters does
 * it start a forum user search, whose results reach the composer's onUsersLoaded.
 */
package com.syledor.tapatalkpro.forum.conversation;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;

import com.syledor.tapatalkpro.action.forumpm.UserSearchTask;

/**
 * Watches the recipient field for Enter and starts user searches on the last name typed.
 */
final class ConversationRecipientWatcher implements TextWatcher {
    private final CreateOrReplyConversationActivity activity;

    ConversationRecipientWatcher(CreateOrReplyConversationActivity activity) {
        this.activity = activity;
    }

    public final void afterTextChanged(Editable arg0) {
    }

    public final void beforeTextChanged(CharSequence s, int start, int count,
                                        int after) {
    }

    public final void onTextChanged(CharSequence s, int start, int before,
                                    int count) {
        try {
            // A typed newline is taken out and replayed as an Enter key press.
            CharSequence changed = s.subSequence(start, start + count);
            if ("\n".equals(changed.toString())) {
                // The listener is detached while the text is edited, so this change does not fire
                // it again.
                activity.recipientView.removeTextChangedListener(this);
                activity.recipientView.getEditableText().replace(start,
                        start + count, "");
                KeyEvent key1 = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER);
                activity.recipientView.dispatchKeyEvent(key1);
                KeyEvent key2 = new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER);
                activity.recipientView.dispatchKeyEvent(key2);
                activity.recipientView.addTextChangedListener(this);
                return;
            }
        } catch (Exception e) {
            // On an exception the trace is printed and the change falls through to the search
            // below.
            e.printStackTrace();
        }
        // Only the part after the last ";" is searched. For example, "ann;bo" searches "bo".
        String[] arrays = s.toString().split(";");
        // Text made only of separators, such as ";;", splits into nothing and is ignored. "ann;"
        // splits into just "ann", so that name is searched again.
        if (arrays.length == 0) {
            return;
        }
        activity.currentRecipient = arrays[arrays.length - 1];
        if (activity.alreadyChoose((String) activity.currentRecipient) > 0) {
            // alreadyChoose has already refilled the adapter's list from the cache, so this shows
            // the new matches.
            activity.recipientAdapter.notifyDataSetChanged();
        } else {
            // Names shorter than 3 characters after trimming start no search.
            if (((String) activity.currentRecipient).trim().length() >= 3) {
                activity.beginSearchThread();
                // The search task is created once and reused.
                if (activity.userSearchTask == null) {
                    // searchContext is the composer, passed as both screen and listener, so
                    // results arrive at its onUsersLoaded.
                    activity.userSearchTask = new UserSearchTask(activity.forumStatus, activity.searchContext,
                            activity.searchContext);
                }
                // A search runs only while the adapter holds no results.
                if (activity.recipientAdapter.getCount() == 0) {
                    activity.userSearchTask.search(activity.currentRecipient.toString()
                            .trim());
                }
            }
        }
    }
}
