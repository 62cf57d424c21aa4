/*
 * Follows users and forum users through POST requests built from the common and user parameters.
 * followUsers first records every parsable non-zero id from its comma-separated list in the local
 * following-user cache, then sends the id string. followForumUsers only sends its encoded string.
 * Responses are parsed, but nothing is passed to either callback.
 */
package com.syledor.tapatalkpro.action;

import android.content.Context;

import com.syledor.tapatalkpro.bean.UserBean;
import com.syledor.tapatalkpro.cache.FollowingUserDao;
import com.syledor.tapatalkpro.cache.SubforumCache;
import com.syledor.tapatalkpro.net.ApiParamsFactory;
import com.syledor.tapatalkpro.net.ApiResponse;
import com.syledor.tapatalkpro.util.StringUtil;
import com.syledor.tools.net.HttpRequester;
import com.syledor.tools.net.ResponseCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * A helper class provide methods for following users.
 */
public final class FollowService {

    private Context context;

    public FollowService(Context context) {
        this.context = context;
    }

    /**
     * ids of users are joined with ',', just like 123,456,789
     *
     * @param ids      the user id ids
     * @param callback the callback when actuall response get from server
     */
    public final void followUsers(String ids, final FollowCallback callback) {

        FollowingUserDao followingUserDao = SubforumCache.getFollowingUserDao();

        if (!StringUtil.isEmpty(ids)) {
            // For example, "12,abc,0,34" yields beans for 12 and 34; "abc" fails to parse and is
            // skipped, and "0" is skipped by the zero check.
            String[] followingUserIds = ids.split(",");

            List<UserBean> followingUserList = new ArrayList<>();

            for (String followingUserId : followingUserIds) {
                try {
                    final Integer userId = Integer.valueOf(followingUserId);
                    if (userId == null || userId == 0) {
                        continue;
                    }

                    final UserBean userBean = new UserBean();
                    userBean.setAuid(userId);
                    followingUserList.add(userBean);
                } catch (NumberFormatException ne) {
                    continue;
                }
            }
            // The cache is written before the request is sent, so it holds these users whatever
            // the server later answers.
            followingUserDao.insertAll(followingUserList);
        }

        HashMap<String, Object> params = ApiParamsFactory.getInstance(context).addCommonParams().addUserParams().build();
        // The ids string is sent as given, including entries the cache skipped; with empty or null
        // ids the request is still sent.
        params.put("target_au_ids", ids);
        HttpRequester requester = new HttpRequester(context);
        requester.post("https://api.forum-service.example/api/user/multi_follow", params, new ResponseCallback() {
            @Override
            public final void onSuccess(Object response) {
                if (callback != null) {
                    ApiResponse.parse(response);
                }
            }
        });
    }

    /**
     * @param ids      the encoded string for follow users
     * @param callback not used
     */
    public final void followForumUsers(String ids, final FollowCallback callback) {
        HashMap<String, Object> params = ApiParamsFactory.getInstance(context).addCommonParams().addUserParams().build();
        params.put("forum_users", ids);
        HttpRequester requester = new HttpRequester(context);
        requester.post("https://api.forum-service.example/api/forum_user/multi_follow", params, new ResponseCallback() {
            @Override
            public final void onSuccess(Object response) {
                if (null != null) {
                    ApiResponse.parse(response);
                }
            }
        });
    }

}
