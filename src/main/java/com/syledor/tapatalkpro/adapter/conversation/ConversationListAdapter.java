/*
 * Binds a caller-owned list of Conversation beans to RecyclerView rows. onCreateViewHolder
 * inflates one conversation_item row and hands it both listeners. onBindViewHolder passes the item
 * at that position, with the forum's status, to the holder's bind, and getItemCount reports the
 * list's size. The list is kept by reference and is never copied, so the caller changes it and
 * must notify the adapter before the rows follow.
 */
package com.syledor.tapatalkpro.adapter.conversation;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.syledor.tapatalkpro.bean.Conversation;
import com.syledor.tapatalkpro.bean.ForumStatus;
import com.syledor.tapatalkpro.util.ItemClickListener;
import com.syledor.tapatalkpro.util.ItemLongClickListener;
import com.vbulletin.build_890.R;

import java.util.List;

/**
 * A forum's list of conversations (or of private messages, shown the same way), one row each.
 */
public final class ConversationListAdapter extends RecyclerView.Adapter<ConversationViewHolder> {

    private final Activity activity;
    private final ForumStatus forumStatus;
    private final List<Conversation> conversations;
    private final ItemClickListener clickListener;
    private final ItemLongClickListener longClickListener;

    public ConversationListAdapter(Activity activity, ForumStatus forumStatus, List<Conversation> conversations,
            ItemClickListener clickListener, ItemLongClickListener longClickListener) {
        this.activity = activity;
        this.forumStatus = forumStatus;
        this.conversations = conversations;
        this.clickListener = clickListener;
        this.longClickListener = longClickListener;
    }

    @Override
    public ConversationViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflating with the parent but with attachToRoot false gives the row the parent's layout
        // params and leaves attaching it to RecyclerView. viewType is ignored, since every row
        // uses the same layout.
        return new ConversationViewHolder(LayoutInflater.from(activity).inflate(R.layout.conversation_item, parent, false),
                clickListener, longClickListener);
    }

    @Override
    public void onBindViewHolder(ConversationViewHolder holder, int position) {
        holder.bind(conversations.get(position), forumStatus);
    }

    @Override
    public int getItemCount() {
        return conversations.size();
    }
}
