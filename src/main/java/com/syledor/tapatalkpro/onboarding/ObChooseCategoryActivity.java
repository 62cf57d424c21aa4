/*
 * Onboarding screen where the user picks interest categories before moving on to ObChooseActivity.
 * It loads the tags asynchronously, switching between the loading, no-data and list views. Each
 * tap updates selectedCount, which drives the title and enables the Next menu item once at least
 * two categories are picked. Next saves the chosen tag names to OnboardingStore, clears the saved
 * forums and passes the full selected tags on.
 */
package com.syledor.tapatalkpro.onboarding;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import com.syledor.tapatalkpro.action.signup.InterestTagCallback;
import com.syledor.tapatalkpro.action.signup.InterestTagLoader;
import com.syledor.tapatalkpro.bean.InterestTag;
import com.syledor.tapatalkpro.ics.tapatalkid.ActionCallback;
import com.syledor.tapatalkpro.ics.tapatalkid.TapatalkIdSignHelper;
import com.syledor.tapatalkpro.util.ItemClickListener;
import com.syledor.tapatalkpro.util.StringUtil;
import com.syledor.tapatalkpro.util.ThemeUtil;
import com.syledor.tools.activity.BaseToolbarActivity;
import com.vbulletin.build_890.R;

import java.util.ArrayList;

public class ObChooseCategoryActivity extends BaseToolbarActivity {

    private RecyclerView recyclerView;
    CategoryAdapter categoryAdapter;
    View loadingView;
    View noDataView;
    /**
     * Kept equal to the size of the adapter's selected set: it is updated on each tap and reduced
     * when a clearing intent arrives.
     */
    int selectedCount = 0;
    private boolean nextEnabled = false;

    /**
     * A null or empty result shows the no-data view and the onboarding error; completing that
     * error calls loadCategories again, so loading repeats until tags arrive.
     */
    final void loadCategories() {
        new InterestTagLoader(this).loadTags(null, new InterestTagCallback() {
            @Override
            public void onTagsLoaded(ArrayList<InterestTag> interestTags) {
                loadingView.setVisibility(View.GONE);
                if (StringUtil.isEmpty(interestTags)) {
                    noDataView.setVisibility(View.VISIBLE);
                    // retry loading once the sign-in check has completed
                    TapatalkIdSignHelper.showOnboardingError(ObChooseCategoryActivity.this, null, null, null, new ActionCallback() {
                        @Override
                        public void onComplete() {
                            loadCategories();
                        }
                    });
                } else {
                    noDataView.setVisibility(View.GONE);
                    categoryAdapter.setInterestTags(interestTags);
                }
            }
        });
    }

    final void updateTitle() {
        // Example: 0 selected gives 2 and the "follow more" text with 2; 1 selected gives the
        // single-topic text; 2 selected gives 0 and the count text with 2; 3 or more fall to the
        // last branch.
        final int moreNumber = 2 - selectedCount;
        String title = "";
        if (moreNumber > 1) {
            title = String.format(getString(R.string.ob_follow_more_topic), moreNumber);
        } else if (moreNumber == 1) {
            title = getString(R.string.ob_following_topic);
        } else if (moreNumber == 0) {
            title = String.format(getString(R.string.ob_following_topics), selectedCount);
        } else {
            title = getString(R.string.ob_follow_three_more);
        }
        getSupportActionBar().setTitle(title);
        // Next is enabled at two or more selections; invalidateOptionsMenu makes
        // onPrepareOptionsMenu rebuild the item with this state.
        nextEnabled = moreNumber <= 0;
        invalidateOptionsMenu();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        ThemeUtil.applyTheme(this);
        StringUtil.setupScreen(this);
        super.onCreate(savedInstanceState);
        ActivityThemeManager.getInstance().addActivity(this);
        setContentView(R.layout.ob_choose_category_layout);
        setToolbar(findViewById(R.id.toolbar));
        ActionBar actionBar = getSupportActionBar();
        if (null != actionBar) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setDisplayShowTitleEnabled(true);
            actionBar.setDisplayShowCustomEnabled(false);
            actionBar.setDisplayShowHomeEnabled(true);
            actionBar.setHomeButtonEnabled(true);
            actionBar.setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.all_white)));
        }
        setBackIcon(R.drawable.app_back);
        recyclerView = (RecyclerView) findViewById(R.id.ob_choose_category_rv);
        loadingView = findViewById(R.id.ob_choose_category_loading);
        noDataView = findViewById(R.id.ob_choose_category_nodata);
        categoryAdapter = new CategoryAdapter(this);

        LinearLayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(categoryAdapter);

        categoryAdapter.setOnItemClickListener(new ItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // The adapter's selected set is read after the tap: if it now holds the tag the
                // count goes up, otherwise down.
                InterestTag t = categoryAdapter.getItem(position);
                if (categoryAdapter.getSelectedTags().contains(t)) {
                    selectedCount += 1;
                } else {
                    selectedCount -= 1;
                }
                updateTitle();
            }
        });

        loadCategories();
        // The title is set right away, before the tags arrive, so it shows the two-more text from
        // a count of 0.
        updateTitle();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (intent.getBooleanExtra("should_clear_select", false) && categoryAdapter != null) {
            // Cleared selections are taken off the count before the set is emptied. The title is
            // refreshed afterwards.
            selectedCount -= categoryAdapter.getSelectedTags().size();
            categoryAdapter.getSelectedTags().clear();
            categoryAdapter.notifyDataSetChanged();
            updateTitle();
        }

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // 4352 is the "next" menu item
        if (item.getItemId() == 4352) {
            // Only the tag names go to OnboardingStore, while the next screen receives the full
            // InterestTag objects.
            ArrayList<InterestTag> selectedCategory = categoryAdapter.getSelectedTags();
            ArrayList<String> selectedTags = new ArrayList<>();
            for (InterestTag t : selectedCategory) {
                selectedTags.add(t.getTag());
            }
            OnboardingStore.saveSelectedTags(selectedTags);
            OnboardingStore.saveForums(this, null);
            Intent nextintent = new Intent(this, ObChooseActivity.class);
            nextintent.putExtra("selected_category", selectedCategory);
            startActivity(nextintent);
        }
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        // Both branches fall through to the superclass call.
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // Removing group 0 first keeps repeated menu refreshes from adding a second Next item.
        menu.removeGroup(0);
        MenuItem nextItem = menu.add(0, 4352, 0, getString(R.string.ob_next));
        nextItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        nextItem.setEnabled(nextEnabled);
        return super.onPrepareOptionsMenu(menu);
    }
}
