/*
 * Exercises the post composer, CreateTopicActivity, under Robolectric against the stub server,
 * opening it each way the app does: from the subforum screen's menu for a new topic, and from the
 * thread screen for a reply, a quote or an edit. session loads a ForumStatus for forum 1008
 * through ConversationManager and blocks until it arrives. thread and newTopic build the screen
 * that launches the composer, and started turns the intent that screen recorded into a running
 * activity. Robolectric does not pass results between activities built separately, so send
 * finishes the composer and hands its result back to the thread screen by hand. The attachment and
 * avatar tests write files into the app's cache directory and answer the pick request as the
 * system picker would.
 */
package com.syledor.tapatalkpro.activity.forum.newtopic;

import static com.syledor.tapatalkpro.TestSteps.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.Spinner;
import android.widget.TextView;

import com.syledor.stub.StandInServer;
import com.syledor.tapatalkpro.activity.forum.home.forumlist.SubForumActivity;
import com.syledor.tapatalkpro.bean.ForumStatus;
import com.syledor.tapatalkpro.bean.Subforum;
import com.syledor.tapatalkpro.bean.TapatalkForum;
import com.syledor.tapatalkpro.bean.Topic;
import com.syledor.tapatalkpro.forum.conversation.ConversationManager;
import com.syledor.tapatalkpro.forum.thread.OpenThreadBuilder;
import com.syledor.tapatalkpro.forum.thread.ThreadActivity;
import com.syledor.tools.upload.AvatarSourceDialog;
import com.syledor.tools.upload.AvatarUploader;
import com.vbulletin.build_890.R;

import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.HashMap;
import java.util.Map;

/**
 * The composer of the Film Shooters board, opened as the topic list and the thread screen open
 * it. Pictures are real JPEGs, as a phone's camera leaves them.
 */
@RunWith(RobolectricTestRunner.class)
public class CreateTopicActivityTest {

    /**
     * Holds the base URL that StandInServer.start returns; each board's URL is built as this plus
     * the board's path.
     */
    private static String server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = StandInServer.start("stubs/data/world.json");
    }

    private static ForumStatus session(String user, String password) throws Exception {
        // The board's url lies under the stub server, so every request from the status load onward
        // goes there.
        TapatalkForum forum = TapatalkForum.getForum(new JSONObject().put("id", 1008).put("name", "Film Shooters")
                .put("url", server + "/forums/film-shooters").put("is_support_tk_upload", true));
        forum.setUserName(user);
        forum.setRawPassword(password);
        // A one-element array lets the subscriber lambda store the status, because a lambda can
        // capture only effectively final locals.
        final ForumStatus[] status = new ForumStatus[1];
        ConversationManager.getInstance().loadStatus(RuntimeEnvironment.getApplication(), forum).subscribe(s -> status[0] = s);
        // Polls until the subscriber has run; if loadStatus never emits, this wait is where the
        // test stops.
        await(() -> status[0] != null);
        return status[0];
    }

    private static Activity screen() {
        // A bare Activity taken through its lifecycle, used as the screen a launch comes from so
        // that its shadow records the intent it starts.
        return Robolectric.buildActivity(Activity.class).setup().get();
    }

    private static <T extends Activity> T started(Activity from, Class<T> type) {
        // getNextStartedActivity removes the intent from the shadow's queue, so call this exactly
        // once per launch; calling it twice takes the wrong intent or none at all.
        return Robolectric.buildActivity(type, shadowOf(from).getNextStartedActivity()).setup().get();
    }

    /** The composer on a topic of the thread screen: a reply, a quote or an edit. */
    private static CreateTopicActivity composer(ThreadActivity thread) throws Exception {
        CreateTopicActivity composer = started(thread, CreateTopicActivity.class);
        // forumStatus is filled in asynchronously; the tests type and send only once the composer
        // holds its session.
        await(() -> composer.forumStatus != null);
        return composer;
    }

    private static ThreadActivity thread(ForumStatus status, String topicId) throws Exception {
        // Only the id is set; the thread screen loads the topic's title and posts from the server.
        Topic topic = new Topic();
        topic.setId(topicId);
        Activity list = screen();
        new OpenThreadBuilder(list, status.getId(), 1).setForum(status.tapatalkForum).setTopic(topic).start();
        ThreadActivity thread = started(list, ThreadActivity.class);
        // The wait ends only once the list exists and at least one post is bound.
        await(() -> posts(thread) != null && posts(thread).getAdapter().getItemCount() > 0);
        return thread;
    }

    private static RecyclerView posts(Activity screen) {
        RecyclerView list = screen.findViewById(R.id.thread_list);
        if (list != null) {
            // Robolectric does not lay views out by itself, so the list is measured and laid out
            // at exactly 1080 by 40000. That lets findViewHolderForAdapterPosition find the posts
            // the tests read. The method returns null while the screen has no thread_list, which
            // thread's await treats as not ready.
            list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(40000, View.MeasureSpec.EXACTLY));
            list.layout(0, 0, 1080, 40000);
        }
        return list;
    }

    /** The picker's row of the subforum named, once laid out. */
    private static View row(RecyclerView picker, String name) {
        // The same forced layout, 4000 tall. The first row whose subforum_item_forumname matches
        // name exactly is returned, or null while the picker has not loaded it.
        picker.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        picker.layout(0, 0, 1080, 4000);
        for (int i = 0; i < picker.getChildCount(); i++) {
            TextView text = picker.getChildAt(i).findViewById(R.id.subforum_item_forumname);
            if (text != null && name.contentEquals(text.getText())) {
                return picker.getChildAt(i);
            }
        }
        return null;
    }

    /**
     * Searches depth first for the first RecyclerView, including view itself, or returns null;
     * used on dialog and frame trees whose layout the test does not fix.
     */
    private static RecyclerView recyclerView(View view) {
        if (view instanceof RecyclerView) {
            return (RecyclerView) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            RecyclerView found = recyclerView(((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private static View post(ThreadActivity thread, int position) {
        // The position must be one of the rows the forced layout in posts binds;
        // findViewHolderForAdapterPosition returns null otherwise.
        return posts(thread).findViewHolderForAdapterPosition(position).itemView;
    }

    private static String postText(ThreadActivity thread, int position) {
        ViewGroup content = post(thread, position).findViewById(R.id.post_content);
        // Reads only the last child of post_content. For a quoting post that is the text after the
        // quote, which is why the quote test compares "Not dead at all." alone.
        return ((TextView) content.getChildAt(content.getChildCount() - 1)).getText().toString();
    }

    /** Sends the composer's post and hands its result back to the thread screen. */
    private static void send(CreateTopicActivity composer, ThreadActivity thread) throws Exception {
        // Menu item 0 is the send action, and the composer finishing marks that the server took
        // the post.
        shadowOf(composer).clickMenuItem(0);
        await(composer::isFinishing);
        // Pairs the thread's pending startActivityForResult intent with the composer's result code
        // and data, as the system would on return; the tests then wait for the thread's post count
        // to grow.
        shadowOf(thread).receiveResult(shadowOf(thread).getNextStartedActivityForResult().intent,
                shadowOf(composer).getResultCode(), shadowOf(composer).getResultIntent());
    }

    /** The composer of a new topic, from the menu of the Darkroom subforum's screen. */
    private static CreateTopicActivity newTopic(ForumStatus status) throws Exception {
        // The Darkroom subforum (id 11, parent 1) is built in memory and handed over, with the
        // forum, through the "subforum" and "tapatalkforum" extras.
        Subforum darkroom = new Subforum();
        darkroom.setSubforumId("11");
        darkroom.setName("Darkroom");
        darkroom.setParentForumId("1");
        SubForumActivity screen = Robolectric.buildActivity(SubForumActivity.class, new Intent(RuntimeEnvironment.getApplication(),
                SubForumActivity.class).putExtra("subforum", darkroom).putExtra("tapatalkforum", status.tapatalkForum)).setup().get();
        // The first page of topics tells the subforum's prefixes.
        await(() -> recyclerView(screen.findViewById(R.id.content_frame)) != null
                && recyclerView(screen.findViewById(R.id.content_frame)).getAdapter().getItemCount() > 0);
        // Menu item 7001 is the new-topic action; it is clicked only after the topic list has
        // loaded its first page.
        shadowOf(screen).clickMenuItem(7001);
        CreateTopicActivity composer = started(screen, CreateTopicActivity.class);
        await(() -> composer.forumStatus != null);
        return composer;
    }

    private static void type(Activity screen, int field, String text) {
        ((EditText) screen.findViewById(field)).setText(text);
    }

    /**
     * Writes the bytes into the cache directory, replacing any file of the same name from an
     * earlier test.
     */
    private static File file(String name, byte[] bytes) throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(bytes);
        }
        return file;
    }

    /** A picture of the size given, made here as the camera would leave it. */
    private static File picture(String name, int width, int height) throws Exception {
        // ImageIO encodes a genuine JPEG of the size given, so the app's image paths receive a
        // real file rather than arbitrary bytes.
        java.awt.image.BufferedImage picture = new java.awt.image.BufferedImage(width, height, java.awt.image.BufferedImage.TYPE_INT_RGB);
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        javax.imageio.ImageIO.write(picture, "jpg", file);
        return file;
    }

    /** The system's picker answers the composer's request with the file. */
    private static void pick(Activity screen, File file) {
        // Answers the latest pending startActivityForResult with RESULT_OK and a file Uri. The
        // recorded intent carries the request code, so the composer receives the answer as the
        // reply to its own request.
        Intent request = shadowOf(screen).getNextStartedActivityForResult().intent;
        shadowOf(screen).receiveResult(request, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
    }

    @Test
    public void newTopicInAPickedSubforumWithAPrefixOpensOnceCreated() throws Exception {
        CreateTopicActivity composer = newTopic(session("ilford", "fixer-bath"));
        // The picker offers the subforums beside the topic's, from the forum's tree.
        composer.findViewById(R.id.newtopic_subforum).performClick();
        // Clicking the subforum field opens a support AlertDialog; its list is found by searching
        // the dialog window's views.
        RecyclerView picker = recyclerView(((android.support.v7.app.AlertDialog) org.robolectric.shadows.ShadowDialog
                .getLatestDialog()).getWindow().getDecorView());
        // The picker fills from the forum's tree asynchronously, so the Scans row is awaited
        // before it is clicked.
        await(() -> row(picker, "Scans") != null);
        View scans = row(picker, "Scans");
        scans.performClick();
        assertEquals("Scans", ((TextView) composer.findViewById(R.id.newtopic_subforum)).getText().toString());
        // After Scans is picked the prefix spinner is hidden, while for Darkroom it is shown.
        assertEquals(View.GONE, composer.findViewById(R.id.newtopic_prefix).getVisibility());

        // A fresh composer is opened, because the first one now points at Scans, which shows no
        // prefixes.
        composer = newTopic(session("ilford", "fixer-bath"));
        Spinner prefix = composer.findViewById(R.id.newtopic_prefix);
        // Index 1 is the spinner's second entry. Idling the main looper runs the work the
        // selection posted before any text is typed.
        prefix.setSelection(1);
        ShadowLooper.idleMainLooper();
        type(composer, R.id.newtopic_title, "Rodinal at 1+50");
        type(composer, R.id.newtopic_content, "Stand development, one hour.");
        shadowOf(composer).clickMenuItem(0);
        // A final copy is needed because composer is reassigned above, and the lambda can capture
        // only effectively final locals.
        CreateTopicActivity sent = composer;
        await(sent::isFinishing);
        assertEquals("Your topic is posted.", ShadowToast.getTextOfLatestToast());
        // A successful new topic starts the thread screen, which started builds from the intent
        // the composer recorded.
        ThreadActivity thread = started(composer, ThreadActivity.class);
        // The new thread holds exactly one post, the opening one.
        await(() -> posts(thread).getAdapter().getItemCount() == 1);
        assertEquals("Rodinal at 1+50", thread.getTitle().toString());
        assertEquals("Stand development, one hour.", postText(thread, 0));
    }

    @Test
    public void anEmptyTitleIsRefused() throws Exception {
        CreateTopicActivity composer = newTopic(session("ilford", "fixer-bath"));
        type(composer, R.id.newtopic_content, "No title here.");
        // The refusal is synchronous: the toast is checked without waiting, the composer stays
        // open and no screen is started.
        shadowOf(composer).clickMenuItem(0);
        assertEquals("Please enter a subject.", ShadowToast.getTextOfLatestToast());
        assertTrue(!composer.isFinishing());
        assertNull(shadowOf(composer).getNextStartedActivity());
    }

    @Test
    public void replyQuoteAndEditShowInTheThread() throws Exception {
        // Topic 901 already holds two posts on the server, so the counts go 2, then 3 after the
        // reply, then 4 after the quote.
        ThreadActivity thread = thread(session("ilford", "fixer-bath"), "901");
        // a reply from the screen's menu
        shadowOf(thread).clickMenuItem(1);
        CreateTopicActivity composer = composer(thread);
        type(composer, R.id.newtopic_content, "Mine came back after a fresh mix.");
        send(composer, thread);
        await(() -> posts(thread).getAdapter().getItemCount() == 3);
        assertEquals("Mine came back after a fresh mix.", postText(thread, 2));

        // a quote of kodak's post
        post(thread, 0).findViewById(R.id.post_quote).performClick();
        // Quoting post 0 opens the composer pre-filled with a quote block naming its author; the
        // text arrives asynchronously, hence the wait that follows.
        CreateTopicActivity quote = composer(thread);
        EditText quoted = quote.findViewById(R.id.newtopic_content);
        await(() -> quoted.getText().toString().startsWith("[quote=\"kodak\"]"));
        // append keeps the quote block in front of the new text.
        quoted.append("Not dead at all.");
        send(quote, thread);
        await(() -> posts(thread).getAdapter().getItemCount() == 4);
        assertEquals("Not dead at all.", postText(thread, 3));

        // ilford's own post, edited; kodak's cannot be
        assertEquals(View.GONE, post(thread, 0).findViewById(R.id.post_edit).getVisibility());
        // The edit control is hidden on the other member's post 0 but shown on the signed-in
        // account's own post 1.
        post(thread, 1).findViewById(R.id.post_edit).performClick();
        CreateTopicActivity edit = composer(thread);
        EditText text = edit.findViewById(R.id.newtopic_content);
        // The composer loads the post's current text before it is replaced, so the edit is made
        // only after that text arrives.
        await(() -> "It is old: mix a fresh batch for the next roll.".equals(text.getText().toString()));
        text.setText("It is old: mix a fresh batch for the next two rolls.");
        send(edit, thread);
        await(() -> "It is old: mix a fresh batch for the next two rolls.".equals(postText(thread, 1)));
    }

    @Test
    public void attachmentsUploadAndOneIsRemovedBeforeTheReply() throws Exception {
        // Topic 902 starts with a single post, so the reply makes the count 2.
        ThreadActivity thread = thread(session("ilford", "fixer-bath"), "902");
        shadowOf(thread).clickMenuItem(1);
        CreateTopicActivity composer = composer(thread);
        RecyclerView tiles = composer.findViewById(R.id.attach_recyclerview);
        // a picture to the image host, two files to the forum
        composer.findViewById(R.id.newtopic_footer_image_btn).performClick();
        // The image button's pick sends the picture to the image host, while the attach button's
        // picks below go to the forum.
        pick(composer, picture("scan.jpg", 400, 300));
        composer.findViewById(R.id.newtopic_footer_attach_btn).performClick();
        pick(composer, file("times.txt", "20 min at 20 C".getBytes()));
        composer.findViewById(R.id.newtopic_footer_attach_btn).performClick();
        pick(composer, file("wrong.txt", "not this one".getBytes()));
        // Three picks must produce four tiles, each of them uploaded, before the second file's
        // tile is cancelled at adapter position 2.
        SimpleModeAttachAdapter uploads = (SimpleModeAttachAdapter) tiles.getAdapter();
        await(() -> uploads.getItemCount() == 4 && uploads.isAllUploaded());

        // the second file's tile: its cancel mark takes it off the forum
        tiles.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        // A forced layout is needed so that the tile at position 2 has a bound view holder whose
        // cancel mark can be clicked.
        tiles.layout(0, 0, 1080, 2000);
        // Cancelling removes the tile at once, taking the count from 4 to 3 without a wait.
        tiles.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.upload_cancel).performClick();
        assertEquals(3, tiles.getAdapter().getItemCount());

        type(composer, R.id.newtopic_content, "The scan, and my times.");
        send(composer, thread);
        await(() -> posts(thread).getAdapter().getItemCount() == 2);
        View reply = post(thread, 1);
        ViewGroup files = reply.findViewById(R.id.post_attachments);
        // Only times.txt stays attached; wrong.txt was cancelled before sending.
        assertEquals(1, files.getChildCount());
        assertEquals("times.txt", ((TextView) files.getChildAt(0).findViewById(R.id.attachment_name)).getText().toString());
        ViewGroup content = reply.findViewById(R.id.post_content);
        // A text-only body would be one view; more than one shows the body holds something besides
        // the typed text.
        assertTrue(content.getChildCount() > 1);
    }

    @Test
    public void anEmoticonFromTheKeyboardGoesIntoTheText() throws Exception {
        CreateTopicActivity composer = newTopic(session("ilford", "fixer-bath"));
        // The emoji button opens the emoticon keyboard, whose pager the test reads directly.
        composer.findViewById(R.id.newtopic_footer_emoji_btn).performClick();
        ViewPager pager = composer.findViewById(R.id.emoticons_pager);
        // Six pages, opening on page 1 rather than page 0.
        assertEquals(6, pager.getAdapter().getCount());
        assertEquals(1, pager.getCurrentItem());
        // instantiateItem builds page 1 directly, so its grid can be read without scrolling or a
        // layout pass.
        GridView page = ((View) pager.getAdapter().instantiateItem(pager, 1)).findViewById(R.id.emoticons_grid);
        // The grid cell's view is built through the adapter, and clicking its item inserts that
        // cell's emoticon.
        page.getAdapter().getView(0, null, page).findViewById(R.id.item).performClick();
        assertEquals("\uD83D\uDE04", ((EditText) composer.findViewById(R.id.newtopic_content)).getText().toString());
        // The emoticon just used heads the recent list under the name emoji1.
        assertEquals("emoji1", CreateTopicActivity.getRecentEmoticons().get(0));
    }

    @Test
    public void aGalleryPictureBecomesTheForumAvatarWithinTheForumsLimits() throws Exception {
        // A second account's session; its forum reports a maximum avatar width of 64.
        ForumStatus kodak = session("kodak", "stop-bath");
        assertEquals(64, kodak.tapatalkForum.getMax_avatar_width());
        Activity profile = screen();
        AvatarSourceDialog.showUploadSourceDialog(profile, null).show();
        // The first entry of the source dialog leads to an ACTION_PICK request, which is asserted
        // next.
        ShadowAlertDialog.getLatestAlertDialog().getListView().performItemClick(null, 0, 0);
        Intent request = shadowOf(profile).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, request.getAction());

        // The profile screen hands the picked picture on with the forum's limits.
        final Map<String, Object> answer = new HashMap<>();
        // The uploader is driven directly rather than through that request's result. Note the
        // argument order: height, then width, then size.
        AvatarUploader uploader = new AvatarUploader(profile, kodak);
        // The map gives the callback somewhere to write that the awaiting lambda can read.
        uploader.setCallback((code, result) -> answer.put("result", result));
        // The 256 by 128 picture is wider than the forum's 64-pixel maximum, so the upload runs
        // with a picture larger than the limits passed.
        uploader.uploadAvatar(Uri.fromFile(picture("me.jpg", 256, 128)), kodak.tapatalkForum.getMax_avatar_height(),
                kodak.tapatalkForum.getMax_avatar_width(), kodak.tapatalkForum.getMax_avatar_size());
        await(() -> answer.containsKey("result"));
        // Success is the TRUE value under "result" in the map the callback received.
        assertEquals(Boolean.TRUE, ((Map) answer.get("result")).get("result"));
    }
}
