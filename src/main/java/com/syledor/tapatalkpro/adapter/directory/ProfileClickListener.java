/*
 * Click handler bound to one row, passing the view, its fixed position and that row's item to the
 * adapter's listener.
 */
package com.syledor.tapatalkpro.adapter.directory;

import android.view.View;

final class ProfileClickListener implements android.view.View.OnClickListener {
    final ProfileAdapter adapter;
    final int position;

    ProfileClickListener(ProfileAdapter profileAdapter, int i) {
        this.adapter = profileAdapter;
        this.position = i;
    }

    @Override
    public final void onClick(View view) {
        // The item is looked up at click time, so it reflects the list as it is then.
        this.adapter.listener.onItemClick(view, this.position, this.adapter.items.get(this.position));
    }
}
