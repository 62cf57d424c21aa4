/*
 * Opens topic 701 of forum 1007, Track Day Talk, at the server's /forums/track-day path, as a
 * guest would from a topic list, and drives the links in its first post. tap checks that the post
 * text carries a URLSpan for the address, passes the address to the text's
 * LinkClickMovementMethod, and returns the next intent the thread screen starts. The tests check
 * that a topic link and a profile link open in the app and that other addresses, including a share
 * link without its target, go out as ACTION_VIEW. The last test waits for the link analysis to add
 * a UniversalCardView under the post and reads its title, preview and forum name.
 */
package com.syledor.tapatalkpro.link;

import static com.syledor.tapatalkpro.TestSteps.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.text.Spanned;
import android.text.style.URLSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.syledor.stub.StandInServer;
import com.syledor.tapatalkpro.action.ForumTopicLauncher;
import com.syledor.tapatalkpro.activity.forum.profile.ProfilesActivity;
import com.syledor.tapatalkpro.bean.ForumStatus;
import com.syledor.tapatalkpro.bean.TapatalkForum;
import com.syledor.tapatalkpro.bean.Topic;
import com.syledor.tapatalkpro.forum.conversation.ConversationManager;
import com.syledor.tapatalkpro.forum.thread.ThreadActivity;
import com.syledor.tapatalkpro.ui.UniversalCardView;
import com.syledor.tools.text.LinkClickMovementMethod;
import com.vbulletin.build_890.R;

import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

/**
 * The links of a post of Track Day Talk, a forum the app does not follow: a tap opens what each
 * names, and the link analysis shows the forum's topic as a card under the post.
 */
@RunWith(RobolectricTestRunner.class)
public class PostLinksTest {

    /**
     * Base address returned by StandInServer.start; forum and link addresses are built from it so
     * they match what the server serves.
     */
    private static String server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = StandInServer.start("stubs/data/world.json");
    }

    private static ThreadActivity loaded(Intent intent) throws Exception {
        ThreadActivity thread = Robolectric.buildActivity(ThreadActivity.class, intent).setup().get();
        // The thread counts as loaded once its loading view exists and is GONE; before that the
        // list may still be empty.
        await(() -> thread.findViewById(R.id.thread_loading) != null
                && thread.findViewById(R.id.thread_loading).getVisibility() == View.GONE);
        return thread;
    }

    /** Topic 701, opened from the forum's topic list by a guest. */
    private static ThreadActivity quarryTopic() throws Exception {
        // The forum is described as directory JSON with id, name and url.
        TapatalkForum track = TapatalkForum.getForum(new JSONObject().put("id", 1007)
                .put("name", "Track Day Talk").put("url", server + "/forums/track-day"));
        ForumStatus[] status = new ForumStatus[1];
        // loadStatus answers asynchronously; the subscriber writes into a one-slot array a lambda
        // can assign to, and await polls until it is filled.
        ConversationManager.getInstance().loadStatus(RuntimeEnvironment.getApplication(), track).subscribe(s -> status[0] = s);
        await(() -> status[0] != null);
        // A bare activity stands in as the topic list: openThread starts the thread screen from
        // it, and its shadow hands back the intent.
        Activity list = Robolectric.buildActivity(Activity.class).setup().get();
        Topic topic = new Topic();
        topic.setId("701");
        topic.setTapatalkForumId("1007");
        ForumTopicLauncher.openThread(list, topic, status[0], "", null);
        return loaded(shadowOf(list).getNextStartedActivity());
    }

    /** The post's content, laid out. */
    private static ViewGroup content(ThreadActivity thread) {
        RecyclerView list = thread.findViewById(R.id.thread_list);
        // No window lays the list out in the test, so it is measured and laid out at 1080 by 4000
        // by hand; without that findViewHolderForAdapterPosition(0) finds no holder.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 4000);
        // Position 0 is the first post; post_content holds its text and any cards added after it.
        return list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.post_content);
    }

    /**
     * Taps the post's link to url (as the text's link movement reads a tap on it); the screen or
     * browser that opens.
     */
    private static Intent tap(ThreadActivity thread, String url) throws Exception {
        // The post's text is the content's first child; cards follow it.
        TextView text = (TextView) content(thread).getChildAt(0);
        Spanned spanned = (Spanned) text.getText();
        boolean linked = false;
        for (URLSpan span : spanned.getSpans(0, spanned.length(), URLSpan.class)) {
            // The address must be a real span of the text, so tapping an address the post does not
            // link fails the assert.
            linked |= span.getURL().equals(url);
        }
        assertTrue(linked);
        ((LinkClickMovementMethod) text.getMovementMethod()).onClick(text, url);
        Intent[] opened = new Intent[1];
        // getNextStartedActivity is polled inside await and its result kept in the array, since
        // the start can come after the click returns.
        await(() -> (opened[0] = shadowOf(thread).getNextStartedActivity()) != null);
        return opened[0];
    }

    @Test
    public void aLinkOpensTheTopicItNamesOrLeavesForTheBrowser() throws Exception {
        ThreadActivity thread = quarryTopic();
        // The directory names the forum of the link; its topic opens on the thread screen.
        Intent topic = tap(thread, server + "/forums/track-day/?tid=702");
        // The directory names the link's forum, so the topic opens on the thread screen with id
        // 702 instead of going to the browser.
        assertEquals(ThreadActivity.class.getName(), topic.getComponent().getClassName());
        assertEquals("702", topic.getStringExtra("topic_id"));
        assertEquals("Tyre pressure for loose gravel", loaded(topic).getTitle().toString());

        // A member's profile link: the profile screen loads the member the link names.
        Intent member = tap(thread, server + "/forums/track-day/?location=profile&uid=2");
        // The profile screen is built from the tapped link's intent, so the member it shows is the
        // one the link names, uid 2.
        ProfilesActivity profile = Robolectric.buildActivity(ProfilesActivity.class, member).setup().get();
        await(() -> profile.findViewById(R.id.profile_tv_username) != null
                && "dusty".equals(((TextView) profile.findViewById(R.id.profile_tv_username)).getText().toString()));
        assertEquals("dusty", profile.getSupportActionBar().getTitle().toString());

        // An address no forum owns leaves the app as a view intent for the same address.
        Intent away = tap(thread, "https://www.example.org/quarry-shots");
        assertEquals(Intent.ACTION_VIEW, away.getAction());
        assertEquals("https://www.example.org/quarry-shots", away.getDataString());
    }

    @Test
    public void aBrokenShareLinkOpensNothingInTheApp() throws Exception {
        ThreadActivity thread = quarryTopic();
        // The share link lacks the address it shares: the link opener's check sends it on as it is.
        String broken = "http://redirect.forumlinks.example/?share_type=t&share_fid=1007";
        Intent away = tap(thread, broken);
        assertEquals(Intent.ACTION_VIEW, away.getAction());
        assertEquals(broken, away.getDataString());
        // After a second of looper time nothing further has started and the thread stays open, so
        // only the browser intent came of the broken link.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertNull(shadowOf(thread).getNextStartedActivity());
        assertFalse(thread.isFinishing());
    }

    @Test
    public void aLinkToAForumTopicShowsAsACardUnderThePost() throws Exception {
        ThreadActivity thread = quarryTopic();
        // The card is added only after the analysis answers, so the wait is for the content's last
        // child to be a card; content lays the list out again on each poll.
        await(() -> content(thread).getChildAt(content(thread).getChildCount() - 1) instanceof UniversalCardView);
        ViewGroup content = content(thread);
        // The other two links are no forum's topic: the analysis describes them not, so no card.
        assertEquals(2, content.getChildCount());
        // The card's children are read in order: title, preview, forum name.
        ViewGroup card = (ViewGroup) content.getChildAt(1);
        assertEquals("Tyre pressure for loose gravel", ((TextView) card.getChildAt(0)).getText().toString());
        // The topic's preview, as the forum gives it: plain text, not the post's BBCode.
        assertEquals("Lower than on the road: start at 30 psi and go down.", ((TextView) card.getChildAt(1)).getText().toString());
        assertEquals("Track Day Talk", ((TextView) card.getChildAt(2)).getText().toString());
    }
}
