/*
 * Fetches one page of users for a FollowListType and hands it to a UsersCallback. Most types
 * delegate to a FollowManager built with the optional username and with the exclusion list from
 * setFilterTags, so setFilterTags must run before loadList to take effect. The two following types
 * also store non-empty results in SubforumCache. LIKES_LIST instead pages through users built
 * earlier by setUsersFromMaps, then adds follow state through checkFollowStatus before calling
 * back.
 */
package com.syledor.tapatalkpro.follow;

import android.app.Activity;

import com.syledor.tapatalkpro.action.FollowListCallback;
import com.syledor.tapatalkpro.action.FollowManager;
import com.syledor.tapatalkpro.bean.ForumStatus;
import com.syledor.tapatalkpro.bean.ProfilesCheckFollowBean;
import com.syledor.tapatalkpro.bean.UserBean;
import com.syledor.tapatalkpro.cache.SubforumCache;
import com.syledor.tapatalkpro.util.LoadingHelper;
import com.syledor.tapatalkpro.util.StringUtil;
import com.syledor.tools.net.MapConfig;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public final class FollowListLoader {
    Activity activity;
    private String username;
    /**
     * Filled only by setUsersFromMaps and read only by the LIKES_LIST branch; null means no likes
     * data.
     */
    private ArrayList<UserBean> users;
    private List<String> filterTags;

    public FollowListLoader(Activity activity) {
        this.activity = activity;
    }

    public FollowListLoader(Activity activity, String username) {
        this.activity = activity;
        this.username = username;
    }

    /**
     * auid, fid, subforumId, id and chatkey are each read only by the types that need them.
     * BLOG_LIKER_LIST and CHAT_TEXT_LIKER_LIST ignore page and perPage.
     */
    public void loadList(final FollowListType type, int auid,
                         int fid, int subforumId, int page, int perPage, String id, String chatkey, final UsersCallback callback) {
        final FollowManager followManager = new FollowManager(activity, username);
        followManager.setExcludedAuids(filterTags);
        switch (type) {
            case AUID_PROFILE_FOLLOWERS:
                followManager.loadUserFollowers(auid, page, perPage, new FollowListCallback() {
                    @Override
                    public void onUsersLoaded(ArrayList<UserBean> users) {
                        callback.onUsersLoaded(users);
                    }
                });
                break;
            case AUID_PROFILE_FOLLOWING:
                followManager.loadFollowingPage(auid, page, perPage, new FollowListCallback() {
                    @Override
                    public void onUsersLoaded(ArrayList<UserBean> users) {
                        if (!StringUtil.isEmpty((List) users)) {
                            // Non-empty following pages are cached before the caller receives
                            // them.
                            SubforumCache.getInstance().saveUsers(users);
                        }
                        callback.onUsersLoaded(users);
                    }
                });
                break;
            case FORUM_PROFILE_FOLLOWERS:
                followManager.loadFollowersByForum(fid, subforumId, page, perPage, new FollowListCallback() {
                    @Override
                    public void onUsersLoaded(ArrayList<UserBean> users) {
                        callback.onUsersLoaded(users);
                    }
                });
                break;
            case FORUM_PROFILE_FOLLOWING:
                followManager.loadFollowees(auid, false, fid, page, perPage, new FollowListCallback() {
                    @Override
                    public void onUsersLoaded(ArrayList<UserBean> users) {
                        if (users != null && users.size() != 0) {
                            SubforumCache.getInstance().saveUsers(users);
                        }
                        callback.onUsersLoaded(users);
                    }
                });
                break;
            case BLOG_LIKER_LIST:
                // Blog likers are not paged; fid is sent as a string along with the blog id.
                followManager.loadBlogLikers(String.valueOf(fid), id, new FollowListCallback() {
                    @Override
                    public void onUsersLoaded(ArrayList<UserBean> users) {
                        callback.onUsersLoaded(users);
                    }
                });
                break;
            case LIKES_LIST:
                // With no likes data set, the callback gets null instead of an empty list.
                if (users == null) {
                    callback.onUsersLoaded(null);
                    return;
                }
                // page is 1-based
                int start = perPage * (page - 1);
                // Example: perPage 20 with 30 users. Page 2 gives start 20 and end 40, so the end
                // is clamped to 30 and 10 users are returned. Page 3 gives start 40, which is past
                // the total, so an empty list is returned.
                int end = perPage * page;
                int total = users.size();
                ArrayList<UserBean> sub = null;
                if (start >= total) {
                    sub = new ArrayList<UserBean>();
                } else if (end > total) {
                    sub = new ArrayList<UserBean>(users.subList(start, total));
                } else {
                    sub = new ArrayList<UserBean>(users.subList(start, end));
                }
                // An empty page skips the follow-status request.
                if (sub.size() == 0) {
                    callback.onUsersLoaded(sub);
                } else {
                    checkFollowStatus(sub, callback);
                }
                break;
            case CHAT_TEXT_LIKER_LIST:
                followManager.loadChatUsers(chatkey, new FollowListCallback() {
                    @Override
                    public void onUsersLoaded(ArrayList<UserBean> users) {
                        new LoadingHelper(activity, null);
                        callback.onUsersLoaded(users);
                    }
                });
                break;
        }
    }

    /**
     * Queries follow state for one page and merges it into the same UserBean objects before
     * calling back. Every user is paired with the first user's fid, so all users are expected to
     * come from one forum: fid 7 with fuids 3 and 9 gives "7-3,7-9".
     */
    private void checkFollowStatus(final ArrayList<UserBean> users, final UsersCallback callback) {
        if (users.size() == 0) {
            callback.onUsersLoaded(users);
        } else {
            boolean first = true;
            StringBuilder sb = new StringBuilder("");
            int fid = users.get(0).getFid();
            for (UserBean user : users) {
                if (first) {
                    first = false;
                } else {
                    sb.append(",");
                }
                sb.append(fid).append("-").append(user.getFuid());
            }
            com.syledor.tapatalkpro.action.follow.FollowListLoader checkFollowAction =
                    new com.syledor.tapatalkpro.action.follow.FollowListLoader(activity);
            checkFollowAction.loadFollowList(sb.toString(), true, new com.syledor.tapatalkpro.action.follow.FollowListCallback() {
                @Override
                public void onFollowListLoaded(List<ProfilesCheckFollowBean> follows) {
                    // A null result still calls back, with the users unchanged.
                    if (follows == null) {
                        callback.onUsersLoaded(users);
                    } else {
                        for (UserBean user : users) {
                            for (ProfilesCheckFollowBean bean : follows) {
                                // Each bean's uid, parsed with StringUtil.toInt, is compared
                                // against every user's fuid; on a match the bean's fields are
                                // copied onto that user.
                                if (StringUtil.toInt(bean.getUid()) == user.getFuid()) {
                                    bean.copyProperties(user);
                                }
                            }
                        }
                        callback.onUsersLoaded(users);
                    }
                }
            });
        }
    }

    /**
     * Replaces the likes data rather than appending to it. Null maps or a null forum status clear
     * it, so a later LIKES_LIST load returns null. Each map supplies username (empty if missing)
     * and userid; the forum id, forum name and avatar URL come from the forum status.
     */
    public void setUsersFromMaps(ArrayList<HashMap> maps, ForumStatus fs) {
        if (maps == null || fs == null) {
            users = null;
        } else {
            StringBuilder urlSb = new StringBuilder();
            urlSb.append(fs.getPrefectUrl()).append("mobiquo/avatar.php?user_id=");
            int fid = fs.tapatalkForum.getId();
            String forumName = fs.tapatalkForum.getName();
            ArrayList<UserBean> list = new ArrayList<UserBean>();
            for (int i = 0; i < maps.size(); i++) {
                HashMap map = maps.get(i);
                UserBean user = new UserBean();
                MapConfig mapConfig = new MapConfig(map);
                user.setForumUsername(mapConfig.getString("username", ""));
                int uid = mapConfig.getInteger("userid");
                user.setFuid(uid);
                user.setForumAvatarUrl(StringUtil.getAvatarUrl(fs, String.valueOf(uid)));
                user.setFid(fid);
                user.setForumName(forumName);
                list.add(user);
            }
            users = list;
        }
    }

    /**
     * Passed to FollowManager as excluded account ids on every loadList call.
     */
    public void setFilterTags(List<String> filterTags) {
        this.filterTags = filterTags;
    }
}
