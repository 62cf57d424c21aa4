/*
 * Keeps nothing itself: markStepFinished passes the step's class straight on to OnboardingStore.
 */
package com.syledor.tapatalkpro.onboarding;

/**
 * The onboarding steps' access to what onboarding keeps, under the name the step screens use; it
 * is kept by OnboardingStore.
 */
public final class OnboardingHelper {

    private OnboardingHelper() {
    }

    public static void markStepFinished(Class<?> step) {
        OnboardingStore.markStepFinished(step);
    }
}
