/*
 * Runs ThreadActivity end to end under Robolectric against a local HTTP server started once from a
 * JSON world file, always on forum 1012. A topic is opened either as a topic list does, through
 * ForumTopicLauncher with a ForumStatus session loaded from ConversationManager, or as a feed card
 * through FeedActions. In both cases the intent recorded on the launching activity is built into a
 * ThreadActivity, and the helper waits until its loading view is gone. Posts are read from the
 * RecyclerView after it is laid out at a fixed size, so every item of the page is bound. Tests
 * that save a forum or change the default time zone restore them in finally blocks.
 */
package com.syledor.tapatalkpro.forum.thread;

import static com.syledor.tapatalkpro.TestSteps.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.syledor.stub.StandInServer;
import com.syledor.tapatalkpro.action.ForumTopicLauncher;
import com.syledor.tapatalkpro.bean.ForumStatus;
import com.syledor.tapatalkpro.bean.TapatalkForum;
import com.syledor.tapatalkpro.bean.Topic;
import com.syledor.tapatalkpro.db.ForumManager;
import com.syledor.tapatalkpro.directory.feed.FeedActions;
import com.syledor.tapatalkpro.forum.conversation.ConversationManager;
import com.syledor.tapatalkpro.util.StringUtil;
import com.syledor.tools.SyledorGalleryActivity;
import com.syledor.tools.imagedownload.GalleryItemView;
import com.syledor.tools.imagedownload.ImageItemView;
import com.vbulletin.build_890.R;

import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Instant;
import java.util.TimeZone;

/** A topic of the Herb Corner board read on the thread screen, opened as the app opens it. */
@RunWith(RobolectricTestRunner.class)
public class ThreadActivityTest {

    /**
     * Base URL of the server, shared by every test and used both in the forum's url and in
     * expected image URLs.
     */
    private static String server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = StandInServer.start("stubs/data/world.json");
    }

    private static TapatalkForum forum(String user, String password) throws Exception {
        // A null user and password make a guest login, as most tests use.
        TapatalkForum forum = TapatalkForum.getForum(new JSONObject().put("id", 1012)
                .put("name", "Herb Corner").put("url", server + "/forums/herb-corner"));
        forum.setUserName(user);
        forum.setRawPassword(password);
        return forum;
    }

    private static Topic topic(String id) {
        // Only the id and the forum id "1012" are set; the thread screen loads the title and posts
        // itself.
        Topic topic = new Topic();
        topic.setId(id);
        topic.setTapatalkForumId("1012");
        return topic;
    }

    /** The thread screen the launcher started, once its forum call has answered. */
    private static ThreadActivity started(Activity launcher) throws Exception {
        Intent intent = shadowOf(launcher).getNextStartedActivity();
        final ThreadActivity thread = Robolectric.buildActivity(ThreadActivity.class, intent).setup().get();
        // The loading view is looked up again on each poll, since it may not exist until the
        // screen has inflated its content.
        await(() -> thread.findViewById(R.id.thread_loading) != null
                && thread.findViewById(R.id.thread_loading).getVisibility() == View.GONE);
        return thread;
    }

    /** Opens the topic as a forum's topic list does, with the user's session of the forum. */
    private static ThreadActivity openFromList(ForumStatus status, String topicId) throws Exception {
        // A plain Activity is enough to start from; the thread intent it starts is recorded on its
        // shadow for started() to take.
        Activity list = Robolectric.buildActivity(Activity.class).setup().get();
        ForumTopicLauncher.openThread(list, topic(topicId), status, "", null);
        return started(list);
    }

    private static ForumStatus session(String user, String password) throws Exception {
        // A one-element array lets the subscribe lambda store the status, which it cannot do with
        // a local variable; the value may arrive later, hence the wait.
        final ForumStatus[] status = new ForumStatus[1];
        ConversationManager.getInstance().loadStatus(RuntimeEnvironment.getApplication(), forum(user, password))
                .subscribe(s -> status[0] = s);
        await(() -> status[0] != null);
        return status[0];
    }

    /** The list laid out tall enough for every post of the page. */
    private static RecyclerView posts(ThreadActivity thread) {
        RecyclerView list = thread.findViewById(R.id.thread_list);
        // At 40000 pixels tall every post of a 20-post page is laid out and bound, so
        // findViewHolderForAdapterPosition finds each one.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(40000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 40000);
        return list;
    }

    private static View post(ThreadActivity thread, int position) {
        // Each call lays the list out again first, so a view read after a click or a data change
        // reflects the latest binding.
        return posts(thread).findViewHolderForAdapterPosition(position).itemView;
    }

    private static String text(View view, int id) {
        return text(view.findViewById(id));
    }

    private static String text(View view) {
        return ((TextView) view).getText().toString();
    }

    @Test
    public void feedCardOpensTheTopicWithItsPosts() throws Exception {
        TapatalkForum growers = forum(null, null);
        // Saved for this test only and removed in the finally block, so later tests do not find it
        // among the stored forums.
        ForumManager.saveForum(growers);
        // The screen reads the forum's open session: a guest's here.
        session(null, null);
        try {
            Activity home = Robolectric.buildActivity(Activity.class).setup().get();
            Topic card = topic("301");
            // The feed type "forum_topic" is what makes openFeedItem treat the card as a forum
            // topic and start the thread screen.
            card.setFeedType("forum_topic");
            FeedActions.openFeedItem(home, card, 0, 0, false);
            ThreadActivity thread = started(home);

            assertEquals("Tomato blight: what worked", thread.getTitle().toString());
            View first = post(thread, 0);
            assertEquals("fern", text(first, R.id.post_author));
            ViewGroup content = first.findViewById(R.id.post_content);
            assertEquals("Copper spray early, and take the lower leaves off.", text(content.getChildAt(0)));
            // The post's content is split into a text child followed by its picture.
            assertTrue(content.getChildAt(1) instanceof ImageItemView);
            ViewGroup attachments = first.findViewById(R.id.post_attachments);
            assertEquals("spray-schedule.pdf", text(attachments.getChildAt(0), R.id.attachment_name));
            assertEquals("1 like", text(first, R.id.post_like_count));
            // The guest sees the like count, but no like button.
            assertEquals(View.GONE, first.findViewById(R.id.post_like).getVisibility());

            // The second post opens with a quote block: its header at index 0 and, at index 2, the
            // control that expands the whole quote.
            ViewGroup quote = (ViewGroup) ((ViewGroup) post(thread, 1).findViewById(R.id.post_content)).getChildAt(0);
            assertEquals("fern wrote:", text(quote.getChildAt(0)));
            View showAll = quote.getChildAt(2);
            assertEquals(View.VISIBLE, showAll.getVisibility());
            showAll.performClick();
            posts(thread);
            assertEquals(View.GONE, showAll.getVisibility());
            // Bound again (the list redrawn), the quote stays open.
            posts(thread).getAdapter().notifyDataSetChanged();
            quote = (ViewGroup) ((ViewGroup) post(thread, 1).findViewById(R.id.post_content)).getChildAt(0);
            assertEquals(View.GONE, quote.getChildAt(2).getVisibility());
            assertEquals("Page 1 of 2", text(thread.findViewById(R.id.thread_paging), R.id.thread_page));
        } finally {
            new ForumManager().removeForum(RuntimeEnvironment.getApplication(), growers);
        }
    }

    @Test
    public void pagesGoOnToTheLastPostAndReopenWhereTheReaderStopped() throws Exception {
        ForumStatus sage = session("sage", "dry-garden");
        ThreadActivity thread = openFromList(sage, "301");
        View paging = thread.findViewById(R.id.thread_paging);
        assertEquals("Page 1 of 2", text(paging, R.id.thread_page));
        assertEquals(20, posts(thread).getAdapter().getItemCount());

        paging.findViewById(R.id.thread_last).performClick();
        await(() -> "Page 2 of 2".equals(text(paging, R.id.thread_page)));
        // Page 2 holds the remaining posts; its third post carries this text.
        assertEquals("Day 23: no new spots.", text(((ViewGroup) post(thread, 2).findViewById(R.id.post_content)).getChildAt(0)));
        paging.findViewById(R.id.thread_prev).performClick();
        await(() -> "Page 1 of 2".equals(text(paging, R.id.thread_page)));
        paging.findViewById(R.id.thread_next).performClick();
        await(() -> "Page 2 of 2".equals(text(paging, R.id.thread_page)));

        // Opening it read it all, so it opens again at its last post.
        ThreadActivity again = openFromList(sage, "301");
        // The reopened screen starts on the page of the last post, here page 2, instead of page 1.
        assertEquals("Page 2 of 2", text(again.findViewById(R.id.thread_paging), R.id.thread_page));
    }

    @Test
    public void likesAndThanksReachTheForumAndListTheirUsers() throws Exception {
        ForumStatus basil = session("basil", "sweet-leaf");
        ThreadActivity thread = openFromList(basil, "303");
        View first = post(thread, 0);
        assertEquals("1 like", text(first, R.id.post_like_count));
        first.findViewById(R.id.post_like).performClick();
        first.findViewById(R.id.post_thank).performClick();
        // Looked up again after the clicks, because the view bound at position 0 may have been
        // replaced.
        first = post(thread, 0);
        assertEquals("Unlike", text(first, R.id.post_like));
        // After thanking, the thank button is hidden and the count shows the one thank.
        assertEquals(View.GONE, first.findViewById(R.id.post_thank).getVisibility());
        assertEquals("1 thank", text(first, R.id.post_thank_count));

        first.findViewById(R.id.post_like_count).performClick();
        ListAdapter likers = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().getAdapter();
        // The likers dialog lists the earlier liker first and the current user second.
        assertEquals("sage", text(likers.getView(0, null, null), R.id.user_name));
        assertEquals("basil", text(likers.getView(1, null, null), R.id.user_name));

        // The forum keeps them: the topic opened again shows both, and an unlike takes the like back.
        View reopened = post(openFromList(basil, "303"), 0);
        assertEquals("2 likes", text(reopened, R.id.post_like_count));
        assertEquals("1 thank", text(reopened, R.id.post_thank_count));
        // Unliking from the reopened screen is checked by opening the topic a third time and
        // finding the count back at 1.
        reopened.findViewById(R.id.post_like).performClick();
        assertEquals("1 like", text(post(openFromList(basil, "303"), 0), R.id.post_like_count));
    }

    @Test
    public void aPicturesOpensInThePhotoViewerToShareAndSave() throws Exception {
        ThreadActivity thread = openFromList(session(null, null), "301");
        // The picture is the second child of the first post's content; its image loads
        // asynchronously, hence the wait.
        final ImageItemView picture = (ImageItemView) ((ViewGroup) post(thread, 0).findViewById(R.id.post_content)).getChildAt(1);
        await(() -> picture.imageView.getDrawable() != null);
        picture.performClick();
        Intent viewer = shadowOf(thread).getNextStartedActivity();
        // The viewer receives the picture URLs in the "data" extra, the first being this post's
        // image on the server.
        assertEquals(server + "/icons/reef-keepers.png", viewer.getStringArrayListExtra("data").get(0));

        SyledorGalleryActivity gallery = Robolectric.buildActivity(SyledorGalleryActivity.class, viewer).setup().get();
        // The gallery's content frame holds a ViewPager whose first child is the first photo's
        // page.
        final GalleryItemView page = (GalleryItemView) ((ViewPager) ((ViewGroup) gallery.findViewById(R.id.content_frame)).getChildAt(0)).getChildAt(0);
        await(() -> page.photoView.getVisibility() == View.VISIBLE && page.photoView.getDrawable() != null);
        // Menu item 1 is expected to start a chooser intent, and item 2 to show the save toast.
        shadowOf(gallery).clickMenuItem(1);
        assertEquals(Intent.ACTION_CHOOSER, shadowOf(gallery).getNextStartedActivity().getAction());
        shadowOf(gallery).clickMenuItem(2);
        assertEquals(gallery.getString(R.string.save_photo_to_device), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aScreenMadeAgainWithNoSessionOpenShowsTheTopicOnceTheForumAnswers() throws Exception {
        ForumStatus guest = session(null, null);
        Activity list = Robolectric.buildActivity(Activity.class).setup().get();
        ForumTopicLauncher.openThread(list, topic("301"), guest, "", null);
        ActivityController<ThreadActivity> screen = Robolectric.buildActivity(ThreadActivity.class,
                shadowOf(list).getNextStartedActivity()).setup();
        // The first load must finish before the session is cleared, so the recreated screen is
        // what has to open the session again.
        await(() -> posts(screen.get()).getAdapter() != null && posts(screen.get()).getAdapter().getItemCount() > 0);

        // The process ended: the screen is made again before the forum's session is open anew.
        ConversationManager.getInstance().clearForum(guest);
        screen.recreate();
        await(() -> posts(screen.get()).getAdapter() != null && posts(screen.get()).getAdapter().getItemCount() > 0);
    }

    @Test
    public void aGoneTopicOrAMembersOnlyOneShowsTheForumsMessage() throws Exception {
        ForumStatus guest = session(null, null);
        // Topic 302 is members only and 399 does not exist; each opens a screen showing the
        // forum's message.
        assertEquals("Log in to see this forum.", text(openFromList(guest, "302").findViewById(R.id.thread_message)));
        assertEquals("This topic no longer exists.", text(openFromList(guest, "399").findViewById(R.id.thread_message)));
    }

    @Test
    public void aPostShowsTheTimeItWasWrittenOutsideGmt() throws Exception {
        // The board sends post times without a zone, in the reader's own zone.
        TimeZone zone = TimeZone.getDefault();
        // A zone far from GMT makes any slip between zone-less and GMT times show up in the
        // formatted text.
        TimeZone.setDefault(TimeZone.getTimeZone("Asia/Tokyo"));
        try {
            ThreadActivity thread = openFromList(session(null, null), "301");
            // The expected text is StringUtil.formatTime applied to the same instant in epoch
            // seconds, so the post's shown time must match that instant formatted for the reader's
            // zone.
            int written = (int) Instant.parse("2024-06-01T08:00:00Z").getEpochSecond();
            assertEquals(StringUtil.formatTime(thread, written), text(post(thread, 0), R.id.post_time));
        } finally {
            // Restored even when the test fails, so later tests run in the original zone.
            TimeZone.setDefault(zone);
        }
    }
}
