/*
 * Lets the content views report back to whatever shows parsed forum content. They record each
 * picture they show, and they read or set the links still to be parsed. The default methods let
 * holders with no layout or link cards ignore the calls those views make.
 */
package com.syledor.tapatalkpro.bean;

import android.widget.LinearLayout;

import com.syledor.tapatalkpro.ui.UniversalCardView;

import java.util.ArrayList;
import java.util.Map;
import java.util.Set;

/**
 * What shows parsed forum content (a post, a message, a quote): it keeps the pictures the content
 * views show and the links of the content that may become link cards. A holder with no layout or
 * link cards of its own (a message) keeps the defaults; a post (PostData) has both.
 */
public interface ContentHolder {

    void setNeedParsingLinkList(Set<String> linkSet);

    Set<String> getNeedParsingLinkList();

    /**
     * Does nothing by default, so a message holder ignores the cards it is given.
     */
    default void addUniversalCardViews(UniversalCardView universalCardView) {
    }

    /** Called for each picture the content views show. */
    void addImageBeanToFinished(ImageBean imageBean);

    ArrayList<ImageBean> getImageBeansFinished();

    default LinearLayout getContentLayout() {
        return null;
    }

    default boolean isDeleted() {
        return false;
    }

    default Map<String, UniversalCard> getUniversalCardsMap() {
        return null;
    }
}
