/*
 * onCreate reads the intent extras, builds a loader of its own for this screen and fills a
 * ViewPager created in code. The menu then acts on the address of whichever page is shown, and
 * onDestroy stops the loader. The data extra is required, since the menu indexes into it.
 */
package com.syledor.tools;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.FrameLayout;

import com.braunster.chatsdk.interfaces.PhotoEntity;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.syledor.tapatalkpro.TapatalkApp;
import com.syledor.tapatalkpro.adapter.actionmenu.ImageAdapter;
import com.syledor.tapatalkpro.util.tk.MediaFileUtils;
import com.syledor.tools.activity.BaseActivity;
import com.syledor.tools.imagedownload.ImageUtils;
import com.syledor.tools.imagedownload.PlainDisplayOptions;
import com.syledor.tools.imagedownload.TapatalkImageDownloader;
import com.vbulletin.build_890.R;

import java.util.ArrayList;

/**
 * The photo viewer: the pictures of the "data" extra, one zoomable page each, opened at
 * "position"; the menu shares or saves the picture shown. Pictures of a forum ("tapatalk_forum_id")
 * are fetched with that forum's session; "chat_thumbnail_list" names the cached copies to show
 * while they load (else the picture's own address).
 */
public class SyledorGalleryActivity extends BaseActivity {

    private static final int MENU_SHARE = 1;
    private static final int MENU_SAVE = 2;

    /** The pages' loader: the app's caches, and a downloader that sends the forum's cookies. */
    public ImageLoader imageLoader;
    private ArrayList<String> urls;
    private ViewPager pager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.content_frame);
        setToolbar((Toolbar) findViewById(R.id.toolbar));
        urls = getIntent().getStringArrayListExtra("data");
        // Without a thumbnail list, the full addresses serve as the sources too, so both lists
        // given to the adapter have the same entries.
        ArrayList<String> sources = getIntent().getStringArrayListExtra("chat_thumbnail_list");
        if (sources == null) {
            sources = urls;
        }
        TapatalkImageDownloader downloader = new TapatalkImageDownloader(this);
        // A missing forum id reads as 0.
        downloader.setForumId(getIntent().getIntExtra("tapatalk_forum_id", 0));
        imageLoader = new PlainDisplayOptions();
        // The loader shares the app's memory and disk caches, so pictures fetched elsewhere need
        // not be downloaded again; it is set up before any page is created.
        imageLoader.init(new ImageLoaderConfiguration.Builder(this)
                .memoryCache(TapatalkApp.getInstance().imageCache)
                .diskCache(TapatalkApp.getInstance().diskCache)
                .imageDownloader(downloader).build());
        pager = new ViewPager(this);
        ((FrameLayout) findViewById(R.id.content_frame)).addView(pager);
        pager.setAdapter(new ImageAdapter(this, urls, sources));
        // Set after the adapter, since a pager without one has no page to move to; example:
        // position 2 opens the third address.
        pager.setCurrentItem(getIntent().getIntExtra("position", 0));
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        menu.add(0, MENU_SHARE, 0, R.string.share);
        menu.add(0, MENU_SAVE, 0, R.string.gallery_save);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Both actions use the full address of the page shown, not its thumbnail.
        final String url = urls.get(pager.getCurrentItem());
        if (item.getItemId() == MENU_SHARE) {
            ImageUtils.shareImage(this, url, url);
        } else if (item.getItemId() == MENU_SAVE) {
            // The save helper takes a PhotoEntity, so the address is wrapped as both its thumbnail
            // and its original.
            MediaFileUtils.saveImageToDevice(this, new PhotoEntity() {
                @Override
                public String getThumbnailUrl() {
                    return url;
                }

                @Override
                public String getOriginImageUrl() {
                    return url;
                }
            });
        }
        return true;
    }

    @Override
    protected void onDestroy() {
        // Stopped before super.onDestroy, so pending loads for this screen end with it.
        imageLoader.stop();
        super.onDestroy();
    }
}
