/*
 * Merges loaded user profiles into the chat fragment's userBeanMap and rebinds the visible rows so
 * they read the new entries; an empty map, or a collected or detached fragment, is ignored.
 */
package com.syledor.tapatalkpro.chat;

import com.syledor.tapatalkpro.bean.UserBean;
import com.syledor.tapatalkpro.chat.api.UserMapCallback;
import com.syledor.tapatalkpro.util.StringUtil;

import java.lang.ref.WeakReference;
import java.util.Map;

final class UserInfoCallback implements UserMapCallback {
    private WeakReference<ChatFragment> fragmentRef;

    UserInfoCallback(ChatFragment fragment) {
        fragmentRef = new WeakReference<>(fragment);
    }

    @Override
    public final void onUsersLoaded(Map<String, UserBean> map) {
        if (fragmentRef != null
                && fragmentRef.get() != null
                && !fragmentRef.get().isDetached()
                && !StringUtil.isEmpty(map)) {
            fragmentRef.get().userBeanMap.putAll(map);
            if (fragmentRef.get().chatAdapter != null) {
                // Only the visible range is rebound; rows off screen read the updated map when
                // they are next bound.
                fragmentRef
                        .get()
                        .chatAdapter
                        .notifyItemRangeChanged(
                                fragmentRef.get().layoutManager.findFirstVisibleItemPosition(),
                                fragmentRef.get().layoutManager.findLastVisibleItemPosition());
            }
        }
    }
}
