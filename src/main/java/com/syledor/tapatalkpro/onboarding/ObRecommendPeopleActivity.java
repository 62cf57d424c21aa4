/*
 * Shows users recommended for the forums passed in as following_forums and finishes onboarding
 * with the user's choice. The people map is taken from the starting intent when it is non-empty;
 * otherwise it is fetched using the joined forum IDs. onPeopleLoaded swaps the loading view for
 * either the no-data view or the list, and the adapter's selection listener gates Next. Both Next
 * and Skip end in finishOnboarding with the interest tags and the followed forums.
 */
package com.syledor.tapatalkpro.onboarding;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import com.syledor.tapatalkpro.action.RecommendedUsersLoader;
import com.syledor.tapatalkpro.bean.InterestTag;
import com.syledor.tapatalkpro.bean.TapatalkForum;
import com.syledor.tapatalkpro.bean.UserBean;
import com.syledor.tapatalkpro.ics.tapatalkid.TapatalkIdSignHelper;
import com.syledor.tapatalkpro.ui.ObNextBtnView;
import com.syledor.tapatalkpro.util.StringUtil;
import com.syledor.tapatalkpro.util.TapatalkTracker;
import com.syledor.tapatalkpro.util.ThemeUtil;
import com.syledor.tools.activity.BaseActivity;
import com.vbulletin.build_890.R;

import java.util.ArrayList;
import java.util.HashMap;

public class ObRecommendPeopleActivity extends BaseActivity {

    private RecyclerView recyclerView;
    private ArrayList<InterestTag> interestTags = new ArrayList<>();
    private ArrayList<TapatalkForum> followingForums = new ArrayList<>();
    private HashMap<String, ArrayList<UserBean>> recommendedPeople = new HashMap<>();

    private View loadingView;
    private View noDataView;
    ObNextBtnView nextButton;
    PersonListAdapter peopleAdapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        ThemeUtil.applyTheme(this);
        StringUtil.setupScreen(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ob_recommend_people_layout);
        ActivityThemeManager.getInstance().register(this);

        setToolbar(findViewById(R.id.toolbar));
        ActionBar ab = getSupportActionBar();

        if (ab != null) {
            ab.setDisplayHomeAsUpEnabled(true);
        }
        setBackIcon(R.drawable.app_back);

        ColorDrawable colorDrawable = new ColorDrawable(getResources().getColor(R.color.all_white));
        ab.setBackgroundDrawable(colorDrawable);
        setTitle(R.string.ob_recommend_user_title);

        recyclerView = (RecyclerView) findViewById(R.id.ob_recommend_people_rv);
        loadingView = findViewById(R.id.ob_recommend_people_loading);
        noDataView = findViewById(R.id.ob_recommend_people_nodata);
        // Hidden at the start so that only the loading view shows until onPeopleLoaded decides
        // which view to display.
        noDataView.setVisibility(View.GONE);
        nextButton = (ObNextBtnView) findViewById(R.id.ob_recommend_people_next_btn);

        recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        peopleAdapter = new PersonListAdapter(this);
        recyclerView.setAdapter(peopleAdapter);

        peopleAdapter.setSelectionListener(new SelectionListener() {
            @Override
            public void onSelectionChanged() {
                // Next stays usable only while at least one user is selected.
                nextButton.setEnabled(peopleAdapter.getSelectedUsers().size() > 0);
            }
        });

        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                submitSelection(true);
            }
        });

        // The stored followee IDs are reset to null each time this screen is created, before any
        // selection is made.
        OnboardingStore.saveFolloweeIds(null);

        // getExtras() is dereferenced directly, so the intent must carry extras. The interest tags
        // and followed forums are passed through unchanged to finishOnboarding.
        interestTags = (ArrayList<InterestTag>) getIntent().getExtras().getSerializable("interest_tags");
        followingForums = (ArrayList<TapatalkForum>) getIntent().getExtras().getSerializable("following_forums");
        recommendedPeople = (HashMap<String, ArrayList<UserBean>>) getIntent().getExtras().getSerializable("recommend_people");

        TapatalkTracker.getInstance().logEvent("ob_pick_int_people");

        // A non-empty map from the intent avoids a network request; a null or empty one falls back
        // to loading users for the followed forums' IDs.
        if (recommendedPeople != null && recommendedPeople.size() > 0) {
            onPeopleLoaded(recommendedPeople);
        }else {
            String followingForumIDs = StringUtil.joinForumIds(followingForums);
            new RecommendedUsersLoader(this).loadRecommendedUsers(followingForumIDs, new RecommendPeopleCallback(this));
        }

    }

    /**
     * Package-visible, taking users grouped under string keys. A map that StringUtil.isEmpty
     * treats as empty leaves only the no-data view showing.
     */
    void onPeopleLoaded(final HashMap<String, ArrayList<UserBean>> usersByForum) {
        loadingView.setVisibility(View.GONE);
        if (StringUtil.isEmpty(usersByForum)) {
            noDataView.setVisibility(View.VISIBLE);
        } else {
            nextButton.setVisibility(View.VISIBLE);
            // Enabled as soon as people arrive, before anything is selected; after that the
            // selection listener enables it only while the selection is non-empty.
            nextButton.setEnabled(true);
            peopleAdapter.setRecommendedPeople(usersByForum);
        }
    }

    @Override
    public boolean onPrepareOptionsMenu(final Menu menu) {
        // Clearing group 0 first keeps a rebuilt menu at a single Skip item, whose id 0x1100 is
        // matched in onOptionsItemSelected.
        menu.removeGroup(0);
        menu.add(0, 0x1100, 0, getString(R.string.skip)).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        if (item.getItemId() == 0x1100) {
            submitSelection(false);
        }else if(item.getItemId() == android.R.id.home){
            finish();
            return true;
        }

        return super.onOptionsItemSelected(item);

    }

    private void submitSelection(boolean hasSelection) {

        if (hasSelection) {
            TapatalkTracker.getInstance().logEvent("ob_pick_int_people_next");
        } else {
            TapatalkTracker.getInstance().logEvent("ob_pick_int_people_skip");
        }

        // Skip sends null users but, unlike Skip on the forum list, still passes the followed
        // forums.
        ArrayList<UserBean> users = hasSelection? peopleAdapter.getSelectedUsers(): null;
        TapatalkIdSignHelper.finishOnboarding(this, interestTags, followingForums, users);
    }

}
