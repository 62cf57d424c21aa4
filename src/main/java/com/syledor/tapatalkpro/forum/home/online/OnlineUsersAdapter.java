/*
 * Feeds a list of the users online in a forum, keeping each row's view type and item at the same
 * index in two parallel lists. showLoading, addUsers and showEmpty fill those lists and notify the
 * adapter. getView then picks a layout by type: 0 title text, 1 forum user, 2 loading spinner, 3
 * no-data notice, 4 user shown with the Tapatalk name and avatar, 5 no-permission notice. Both
 * kinds of user row share one layout and holder, built in getUserView.
 */
package com.syledor.tapatalkpro.forum.home.online;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.syledor.tapatalkpro.bean.ForumStatus;
import com.syledor.tapatalkpro.bean.UserBean;
import com.syledor.tapatalkpro.ui.FollowButton;
import com.syledor.tapatalkpro.util.StringUtil;
import com.syledor.tapatalkpro.util.ThemeUtil;
import com.syledor.tapatalkpro.view.TapaTalkLoading;
import com.syledor.tapatalkpro.view.TtfTypeTextView;
import com.syledor.tools.ImageLoader;
import com.syledor.tools.roundedimageview.RoundedImageView;
import com.vbulletin.build_890.R;

import java.util.ArrayList;
import java.util.List;

public final class OnlineUsersAdapter extends BaseAdapter {
    /**
     * Marker strings stored as items for the loading and notice rows. getView looks only at the
     * view type for these rows, so the strings themselves are never displayed.
     */
    public static String LOADING_VIEW = "view_loading_view";
    public static String NODATA_VIEW = "view_nodata_view";
    /**
     * Parallel to items: index i of both lists describes row i. addItem is the only place that
     * appends, and every clear empties both lists, so their lengths stay equal.
     */
    private List<Integer> viewTypes = new ArrayList<Integer>();
    private List<Object> items = new ArrayList<Object>();
    public LayoutInflater inflater;
    public Context context;
    /**
     * Total shown in the title row. It is set on every addUsers call, even when no title row is
     * added.
     */
    public int onlineCount = 0;

    private int pageIndex = 0;
    private boolean canWhoOnline = false;
    private ForumStatus forumStatus;
    private WhosOnlineFragment fragment;

    public OnlineUsersAdapter(Context context, ForumStatus forumStatus, WhosOnlineFragment fragment, boolean canWhoOnline) {
        super();
        this.context = context;
        this.canWhoOnline = canWhoOnline;
        this.forumStatus = forumStatus;
        this.fragment = fragment;
        this.inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    private void addItem(int viewType, Object item) {
        viewTypes.add(viewType);
        items.add(item);
    }

    /**
     * Appends a loading row without clearing, so it sits after any current rows until a clean
     * addUsers or showEmpty removes it.
     */
    public void showLoading() {
        addItem(2, LOADING_VIEW);
        notifyDataSetChanged();
    }

    /**
     * With clean set, replaces all rows with a title and one row per user, or with a single
     * no-data row when the list is null or empty. Without clean it only appends user rows and
     * leaves any loading row in place. For example, addUsers(three users, true, 42) gives four
     * rows: the title ending in " (42)", then three type-1 rows.
     */
    public void addUsers(List<UserBean> mUsers, boolean clean, int onlineCount) {
        this.onlineCount = onlineCount;
        if (clean) {
            viewTypes.clear();
            items.clear();
        }
        if (mUsers != null && mUsers.size() > 0) {
            if (clean) {
                addItem(0, context.getString(R.string.people_currently_online) + " (" + this.onlineCount + ")");
            }
            for (int i = 0; i < mUsers.size(); i++) {
                addItem(1, mUsers.get(i));
            }
        } else if (clean) {
            addItem(3, NODATA_VIEW);
        }
        notifyDataSetChanged();
    }

    /**
     * Replaces every row with the no-permission notice, type 5.
     */
    public void showEmpty() {
        viewTypes.clear();
        items.clear();
        addItem(5, NODATA_VIEW);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // The count comes from viewTypes, which always has the same length as items.
        return viewTypes.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getViewTypeCount() {
        // Types run from 0 to 5, and getItemViewType must stay below this count, so a new type
        // also means raising it.
        return 6;
    }

    @Override
    public int getItemViewType(int position) {
        return viewTypes.get(position);
    }

    private View getUserView(View convertView, ViewGroup parent, UserBean userBean, boolean tapaUser) {
        UserHolder holder;
        // A new view gets a holder stored in its tag. A recycled view is cast straight to
        // UserHolder, which works because a view is only reused for a row of the same type, and
        // types 1 and 4 both come from here.
        if (convertView == null) {
            holder = new UserHolder(OnlineUsersAdapter.this);
            convertView = inflater.inflate(R.layout.layout_person_item, parent, false);
            holder.avatar = (RoundedImageView) convertView.findViewById(R.id.person_item_avatar);
            holder.forumName = (TtfTypeTextView) convertView.findViewById(R.id.person_item_forum_name);
            holder.username = (TtfTypeTextView) convertView.findViewById(R.id.person_item_username);
            holder.followButton = (FollowButton) convertView.findViewById(R.id.person_item_follow);
            holder.vipImage = (ImageView) convertView.findViewById(R.id.person_item_vip_img);
            holder.tapaUserImage = (ImageView) convertView.findViewById(R.id.person_item_tapauser_img);
            holder.forumName.setTextSize(13);
            holder.adminLogo = (ImageView) convertView.findViewById(R.id.admin_logo);
            holder.moderatorLogo = (ImageView) convertView.findViewById(R.id.moderator_logo);
            convertView.setTag(holder);
        } else {
            holder = (UserHolder) convertView.getTag();
        }
        // Tapatalk rows always load the Tapatalk avatar URL with the themed default as
        // placeholder. Forum rows skip the loader and set the default directly when the forum
        // avatar URL is empty.
        if (tapaUser) {
            ImageLoader.loadImage(context,
                    userBean.getTapaAvatarUrl(),
                    holder.avatar,
                    ThemeUtil.getThemedResource(context, R.drawable.default_avatar, R.drawable.default_avatar_dark));
        } else {
            if (StringUtil.isEmpty(userBean.getForumAvatarUrl())) {
                holder.avatar.setImageResource(ThemeUtil.getThemedResource(context, R.drawable.default_avatar, R.drawable.default_avatar_dark));
            } else {
                ImageLoader.loadImage(context,
                        userBean.getForumAvatarUrl(),
                        holder.avatar,
                        ThemeUtil.getThemedResource(context, R.drawable.default_avatar, R.drawable.default_avatar_dark));
            }
        }
        // The activity line is hidden when the text is empty and made visible otherwise, because a
        // recycled view may still carry the other state.
        if (StringUtil.isEmpty(userBean.getLastActivity())) {
            holder.forumName.setVisibility(View.GONE);
        } else {
            holder.forumName.setVisibility(View.VISIBLE);
            holder.forumName.setText(userBean.getLastActivity());
        }

        if (tapaUser) {
            holder.username.setText(userBean.getTapaUsername());
        } else {
            // A null forum username falls back to the no-participant string. The Tapatalk username
            // is used as it is.
            if (userBean.getForumUsername() != null) {
                holder.username.setText(userBean.getForumUsername());
            } else {
                holder.username.setText(context.getResources().getString(R.string.conversation_no_participant_name));
            }
        }
        StringUtil.isBrandedBuild();
        // Badge images and the follow button are hidden on every bind, so a recycled view never
        // shows them.
        holder.vipImage.setVisibility(View.GONE);
        holder.tapaUserImage.setVisibility(View.GONE);

        StringUtil.isBrandedBuild();
        holder.followButton.setVisibility(View.GONE);

        return convertView;
    }

    @Override
    public View getView(int position, View convertView, final ViewGroup parent) {
        int type = getItemViewType(position);
        if (type == 0) {
            String title = (String) getItem(position);
            TitleHolder holder;
            // The tag check covers a recycled view that carries no TitleHolder; such a view is
            // replaced by a freshly inflated title layout.
            if (convertView != null
                    && convertView.getTag() != null
                    && convertView.getTag() instanceof TitleHolder) {
                holder = (TitleHolder) convertView.getTag();
            } else {
                holder = new TitleHolder(OnlineUsersAdapter.this);
                convertView = inflater.inflate(
                        R.layout.people_online_title, parent, false);
                holder.titleView = (TtfTypeTextView) convertView
                        .findViewById(R.id.title_name);
                convertView.setTag(holder);
            }
            holder.titleView.setText(title);
        } else if (type == 1) {
            convertView = getUserView(convertView, parent, (UserBean) getItem(position), false);

        } else if (type == 2) {
            // Loading and notice rows are built anew on each call rather than reusing convertView.
            convertView = new TapaTalkLoading(context,1);
            ((TapaTalkLoading) convertView).setHeightInAbsListView(context
                    .getResources().getDimensionPixelOffset(R.dimen.dimen_550));
            convertView.setOnClickListener(null);
        } else if (type == 3 || type == 5) {
            convertView = inflater.inflate(R.layout.nodata_view, parent, false);
            TextView messageText = (TextView) convertView
                    .findViewById(R.id.message_text);
            ImageView messageIcon = (ImageView) convertView
                    .findViewById(R.id.message_icon);
            // Type 3 means no users came back and type 5 means no permission; only the text and
            // the themed icon differ.
            if (type == 3) {
                messageText.setText(context.getString(R.string.whosonlinenodata));
                messageIcon.setImageResource(ThemeUtil.getThemedResource(context, R.drawable.empty_icon_people, R.drawable.empty_icon_people_dark));
            } else if (type == 5) {
                messageText.setText(context.getString(R.string.whosonlinenopermission));
                messageIcon.setImageResource(ThemeUtil.getThemedResource(context, R.drawable.forum_lock, R.drawable.forum_lock_dark));
            }
            convertView.setOnClickListener(null);
        } else if (type == 4) {
            // Type 4 rows bind the same layout as type 1 but use the Tapatalk avatar and username.
            convertView = getUserView(convertView, parent, (UserBean) getItem(position), true);
        }
        return convertView;
    }
}
