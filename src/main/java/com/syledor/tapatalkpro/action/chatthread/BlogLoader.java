/*
 * Fetches blog categories, blog lists and single blog posts over HTTP and turns their JSON replies
 * into beans. Each load method starts a request whose response handler calls back into the
 * matching parse method here, so the task classes and this loader work as a pair. Category parsing
 * also sorts the list by count, prepends a total entry and caches the result. Post parsing fills a
 * BlogPost field by field, renders its content through BBcodeUtil with the forum status, and
 * collects tags from both the categories and the tags of the post.
 */
package com.syledor.tapatalkpro.action.chatthread;

import android.app.Activity;

import com.syledor.tapatalkpro.bean.BlogListItem;
import com.syledor.tapatalkpro.bean.BlogPost;
import com.syledor.tapatalkpro.bean.ForumStatus;
import com.syledor.tapatalkpro.bean.InterestTag;
import com.syledor.tapatalkpro.bean.parser.BlogParser;
import com.syledor.tapatalkpro.cache.DataCacheManager;
import com.syledor.tapatalkpro.util.BBcodeUtil;
import com.syledor.tapatalkpro.util.StringUtil;
import com.syledor.tools.net.HttpRequester;
import com.syledor.tools.net.JsonConfig;
import com.syledor.tools.net.ValueConverter;
import com.vbulletin.build_890.R;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class BlogLoader {
    /**
     * Held weakly so the loader does not keep the activity alive; once it is gone, each load
     * method returns without sending a request, so the callback is never called.
     */
    private WeakReference<Activity> activityRef;

    /**
     * Stays null when the one-argument constructor was used; it is only read when rendering post
     * content.
     */
    private ForumStatus forumStatus;

	public BlogLoader(Activity mActivity, ForumStatus forumStatus) {
		this.activityRef = new WeakReference<Activity>(mActivity);
		this.forumStatus = forumStatus;
	}
	
	public BlogLoader(Activity mActivity) {
		this.activityRef = new WeakReference<Activity>(mActivity);
	}

	public final void loadCategories(String cacheKey, BlogCategoryCallback callback) {
		if (activityRef == null) {
			return;
		}
		
		if (activityRef.get() == null) {
			return;
		}
		
		HttpRequester mHttpRequester = new HttpRequester(activityRef.get());
		// The key doubles as the request target passed to get and as the cache key that
		// parseCategories writes under; unlike the other two loads, no timeout is set here.
		mHttpRequester.get(cacheKey, new BlogCategoryTask(this, callback, cacheKey));
	}
	
	final ArrayList<BlogListItem> parseCategories(String cacheKey, JSONObject jsonObject) {
		JSONArray array = jsonObject.optJSONArray("result");
		// A missing or empty result array gives null, so the callback receives null rather than an
		// empty list.
		if (array == null || array.length() == 0) {
			return null;
		}
		int totalCount = 0;
		ArrayList<BlogListItem> categoryList = new ArrayList<BlogListItem>();
		for (int i = 0; i < array.length(); i++) {
			BlogListItem category = new BlogListItem();
			JSONObject object = array.optJSONObject(i);
			if (object != null) {
			    // optString returns an empty string for a missing key, so a category without a
			    // count throws in the parse below and is left out of the total, yet is still
			    // listed.
			    category.setCategoryId(object.optString("cat_id"));
			    category.setCategoryName(object.optString("name"));
			    category.setCategoryCount(object.optString("count"));
			    category.setCategoryParent(object.optString("parent"));
			    category.setIsCatagory(true);
				try {
                	// Example: counts "5", "abc" and "12" give a total of 17; "abc" is logged and
                	// skipped, and after sorting the order is 12, 5, abc.
                	totalCount += Integer.valueOf(category.getCategoryCount());
                } catch (NumberFormatException e) {
                	e.printStackTrace();
                }
				categoryList.add(category);
			}
		}
		// The comparator parses the counts again; a missing or non-numeric count sorts as zero.
		Collections.sort(categoryList, new CategoryCountComparator(this));
		// With the activity gone, the list is returned without the total entry and is not cached.
		if (activityRef != null && activityRef.get() != null) {
			// Prepend an "all categories" entry holding the summed count, then cache the list
			BlogListItem category = new BlogListItem();
			category.setCategoryName(activityRef.get().getString(R.string.blogsallcategories));
			category.setCategoryId("0");
			category.setCategoryCount("" + totalCount);
			category.setIsCatagory(true);
			// Inserted after sorting so the total entry always stays first, with id "0"; in the
			// example above it carries the count 17.
			categoryList.add(0, category);
			if (categoryList.size() > 0) {
				DataCacheManager.getInstance(activityRef.get()).put(cacheKey, categoryList, -1);
			}
		}

		return categoryList;
	}

	public final void loadBlogList(String cacheKey, BlogListCallback callback) {
		if (activityRef == null) {
			return;
		}
		
		if (activityRef.get() == null) {
			return;
		}
		
		HttpRequester mHttpRequester = new HttpRequester(activityRef.get());
		// List and post requests both use a 60L timeout.
		mHttpRequester.setTimeout(60L);
		mHttpRequester.get(cacheKey, new BlogListTask(this, callback));
	}
	
	final ArrayList parseBlogList(JSONObject jsonObject) {
		ArrayList arrayList = null;
		
		JSONObject resultObject = jsonObject.optJSONObject("result");
		if (resultObject != null) {
			JSONArray mJSONArray = resultObject.optJSONArray("blogs");
			// A missing result object or an empty blogs array leaves the return value null.
			if (mJSONArray != null && mJSONArray.length() != 0) {
				arrayList = new ArrayList();
				for (int i = 0; i < mJSONArray.length(); i++) {
					// Entries the parser rejects are skipped, so the list can end up empty but not
					// null once the array had entries.
					BlogListItem category = BlogParser.parseBlogWithCardType(mJSONArray.optJSONObject(i), true);
					if (category != null) {
						arrayList.add(category);
					}
				}
			}
		}
		return arrayList;
	}
	
	public final void loadBlogPost(String entryId, BlogPostCallback callback) {
		if (activityRef == null) {
			return;
		}
		
		if (activityRef.get() == null) {
			return;
		}	

		HttpRequester mHttpRequester = new HttpRequester(activityRef.get());
		mHttpRequester.setTimeout(60L);
		mHttpRequester.get(entryId, new BlogPostTask(this, callback));
	}
	
	final BlogPost parseBlogPost(JSONObject jsonObject) {
		BlogPost mBlogPost = null;
		// BlogPostTask passes null for non-JSON input, which lands here and returns null.
		if (null != jsonObject && jsonObject.has("result")) {
			try {
				// A missing result or blog object throws here, before the post is created, so null
				// is returned; a JSONException thrown later returns the partly filled post.
				JSONObject blogPostObj    = jsonObject.getJSONObject("result").getJSONObject("blog");
				JsonConfig blogPostConfig = new JsonConfig(blogPostObj);
				mBlogPost = new BlogPost();
				mBlogPost.setNext(blogPostConfig.getString("next", ""));
				mBlogPost.setNextTitle(blogPostConfig.getString("next_title", ""));
				mBlogPost.setContent(blogPostConfig.getString("content", ""));
				mBlogPost.setPrevTitle(blogPostConfig.getString("prev_title", ""));
				mBlogPost.setTitle(blogPostConfig.getString("title", ""));
				mBlogPost.setBlogId(blogPostConfig.getString("blog_id", ""));
				mBlogPost.setCommentCount("" + blogPostConfig.getInteger("comment_count"));
				mBlogPost.setPermalink(blogPostConfig.getString("permalink", ""));
				mBlogPost.setPrev(blogPostConfig.getString("prev", ""));
				mBlogPost.setTimestamp(blogPostConfig.getString("timestamp",""));
				mBlogPost.setLink(blogPostConfig.getString("link", ""));
				
		        JSONObject authorObj = blogPostConfig.getJsonObject("author");
		        JsonConfig authorConfig = new JsonConfig(authorObj);
		        mBlogPost.setAuthorAvatar(authorConfig.getString("avatar", ""));
		        mBlogPost.setAuthorId(authorConfig.getString("user_id", ""));
		        mBlogPost.setAuthorName(authorConfig.getString("name", ""));

		        JSONArray categoryArray = blogPostConfig.getJsonArray("category");
		        // Content is rendered once the raw content is set; forumStatus may be null here.
		        mBlogPost.setProcessedContent(new BBcodeUtil().process(mBlogPost.getContent(), forumStatus, true, true, false, 0, mBlogPost, true));
		        if (null != categoryArray && categoryArray.length() > 0)
		        {
		            // Only the first category fills the category fields of the post.
		            JSONObject mCategoryObj    = categoryArray.optJSONObject(0);
		            if (null != mCategoryObj)
		            {
		                JsonConfig mCategoryConfig = new JsonConfig(mCategoryObj);
		                mBlogPost.setCategoryId(mCategoryConfig.getString("cat_id", ""));
		                mBlogPost.setCategoryName(mCategoryConfig.getString("name", ""));
		                mBlogPost.setCategoryCount(mCategoryConfig.getString("count", ""));
		                mBlogPost.setCategoryParent(mCategoryConfig.getString("parent", ""));
		            }
		            // Every named category except "Uncategorized" also becomes a tag
		            for (int i = 0; i < categoryArray.length(); i++) {
		                JSONObject mCateObj    = categoryArray.optJSONObject(i);
		                if (null != mCateObj)
		                {
		                    String tagName = ValueConverter.toStringValue(mCateObj.opt("name"));
		                    if (!StringUtil.isEmpty(tagName) && !tagName.equalsIgnoreCase("Uncategorized"))
		                        mBlogPost.addTag(InterestTag.getTag(tagName));
		                }
		            }
		        }
		        
		        JSONArray tagsArray = blogPostConfig.getJsonArray("tag");
		        
		        if (tagsArray != null) {
				    // Any exception while reading tags is swallowed, keeping the tags added before
				    // it.
				    try {
				    	if (tagsArray.length() > 0) {
						    for (int i = 0; i < tagsArray.length(); i++) {
						    	JSONObject tagObject = tagsArray.optJSONObject(i);
						    	InterestTag tag = InterestTag.getTag(tagObject);
						    	// Only tags from this array are checked against those already
						    	// present, so a tag is not added twice when it was already taken
						    	// from a category.
						    	if (null != tag && !StringUtil.isEmpty(tag.getTagDisplay()) 
						    			&& !tag.getTagDisplay().equalsIgnoreCase("Uncategorized")
						    			&& (mBlogPost.getTags() == null || !mBlogPost.getTags().contains(tag))) {
						    		mBlogPost.addTag(tag);
						    	}
						    }
					    }
				    }
				    catch(Exception e){}
		        }
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return mBlogPost;
	}
}
