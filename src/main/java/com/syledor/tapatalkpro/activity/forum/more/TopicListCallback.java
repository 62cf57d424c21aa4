/*
 * Receives a page of trending feed items for SeeMorePopularFragment, clears its loading state,
 * tags each item by type and appends the items. When the first page is empty, it shows the topic
 * empty view instead.
 */
package com.syledor.tapatalkpro.activity.forum.more;

import android.view.View;

import com.syledor.tapatalkpro.action.OnTrendingLoaded;
import com.syledor.tapatalkpro.bean.BlogListItem;
import com.syledor.tapatalkpro.bean.Topic;
import com.syledor.tapatalkpro.bean.TrendingResult;
import com.syledor.tapatalkpro.util.StringUtil;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

final class TopicListCallback implements OnTrendingLoaded {
    private WeakReference<SeeMorePopularFragment> fragmentRef;

    TopicListCallback(SeeMorePopularFragment fragment) {
        this.fragmentRef = new WeakReference<>(fragment);
    }

    @Override
    public final void onTrendingLoaded(TrendingResult result) {
        if (fragmentRef != null && fragmentRef.get() != null) {
            SeeMorePopularFragment fragment = fragmentRef.get();
            fragment.isLoading = false;
            fragment.footerView.setVisibility(View.GONE);
            fragment.adapter.removeLoadingMore();
            if (result != null && result.getFeedList().size() > 0) {
                ArrayList<Object> t = result.getFeedList();

                // The feed list may mix blog items and topics; each gets its own feed type, and
                // objects of any other type are added untagged.
                for (Object o : t) {
                    if (o instanceof BlogListItem) {
                        ((BlogListItem) o).setFeedType("seemore_blog");
                    } else if (o instanceof Topic) {
                        ((Topic) o).setFeedType("seemore_trending");
                    }
                }
                // The result's own list is handed to the adapter, and the page counter advances
                // only after a non-empty reply.
                fragment.adapter.addItems(t);
                fragment.page++;
            } else {
                // When page 1 returns nothing and the adapter is empty, the empty view keyed
                // page_topic_tab is shown.
                if (fragment.page == 1) {
                    if (StringUtil.isEmptyList((List) fragment.adapter.getItems())) {
                        fragment.adapter.showEmptyView("page_topic_tab");
                    }
                }
            }
            fragment.adapter.notifyDataSetChanged();
        }
    }
}
