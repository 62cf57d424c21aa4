/*
 * Opens a directory category the way a user would. The cars tag is fetched with InterestTagLoader,
 * CategoryActivity.start launches the screen from a plain activity, and the started intent is
 * built into the activity. The test then waits for the adapter's forum group to fill and checks
 * both its sub-category group and its forum group.
 */
package com.syledor.tapatalkpro.directory.search;

import static com.syledor.tapatalkpro.TestSteps.await;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.syledor.stub.StandInServer;
import com.syledor.tapatalkpro.action.signup.InterestTagCallback;
import com.syledor.tapatalkpro.action.signup.InterestTagLoader;
import com.syledor.tapatalkpro.bean.InterestTag;
import com.syledor.tapatalkpro.bean.TapatalkForum;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

/** A category opened from the directory: its sub-categories and its forums. */
@RunWith(RobolectricTestRunner.class)
public class CategoryActivityTest {

    @BeforeClass
    public static void startServer() throws Exception {
        StandInServer.start("stubs/data/world.json");
    }

    @Test
    public void categoryShowsItsChildrenAndForums() throws Exception {
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        CategoryActivity.start(from, tag("cars"));
        // Robolectric records the start instead of performing it, so the intent is taken and built
        // into the activity here.
        Intent next = shadowOf(from).getNextStartedActivity();
        CategoryActivity category = Robolectric.buildActivity(CategoryActivity.class, next).setup().get();

        // The wait is only on the forum group; the sub-category group is read afterwards without a
        // wait of its own.
        await(() -> !category.adapter.getResultGroup().getItems().isEmpty());
        assertEquals("Motorsport", ((InterestTag) category.adapter.getTagGroup().getItems().get(0)).getTagDisplay());
        // The data file tags 1001, 1007 and 1011 with cars.
        ArrayList<Object> forums = category.adapter.getResultGroup().getItems();
        assertEquals(3, forums.size());
        assertEquals("Track Day Talk", ((TapatalkForum) forums.get(1)).getName());
    }

    private static InterestTag tag(String name) throws Exception {
        final ArrayList<InterestTag> tags = new ArrayList<>();
        // Loads every tag, passing null as the first argument. The callback fills the list, and
        // await polls until it is non-empty.
        new InterestTagLoader(RuntimeEnvironment.getApplication()).loadTags(null, new InterestTagCallback() {
            @Override
            public void onTagsLoaded(ArrayList<InterestTag> loaded) {
                tags.addAll(loaded);
            }
        });
        await(() -> !tags.isEmpty());
        // Matches on getTag, not on the display text; an unknown name fails the test.
        for (InterestTag tag : tags) {
            if (name.equals(tag.getTag())) {
                return tag;
            }
        }
        throw new AssertionError("no tag " + name);
    }
}
