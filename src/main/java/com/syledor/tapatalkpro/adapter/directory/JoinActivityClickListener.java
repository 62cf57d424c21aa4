/*
 * Opens ObJoinActivity from the adapter's activity with the fixed tag "data_from_entry_profile";
 * the clicked view is ignored, so one instance serves any view.
 */
package com.syledor.tapatalkpro.adapter.directory;

import android.view.View;

import com.syledor.tapatalkpro.tapatalklogin.ObJoinActivity;

final class JoinActivityClickListener implements android.view.View.OnClickListener {
    final ProfileAdapter adapter;

    JoinActivityClickListener(ProfileAdapter profileAdapter) {
        this.adapter = profileAdapter;
    }

    @Override
    public final void onClick(View view) {
        ObJoinActivity.start(this.adapter.activity, "data_from_entry_profile");
    }
}
