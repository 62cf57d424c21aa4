/*
 * Implements ContentHolder only to collect the ImageBeans handed to it. Every other callback
 * either does nothing or returns null or false, so callers get an image list without a layout,
 * link set or card map.
 */
package com.syledor.tapatalkpro.bean.parser;

import android.widget.LinearLayout;

import com.syledor.tapatalkpro.bean.ContentHolder;
import com.syledor.tapatalkpro.bean.ImageBean;
import com.syledor.tapatalkpro.bean.UniversalCard;
import com.syledor.tapatalkpro.ui.UniversalCardView;

import java.util.ArrayList;
import java.util.Map;
import java.util.Set;

public final class ImageBeanCollector implements ContentHolder {
    private ArrayList<ImageBean> imageBeans = new ArrayList<ImageBean>();

    @Override
    public void setNeedParsingLinkList(Set<String> linkSet) {

    }

    @Override
    public void addUniversalCardViews(UniversalCardView universalCardView) {

    }

    /**
     * contains() checks for duplicates with equals in a linear scan, so an image passed twice is
     * kept once and insertion order is preserved.
     */
    @Override
    public void addImageBeanToFinished(ImageBean imageBean) {
        if (!imageBeans.contains(imageBean)) {
            imageBeans.add(imageBean);
        }

    }

    /**
     * Returns the internal list itself, so later additions show up in a list a caller already
     * holds.
     */
    @Override
    public ArrayList<ImageBean> getImageBeansFinished() {
        return imageBeans;
    }

    @Override
    public Set<String> getNeedParsingLinkList() {
        return null;
    }

    @Override
    public LinearLayout getContentLayout() {
        return null;
    }

    @Override
    public boolean isDeleted() {
        return false;
    }

    @Override
    public Map<String, UniversalCard> getUniversalCardsMap() {
        return null;
    }

}
