/*
 * Fetches profile data for a user over two channels. Plain HTTP JSON requests serve follow status
 * and a public profile. Forum engine calls serve a user's topics and reply posts. Each entry point
 * stores its callback in the shared callback field and, for HTTP, sets requestType before sending.
 * When the answer arrives, the handler reads both fields and casts the callback to the interface
 * matching that type or engine method. Because these fields are overwritten per call, an instance
 * handles one pending request at a time. The engine calls need the constructor taking a
 * ForumStatus.
 */
package com.syledor.tapatalkpro.action;

import android.app.Activity;
import android.content.Context;
import android.widget.Toast;

import com.syledor.tapatalkpro.bean.ForumStatus;
import com.syledor.tapatalkpro.bean.InterestTag;
import com.syledor.tapatalkpro.bean.ProfilesCheckFollowBean;
import com.syledor.tapatalkpro.bean.PublicProfilesBean;
import com.syledor.tapatalkpro.bean.PublicProfilesForum;
import com.syledor.tapatalkpro.bean.PublicProfilesForumAccount;
import com.syledor.tapatalkpro.bean.SearchResult;
import com.syledor.tapatalkpro.bean.TapatalkForum;
import com.syledor.tapatalkpro.bean.Topic;
import com.syledor.tapatalkpro.bean.parser.TopicParser;
import com.syledor.tapatalkpro.net.EngineResponse;
import com.syledor.tools.http.CommonUrlParams;
import com.syledor.tools.net.HttpRequester;
import com.syledor.tools.net.JsonConfig;
import com.syledor.tools.net.NetworkUtils;
import com.syledor.tools.net.ResponseCallback;
import com.syledor.tools.net.forum.ResendableEngineCallback;
import com.syledor.tools.net.forum.TapatalkEngine;
import com.vbulletin.build_890.R;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class UserProfileRequest implements ResendableEngineCallback {

    Context context;
    /**
     * Holds the last callback set; handlers cast it to FollowStatusCallback, PublicProfileCallback
     * or UserTopicsCallback, so a mismatched type throws ClassCastException.
     */
    ProfileCallback callback;
    /**
     * Created only by the ForumStatus constructor; with the Activity constructor it stays null,
     * and getUserTopics or getUserReplyPosts then throw NullPointerException.
     */
    private TapatalkEngine engine;
    private ForumStatus forumStatus;
    private String userId;
    // kind of the pending HTTP request: 2 = follow status, 5 = public profile
    int requestType = 0;

    public UserProfileRequest(Activity activity) {
        // Prefers the application context so the activity is not held by this object; falls back
        // to the activity when that is null.
        context = activity.getApplicationContext() == null ? activity : activity.getApplicationContext();
    }
    public UserProfileRequest(Context c, ForumStatus forumStatus) {
        context = c.getApplicationContext() == null ? c : c.getApplicationContext();
        this.forumStatus = forumStatus;
        engine = new TapatalkEngine(this, this.forumStatus, context);
    }

    /**
     * The url is sent as given, without CommonUrlParams.buildUrl; the reply goes to
     * onFollowStatus.
     */
    public final void requestFollow(String url, FollowStatusCallback callback) {
        this.callback = callback;
        this.requestType = 2;
        sendRequest(url);
    }

    public final void fetchPublicProfile(int authorId, PublicProfileCallback callback) {
        // Appended after buildUrl with a leading "&", e.g. authorId 42 adds "&target_au_id=42" to
        // the built URL.
        String params = "&target_au_id="+authorId;
        String url = CommonUrlParams.buildUrl(context, "https://apis.forumhub.example/api/user/public_profile");
        url += params;
        this.callback = callback;
        this.requestType = 5;
        sendRequest(url);
    }

    /**
     * Without a network connection a long toast is shown and the callback is never called.
     */
    private void sendRequest(String url) {
        if (!NetworkUtils.isNetworkAvailable(context)) {
            Toast.makeText(context, context.getString(R.string.not_connection_error_string),
                                        Toast.LENGTH_LONG).show();
            return;
        }

        // The handler reads requestType and callback when the reply arrives, not when the request
        // was sent, so a later call on this instance redirects the reply.
        new HttpRequester(context).get(url, new ResponseCallback() {
            @Override
            public void onSuccess(Object o) {
                JSONObject result = (JSONObject)o;
                // A null body never reaches any callback.
                if(result==null){
                    if(requestType==4){
                        ProfilesCheckFollowBean profilesCheckFollowBean=new ProfilesCheckFollowBean();
                        profilesCheckFollowBean.setTarget_au_id("");
                        profilesCheckFollowBean.setAvatar("");
                        profilesCheckFollowBean.setIs_following(false);
                        profilesCheckFollowBean.setTid(false);
                        profilesCheckFollowBean.setDisplay_name("");
                    }
                }else{
                    try{
                    // getBoolean and getString throw JSONException when status or description is
                    // missing; the catch below then swallows it and no callback runs.
                    boolean result_this = result.getBoolean("status");
                    String result_text = result.getString("description");
                    // A whitespace-only description is passed on as "".
                    if (result_text == null || result_text.trim().length() == 0){
                        result_text = "";
                    }
                     if(requestType==1) {

                     } else if(requestType==2){
                         FollowStatusCallback followStatusCallback = (FollowStatusCallback) UserProfileRequest.this.callback;
                         followStatusCallback.onFollowStatus(result_this, result_text);
                     } else if(requestType==3) {

                     } else if(requestType==4){
                         // Fields are copied only when their keys are present.
                         JSONObject dataJson = result.getJSONObject("data");
                         ProfilesCheckFollowBean profilesCheckFollowBean=new ProfilesCheckFollowBean();
                         if(dataJson!=null){
                             JsonConfig jsonConfig = new JsonConfig(dataJson);
                             if(dataJson.has("is_following")){
                                 boolean is_following=jsonConfig.getBoolean("is_following");
                                 profilesCheckFollowBean.setIs_following(is_following);
                             }
                             if(dataJson.has("target_au_id")){
                                 String target_au_id=jsonConfig.getString("target_au_id","");
                                 // tid is set true and target_au_id stored only for a non-blank id
                                 // other than "0".
                                 if (target_au_id == null || target_au_id.equals("0") || target_au_id.trim().length() <= 0) {

                                 } else {
                                     profilesCheckFollowBean.setTid(true);
                                     profilesCheckFollowBean.setTarget_au_id(target_au_id);
                                 }
                             }
                             if(dataJson.has("avatar")){
                                 String avatar=jsonConfig.getString("avatar","");
                                 profilesCheckFollowBean.setAvatar(avatar);
                             }
                             if(dataJson.has("display_name")){
                                 String disPlayName=jsonConfig.getString("display_name","");
                                 profilesCheckFollowBean.setDisplay_name(disPlayName);
                             }
                             if (dataJson.has("following_count")) {
                                 profilesCheckFollowBean.setFollowings(jsonConfig.getInteger("following_count"));
                             }
                             if(dataJson.has("follower_count")) {
                                 profilesCheckFollowBean.setFollowers(jsonConfig.getInteger("follower_count"));
                             }
                         }
                     }  else if(requestType==5){
                         // getJSONObject throws when data is missing or not an object, which ends
                         // in the catch with no callback.
                         JSONObject dataJson = result.getJSONObject("data");
                         JsonConfig jsonConfig = new JsonConfig(dataJson);
                         if(dataJson!=null){
                             PublicProfilesBean bean=new PublicProfilesBean();
                             if (dataJson.has("avatar")) {
                                 String avatar = jsonConfig.getString("avatar", "");
                                 bean.setAvatar(avatar);
                             }
                             if (dataJson.has("display_name")) {
                                 String display_name = jsonConfig.getString("display_name", "");
                                 bean.setDisplayName(display_name);
                             }
                             if (dataJson.has("following_count")) {
                                 bean.setFollowingCount(jsonConfig.getInteger("following_count"));
                             }
                             if (dataJson.has("follower_count")) {
                                 bean.setFollowerCount(jsonConfig.getInteger("follower_count"));
                             }
                             if(dataJson.has("post_count")){
                                 bean.setPostCount(jsonConfig.getInteger("post_count"));
                             }
                             if(dataJson.has("username")) {
                                 String username=jsonConfig.getString("username","");
                                 bean.setUserName(username);
                             }
                             // Absent keys get defaults: public_profile_enabled true, vip "0",
                             // blocked and blocking false.
                             if(dataJson.has("public_profile_enabled")){
                                 boolean publicProfileEnabled=jsonConfig.getBoolean("public_profile_enabled");
                                 bean.setPublicProfilesEnable(publicProfileEnabled);
                             }else{
                                 bean.setPublicProfilesEnable(true);
                             }
                             if (dataJson.has("vip")) {
                                 String vip=jsonConfig.getString("vip","");
                                 bean.setVip(vip);
                             } else {
                                 bean.setVip("0");
                             }
                             if (dataJson.has("blocked")) {
                                 bean.setIsBlocked(jsonConfig.getBoolean("blocked"));
                             } else {
                                 bean.setIsBlocked(false);
                             }
                             if (dataJson.has("blocking")) {
                                 bean.setIsBlocking(jsonConfig.getBoolean("blocking"));
                             } else {
                                 bean.setIsBlocking(false);
                             }

                             // is_following, chat_status and is_chatable are read without a has()
                             // check, so JsonConfig's own defaults apply when they are missing.
                             boolean is_following=jsonConfig.getBoolean("is_following");
                             bean.setIsFollowing(is_following);

                             bean.chatStatus = jsonConfig.getBoolean("chat_status");
                             bean.isChatable = jsonConfig.getBoolean("is_chatable");

                             // Forums are parsed twice: into PublicProfilesForum entries, which
                             // the account loop below uses to look up forum names, and into
                             // TapatalkForum objects.
                             if(dataJson.has("forums")){
                                 JSONArray forumJsonArray=jsonConfig.getJsonArray("forums");
                                 if(forumJsonArray!=null){
                                     List<PublicProfilesForum> publicProfilesForumses =new ArrayList<>();
                                     for (int i = 0; i < forumJsonArray.length(); i++) {
                                         PublicProfilesForum forum = new PublicProfilesForum();
                                         // getJSONObject throws if an element is not an object,
                                         // aborting the whole parse so the callback is not called.
                                         JSONObject mj = forumJsonArray.getJSONObject(i);
                                         JsonConfig mjJsonConfig = new JsonConfig(mj);
                                         if (mj.has("id")) {
                                             String id = mjJsonConfig.getString("id", "");
                                             forum.setId(id);
                                         }
                                         if (mj.has("logo")) {
                                             String logo = mjJsonConfig.getString("logo", "");
                                             forum.setLogo(logo);
                                         }
                                         if (mj.has("url")) {
                                             String url = mjJsonConfig.getString("url", "");
                                             forum.setUrl(url);
                                         }
                                         if (mj.has("name")) {
                                             String name = mjJsonConfig.getString("name", "");
                                             forum.setName(name);
                                         }
                                         if (mj.has("description")) {
                                             String description = mjJsonConfig.getString("description", "");
                                             forum.setDescription(description);
                                         }

                                         if(mj.has("followers")){
                                             forum.setFollowers(mjJsonConfig.getInteger("followers"));
                                         }

                                         if(mj.has("site_type")){
                                             forum.setSiteType(mjJsonConfig.getInteger("site_type"));
                                         }
                                         publicProfilesForumses.add(forum);
                                     }
                                     bean.setPublicProfilesForumses(publicProfilesForumses);
                                 }
                             }

                             // Same array as above, here turned into TapatalkForum objects by
                             // TapatalkForum.getForum.
                             if(dataJson.has("forums")){
                                 JSONArray forumsArr=jsonConfig.getJsonArray("forums");
                                 if(forumsArr!=null){
                                     List<TapatalkForum> forumses =new ArrayList<>();
                                     for (int i = 0; i < forumsArr.length(); i++) {
                                         JSONObject mj = forumsArr.getJSONObject(i);
                                         TapatalkForum tapatalkForum = TapatalkForum.getForum(mj);
                                         forumses.add(tapatalkForum);
                                     }
                                     bean.setTapatalkForums(forumses);
                                 }
                             }

                             if(dataJson.has("tags")){
                                 JSONArray jsonArray=jsonConfig.getJsonArray("tags");
                                 if(jsonArray!=null){
                                     List<InterestTag> tagses =new ArrayList<>();
                                     for (int i = 0; i < jsonArray.length(); i++) {
                                         InterestTag tag = InterestTag.getTag(jsonArray.getJSONObject(i));
                                         tagses.add(tag);
                                     }
                                     bean.setInterestTags(tagses);
                                 }
                             }
                             // Each entry becomes a PublicProfilesForumAccount, filled key by key
                             // as present.
                             if(dataJson.has("accounts")) {

                                 JSONArray jsonArray = jsonConfig.getJsonArray("accounts");
                                 if (jsonArray != null) {
                                     List<PublicProfilesForumAccount> forumAccounts = new ArrayList<>();
                                     for (int i = 0; i < jsonArray.length(); i++) {
                                         PublicProfilesForumAccount account=new PublicProfilesForumAccount();
                                         JSONObject mj=jsonArray.getJSONObject(i);
                                         JsonConfig mjJsonConfig = new JsonConfig(mj);
                                         if(mj.has("fid")){
                                             account.setFid(mjJsonConfig.getString("fid",""));
                                         }

                                         if(mj.has("uid")){
                                             String uid= mjJsonConfig.getString("uid","");
                                             // An entry whose uid key holds "0" or a blank value
                                             // is left out of the list entirely; an entry with no
                                             // uid key is kept.
                                             if (uid == null || "0".equals(uid) || uid.trim().length() <= 0) {
                                                 continue;
                                             }
                                             account.setUid(mjJsonConfig.getString("uid",""));
                                         }

                                         if(mj.has("display_name")){
                                             account.setDisplayName(mjJsonConfig.getString("display_name",""));
                                         }

                                         // fid is set again here and also resolved to a forum name
                                         // from the list built from forums.
                                         if(mj.has("fid")){
                                             String fid= mjJsonConfig.getString("fid","");
                                             account.setFid(fid);

                                             String forumName="";

                                             List<PublicProfilesForum> publicProfilesForums=bean.getPublicProfilesForumses();

                                             // Linear search by string id, e.g. fid "12" against
                                             // forum ids "7" and "12" takes the second forum's
                                             // name; with no match the name stays "".
                                             for (int j = 0; j < publicProfilesForums.size(); j++) {
                                                 if(fid.equals(publicProfilesForums.get(j).getId())){
                                                     forumName = publicProfilesForums.get(j).getName();
                                                     break;
                                                 }
                                             }

                                             account.setForumName(forumName);
                                         }

                                         if(mj.has("au_id")){
                                             String auId= mjJsonConfig.getString("au_id","");
                                             account.setAuid(auId);
                                         }

                                         if(mj.has("username")){
                                             String username= mjJsonConfig.getString("username","");
                                             account.setUsername(username);
                                         }

                                         if(mj.has("avatar")){
                                             String avatar= mjJsonConfig.getString("avatar","");
                                             account.setAvatar(avatar);
                                         }

                                         // An account whose uid is null or "0" gets the guest
                                         // label as username, replacing any username read above.
                                         if(account.getUid() == null || "0".equals(account.getUid())){
                                             account.setUsername(context.getString(R.string.fav_guest_label));
                                         }

                                         // A missing status reads as 1, which the switch leaves
                                         // without an identity.
                                         int userIdentity = mjJsonConfig.getInteger("status", 1);

                                         // map the server's account status to the account's identity
                                         switch (userIdentity){
                                             // Server status 2 maps to identity 1 and 3 to
                                             // identity 2; the 3 case falls into default, which
                                             // only breaks; other values set nothing.
                                             case 2:
                                                 account.setUserIdentity(1);
                                                 break;
                                             case 3:
                                                 account.setUserIdentity(2);
                                             default:
                                                 break;

                                         }

                                         forumAccounts.add(account);
                                     }
                                     bean.setPublicProfilesForumAccounts(forumAccounts);
                                 }
                             }

                             // The bean is passed even when result_this is false, along with the
                             // description text.
                             PublicProfileCallback u = (PublicProfileCallback)callback;
                             u.onPublicProfile(result_this, result_text, bean);
                         }
                     }
                    } catch(JSONException e){
                    e.printStackTrace();
                    }
                }
            }
        });
    }

    /**
     * Calls the engine's get_user_topic method; the reply arrives in onResponse. The user id goes
     * as UTF-8 bytes and the name as a string, each only when non-empty. Omitting one shifts the
     * other to the first position, e.g. only a name gives [userName].
     */
    public final void getUserTopics(String userId, String userName, UserTopicsCallback callback) {
        this.callback = callback;
        ArrayList params = new ArrayList();
        if(userId != null && !userId.equals("")){
            try {
                // UTF-8 is a charset every Java platform must support, so the catch is not
                // expected to run.
                params.add(userId.getBytes("UTF-8"));
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
        if(userName != null && !userName.equals("")){
            params.add(userName);
        }
        engine.send("get_user_topic", params);
    }

    /**
     * Same parameter rules as getUserTopics, sent as get_user_reply_post; it also stores userId in
     * the field.
     */
    public final void getUserReplyPosts(String userId, String userName, UserTopicsCallback callback) {
        this.userId = userId;
        this.callback = callback;
        ArrayList params = new ArrayList();
        if(userId != null && !userId.equals("")){
            try {
                params.add(userId.getBytes("UTF-8"));
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
        if(userName != null && !userName.equals("")){
            params.add(userName);
        }
        engine.send("get_user_reply_post", params);
    }

    /**
     * Fixed answers to the engine callback interface; this class tracks no loading or active
     * state.
     */
    @Override
    public void setLoading(boolean inProgress) {
    }

    @Override
    public boolean isActive() {
        return false;
    }

    @Override
    public boolean isLoading() {
        return false;
    }

    /**
     * Dispatches on the engine method name; any other method name is ignored and no callback runs.
     */
    @Override
    public void onResponse(EngineResponse engineResponse) {
        String method = engineResponse.getMethod();
        if(method.equals("get_user_topic")){
            List<Topic> topicList = new ArrayList<Topic>();
            SearchResult searchResult = new SearchResult();
            searchResult.setSuccess(engineResponse.isSuccess());
            // A response that is not an Object[] yields an empty topic list, while the success
            // flag is still copied from the engine response.
            if (engineResponse.getResponse(true) instanceof Object[]) {
                Object[] topicObjects = (Object[]) engineResponse.getResponse(true);

                for (int i = 0; i < topicObjects.length; ++i) {
                    // Each element must be a HashMap, or the cast throws ClassCastException.
                    topicList.add(TopicParser.parseMapTopic((HashMap) topicObjects[i], null, context, forumStatus));
                }
            }
            searchResult.setTopics(topicList);
            // Requires the callback stored by getUserTopics or getUserReplyPosts to be a
            // UserTopicsCallback.
            UserTopicsCallback tcallback = (UserTopicsCallback) callback;
            tcallback.onUserTopics(searchResult);

        }else if(method.equals("get_user_reply_post")){
            List<Topic> topicList = new ArrayList<Topic>();
            SearchResult searchResult = new SearchResult();
            searchResult.setSuccess(engineResponse.isSuccess());
            if (engineResponse.getResponse(true) instanceof Object[]) {
                Object[] topicObjects = (Object[]) engineResponse.getResponse(true);

                for (int i = 0; i < topicObjects.length; ++i) {
                    topicList.add(TopicParser.parseMapTopic((HashMap) topicObjects[i], null, context, forumStatus));
                }
            }
            searchResult.setTopics(topicList);
            UserTopicsCallback tcallback = (UserTopicsCallback) callback;
            tcallback.onUserTopics(searchResult);
        }
    }
}
