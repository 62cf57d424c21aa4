/*
 * Empties the toolbar search field on click. The text change then goes through SearchTextWatcher,
 * which hides the clear button and leads to the full list being rebuilt.
 */
package com.syledor.tapatalkpro.chat;

import android.view.View;
import android.widget.EditText;

final class ClearClickListener implements View.OnClickListener {
    final EditText searchField;
    final ChatAddPeopleFragment outer;

    ClearClickListener(final ChatAddPeopleFragment outer, final EditText searchField) {
        this.outer = outer;
        this.searchField = searchField;
    }

    @Override
    public void onClick(View v) {
        searchField.setText("");
    }
}
