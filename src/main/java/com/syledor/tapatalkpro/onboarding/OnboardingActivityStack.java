/*
 * Owns no state: getInstance returns ActivityThemeManager's single instance, so screens registered
 * under either name share one list.
 */
package com.syledor.tapatalkpro.onboarding;

/**
 * The open onboarding screens, under the name some step screens use. There is one stack,
 * ActivityThemeManager's, so that finishing onboarding closes these screens with the others.
 */
public final class OnboardingActivityStack {

    private OnboardingActivityStack() {
    }

    public static ActivityThemeManager getInstance() {
        return ActivityThemeManager.getInstance();
    }
}
