/*
 * Lays out a list of followed items as rows of an expandable list: an optional header row, a "less
 * tags" row above the items when it is enabled and the list is non-empty, the items themselves,
 * and a trailing less-tags row whenever there are items. Lookups, moves and removals turn an
 * adapter position into a list index by subtracting getHeaderOffset. Each forum's subscribed
 * subforums are cached by forum id: they are filled lazily on the first child lookup or count, or
 * all at once by setSubforumCache. A forum's entry is dropped when that forum is removed.
 */
package com.syledor.tapatalkpro.directory.account;

import com.syledor.tapatalkpro.bean.Followable;
import com.syledor.tapatalkpro.bean.Subforum;
import com.syledor.tapatalkpro.bean.TapatalkForum;

import java.util.ArrayList;
import java.util.HashMap;

public final class ForumListAdapter  {
    /**
     * Maps forum id to its subforum list; a forum without subforums is stored with an empty list,
     * so later size and index checks need no null test.
     */
    private HashMap<Integer, ArrayList<Subforum>> subforumCache = null;
    private boolean headerEnabled = false;
    private boolean lessTagsEnabled = false;
    /**
     * Created once in setList and never reassigned, so a list returned by getList keeps reflecting
     * later changes.
     */
    private ArrayList<Followable> items;
    private HashMap<String, Object> listCommands;
    public ForumListAdapter(ArrayList<Followable> oriItems) {
        this.setList(oriItems);
    }
    
    private boolean hasItems() {
        return this.items.size() > 0;
    }

    private boolean shouldShowLessTags() {
        return this.lessTagsEnabled && this.items.size() > 0;
    }

    /**
     * True for the header row, for the top less-tags row, and for every position past the last
     * item, including the trailing less-tags row.
     */
    private boolean isPlaceholder(int position) {
        return isBeyondItems(position) || isHeaderPosition(position);
    }

    private boolean isBeyondItems(int position) {
        return position >= this.items.size() + getHeaderOffset();
    }

    public final Object getChildItem(int groupPosition, int childPosition) {
        if (isPlaceholder(groupPosition)) {
            return null;
        }
        // A group position that is not a placeholder must hold a TapatalkForum, or this cast
        // throws.
        TapatalkForum forumObj = (TapatalkForum) getItem(groupPosition);
        if (this.subforumCache == null) {
            this.subforumCache = new HashMap();
        }
        ArrayList<Subforum> cacheList;
        if (this.subforumCache.containsKey(forumObj.getId())) {
            cacheList = this.subforumCache.get(forumObj.getId());
        } else {
            // The first lookup for this forum fills its cache entry, storing a null subforum list
            // as an empty one.
            cacheList = forumObj.getSubscribeSubForums();
            if (cacheList == null) {
                cacheList = new ArrayList();
            }
            this.subforumCache.put(forumObj.getId(),  cacheList);
        }
        return cacheList.size() > childPosition ? cacheList.get(childPosition) : null;
    }

    
    /**
     * Clears the existing list in place rather than replacing it, so a list obtained from getList
     * sees the new contents. Null or empty input leaves it empty.
     */
    public final void setList(ArrayList<Followable> newItems) {
        if (this.items != null) {
            this.items.clear();
        } 
        if (this.items == null) {
            this.items = new ArrayList();
        }
        if (newItems == null || newItems.size() == 0) {
            return;
        }
        this.items.addAll(newItems);
    }
    

    /**
     * A non-null map replaces the cache as is. Null rebuilds the cache from every TapatalkForum in
     * items, with null subforum lists stored as empty.
     */
    public final void setSubforumCache( HashMap<Integer,ArrayList<Subforum>> value) {
        if (this.items == null) {
            return;
        }
        if (value != null) {
            this.subforumCache = value;
            return;
        }
        if (this.subforumCache == null) {
            this.subforumCache = new HashMap();
        } else {
            this.subforumCache.clear();
        }
        for (Followable item : this.items) {
            if ( item instanceof TapatalkForum) {
                ArrayList<Subforum> subforums = ((TapatalkForum) item).getSubscribeSubForums();
                if (subforums == null) {
                    subforums = new ArrayList();
                }
                this.subforumCache.put(((TapatalkForum) item).getId(),  subforums);
            }
        }
    }

    /**
     * Commands a loader sent along with the list (result[1] of a load); kept with the list they
     * came with, null when none came.
     */
    public final void setListCommands(HashMap<String, Object> commands) {
        this.listCommands = commands;
    }

    public final void setHeaderEnabled(boolean enabled) {
        this.headerEnabled = enabled;
    }

    public final boolean isHeaderEnabled() {
        return this.headerEnabled;
    }

    public final boolean isHeaderPosition(int position) {
        return position < getHeaderOffset();
    }

    public final int getLessTagsCount() {
        return hasItems() ? 1 : 0;
    }

    public final int getItemId(int groupPosition, int childPosition) {
        if ( isPlaceholder(groupPosition)) {
            return 0;
        }
        TapatalkForum forum = (TapatalkForum) this.getItem(groupPosition);
        if (forum == null) {
            return 0;
        }
        Subforum childItem = (Subforum) getChildItem(groupPosition,
                childPosition);
        long longValue;
        if (childItem == null) {
            // A group row with no child gets id times 10000, the same value getStableId gives the
            // forum row; forum 7 gives 70000.
            longValue = (long) (forum.getId() * 10000);
        } else {
            int subforumId;
            try {
                subforumId = Integer.valueOf(childItem.getSubforumId());
            } catch (NumberFormatException e) {
                // A subforum id that is not numeric falls back to its hash reduced to below 10000
                // in magnitude; the remainder keeps the hash's sign.
                subforumId = childItem.getSubforumId().hashCode() % 10000;
            }
            // For example, forum 12 with subforum "345" gives 120000 + 345 = 120345.
            longValue = ((long) (forum.getId().intValue() * 10000))
                    + ((long) subforumId);
        }
        // Reduces the id to below 134217727 in magnitude; 120345 passes through unchanged.
        return (int) (longValue % 134217727);
    }

 
    public final void enableLessTags(boolean isOpen) {
        this.lessTagsEnabled = true;
    }

    /**
     * The top less-tags row sits right after the header, so it is at position 1 with a header and
     * at position 0 without one.
     */
    public final boolean isLessTagsAtTop(int position) {
        return shouldShowLessTags()
                && position == (headerEnabled ? 1 : 0);
    }

    /**
     * With the header on and less tags enabled over a non-empty list this returns 2, so the first
     * item is at position 2.
     */
    public final int getHeaderOffset() {
        return (headerEnabled ? 1 : 0)
                + (!shouldShowLessTags() ? 0 : 1);
    }

    public final void moveItem(int fromPosition, int toPosition) {
        int oldPosition = fromPosition - getHeaderOffset();
        int newPosition = toPosition - getHeaderOffset();
        // Both indices must fall inside the items, or nothing moves.
        if (oldPosition < 0 || oldPosition >= this.items.size()
                || newPosition < 0 || newPosition >= this.items.size()) {
                return;
        }
        Followable item = this.items.remove(oldPosition);
        // Inserting after the removal places the item at the target index. With items [A,B,C], an
        // offset of 1 and a move from 1 to 3: A is removed, leaving [B,C], and A is inserted at
        // index 2, giving [B,C,A].
        this.items.add(newPosition, item);
    }

    public final boolean isHeaderRow(int position) {
        return headerEnabled && position == 0;
    }

    public final ArrayList<Followable> getList() {
        return this.items;
    }

    public final void removeSubforum(int groupPosition, int childPosition) {
        if (this.subforumCache != null) {
            // Takes an adapter group position. Only a forum that is already in the cache is
            // changed, and a child index out of range is ignored.
            TapatalkForum forum = (TapatalkForum) getItem(groupPosition);
            if (this.subforumCache.containsKey(forum.getId())) {
                ArrayList<Subforum> cacheList = this.subforumCache
                        .get(forum.getId());
                if (cacheList.size() > childPosition) {
                    cacheList.remove(childPosition);
                }
            }
        }
    }

    public final boolean isLessTagsPosition(int position) {
        // The trailing row follows the last item. With 3 items and an offset of 1 it is at
        // position 4, and getCount returns 5.
        return hasItems()
                && position == this.items.size() + getHeaderOffset();
    }

    public final int getCount() {
        return this.items.size() + getHeaderOffset() + getLessTagsCount();
    }

    public final int getSubforumCount(int groupPosition) {
        if (isPlaceholder(groupPosition)) {
            return 0;
        }
        TapatalkForum forumObj = (TapatalkForum) getItem(groupPosition);
        if (this.subforumCache == null) {
            this.subforumCache = new HashMap();
        }
        ArrayList<Subforum> cacheList;
        if (this.subforumCache.containsKey(forumObj.getId())) {
            cacheList = this.subforumCache.get(forumObj.getId());
        } else {
            ArrayList<Subforum> subforums = forumObj.getSubscribeSubForums();
            if (subforums == null) {
                cacheList = new ArrayList();
            } else {
                cacheList = subforums;
            }
            this.subforumCache.put(forumObj.getId(),  cacheList);
        }
        return cacheList.size();
    }

   
    public final Object getItem(int position) {
        // The trailing less-tags marker is checked first. All positions below the offset, the top
        // less-tags row included, report header_tip.
        if (isBeyondItems(position) && isLessTagsPosition(position)) {
            return "less_tags";
        }
        if (isHeaderPosition(position)) {
            return "header_tip";
        }
        return this.items.get(position - getHeaderOffset());
    }

    public final int getStableId(int position) {
        long value;
        if (isBeyondItems(position) || isHeaderPosition(position)) {
            // A marker row takes the hash of the marker string that getItem returns for it.
            return (int) (((long) getItem(position).hashCode()) % 134217727);
        }
        value = (long) (((TapatalkForum) getItem(position)).getId().intValue() * 10000);
        return (int) (value % 134217727);
    }

    public final Followable removeItem(int position) {
        // Converts the adapter position to a list index. Header rows and positions past the items
        // return null and leave the list unchanged.
        int count = position - getHeaderOffset();
        if (count < 0 || count >= this.items.size()) {
            return null;
        }
        Followable result = this.items.remove(count);
        if (result instanceof TapatalkForum) {
            int id =((TapatalkForum) result).getId();
            if (this.subforumCache != null) {
                // Removing the cache entry keeps the subforum map in step with the items that
                // remain.
                this.subforumCache.remove(id);
            }
        }
        return result;
    }
}
