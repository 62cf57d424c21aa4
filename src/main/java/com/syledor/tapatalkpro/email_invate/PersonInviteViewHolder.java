/*
 * Holds the views of one person row in the invite list and forwards follow button taps to the
 * owning InviteAdapter by row position. A holder's row type is fixed when it is created, so the
 * follow button's visibility is set once, here, and not changed later.
 */
package com.syledor.tapatalkpro.email_invate;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.syledor.tapatalkpro.ui.FollowButton;
import com.vbulletin.build_890.R;

import java.lang.ref.WeakReference;

public final class PersonInviteViewHolder extends RecyclerView.ViewHolder {
    ImageView avatarImage;
    ImageView vipImage;
    TextView usernameText;
    TextView forumNameText;
    FollowButton followButton;
    ImageView tapatalkUserImage;

    View rootView;

    WeakReference<InviteAdapter> adapterRef;

    public PersonInviteViewHolder(View itemV, int type, final InviteAdapter adapter) {
        super(itemV);
        rootView = itemV;
        avatarImage = (ImageView) itemV.findViewById(R.id.person_item_avatar);
        followButton = (FollowButton) itemV.findViewById(R.id.person_item_follow);
        usernameText = (TextView) itemV.findViewById(R.id.person_item_username);
        vipImage = (ImageView) itemV.findViewById(R.id.person_item_vip_img);
        forumNameText = (TextView) itemV.findViewById(R.id.person_item_forum_name);
        tapatalkUserImage = (ImageView) itemV.findViewById(R.id.person_item_tapauser_img);
        // The forum name line is shown for every row type.
        forumNameText.setVisibility(View.VISIBLE);
        // items of type 3 show no follow button
        if (type == 3) {
            followButton.setVisibility(View.GONE);
        } else {
            followButton.setVisibility(View.VISIBLE);
        }
        followButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The weak reference is made on the first tap and reused on later taps.
                if (adapterRef == null) {
                    adapterRef = new WeakReference<>(adapter);
                }
                InviteAdapter a = adapterRef.get();
                if (a != null) {
                    int pos = getAdapterPosition();
                    // getAdapterPosition gives NO_POSITION while the holder is not tied to an
                    // item, for example just after its row was removed, so such taps are ignored.
                    if (pos != RecyclerView.NO_POSITION) {
                        a.onFollowButtonClick(pos);
                    }
                }
            }
        });
    }

}
