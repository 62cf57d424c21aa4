/*
 * Shows one forum chosen during onboarding, marks its first recommended subforums as subscribed,
 * and moves on to recommended people when Next is tapped. onCreate applies the theme, sets up the
 * toolbar, and looks up the list and the button before calling setupList, which needs both views.
 * setupList reads the following_forums and interest_tags extras, fills a ForumListAdapter with
 * that one forum, and attaches the follow and Next listeners. NextClickListener shows progress and
 * hands the forum id to RecommendedUsersLoader, and SingleForumPeopleCallback receives the result.
 */
package com.syledor.tapatalkpro.onboarding;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.syledor.tapatalkpro.action.RecommendedUsersLoader;
import com.syledor.tapatalkpro.bean.InterestTag;
import com.syledor.tapatalkpro.bean.Subforum;
import com.syledor.tapatalkpro.bean.TapatalkForum;
import com.syledor.tapatalkpro.ics.tapatalkid.TapatalkIdSignUtil;
import com.syledor.tapatalkpro.ui.ObNextBtnView;
import com.syledor.tapatalkpro.util.StringUtil;
import com.syledor.tapatalkpro.util.ThemeUtil;
import com.syledor.tools.activity.BaseActivity;
import com.vbulletin.build_890.R;

import java.util.ArrayList;

public class ObSingleForumActivity extends BaseActivity {

    TapatalkForum forum;
    private ObNextBtnView nextButton;
    private RecyclerView recyclerView;
    private ArrayList<Subforum> recommendedSubforums;
    /**
     * Starts empty and is replaced by the interest_tags extra in setupList.
     */
    ArrayList<InterestTag> interestTags = new ArrayList<>();

    private void setupList() {
        ArrayList<TapatalkForum> forums = (ArrayList<TapatalkForum>) getIntent().getSerializableExtra("following_forums");
        // Only the first forum in the extra is used; any later entries are ignored.
        this.forum = forums.get(0);
        interestTags = (ArrayList<InterestTag>) getIntent().getExtras().getSerializable("interest_tags");

        // the first two recommended subforums start out subscribed
        recommendedSubforums = new ArrayList<>();
        ArrayList<Subforum> data = this.forum.getRecommendSubforums();
        // Stops at two or at the end of the list: five recommended subforums give indices 0 and 1,
        // one gives only index 0, and none gives an empty list.
        for (int i = 0; i < data.size() && i < 2; i++) {
            Subforum subforum = data.get(i);
            subforum.setSubscribe(true);
            recommendedSubforums.add(data.get(i));
        }

        LinearLayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        final ForumListAdapter forumListAdapter = new ForumListAdapter(this);
        recyclerView.setAdapter(forumListAdapter);
        // The adapter takes a list, so the single forum is wrapped in a one-element list.
        ArrayList<TapatalkForum> forumList = new ArrayList<>();
        forumList.add(forum);
        forumListAdapter.setForums(forumList);
        forumListAdapter.setListener(new DefaultFollowListener(this));

        nextButton.setOnClickListener(new NextClickListener(this));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        ThemeUtil.applyTheme(this);
        StringUtil.setupScreen(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ob_single_group);
        setToolbar(findViewById(R.id.toolbar));
        setBackIcon(R.drawable.app_back);
        final ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            setBackIcon(R.drawable.app_back);
            actionBar.setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.all_white)));
            actionBar.setTitle(R.string.ob_forum_list_title);
        }
        ActivityThemeManager.getInstance().addActivity(this);
        recyclerView = (RecyclerView) findViewById(R.id.ob_single_forum_rv);
        nextButton = (ObNextBtnView) findViewById(R.id.ob_single_forum_next_btn);

        // Runs after the views are found and before setupList sets the layout manager and adapter.
        setupRecyclerView(recyclerView);
        setupList();
    }

    private static final class DefaultFollowListener extends ForumFollowListener {
        final ObSingleForumActivity activity;

        /**
         * Only keeps a reference to the activity; the follow behavior comes from
         * ForumFollowListener.
         */
        DefaultFollowListener(ObSingleForumActivity obsingleforumactivity) {
            activity = obsingleforumactivity;
        }
    }

    /** The Next button: loads the people recommended for the forum. */
    private static final class NextClickListener implements android.view.View.OnClickListener {
        final ObSingleForumActivity activity;

        NextClickListener(ObSingleForumActivity obsingleforumactivity) {
            activity = obsingleforumactivity;
        }

        public final void onClick(View view) {
            // Read at click time from the forum chosen in setupList.
            String s = activity.forum.getId().toString();
            RecommendedUsersLoader recommendedusersloader = new RecommendedUsersLoader(activity);
            // Progress is shown before the request starts, and the same util instance goes to the
            // callback along with the activity.
            TapatalkIdSignUtil tapatalkidsignutil = new TapatalkIdSignUtil(activity);
            tapatalkidsignutil.showProgress();
            recommendedusersloader.loadRecommendedUsers(s, new SingleForumPeopleCallback(activity, tapatalkidsignutil));
        }
    }
}
