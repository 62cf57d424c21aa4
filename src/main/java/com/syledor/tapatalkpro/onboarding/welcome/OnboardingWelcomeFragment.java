/*
 * Entry screen of onboarding. It shows a logo and legal text, plus three actions: start opens
 * ObChooseActivity, skip starts Tapatalk ID sign-in, and log in opens ObJoinActivity in login
 * mode. On every resume, and again before start or log in, it passes null to OnboardingStore for
 * tags, followees and forums, so each pass begins from that state. Once the host activity exists,
 * it logs the start event and asks InterestTagLoader for tags, preloading each tag's image through
 * ImageLoader.
 */
package com.syledor.tapatalkpro.onboarding.welcome;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.syledor.tapatalkpro.action.signup.InterestTagCallback;
import com.syledor.tapatalkpro.action.signup.InterestTagLoader;
import com.syledor.tapatalkpro.bean.InterestTag;
import com.syledor.tapatalkpro.ics.tapatalkid.TapatalkIdSignHelper;
import com.syledor.tapatalkpro.legal.LegalTextHelper;
import com.syledor.tapatalkpro.onboarding.ObChooseActivity;
import com.syledor.tapatalkpro.onboarding.OnboardingStore;
import com.syledor.tapatalkpro.tapatalklogin.ObJoinActivity;
import com.syledor.tapatalkpro.ui.base.NoBackgroundFragment;
import com.syledor.tapatalkpro.util.StringUtil;
import com.syledor.tapatalkpro.util.TapatalkTracker;
import com.syledor.tools.ImageLoader;
import com.syledor.tools.activity.BaseActivity;
import com.vbulletin.build_890.R;

import java.util.ArrayList;

public final class OnboardingWelcomeFragment extends NoBackgroundFragment {
    /**
     * Set in onActivityCreated; the click handlers and resetOnboardingState read it, which works
     * because onResume and user clicks come after that callback.
     */
    BaseActivity hostActivity;
    private RelativeLayout welcomeBg;

    /**
     * The arguments bundle is empty; the fragment takes no parameters.
     */
    public static OnboardingWelcomeFragment newInstance() {
        OnboardingWelcomeFragment fragment = new OnboardingWelcomeFragment();
        fragment.setArguments(new Bundle());
        return fragment;
    }

    /**
     * Hands null to OnboardingStore for selected tags, followee ids and forums; the forums call
     * uses hostActivity, so it must already be set.
     */
    final void resetOnboardingState() {
        // The cast fixes the parameter type used to resolve saveSelectedTags for a null argument.
        OnboardingStore.saveSelectedTags((ArrayList) null);
        OnboardingStore.saveFolloweeIds(null);
        OnboardingStore.saveForums(hostActivity, null);
    }

    @Override
    public final void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Taken once; an already-set host is kept.
        if (hostActivity == null) {
            hostActivity = (BaseActivity) getActivity();
        }
        TapatalkTracker.getInstance().logEvent("ob_start");
        new InterestTagLoader(this.hostActivity).loadTags(null, new InterestTagCallback() {
            @Override
            public final void onTagsLoaded(ArrayList<InterestTag> list) {
                // An empty or missing list skips preloading; each tag with a non-empty image URL
                // is preloaded with no listener.
                if (!StringUtil.isEmpty(list)) {
                    // The try wraps the whole loop, so one exception silently stops the preloads
                    // still to come.
                    try {
                        for (InterestTag tag : list) {
                            if (!StringUtil.isEmpty(tag.getImgUrl())) {
                                ImageLoader.preloadImage(tag.getImgUrl(), (com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener) null);
                            }
                        }
                    } catch (Exception e) {
                        // preloading is best effort
                    }
                }
            }
        });

    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View inflate = inflater.inflate(R.layout.guidance_welcome, container, false);
        welcomeBg = (RelativeLayout) inflate.findViewById(R.id.ob_welcome_bg);
        // Below Lollipop, API 21, a plain color is used as the background in place of the
        // drawable.
        if(Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            welcomeBg.setBackgroundResource(R.color.ob_bg_low_performance);
        }else{
            welcomeBg.setBackgroundResource(R.drawable.welcome_bg1);
        }
        return inflate;
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
    }

    @Override
    public final void onResume() {
        super.onResume();
        // Runs on every resume, so coming back to this screen from a later onboarding step clears
        // what OnboardingStore held.
        this.resetOnboardingState();
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Guard for a null view; nothing is wired then.
        if (view == null) {
            return;
        }

        TapatalkTracker.getInstance();
        TapatalkTracker.logSimpleEvent("Viewed Lets Get Started", TapatalkTracker.TrackerType.ALL);
        View signupLayout = view.findViewById(R.id.ob_welcome_start_lay);
        TextView loginTextView = (TextView) view.findViewById(R.id.ob_welcome_login_tv);
        TextView policyTextView = (TextView) view.findViewById(R.id.ob_welcome_policy_text);
        View skipTextView = view.findViewById(R.id.ob_welcome_skip);


        TextView title = (TextView) view.findViewById(R.id.ob_welcome_title_tv);
        title.setVisibility(View.GONE);

        ImageView logoImageView = (ImageView) view.findViewById(R.id.ob_welcome_logo);
        logoImageView.setImageResource(R.drawable.tapatalk_logo_with_title);

        LegalTextHelper.setLegalText(getActivity(), policyTextView);

        // Start resets state, logs, and opens ObChooseActivity without finishing this activity, so
        // back returns here and onResume resets again.
        signupLayout.setOnClickListener(new View.OnClickListener() {
            public final void onClick(View paramAnonymousView) {
                resetOnboardingState();
                TapatalkTracker.getInstance().logEvent("ob_pick_int");
                Intent intent = new Intent(hostActivity, ObChooseActivity.class);
                startActivity(intent);
            }
        });

        // Skip does not reset the onboarding state before sign-in starts.
        skipTextView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                TapatalkTracker.getInstance().logEvent("ob_welcome_skip");
                TapatalkIdSignHelper.startSignIn(hostActivity);
            }
        });

        // The line is HTML: the message followed by a link labelled with the login string. No link
        // movement method is set, so a tap goes to the view's click listener below rather than to
        // the href.
        loginTextView.setText(Html.fromHtml(getString(R.string.ob_sign_up_login_message) + " <a href='login'>" + getString(R.string.guidance_welcome_login) + "</a>"));
        loginTextView.setOnClickListener(new View.OnClickListener() {
            public final void onClick(View v) {
                resetOnboardingState();
                TapatalkTracker.getInstance();
                TapatalkTracker.logSimpleEvent("Lets Get Started : Log In", TapatalkTracker.TrackerType.ALL);
                Intent intent = new Intent(getActivity(), ObJoinActivity.class);
                // Extras read by ObJoinActivity: function login, onboarding theme on, and profile
                // saving off.
                intent.putExtra("function", "login");
                intent.putExtra("is_onboarding_theme", true);
                intent.putExtra("tag_bool_is_save_profile", false);
                startActivity(intent);
            }
        });
    }
}
