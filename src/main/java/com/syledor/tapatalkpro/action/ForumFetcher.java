/*
 * Resolves forum records by id, trying the local forum database, then an in-memory cache, then a
 * remote list request. loadForum looks up one id through ForumManager and, if that finds nothing,
 * runs loadForums on a new fetcher and narrows its list callback to a single forum. loadForums
 * answers a single comma-free id from the cache when possible. Otherwise it sends a GET with the
 * ids, and the response callback parses each forum, caches it under the prefix plus its id, and
 * passes the whole list to the listener stored on the instance.
 */
package com.syledor.tapatalkpro.action;

import android.content.Context;

import com.syledor.tapatalkpro.bean.TapatalkForum;
import com.syledor.tapatalkpro.cache.DataCacheManager;
import com.syledor.tapatalkpro.db.ForumManager;
import com.syledor.tapatalkpro.net.ApiResponse;
import com.syledor.tapatalkpro.util.StringUtil;
import com.syledor.tools.http.CommonUrlParams;
import com.syledor.tools.net.HttpRequester;
import com.syledor.tools.net.ResponseCallback;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public final class ForumFetcher {

	/**
	 * Cache keys are this prefix followed by the forum id, e.g. id 42 gives "forum_cache_42"; the
	 * lookup in loadForums and the put after a fetch must build keys the same way.
	 */
	static String FORUM_CACHE_PREFIX = "forum_cache_";

	public ForumFetcher(Context context) {
		this.context = context;
		forumCache = DataCacheManager.getInstance(context);
	}

	Context context;
	DataCacheManager forumCache;
	/**
	 * Holds the listener from the latest loadForums call, and the response callback reads this
	 * field instead of its own parameter. A second call made before the first response arrives
	 * therefore sends the earlier result to the newer listener.
	 */
	OnForumsLoaded listener;
	/**
	 * When true, each fetched forum is first loaded from the local database by its numeric id and
	 * then filled from the JSON, instead of being built fresh from the JSON.
	 */
	boolean fullLoad = false;

	/**
	 * The listener gets the locally stored forum if there is one; otherwise it gets the first
	 * forum from the remote list, or null when that list is empty.
	 */
	public final void loadForum(String forumId,
			final OnForumLoaded listener) {
		ForumManager el = new ForumManager();
		TapatalkForum t = el.getForumByIdString(context, forumId);
		if (t != null) {
			listener.onForumLoaded(t);
		}
		else{
			//fetch the forum if we don't have it locally
			(new ForumFetcher(context)).loadForums(forumId, new OnForumsLoaded() {						
				@Override
				public void onForumsLoaded(ArrayList<TapatalkForum> forums) {
					// Only the first entry is passed on, and an empty result is reported as null
					// rather than skipped.
					if(forums.size() > 0){
						listener.onForumLoaded(forums.get(0));
					}
					else{
						listener.onForumLoaded(null);
					}
				}
			});
		}
		
	}
	
	/**
	 * fids is a comma-separated id list or empty; when empty, the request goes out without a fids
	 * parameter. Only a single id uses the cache: "12" checks the key for 12, while "12,15" always
	 * goes remote. A cache hit calls the listener synchronously and sends no request.
	 */
	public final void loadForums(String fids, final OnForumsLoaded listener) {
		this.listener = listener;

		boolean fetchFromRemote = true;
		if (!StringUtil.isEmpty(fids)) {
			if (!fids.contains(",")) {

				Object obj = forumCache.get(FORUM_CACHE_PREFIX + fids);
				if (obj != null) {
					// Any object under the key that is not a forum is ignored, and the request
					// goes remote.
					if(obj instanceof TapatalkForum){
						ArrayList<TapatalkForum> arr = new ArrayList<TapatalkForum>();
						arr.add((TapatalkForum) obj);						
						this.listener.onForumsLoaded(arr);
						fetchFromRemote = false;
					}
				}
			}
		}
		if (!fetchFromRemote)
			return;

		String url = CommonUrlParams.buildUrl(context, "http://apis.forumapp.example/api/forum/list");
		
		if(!StringUtil.isEmpty(fids)){
			url += "&fids=" + fids;
		}

		String cids = null;
		if(!StringUtil.isEmpty(cids)){
			url += "&cid=" + cids;
		}
				
		HttpRequester requester = new HttpRequester(context);
		requester.get(url, new ResponseCallback() {
			
			@Override
			public void onSuccess(Object object) {
				// With no listener set, the response is dropped without parsing.
				if (ForumFetcher.this.listener != null) {
					ArrayList<TapatalkForum> forums = new ArrayList<TapatalkForum>();
					ApiResponse response = ApiResponse.parse(object);
					// When the response is missing or has no data, the else branch still calls the
					// listener with an empty list, so each successful response produces a callback
					// while a listener is set.
					if(response != null && response.getData() != null){
						try {
							JSONArray forumArr = response.getData().optJSONArray("forums");
							for(int i=0;i<forumArr.length();i++){
								JSONObject forumObj = forumArr.getJSONObject(i);
								TapatalkForum tf = null;
								if (fullLoad) {
									ForumManager sp = new ForumManager();
									tf = sp.getForumById(context, forumObj.optInt("id"));
									TapatalkForum.setTapatalkForumFromJson(tf, forumObj);
								}								
								else{
									tf = TapatalkForum.getForum(forumObj);
								}
								forums.add(tf);
								// Each parsed forum is cached under its own id, so a later
								// single-id request can be answered without the network.
								forumCache.put(FORUM_CACHE_PREFIX
										+ tf.getId(), tf, -1);
							}
						} catch (Exception e) {}						
						// Runs after the loop even if parsing stopped early, delivering the forums
						// added before that point.
						ForumFetcher.this.listener.onForumsLoaded(forums);
					}
					else{
						ForumFetcher.this.listener.onForumsLoaded(forums);
					}
				}
			}
		});		
	}
	
}
