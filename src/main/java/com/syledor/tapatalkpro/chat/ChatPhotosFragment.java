/*
 * Pages a room's stored picture messages out of the local database into ChatGalleryItems, newest
 * first. They go into a shared items list that GalleryAdapter draws on a three-column grid.
 * loadMore runs once when the activity is ready, and the scroll listener can call it again. Each
 * call offsets the query by the rows already loaded and adds a trailing "loading" entry only while
 * a full page came back.
 */
package com.syledor.tapatalkpro.chat;

import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.braunster.chatsdk.dao.BMessage;
import com.braunster.chatsdk.dao.BMessageDao;
import com.braunster.chatsdk.dao.BThread;
import com.braunster.chatsdk.dao.core.DaoCore;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.syledor.tapatalkpro.bean.FunctionConfig;
import com.syledor.tapatalkpro.ui.base.BaseFragment;
import com.syledor.tapatalkpro.util.StringUtil;
import com.syledor.tools.activity.BaseActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * A chat room's photos, three to a row, newest first, a page at a time as the user scrolls down;
 * hosted by ChatRoomChatActivity.
 */
public final class ChatPhotosFragment extends BaseFragment {
    /**
     * Rows per query; a shorter page means the end was reached.
     */
    private static final int PAGE_SIZE = 30;
    /**
     * Placeholder entry, removed by equality before each page is appended.
     */
    private static final String LOADING = "loading";

    BaseActivity activity;
    BThread thread;
    List<Object> items = new ArrayList<>();
    /**
     * Read from the function config each time the activity is created.
     */
    Integer adultScoreThreshold;
    DisplayImageOptions displayOptions;
    int itemSpacing;
    GridLayoutManager layoutManager;
    int firstVisibleItem;
    boolean noMoreItems;
    /**
     * Cleared at the end of every loadMore.
     */
    boolean loadingMore;
    GalleryAdapter galleryAdapter;
    /**
     * Query offset: the number of picture rows loaded so far.
     */
    private int loadedCount;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return new RecyclerView(inflater.getContext());
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        activity = (BaseActivity) getActivity();
        BThread extra = (BThread) activity.getIntent().getSerializableExtra("bthread");
        // Looks the room up again by id, so the stored record is used rather than the copy
        // serialized into the intent.
        thread = DaoCore.fetchEntityWithEntityID(BThread.class, extra.getEntityID());
        adultScoreThreshold = FunctionConfig.getFunctionConfig(activity).getImageAdultScore();
        displayOptions = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true).build();
        itemSpacing = StringUtil.dpToPx(activity, 4);
        RecyclerView recyclerView = (RecyclerView) getView();
        layoutManager = new GridLayoutManager(activity, 3);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addItemDecoration(new GalleryItemDecoration(this, (byte) 0));
        recyclerView.addOnScrollListener(new GalleryScrollListener(this, (byte) 0));
        galleryAdapter = new GalleryAdapter(this, (byte) 0);
        recyclerView.setAdapter(galleryAdapter);
        // The first page is queried right away, on the calling thread.
        loadMore();
    }

    /** Adds the next page of the room's stored pictures, keeping a loading row while more may follow. */
    final void loadMore() {
        // Filters by this room and fixed type and status values, newest date first, skipping
        // loadedCount rows.
        List<BMessage> page = DaoCore.daoSession.getBMessageDao().queryBuilder()
                .where(BMessageDao.Properties.ThreadEntryId.eq(thread.getEntityID()), BMessageDao.Properties.Type.eq(2),
                        BMessageDao.Properties.Status.notEq(1))
                .orderDesc(BMessageDao.Properties.Date).offset(loadedCount).limit(PAGE_SIZE).list();
        // Dropping the old placeholder first keeps it last after the new rows are appended.
        items.remove(LOADING);
        for (BMessage message : page) {
            ChatGalleryItem item = new ChatGalleryItem();
            item.setMsgId(message.getEntityID());
            // A message without a sender gets an empty uid instead of failing.
            item.setMsgUID(message.getSender() == null ? "" : message.getSender().getEntityID());
            item.setPhoto(message.getOriginImageUrl());
            item.setThumbnail(message.getImageThumbnail());
            item.setAdultImageScore(message.getImageAdultScore());
            items.add(item);
        }
        loadedCount += page.size();
        // With 65 pictures the pages hold 30, 30 and 5 rows, and the third sets noMoreItems with
        // no loading row. With exactly 60 a third call returns 0 and stops there.
        noMoreItems = page.size() < PAGE_SIZE;
        if (!noMoreItems) {
            items.add(LOADING);
        }
        loadingMore = false;
        // A full refresh, because the placeholder moved and rows were added.
        galleryAdapter.notifyDataSetChanged();
    }
}
