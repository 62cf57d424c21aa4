/*
 * One page of the new-user welcome tour. Its pageType, 0 to 11, picks which layout to inflate and
 * which of twelve next-and-skip field pairs to fill. onCreateView inflates the layout and stores
 * its next_btn and skip views in the pair for that type. onActivityCreated, which runs after it,
 * sets this fragment as their click listener. onClick then either finishes NewUserWelcomeActivity
 * for skip or asks it to advance from this page's type. pageType is saved under fragment_type, so
 * a re-created fragment reads it back before choosing a layout.
 */
package com.syledor.tapatalkpro.onboarding.welcome;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.syledor.tapatalkpro.ui.ObNextBtnView;
import com.syledor.tapatalkpro.view.TtfTypeTextView;
import com.vbulletin.build_890.R;

public final class WelcomePageFragment extends Fragment implements View.OnClickListener {
    /**
     * Matches the page's index in NewUserWelcomeActivity.pages; newInstance sets it directly
     * rather than through arguments, so after re-creation only the saved state restores it.
     */
    private int pageType;
    /**
     * Only the pair matching pageType is ever assigned, so type 4 fills nextBtn4 and skipBtn4, and
     * the other eleven pairs stay null.
     */
    private ObNextBtnView nextBtn0;
    private ObNextBtnView nextBtn1;
    private ObNextBtnView nextBtn2;
    private ObNextBtnView nextBtn3;
    private ObNextBtnView nextBtn4;
    private ObNextBtnView nextBtn5;
    private ObNextBtnView nextBtn6;
    private ObNextBtnView nextBtn7;
    private ObNextBtnView nextBtn8;
    private ObNextBtnView nextBtn9;
    private ObNextBtnView nextBtn10;
    private ObNextBtnView nextBtn11;

    /**
     * Same rule as the next buttons: skipBtnN is set only when pageType is N.
     */
    private TtfTypeTextView skipBtn0;
    private TtfTypeTextView skipBtn1;
    private TtfTypeTextView skipBtn2;
    private TtfTypeTextView skipBtn3;
    private TtfTypeTextView skipBtn4;
    private TtfTypeTextView skipBtn5;
    private TtfTypeTextView skipBtn6;
    private TtfTypeTextView skipBtn7;
    private TtfTypeTextView skipBtn8;
    private TtfTypeTextView skipBtn9;
    private TtfTypeTextView skipBtn10;
    private TtfTypeTextView skipBtn11;

    /**
     * Cast from getActivity, so this fragment only works inside NewUserWelcomeActivity; under any
     * other activity the cast throws ClassCastException.
     */
    private NewUserWelcomeActivity hostActivity;

    public static WelcomePageFragment newInstance(int i) {
        WelcomePageFragment fragment = new WelcomePageFragment();
        // No arguments bundle is used; saved state is what carries the type across re-creation.
        fragment.pageType = i;
        return fragment;
    }

    @Override
    public final void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        hostActivity = (NewUserWelcomeActivity) getActivity();
        // Relies on onCreateView having filled the pair for the same pageType; a type outside 0 to
        // 11 wires nothing, and a layout missing either id leaves a null field that throws here.
        switch (pageType) {
            case 0:
                skipBtn0.setOnClickListener(this);
                nextBtn0.setOnClickListener(this);
                break;
            case 1:
                skipBtn1.setOnClickListener(this);
                nextBtn1.setOnClickListener(this);
                break;
            case 2:
                skipBtn2.setOnClickListener(this);
                nextBtn2.setOnClickListener(this);
                break;
            case 3:
                skipBtn3.setOnClickListener(this);
                nextBtn3.setOnClickListener(this);
                break;
            case 4:
                skipBtn4.setOnClickListener(this);
                nextBtn4.setOnClickListener(this);
                break;
            case 5:
                skipBtn5.setOnClickListener(this);
                nextBtn5.setOnClickListener(this);
                break;
            case 6:
                skipBtn6.setOnClickListener(this);
                nextBtn6.setOnClickListener(this);
                break;
            case 7:
                skipBtn7.setOnClickListener(this);
                nextBtn7.setOnClickListener(this);
                break;
            case 8:
                skipBtn8.setOnClickListener(this);
                nextBtn8.setOnClickListener(this);
                break;
            case 9:
                nextBtn9.setOnClickListener(this);
                skipBtn9.setOnClickListener(this);
                break;
            case 10:
                skipBtn10.setOnClickListener(this);
                nextBtn10.setOnClickListener(this);
                break;
            case 11:
                skipBtn11.setOnClickListener(this);
                nextBtn11.setOnClickListener(this);
                break;
            default:
                break;
        }

    }


    @Override
    public final void onClick(View v) {
        // Both views share this listener, and the id decides. The skip view finishes the host,
        // ending the tour from any page. Any other id, the next button, calls goToNextPage with
        // pageType, so a tap on page type 2 moves the pager to index 3.
        switch (v.getId()) {
            case R.id.skip:
                hostActivity.finish();
                break;
            default:
                hostActivity.goToNextPage(pageType);
                break;
        }
    }

    @Nullable
    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Restored before the switch because the field set by newInstance is lost when the system
        // re-creates the fragment through its no-argument constructor.
        if (savedInstanceState != null) {
            this.pageType = savedInstanceState.getInt("fragment_type");
        }

        View view;
        switch (pageType) {
            case 0:
                // Inflated with a null parent, so layout parameters on the XML root are not
                // applied here.
                view = inflater.inflate(R.layout.welcome_your_personal_feed_layout, null);
                // Each of the twelve layouts is expected to hold a next_btn of type ObNextBtnView
                // and a skip of type TtfTypeTextView.
                nextBtn0 = (ObNextBtnView) view.findViewById(R.id.next_btn);
                skipBtn0 = (TtfTypeTextView) view.findViewById(R.id.skip);
                break;
            case 1:
                view = inflater.inflate(R.layout.welcome_more_control_of_your_feed_layout, null);
                nextBtn1 = (ObNextBtnView) view.findViewById(R.id.next_btn);
                skipBtn1 = (TtfTypeTextView) view.findViewById(R.id.skip);
                break;
            case 2:
                view = inflater.inflate(R.layout.welcome_never_miss_a_post_layout, null);
                nextBtn2 = (ObNextBtnView) view.findViewById(R.id.next_btn);
                skipBtn2 = (TtfTypeTextView) view.findViewById(R.id.skip);
                break;
            case 3:
                view = inflater.inflate(R.layout.welcome_never_miss_new_subforum_layout, null);
                nextBtn3 = (ObNextBtnView) view.findViewById(R.id.next_btn);
                skipBtn3 = (TtfTypeTextView) view.findViewById(R.id.skip);
                break;
            case 4:
                view = inflater.inflate(R.layout.welcome_follow_top_infuencers_layout, null);
                nextBtn4 = (ObNextBtnView) view.findViewById(R.id.next_btn);
                skipBtn4 = (TtfTypeTextView) view.findViewById(R.id.skip);
                break;
            case 5:
                view = inflater.inflate(R.layout.welcome_follow_a_blog_layout, null);
                nextBtn5 = (ObNextBtnView) view.findViewById(R.id.next_btn);
                skipBtn5 = (TtfTypeTextView) view.findViewById(R.id.skip);
                break;
            case 6:
                view = inflater.inflate(R.layout.welcom_easy_navigation_layout, null);
                nextBtn6 = (ObNextBtnView) view.findViewById(R.id.next_btn);
                skipBtn6 = (TtfTypeTextView) view.findViewById(R.id.skip);
                break;
            case 7:
                view = inflater.inflate(R.layout.welcome_manage_your_forums_add_blogs_layout, null);
                nextBtn7 = (ObNextBtnView) view.findViewById(R.id.next_btn);
                skipBtn7 = (TtfTypeTextView) view.findViewById(R.id.skip);
                break;
            case 8:
                view = inflater.inflate(R.layout.welcome_search_discussion_layout, null);
                nextBtn8 = (ObNextBtnView) view.findViewById(R.id.next_btn);
                skipBtn8 = (TtfTypeTextView) view.findViewById(R.id.skip);
                break;
            case 9:
                view = inflater.inflate(R.layout.welcome_real_time_conversation_layout, null);
                nextBtn9 = (ObNextBtnView) view.findViewById(R.id.next_btn);
                skipBtn9 = (TtfTypeTextView) view.findViewById(R.id.skip);
                break;
            case 10:
                view = inflater.inflate(R.layout.welcome_social_profiles_layout, null);
                nextBtn10 = (ObNextBtnView) view.findViewById(R.id.next_btn);
                skipBtn10 = (TtfTypeTextView) view.findViewById(R.id.skip);
                break;
            case 11:
                view = inflater.inflate(R.layout.welcome_see_whos_following_you_layout, null);
                nextBtn11 = (ObNextBtnView) view.findViewById(R.id.next_btn);
                skipBtn11 = (TtfTypeTextView) view.findViewById(R.id.skip);
                break;
            default:
                // Types outside 0 to 11 fall back to the base Fragment view, leaving every button
                // field null.
                view = super.onCreateView(inflater, container, savedInstanceState);
                break;
        }
        return view;
    }

    @Override
    public final void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Uses the same key onCreateView reads back.
        outState.putInt("fragment_type", pageType);
    }
}
