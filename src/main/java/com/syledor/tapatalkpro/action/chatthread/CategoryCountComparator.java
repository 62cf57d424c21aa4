/*
 * Orders category items by their count strings parsed as integers, for the sort in
 * BlogLoader.parseCategories.
 */
package com.syledor.tapatalkpro.action.chatthread;

import com.syledor.tapatalkpro.bean.BlogListItem;

import java.util.Comparator;

final class CategoryCountComparator implements Comparator {
	
	final BlogLoader blogLoader;
	
	CategoryCountComparator(BlogLoader blogLoader) {
		this.blogLoader = blogLoader;
	}

	// Sorts by category count, largest first
	@Override
	public final int compare(Object obj1, Object obj2) {
		BlogListItem mCategory1 = (BlogListItem)obj1;
		BlogListItem mCategory2 = (BlogListItem)obj2;
		
		// Equal strings, including two null counts, compare as equal at once; otherwise the counts
		// are parsed, so "12" against "5" gives -(12 - 5) = -7 and 12 sorts first.
		if (!String.valueOf(mCategory1.getCategoryCount()).equals(String.valueOf(mCategory2.getCategoryCount()))) {
	        return -(parseCount(mCategory1.getCategoryCount()) - parseCount(mCategory2.getCategoryCount()));
	    }
		return 0;
	}

	// A missing or non-numeric count sorts as zero.
	private static int parseCount(String count) {
		try {
			return Integer.parseInt(count);
		} catch (NumberFormatException e) {
			return 0;
		}
	}
}
