/*
 * Hosts one SeeMorePopularFragment under a toolbar, configured from intent extras. The static
 * launch methods store a page type in "type" and may also add a forum and a CMS url. onCreate
 * reads these back and picks the title. It creates a forum-bound fragment for types 0 and 1 and a
 * plain one for any other type.
 */
package com.syledor.tapatalkpro.activity.forum.more;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.ActionBar;

import com.syledor.tapatalkpro.bean.TapatalkForum;
import com.syledor.tapatalkpro.forum.ForumActivity;
import com.syledor.tapatalkpro.util.ThemeUtil;
import com.vbulletin.build_890.R;

public class SeeMorePopularActivity extends ForumActivity {
    private int pageType;
    private String cmsUrl;
    private TapatalkForum forum;
    public static void launch(Activity context) {
        Intent intent = new Intent(context, SeeMorePopularActivity.class);
        // Type 2 falls to the non-forum branch in onCreate, which gives the trending title and
        // SeeMorePopularFragment.newInstance(2).
        intent.putExtra("type", 2);/*to seeMore trending*/
        context.startActivity(intent);
    }

    public static void launchForum(Activity context, TapatalkForum forum, int pageType) {
        Intent intent = new Intent(context, SeeMorePopularActivity.class);
        intent.putExtra("tapatalkforum", forum);
        intent.putExtra("type", pageType);
        // The CMS url comes from the forum only when a forum is given; otherwise the extra is
        // absent and reads back as null.
        if(forum!=null)
            intent.putExtra("cmsurl", forum.getCms_url());
        context.startActivity(intent);
    }
    public static void launchForumWithUrl(Activity context, TapatalkForum forum, int pageType, String cmsUrl) {
        Intent intent = new Intent(context, SeeMorePopularActivity.class);
        intent.putExtra("tapatalkforum", forum);
        intent.putExtra("type", pageType);
        intent.putExtra("cmsurl", cmsUrl);
        context.startActivity(intent);
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The theme is applied before super.onCreate so that views created afterward use it.
        ThemeUtil.applyTheme(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.content_frame);
        setToolbar(findViewById(R.id.toolbar));

        Intent intent = getIntent();
        // A missing type defaults to 0, which gets the trending title but the forum-bound
        // fragment.
        pageType = intent.getIntExtra("type",0);
        cmsUrl = intent.getStringExtra("cmsurl");
        forum = getTapatalkForum();
        ActionBar actionBar = getSupportActionBar();
        if(actionBar!=null){
            if (pageType == 1) {
                actionBar.setTitle(getString(R.string.see_more_articles));/*SEE MORE ARTICLES*/
            } else {
                actionBar.setTitle(getString(R.string.see_more_trending));/*SEE MORE TRENDING*/
            }
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setHomeButtonEnabled(true);
        }
        Fragment fragment;
        if(pageType == 0||pageType == 1)
            fragment = SeeMorePopularFragment.newForumInstance(getTapatalkForum(), pageType, cmsUrl);
        else
            fragment = SeeMorePopularFragment.newInstance(pageType);

        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        // After recreation, the fragment manager may already hold a fragment in content_frame. In
        // that case the new one replaces it instead of being stacked on top. The tag is the new
        // fragment's hash code as a string.
        if (getSupportFragmentManager().findFragmentById(R.id.content_frame) == null) {
            fragmentTransaction.add(R.id.content_frame, fragment, String.valueOf(fragment.hashCode()));
        } else {
            fragmentTransaction.replace(R.id.content_frame, fragment, String.valueOf(fragment.hashCode()));
        }
        // Commits even if state was already saved, accepting that the transaction may be lost.
        fragmentTransaction.commitAllowingStateLoss();

    }
}
