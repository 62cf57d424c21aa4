/*
 * Binds the posts of one thread page into RecyclerView rows and turns taps into actions. setPosts
 * replaces the page, and onBindViewHolder rebuilds a row's content, link cards and attachments
 * from scratch each time. bindReactions wires like, thank, quote and edit. Like and thank change
 * the bound PostData in place right after the reaction call, then notifyItemChanged rebinds the
 * row, so visibility and counts are recomputed from the post. Quote, edit and a long press go back
 * to the ThreadFragment, and pictures open in SyledorGalleryActivity.
 */
package com.syledor.tapatalkpro.forum.thread;

import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.syledor.tapatalkpro.TapatalkApp;
import com.syledor.tapatalkpro.action.PostReactionSender;
import com.syledor.tapatalkpro.adapter.actionmenu.BbcodeViewBuilder;
import com.syledor.tapatalkpro.bean.Attachment;
import com.syledor.tapatalkpro.bean.ImageBean;
import com.syledor.tapatalkpro.bean.MyAttachmentBean;
import com.syledor.tapatalkpro.bean.PostData;
import com.syledor.tapatalkpro.bean.UniversalCard;
import com.syledor.tapatalkpro.photo_selector.View.SquaredImageView;
import com.syledor.tapatalkpro.postdata.ui.LikeAndThankAdapter;
import com.syledor.tapatalkpro.ui.UniversalCardView;
import com.syledor.tapatalkpro.util.StringUtil;
import com.syledor.tapatalkpro.util.tk.AttachmentIconHelper;
import com.syledor.tapatalkpro.util.tk.SquaredImageAware;
import com.syledor.tools.ImageLoader;
import com.syledor.tools.SyledorGalleryActivity;
import com.syledor.tools.net.MapConfig;
import com.vbulletin.build_890.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

/**
 * The posts of the page shown: author, avatar, time, content with its link cards, attachments, and the like and thank
 * buttons with the counts that list who liked or thanked. A picture opens the photo viewer on the
 * post's pictures.
 */
final class PostAdapter extends RecyclerView.Adapter<PostAdapter.PostHolder> {

    private final ThreadFragment fragment;
    /**
     * Built once at construction from the fragment's activity and forum status, which are read
     * only then for it.
     */
    private final PostReactionSender reactions;
    /**
     * The adapter's own list: setPosts copies the page's items in, so later changes to the
     * caller's list do not show. The PostData objects themselves are shared, and the reaction taps
     * edit them.
     */
    private final ArrayList<PostData> posts = new ArrayList<PostData>();

    PostAdapter(ThreadFragment fragment) {
        this.fragment = fragment;
        reactions = new PostReactionSender(fragment.activity, fragment.forumStatus);
    }

    void setPosts(List<PostData> page) {
        posts.clear();
        posts.addAll(page);
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return posts.size();
    }

    @Override
    public PostHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new PostHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.thread_post_item, parent, false));
    }

    @Override
    public void onBindViewHolder(PostHolder holder, int position) {
        final PostData post = posts.get(position);
        ImageLoader.loadImage(fragment.activity, post.getIcon_url(), holder.avatar, R.drawable.default_avatar);
        holder.author.setText(StringUtil.isEmpty(post.authorDisplayName) ? post.authorName : post.authorDisplayName);
        holder.time.setText(post.replyTime);
        // Emptied first because a recycled row still holds the views of the post it showed before.
        holder.content.removeAllViews();
        // A fresh list on every bind, so picture beans from an earlier bind of the same post do
        // not stay in it.
        post.mBeansFinished = new ArrayList<ImageBean>();
        View.OnClickListener openImage = new View.OnClickListener() {
            @Override
            public void onClick(View image) {
                ArrayList<String> urls = new ArrayList<String>();
                for (ImageBean bean : post.getImageBeansFinished()) {
                    urls.add(bean.url);
                }
                // The gallery gets every finished picture of the post and opens at the tapped one,
                // found by the view's tag among the beans.
                openGallery(urls, post.getImageBeansFinished().indexOf(image.getTag()));
            }
        };
        BbcodeViewBuilder builder = new BbcodeViewBuilder(fragment.activity, openImage, fragment.forumStatus, true);
        for (View view : builder.buildViews(post.posts, post, true, true)) {
            holder.content.addView(view);
        }
        // The links the analysis described show as cards under the text.
        for (UniversalCard card : post.getUniversalCardsMap().values()) {
            if (!StringUtil.isEmpty(card.getTitle())) {
                UniversalCardView cardView = new UniversalCardView(fragment.activity);
                cardView.setCard(card);
                holder.content.addView(cardView);
            }
        }
        // Cleared for the same reason as the content frame.
        holder.attachments.removeAllViews();
        for (Attachment attachment : post.getBottomAttachments()) {
            holder.attachments.addView(attachmentView(attachment));
        }
        bindReactions(holder, post);
        // The index is looked up at the press rather than taken from the bound position. The
        // listener returns whatever showPostActions returns.
        holder.itemView.setOnLongClickListener(v -> fragment.showPostActions(post, posts.indexOf(post)));
    }

    private View attachmentView(final Attachment attachment) {
        // The file name, or the URL when the name is empty, decides whether the attachment counts
        // as a picture, and it also labels the row.
        String name = StringUtil.isEmpty(attachment.getFileName()) ? attachment.getUrl() : attachment.getFileName();
        if (MyAttachmentBean.ATTACH_TYPE_IMAGE.equals(MyAttachmentBean.getAttachType(name))) {
            SquaredImageView tile = new SquaredImageView(fragment.activity);
            // A square tile 96 dp wide. The thumbnail loads into it, or the full URL when there is
            // no thumbnail.
            tile.setLayoutParams(new LinearLayout.LayoutParams(StringUtil.dpToPx(fragment.activity, 96), ViewGroup.LayoutParams.WRAP_CONTENT));
            String thumbnail = StringUtil.isEmpty(attachment.getThumbnail_url()) ? attachment.getUrl() : attachment.getThumbnail_url();
            TapatalkApp.getInstance().imageLoader.displayImage(thumbnail, new SquaredImageAware(tile), TapatalkApp.getInstance().imageOptions);
            tile.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ArrayList<String> urls = new ArrayList<String>();
                    urls.add(attachment.getUrl());
                    // Opens the gallery on this one picture only, at position 0, without the
                    // post's other pictures.
                    openGallery(urls, 0);
                }
            });
            return tile;
        }
        // Any other file becomes a row with an icon chosen from its name and the name as its text.
        View row = LayoutInflater.from(fragment.activity).inflate(R.layout.thread_attachment_item, null);
        AttachmentIconHelper.setAttachmentIcon((ImageView) row.findViewById(R.id.attachment_icon), name);
        ((TextView) row.findViewById(R.id.attachment_name)).setText(name);
        return row;
    }

    private void openGallery(ArrayList<String> urls, int position) {
        // Starts the gallery with the URL list under "data", the index under "position" and the
        // forum's id.
        fragment.activity.startActivity(new Intent(fragment.activity, SyledorGalleryActivity.class)
                .putStringArrayListExtra("data", urls)
                .putExtra("position", position)
                .putExtra("tapatalk_forum_id", fragment.forumStatus.getId()));
    }

    private void bindReactions(PostHolder holder, final PostData post) {
        // A like may be taken back only where the forum allows it.
        holder.like.setVisibility(post.canLike && !(post.isLike && post.isDisableUnlike) ? View.VISIBLE : View.GONE);
        holder.like.setText(post.isLike ? R.string.thread_unlike : R.string.thread_like);
        holder.like.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Unliking makes the reaction call and removes every like entry whose "userid"
                // equals the reader's id.
                if (post.isLike) {
                    reactions.unlikePost(post.postId);
                    // An explicit iterator lets entries be removed during the walk.
                    for (Iterator<HashMap> it = post.likeUsers.iterator(); it.hasNext(); ) {
                        if (fragment.forumStatus.getUserId().equals(new MapConfig(it.next()).getString("userid", ""))) {
                            it.remove();
                        }
                    }
                } else {
                    reactions.likePost(post.postId);
                    // Liking appends the reader to the list, creating the list when it is null, so
                    // 2 likes become 3.
                    post.likeUsers = added(post.likeUsers);
                }
                // The flag flips after the list has changed, and the rebind then shows the new
                // label, visibility and count.
                post.isLike = !post.isLike;
                notifyItemChanged(posts.indexOf(post));
            }
        });
        // After a thank, isThank stays true, so every later bind hides the button and nothing here
        // shows it again.
        holder.thank.setVisibility(post.canThank && !post.isThank ? View.VISIBLE : View.GONE);
        holder.thank.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                reactions.thankPost(post.postId);
                post.thanksUsers = added(post.thanksUsers);
                post.isThank = true;
                notifyItemChanged(posts.indexOf(post));
            }
        });
        // A post is quoted in a reply, and its writer may edit it, both in the composer.
        holder.quote.setVisibility(fragment.canReply() ? View.VISIBLE : View.GONE);
        holder.quote.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                fragment.compose(post.postId, false);
            }
        });
        holder.edit.setVisibility(post.canEdit ? View.VISIBLE : View.GONE);
        holder.edit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                fragment.compose(post.postId, true);
            }
        });
        bindUsers(holder.likeCount, R.plurals.thread_likes, R.string.thread_liked_by, post.likeUsers);
        bindUsers(holder.thankCount, R.plurals.thread_thanks, R.string.thread_thanked_by, post.thanksUsers);
    }

    /** "2 likes", which lists the users on a tap; nothing while nobody did. */
    private void bindUsers(TextView count, int countText, final int title, final ArrayList<HashMap> users) {
        // A null list counts as 0, which hides the count, though its text and tap handler are
        // still set.
        int n = users == null ? 0 : users.size();
        count.setVisibility(n == 0 ? View.GONE : View.VISIBLE);
        // n is passed twice: once to choose the plural form and once to fill in the number.
        count.setText(fragment.getResources().getQuantityString(countText, n, n));
        count.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new AlertDialog.Builder(fragment.activity).setTitle(title)
                        .setAdapter(new LikeAndThankAdapter(fragment.activity, fragment.forumStatus, users), null).show();
            }
        });
    }

    /** The reader as the forum's like and thank lists name users. */
    private HashMap<String, Object> currentUser() {
        // Uses the same "userid" key the unlike loop matches on, so a like added here can later be
        // removed by that loop.
        HashMap<String, Object> user = new HashMap<String, Object>();
        user.put("userid", fragment.forumStatus.getUserId());
        user.put("username", fragment.forumStatus.tapatalkForum.getUserName());
        return user;
    }

    private ArrayList<HashMap> added(ArrayList<HashMap> users) {
        // Appends in place when a list exists and returns a new one only when it was null, so the
        // caller's assignment matters only in that case.
        ArrayList<HashMap> list = users == null ? new ArrayList<HashMap>() : users;
        list.add(currentUser());
        return list;
    }

    static final class PostHolder extends RecyclerView.ViewHolder {
        final ImageView avatar;
        final TextView author;
        final TextView time;
        final LinearLayout content;
        final LinearLayout attachments;
        final TextView like;
        final TextView likeCount;
        final TextView thank;
        final TextView thankCount;
        final TextView quote;
        final TextView edit;

        /**
         * Each view is looked up once when the row is inflated, and every bind reuses these
         * references.
         */
        PostHolder(View itemView) {
            super(itemView);
            avatar = (ImageView) itemView.findViewById(R.id.post_avatar);
            author = (TextView) itemView.findViewById(R.id.post_author);
            time = (TextView) itemView.findViewById(R.id.post_time);
            content = (LinearLayout) itemView.findViewById(R.id.post_content);
            attachments = (LinearLayout) itemView.findViewById(R.id.post_attachments);
            like = (TextView) itemView.findViewById(R.id.post_like);
            likeCount = (TextView) itemView.findViewById(R.id.post_like_count);
            thank = (TextView) itemView.findViewById(R.id.post_thank);
            thankCount = (TextView) itemView.findViewById(R.id.post_thank_count);
            quote = (TextView) itemView.findViewById(R.id.post_quote);
            edit = (TextView) itemView.findViewById(R.id.post_edit);
        }
    }
}
