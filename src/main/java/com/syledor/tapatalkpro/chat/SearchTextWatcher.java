/*
 * Tracks the search field text. Each change stores the text and the time in the fragment, shows
 * the clear button only for non-empty text, empties the list and posts a SearchRunnable 300 ms
 * later; that runnable decides whether typing has paused.
 */
package com.syledor.tapatalkpro.chat;

import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

final class SearchTextWatcher implements TextWatcher {
    final ChatAddPeopleFragment outer;
    SearchTextWatcher(final ChatAddPeopleFragment outer) {
        this.outer = outer;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        outer.searchQuery = s.toString();
        outer.clearButton.setVisibility(s.length() > 0 ? View.VISIBLE: View.INVISIBLE);

        outer.resultAdapter.clearItems();
        outer.lastInputTime = System.currentTimeMillis();
        // A Handler made with no looper argument binds to the calling thread's looper, here the UI
        // thread, so the runnable also runs there.
        new Handler().postDelayed(new SearchRunnable(this), 300);
    }

    @Override
    public void afterTextChanged(Editable s) {

    }
}
