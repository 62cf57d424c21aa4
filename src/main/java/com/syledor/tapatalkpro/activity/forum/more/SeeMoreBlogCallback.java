/*
 * Receives a page of blog items for SeeMorePopularFragment, ends its loading state and appends the
 * items to its adapter, or shows an empty view when the first page returns nothing.
 */
package com.syledor.tapatalkpro.activity.forum.more;

import android.view.View;

import com.syledor.tapatalkpro.action.chatthread.BlogListCallback;
import com.syledor.tapatalkpro.bean.BlogListItem;
import com.syledor.tapatalkpro.util.StringUtil;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

final class SeeMoreBlogCallback implements BlogListCallback {
    /**
     * Weak, so a pending request does not keep a closed fragment alive; results that arrive after
     * it is collected are dropped.
     */
    private WeakReference<SeeMorePopularFragment> fragmentRef;

    SeeMoreBlogCallback(SeeMorePopularFragment fragment) {
        this.fragmentRef = new WeakReference<>(fragment);
    }

    @Override
    public final void onBlogList(ArrayList<BlogListItem> list) {
        if (fragmentRef != null && fragmentRef.get() != null) {
            SeeMorePopularFragment fragment = fragmentRef.get();
            fragment.isLoading = false;
            fragment.footerView.setVisibility(View.GONE);
            fragment.adapter.removeLoadingMore();
            if (list != null && list.size() > 0) {
                for (BlogListItem item : list) {
                    // Items with a null or empty forum name take the name of the fragment's forum,
                    // when it has one.
                    if ((item.getForumName() == null || "".equals(item.getForumName())) && fragment.forum != null) {
                        item.setForumName(fragment.forum.getName());
                    }
                    item.setFeedType("seemore_blog");
                }
                ArrayList<Object> t = new ArrayList<>();
                t.addAll(list);
                fragment.adapter.addItems(t);
                // The page counter advances only when items came back, so an empty reply leaves it
                // unchanged.
                fragment.page++;
            } else {
                // The empty view appears only on page 1 and only while the adapter holds no items;
                // an empty later page just adds nothing.
                if (fragment.page == 1) {
                    if (StringUtil.isEmptyList((List) fragment.adapter.getItems())) {
                        fragment.adapter.showEmptyView("page_blog_tag");
                    }
                }
            }
            fragment.adapter.notifyDataSetChanged();
        }
    }
}
