/*
 * Flattens several search result lists into one ordered list of SearchItem rows and renders them
 * in a list view, where each row's int type picks both its layout and the class its data is cast
 * to. updateItems replaces all rows. getView then binds section headers, recent and other keyword
 * rows, forum rows and two kinds of user rows. A header shows a Clear action that calls back into
 * the fragment only when its text equals recentTitle, which updateItems sets. User rows carry a
 * follow toggle that flips the bean's following flag and icon at once, then sends the matching
 * follow or unfollow request.
 */
package com.syledor.tapatalkpro.forum.search;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.syledor.tapatalkpro.action.follow.FollowCache;
import com.syledor.tapatalkpro.action.follow.FollowRequest;
import com.syledor.tapatalkpro.action.follow.InviteHelper;
import com.syledor.tapatalkpro.action.follow.SimpleFollowRequest;
import com.syledor.tapatalkpro.bean.AccountManager;
import com.syledor.tapatalkpro.bean.ForumStatus;
import com.syledor.tapatalkpro.bean.SearchItem;
import com.syledor.tapatalkpro.bean.Subforum;
import com.syledor.tapatalkpro.bean.UserBean;
import com.syledor.tapatalkpro.chat.ChatManager;
import com.syledor.tapatalkpro.settings.ThemeSettings;
import com.syledor.tapatalkpro.util.AdvancesearchContrast;
import com.syledor.tapatalkpro.util.StringUtil;
import com.syledor.tapatalkpro.util.ThemeUtil;
import com.syledor.tapatalkpro.view.TtfTypeTextView;
import com.syledor.tools.ImageLoader;
import com.syledor.tools.roundedimageview.RoundedImageView;
import com.vbulletin.build_890.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Row types are 0 header, 1 recent search, 2 user from search_user_result, 3 forum (from both
 * subforumList and exploreList), 4 other result string, and 5 user from tt_searchUsers;
 * getViewTypeCount must stay above the largest.
 */
@Deprecated
public final class ForumSearchAdapter extends BaseAdapter {
    /**
     * Used for resources, the inflater, theme lookups, image loading and the follow requests built
     * in click handlers.
     */
    Context context;

    /**
     * Only its clearHistory is called, from the Clear action on the recent searches header.
     */
    ForumSearchFragment listener;

    private LayoutInflater inflater;

    /**
     * Read once in the constructor, so a later change to the setting shows up only in a new
     * adapter; when true, every user row hides its follow button.
     */
    private boolean followHidden = false;

    /**
     * Supplies the forum id for follow and unfollow requests, and is passed to FollowCache and
     * InviteHelper for forum users.
     */
    ForumStatus forumStatus;


    public ForumSearchAdapter(Context context, ForumSearchFragment listener,
                              ForumStatus forumStatus) {
        this.context = context;
        this.forumStatus = forumStatus;
        this.listener = listener;
        // Obtained once here and reused for every new row that getView inflates.
        inflater = (LayoutInflater) this.context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        followHidden = StringUtil.shouldHideFollow();
    }

    /**
     * Flat backing list: position n in the list view is items.get(n), so header rows take
     * positions too.
     */
    private List<SearchItem> items = new ArrayList<>();

    /**
     * Holds the recent-search title once a recent section has been built; a later rebuild with no
     * recent section leaves it unchanged. getView compares header text against it to find the
     * recent header.
     */
    private String recentTitle;

    /**
     * 把搜索的结果添加adapter里面，如果数据是null或者长度是0，则不添加相应数据
     *
     * @param recentList     最近搜索的数据
     * @param subforumList   论坛名称搜索结果
     */
    public final void updateItems(List<AdvancesearchContrast> recentList,
                                  List<Subforum> exploreList, List<Subforum> subforumList,
                                  List<UserBean> tt_searchUsers, List<String> otherresult,
                                  ArrayList<UserBean> search_user_result) {
        // Rebuilds from scratch. Order is other results, then recent header and rows, then forums
        // header and rows, then explore, forum user and user rows with no header. A section with
        // null or empty input gets no header.
        items.clear();
        // Other results come first as type 4 keyword rows with no header; each string is stored as
        // the row data and later shown through toString.
        if (otherresult != null && otherresult.size() > 0) {
            for (int i = 0; i < otherresult.size(); i++) {
                SearchItem cItem = new SearchItem();
                cItem.setType(4);
                cItem.setData(otherresult.get(i));
                items.add(cItem);
            }
        }

        // The title is stored both in recentTitle and as the header data, so getView can match the
        // two with equals and show Clear. Example: two recent searches add one header and then two
        // type 1 rows, three positions in all.
        if (recentList != null && recentList.size() > 0) {
            SearchItem cItem = new SearchItem();
            cItem.setType(0);
            recentTitle = context.getResources().getString(R.string.forum_search_trending_recent);
            cItem.setData(context.getResources().getString(
                    R.string.forum_search_trending_recent));
            items.add(cItem);
            for (int i = 0; i < recentList.size(); i++) {
                SearchItem item = new SearchItem();
                item.setType(1);
                item.setData(recentList.get(i));
                items.add(item);
            }
        }

        // Forum name matches get a type 0 header and then one type 3 row per Subforum.
        if (subforumList != null && subforumList.size() > 0) {
            SearchItem cItem = new SearchItem();
            cItem.setType(0);
            cItem.setData(context.getResources().getString(R.string.forums));
            items.add(cItem);

            for (int i = 0; i < subforumList.size(); i++) {
                SearchItem item = new SearchItem();
                item.setType(3);
                item.setData(subforumList.get(i));
                items.add(item);
            }

        }
        // addRows adds nothing for a null or empty list and never adds a header. Explore entries
        // reuse type 3, so they render with the forum layout. The two user lists differ only in
        // type, 2 or 5, and that type picks their follow behaviour.
        addRows(exploreList, 3);
        addRows(search_user_result, 2);
        addRows(tt_searchUsers, 5);
    }

    /**
     * Appends one row per element in list order with the given type. The element is stored as is
     * and cast back in getView, so its class must match what that type expects.
     */
    private void addRows(List<?> list, int type) {
        if (list == null) {
            return;
        }
        for (Object data : list) {
            SearchItem item = new SearchItem();
            item.setType(type);
            item.setData(data);
            items.add(item);
        }
    }

    public final int getCount() {
        return items.size();
    }

    public final Object getItem(int position) {
        return items.get(position);
    }

    /**
     * Ids are positions, so they change whenever updateItems reorders or replaces rows.
     */
    public final long getItemId(int position) {
        return position;
    }

    @Override
    public final int getItemViewType(int position) {
        // ListView recycles views per type, so this value must match the layout getView inflates
        // for it. A convertView handed to a position always comes from a row of the same type,
        // which keeps the holder casts below valid.
        return items.get(position).getType();
    }

    @Override
    public final int getViewTypeCount() {
        // Must cover types 0 through 5; a SearchItem type of 6 or higher would fall outside the
        // range the ListView accepts.
        return 6;
    }

    public final View getView(final int position, View convertView, ViewGroup parent) {
        final int type = getItemViewType(position);
        final SearchItem item = (SearchItem) this.getItem(position);
        // Each branch creates and tags a holder only for a new view, and otherwise reuses the tag.
        // It then rebinds every field, because a recycled view still shows its previous row's
        // content.
        if (type == 0) {
            SearchItemHolder holder = null;
            if (convertView == null) {
                holder = new SearchItemHolder(this);
                convertView = inflater.inflate(R.layout.searchlist_sectiontitle_item, parent, false);
                holder.titleText = (TtfTypeTextView) convertView
                        .findViewById(R.id.searchlist_stringtext);
                holder.subtitleText = (TtfTypeTextView) convertView
                        .findViewById(R.id.searchlist_stringaction);
                holder.rootLayout = (RelativeLayout) convertView.findViewById(R.id.titleitem_layout);
                convertView.setTag(holder);
            } else {
                holder = (SearchItemHolder) convertView.getTag();
            }
            // The background is set on every bind, so a recycled header follows the current theme.
            if (ThemeSettings.isLightTheme(context)) {
                holder.rootLayout.setBackgroundResource(R.color.gray_e8);
            } else {
                holder.rootLayout.setBackgroundResource(R.color.dark_bg_color);
            }
            holder.rootLayout.setVisibility(View.VISIBLE);

            // Only the recent section header matches recentTitle, so only it shows Clear; the else
            // branch hides the subtitle so a recycled recent header loses it.
            if (recentTitle != null && recentTitle.equals(String.valueOf(item.getData()))) {
                holder.subtitleText.setVisibility(View.VISIBLE);
                holder.subtitleText.setText(context.getString(R.string.clear));
                // A new listener is attached on each bind, and clearing is handed to the fragment.
                holder.subtitleText.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        listener.clearHistory();
                    }
                });
            } else {
                holder.subtitleText.setVisibility(View.GONE);
            }
            holder.titleText.setText(String.valueOf(item.getData()));
        } else if (type == 3) {
            final Subforum subforum = (Subforum) item.getData();
            final SubforumViewHolder holder;
            if (convertView == null) {
                holder = new SubforumViewHolder(this, (byte) 0);
                convertView = inflater.inflate(R.layout.subforumlist_item_layout, parent, false);
                holder.titleView = (TtfTypeTextView) convertView
                        .findViewById(R.id.subforum_item_forumname);
                holder.descView = (TtfTypeTextView) convertView
                        .findViewById(R.id.subforum_item_des);
                convertView.setTag(holder);
            } else {
                holder = (SubforumViewHolder) convertView.getTag();
            }
            // Bold is applied on every bind, so new and recycled title views look the same.
            holder.titleView.getPaint().setFakeBoldText(true);
            holder.titleView.setText(subforum.getName());
            // The parent forum name serves as the description and is hidden when empty rather than
            // shown blank.
            if (StringUtil.isEmpty(subforum.getParentForumName())) {
                holder.descView.setVisibility(View.GONE);
            } else {
                holder.descView.setVisibility(View.VISIBLE);
                holder.descView.setText(subforum.getParentForumName());
            }
        } else if (type == 2) {
            final UserBean bean = (UserBean) item.getData();
            final UserViewHolder holder;
            if (convertView == null) {
                holder = new UserViewHolder(this, (byte) 0);
                convertView = inflater.inflate(R.layout.forum_search_people, parent, false);
                holder.avatarView = (RoundedImageView) convertView
                        .findViewById(R.id.forum_search_people_avatar);
                holder.followView = (ImageView) convertView
                        .findViewById(R.id.forum_search_people_follow);
                holder.nameView = (TtfTypeTextView) convertView
                        .findViewById(R.id.forum_search_people_name);
                holder.statusView = (ImageView) convertView.findViewById(R.id.forum_search_user_status);
                convertView.setTag(holder);
            } else {
                holder = (UserViewHolder) convertView.getTag();
            }
            // The status badge appears only when isTapaUser is true; it shows the VIP icon when
            // isVip is true and the profile logo otherwise.
            if (bean.isTapaUser()) {
                holder.statusView.setVisibility(View.VISIBLE);
                if (bean.isVip()) {
                    holder.statusView.setImageResource(R.drawable.ic_vip);
                } else {
                    holder.statusView.setImageResource(R.drawable.profile_logo);
                }
            } else {
                holder.statusView.setVisibility(View.GONE);
            }

            // Falls back to a generic placeholder string when the forum username is empty.
            if (StringUtil.isEmpty(bean.getForumUsername())) {
                holder.nameView.setText(context.getString(R.string.conversation_no_participant_name));
            } else {
                holder.nameView.setText(bean.getForumUsername());
            }

            // Resetting to the default first keeps a recycled row from showing the previous user's
            // avatar while the new one loads; the themed default is passed to ImageLoader as well.
            holder.avatarView.setImageResource(R.drawable.default_avatar);
            ImageLoader.loadImage(context, bean.getForumAvatarUrl(),
                    holder.avatarView, ThemeUtil.getThemedResource(context, R.drawable.default_avatar, R.drawable.default_avatar_dark));
            // The follow button is hidden when followHidden is set, and for isTapaUser users also
            // when ChatManager reports a connection with their account id. Otherwise it is
            // visible. Its icon is updated from isFollowing only when followHidden is false.
            if (followHidden) {
                holder.followView.setVisibility(View.GONE);
            } else {
                if (bean.isTapaUser()) {
                    if (ChatManager.getInstance().isConnectedWithUser(String.valueOf(bean.getAuid()))) {
                        holder.followView.setVisibility(View.GONE);
                    } else {
                        holder.followView.setVisibility(View.VISIBLE);
                    }
                } else {
                    holder.followView.setVisibility(View.VISIBLE);
                }
                if (bean.isFollowing()) {
                    holder.followView.setImageResource(R.drawable.forum_list_added);
                } else {
                    holder.followView.setImageResource(R.drawable.forum_list_add);
                }
            }

            // The listener is replaced on each bind and captures this row's bean and holder, so a
            // recycled view acts on its current user. The flag and icon change before the request
            // is sent, without waiting for a reply.
            holder.followView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Unfollow path: sends the simple request with the forum id, forum user id and
                    // account id as strings. It then passes the user to FollowCache, keyed by
                    // account id and name for isTapaUser users, or by forum and forum user id
                    // otherwise.
                    if (bean.isFollowing()) {
                        holder.followView.setImageResource(R.drawable.forum_list_add);
                        bean.setIsFollowing(false);
                        SimpleFollowRequest simpleFollowRequest = new SimpleFollowRequest(
                                context);
                        simpleFollowRequest.sendSimpleFollowRequest(
                                forumStatus.getForumId(), bean.getFuid() + "",
                                bean.getAuid() + "", null);
                        if (bean.isTapaUser()) {
                            FollowCache.cacheTapaUser(
                                    context, bean.getAuid(),
                                    bean.getTTUserNameOrUserName());
                        } else {
                            FollowCache.cacheForumUser(context,
                                    forumStatus, bean.getFuid(),
                                    bean.getForumUsername());
                        }

                    } else {
                        holder.followView.setImageResource(R.drawable.forum_list_added);
                        bean.setIsFollowing(true);
                        // The display name prefers the forum display name, then the forum
                        // username. If both are empty, the handler returns without sending a
                        // request; the icon and flag were already switched above.
                        String displayName = null;
                        if (!StringUtil.isEmpty(bean.getForumUserDisplayName())) {
                            displayName = bean.getForumUserDisplayName();
                        } else if (!StringUtil.isEmpty(bean
                                .getForumUsername())) {
                            displayName = bean.getForumUsername();
                        } else {
                            return;
                        }
                        FollowRequest followRequest = new FollowRequest(
                                context);
                        followRequest.sendFollowRequest(
                                forumStatus.getForumId(),
                                bean.getFuid() + "", String.valueOf(bean.getAuid()),
                                displayName, 0, AccountManager
                                        .getInstance().getUserId(), false,
                                null);
                        // Forum users, where isTapaUser is false, are also sent an invite through
                        // InviteHelper after the follow request.
                        if (!bean.isTapaUser()) {
                            InviteHelper.inviteUser(context, forumStatus, 
                            String.valueOf(bean.getFuid()),
                                    bean.getForumUsername());
                        }
                    }
                }
            });
        } else if (type == 1) {
            // Recent-search rows show the KEYWORD field of the stored AdvancesearchContrast next
            // to the history icon.
            AdvancesearchContrast advanceSearchBean = (AdvancesearchContrast) item.getData();
            InterestViewHolder holder;
            if (convertView == null) {
                holder = new InterestViewHolder(this, (byte) 0);
                convertView = inflater.inflate(R.layout.searchlist_search_interestitem, parent, false);
                holder.nameView = (TtfTypeTextView) convertView.findViewById(R.id.searchlist_search_name);
                holder.iconView = (ImageView) convertView.findViewById(R.id.searchlist_search_icon);
                holder.arrowView = (ImageView) convertView.findViewById(R.id.searchlist_search_arrowicon);
                convertView.setTag(holder);
            } else {
                holder = (InterestViewHolder) convertView.getTag();
            }
            // ThemeUtil picks the light or dark drawable on each bind, so the icons follow the
            // current theme.
            holder.iconView.setImageResource(ThemeUtil.getThemedResource(context, R.drawable.icon_history, R.drawable.icon_history_dark));
            holder.arrowView.setImageResource(ThemeUtil.getThemedResource(context, R.drawable.icon_arrow, R.drawable.icon_arrow_dark));
            holder.nameView.getPaint().setFakeBoldText(true);
            holder.nameView.setText(advanceSearchBean.KEYWORD);
        } else if (type == 4) {
            InterestViewHolder holder;
            if (convertView == null) {
                holder = new InterestViewHolder(this, (byte) 0);
                convertView = inflater.inflate(R.layout.searchlist_search_interestitem, parent, false);
                holder.nameView = (TtfTypeTextView) convertView.findViewById(R.id.searchlist_search_name);
                holder.iconView = (ImageView) convertView.findViewById(R.id.searchlist_search_icon);
                holder.arrowView = (ImageView) convertView.findViewById(R.id.searchlist_search_arrowicon);
                convertView.setTag(holder);
            } else {
                holder = (InterestViewHolder) convertView.getTag();
            }
            // Uses the same layout and holder as type 1, but with the search icon and the row
            // data's toString as text.
            holder.iconView.setImageResource(ThemeUtil.getThemedResource(context, R.drawable.icon_search, R.drawable.icon_search_dark));
            holder.arrowView.setImageResource(ThemeUtil.getThemedResource(context, R.drawable.icon_arrow, R.drawable.icon_arrow_dark));
            holder.nameView.getPaint().setFakeBoldText(true);
            holder.nameView.setText(item.getData().toString());
        } else if (type == 5) {
            final UserBean bean = (UserBean) item.getData();
            final UserViewHolder holder;
            if (convertView == null) {
                holder = new UserViewHolder(this, (byte) 0);
                convertView = inflater.inflate(R.layout.forum_search_people, parent, false);
                holder.avatarView = (RoundedImageView) convertView
                        .findViewById(R.id.forum_search_people_avatar);
                holder.followView = (ImageView) convertView
                        .findViewById(R.id.forum_search_people_follow);
                holder.nameView = (TtfTypeTextView) convertView
                        .findViewById(R.id.forum_search_people_name);
                holder.statusView = (ImageView) convertView
                        .findViewById(R.id.forum_search_user_status);
                convertView.setTag(holder);
            } else {
                holder = (UserViewHolder) convertView.getTag();
            }
            if (StringUtil.isEmpty(bean.getForumUsername())) {
                holder.nameView.setText(context.getString(R.string.conversation_no_participant_name));
            } else {
                holder.nameView.setText(bean.getForumUsername());
            }
            if (bean.isTapaUser()) {
                holder.statusView.setVisibility(View.VISIBLE);
                if (bean.isVip()) {
                    holder.statusView.setImageResource(R.drawable.ic_vip);
                } else {
                    holder.statusView.setImageResource(R.drawable.profile_logo);
                }
            } else {
                holder.statusView.setVisibility(View.GONE);
            }
            holder.avatarView.setImageResource(R.drawable.default_avatar);
            ImageLoader.loadImage(context, bean.getForumAvatarUrl(), holder.avatarView,
                    ThemeUtil.getThemedResource(context, R.drawable.default_avatar, R.drawable.default_avatar_dark));
            if (followHidden) {
                holder.followView.setVisibility(View.GONE);
            } else {
                if (bean.isTapaUser()) {
                    if (ChatManager.getInstance().isConnectedWithUser(String.valueOf(bean.getAuid()))) {
                        holder.followView.setVisibility(View.GONE);
                    } else {
                        holder.followView.setVisibility(View.VISIBLE);
                    }
                } else {
                    holder.followView.setVisibility(View.VISIBLE);
                }
                if (bean.isFollowing()) {
                    holder.followView.setImageResource(R.drawable.forum_list_added);
                } else {
                    holder.followView.setImageResource(R.drawable.forum_list_add);
                }
            }
            // Unlike type 2, a follow here sends a request only for isTapaUser users, and names
            // them by tapa username first, then forum username. For other users only the flag and
            // icon change.
            holder.followView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Unfollow works as in type 2 rows: the icon and flag change first, then the
                    // simple request is sent, then FollowCache is updated according to the kind of
                    // user.
                    if (bean.isFollowing()) {
                        holder.followView.setImageResource(R.drawable.forum_list_add);
                        bean.setIsFollowing(false);
                        SimpleFollowRequest simpleFollowRequest = new SimpleFollowRequest(context);
                        simpleFollowRequest.sendSimpleFollowRequest(
                                forumStatus.getForumId(), String.valueOf(bean.getFuid()),
                                String.valueOf(bean.getAuid()), null);
                        if (bean.isTapaUser()) {
                            FollowCache.cacheTapaUser(
                                    context, bean.getAuid(), bean.getTTUserNameOrUserName());
                        } else {
                            FollowCache.cacheForumUser(
                                    context, forumStatus, bean.getFuid(), bean.getForumUsername());
                        }
                    } else {
                        holder.followView.setImageResource(
                                R.drawable.forum_list_added);
                        bean.setIsFollowing(true);
                        if (bean.isTapaUser()) {
                            String displayName;
                            if (!StringUtil.isEmpty(bean.getTapaUsername())) {
                                displayName = bean.getTapaUsername();
                            } else if (!StringUtil.isEmpty(
                                    bean.getForumUsername())) {
                                displayName = bean.getForumUsername();
                            } else {
                                return;
                            }
                            FollowRequest followRequest = new FollowRequest(context);
                            followRequest.sendFollowRequest(
                                    forumStatus.getForumId(),
                                    String.valueOf(bean.getFuid()),
                                    String.valueOf(bean.getAuid()),
                                    displayName, 0, AccountManager.getInstance().getUserId(), false, null);
                            if (!bean.isTapaUser()) {
                                InviteHelper.inviteUser(context,
                                		forumStatus, String.valueOf(bean.getFuid()),
                                        bean.getForumUsername());
                            }
                        }
                    }
                }
            });
        }

        // A type outside 0 to 5 matches no branch, and the convertView passed in is returned
        // unchanged, possibly null.
        return convertView;
    }

}
