/*
 * Keeps one forum's search state in three stores. The keyword history is a list saved to a file
 * whose path comes from the forum URL and the lowercase user name. The recommendation model is
 * cached in DataCacheManager under "forum_search_cache_" plus the forum id. Subforum data comes
 * from the SubforumCache singleton. Call loadKeywords before any edit: the history list starts
 * empty, and addKeyword, removeKeyword and clearKeywords each write the whole list back to the
 * file.
 */
package com.syledor.tapatalkpro.forum.search;

import android.content.Context;

import com.syledor.tapatalkpro.bean.ForumStatus;
import com.syledor.tapatalkpro.bean.Subforum;
import com.syledor.tapatalkpro.cache.CacheDirs;
import com.syledor.tapatalkpro.cache.DataCacheManager;
import com.syledor.tapatalkpro.cache.SubforumCache;
import com.syledor.tapatalkpro.util.AdvancesearchContrast;
import com.syledor.tapatalkpro.util.StringUtil;

import java.util.ArrayList;
import java.util.List;

final class ForumSearchManager
{
	private Context context;
	private ForumStatus forumStatus;
	/**
	 * File path for this forum user's keyword history; the constructor builds it from the forum
	 * URL and the lowercase user name, both left empty when tapatalkForum is null.
	 */
	private String cacheKey;
	/**
	 * Held oldest first. Because every edit rewrites the file from this list, editing before
	 * loadKeywords replaces whatever history was stored.
	 */
	private ArrayList<AdvancesearchContrast> keywordHistory;
	/**
	 * Subforum list read once at construction; hasSubforums checks only this snapshot.
	 */
	private ArrayList<Subforum> subforumCache;

	ForumSearchManager(Context context, ForumStatus forumStatus)
	{
		this.context = context;
		this.forumStatus = forumStatus;
		String url = "";
		String userName = "";
		if (forumStatus != null && forumStatus.tapatalkForum != null) {
			url = forumStatus.getUrl();
			userName = forumStatus.tapatalkForum.getLowerUserName();
		}
		cacheKey = CacheDirs.getSearchHistoryPath(context, url, userName);
		keywordHistory = new ArrayList<AdvancesearchContrast>();
		subforumCache = SubforumCache.getInstance().getSubforums(forumStatus.getForumId());
	}

	/**
	 * Never returns null: an empty forum id, a cache miss or a cached object of another type each
	 * give a new, empty model.
	 */
	final ForumSearchRecommendModel loadRecommendModel()
	{
		String forumId = forumStatus.getForumId();
		ForumSearchRecommendModel model;
		if (StringUtil.isEmpty((CharSequence) forumId)) {
			model = new ForumSearchRecommendModel();
		} else {
			Object o = DataCacheManager.getInstance(context).get("forum_search_cache_" + forumId);
			model = null;
			if (o instanceof ForumSearchRecommendModel) {
				model = (ForumSearchRecommendModel) o;
			}
			if (model == null) {
				model = new ForumSearchRecommendModel();
			}
		}
		return model;
	}

	/**
	 * For an empty keyword this returns a blank item and leaves both the history and the file
	 * unchanged.
	 */
	final AdvancesearchContrast addKeyword(String keyword)
	{
		AdvancesearchContrast item = new AdvancesearchContrast();
		if (!StringUtil.isEmpty((CharSequence) keyword)) {
			item.FORUMID = forumStatus.getForumId();
			item.FORUMNAME = forumStatus.tapatalkForum.getName();
			item.KEYWORD = keyword;
			// Removes earlier entries whose trimmed text matches, so a repeated search moves to
			// the newest end instead of appearing twice.
			for (int i = 0; i < keywordHistory.size(); i++) {
				if (keywordHistory.get(i).KEYWORD != null
						&& keywordHistory.get(i).KEYWORD.trim().equals(item.KEYWORD.trim())) {
					keywordHistory.remove(i);
				}
			}
			keywordHistory.add(item);
			// Keeps at most five entries by dropping the oldest: [a,b,c,d,e] plus f becomes
			// [b,c,d,e,f].
			if (keywordHistory.size() > 5) {
				keywordHistory.remove(0);
			}
			CacheDirs.writeObject(cacheKey, keywordHistory);
		}
		return item;
	}

	/**
	 * Returns every input subforum. When the cache knows one, an empty description is filled from
	 * the cached copy and the subscribe flag is always taken from the cache. A null or empty input
	 * gives an empty list.
	 */
	final ArrayList<Subforum> filterSubforums(List<Subforum> list)
	{
		ArrayList<Subforum> availableList = new ArrayList<Subforum>();
		if (!StringUtil.isEmptyList(list)) {
			for (Subforum subforum : list) {
				Subforum s = SubforumCache.getInstance().findSubforum(forumStatus.getForumId(), subforum.getSubforumId());
				if (s != null) {
					if (StringUtil.isEmpty((CharSequence) subforum.getDescription())) {
						subforum.setDescription(s.getDescription());
					}
					subforum.setSubscribe(s.isSubscribe());
					availableList.add(subforum);
				} else {
					availableList.add(subforum);
				}
			}
		}
		return availableList;
	}

	final void saveRecommendModel(ForumSearchRecommendModel model)
	{
		if (model != null) {
			String forumId = forumStatus.getForumId();
			if (!StringUtil.isEmpty((CharSequence) forumId)) {
				DataCacheManager.getInstance(context).put("forum_search_cache_" + forumId, model);
			}
		}
	}

	/**
	 * Returns keywords newest first by reading the stored list backwards: stored [a,b,c] gives
	 * [c,b,a].
	 */
	final ArrayList<String> loadKeywords()
	{
		ArrayList<String> list = new ArrayList<String>();
		if (CacheDirs.fileExists(cacheKey)) {
			@SuppressWarnings("unchecked")
			ArrayList<AdvancesearchContrast> arrayList = (ArrayList<AdvancesearchContrast>) CacheDirs.readObject(cacheKey);
			if (arrayList != null && arrayList.size() > 0) {
				int size = arrayList.size();
				for (int i = 1; i <= size; i++) {
					AdvancesearchContrast item = arrayList.get(size - i);
					list.add(item.KEYWORD);
				}
			}
			// Uses the stored list as the working history, so later edits extend it instead of
			// starting from empty.
			if (arrayList != null) {
				keywordHistory = arrayList;
			}
		}
		return list;
	}

	final void removeKeyword(String keyword)
	{
		AdvancesearchContrast item = new AdvancesearchContrast();
		item.FORUMID = forumStatus.getForumId();
		item.FORUMNAME = forumStatus.tapatalkForum.getName();
		item.KEYWORD = keyword;
		int i = 0;
		// Compares trimmed text the same way addKeyword does, then saves the remaining list.
		while (i < keywordHistory.size()) {
			if (keywordHistory.get(i).KEYWORD.trim().equals(item.KEYWORD.trim())) {
				keywordHistory.remove(i);
			}
			i++;
		}
		CacheDirs.writeObject(cacheKey, keywordHistory);
	}

	final ArrayList<Subforum> searchSubforums(String keyword)
	{
		String forumId = forumStatus.getForumId();
		ArrayList<Subforum> list = SubforumCache.getInstance().searchSubforums(forumId, keyword);
		// A null result from the cache becomes an empty list, so callers never get null.
		if (list == null) {
			list = new ArrayList<Subforum>();
		}
		return list;
	}

	final void clearKeywords()
	{
		keywordHistory.clear();
		CacheDirs.writeObject(cacheKey, keywordHistory);
	}

	final ArrayList<Subforum> getSubforums()
	{
		ArrayList<Subforum> list;
		// Uses the constructor snapshot when there is one; the cache is asked again only when that
		// snapshot is null.
		if (subforumCache != null) {
			list = subforumCache;
		} else {
			String forumId = forumStatus.getForumId();
			list = SubforumCache.getInstance().getSubforums(forumId);
			if (list == null) {
				list = new ArrayList<Subforum>();
			}
		}
		return list;
	}

	final boolean hasSubforums()
	{
		boolean empty = StringUtil.isEmptyList((List<?>) subforumCache);
		return !empty;
	}
}
