package com.syledor.tapatalkpro.directory.feed;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.syledor.tapatalkpro.bean.Topic;
import com.syledor.tapatalkpro.util.StringUtil;
import com.vbulletin.build_890.R;

/**
 * The topic card (a discussion): its forum, author, title, opening words and reply count. Taps on
 * the card, the forum, the author and the more icon go to the CardActionListener with the card's
 * position.
 */
public final class FeedCardHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
    private final CardActionListener listener;
    private final boolean forumCard;
    private final TextView forumName;
    private final TextView authorName;
    private final TextView title;
    private final TextView content;
    private final TextView replies;

    /**
     * forumCard: the card sits in one forum's own list, where the forum's name is left out.
     * cardType is the list's view type of the card; all topic kinds share this one card.
     */
    public FeedCardHolder(View itemView, int cardType, boolean forumCard, CardActionListener listener) {
        super(itemView);
        this.listener = listener;
        this.forumCard = forumCard;
        forumName = (TextView) itemView.findViewById(R.id.card_forum_name);
        authorName = (TextView) itemView.findViewById(R.id.card_author_name);
        title = (TextView) itemView.findViewById(R.id.card_title);
        content = (TextView) itemView.findViewById(R.id.card_content);
        replies = (TextView) itemView.findViewById(R.id.card_replies);
        itemView.setOnClickListener(this);
        forumName.setOnClickListener(this);
        authorName.setOnClickListener(this);
        itemView.findViewById(R.id.card_more).setOnClickListener(this);
    }

    public void bind(Topic topic, int cardType, boolean unreadTab) {
        bind(topic, cardType, false, unreadTab);
    }

    /** The first card of a list keeps the list's own top edge, so it has no gap above it. */
    public void bind(Topic topic, int cardType, boolean first, boolean unreadTab) {
        ((RecyclerView.LayoutParams) itemView.getLayoutParams()).topMargin =
                first ? 0 : StringUtil.dpToPx(itemView.getContext(), 8);
        forumName.setVisibility(forumCard ? View.GONE : View.VISIBLE);
        forumName.setText(topic.getTapatalkForumName());
        authorName.setText(topic.getAuthorName());
        title.setText(topic.getTitle());
        content.setText(topic.getShortContent());
        replies.setText(itemView.getContext().getString(R.string.card_replies, topic.getReplyCount()));
    }

    @Override
    public void onClick(View view) {
        int position = getAdapterPosition();
        if (position == RecyclerView.NO_POSITION) {
            return;
        }
        if (view.getId() == R.id.card_forum_name) {
            listener.onCardAction(CardActionName.DiscussionCard_ForumHeaderIconClickAction, position);
        } else if (view.getId() == R.id.card_author_name) {
            listener.onCardAction(CardActionName.DiscussionCard_UserHeaderIconClickAction, position);
        } else if (view.getId() == R.id.card_more) {
            listener.onCardAction(CardActionName.DiscussionCard_MoreAction, position);
        } else {
            listener.onCardAction(CardActionName.DiscussionCard_ItemClickAction, position);
        }
    }
}
