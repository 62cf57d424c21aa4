package com.syledor.tapatalkpro.bean;

import android.widget.LinearLayout;

import com.syledor.tapatalkpro.ui.UniversalCardView;

import java.util.ArrayList;
import java.util.Map;
import java.util.Set;

/**
 * What shows parsed forum content (a post, a message, a quote): it keeps the pictures the content
 * views show and the links of the content that may become link cards.
 */
public interface ContentHolder {

    void setNeedParsingLinkList(Set<String> linkSet);

    Set<String> getNeedParsingLinkList();

    void addUniversalCardViews(UniversalCardView universalCardView);

    /** Called for each picture the content views show. */
    void addImageBeanToFinished(ImageBean imageBean);

    ArrayList<ImageBean> getImageBeansFinished();

    LinearLayout getContentLayout();

    boolean isDeleted();

    Map<String, UniversalCard> getUniversalCardsMap();
}
