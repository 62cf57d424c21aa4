/*
 * Shows one interest category as an expandable list with two kinds of group: the category's child
 * tags, and forum or chat-room search results. Both are served by a SearchAdapter that an
 * expandable item manager wraps. onCreate builds the list, fills the tag group from the category's
 * children and requests the first page of results through ForumSearch. SearchCallback and
 * PagingScrollListener are each handed this activity, so they can reach loadCategoryPage and the
 * package-private page, loaded and pending fields. onItemClick maps a flat list position back to a
 * group and child, then opens a subcategory, opens a forum or chat room, or follows or joins one.
 */
package com.syledor.tapatalkpro.directory.search;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.MenuItem;
import android.view.View;

import com.braunster.chatsdk.dao.BThread;
import com.braunster.chatsdk.dao.core.DaoCore;
import com.h6ah4i.android.widget.advrecyclerview.expandable.RecyclerViewExpandableItemManager;
import com.syledor.tapatalkpro.action.signup.ForumSearch;
import com.syledor.tapatalkpro.bean.InterestTag;
import com.syledor.tapatalkpro.bean.TapatalkForum;
import com.syledor.tapatalkpro.chat.ChatManager;
import com.syledor.tapatalkpro.chat.ChatRoomChatActivity;
import com.syledor.tapatalkpro.chat.ChatRoomListBean;
import com.syledor.tapatalkpro.db.ChatRoomSync;
import com.syledor.tapatalkpro.util.FollowHelper;
import com.syledor.tapatalkpro.util.ItemClickListener;
import com.syledor.tapatalkpro.util.StringUtil;
import com.syledor.tapatalkpro.util.ThemeUtil;
import com.syledor.tapatalkpro.settings.ThemeSettings;
import com.syledor.tools.activity.BaseActivity;
import com.vbulletin.build_890.R;

import rx.Subscriber;

public class CategoryActivity extends BaseActivity implements ItemClickListener {

    /**
     * Launches this screen for the given category; the tag travels as a serializable extra under
     * the key "category", which onCreate reads back, so both places must use the same key.
     */
    public static void start(Context context, InterestTag category){
        Intent intent = new Intent(context, CategoryActivity.class);
        intent.putExtra("category", category);
        context.startActivity(intent);
    }

    private InterestTag tag;
    private RecyclerView recyclerView;
    private ForumSearch searchHelper;
    SearchAdapter adapter;
    private RecyclerView.OnScrollListener scrollListener;

    LinearLayoutManager layoutManager;
    /**
     * Page number sent with each search request; it starts at 1 for the first page, which onCreate
     * requests.
     */
    int page=1;
    boolean loaded =false;

    boolean pending = false;


    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Re-reads the margin dimension so the list's side padding follows the resources of the
        // new configuration; vertical padding is forced to 0.
        int padding = (int) getResources().getDimension(R.dimen.activity_lone_horizontal_margin);
        recyclerView.setPadding(padding,0,padding,0);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The theme is applied before super.onCreate and setContentView so the inflated views pick
        // it up.
        ThemeUtil.applyTheme(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_category_activity);
        // Precondition: the intent must carry the category extra, since tag is dereferenced below
        // without a null check.
        tag = (InterestTag)getIntent().getSerializableExtra("category");
        setToolbar(findViewById(R.id.toolbar));
        ActionBar actionBar = getSupportActionBar();
        if (null != actionBar){
            actionBar.setDisplayShowCustomEnabled(true);
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setTitle(tag.getTagDisplay());
        }
        recyclerView = (RecyclerView)findViewById(R.id.search_list_rv);
        final RecyclerViewExpandableItemManager expandMgr = new RecyclerViewExpandableItemManager(null);

        adapter = new SearchAdapter(this,expandMgr,this);
        layoutManager = new LinearLayoutManager(this,LinearLayoutManager.VERTICAL,false);
        recyclerView.setLayoutManager(layoutManager);
        // The RecyclerView sees the manager's wrapped adapter, not SearchAdapter itself, so
        // adapter positions are flat and include one header row per group.
        RecyclerView.Adapter wrappedAdapter = expandMgr.createWrappedAdapter(adapter);
        recyclerView.setAdapter(wrappedAdapter);
        if (ThemeSettings.isLightTheme(this)) {
            recyclerView.setBackgroundColor(ActivityCompat.getColor(this, R.color.gray_e8));
        } else {
            recyclerView.setBackgroundColor(ActivityCompat.getColor(this, R.color.dark_bg_color));
        }
        recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                int position = parent.getChildAdapterPosition(view);
                // Converts the flat adapter position into a packed group/child position; a view
                // not yet bound to a position gives -1, and the group is then -1.
                int groupPosition = position == -1 ? -1 : RecyclerViewExpandableItemManager.getPackedPositionGroup(expandMgr.getExpandablePosition(position));
                int childPosition = RecyclerViewExpandableItemManager.getPackedPositionChild(expandMgr.getExpandablePosition(position));
                outRect.top=0;
                // Only in groups of view type 2 (the result group handled in onItemClick) does
                // each child after the first get a 12dp top gap; every other row gets no top
                // offset.
                if (adapter.getGroupItemViewType(groupPosition) == 2 && childPosition > 0)
                    outRect.top= StringUtil.dpToPx(CategoryActivity.this,12f);
            }
        });
        // The tag group is filled at once from the category's own children, before any search
        // result arrives.
        adapter.setTags(tag.getChildTags());
        searchHelper = new ForumSearch(this);
        loadCategoryPage();
        scrollListener = new PagingScrollListener(this);
        recyclerView.addOnScrollListener(scrollListener);
    }

    final void loadCategoryPage(){
        // Searches by the category's display name and its id as a string, for the current page,
        // with SearchCallback receiving the results for this activity.
        searchHelper.searchForumsByKey(tag.getTagDisplay(), String.valueOf(tag.getId()),
                page,
                new SearchCallback(this));
    }

    @Override
    public final void onItemClick(View view, int position) {
        // size accumulates the child counts of the groups already passed; each group also takes
        // one header row, hence the added i.
        int size = 0;
        for (int i = 0; i < adapter.getGroupCount(); i++) {
            int start = size + i;
            int end = size + adapter.getChildCount(i) + i;
            // Example: group 0 has 3 children, so it spans rows 0 (header) to 3; for group 1, size
            // is 3 and i is 1, so start is 4, and position 5 gives pos 5-4-1 = 0, its first child.
            // A header click gives pos -1, which the check below ignores.
            if (position >= start && position <= end) {
                int pos = position - start - 1;
                if (i >= 0 && i <= adapter.getGroupCount() - 1 && pos >= 0 && pos <= adapter.getChildCount(i) - 1) {
                    switch (adapter.getGroupItemViewType(i)) {
                        case 1:
                            // View type 1 is the tag group: a tapped child tag opens a new
                            // CategoryActivity for that subcategory, using the same extra key as
                            // start.
                            InterestTag tag = (InterestTag) adapter.getTagGroup().getItems().get(pos);
                            Intent intent = new Intent(this, CategoryActivity.class);
                            intent.putExtra("category", tag);
                            startActivity(intent);
                            break;
                        case 2:
                            Object bean = adapter.getResultGroup().getItems().get(pos);
                            switch (view.getId()) {
                                case R.id.follow_icon:
                                    if (bean instanceof TapatalkForum) {
                                        TapatalkForum forum = (TapatalkForum) bean;
                                        if (null != forum) {
                                            // The forum is tagged with the "search" channel before
                                            // it goes to followForum.
                                            forum.setChannel("search");
                                            FollowHelper util = new FollowHelper(this);
                                            // Site type 3 is reported as "Blog" in the tracking
                                            // event; any other type is reported as "Forum".
                                            String name = forum.getSiteType() == 3 ? "Blog" : "Forum";
                                            util.trackEvent("Search Results View: Follow", name, name, -1);
                                            // The subscription is bound to the activity lifecycle;
                                            // errors are dropped, and the list is redrawn only
                                            // when the follow emits true.
                                            util.followForum(forum).compose(this.<Boolean>bindToLifecycle()).subscribe(new Subscriber() {
                                                @Override
                                                public void onCompleted() {
                                                }

                                                @Override
                                                public void onError(Throwable e) {
                                                }

                                                @Override
                                                public void onNext(Object isFollow) {
                                                    if ((Boolean) isFollow) {
                                                        adapter.notifyDataSetChanged();
                                                    }
                                                }
                                            });
                                        }
                                    } else if (bean instanceof ChatRoomListBean) {
                                        ChatRoomListBean item = (ChatRoomListBean) bean;
                                        if (null != item) {
                                            BThread thread = DaoCore.fetchEntityWithEntityID(BThread.class, (Object) item.getRoomId());
                                            Boolean join = true;
                                            // The icon toggles membership: a room the user is
                                            // already in is persisted with join set to false,
                                            // otherwise the room goes through storeRoom and join
                                            // stays true.
                                            if (ChatManager.getInstance().isInRoom(item.getRoomId())){
                                                join = false;
                                                ChatRoomSync.persistRoom(item);
                                            }else {
                                                ChatRoomSync.storeRoom(this,item);
                                            }
                                            // The local thread record for this room id, if one
                                            // exists, gets its inRoom flag set to match, and the
                                            // list is redrawn either way.
                                            if (null != thread) {
                                                thread.setInRoom(join);
                                                DaoCore.updateEntity(thread);
                                            }
                                            adapter.notifyDataSetChanged();
                                        }
                                    }
                                    break;
                                // Any other view in a result row opens the item: a forum is first
                                // resolved through getForumFromAccount, and a chat room is
                                // converted to a BThread and passed to ChatRoomChatActivity under
                                // "bthread".
                                default:
                                    if (bean instanceof TapatalkForum) {
                                        TapatalkForum forum = TapatalkForum.getForumFromAccount(this, (TapatalkForum) bean);
                                        forum.openTapatalkForum(this);
                                    } else if (bean instanceof ChatRoomListBean) {
                                        BThread item = ChatRoomSync.toThread((ChatRoomListBean) bean);
                                        Intent it = new Intent(this, ChatRoomChatActivity.class);
                                        it.putExtra("bthread", item);
                                        startActivity(it);
                                    }
                                    break;
                            }
                            break;
                        default:
                            break;
                    }
                }
                // The loop stops at the first group whose range holds the position, whether or not
                // a child matched.
                break;
            } else {
                size = size + adapter.getChildCount(i);
            }
        }
    }

    @Override
    protected void onDestroy() {
        if (null != recyclerView) {
            // The scroll listener is detached before teardown; recyclerView is null-checked in
            // case it was never assigned.
            recyclerView.removeOnScrollListener(scrollListener);
        }
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Home, the up arrow enabled in onCreate, closes the screen; the item is still passed on
        // to super.
        if (item.getItemId() == android.R.id.home)
            finish();
        return super.onOptionsItemSelected(item);
    }
}
