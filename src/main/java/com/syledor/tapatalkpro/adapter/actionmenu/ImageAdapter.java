/*
 * Builds the photo viewer's pages on demand from two lists that share positions, urls and sources,
 * so page n uses the n-th entry of each. Each page view is also the key object the pager gets
 * back, which keeps isViewFromObject a simple identity check. Removing a page only takes its view
 * out of the container.
 */
package com.syledor.tapatalkpro.adapter.actionmenu;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.syledor.tools.GalleryDataSource;
import com.syledor.tools.SyledorGalleryActivity;
import com.syledor.tools.imagedownload.GalleryItemView;

import java.util.List;

/**
 * The pages of the photo viewer: one GalleryItemView per picture, which shows the picture's
 * cached copy (its source) while the picture itself loads.
 */
public final class ImageAdapter extends PagerAdapter implements GalleryDataSource {

    /**
     * Passed to each page twice, as its context and as a separate constructor argument.
     */
    private final SyledorGalleryActivity gallery;
    private final List<String> urls;
    private final List<String> sources;

    public ImageAdapter(SyledorGalleryActivity gallery, List<String> urls, List<String> sources) {
        this.gallery = gallery;
        this.urls = urls;
        this.sources = sources;
    }

    @Override
    public int getCount() {
        // The page count comes only from urls, so sources must have at least as many entries.
        return urls.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // sources.get(position) would throw if sources were shorter than urls.
        GalleryItemView page = new GalleryItemView(gallery, urls.get(position), position, this, gallery, sources.get(position));
        container.addView(page);
        // The view itself is returned as the page's key; isViewFromObject matches it by identity.
        return page;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object page) {
        // The key object is the view added in instantiateItem, so the cast always holds.
        container.removeView((View) page);
    }

    @Override
    public boolean isViewFromObject(View view, Object page) {
        return view == page;
    }
}
