/*
 * Hosts a forum search's pages in one content frame. The first page is chosen once the forum
 * status is ready. Every later page, such as the advanced search form, is added on top while the
 * page below is only hidden. Back, and the toolbar's up arrow, pop the top page and show the
 * hidden one as it was.
 */
package com.syledor.tapatalkpro.forum.search;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.MenuItem;

import com.syledor.tapatalkpro.forum.ForumActivity;
import com.syledor.tapatalkpro.ics.advancesearch.AdvanceSearchFragment;
import com.vbulletin.build_890.R;

import java.io.Serializable;

/**
 * The screen of a forum's search results (SearchResultsFragment, opened with the search in the
 * extra "tag_javabean_advancesearchcontrast"), over which the advanced search's form opens; opened
 * without a search, it starts at the search box (ForumSearchFragment). Each page shown goes on the
 * back stack over the one before, which stays as it was.
 */
public class ForumOldSearchActivity extends ForumActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.content_frame);
        setToolbar(findViewById(R.id.toolbar));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // The page is built only once the status is ready, since its arguments carry
        // getForumStatus().
        whenStatusReady(new Runnable() {
            @Override
            public void run() {
                Serializable contrast = getIntent().getSerializableExtra("tag_javabean_advancesearchcontrast");
                Fragment page = contrast == null ? new ForumSearchFragment() : new SearchResultsFragment();
                Bundle bundle = new Bundle();
                bundle.putSerializable("tag_javabean_forumstatus", getForumStatus());
                bundle.putSerializable("tag_javabean_advancesearchcontrast", contrast);
                page.setArguments(bundle);
                showFragment(page);
            }
        });
    }

    public void showFragment(Fragment fragment) {
        FragmentManager manager = getSupportFragmentManager();
        FragmentTransaction transaction = manager.beginTransaction();
        Fragment current = manager.findFragmentById(R.id.content_frame);
        if (current != null) {
            // The hide and the add go on the back stack as one transaction, so popping it removes
            // the new page and shows this one again. The first page has nothing under it and is
            // not stacked, so back from it leaves the screen.
            transaction.hide(current).addToBackStack(null);
        }
        transaction.add(R.id.content_frame, fragment).commit();
    }

    public void showAdvanceSearchFragment(AdvanceSearchFragment fragment) {
        showFragment(fragment);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
