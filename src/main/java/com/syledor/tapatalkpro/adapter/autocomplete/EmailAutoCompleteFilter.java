package com.syledor.tapatalkpro.adapter.autocomplete;

import android.widget.Filter;

import java.util.ArrayList;

final class EmailAutoCompleteFilter extends Filter {
    final EmailAutoCompleteAdapter adapter;
    // Text typed before the "@", put back in front of a chosen domain suggestion.
    String prefix;

    EmailAutoCompleteFilter(EmailAutoCompleteAdapter adapter) {
        this.prefix = "";
        this.adapter = adapter;
    }

    @Override
    public final CharSequence convertResultToString(Object resultValue) {
        return resultValue.toString().startsWith("@") ? this.prefix + super.convertResultToString(resultValue) : super.convertResultToString(resultValue);
    }

    @Override
    protected final FilterResults performFiltering(CharSequence constraint) {
        FilterResults filterResults;
        String typed;
        if (constraint == null) {
            typed = "";
        } else {
            typed = constraint.toString();
        }
        // The adapter's own filteredItems list is refilled on each pass and a copy of it is handed
        // out as the result, so results never carry over between passes.
        this.adapter.filteredItems.clear();
        if (typed.length() == 0) {
            // Nothing typed yet: offer only the full entries, not the "@domain" ones.
            for (String item : this.adapter.allItems) {
                if (!item.startsWith("@")) {
                    this.adapter.filteredItems.add(item);
                }
            }
        } else {
            // Full entries match case-sensitively on the whole text; nothing typed before "@"
            // means no full-entry match.
            if (!typed.startsWith("@")) {
                for (String item : this.adapter.allItems) {
                    if (item.startsWith(typed)) {
                        this.adapter.filteredItems.add(item);
                    }
                }
            }
            if (typed.contains("@")) {
                // Splits at the first "@": "bob@gm" sets prefix "bob" and matches entries starting
                // with "@gm", ignoring case.
                this.prefix = typed.substring(0, typed.indexOf("@"));
                String domain = typed.substring(typed.indexOf("@"));
                for (String item : this.adapter.allItems) {
                    if (item.toLowerCase().startsWith(domain.toLowerCase())) {
                        this.adapter.filteredItems.add(item);
                    }
                }
            }
            // Drop a single suggestion that has already been typed in full.
            if (this.adapter.filteredItems.size() == 1 && typed.contains(this.adapter.filteredItems.get(0))) {
                this.adapter.filteredItems.remove(0);
            }
        }
        filterResults = new FilterResults();
        filterResults.values = new ArrayList<>(this.adapter.filteredItems);
        filterResults.count = this.adapter.filteredItems.size();
        return filterResults;
    }

    @Override
    protected final void publishResults(CharSequence charSequence, FilterResults filterResults) {
        ArrayList arrayList = (ArrayList) filterResults.values;
        // With no matches the adapter keeps its earlier items.
        if (filterResults != null && filterResults.count > 0) {
            this.adapter.clear();
            try {
                int i = 0;
                while (i < arrayList.size()) {
                    this.adapter.add((String) arrayList.get(i));
                    i++;
                }
                this.adapter.notifyDataSetChanged();
            } catch (Exception e) {
            }
        }
    }
}
