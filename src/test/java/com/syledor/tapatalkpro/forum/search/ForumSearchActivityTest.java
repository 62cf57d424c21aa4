/*
 * Runs the forum search screen end to end under Robolectric, against a local HTTP server started
 * once for the class from a JSON world file. Each test first opens the forum screen for a forum
 * built from an id, a path and a login, waits until its subforums are cached, and follows the
 * search action's intent into ForumSearchActivity. Helpers then type into its search field, press
 * Enter, read the visible texts of its list, or follow the started intent to
 * ForumOldSearchActivity. Results are read from SearchResultsFragment's topic and post fragments
 * once both have loaded, and the advanced form is reached through that screen's menu.
 */
package com.syledor.tapatalkpro.forum.search;

import static com.syledor.tapatalkpro.TestSteps.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.syledor.stub.StandInServer;
import com.syledor.tapatalkpro.activity.forum.profile.ProfilesActivity;
import com.syledor.tapatalkpro.bean.TapatalkForum;
import com.syledor.tapatalkpro.bean.Topic;
import com.syledor.tapatalkpro.cache.SubforumCache;
import com.syledor.tapatalkpro.forum.thread.ThreadActivity;
import com.syledor.tapatalkpro.ics.advancesearch.AdvanceSearchFragment;
import com.syledor.tapatalkpro.ics.slidingMenu.ForumScreenTest;
import com.syledor.tapatalkpro.ics.slidingMenu.SlidingMenuActivity;
import com.vbulletin.build_890.R;

import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/**
 * A forum's search, opened with the forum screen's search action: Gravel Riders (1006) searches as
 * forums without the advanced search do, Two and Four Wheels (1011) with it.
 */
@RunWith(RobolectricTestRunner.class)
public class ForumSearchActivityTest {

    private static String server;

    @BeforeClass
    public static void startServer() throws Exception {
        // Every forum, member, topic and post the tests expect, such as forum 1006 and its user
        // logins, comes from the data file named here.
        server = StandInServer.start("stubs/data/world.json");
    }

    /**
     * The search as the forum's screen opens it with its search action, once the screen has
     * listed (and stored) the forum's subforums.
     */
    private static ForumSearchActivity openSearch(int id, String path, String user, String password) throws Exception {
        // The url is derived from the path, so id 1006 with path gravel-riders gives server +
        // "/forums/gravel-riders", with the path also used as the forum's name.
        TapatalkForum forum = TapatalkForum.getForum(new JSONObject().put("id", id).put("name", path).put("url", server + "/forums/" + path));
        forum.setUserName(user);
        forum.setRawPassword(password);
        SlidingMenuActivity screen = ForumScreenTest.open(forum);
        // The cache is keyed by the id as a string, e.g. "1006", and this waits until the list is
        // non-empty, so a forum with no subforums would keep the step waiting.
        await(() -> !SubforumCache.getInstance().getSubforums(String.valueOf(id)).isEmpty());
        shadowOf(screen).clickMenuItem(R.id.forum_search_action);
        // Under Robolectric the menu click only records the intent on the shadow; it is taken
        // here, which also removes it, and the search screen is built from it by hand.
        Intent intent = shadowOf(screen).getNextStartedActivity();
        ForumSearchActivity search = Robolectric.buildActivity(ForumSearchActivity.class, intent).setup().get();
        // setup() runs the screen through create, start and resume, but the adapter is set later,
        // so the helper waits for it.
        await(() -> search.adapter != null);
        return search;
    }

    private static void type(ForumSearchActivity search, String text) throws InterruptedException {
        // The screen searches at most once in 200 ms of the wall clock, which the looper's clock
        // does not move.
        Thread.sleep(250);
        // Setting the text fires the field's text listeners as typing would; an empty string is
        // sent the same way to clear the field.
        search.searchView.setText(text);
    }

    private static void pressEnter(ForumSearchActivity search) {
        // Only an up event is sent, with no matching down; the tests rely on the field acting on
        // it alone.
        search.searchView.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
    }

    /** The texts the search list shows, laid out tall enough for all its rows. */
    private static List<String> rows(ForumSearchActivity search) {
        // The list is measured and laid out at a fixed 1080 by 20000 pixels so that it creates a
        // child view for every row; without a layout pass it has no children to read.
        View list = search.findViewById(R.id.forum_search_list);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 20000);
        List<String> texts = new ArrayList<>();
        collect(list, texts);
        return texts;
    }

    /**
     * Walks the tree depth first, in layout order, so indexOf on the result shows which rows sit
     * next to each other. Views that are INVISIBLE or GONE are skipped with their whole subtree,
     * and TextViews with empty text add nothing.
     */
    private static void collect(View view, List<String> texts) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }

    /** Taps the row of the search list that shows the text. */
    private static void tapRow(ForumSearchActivity search, String text) {
        // Called only for its layout pass, so the list has child views to search; the texts it
        // returns are not used.
        rows(search);
        ViewGroup list = search.findViewById(R.id.forum_search_list);
        // Clicks the first child whose texts include the given text; a header row such as "PEOPLE"
        // can match as well as a result row.
        for (int i = 0; i < list.getChildCount(); i++) {
            List<String> texts = new ArrayList<>();
            collect(list.getChildAt(i), texts);
            if (texts.contains(text)) {
                list.getChildAt(i).performClick();
                return;
            }
        }
        // Reached only when no row shows the text, failing the test with that text in the message.
        throw new AssertionError("no row " + text);
    }

    /** Searches the keyword as the user does, typing it and pressing Enter. */
    private static SearchResultsFragment search(ForumSearchActivity search, String keyword) throws Exception {
        type(search, keyword);
        pressEnter(search);
        return results(search);
    }

    /** The results screen the search started, once both tabs have their first page. */
    private static SearchResultsFragment results(Activity search) throws Exception {
        // Both forums are expected to open their results in ForumOldSearchActivity, whether or not
        // they have the advanced search.
        Intent intent = shadowOf(search).getNextStartedActivity();
        assertEquals(ForumOldSearchActivity.class.getName(), intent.getComponent().getClassName());
        ForumOldSearchActivity screen = Robolectric.buildActivity(ForumOldSearchActivity.class, intent).setup().get();
        SearchResultsFragment results = (SearchResultsFragment) screen.getSupportFragmentManager().findFragmentById(R.id.content_frame);
        // Waits until both tab fragments exist, the post fragment has its view, the topic tab has
        // finished loading and hidden its loading view, and the post list has at least one row.
        await(() -> results.topicFragment != null && results.postFragment != null && results.postFragment.getView() != null
                && !results.topicFragment.isLoading && results.topicFragment.loadingView.getVisibility() == View.GONE
                && postList(results).getAdapter().getCount() > 0);
        return results;
    }

    private static ListView postList(SearchResultsFragment results) {
        return results.postFragment.getView().findViewById(R.id.replies_list);
    }

    private static String title(Object item) {
        // Only valid for result items that are Topics, not for an EmptyResultItem.
        return ((Topic) item).getTitle();
    }

    @Test
    public void topicsAndPostsComeAPageAtATimeRefreshAndOpen() throws Exception {
        ForumSearchActivity search = openSearch(1006, "gravel-riders", "grady", "loose-stones");
        // The keyword matches 21 topics in this forum; the first page holds 20 of them, with loop
        // 21 first.
        SearchResultsFragment results = search(search, "gravel");
        SearchTopicFragment topics = results.topicFragment;
        assertEquals(20, topics.items.size());
        assertEquals("Gravel loop 21", title(topics.items.get(0)));

        // Scrolled to its end, the list asks for the next page.
        topics.listView.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(40000, View.MeasureSpec.EXACTLY));
        // Laid out 40000 pixels tall, every loaded row is on screen at once, so the list counts as
        // scrolled to its end.
        topics.listView.layout(0, 0, 1080, 40000);
        await(() -> topics.items.size() == 21);
        // The second page adds the one remaining topic, loop 1, at index 20.
        assertEquals("Gravel loop 1", title(topics.items.get(20)));

        // Reads SwipeRefreshLayout's private mListener field to call the refresh as a pull would;
        // this depends on the support library keeping that field name.
        java.lang.reflect.Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(results.refreshLayout)).onRefresh();
        // A refresh reloads from the first page, so the count falls from 21 back to 20.
        await(() -> topics.items.size() == 20);

        ListView posts = postList(results);
        assertEquals("Distance and surface of loop 21.", ((Topic) posts.getAdapter().getItem(0)).getShortContent());
        // Clicked with a null view, position 0 and id 0; the post and the topic (position 1) are
        // each expected to start ThreadActivity.
        posts.performItemClick(null, 0, 0);
        Activity screen = results.getActivity();
        assertEquals(ThreadActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        topics.listView.performItemClick(null, 1, 1);
        assertEquals(ThreadActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        // This forum has no advanced search: the results offer no filter.
        assertEquals(null, shadowOf(screen).getOptionsMenu().findItem(1082));
    }

    @Test
    public void membersAndSubforumsMatchAndOpen() throws Exception {
        ForumSearchActivity search = openSearch(1006, "gravel-riders", "granite", "hard-pack");
        // A partial keyword matches both subforums and members; it is the logged-in user's own
        // name that is expected to appear among the members.
        type(search, "gra");
        // Matches come back asynchronously, so the rows are read again until a member row appears.
        await(() -> rows(search).contains("grady"));
        List<String> rows = rows(search);
        // Each header is followed directly by its first match, and the subforums follow each other
        // in this order.
        assertEquals(rows.indexOf("FORUMS") + 1, rows.indexOf("Grand Tours"));
        assertEquals(rows.indexOf("Grand Tours") + 1, rows.indexOf("Gravel Bikes"));
        assertEquals(rows.indexOf("PEOPLE") + 1, rows.indexOf("grady"));
        assertTrue(rows.contains("granite"));

        tapRow(search, "grady");
        Intent profile = shadowOf(search).getNextStartedActivity();
        assertEquals(ProfilesActivity.class.getName(), profile.getComponent().getClassName());
        tapRow(search, "Grand Tours");
        Intent subforum = shadowOf(search).getNextStartedActivity();
        assertEquals(SlidingMenuActivity.class.getName(), subforum.getComponent().getClassName());
        // The subforum row opens the forum screen with the shortcutID extra set to "2".
        assertEquals("2", subforum.getStringExtra("shortcutID"));
    }

    @Test
    public void recommendationsShowUntilTheUserTypesAndKeywordsAreSuggested() throws Exception {
        ForumSearchActivity search = openSearch(1006, "gravel-riders", "otto", "rollers");
        // With nothing typed, the list shows recommendations, loaded after the screen opens.
        await(() -> rows(search).contains("TRENDING TODAY"));
        List<String> rows = rows(search);
        // The forum's topics most viewed first, then its subforums.
        assertEquals(rows.indexOf("TRENDING TODAY") + 1, rows.indexOf("Gravel loop 7"));
        assertEquals(rows.indexOf("Gravel loop 7") + 1, rows.indexOf("Gravel loop 3"));
        assertEquals(rows.indexOf("RECOMMENDED SUBFORUMS") + 1, rows.indexOf("Gravel Bikes"));

        type(search, "cyc");
        await(() -> rows(search).contains("cycling"));
        // The typed text itself is expected as the first row under the DISCUSSIONS header, while
        // "cycling" is also listed.
        assertEquals(rows(search).indexOf("DISCUSSIONS") + 1, rows(search).indexOf("cyc"));
        // Clearing the field brings the recommendations back.
        type(search, "");
        await(() -> rows(search).contains("TRENDING TODAY"));
    }

    @Test
    public void advancedSearchFiltersByTitleMemberAndSubforum() throws Exception {
        ForumSearchActivity search = openSearch(1011, "two-four-wheels", "dale", "torque-wrench");
        SearchResultsFragment results = search(search, "chain");
        SearchTopicFragment topics = results.topicFragment;
        // Forum 1011 matches 4 topics for "chain" before any filter.
        assertEquals(4, topics.items.size());

        ForumOldSearchActivity screen = (ForumOldSearchActivity) results.getActivity();
        // Clicking menu item 1082 is followed by the advanced form replacing the results in the
        // content frame.
        shadowOf(screen).clickMenuItem(1082);
        await(() -> screen.getSupportFragmentManager().findFragmentById(R.id.content_frame) instanceof AdvanceSearchFragment);
        AdvanceSearchFragment form = (AdvanceSearchFragment) screen.getSupportFragmentManager().findFragmentById(R.id.content_frame);
        View view = form.getView();
        // Tapping the row, not the box, is expected to check the title-only box.
        view.findViewById(R.id.advance_search_titleonly_row).performClick();
        assertTrue(((CheckBox) view.findViewById(R.id.advance_search_titleonly)).isChecked());
        ((EditText) view.findViewById(R.id.advance_search_user)).setText("dale");
        ((Spinner) view.findViewById(R.id.advance_search_subforum)).setSelection(2);
        view.findViewById(R.id.advance_search_button).performClick();

        // The filters leave one topic, and the wait also requires loading to have finished so the
        // count is final.
        await(() -> topics.items.size() == 1 && !topics.isLoading);
        assertEquals("Chain or belt drive", title(topics.items.get(0)));
        // After the search, the same results fragment instance is back in the content frame rather
        // than a new one.
        assertEquals(results, screen.getSupportFragmentManager().findFragmentById(R.id.content_frame));
    }

    @Test
    public void theAdvancedFormMadeAgainByTheSystemKeepsItsSearch() throws Exception {
        ForumSearchActivity search = openSearch(1011, "two-four-wheels", "dale", "torque-wrench");
        type(search, "chain");
        pressEnter(search);
        // Built through an ActivityController instead of results(), since the controller is needed
        // later to recreate the screen.
        ActivityController<ForumOldSearchActivity> screen = Robolectric.buildActivity(ForumOldSearchActivity.class,
                shadowOf(search).getNextStartedActivity()).setup();
        await(() -> screen.get().getSupportFragmentManager().findFragmentById(R.id.content_frame) instanceof SearchResultsFragment);
        shadowOf(screen.get()).clickMenuItem(1082);
        await(() -> screen.get().getSupportFragmentManager().findFragmentById(R.id.content_frame) instanceof AdvanceSearchFragment);

        // Turned, the screen and its form are made again from their saved state.
        screen.recreate();
        // Keeps the last AdvanceSearchFragment among the recreated fragments; if none is found it
        // stays null and the assertion below fails with a NullPointerException.
        AdvanceSearchFragment form = null;
        for (android.support.v4.app.Fragment page : screen.get().getSupportFragmentManager().getFragments()) {
            form = page instanceof AdvanceSearchFragment ? (AdvanceSearchFragment) page : form;
        }
        assertEquals("chain", ((EditText) form.getView().findViewById(R.id.advance_search_keyword)).getText().toString());
    }

    @Test
    public void anEmptyQueryIsRefusedAndASearchWithoutHitsSaysSo() throws Exception {
        ForumSearchActivity search = openSearch(1011, "two-four-wheels", "mira", "spark-plug");
        // Enter with an empty field shows a toast and starts no activity, so the shadow has no
        // started intent to return.
        pressEnter(search);
        assertEquals("Please enter a keyword to search", ShadowToast.getTextOfLatestToast());
        assertEquals(null, shadowOf(search).getNextStartedActivity());

        SearchResultsFragment results = search(search, "hailstorm");
        // A keyword with no hits leaves exactly one item, an EmptyResultItem, in the topic list.
        assertTrue(results.topicFragment.items.get(0) instanceof EmptyResultItem);
        assertEquals(1, results.topicFragment.items.size());
        // The row is rendered straight from the adapter, so no layout pass is needed to read its
        // message.
        View empty = results.topicFragment.listView.getAdapter().getView(0, null, results.topicFragment.listView);
        assertEquals("No results.", ((TextView) empty.findViewById(R.id.message_text)).getText().toString());
    }
}
