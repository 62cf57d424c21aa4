/*
 * Base class of callbacks in which every method is an empty default. SearchResultAdapter calls
 * onButtonClick, onItemClick, onFollowClick and onTagFollowClick. Outside onboarding,
 * onItemClick's type carries the row's index among the results.
 */
package com.syledor.tapatalkpro.directory.search;

import android.widget.ImageView;

/**
 * Taps in SearchResultAdapter's rows. The default does nothing, so each screen overrides only
 * what it needs: the onboarding search selects, the "see more" list opens and follows.
 */
public abstract class SearchResultListener {

    /** A button row; 19 is "see more". */
    public void onButtonClick(int type) {
    }

    public void onPositionClick(int type, int position) {
    }

    public void onSectionClick(int type) {
    }

    public void onItemIconClick(Object checkedObj, ImageView imageView, int parentPosition, int childPosition) {
    }

    public void onObjectClick(Object obj) {
    }

    /** A row's body; in onboarding, type says the kind of row (1 a tag, 2 a forum). */
    public void onItemClick(Object checkedObj, int type) {
    }

    public void onItemLongClick(int position) {
    }

    public void onChildClick(int groupPosition, int childPosition) {
    }

    /** A forum row's follow button; isFollowed is 1 when the account follows it already. */
    public void onFollowClick(Object object, ImageView actionImageView, int isFollowed, int viewType) {
    }

    /**
     * Receives the InterestTag whose button was tapped outside onboarding; the button view is not
     * passed.
     */
    public void onTagFollowClick(Object object) {
    }
}
