/*
 * Runs the advanced search when the view is clicked and hides the soft keyboard in every case. It
 * reads and writes AdvanceSearchFragment fields directly, so their names and package visibility
 * are part of the contract.
 */
package com.syledor.tapatalkpro.ics.advancesearch;

import android.view.View;
import android.widget.Toast;

import com.syledor.tapatalkpro.util.tk.KeyboardUtil;
import com.vbulletin.build_890.R;

final class SearchClickListener implements View.OnClickListener {
    final AdvanceSearchFragment fragment;

    SearchClickListener(AdvanceSearchFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View view) {
        // The search runs when keyword is non-null and either keyword or the trimmed edit-text
        // content is non-empty. A null keyword always shows the toast.
        if (this.fragment.keyword != null && (!this.fragment.keyword.equals("") || (this.fragment.keywordEditText.getText().toString().trim()
                != null && !this.fragment.keywordEditText.getText().toString().trim().equals("")))) {
            this.fragment.pendingSearch = this.fragment.pendingSearch;
            this.fragment.search(this.fragment.keyword);
        } else {
            Toast.makeText(this.fragment.getActivity(), R.string.searchactivity_search_toast_title, Toast.LENGTH_SHORT).show();
        }
        KeyboardUtil.hideKeyboard(this.fragment.getActivity(), view);
    }
}
