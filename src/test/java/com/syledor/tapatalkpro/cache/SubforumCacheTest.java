/*
 * Robolectric test for SubforumCache, the shared store of subforums keyed by forum id and subforum
 * id: saving a subforum whose ids are already stored replaces the stored row instead of adding
 * another, and a lookup in another forum finds nothing.
 */
package com.syledor.tapatalkpro.cache;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.syledor.tapatalkpro.bean.Subforum;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SubforumCacheTest {

    /**
     * Builds a subforum with only the fields the store keys and groups on, plus a name.
     */
    private static Subforum subforum(String forumId, String id, String parentId, String name) {
        Subforum subforum = new Subforum();
        subforum.setTapatalkForumId(forumId);
        subforum.setSubforumId(id);
        subforum.setParentForumId(parentId);
        subforum.setName(name);
        return subforum;
    }

    @Test
    public void savingASubforumAgainReplacesItsStoredCopy() {
        SubforumCache store = SubforumCache.getInstance();
        store.insertOrReplaceInTx(subforum("12", "7", "1", "News"), subforum("12", "8", "1", "Help"));
        // Same forum and subforum ids as "News", so this replaces that row.
        store.insertOrReplaceInTx(subforum("12", "7", "1", "Latest news"));

        assertEquals("Latest news", store.findSubforum(12, "7").getName());
        // Still two children of parent 1, so the replacement added no third row.
        assertEquals(2, store.getChildSubforums("12", "1").size());
        // Same subforum id in forum 40 finds nothing: lookups are scoped by forum id.
        assertNull(store.findSubforum("40", "7"));
    }
}
