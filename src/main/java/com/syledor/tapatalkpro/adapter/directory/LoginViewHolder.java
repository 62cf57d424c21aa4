/*
 * Holds the sign-in card row. A tap on its login text opens ObJoinActivity from the given activity
 * with a fixed origin tag. The handler for the button layout is attached separately by the adapter
 * during binding.
 */
package com.syledor.tapatalkpro.adapter.directory;

import android.app.Activity;
import android.support.v7.widget.RecyclerView.ViewHolder;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.syledor.tapatalkpro.tapatalklogin.ObJoinActivity;
import com.vbulletin.build_890.R;

final class LoginViewHolder extends ViewHolder {
    RelativeLayout buttonLayout;
    private TextView loginText;

    public LoginViewHolder(final Activity activity, View itemView) {
        super(itemView);
        this.buttonLayout = (RelativeLayout) itemView.findViewById(R.id.silenttidcard_button);
        this.loginText = (TextView) itemView.findViewById(R.id.tv_login);
        // Set once per holder here, unlike buttonLayout, whose handler ProfileAdapter replaces on
        // every bind.
        this.loginText.setOnClickListener(new OnClickListener() {
            public final void onClick(View v) {
                ObJoinActivity.start(activity, "data_from_entry_profile_login");
            }
        });
    }
}
