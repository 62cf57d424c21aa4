/*
 * Lets the user search for interest tags and pick one, then returns the selection to the calling
 * activity. Each edit of the search field runs performSearch, which asks SuggestionLoader for up
 * to five matches, shows them with showTags, and shows them again once InterestImageLoader
 * finishes. Both callbacks compare their query with the current keyword, so late results from an
 * older query are dropped. The selection starts from the caller's interest_tags extra, and tapping
 * any tag adds it and finishes with RESULT_OK. Back and home log a cancel event instead.
 */
package com.syledor.tapatalkpro.onboarding;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v7.app.ActionBar;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.EditText;
import android.widget.ScrollView;

import com.syledor.tapatalkpro.action.InterestImageLoader;
import com.syledor.tapatalkpro.action.OnInterestImagesLoaded;
import com.syledor.tapatalkpro.action.SuggestionLoader;
import com.syledor.tapatalkpro.action.TagResultCallback;
import com.syledor.tapatalkpro.bean.InterestTag;
import com.syledor.tapatalkpro.ui.SquareTagView;
import com.syledor.tapatalkpro.util.StringUtil;
import com.syledor.tapatalkpro.util.TapatalkTracker;
import com.syledor.tapatalkpro.util.ThemeUtil;
import com.syledor.tapatalkpro.util.tk.KeyboardUtil;
import com.syledor.tapatalkpro.view.FlowLayout;
import com.syledor.tools.activity.BaseActivity;
import com.vbulletin.build_890.R;

import java.util.ArrayList;

public class ObSearchTagActivity extends BaseActivity {

    EditText searchView;
    ScrollView scrollView;
    private View noDataView;
    /**
     * Holds the trimmed text of the latest search; the async callbacks compare against it to spot
     * stale results.
     */
    String keyword = "";
    /**
     * The caller's selection, extended by selectTag and sent back whole in the result.
     */
    ArrayList<InterestTag> selectedTags;
    private FlowLayout tagFlowLayout;
    View clearButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        StringUtil.setupScreen(this);
        ThemeUtil.applyTheme(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ob_search_tag_result_layout);
        ActivityThemeManager.getInstance().addActivity(this);

        if (getIntent() != null)
            selectedTags = (ArrayList<InterestTag>) getIntent().getSerializableExtra("interest_tags");

        setToolbar(findViewById(R.id.toolbar));

        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setDisplayShowTitleEnabled(false);
        }

        setBackIcon(R.drawable.app_back);
        actionBar.setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.all_white)));

        tagFlowLayout = (FlowLayout) findViewById(R.id.ob_search_tag_flowLayout);
        searchView = (EditText) findViewById(R.id.search_view);
        noDataView = findViewById(R.id.ob_search_no_data);
        scrollView = (ScrollView) findViewById(R.id.ob_search_tag_sv);
        clearButton = findViewById(R.id.search_clear);
        searchView.setHint(R.string.onboarding_search_tag_tip);
        searchView.addTextChangedListener(new TextWatcher() {
            public final void beforeTextChanged(CharSequence charsequence, int i, int i1, int i2) {
            }

            public final void onTextChanged(CharSequence charsequence, int i, int i1, int i2) {
                // INVISIBLE keeps the button's layout space.
                if(searchView.getText().toString().trim().length() == 0)
                    clearButton.setVisibility(View.INVISIBLE);
                else
                    clearButton.setVisibility(View.VISIBLE);
                // A new search runs on every keystroke, including when the field is cleared, which
                // empties the tag area.
                performSearch();
            }

            public final void afterTextChanged(Editable editable) {
            }
        });

        scrollView.getViewTreeObserver().addOnScrollChangedListener(new ViewTreeObserver.OnScrollChangedListener() {
            public final void onScrollChanged() {
                KeyboardUtil.hideKeyboard(ObSearchTagActivity.this, scrollView);
            }
        });

        clearButton.setOnClickListener(new View.OnClickListener() {
            public final void onClick(View view) {
                searchView.setText("");
            }
        });

        // Posted to the main thread's queue, so focus is requested after onCreate returns rather
        // than while the views are still being set up.
        new Handler().post(new Runnable() {
            public final void run() {
                searchView.requestFocus();
            }
        });


        // This first pass runs with the field empty, so it clears the tag area and keeps the
        // no-data view hidden.
        performSearch();
    }

    final void performSearch() {
        // Stored before any request goes out, so the callbacks below can compare their query with
        // it.
        keyword = searchView.getText().toString().trim();
        noDataView.setVisibility(View.GONE);
        if (StringUtil.isEmpty(keyword))
            showTags(null);
        else {
            // Each search gets a new loader capped at 5 results; nothing here cancels earlier
            // requests, so results are filtered by keyword.
            SuggestionLoader loader = new SuggestionLoader(this);
            loader.resetLimit(5);
            loader.search(keyword, new TagResultCallback() {
                public final void onTagResults(final String s, @Nullable final ArrayList<InterestTag> tags) {
                    // Case-insensitive match against the current keyword: if the user types ca and
                    // then cat, results for ca that arrive late fail this test and are dropped. A
                    // null list is ignored too.
                    if (tags != null && keyword.equalsIgnoreCase(s)) {
                        // Tags are shown at once, then shown again with the image-loaded list, or
                        // with the original list if that comes back empty.
                        showTags(tags);
                        (new InterestImageLoader(ObSearchTagActivity.this)).loadInterestImages(tags, new OnInterestImagesLoaded() {
                            public final void onInterestImagesLoaded(ArrayList<InterestTag> loaded) {
                                // ignore results of a search the user has already moved on from
                                if (keyword.equalsIgnoreCase(s))
                                    if (StringUtil.isEmpty(loaded))
                                        showTags(tags);
                                    else
                                        showTags(loaded);
                            }
                        });
                    }
                }
            });
        }
    }

    void selectTag(SquareTagView tagView) {
        tagView.setSelect(true);
        // The guard keeps a tag that is already chosen from being added twice.
        if (!selectedTags.contains(tagView.getInterestTag()))
            selectedTags.add(tagView.getInterestTag());
    }

    void showTags(ArrayList<InterestTag> tags) {
        tagFlowLayout.removeAllViews();
        // Removes duplicates by InterestTag equality and keeps the first-seen order: [a, b, a]
        // becomes [a, b].
        ArrayList<InterestTag> uniqueTags = new ArrayList<>();
        if (tags != null) {
            for (InterestTag tag : tags) {
                if (!uniqueTags.contains(tag))
                    uniqueTags.add(tag);
            }
        }

        if (uniqueTags.size() == 0) {
            // An empty result counts as no data only when a keyword was searched; an empty field
            // leaves the area blank.
            if(!StringUtil.isEmpty(keyword))
                noDataView.setVisibility(View.VISIBLE);
            return;
        }

        View.OnClickListener listener = new View.OnClickListener() {
            public final void onClick(View view) {
                SquareTagView squaretagv;
                if((view instanceof SquareTagView)){
                    squaretagv = (SquareTagView)view;
                    if(selectedTags.contains(squaretagv.getInterestTag()))
                        ;
                    else
                        selectTag(squaretagv);
                    // By this point the tapped tag is in selectedTags, either from before or
                    // through selectTag. So this branch runs on every tag tap, and the activity
                    // closes after a single pick.
                    if(selectedTags.size() != 0)
                    {
                        TapatalkTracker.getInstance().logEvent("OB_Search_View: Done");
                        // The whole selection is returned, not only the tapped tag.
                        InterestTag.Wrapper wrapper = new InterestTag.Wrapper(selectedTags);
                        Intent intent = new Intent();
                        intent.putExtra("tags", wrapper);
                        // The tags go back wrapped under the "tags" extra.
                        setResult(RESULT_OK, intent);
                        finish();
                    }
                }
            }
        };
        for (InterestTag tag : uniqueTags) {
            SquareTagView tagView = new SquareTagView(this, true);
            tagView.bind(tag, false);
            tagView.setOnClickListener(listener);
            tagFlowLayout.addView(tagView);
            // Tags chosen earlier show as selected; selectTag's guard keeps a second copy out of
            // the list.
            if (selectedTags.contains(tag))
                selectTag(tagView);
        }
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if ((event.getAction() == KeyEvent.ACTION_DOWN) && (keyCode == KeyEvent.KEYCODE_BACK)) {
            // Only logs the event; super.onKeyDown keeps the default back handling.
            TapatalkTracker.getInstance().logSimpleEvent("OB_Search_View: Cancel", TapatalkTracker.TrackerType.ALL);
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            TapatalkTracker.getInstance().logSimpleEvent("OB_Search_View: Cancel", TapatalkTracker.TrackerType.ALL);
            // Finishes without setResult, so the caller receives RESULT_CANCELED.
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
