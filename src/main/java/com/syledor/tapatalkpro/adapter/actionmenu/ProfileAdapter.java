/*
 * Lays out a forum profile as one header row followed by one card per custom field. setUserInfo
 * replaces the member and the fields but does not notify the adapter. Row 0 shows the post count
 * and the picture preview, and row n shows field n-1. The preview keeps both the picture's bytes
 * and the header's image view, and show runs from both setImage and the header's bind. Whichever
 * of the two comes second therefore shows the picture.
 */
package com.syledor.tapatalkpro.adapter.actionmenu;

import android.app.Activity;
import android.graphics.BitmapFactory;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.syledor.tapatalkpro.bean.ForumStatus;
import com.syledor.tapatalkpro.bean.ForumUser;
import com.syledor.tapatalkpro.bean.ProfileUserInfoBean;
import com.syledor.tapatalkpro.view.TtfTypeTextView;
import com.syledor.tools.image.ImageAttachment;
import com.vbulletin.build_890.R;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * The rows under a forum profile's header: first what the member says about themselves (and the
 * new picture the user picked for their own profile), then one card per custom profile field.
 */
public final class ProfileAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /** The member shown and the picture the user picked for their own profile. */
    public static final class Header {
        public ForumUser forumUser;
        /**
         * Created together with the header, so setImage can be called before the header row is
         * ever bound.
         */
        public final AvatarPreview avatar = new AvatarPreview();
    }

    /** The picked picture, shown until the forum has the upload. */
    public static final class AvatarPreview {
        /**
         * Set when the header row is bound, and null until then.
         */
        private ImageView view;
        /**
         * The picture's bytes are kept, so a rebound header decodes and shows them again.
         */
        private byte[] image;

        public void setImage(ImageAttachment attachment) {
            // Without an output stream, image becomes null and show leaves the view as it was.
            image = attachment.getOutputStream() == null ? null : attachment.getOutputStream().toByteArray();
            show();
        }

        void show() {
            // If either the view or the bytes are missing, nothing happens; the later of setImage
            // and the header's bind then shows the picture.
            if (view != null && image != null) {
                view.setVisibility(View.VISIBLE);
                view.setImageBitmap(BitmapFactory.decodeByteArray(image, 0, image.length));
            }
        }
    }

    public final Header header = new Header();
    private final Activity activity;
    /**
     * Holds only the field maps; the header is not part of this list.
     */
    private final ArrayList<Object> rows = new ArrayList<>();

    public ProfileAdapter(Activity activity, String userName, String userId, ForumStatus forumStatus) {
        this.activity = activity;
    }

    /** Takes the member and the custom fields of the profile just read. */
    public void setUserInfo(ProfileUserInfoBean userInfo) {
        // A null userInfo clears the member and all field rows.
        header.forumUser = userInfo == null ? null : userInfo.getUser();
        rows.clear();
        if (userInfo != null && userInfo.getData() != null) {
            for (Object row : userInfo.getData()) {
                // Entries that are not maps are left out, so row positions count only the fields
                // that are shown.
                if (row instanceof HashMap) {
                    rows.add(row);
                }
            }
        }
    }

    @Override
    public int getItemCount() {
        // There is always a header row. For example, three fields make four rows.
        return 1 + rows.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Row 0 is the header and every other row is a field card.
        return position == 0 ? 0 : 1;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == 0) {
            return new RecyclerView.ViewHolder(activity.getLayoutInflater().inflate(R.layout.profile_info_header, parent, false)) {
            };
        }
        return new CardHolder(activity.getLayoutInflater().inflate(R.layout.profile_info_item, parent, false), this);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (position == 0) {
            ForumUser user = header.forumUser;
            ((TextView) holder.itemView.findViewById(R.id.profile_info_text)).setText(user == null ? ""
                    : activity.getString(R.string.profile_post_count, user.getPostCount()));
            // Each bind points the preview at this header's image view, so a recycled header still
            // gets the picture.
            header.avatar.view = (ImageView) holder.itemView.findViewById(R.id.profile_avatar_preview);
            header.avatar.show();
            return;
        }
        // Field rows are shifted by the header, so position 1 reads rows[0].
        HashMap field = (HashMap) rows.get(position - 1);
        TopicCardHolder card = ((CardHolder) holder).card;
        // String.valueOf shows a missing entry as the text "null".
        card.titleView.setText(String.valueOf(field.get("name")));
        card.subtitleView.setText(String.valueOf(field.get("value")));
    }

    private static final class CardHolder extends RecyclerView.ViewHolder {
        final TopicCardHolder card;

        CardHolder(View view, ProfileAdapter adapter) {
            super(view);
            // A TopicCardHolder is reused here as the card, with its title and subtitle pointed at
            // this row's text views.
            card = new TopicCardHolder(adapter);
            card.titleView = (TtfTypeTextView) view.findViewById(R.id.profile_info_title);
            card.subtitleView = (TtfTypeTextView) view.findViewById(R.id.profile_info_value);
        }
    }
}
