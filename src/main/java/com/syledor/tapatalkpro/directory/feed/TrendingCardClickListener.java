/*
 * Handles the Yes button of the forum card dismiss dialog by stamping the current time under a
 * preference key chosen from the card name, often suffixed with the forum id, and then passing the
 * card's position to the listener. It covers a subset of the cases in
 * FeedActions.showCardDismissDialog and uses the same keys, so the two paths hide a card in the
 * same way. The editor, forum id and position are fixed when the dialog is built.
 */
package com.syledor.tapatalkpro.directory.feed;

import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;

import com.syledor.tapatalkpro.util.FeedDataCache;

final class TrendingCardClickListener implements DialogInterface.OnClickListener {
    final CardActionName name;
    final SharedPreferences.Editor editor;
    final String forumId;
    final Context context;
    final FeedActionListener listener;
    final int position;
    TrendingCardClickListener(CardActionName name, SharedPreferences.Editor editor, String forumId, Context context, FeedActionListener listener, int position) {
        this.name = name;
        this.editor = editor;
        this.forumId = forumId;
        this.context = context;
        this.listener = listener;
        this.position = position;
    }
    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Card names without a case write nothing but still notify the listener below.
        switch (name) {
            case FeedSubForumCard_MoreAction:
                // This key is shared with ForumFeedRecommendSubforumCard_MoreAction; with forumId
                // "42" both write show_main_feed_subforum_card42.
                editor.putLong("show_main_feed_subforum_card"+forumId, System.currentTimeMillis()).apply();
                break;
            case TrendingCard_Feed_Trending:
                // This key has no forum suffix, so one dismissal covers every forum.
                editor.putLong("show_feed_google_trending_card",System.currentTimeMillis()).apply();
                break;
            case TrendingCard_HomeFeed_TrendingToday:
                editor.putLong("show_feed_forum_trending_card"+forumId,System.currentTimeMillis()).apply();
                break;
            case TrendingCard_Feed_ForumTrending:
                // Forum trending is also recorded in FeedDismissStore before its timestamp is
                // written.
                new FeedDismissStore(context).dismiss(forumId);
                editor.putLong("show_feed_forum_trending_card"+forumId,System.currentTimeMillis()).apply();
                break;
            // Both new-articles card names share one per-forum key.
            case TrendingCard_HomeFeed_NewArticles:
            case TrendingCard_Feed_NewArticles:
                editor.putLong("show_feed_new_articles_card"+forumId,System.currentTimeMillis()).apply();
                break;

            case ForumFeedRecommendSubforumCard_MoreAction:
                editor.putLong("show_main_feed_subforum_card" + forumId,
                        System.currentTimeMillis()).apply();
                // Besides the shared subforum key, the cached recommended-subforum data for this
                // forum is cleared.
                FeedDataCache.clearCache(context, FeedDataCache.getCacheKey(context,
                        forumId, "feedlist_recommend_subforum_data_cache_key660"));
                break;
        }
        // Runs after any write; a null listener skips only this step.
        if (listener != null) {
            listener.onActionSelected(position);
        }
    }
}
