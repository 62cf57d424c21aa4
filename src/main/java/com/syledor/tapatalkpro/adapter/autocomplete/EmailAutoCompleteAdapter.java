/*
 * Backs an email field's drop-down: the entries given at construction form the suggestion pool,
 * and the single filter built with the adapter narrows them as text is typed and writes the
 * matches back into the adapter.
 */
package com.syledor.tapatalkpro.adapter.autocomplete;

import android.content.Context;
import android.widget.ArrayAdapter;
import android.widget.Filter;

import com.vbulletin.build_890.R;

import java.util.ArrayList;

public final class EmailAutoCompleteAdapter extends ArrayAdapter<String> {
    ArrayList<String> allItems;
    private Context context;
    Filter filter = new EmailAutoCompleteFilter(this);
    ArrayList<String> filteredItems;

    public EmailAutoCompleteAdapter(Context context, int textViewResourceId, ArrayList<String> entries) {
        super(context, R.layout.email_autocomplete_dropdown_item, entries);
        this.context = context;
        // The pool is cloned because the list handed to super is the adapter's live list, which
        // the filter clears and refills, so the clone keeps every entry available.
        this.allItems = (ArrayList) entries.clone();
        this.filteredItems = new ArrayList();
    }

    @Override
    public final Filter getFilter() {
        return this.filter;
    }
}
