/*
 * Builds the request URLs the client sends to its backend API for chat-room actions, user info,
 * settings, sub-forum muting, follows, reports and redirects. Most methods concatenate query
 * parameters onto a fixed endpoint, with the signed-in user's au_id and token read from
 * AccountManager at call time. The string is then passed to CommonUrlParams.buildUrl, or extra
 * parameters are appended after that call with a leading ampersand. The follow and unfollow
 * builders also update the local following-user cache through SubforumCache while composing the
 * URL. So building a follow URL already changes that cache, even if the request is never sent.
 */
package com.syledor.tools.http;

import android.content.Context;
import android.content.SharedPreferences;

import com.syledor.tapatalkpro.bean.AccountManager;
import com.syledor.tapatalkpro.bean.UserBean;
import com.syledor.tapatalkpro.cache.FollowingUserDao;
import com.syledor.tapatalkpro.cache.SubforumCache;
import com.syledor.tapatalkpro.util.PreferenceUtil;
import com.syledor.tapatalkpro.util.StringUtil;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public final class ApiUrls {

    public static String getFlagMessageUrl(Context ctx, String roomId, String messageId) {
        // roomId and messageId are inserted as given, with no URL encoding, so callers must pass
        // values that are already query-safe.
        String base =
                "https://apis.forumhub.example/api/firebase/flag_message?au_id="
                        + AccountManager.getInstance().getAuId() + "&token="
                        + AccountManager.getInstance().getToken() + "&room_id=" + roomId
                        + "&message_id=" + messageId;
        return CommonUrlParams.buildUrl(ctx, base);
    }

    public static String getLikeMessageUrl(Context ctx, String roomId, String messageId) {
        String base =
                "https://apis.forumhub.example/api/firebase/like_message?au_id="
                        + AccountManager.getInstance().getAuId() + "&token="
                        + AccountManager.getInstance().getToken() + "&room_id=" + roomId
                        + "&message_id=" + messageId;
        return CommonUrlParams.buildUrl(ctx, base);
    }

    public static String getDeleteMessageUrl(Context ctx, String roomId, String messageId) {
        String base =
                "https://apis.forumhub.example/api/firebase/delete_message?au_id="
                        + AccountManager.getInstance().getAuId() + "&token="
                        + AccountManager.getInstance().getToken() + "&room_id=" + roomId
                        + "&message_id=" + messageId;
        return CommonUrlParams.buildUrl(ctx, base);
    }

    public static String getMarkRoomReadUrl(Context ctx, String roomId) {
        String base =
                "https://apis.forumhub.example/api/firebase/mark_room_read?au_id="
                        + AccountManager.getInstance().getAuId() + "&token="
                        + AccountManager.getInstance().getToken() + "&room_id=" + roomId;
        return CommonUrlParams.buildUrl(ctx, base);
    }

    public static String getManageAccountUrl(Context ctx) {
        // The handle falls back to an empty string when the preference is missing, which still
        // yields a "from=" parameter with no value.
        SharedPreferences sp = PreferenceUtil.getPreferences(ctx);
        AccountManager am = AccountManager.getInstance();
        String base =
                "https://forumhub.example/id/manage.php?from=" + sp.getString("handle", "")
                        + "&code=" + StringUtil.encode(am.getAuId() + "|" + am.getToken());
        base = base + "&in_app=1";
        return CommonUrlParams.buildUrl(ctx, base);
    }

    public static String getInviteUsersUrl(Context ctx, String roomId, String userIds) {
        String base =
                "https://apis.forumhub.example/api/firebase/invite_users?au_id="
                        + AccountManager.getInstance().getAuId() + "&token="
                        + AccountManager.getInstance().getToken() + "&room_id=" + roomId
                        + "&invitee_ids=" + userIds;
        return CommonUrlParams.buildUrl(ctx, base);
    }

    public static String getListRoomUsersUrl(Context ctx, String roomId, int page, int perPage,
            boolean modsOnly) {
        String base =
                "https://apis.forumhub.example/api/firebase/list_room_user?au_id="
                        + AccountManager.getInstance().getAuId() + "&token="
                        + AccountManager.getInstance().getToken() + "&room_id=" + roomId;
        // -1 acts as the "omit" marker for page and perPage; for example page=2, perPage=-1 and
        // modsOnly=true append "&page=2&mod_only=1" only.
        if (page != -1) {
            base = base + "&page=" + page;
        }
        if (perPage != -1) {
            base = base + "&perpage=" + perPage;
        }
        if (modsOnly) {
            base = base + "&mod_only=1";
        }
        return CommonUrlParams.buildUrl(ctx, base);
    }

    public static String getUsersInfoUrl(Context ctx, String userIds) {
        int auId = AccountManager.getInstance().getAuId();
        String correctIds = userIds;
        // Only one leading and one trailing comma are stripped: ",12,34," becomes "12,34", but
        // ",,5" becomes ",5". A null userIds is kept and renders as "null" in the URL.
        if (userIds != null) {
            correctIds = userIds.replaceAll("^,", "");
            correctIds = correctIds.replaceAll(",$", "");
        }
        String base =
                "https://apis.forumhub.example/api/users/info?au_id=" + auId + "&token="
                        + AccountManager.getInstance().getToken() + "&target_au_ids=" + correctIds;
        return CommonUrlParams.buildUrl(ctx, base);
    }

    public static String getUpdateRoomUrl(Context ctx, String roomId, int type, Object value) {
        // Unlike the other builders, the ctx argument is unused here and the result is returned
        // without passing through CommonUrlParams.buildUrl.
        return buildUpdateRoomUrl(roomId, type, value);
    }

    /**
     * type selects which single room field is appended. A type with no matching case, such as 12,
     * leaves only au_id, token and room_id.
     */
    private static String buildUpdateRoomUrl(String roomId, int type, Object value) {
        String base =
                getBaseUpdateRoomUrl() + "au_id=" + AccountManager.getInstance().getAuId() + "&token="
                        + AccountManager.getInstance().getToken() + "&room_id=" + roomId;
        switch (type) {
            case 0:
                // Name and description are free text, so they go through encodeParam; for example
                // "My room" becomes "My+room". The other values are concatenated with String's
                // conversion, so a null value renders as "null".
                base = base + "&name=" + encodeParam(value);
                break;
            case 1:
                base = base + "&logo=" + value;
                break;
            case 2:
                base = base + "&description=" + encodeParam(value);
                break;
            case 3:
                base = base + "&public=" + value;
                break;
            case 4:
                // value must be a Boolean here: any other type throws ClassCastException and null
                // throws NullPointerException. TRUE gives "&clear_room=1", FALSE gives
                // "&clear_room=0".
                base = base + "&clear_room="
                        + (((Boolean) value).booleanValue() ? Integer.valueOf(1) : Integer.valueOf(0));
                break;
            case 5:
                base = base + "&disable_room=" + value;
                break;
            case 6:
                base = base + "&disassociate_room=" + value;
                break;
            case 7:
                base = base + "&hide=" + value;
                break;
            case 8:
                base = base + "&invite=" + value;
                break;
            case 9:
                // Types 9 and 10 ignore value and set private to a fixed 1 or 0.
                base = base + "&private=1";
                break;
            case 10:
                base = base + "&private=0";
                break;
            case 11:
                base = base + "&chat_option=" + value;
                break;
        }
        return base;
    }

    private static String encodeParam(Object value) {
        try {
            // String.valueOf turns a null value into the text "null" before encoding. The fallback
            // keeps the raw text if the charset is reported as unsupported.
            return URLEncoder.encode(String.valueOf(value), "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return String.valueOf(value);
        }
    }

    private static String getBaseUpdateRoomUrl() {
        return "https://apis.forumhub.example/api/firebase/update_room?";
    }

    public static String getPromoteUserUrl(Context ctx, String roomId, String userId) {
        String base =
                "https://apis.forumhub.example/api/firebase/promote_user?au_id="
                        + AccountManager.getInstance().getAuId() + "&token="
                        + AccountManager.getInstance().getToken() + "&room_id=" + roomId
                        + "&target_au_id=" + userId;
        return CommonUrlParams.buildUrl(ctx, base);
    }

    /**
     * Ban user url; ban_ttid is never added by this overload.
     */
    @Deprecated
    public static String getBanUserUrl(Context ctx, String roomId, String userId,
            boolean deleteMsg, boolean isBanTtid) {
        // messageId is passed as null, so this overload never adds message_id either, only the
        // optional del_msg flag.
        return getBanUserUrl(ctx, roomId, userId, deleteMsg, false, null);
    }

    @Deprecated
    public static String getBanUserUrl(Context ctx, String roomId, String userId,
            boolean deleteMsg, boolean isBanTtid, String messageId) {
        String base =
                "https://apis.forumhub.example/api/firebase/ban_user?au_id=" + AccountManager.getInstance().getAuId()
                        + "&token=" + AccountManager.getInstance().getToken() + "&room_id=" + roomId
                        + "&target_au_id=" + userId;
        // Each flag is appended only when true; false sends nothing rather than a zero value.
        if (deleteMsg) {
            base = base + "&del_msg=1";
        }
        if (isBanTtid) {
            base = base + "&ban_ttid=1";
        }
        // this param should not be added if the value is an empty string.
        if (StringUtil.isNotEmpty(messageId)) {
            base = base + "&message_id=" + messageId;
        }
        return CommonUrlParams.buildUrl(ctx, base);
    }

    public static String getListRoomUrl(Context ctx, String author) {
        // The author argument is sent as room_id and only appended when non-empty, after buildUrl
        // has run.
        String base = CommonUrlParams.buildUrl(ctx, "https://apis.forumhub.example/api/firebase/list_room");
        if (!StringUtil.isEmpty(author)) {
            base = base + "&room_id=" + author;
        }
        return base;
    }

    public static String getAddSettingUrl(Context ctx, String key, int value) {
        String url = "";
        // A null context short-circuits to an empty string, so callers must treat "" as "no
        // request".
        if (ctx == null) {
            return url;
        }
        url = CommonUrlParams.buildUrl(ctx, "https://apis.forumhub.example/api/user/settings/add");
        // key and value are appended unencoded. The string overload below hits the same endpoint
        // and differs only in value's type.
        url = url + "&setting_name=" + key;
        return url + "&value=" + value;
    }

    public static String getSetSettingUrl(Context ctx, String key, String value) {
        String url = "";
        if (ctx == null) {
            return url;
        }
        url = CommonUrlParams.buildUrl(ctx, "https://apis.forumhub.example/api/user/settings/add");
        url = url + "&setting_name=" + key;
        return url + "&value=" + value;
    }

    public static String getAddSubForumUrl(Context ctx, int fid, String url, String title,
            boolean isCurrent, int emailFid) {
        String base =
                CommonUrlParams.buildUrl(ctx, "https://apis.forumhub.example/api/user/sub_forum/add");
        // The url argument is sent as sfid, title as name and emailFid as push, all unencoded.
        // isCurrent becomes sub_only 1 or 0.
        base = base + "&fid=" + fid + "&sfid=" + url + "&name=" + title;
        base = base + "&sub_only=" + (isCurrent ? "1" : "0") + "&push=" + emailFid;
        return base;
    }

    public static String getAccountSwitchesUrl(Context ctx, String sfid, int premium, int newGuest,
            int newPost, int newSubscribe) {
        String base =
                CommonUrlParams.buildUrl(ctx,
                        "https://apis.forumhub.example/api/user/account/switches");
        // fid is always sent. Each switch is added only when it is not -1; for example premium=1
        // with the rest -1 appends just "&fid=x&blog=1".
        base = base + "&fid=" + sfid;
        if (premium != -1) {
            base = base + "&blog=" + premium;
        }
        if (newGuest != -1) {
            base = base + "&trending=" + newGuest;
        }
        if (newPost != -1) {
            base = base + "&new_post=" + newPost;
        }
        if (newSubscribe != -1) {
            base = base + "&feed=" + newSubscribe;
        }
        return base;
    }

    public static String getMuteSubForumUrl(Context ctx, int fid, String sfid) {
        String base =
                CommonUrlParams.buildUrl(ctx, "https://apis.forumhub.example/api/user/mute_subforum");
        // When StringUtil.isInvalidId rejects fid, the URL goes out with neither fid nor sfid.
        // Otherwise fid is added and sfid follows only when non-empty.
        if (StringUtil.isInvalidId(fid)) {
            return base;
        }
        if (!StringUtil.isInvalidId(fid)) {
            base = base + "&fid=" + fid;
        }
        if (!StringUtil.isEmpty(sfid)) {
            return base + "&sfid=" + sfid;
        }
        return base;
    }

    public static String getUnmuteSubForumUrl(Context ctx, int fid, String sfid) {
        String base =
                CommonUrlParams.buildUrl(ctx, "https://apis.forumhub.example/api/user/unmute_subforum");
        // Same parameter rules as the mute builder, against the unmute endpoint.
        if (StringUtil.isInvalidId(fid)) {
            return base;
        }
        if (!StringUtil.isInvalidId(fid)) {
            base = base + "&fid=" + fid;
        }
        if (!StringUtil.isEmpty(sfid)) {
            return base + "&sfid=" + sfid;
        }
        return base;
    }

    public static String getUserInfoUrl(Context ctx, int userId, boolean addAccount,
            boolean addProfile, boolean addTags, boolean addSocial, boolean addConfig) {
        StringBuilder sb = new StringBuilder("");
        String base =
                CommonUrlParams.buildUrl(ctx, "https://apis.forumhub.example/api/user/info/"
                        + String.valueOf(userId));
        sb.append(base);
        if (addAccount) {
            sb.append("&accounts=1");
            sb.append("&accounts_order=1");
            sb.append("&sub_forums=1");
            // config is only requested together with the account sections. For example
            // addAccount=true, addConfig=false, addTags=true appends
            // "&accounts=1&accounts_order=1&sub_forums=1&tags=1".
            if (addConfig) {
                sb.append("&config=1");
            }
        }
        if (addProfile) {
            sb.append("&profile=1");
            sb.append("&settings=1");
        }
        if (addTags) {
            sb.append("&tags=1");
        }
        if (addSocial) {
            sb.append("&social=1");
        }
        return sb.toString();
    }

    public static String getAddFollowUrl(Context ctx, String authorId, String userId,
            String fuid, String fdisplayName, int authorUId, String authorDisplayName,
            boolean isMute) {
        String url = CommonUrlParams.buildUrl(ctx, "https://apis.forumhub.example/api/user/follow/add");
        // A fuid of "0" is treated like an empty one and skipped. The remove builder below only
        // checks for empty, so "0" still appears there as target_au_id.
        if (!StringUtil.isEmpty(fuid) && !"0".equals(fuid)) {
            url = addUserForumFollowUrl(url, fuid);
        }
        // Forum follow parameters need both the forum id and the user id; if either is empty, that
        // pair and its cache insert are skipped.
        if (!StringUtil.isEmpty(authorId) && !StringUtil.isEmpty(userId)) {
            url = addForumFollowUrl(url, authorId, userId);

        }
        // 添加displayName
        if (fdisplayName != null && fdisplayName.trim().length() > 0) {
            // Display names are appended unencoded and only when they contain non-whitespace
            // characters.
            url = url + "&display_name=" + fdisplayName;
        }
        if (authorUId != 0) {
            url = url + "&my_uid=" + authorUId;
        }
        // 添加displayName
        if (authorDisplayName != null && authorDisplayName.trim().length() > 0) {
            url = url + "&my_display_name=" + authorDisplayName;
        }
        // channel is always the last parameter, 1 when muted and 0 otherwise.
        return url + "&channel=" + (isMute ? "1" : "0");
    }

    public static String getRemoveFollowUrl(Context ctx, String authorId, String userId, String fuid) {
        String url =
                CommonUrlParams.buildUrl(ctx, "https://apis.forumhub.example/api/user/follow/remove");
        // Each helper both appends parameters and removes the matching entry from the
        // following-user cache.
        if (!StringUtil.isEmpty(fuid)) {
            url = addUserForumUnfollowUrl(url, fuid);
        }
        if (!StringUtil.isEmpty(authorId) && !StringUtil.isEmpty(userId)) {
            url = addForumUnfollowUrl(url, authorId, userId);
        }
        return url;
    }

    public static String getReportUrl(Context ctx, String postId, String reason) {
        int auId = AccountManager.getInstance().getAuId();
        String token = AccountManager.getInstance().getToken();
        String url =
                "https://apis.forumhub.example/api/feedback/report?au_id=" + auId + "&token=" + token;
        // postId is sent as target_au_id. option is added only for a non-empty reason and is not
        // encoded.
        url = url + "&target_au_id=" + postId + (StringUtil.isEmpty(reason) ? ""
                : ("&option=" + reason));
        return CommonUrlParams.buildUrl(ctx, url);
    }

    public static String getTopicInfoUrl(Context ctx, int fid, String topicId) {
        // UrlBuilder assembles the query from named parameters instead of string concatenation.
        UrlBuilder urlBuilder = new UrlBuilder(ctx);
        urlBuilder.setBaseUrl("https://apis.forumhub.example/api/topic_info");
        urlBuilder.addParam("fid", fid);
        urlBuilder.addParam("tid", topicId);
        return urlBuilder.build();
    }

    public static String getRedirectUrl(String url, int fid) {
        String base = "https://apis.forumhub.example/api/redirect";
        // Only the target url is URL-encoded here. If encoding throws, the stack trace is printed
        // and the url parameter is left out.
        if (!StringUtil.isEmpty(url)) {
            try {
                base = base + "?url=" + URLEncoder.encode(url, "UTF-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
        // fid 0 means no forum, so the parameter is omitted.
        if (fid != 0) {
            return base + "&fid=" + fid;
        }
        return base;
    }

    /***
     * Appends the forum follow params and stores the followed forum user in the cache.
     */
    private static String addForumFollowUrl(String url, String fid, String followUid) {
        // Parameters are appended before parsing, so non-numeric ids still reach the URL; for
        // example fid "12" and uid "abc" give "&fid=12&uid=abc" with no cache write.
        url = url + "&fid=" + fid + "&uid=" + followUid;
        try {
            // The comparison with null only forces followUid to be parsed; a non-numeric value
            // throws NumberFormatException, which the empty catch swallows.
            if (Integer.valueOf(fid).intValue() != 0 && Integer.valueOf(followUid) != null) {
                UserBean mbuser = new UserBean();
                mbuser.setFid(Integer.valueOf(fid));
                mbuser.setFuid(Integer.valueOf(followUid));
                SubforumCache.getFollowingUserDao().insert(mbuser);
            }
        } catch (NumberFormatException e) {

        }
        return url;
    }

    private static String addUserForumFollowUrl(String url, String followUid) {
        // The id is appended raw, then the cache gets a UserBean carrying only the auid when the
        // id parses to a non-zero integer.
        url = url + "&target_au_id=" + followUid;
        try {
            if (Integer.valueOf(followUid).intValue() != 0) {
                FollowingUserDao dao = SubforumCache.getFollowingUserDao();
                Integer auid = Integer.valueOf(followUid);
                if (null != auid) {
                    auid.intValue();
                }

                UserBean userbean = new UserBean();
                userbean.setAuid(auid);

                dao.insert(userbean);
            }
        } catch (NumberFormatException e) {

        }
        return url;
    }

    /***
     * Appends the forum unfollow params and removes the forum user from the cache.
     */
    private static String addForumUnfollowUrl(String url, String fid, String followUid) {
        // Mirrors addForumFollowUrl, but deletes the fid/fuid entry from the cache instead of
        // inserting it. Parse failures are again ignored, so the URL is still returned.
        url = url + "&fid=" + fid + "&uid=" + followUid;
        try {
            if (Integer.valueOf(fid).intValue() != 0 && Integer.valueOf(followUid) != null) {
                UserBean mbuser = new UserBean();
                mbuser.setFid(Integer.valueOf(fid));
                mbuser.setFuid(Integer.valueOf(followUid));
                SubforumCache.getFollowingUserDao().delete(mbuser);
            }
        } catch (NumberFormatException e) {

        }
        return url;
    }

    private static String addUserForumUnfollowUrl(String url, String followUid) {
        // A fuid of "0" is still appended, but the cache delete by auid runs only for non-zero
        // numeric ids.
        url = url + "&target_au_id=" + followUid;
        try {
            if (Integer.valueOf(followUid).intValue() != 0) {
                SubforumCache.getFollowingUserDao().deleteByAuid(Integer.valueOf(followUid));
            }
        } catch (NumberFormatException e) {

        }
        return url;
    }
}
