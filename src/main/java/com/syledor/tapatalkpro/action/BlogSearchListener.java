/*
 * Single-method callback that receives the blog items a search found.
 */
package com.syledor.tapatalkpro.action;

import com.syledor.tapatalkpro.bean.BlogListItem;

import java.util.List;

public interface BlogSearchListener {
    void onBlogsFound(List<BlogListItem> blogs);
}
