/*
 * Follows a CMS article from a forum's list of articles to the blog screen. A forum record whose
 * url and cms_url point at the StandInServer is saved through ForumManager. SeeMorePopularActivity
 * is built for it, and its newest BlogListItem is clicked through the fragment's card handler. The
 * chain of started intents then leads through SlidingMenuActivity to BlogActivity, whose title,
 * author and first content view are checked. The helper next bridges each hop by polling for the
 * intent the current activity started, and the forum is removed in finally.
 */
package com.syledor.tapatalkpro.forum.home.blog;

import static com.syledor.tapatalkpro.TestSteps.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.TextView;

import com.syledor.stub.StandInServer;
import com.syledor.tapatalkpro.activity.forum.more.SeeMorePopularActivity;
import com.syledor.tapatalkpro.activity.forum.more.SeeMorePopularFragment;
import com.syledor.tapatalkpro.bean.BlogListItem;
import com.syledor.tapatalkpro.bean.TapatalkForum;
import com.syledor.tapatalkpro.db.ForumManager;
import com.syledor.tapatalkpro.directory.feed.CardActionName;
import com.syledor.tapatalkpro.directory.feed.FeedActionListener;
import com.syledor.tapatalkpro.ics.slidingMenu.SlidingMenuActivity;
import com.vbulletin.build_890.R;

import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

/** The articles of Track Day Talk' CMS: their list, and one opened from it on the blog screen. */
@RunWith(RobolectricTestRunner.class)
public class BlogActivityTest {

    /**
     * Base URL returned by start; the forum's url and cms_url are built from it.
     */
    private static String server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = StandInServer.start("stubs/data/world.json");
    }

    /**
     * Robolectric does not build started activities itself, so each step rebuilds the next
     * activity from the intent this returns.
     */
    private static Intent next(Activity activity) throws Exception {
        // A one-slot array lets the lambda keep the intent, since a lambda cannot assign a local
        // variable; the await condition is only whether it is non-null.
        Intent[] started = new Intent[1];
        await(() -> (started[0] = shadowOf(activity).getNextStartedActivity()) != null);
        return started[0];
    }

    @Test
    public void anArticleOfTheForumsListOpensOnTheBlogScreen() throws Exception {
        TapatalkForum track = TapatalkForum.getForum(new JSONObject().put("id", 1007).put("name", "Track Day Talk")
                .put("url", server + "/forums/track-day").put("cms_url", server + "/cms/track-day"));
        // Saved before the try, so removeForum in finally runs whenever the forum exists, even if
        // a later step fails.
        ForumManager.saveForum(track);
        try {
            // The feed's trending card shows more of the forum's articles.
            Activity feed = Robolectric.buildActivity(Activity.class).setup().get();
            // launchForum only starts an intent on the bare feed activity; next(feed) picks that
            // intent up.
            SeeMorePopularActivity.launchForum(feed, track, 1);
            SeeMorePopularActivity more = Robolectric.buildActivity(SeeMorePopularActivity.class, next(feed)).setup().get();
            // The adapter is cast to FeedActionListener to reach its item list, which is read once
            // and then watched as it fills.
            List<Object> items = ((FeedActionListener) ((RecyclerView) more.findViewById(R.id.seemore_list)).getAdapter()).getItems();
            // Waiting for two items, with the second a BlogListItem, means both articles have
            // arrived before item 0 is taken as the newest.
            await(() -> items.size() == 2 && items.get(1) instanceof BlogListItem);
            BlogListItem newest = (BlogListItem) items.get(0);
            assertEquals("Packing for an overnight ride", newest.getBlogTitle());

            SeeMorePopularFragment page = (SeeMorePopularFragment) more.getSupportFragmentManager().findFragmentById(R.id.content_frame);
            // Calls the fragment's handler directly with the item click action and position 0, as
            // a tap on the first card would.
            page.onCardAction(CardActionName.DiscussionCard_ItemClickAction, newest, 0);
            // The forum's screen opens its session, then the article over it.
            SlidingMenuActivity forum = Robolectric.buildActivity(SlidingMenuActivity.class, next(more)).setup().get();
            Intent article = next(forum);
            // The blog id travels as a string extra, "81" for this article.
            assertEquals("81", article.getStringExtra("blogId"));

            BlogActivity blog = Robolectric.buildActivity(BlogActivity.class, article).setup().get();
            TextView title = blog.findViewById(R.id.blog_title);
            // The title is filled only after the article loads, so an empty TextView means it is
            // not there yet.
            await(() -> title.getText().length() > 0);
            assertEquals("Packing for an overnight ride", title.getText().toString());
            assertEquals("by flint", ((TextView) blog.findViewById(R.id.blog_author)).getText().toString());
            // The content area is a container, and only its first child is read, as a TextView.
            TextView text = (TextView) ((ViewGroup) blog.findViewById(R.id.blog_content)).getChildAt(0);
            assertEquals("A bivvy bag, a stove and one change of clothes. Leave the rest.", text.getText().toString());
        } finally {
            // removeForum gets the application context and the same TapatalkForum object that was
            // saved.
            new ForumManager().removeForum(RuntimeEnvironment.getApplication(), track);
        }
    }
}
