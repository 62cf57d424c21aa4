/*
 * Fills a list with one row per user map, showing the user's name and, when the settings allow it,
 * their avatar. Rows are recycled through a ViewHolder kept in each row view's tag, so the views
 * are looked up and themed only when a row is first inflated. The user list passed to the
 * constructor is kept by reference and is read on every getView. onRefresh and onEngineResponse do
 * nothing, so the rows change only when that list changes.
 */
package com.syledor.tapatalkpro.postdata.ui;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.syledor.tapatalkpro.adapter.actionmenu.FeedAdapterBase;
import com.syledor.tapatalkpro.bean.ForumStatus;
import com.syledor.tapatalkpro.net.EngineResponse;
import com.syledor.tapatalkpro.settings.ThemeSettings;
import com.syledor.tapatalkpro.util.StringUtil;
import com.syledor.tapatalkpro.util.ThemeUtil;
import com.syledor.tools.activity.BaseActivity;
import com.syledor.tools.ImageLoader;
import com.syledor.tools.net.MapConfig;
import com.syledor.tools.roundedimageview.RoundedImageView;
import com.vbulletin.build_890.R;

import java.util.ArrayList;
import java.util.HashMap;

public final class LikeAndThankAdapter extends FeedAdapterBase {

    private BaseActivity activity;
    private ForumStatus forumStatus;
    private ArrayList<HashMap> userList;

    /**
     * The activity must be a BaseActivity or the cast throws ClassCastException. forumStatus must
     * not be null, since a method is called on it first.
     */
    public LikeAndThankAdapter(Activity activity,ForumStatus forumStatus, ArrayList<HashMap> userList) {
        super(activity);
        forumStatus.getUrl();
        this.activity = (BaseActivity) activity;
        this.forumStatus = forumStatus;
        this.userList = userList;

    }

    @Override
    public final int getCount() {
        // userList must not be null; an empty list shows no rows.
        return userList.size();
    }

    @Override
    public final Object getItem(int position) {
        return userList.get(position);
    }

    @Override
    public final long getItemId(int position) {
        // The id is the position, so it stays stable only while the list order does not change.
        return position;
    }

    @Override
    public final void onRefresh() {

    }

    @Override
    public final void onEngineResponse(EngineResponse response) {
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // A recycled view is reused only when its tag is a ViewHolder; otherwise a new row is
        // inflated, and its divider and name colours are themed once here.
        if (convertView != null && convertView.getTag() != null
                && convertView.getTag() instanceof ViewHolder) {
            viewHolder = (ViewHolder) convertView.getTag();
        } else {
            viewHolder = new ViewHolder(this);
            // Inflating with a null parent means the layout's root layout parameters are not
            // applied.
            convertView = LayoutInflater.from(activity).inflate(R.layout.likeandthank_layout,null);
            viewHolder.avatar = (RoundedImageView) convertView.findViewById(R.id.user_icon);
            viewHolder.userName = (TextView) convertView.findViewById(R.id.user_name);
            viewHolder.divider = (ImageView) convertView.findViewById(R.id.divice);

            viewHolder.divider.setBackgroundResource(ThemeUtil.getThemedResource(activity, R.drawable.forum_item_diver, R.drawable.forum_item_diver_dark));
            ThemeUtil.applyTheme(activity, viewHolder.userName);
            convertView.setTag(viewHolder);
        }
        // The name is set only when the "username" entry is present and not the empty string.
        if (userList.get(position).get("username") != null && !userList.get(position).get("username").equals("")){
            MapConfig mapConfig = new MapConfig(userList.get(position));
            viewHolder.userName.setText(mapConfig.getString("username", ""));
        }

        // The avatar loads only when the avatar setting is on and a "userid" entry exists. That
        // entry is cast to String, so any other type throws ClassCastException. The placeholder
        // drawable follows the light or dark theme.
        if (ThemeSettings.shouldShowAvatar(activity) && userList.get(position).get("userid") != null) {
            ImageLoader.loadImage(activity,
                    StringUtil.getAvatarUrl(forumStatus, (String) userList.get(position).get("userid")),
                    viewHolder.avatar,
                    ThemeSettings.isLightTheme(activity) ? R.drawable.default_avatar
                            : R.drawable.default_avatar_dark);
        } else {
            viewHolder.avatar.setVisibility(View.GONE);
        }
        return convertView;
    }

}
