/*
 * Runs forum searches for topics or posts through a TapatalkEngine and turns each reply into a
 * SearchResult for a SearchResultCallback. Each search call stores its callback, builds the
 * engine's parameter list and sends it. The engine later calls onResponse, which parses the reply
 * map and hands the result to the stored callback. The search id from each reply is kept and sent
 * back on later non-new searches. Only one callback is held, so overlapping searches on one
 * instance all report to the last caller.
 */
package com.syledor.tapatalkpro.action;

import android.content.Context;

import com.syledor.tapatalkpro.bean.ForumStatus;
import com.syledor.tapatalkpro.bean.SearchResult;
import com.syledor.tapatalkpro.bean.Topic;
import com.syledor.tapatalkpro.bean.parser.TopicParser;
import com.syledor.tapatalkpro.net.EngineResponse;
import com.syledor.tapatalkpro.util.StringUtil;
import com.syledor.tools.net.MapConfig;
import com.syledor.tools.net.forum.ResendableEngineCallback;
import com.syledor.tools.net.forum.TapatalkEngine;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

@Deprecated
public final class ForumSearchAction implements ResendableEngineCallback {
	/**
	 * Built with this instance as its callback, so every reply arrives in onResponse.
	 */
	private TapatalkEngine engine;
	private Context appContext;
	private SearchResultCallback resultCallback;
	/**
	 * Search id from the latest reply; null until a search reply arrives.
	 */
	private String searchId;
	private ForumStatus forumStatus;

	/**
	 * Loading flag set by the engine through setLoading and returned by isLoading.
	 */
	private boolean cancelable;  //ResendableEngineCallback
	public ForumSearchAction (Context context, ForumStatus forumStatus) {
		// Prefers the application context, falling back to the given one if getApplicationContext
		// returns null.
		Context app = context.getApplicationContext();
		appContext = (app != null ? app : context);
		this.forumStatus = forumStatus;
		engine = new TapatalkEngine(this, forumStatus, appContext);
	}
	
	@Override
	public final void setLoading(boolean cancelable) {
		this.cancelable = cancelable;
	}

	@Override
	public final boolean isActive() {
		return false;
	}

	@Override
	public final boolean isLoading() {
		return cancelable;
	}
	
	
	@Override
	public final void onResponse(EngineResponse response) {
		// Replies to any other method are ignored; both search methods are parsed the same way.
		if(response.getMethod().equals("search") || response.getMethod().equals("search_topic")){
			HashMap map = (HashMap) response.getResponse();
			// An empty SearchResult is still delivered when the reply map is null.
			SearchResult searchResult = new SearchResult();
			MapConfig map_config = new MapConfig(map);
			String result_text;
			if (map != null) {
				result_text = map_config.getString("result_text", "");
				searchResult.setResultText(result_text);
				searchResult.setResult(map_config.getBoolean("result", false));
				String current_search_id = map_config.getString("search_id", "");
				searchResult.setSearchId(map_config.getString(current_search_id, ""));
				// Kept for the next request; a reply without an id stores an empty string rather
				// than null.
				searchId = current_search_id;

				searchResult.setTotalTopicNum(map_config.getInteger("total_topic_num", 0));
				searchResult.setTotalUnreadNum(map_config.getInteger("total_unread_num"));
				searchResult.setTotalPostNum(map_config.getInteger("total_post_num"));
				// Each entry must be a HashMap, and every one is parsed into a Topic with
				// TopicParser.
				if (map.containsKey("topics")) {
					Object[] topics=(Object[])map.get("topics");
					List<Topic> list_all = new ArrayList<Topic>();
					for (int i = 0; i < topics.length; i++) {
						Topic t = TopicParser.parseMapTopic((HashMap) topics[i], "", appContext, forumStatus);
						list_all.add(t);
					}
					
					searchResult.setTopics(list_all);
				}
				
			
				// Post hits go through the same topic parser and are stored as posts.
				if (map.containsKey("posts")) {
					Object[] topics=(Object[])map.get("posts");
					List<Topic> list_all = new ArrayList<Topic>();
					for (int i = 0; i < topics.length; i++) {
						Topic t = TopicParser.parseMapTopic((HashMap) topics[i], "", appContext, forumStatus);
						list_all.add(t);
					}
					searchResult.setPosts(list_all);
				}
			}
			// With no callback stored yet, the parsed result is dropped.
			if (resultCallback != null) {
				resultCallback.onSearchResult(searchResult);
			}
			
			
		}
	}
	/**
	 * Asks for the results from index start to index end: start 20, end 39 gives 20..39.
	 */
	public final void searchTopics(String query, int start, int end,
			String forumid,boolean isNewSearch,SearchResultCallback callBack) {
		resultCallback = callBack;
		ArrayList params = new ArrayList();
		byte[] search_query;
		// UTF-8 is a charset every Java platform must support, so the default-charset fallback is
		// not expected to run.
		try {
			search_query = query.getBytes("UTF-8");
		}catch (UnsupportedEncodingException e) {
			search_query = query.getBytes();
		}
		params.add(search_query);
		params.add(start);
		params.add(end);

		// Continuing a search sends only the stored id as a fourth parameter, e.g. search ids
		// enabled, a stored id and isNewSearch false give [query, 20, 39, id].
		if (forumStatus.isSearchIDEnabled() && searchId != null && !isNewSearch) {
			params.add(searchId);
		} else if (forumStatus.getApiLevel() >= 4 || forumStatus.isAdvancedSearch()) {
			params.add("");
			if (forumid != null && !forumid.equals("")) {
				HashMap map = new HashMap();
				String[] forumIds = new String[] { forumid };
				map.put("forumid", forumid);
				params.add(map);
			}
		}
			
		
		

		engine.send("search_topic", params);
	}

	public final void searchPosts(String query, boolean byTitle, 
			boolean showThreads, String username, String searchUser, 
			String searchTopicId, String searchForumId, int page, boolean isNewSearch,
			boolean started_by,SearchResultCallback callBack
			) {
		resultCallback = callBack;
		ArrayList params = new ArrayList();
		
		byte[] search_query;
		try {
			search_query = query.getBytes("UTF-8");
		}catch (UnsupportedEncodingException e) {
			search_query = query.getBytes();
		}
		

		// All options go into one map, sent as the only parameter; perpage is fixed at 20.
		HashMap map = new HashMap();
		map.put("page", page);
		map.put("perpage", 20);

		// An empty query sends no keywords key at all.
		if (search_query.length > 0) {
			map.put("keywords", search_query);
		}

		map.put("titleonly", byTitle?1:0);
		
		if(searchTopicId!=null&&!"".equals(searchTopicId))
			map.put("threadid", searchTopicId);
		if(started_by){
			map.put("started_by", 1);
		}else{
			map.put("started_by", 0);
		}
		
		// showThreads true sends showposts 1, false sends 0.
		if(showThreads){
			map.put("showposts", 1);
		}else{
			map.put("showposts", 0);
		}

		
		//add advanced search
		if(!StringUtil.isEmpty(searchUser))
			map.put("searchuser", searchUser);
		if(!StringUtil.isEmpty(searchForumId))
			map.put("forumid", searchForumId);
			
		
		// The stored id is reused only for a continued search; new searches omit it.
		if (!isNewSearch && !StringUtil.isEmpty(searchId)) {
			map.put("searchid", searchId);
			}
		// The username argument is sent under the userid key.
		if(!StringUtil.isEmpty(username))
			map.put("userid", username);
		
		params.add(map);
		engine.send("search", params);
	}
}
