/*
 * Runs the onboarding screen where the user picks interest tags from a grid and then searches
 * forums for them. Tags come from InterestTagLoader into a grid; tags chosen on the search screen
 * (request code 43) come back through onActivityResult and are merged into the same adapter. Tags
 * picked there that are not in the loaded list are kept in addedTags, so a later reload shows them
 * first. The Next button stays disabled until at least one tag is selected. Tapping it saves the
 * keywords, runs a forum search, and either shows a failure dialog or saves the results and opens
 * ObForumListActivity.
 */
package com.syledor.tapatalkpro.onboarding;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.syledor.tapatalkpro.action.InterestImageLoader;
import com.syledor.tapatalkpro.action.OnInterestImagesLoaded;
import com.syledor.tapatalkpro.action.signup.ForumSearch;
import com.syledor.tapatalkpro.action.signup.ForumSearchCallback;
import com.syledor.tapatalkpro.action.signup.InterestTagCallback;
import com.syledor.tapatalkpro.action.signup.InterestTagLoader;
import com.syledor.tapatalkpro.bean.InterestTag;
import com.syledor.tapatalkpro.bean.TapatalkForum;
import com.syledor.tapatalkpro.ics.tapatalkid.TapatalkIdSignUtil;
import com.syledor.tapatalkpro.ui.ObNextBtnView;
import com.syledor.tapatalkpro.util.StringUtil;
import com.syledor.tapatalkpro.util.TapatalkTracker;
import com.syledor.tapatalkpro.util.ThemeUtil;
import com.syledor.tapatalkpro.util.tk.KeyboardUtil;
import com.syledor.tools.ActivityUtil;
import com.syledor.tools.activity.BaseActivity;
import com.vbulletin.build_890.R;

import java.util.ArrayList;

public class ObChooseActivity extends BaseActivity {
    /**
     * Tags returned from the search screen that were neither loaded nor already added; they
     * survive reloads and are listed before the loaded tags.
     */
    ArrayList<InterestTag> addedTags = new ArrayList<>();
    InterestTagAdapter adapter;
    ObNextBtnView nextButton;

    View progressLayout;
    RecyclerView recyclerView;
    /**
     * The most recent non-empty list from loadCategories, used to tell loaded tags apart from ones
     * the user added.
     */
    ArrayList<InterestTag> searchedTags = new ArrayList<>();
    /**
     * Created on the first Next tap and reused afterwards; onPause and onResume hide it.
     */
    TapatalkIdSignUtil progressDialog;

    /**
     * The caller's onActivityResult sees this screen under request code 2006. With
     * Intent.FLAG_ACTIVITY_CLEAR_TOP, an existing instance higher in the task is reused rather
     * than stacked.
     */
    public static void start(Activity fromActivity) {
        Intent intent = new Intent(fromActivity, ObChooseActivity.class);
        intent.putExtra("should_clear_select", true);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        fromActivity.startActivityForResult(intent, 2006);
    }

    /**
     * Loads the tag list, then builds the grid layout, attaches the adapter and swaps the progress
     * view for the list. It runs once from onCreate and again whenever the row of view type 1002
     * is toggled.
     */
    final void loadCategories() {
        new InterestTagLoader(this).loadTags(null, new InterestTagCallback() {
            @Override
            public final void onTagsLoaded(@NonNull ArrayList<InterestTag> tags) {
                // Fit as many tag columns as the shorter screen side allows and centre the grid
                int screenWidth = getResources().getDisplayMetrics().widthPixels > getResources().getDisplayMetrics().heightPixels ? getResources().getDisplayMetrics().heightPixels : getResources().getDisplayMetrics().widthPixels;
                int horizontalMargin = (int) getResources().getDimension(R.dimen.activity_lone_horizontal_margin);
                // Example: a 1080 px short side with a 48 px margin leaves 984 px; with 336 px per
                // tag (tag width plus 12 dp) that gives 2 columns and 312 px left over, so each
                // side is padded by 156 px.
                int availableWidth = screenWidth - horizontalMargin * 2;
                int singleWidth = (int) getResources().getDimension(R.dimen.square_tag_width) + StringUtil.dpToPx(ObChooseActivity.this, 12.0F);
                int spanCount = availableWidth / singleWidth;
                // A final copy is needed because the anonymous SpanSizeLookup below reads it.
                final int spanCount1 = spanCount;
                int innerPadding = (availableWidth % singleWidth) / 2;

                final GridLayoutManager layoutManager = new GridLayoutManager(ObChooseActivity.this, spanCount);
                layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                    @Override
                    public final int getSpanSize(int position) {
                        // Rows that are not tags take the whole width
                        int type = adapter.getItemViewType(position);
                        if (type == 1002 || type == 0 || type == 1) {
                            return spanCount1;
                        }
                        return 1;
                    }
                });
                recyclerView.setLayoutManager(layoutManager);
                recyclerView.setAdapter(adapter);
                // Horizontal padding takes half of the leftover width on each side, which centres
                // the columns.
                recyclerView.setPaddingRelative(innerPadding, 0, innerPadding, 0);

                progressLayout.setVisibility(View.GONE);
                recyclerView.setVisibility(View.VISIBLE);
                if (StringUtil.isEmpty(tags)) {
                    adapter.setShowNoData(true);
                } else {
                    adapter.setShowNoData(false);
                    // An empty result leaves searchedTags unchanged and shows the no-data row
                    // instead.
                    searchedTags = tags;

                    // Added tags go first so the user's own picks stay at the top of the grid.
                    ArrayList<InterestTag> haveTags = new ArrayList<>();
                    haveTags.addAll(addedTags);
                    haveTags.addAll(searchedTags);

                    adapter.setTags(haveTags);
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Code 43 is the ObSearchTagActivity launched from onItemClicked, and "tags" carries that
        // screen's selection.
        if (requestCode == 43 && resultCode == RESULT_OK && data != null) {
            ArrayList<InterestTag> selected = ((InterestTag.Wrapper) data.getSerializableExtra("tags")).getItems();
            if (selected != null) {
                ArrayList<InterestTag> tagsNeedImg = new ArrayList<>();

                for (InterestTag selectedTag : selected) {
                    // A tag is recorded only once, and only if the loaded list does not already
                    // contain it. Those without an image URL are queued for the image loader.
                    if (!searchedTags.contains(selectedTag) && !addedTags.contains(selectedTag)) {
                        addedTags.add(selectedTag);
                        if (StringUtil.isEmpty(selectedTag.getImgUrl())) {
                            tagsNeedImg.add(selectedTag);
                        }
                    }

                    // The check keeps a tag already selected in the grid from being added again.
                    if (!adapter.getSelectedTags().contains(selectedTag)) {
                        adapter.addTag(selectedTag, true);
                    }
                    // Each returned tag now has a row, so the no-data row is turned off.
                    adapter.setShowNoData(false);
                }

                new InterestImageLoader(this).loadInterestImages(tagsNeedImg, new OnInterestImagesLoaded() {
                    @Override
                    public final void onInterestImagesLoaded(@NonNull ArrayList<InterestTag> items) {
                        // Each tag whose image arrived is redrawn individually rather than
                        // refreshing the whole grid.
                        if (!StringUtil.isEmpty(items)) {
                            for (InterestTag item : items) {
                                adapter.notifyTagChanged(item);
                            }
                        }
                    }
                });
            }

            if (recyclerView != null) {
                recyclerView.scrollToPosition(0);
            }
            // Selection may have changed through addTag, so the button state is recomputed here.
            nextButton.setEnabled(adapter.getSelectedTags().size() > 0);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Theme and screen setup run before super.onCreate and setContentView so the inflated
        // views pick them up.
        ThemeUtil.applyTheme(this);
        StringUtil.setupScreen(this);
        super.onCreate(savedInstanceState);

        setContentView(R.layout.ob_choose_layout);
        setToolbar(findViewById(R.id.toolbar));
        ActionBar ab = getSupportActionBar();
        if (ab != null) {
            ab.setDisplayHomeAsUpEnabled(true);
            ab.setDisplayShowTitleEnabled(true);
            ab.setTitle(R.string.ob_choose_title);
            setBackIcon(R.drawable.app_back);
            ab.setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.all_white)));
        }

        TapatalkTracker.getInstance().logEvent("OB_Viewed Category Search");

        ActivityUtil.initActivity(this);
        ActivityThemeManager.getInstance().register(this);
        progressLayout = findViewById(R.id.ob_choose_progress_layout);
        recyclerView = (RecyclerView) findViewById(R.id.ob_choose_recyclerview);
        nextButton = (ObNextBtnView) findViewById(R.id.ob_choose_next_btn);
        // Disabled until a tag is toggled on; see onTagToggled and onActivityResult.
        nextButton.setEnabled(false);

        // The list stays hidden until the first load completes in loadCategories.
        recyclerView.setVisibility(View.GONE);
        KeyboardUtil.hideKeyboardOnTouch(this, recyclerView);

        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                // The guard repeats the button's enabled rule so that an empty selection never
                // starts a search.
                if (adapter.getSelectedTags().size() != 0) {
                    final ArrayList<String> keywords = new ArrayList<>();
                    for (InterestTag interestTag : adapter.getSelectedTags()) {
                        keywords.add(interestTag.getTag());
                        addedTags.contains(interestTag);
                    }

                    TapatalkTracker.getInstance().logValueEventAll("ob_pick_int_lv2_next", "sub_category_number", keywords.size());
                    // Keywords are stored before the search, so they are saved even if no forums
                    // are found.
                    OnboardingStore.saveSelectedTags(keywords);

                    if (progressDialog == null) {
                        progressDialog = new TapatalkIdSignUtil(ObChooseActivity.this);
                    }

                    progressDialog.showProgress();
                    // All selected keywords are joined into a single query string for one search.
                    String searchKeywords = StringUtil.join(keywords);

                    new ForumSearch(ObChooseActivity.this).searchForums(searchKeywords, 1, 1, "all", 1, new ForumSearchCallback() {
                        @Override
                        public final void onForumsLoaded(@Nullable ArrayList<?> forums, @Nullable ArrayList<TapatalkForum> localForums, @Nullable String query) {
                            // The remote list is untyped, so only TapatalkForum entries are kept;
                            // local forums are appended after them.
                            ArrayList<TapatalkForum> results = new ArrayList<>();
                            if (forums != null) {
                                for (Object forum : forums) {
                                    if (forum instanceof TapatalkForum) {
                                        results.add((TapatalkForum) forum);
                                    }
                                }
                            }

                            if (localForums != null) {
                                results.addAll(localForums);
                            }

                            // The progress dialog is hidden before either the failure dialog or
                            // the next screen appears.
                            if (progressDialog != null) {
                                progressDialog.hideProgress();
                            }

                            // Any exception while showing the dialog or starting the next screen
                            // is dropped, which leaves the user on this screen.
                            try {
                                if (StringUtil.isEmpty(results)) {
                                    AlertDialog.Builder builder = new AlertDialog.Builder(ObChooseActivity.this);
                                    builder.setTitle(R.string.sorry_exmark)
                                            .setMessage(R.string.ob_find_group_fail)
                                            .setPositiveButton(R.string.ok, null);
                                    AlertDialog ad = builder.create();
                                    ad.show();

                                    TapatalkTracker.getInstance().logEvent("ob_search_forum_failed");

                                } else {
                                    Intent intent = new Intent(ObChooseActivity.this, ObForumListActivity.class);
                                    intent.putStringArrayListExtra("keyword", keywords);
                                    intent.putExtra("interest_tags", adapter.getSelectedTags());
                                    // The forums travel through OnboardingStore, while the
                                    // keywords and selected tags travel as intent extras.
                                    OnboardingStore.saveForums(ObChooseActivity.this, results);
                                    startActivity(intent);
                                }
                            } catch (Exception ignored) {
                            }
                        }
                    });
                }
            }
        });

        adapter = new InterestTagAdapter(this);
        adapter.setListener(new TagItemListener() {
            @Override
            public final void onItemClicked(View view) {
                // A TextView click is logged as the bottom search bar and any other view as the
                // top one.
                TapatalkTracker.getInstance().logValueEventAll("OB_Category Search: Clicked Search Bar", "Position", (view instanceof TextView) ? "Bottom" : "Top");

                Intent intent = new Intent(ObChooseActivity.this, ObSearchTagActivity.class);
                intent.putExtra("interest_tags", adapter.getSelectedTags());
                // The current selection is passed along so the search screen can show it; the
                // result returns under code 43.
                startActivityForResult(intent, 43);
            }

            @Override
            public final void onTagToggled(int position) {
                // Toggling the row of view type 1002 shows the progress view and reloads the tags.
                // Any other row only changes the selection, so only the Next button is updated.
                if (adapter.getItemViewType(position) == 1002) {
                    progressLayout.setVisibility(View.VISIBLE);
                    recyclerView.setVisibility(View.GONE);
                    loadCategories();
                } else {
                    nextButton.setEnabled(adapter.getSelectedTags().size() > 0);
                }
            }
        });
        // First load; the grid and its layout manager are built in the callback.
        loadCategories();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Hiding the progress dialog on both pause and resume keeps a spinner from staying on
        // screen when the user comes back to this screen.
        if (progressDialog != null) {
            progressDialog.hideProgress();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (progressDialog != null) {
            progressDialog.hideProgress();
        }
    }
}
