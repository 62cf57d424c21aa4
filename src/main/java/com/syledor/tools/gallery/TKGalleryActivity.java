/*
 * Shows chat pictures one per page in a ViewPager. start filters a mixed list down to
 * ChatGalleryItems and works out where the tapped position falls among them, and openGallery
 * passes the list and index as intent extras. onCreate reads them back and builds a page per item,
 * each loading its picture through ImageDownloadManager. A tap looks the message up in the local
 * database and opens ChatGalleryLauncher for its thread.
 */
package com.syledor.tools.gallery;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.braunster.chatsdk.dao.BMessage;
import com.braunster.chatsdk.dao.core.DaoCore;
import com.syledor.tapatalkpro.TapatalkApp;
import com.syledor.tapatalkpro.chat.ChatGalleryItem;
import com.syledor.tapatalkpro.chat.ChatGalleryLauncher;
import com.syledor.tools.activity.BaseActivity;
import com.syledor.tools.imagedownload.ImageDownloadManager;

import java.util.ArrayList;
import java.util.List;

/**
 * A chat room's pictures (extra "items") one to a page, opened at the picture tapped; tapping one
 * opens its message's page with its likes.
 */
public class TKGalleryActivity extends BaseActivity {
    private ArrayList<ChatGalleryItem> items;

    public static void openGallery(Context context, ArrayList<ChatGalleryItem> items, int index) {
        Intent intent = new Intent(context, TKGalleryActivity.class);
        // The list goes in as a Serializable extra under "items", which onCreate reads back with
        // the same key; "index" is the page shown first.
        intent.putExtra("items", items);
        intent.putExtra("index", index);
        context.startActivity(intent);
    }

    /** The list's pictures, whatever else it holds. */
    public static void start(Activity activity, List<?> items, int position) {
        ArrayList<ChatGalleryItem> pictures = new ArrayList<>();
        int index = 0;
        int i = 0;
        // index counts the pictures before position. Example: items [text, pic, text, pic, pic]
        // with position 3 keep pictures 1, 3 and 4; only the one at 1 comes before 3, so index is
        // 1, the tapped picture. A position on a non-picture lands on the next picture.
        for (Object item : items) {
            if (item instanceof ChatGalleryItem) {
                if (i < position) {
                    index++;
                }
                pictures.add((ChatGalleryItem) item);
            }
            i++;
        }
        openGallery(activity, pictures, index);
    }

    @Override
    @SuppressWarnings("unchecked")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The adapter below reads this field for its count and for every page.
        items = (ArrayList<ChatGalleryItem>) getIntent().getSerializableExtra("items");
        ViewPager pager = new ViewPager(this);
        pager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return items.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                // Each page is the ImageView itself, since instantiateItem returns the view it
                // added, so an identity test is enough.
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                final ChatGalleryItem item = items.get(position);
                ImageView imageView = new ImageView(TKGalleryActivity.this);
                imageView.setContentDescription(item.getMsgId());
                ImageDownloadManager.getInstance().displayImage(item.getPhoto(), imageView,
                        TapatalkApp.getInstance().imageOptions);
                imageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The lookup runs at tap time; a message not found in the database makes
                        // the tap do nothing.
                        BMessage message = DaoCore.fetchEntityWithEntityID(BMessage.class, item.getMsgId());
                        if (message != null) {
                            ChatGalleryLauncher.startGallery(TKGalleryActivity.this, message.getThread(), item.getMsgId());
                        }
                    }
                });
                container.addView(imageView);
                return imageView;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                // ViewPager keeps only pages near the current one, so pages swiped away are
                // removed here and rebuilt, loading their picture again, when they come back.
                container.removeView((View) object);
            }
        });
        setContentView(pager);
        // ViewPager clamps an index past the end to the last page, as when start's position
        // follows every picture.
        pager.setCurrentItem(getIntent().getIntExtra("index", 0));
    }
}
