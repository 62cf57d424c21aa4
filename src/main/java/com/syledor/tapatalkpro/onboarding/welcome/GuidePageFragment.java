/*
 * Each page takes its layout from LAYOUTS by pageType and wires that layout's next and skip
 * buttons to onClick, which hands control back to the hosting ObWelcomeGuideActivity. newInstance
 * sets pageType straight on the field, not through arguments. The value therefore survives
 * recreation only through onSaveInstanceState.
 */
package com.syledor.tapatalkpro.onboarding.welcome;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.vbulletin.build_890.R;

/**
 * One page of the onboarding guide (ObWelcomeGuideActivity): the first six pages of the welcome
 * tour, whose next button moves the guide on and whose skip closes it.
 */
public final class GuidePageFragment extends Fragment implements View.OnClickListener {

    /**
     * Indexed by pageType, so valid types are 0 to 5; any other value throws when the view is
     * made.
     */
    private static final int[] LAYOUTS = {R.layout.welcome_your_personal_feed_layout,
            R.layout.welcome_more_control_of_your_feed_layout, R.layout.welcome_never_miss_a_post_layout,
            R.layout.welcome_never_miss_new_subforum_layout, R.layout.welcome_follow_top_infuencers_layout,
            R.layout.welcome_follow_a_blog_layout};

    private int pageType;

    public static GuidePageFragment newInstance(int pageType) {
        GuidePageFragment fragment = new GuidePageFragment();
        fragment.pageType = pageType;
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The page is kept in the saved state, as the system makes the fragment again without it.
        if (savedInstanceState != null) {
            pageType = savedInstanceState.getInt("fragment_type");
        }
        View view = inflater.inflate(LAYOUTS[pageType], container, false);
        view.findViewById(R.id.next_btn).setOnClickListener(this);
        view.findViewById(R.id.skip).setOnClickListener(this);
        return view;
    }

    @Override
    public void onClick(View v) {
        // The fragment must be hosted by ObWelcomeGuideActivity, or this cast throws
        // ClassCastException.
        ObWelcomeGuideActivity guide = (ObWelcomeGuideActivity) getActivity();
        if (v.getId() == R.id.skip) {
            guide.finish();
        } else {
            // The current page is passed so the activity can work out which page follows.
            guide.goToNextPage(pageType);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("fragment_type", pageType);
    }
}
