/*
 * Reacts to a subforum refresh result by replacing the fragment's child subforums in its adapter
 * with the cached list, then redrawing the list. The fragment is held weakly. If the fragment is
 * gone, detached or has no activity, or if the result reports no update, the list is left as it
 * was.
 */
package com.syledor.tapatalkpro.activity.forum.home.forumlist;

import com.syledor.tapatalkpro.action.BooleanCallback;
import com.syledor.tapatalkpro.cache.SubforumCache;

import java.lang.ref.WeakReference;

final class SubforumRefreshListener implements BooleanCallback {
    private WeakReference<ForumListFragment> fragmentRef;

    private SubforumRefreshListener(ForumListFragment fragment) {
        fragmentRef = new WeakReference<>(fragment);
    }

    // Package-visible entry point; the extra argument is ignored.
    SubforumRefreshListener(ForumListFragment fragment, byte unused) {
        this(fragment);
    }

    @Override
    public final void onResult(boolean isUpdated) {
        if (fragmentRef== null || fragmentRef.get() == null || fragmentRef.get().isDetached() || fragmentRef.get().getActivity() == null) {
            return;
        }
        if (!isUpdated) {
            return;
        }
        if (!fragmentRef.get().subforum.isSubOnly()) {
            // Removing and then appending moves the header to the end, just ahead of the subforums
            // added below; for a sub-only subforum the header is not touched.
            fragmentRef.get().adapter.getItems().remove(ForumListHeader.HEADER_ITEM);
            fragmentRef.get().adapter.getItems().add(ForumListHeader.HEADER_ITEM);
        }

        fragmentRef.get().adapter.getItems().removeAll(fragmentRef.get().subforums);
        // The new list comes from SubforumCache, keyed by this forum's id and the shown subforum's
        // id, and is stored back on the fragment so the next refresh removes exactly these items.
        fragmentRef.get().subforums = SubforumCache.getInstance().getChildSubforums(fragmentRef.get().forumStatus.getForumId(),
                fragmentRef.get().subforum.getSubforumId());

        fragmentRef.get().adapter.getItems().addAll(fragmentRef.get().subforums);
        fragmentRef.get().adapter.notifyDataSetChanged();
    }
}
