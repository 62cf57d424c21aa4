/*
 * Tests ForumOldSearchActivity opened with only a forum extra, for Gravel Riders as the member
 * tarmac. openSearch goes through ForumScreenTest so that SubforumCache holds the subforums, then
 * builds the activity and waits for a ForumSearchFragment with its search view. Rows are read
 * straight from the list adapter by view type, not by layout: type 3 holds subforums, type 4
 * keyword suggestions and type 1 recent searches, each unwrapped from its SearchItem. The test
 * types a prefix, taps a subforum, submits a search to reach SearchResultsFragment, then goes back
 * and reopens that search from the recent ones.
 */
package com.syledor.tapatalkpro.forum.search;

import static com.syledor.tapatalkpro.TestSteps.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.widget.ListAdapter;

import com.syledor.stub.StandInServer;
import com.syledor.tapatalkpro.activity.forum.home.forumlist.SubForumActivity;
import com.syledor.tapatalkpro.bean.SearchItem;
import com.syledor.tapatalkpro.bean.Subforum;
import com.syledor.tapatalkpro.bean.TapatalkForum;
import com.syledor.tapatalkpro.cache.SubforumCache;
import com.syledor.tapatalkpro.ics.slidingMenu.ForumScreenTest;
import com.syledor.tapatalkpro.ics.slidingMenu.SlidingMenuActivity;
import com.syledor.tapatalkpro.util.AdvancesearchContrast;
import com.vbulletin.build_890.R;

import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * The old forum search, which its results screen opens at when no search is given: the search box
 * matches subforums and suggests keywords as the user types, and a search is kept among the recent
 * ones. Gravel Riders (1006), as the member tarmac.
 */
@RunWith(RobolectricTestRunner.class)
public class ForumSearchFragmentTest {

    /**
     * Base URL from the server start, used for the forum's url.
     */
    private static String server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = StandInServer.start("stubs/data/world.json");
    }

    private static ForumSearchFragment openSearch() throws Exception {
        TapatalkForum forum = TapatalkForum.getForum(new JSONObject().put("id", 1006).put("name", "Gravel Riders")
                .put("url", server + "/forums/gravel-riders"));
        forum.setUserName("tarmac");
        forum.setRawPassword("smooth-surface");
        SlidingMenuActivity screen = ForumScreenTest.open(forum);
        // The ternary gives null until the cache holds subforums, and await keeps polling until it
        // gets true.
        await(() -> SubforumCache.getInstance().getSubforums("1006").isEmpty() ? null : true);
        // The intent carries only the forum under tapatalkforum, with no search, so the activity
        // opens at the search fragment.
        Intent intent = new Intent(screen, ForumOldSearchActivity.class).putExtra("tapatalkforum", forum);
        ForumOldSearchActivity search = Robolectric.buildActivity(ForumOldSearchActivity.class, intent).setup().get();
        // Returns the fragment only once it is shown and its searchView is set, since the test
        // drives that view next.
        return await(() -> {
            Fragment shown = search.getSupportFragmentManager().findFragmentById(R.id.content_frame);
            return shown instanceof ForumSearchFragment && ((ForumSearchFragment) shown).searchView != null
                    ? (ForumSearchFragment) shown : null;
        });
    }

    /** The values of the list's rows of one view type, in order. */
    private static List<Object> rows(ForumSearchFragment search, int type) {
        // Reads the adapter directly, so no layout pass is needed; getData gives each row's value,
        // such as a Subforum or a keyword string.
        ListAdapter adapter = search.listView.getAdapter();
        List<Object> values = new ArrayList<>();
        for (int i = 0; i < adapter.getCount(); i++) {
            if (adapter.getItemViewType(i) == type) {
                values.add(((SearchItem) adapter.getItem(i)).getData());
            }
        }
        return values;
    }

    private static String name(Object subforum) {
        return ((Subforum) subforum).getName();
    }

    private static int position(ForumSearchFragment search, Object value) {
        ListAdapter adapter = search.listView.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            // Compares by identity, so the value must be the very object that rows took from this
            // adapter, not an equal copy.
            if (((SearchItem) adapter.getItem(i)).getData() == value) {
                return i;
            }
        }
        throw new AssertionError("no row " + value);
    }

    private static void tap(ForumSearchFragment search, Object value) {
        int at = position(search, value);
        // getView builds the row view for the click, so the list need not be laid out; position
        // and id are both at.
        search.listView.performItemClick(search.listView.getAdapter().getView(at, null, search.listView), at, at);
    }

    @Test
    public void typingMatchesSubforumsAndKeywordsAndASearchIsKept() throws Exception {
        ForumSearchFragment search = openSearch();
        // false sets the text without submitting it, which drives only the type-ahead.
        search.searchView.setQuery("gra", false);
        // Waits for exactly two subforum rows and more than one keyword row, the typed word plus
        // at least one suggestion.
        await(() -> rows(search, 3).size() == 2 && rows(search, 4).size() > 1 ? true : null);
        assertEquals("Grand Tours", name(rows(search, 3).get(0)));
        assertEquals("Gravel Bikes", name(rows(search, 3).get(1)));
        // The typed word comes first, the directory's suggestions after it.
        assertEquals("gra", rows(search, 4).get(0));

        // A subforum row opens SubForumActivity and passes the Subforum itself as a serializable
        // extra.
        tap(search, rows(search, 3).get(0));
        Intent subforum = shadowOf(search.activity).getNextStartedActivity();
        assertEquals(SubForumActivity.class.getName(), subforum.getComponent().getClassName());
        assertEquals("Grand Tours", ((Subforum) subforum.getSerializableExtra("subforum")).getName());

        // true submits the query, which swaps the content frame of the same activity to a
        // SearchResultsFragment.
        search.searchView.setQuery("gravel", true);
        SearchResultsFragment results = await(() -> {
            Fragment shown = search.activity.getSupportFragmentManager().findFragmentById(R.id.content_frame);
            return shown instanceof SearchResultsFragment ? (SearchResultsFragment) shown : null;
        });
        // Waits for the topic tab to exist and hold items before asserting more than one.
        await(() -> results.topicFragment != null && !results.topicFragment.items.isEmpty() ? true : null);
        assertTrue(results.topicFragment.items.size() > 1);

        // Back at the search box, the search stands among the recent ones and opens again.
        search.activity.onBackPressed();
        // Clearing the query makes the list show the recent searches, read here as view type 1.
        search.searchView.setQuery("", false);
        List<Object> recent = rows(search, 1);
        assertEquals(1, recent.size());
        // One recent entry, the submitted keyword: gra was typed but never submitted, so it is not
        // kept.
        assertEquals("gravel", ((AdvancesearchContrast) recent.get(0)).KEYWORD);
        // Tapping the entry runs the search again and brings back a SearchResultsFragment.
        tap(search, recent.get(0));
        await(() -> search.activity.getSupportFragmentManager().findFragmentById(R.id.content_frame)
                instanceof SearchResultsFragment ? true : null);
    }
}
