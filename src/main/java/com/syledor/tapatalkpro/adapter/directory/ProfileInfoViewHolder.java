/*
 * Holds the profile header row: avatar, username, VIP badge and the email-confirmation block.
 * Click handling is fixed once from the view type when the holder is created, while ProfileAdapter
 * sets texts, colours and visibility on each bind. Type 0 is the normal profile, 1 the
 * unconfirmed-email state and 2 the SilentTid state, following the adapter's mapping. Avatar taps
 * report the current position and entry from the list shared with the adapter.
 */
package com.syledor.tapatalkpro.adapter.directory;

import android.support.v7.widget.RecyclerView.ViewHolder;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.syledor.tapatalkpro.view.TtfTypeTextView;
import com.vbulletin.build_890.R;

import java.util.ArrayList;

final class ProfileInfoViewHolder extends ViewHolder {
    ImageView avatar;
    private View content;
    LinearLayout confirmEmailLayout;
    TtfTypeTextView confirmDescription;
    RelativeLayout resendEmailLayout;
    TtfTypeTextView username;
    ImageView vip;

    public ProfileInfoViewHolder(View itemView, final ArrayList<EntryProfileItem> items, final int viewType, final ProfileActionListener listener) {
        super(itemView);
        this.content = itemView.findViewById(R.id.fl_content);
        this.avatar = (ImageView) itemView.findViewById(R.id.rv_avatar);
        this.username = (TtfTypeTextView) itemView.findViewById(R.id.ttv_username);
        this.vip = (ImageView) itemView.findViewById(R.id.profile_vip);
        this.confirmEmailLayout = (LinearLayout) itemView.findViewById(R.id.ll_confirm_email);
        this.resendEmailLayout = (RelativeLayout) itemView.findViewById(R.id.ll_resend_confirm_email);
        this.confirmDescription = (TtfTypeTextView) itemView.findViewById(R.id.ttv_confirm_description);
        // Type 2 clears the avatar handler so its taps do nothing. Holders are reused only within
        // one view type, so this wiring stays correct after recycling.
        if (viewType == 2) {
            this.avatar.setOnClickListener(null);
        } else {
            this.avatar.setOnClickListener(new OnClickListener() {
                public final void onClick(View v) {
                    // Read at tap time so the index follows list changes; -1 means the row has no
                    // position, and the tap is dropped.
                    int realPosition = getAdapterPosition();
                    if (realPosition != -1) {
                        listener.onItemClick(v, realPosition, (EntryProfileItem) items.get(realPosition));
                    }
                }
            });
            // Only type 1 shows the resend button on bind, so only it gets the resend handler.
            if (viewType == 1) {
                this.resendEmailLayout.setOnClickListener(new OnClickListener() {
                    public final void onClick(View v) {
                        listener.onResendEmailClick();
                    }
                });
            }
        }
    }
}
