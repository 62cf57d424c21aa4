/*
 * Runs forum searches and the explore feed against the forum search API and turns the JSON into
 * forum, blog, topic, tag and user beans for callers. searchForums answers the first page of an
 * unkeyed search from lists cached on disk when possible; otherwise it posts the query. For that
 * same first unkeyed page, it writes the parsed forum and blog lists back to the cache. The parse
 * methods run in the requester's parseResponse hook, and onSuccess receives whatever they return.
 * searchExplore also stores its model in the shared data cache.
 */
package com.syledor.tapatalkpro.action.signup;

import android.content.Context;

import com.syledor.tapatalkpro.TapatalkApp;
import com.syledor.tapatalkpro.bean.BlogListItem;
import com.syledor.tapatalkpro.bean.InterestTag;
import com.syledor.tapatalkpro.bean.TapatalkForum;
import com.syledor.tapatalkpro.bean.Topic;
import com.syledor.tapatalkpro.bean.UserBean;
import com.syledor.tapatalkpro.bean.parser.BlogParser;
import com.syledor.tapatalkpro.bean.parser.TopicParser;
import com.syledor.tapatalkpro.cache.CacheDirs;
import com.syledor.tapatalkpro.cache.DataCacheManager;
import com.syledor.tapatalkpro.directory.search.ExploreModel;
import com.syledor.tapatalkpro.directory.search.SearchCacheKeys;
import com.syledor.tapatalkpro.directory.search.SearchListCache;
import com.syledor.tapatalkpro.net.ApiParamsFactory;
import com.syledor.tapatalkpro.net.ApiResponse;
import com.syledor.tapatalkpro.util.StringUtil;
import com.syledor.tools.net.HttpRequester;
import com.syledor.tools.net.JsonConfig;
import com.syledor.tools.net.MapConfig;
import com.syledor.tools.net.ResponseCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class ForumSearch {

    Context context;
    /**
     * Set by searchForums only when a request is sent, and read by that request's onSuccess, so
     * the latest call's listener receives the answer.
     */
    ForumSearchCallback listener;
    private boolean enabled;
    public ForumSearch(Context con) {
        this(con, false);
    }

    private ForumSearch(Context con, boolean enabled) {
        super();
        this.context = con;
        this.enabled = false;
    }

    /**
     * Returns null rather than an empty list for a null or empty array, so an empty blogs array
     * turns the blogs value into null. Each entry has its own try, so an entry that is not a JSON
     * object is dropped without losing the rest; getForum's result is added as returned.
     */
    private static ArrayList<TapatalkForum> parseForums(JSONArray arrForums) {
        if (arrForums == null || arrForums.length() == 0)
            return null;

        ArrayList<TapatalkForum> listForums = new ArrayList<TapatalkForum>();
        for (int i = 0; i < arrForums.length(); i++) {
            try {
                TapatalkForum forum = TapatalkForum.getForum(arrForums.getJSONObject(i));
                listForums.add(forum);
            } catch (JSONException e) {
            }
        }

        return listForums;
    }
    
    /**
     * Returns null when the response cannot be parsed, reports failure or has no data, and
     * onSuccess then reports null lists. Otherwise it returns a map with the keys forums and
     * blogs. The values start as empty lists, stay empty when their key is absent, and become null
     * when the array is present but empty.
     */
    final HashMap<String, Object> parseSearchResponse(JSONObject json, String key, int page) {
        ApiResponse apiResponse = ApiResponse.parse(json);
        if (apiResponse == null || !apiResponse.isSuccess() || apiResponse.getData() == null) {
            return null;
        }
        JSONObject data = apiResponse.getData();
        // These defaults are what the map carries when a key is missing or a JSONException skips
        // the parsing below.
        ArrayList<TapatalkForum> listBlogs = new ArrayList<TapatalkForum>();
        ArrayList<TapatalkForum> listForums = new ArrayList<TapatalkForum>();
        ArrayList<Object> listTapatalkClientForums = new ArrayList<Object>();
        try {
            if (data.has("tapatalk_blogs")) {
                listBlogs = parseForums(data.getJSONArray("tapatalk_blogs"));
            }
            if (data.has("tapatalk_forums")) {
                JSONArray arrForum = data.getJSONArray("tapatalk_forums");
                listTapatalkClientForums = parseForumList(arrForum);
                // The same array is parsed twice: the client list leaves out site type 4 entries
                // and is what the caller gets and the cache keeps.
                listForums = parseForums(arrForum);
            }
            // save first forum list to local cache as backup
            if (StringUtil.isEmpty(key) && page == 1) {
                // Each save has its own try so that a failed forum write still lets the blog list
                // be written; a failure only costs the disk backup used by searchLocalForums.
                try {
                    SearchListCache.saveList(listTapatalkClientForums, CacheDirs.getForumCachePath(context));
                } catch (Exception e) {
                }
                try {
                    SearchListCache.saveList(listBlogs, CacheDirs.getBlogCachePath(context));
                } catch (Exception e) {
                }
            }
        } catch (JSONException e) {
        }

        // A JSONException from getJSONArray ends the try block early but still reaches this point.
        // For example, if the forums value is not an array, the parsed blogs are kept, both forum
        // lists stay empty and nothing is cached.
        HashMap<String, Object> map = new HashMap<>();
        map.put("forums", listTapatalkClientForums);
        map.put("blogs", listBlogs);
        return map;
    }

    /**
     * Returns without any callback when listener is null. The disk cache is tried only for page 1
     * with an empty key, and a hit sends no request. A tagSearch of -1 and a page of 0 leave those
     * parameters out, and a non-empty key is normalized before sending. The key and page captured
     * here reach parseSearchResponse, so its cache-write rule sees the same values.
     */
    public final void searchForums(final String key, int onboarding, int tagSearch, String type, final int page, ForumSearchCallback listener) {
        if (listener == null)
            return;
        
        if (StringUtil.isEmpty(key) && page == 1) {
            if (searchLocalForums(listener, type))
                return;
        }
        // Stored after the cache shortcut, so a cache hit leaves the field pointing at any earlier
        // listener.
        this.listener = listener;
        HashMap<String, Object> params = ApiParamsFactory.getInstance(context).addCommonParams().build();
        params.put("compact", 1);
        params.put("per_page", 10);
        params.put("onboarding", onboarding);
        if (tagSearch != -1)
            params.put("tag_search", tagSearch);
        if (!StringUtil.isEmpty(key))
            params.put("key", StringUtil.normalize(key));
        String cid = null;
        if (!StringUtil.isEmpty(cid))
            params.put("cid", cid);
        if (page != 0)
            params.put("page", page);
        if (!StringUtil.isEmpty(type))
            params.put("type", type);

        HttpRequester httpRequester = new HttpRequester(context);
        httpRequester.post("https://apis.forumhub.example/search_forum_v2", params,
                new ResponseCallback() {
                    @Override
                    public Object parseResponse(Object response) {
                        // The map or null returned here is the object that onSuccess below
                        // receives.
                        return parseSearchResponse((JSONObject) response, key, page);
                    }
                    @Override
                    public void onSuccess(Object response) {
                        // A null parse result fails the instanceof test, so no response, a failed
                        // response and missing data all reach the listener as two null lists with
                        // the key.
                        if(response instanceof HashMap){
                            // The keys must match the ones parseSearchResponse puts in its map.
                            ForumSearch.this.listener.onForumsLoaded((ArrayList) MapConfig.getFromMap((HashMap) response, "forums"),
                                    (ArrayList) MapConfig.getFromMap((HashMap) response, "blogs"), key);
                        } else {
                            ForumSearch.this.listener.onForumsLoaded(null, null, key);
                        }

                    }
                });
    }

    /**
     * Returns true only after it has answered the listener from disk, which tells searchForums to
     * skip the request. An exception while loading either list returns false, so the network
     * search runs. The types all and forum use the forum list, and blog uses the blog list. Any
     * other type, including null, answers with the blog list when either list is non-empty. Cached
     * answers pass null blogs and an empty key.
     */
    private boolean searchLocalForums(ForumSearchCallback listener, String type) {
        ArrayList<Object> listLocalForumData;
        ArrayList<TapatalkForum> listBlogs;
        try {
            listLocalForumData = SearchListCache.loadList(CacheDirs.getForumCachePath(context));
            listBlogs = SearchListCache.loadList(CacheDirs.getBlogCachePath(context));
        } catch (Exception e) {
            return false;
        }
        if ("all".equals(type) || "forum".equals(type)) {
            if (!StringUtil.isEmpty(listLocalForumData)) {
                listener.onForumsLoaded(listLocalForumData, null, "");
                return true;
            }
        } else if ("blog".equals(type)) {
            if (!StringUtil.isEmpty(listBlogs)) {
                listener.onForumsLoaded(listBlogs, null, "");
                return true;
            }
        } else {
            if (!StringUtil.isEmpty(listLocalForumData) || !StringUtil.isEmpty(listBlogs)) {
                listener.onForumsLoaded(listBlogs, null, "");
                return true;
            }
        }
        return false;
    }

    /**
     * Returns null for a null or empty array; otherwise it returns a list that may be empty. Null
     * entries, entries of site type 4 and null results from getForum are left out, and a missing
     * site_type counts as 0. Example: three entries with site types 1, 4 and absent give two
     * forums.
     */
    final ArrayList<Object> parseForumList(JSONArray arrForums) {
        if (arrForums == null || arrForums.length() == 0)
            return null;

        ArrayList<Object> listForums = new ArrayList<Object>();
        for (int i = 0; i < arrForums.length(); i++) {
            try {
                JSONObject forumJson = arrForums.getJSONObject(i);
                TapatalkForum forum;
                if (forumJson == null) {
                    forum = null;
                } else if (forumJson.optInt("site_type", 0) == 4) {
                    // entries of site type 4 are skipped
                    forum = null;
                } else {
                    forum = TapatalkForum.getForum(forumJson);
                }
                if (forum != null) {
                    listForums.add(forum);
                }
            } catch (JSONException e) {
            }
        }

        return listForums;
    }

    /**
     * Requests the explore feed with type all and no key or paging. The parse hook fills an
     * ExploreModel from whichever of the category, trending, forum and people sections are
     * present. An absent section leaves its setter uncalled. Without data, the hook returns null,
     * and that null is what onSuccess passes on.
     */
    public final void searchExplore(final ExploreCallback callback) {

        HashMap<String, Object> params = ApiParamsFactory.getInstance(this.context).addCommonParams().build();
        params.put("compact", 1);
        params.put("type", "all");

        HttpRequester httpRequester = new HttpRequester(this.context);
        httpRequester.post("https://apis.forumhub.example/search_forum_v2", params, new ResponseCallback() {
            @Override
            public Object parseResponse(Object response) {
                ApiResponse apiResponse = ApiResponse.parse(response);
                ExploreModel model = null;
                JSONObject temp = apiResponse.getData();
                if (temp == null) {
                    return null;
                } else {
                    model = new ExploreModel();
                    if (temp.has("category")) {
                        // When category is present, the model always gets a list, which is empty
                        // if the value is not an array or no tag parses.
                        List<InterestTag> tags = new ArrayList<InterestTag>();
                        JSONArray tagArray = temp.optJSONArray("category");
                        if (tagArray != null) {
                            for (int i = 0; i < tagArray.length(); i++) {
                                JSONObject tagJSON = tagArray.optJSONObject(i);
                                if (tagJSON != null) {
                                    InterestTag tag = InterestTag.getTag(tagJSON);
                                    if (tag != null)
                                        tags.add(tag);
                                }
                            }
                        }
                        model.setInterestTags(tags);
                    }

                    if (temp.has("trending")) {
                        List<Object> list = null;
                        JSONArray arr4 = temp.optJSONArray("trending");
                        if (arr4 != null) {
                            list = new ArrayList<Object>();
                            for (int i = 0; i < arr4.length(); i++) {
                                JSONObject temp4 = arr4.optJSONObject(i);
                                // An entry whose feed_type is blog is parsed as a blog; any other
                                // value, including a missing one through the empty default, is
                                // parsed as a topic. Entries that parse to null are dropped.
                                if ("blog".equals(new JsonConfig(temp4).getString("feed_type", ""))) {
                                    BlogListItem blog = BlogParser.parseBlog(temp4);
                                    if (blog != null)
                                        list.add(blog);
                                } else {
                                    Topic topic = TopicParser.parseJsonTopic(context, temp4);
                                    if (topic != null)
                                        list.add(topic);
                                }
                            }
                        }
                        model.setTrendingList(list);
                    }

                    if (temp.has("tapatalk_forums")) {
                        // Reuses parseForumList, so site type 4 entries are filtered here too and
                        // an empty array sets null.
                        model.setRecommendedGroupList(parseForumList(apiResponse.getData().optJSONArray("tapatalk_forums")));
                    }

                    if (temp.has("people")) {
                        List<UserBean> beans = null;
                        JSONArray arr2 = temp.optJSONArray("people");
                        // An empty or non-array people value sets null rather than an empty list,
                        // unlike the category section.
                        if (arr2 != null && arr2.length() != 0) {
                            beans = new ArrayList<UserBean>();
                            for (int i = 0; i < arr2.length(); i++) {
                                JSONObject temp2 = arr2.optJSONObject(i);
                                UserBean user = UserBean.getFollowUser(temp2);
                                if (user != null)
                                    beans.add(user);
                            }
                        }
                        model.setKolList(beans);
                    }
                    // The model is written to the application-wide data cache under the explore
                    // key before it is returned to onSuccess.
                    DataCacheManager.getInstance(TapatalkApp.getInstance().getApplicationContext()).put(SearchCacheKeys.EXPLORE, model, -1);
                    return model;
                }
            }
            
            @Override
            public void onSuccess(Object response) {
                callback.onExploreLoaded((ExploreModel) response);
            }
        });
    }

    /**
     * Unlike searchForums, it sends key, cId and page exactly as given, with no normalization or
     * omission, and never reads or writes the disk cache. The parse hook returns null when the
     * data has no forum array; otherwise it returns parseForumList's result, which may itself be
     * null.
     */
    public final void searchForumsByKey(final String key, String cId, final int page, final ForumListCallback callback) {
        HashMap<String, Object> params = ApiParamsFactory.getInstance(this.context).addCommonParams().build();
        params.put("compact", 1);
        params.put("per_page", 10);
        params.put("key", key);
        params.put("cid", cId);
        params.put("page", page);
        params.put("type", "all");

        HttpRequester httpRequester = new HttpRequester(this.context);
        httpRequester.post("https://apis.forumhub.example/search_forum_v2", params, new ResponseCallback() {
            @Override
            public Object parseResponse(Object response) {
                ApiResponse apiResponse = ApiResponse.parse(response);
                if (apiResponse.getData() == null || !apiResponse.getData().has("tapatalk_forums")) {
                    return null;
                }
                return parseForumList(apiResponse.getData().optJSONArray("tapatalk_forums"));
            }
            
            @Override
            public void onSuccess(Object response) {
                callback.onResult((List<Object>)response);
            }
        });
    }
}
