/*
 * Drives the profile screen's RecyclerView from a list of EntryProfileItem entries. Each entry's
 * type maps to an integer view type, and that number picks both the holder class built in
 * onCreateViewHolder and the branch run in onBindViewHolder. The three switches must therefore
 * agree. Binding reads account and profile state from the AccountManager and SavedUserProfile
 * singletons and from the current theme, so rows reflect that state only once they are rebound.
 * Taps from every holder go to the one ProfileActionListener given at construction, and the
 * adapter never fires change notifications itself.
 */
package com.syledor.tapatalkpro.adapter.directory;

import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.RecyclerView.Adapter;
import android.support.v7.widget.RecyclerView.ViewHolder;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.LinearLayout.LayoutParams;

import com.syledor.tapatalkpro.activity.vip.VipBadgeHelper;
import com.syledor.tapatalkpro.bean.AccountManager;
import com.syledor.tapatalkpro.bean.SavedUserProfile;
import com.syledor.tapatalkpro.settings.ThemeSettings;
import com.syledor.tapatalkpro.util.StringUtil;
import com.syledor.tapatalkpro.util.ThemeUtil;
import com.syledor.tapatalkpro.util.tk.DensityUtils;
import com.syledor.tapatalkpro.util.tk.NumberFormatUtils;
import com.syledor.tools.ImageLoader;
import com.vbulletin.build_890.R;

import java.util.ArrayList;

public final class ProfileAdapter extends Adapter {
    /**
     * Source of resources, strings and theme checks; also handed to LoginViewHolder so it can
     * start its screen.
     */
    Activity activity;
    private LayoutInflater inflater;
    /**
     * Shared with every holder created below; handlers call it directly when a row is tapped.
     */
    ProfileActionListener listener;

    /**
     * Holders receive this exact list object when they are created and index it with adapter
     * positions at tap time. Change it in place together with the matching notify call; a newly
     * assigned list is not seen by holders already built.
     */
    public ArrayList<EntryProfileItem> items;

    public ProfileAdapter(Activity activity, ProfileActionListener listener) {
        this.listener = listener;
        this.activity = activity;
        this.items = new ArrayList();
        // Obtained once from the activity, so every inflated row uses the activity's theme.
        this.inflater = (LayoutInflater) this.activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public final int getItemCount() {
        return this.items.size();
    }

    /**
     * Maps each entry type to a fixed number that is not in declaration order; for example
     * MiddleSpace is 23 and TellFriends is 24. A new type needs an unused number plus matching
     * cases in onCreateViewHolder and onBindViewHolder. For example, an AppVer entry gives 12,
     * which builds a PlainTextViewHolder and binds the version label.
     */
    public final int getItemViewType(int position) {
        switch (((EntryProfileItem) this.items.get(position)).getType()) {
            case Profile:
                return 0;
            case UnConfirmEmail:
                return 1;
            case SilentTid:
                return 2;
            case FollowList:
                return 3;
            case Space:
                return 4;
            case NarrowSpace:
                return 5;
            case MiddleSpace:
                return 23;
            case Setting:
                return 6;
            case PushSetting:
                return 9;
            case FeedSetting:
                return 10;
            case MyHistory:
                return 19;
            case MyPosts:
                return 18;
            case MyResourse:
                return 20;
            case AppVer:
                return 12;
            case SignOut:
                return 13;
            case Vip:
                return 8;
            case ConnectUs:
                return 7;
            case CreateProboardForum:
                return 14;
            case EditProfile:
                return 11;
            case DividerOuter:
                return 15;
            case DividerInner:
                return 16;
            case SectionCPF:
                return 17;
            case AppVersion:
                return 21;
            case SilentTidCard:
                return 22;
            case TellFriends:
                return 24;
            default:
                break;
        }
        // Any type not listed above, for example one added to the enum later, falls back to 16 and
        // renders as an inner divider.
        return 16;
    }

    /**
     * Recomputes the view type from the position, then casts the holder to the class
     * onCreateViewHolder built for that number. A mismatch between the two switches surfaces here
     * as a ClassCastException. Because holders are recycled, each branch sets every property it
     * owns rather than relying on layout defaults.
     */
    public final void onBindViewHolder(ViewHolder holder, int position) {
        String text;
        int iconId;
        int type = getItemViewType(position);
        LayoutParams params;
        switch (type) {
            case 0:
            case 1:
            case 2:
                // Types 0, 1 and 2 share ProfileInfoViewHolder. Each of the three branches below
                // sets all three confirm-block visibilities, so a holder recycled within the type
                // never keeps another row's state.
                ProfileInfoViewHolder holder1 = (ProfileInfoViewHolder) holder;
                // SilentTid (2) shows an orange username and the confirm block with a fixed hint,
                // but hides the resend button.
                if (type == 2) {
                    holder1.username.setTextColor(this.activity.getResources().getColor(R.color.orange_f0642c));
                    holder1.confirmEmailLayout.setVisibility(View.VISIBLE);
                    holder1.resendEmailLayout.setVisibility(View.GONE);
                    holder1.confirmDescription.setVisibility(View.VISIBLE);
                    holder1.confirmDescription.setText(R.string.profile_notid_detail_text);
                } else if (type == 1) {
                    holder1.username.setTextColor(this.activity.getResources().getColor(R.color.orange_f0642c));
                    holder1.confirmDescription.setVisibility(View.VISIBLE);
                    holder1.confirmEmailLayout.setVisibility(View.VISIBLE);
                    holder1.resendEmailLayout.setVisibility(View.VISIBLE);
                    text = String.format(this.activity.getResources().getString(R.string.me_profile_confrim_email), new Object[]{AccountManager.getInstance().getEmail()});
                    holder1.confirmDescription.setText(text);
                } else {
                    // Profile (0) picks a dark or white username for the theme and hides the whole
                    // confirm block.
                    if (ThemeSettings.isLightTheme(this.activity)) {
                        holder1.username.setTextColor(this.activity.getResources().getColor(R.color.dark_222222));
                    } else {
                        holder1.username.setTextColor(this.activity.getResources().getColor(R.color.all_white));
                    }
                    holder1.confirmDescription.setVisibility(View.GONE);
                    holder1.resendEmailLayout.setVisibility(View.GONE);
                    holder1.confirmEmailLayout.setVisibility(View.GONE);
                }
                text = this.activity.getString(R.string.fav_guest_label).toUpperCase();
                // Type 2 shows the themed default avatar directly. Other types load the saved
                // avatar URL, passing the same themed default resource to the loader.
                if (type == 2) {
                    holder1.avatar.setImageResource(ThemeUtil.getThemedResource(this.activity, R.drawable.default_profile_avatar, R.drawable.default_profile_avatar_dark));
                } else {
                    ImageLoader.loadImage(this.activity, SavedUserProfile.getInstance((Context) this.activity).getAvatarUrl(), holder1.avatar, ThemeUtil.getThemedResource(this.activity, R.drawable.default_profile_avatar, R.drawable.default_profile_avatar_dark));
                }
                // The username is the account name when logged in, empty for a silent login and
                // the guest label otherwise. This replaces the uppercase value set just above.
                if (AccountManager.getInstance().isLoggedIn()) {
                    text = AccountManager.getInstance().getUsername();
                } else if (AccountManager.getInstance().isSilentLogin()) {
                    text = "";
                } else {
                    text = this.activity.getString(R.string.fav_guest_label);
                }
                holder1.username.setText(text);
                // The badge shows only for a VIP account outside type 2. The break skips the hide
                // below; 0 and 8 are View.VISIBLE and View.GONE.
                if (type != 2 && AccountManager.getInstance().isVip()) {
                    holder1.vip.setVisibility(0);
                    holder1.vip.setImageResource(R.drawable.ic_vip);
                    VipBadgeHelper.showBadge(this.activity, holder1.vip);
                    break;
                }
                holder1.vip.setVisibility(8);
                break;
            case 3:
                // In the follow row, colours depend on both the theme and whether each count is
                // zero. A zero count draws its number and caption in the disabled grey for that
                // theme.
                FollowViewHolder holder2 = (FollowViewHolder) holder;
                SavedUserProfile info = SavedUserProfile.getInstance((Context) this.activity);
                if (ThemeSettings.isLightTheme(this.activity)) {
                    if (info.getFollowingCount() == 0) {
                        holder2.followingText.setTextColor(this.activity.getResources().getColor(R.color.grey_cccc));
                        holder2.followingNumber.setTextColor(this.activity.getResources().getColor(R.color.grey_cccc));
                    } else {
                        holder2.followingNumber.setTextColor(this.activity.getResources().getColor(R.color.text_black));
                        holder2.followingText.setTextColor(this.activity.getResources().getColor(R.color.text_gray_a8));
                    }
                    if (info.getFollowerCount() == 0) {
                        holder2.followerNumber.setTextColor(this.activity.getResources().getColor(R.color.grey_cccc));
                        holder2.followerText.setTextColor(this.activity.getResources().getColor(R.color.grey_cccc));
                    } else {
                        holder2.followerNumber.setTextColor(this.activity.getResources().getColor(R.color.text_black));
                        holder2.followerText.setTextColor(this.activity.getResources().getColor(R.color.text_gray_a8));
                    }
                } else {
                    if (info.getFollowingCount() == 0) {
                        holder2.followingNumber.setTextColor(this.activity.getResources().getColor(R.color.follow_disable_dark));
                        holder2.followingText.setTextColor(this.activity.getResources().getColor(R.color.follow_disable_dark));
                    } else {
                        holder2.followingNumber.setTextColor(this.activity.getResources().getColor(R.color.text_white));
                        holder2.followingText.setTextColor(this.activity.getResources().getColor(R.color.text_gray_a8));
                    }
                    if (info.getFollowerCount() == 0) {
                        holder2.followerNumber.setTextColor(this.activity.getResources().getColor(R.color.follow_disable_dark));
                        holder2.followerText.setTextColor(this.activity.getResources().getColor(R.color.follow_disable_dark));
                    } else {
                        holder2.followerNumber.setTextColor(this.activity.getResources().getColor(R.color.text_white));
                        holder2.followerText.setTextColor(this.activity.getResources().getColor(R.color.text_gray_a8));
                    }
                }
                // Counts come from the saved profile singleton, so new numbers appear only after
                // this row is rebound.
                holder2.followerNumber.setText(NumberFormatUtils.formatInteger(info.getFollowerCount()));
                holder2.followingNumber.setText(NumberFormatUtils.formatInteger(info.getFollowingCount()));
                // An area with a zero count is disabled, so FollowViewHolder's handler never fires
                // for it. For example, 0 followers and 3 following leaves only the following area
                // tappable.
                holder2.followerArea.setEnabled(info.getFollowerCount() > 0);
                holder2.followingArea.setEnabled(info.getFollowingCount() > 0);
                break;
            case 4:
            case 5:
            case 23:
                // Types 4, 5 and 23 are blank gaps of 10, 14 and 16 dp respectively, converted to
                // pixels for the activity's display.
                SpacerViewHolder holder3 = (SpacerViewHolder) holder;
                int h = 0;
                if (type == 4) {
                    h = DensityUtils.dpToPx(this.activity, 10.0f);
                } else if (type == 5) {
                    h = DensityUtils.dpToPx(this.activity, 14.0f);
                } else if (type == 23) {
                    h = DensityUtils.dpToPx(this.activity, 16.0f);
                }
                // Spacers always span the full width.
                holder3.spacer.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, h));
                break;
            case 6:
            case 7:
            case 8:
            case 9:
            case 10:
            case 13:
            case 14:
            case 18:
            case 19:
            case 20:
            case 24:
                // For icon rows, the inner switch picks a label and a light or dark drawable per
                // type. ThemeUtil chooses between the two, and the create-forum row passes the
                // same drawable for both.
                ImageTextViewHolder holder4 = (ImageTextViewHolder) holder;
                int resouce = 0;
                text = "";
                switch (type) {
                    case 6:
                        text = this.activity.getString(R.string.Settings);
                        resouce = ThemeUtil.getThemedResource(this.activity, R.drawable.ic_profile_setting, R.drawable.ic_profile_setting_dark);
                        break;
                    case 7:
                        text = this.activity.getString(R.string.connect_us);
                        resouce = ThemeUtil.getThemedResource(this.activity, R.drawable.contact_us_icon, R.drawable.contact_us_dark_icon);
                        break;
                    case 8:
                        text = this.activity.getString(R.string.settings_vip);
                        resouce = ThemeUtil.getThemedResource(this.activity, R.drawable.vip_icon, R.drawable.vip_dark_icon);
                        break;
                    case 9:
                        text = this.activity.getString(R.string.settings_pushnotifications);
                        resouce = ThemeUtil.getThemedResource(this.activity, R.drawable.ic_profile_notification, R.drawable.ic_profile_notification_dark);
                        break;
                    case 10:
                        text = this.activity.getString(R.string.settings_edit_feed);
                        resouce = ThemeUtil.getThemedResource(this.activity, R.drawable.ic_feedsetting, R.drawable.ic_feedsetting_dark);
                        break;
                    case 11:
                        text = this.activity.getString(R.string.edit_profile);
                        resouce = ThemeUtil.getThemedResource(this.activity, R.drawable.my_post_icon, R.drawable.my_post_dark_icon);
                        break;
                    case 13:
                        text = this.activity.getString(R.string.ics_slidingmenu_signout);
                        resouce = ThemeUtil.getThemedResource(this.activity, R.drawable.sign_out_icon, R.drawable.sign_out_dark_icon);
                        break;
                    case 14:
                        text = this.activity.getString(R.string.settings_create_forum_text);
                        resouce = ThemeUtil.getThemedResource(this.activity, R.drawable.pb_icon, R.drawable.pb_icon);
                        break;
                    case 18:
                        text = this.activity.getString(R.string.my_posts);
                        resouce = ThemeUtil.getThemedResource(this.activity, R.drawable.my_post_icon, R.drawable.my_post_dark_icon);
                        break;
                    case 19:
                        text = this.activity.getString(R.string.my_history);
                        resouce = ThemeUtil.getThemedResource(this.activity, R.drawable.my_history_icon, R.drawable.my_history_dark_icon);
                        break;
                    case 20:
                        text = this.activity.getString(R.string.my_resourse);
                        resouce = ThemeUtil.getThemedResource(this.activity, R.drawable.my_resources_icon, R.drawable.my_resources_dark_icon);
                        break;
                    case 24:
                        text = this.activity.getString(R.string.tell_a_friend);
                        resouce = ThemeUtil.getThemedResource(this.activity, R.drawable.tell_a_friend, R.drawable.tell_a_friend_dark);
                        break;
                }
                // Label and icon are set on every bind, so a recycled holder shows this row's
                // content, not the previous one's.
                holder4.text.setText(text);
                holder4.icon.setImageResource(resouce);
                break;
            case 11:
            case 12:
                // Plain rows: 11 is the edit-profile label and 12 the version label built from the
                // version name. Only these two types reach this branch.
                PlainTextViewHolder holder5 = (PlainTextViewHolder) holder;
                text = "";
                switch (type) {
                    case 6:
                        text = this.activity.getString(R.string.Settings);
                        break;
                    case 7:
                        text = this.activity.getString(R.string.connect_us);
                        break;
                    case 8:
                        text = this.activity.getString(R.string.settings_upgrade_vip);
                        break;
                    case 11:
                        text = this.activity.getString(R.string.edit_profile);
                        break;
                    case 12:
                        text = this.activity.getString(R.string.app_version, new Object[]{StringUtil.getVersionName(this.activity)});
                        break;
                    case 13:
                        text = this.activity.getString(R.string.ics_slidingmenu_signout);
                        break;
                    case 14:
                        text = this.activity.getString(R.string.settings_create_forum_text);
                        break;
                }
                holder5.text.setText(text);
                // The handler is replaced on every bind. It reports the position passed to this
                // bind with a null item, and skips the call when no listener is set.
                holder5.content.setOnClickListener(new OnClickListener() {
                    public final void onClick(View v) {
                        if (ProfileAdapter.this.listener != null && position != -1) {
                            ProfileAdapter.this.listener.onItemClick(v, position, null);
                        }
                    }
                });
                break;
            case 15:
            case 16:
                SpacerViewHolder holder6 = (SpacerViewHolder) holder;
                // Dividers are one pixel high and full width. Outer dividers (15) run edge to
                // edge, while inner ones (16) are indented on the left by me_line_margin.
                params = new LayoutParams(LayoutParams.MATCH_PARENT, 1);

                if (type == 15) {
                    holder6.spacer.setLayoutParams(params);
                    if (ThemeSettings.isLightTheme(this.activity)) {
                        // Both divider kinds use light grey in the light theme and the dark
                        // background colour otherwise.
                        holder6.spacer.setBackgroundResource(R.color.grey_dcdc);
                    } else {
                        holder6.spacer.setBackgroundResource(R.color.background_black_3e);
                    }
                } else if (type == 16) {
                    params.setMargins((int) this.activity.getResources().getDimension(R.dimen.me_line_margin), 0, 0, 0);
                    holder6.spacer.setLayoutParams(params);
                    if (ThemeSettings.isLightTheme(this.activity)) {
                        holder6.spacer.setBackgroundResource(R.color.grey_dcdc);
                    } else {
                        holder6.spacer.setBackgroundResource(R.color.background_black_3e);
                    }
                }
                break;
            case 17:
                // Section rows: type 17 is the only one mapped here. It shows the create-forum
                // group title, and the return ends binding.
                SectionViewHolder holder7 = (SectionViewHolder) holder;
                switch (type) {
                    case 17:
                        holder7.sectionText.setText(this.activity.getString(R.string.settings_create_forum_group_title));
                        return;
                    default:
                        return;
                }
            case 21:
                ((AppVersionViewHolder) holder).appVersionText.setText(this.activity.getString(R.string.app_version, new Object[]{StringUtil.getAppVersionDetail(this.activity)}));
                break;
            case 22:
                ((LoginViewHolder) holder).buttonLayout.setOnClickListener(new OnClickListener() {
                    public final void onClick(View v) {
                        ProfileAdapter.this.listener.onItemClick(v, 0, null);
                    }
                });
                break;
            default:
                break;
        }
    }

    /**
     * Builds the holder class for each view type; this must stay in step with the casts in
     * onBindViewHolder. Types 0 to 2 also pass the view type so ProfileInfoViewHolder wires only
     * the clicks that type needs. The image-text and profile holders receive the shared items list
     * and the listener.
     */
    public final ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        switch (viewType) {
            case 0:
            case 1:
            case 2:
                return new ProfileInfoViewHolder(this.inflater.inflate(R.layout.me_item_profile_info, parent, false), this.items, viewType, this.listener);
            case 3:
                return new FollowViewHolder(this.inflater.inflate(R.layout.me_item_follow_layout, parent, false), this.listener);
            case 4:
            case 5:
            case 16:
            case 23:
                // Gaps (4, 5, 23) and inner dividers (16) share the spacer layout; binding later
                // sets their height, margin and colour.
                return new SpacerViewHolder(this.inflater.inflate(R.layout.me_linear, parent, false));
            case 6:
            case 7:
            case 8:
            case 9:
            case 10:
            case 13:
            case 14:
            case 18:
            case 19:
            case 20:
            case 24:
                return new ImageTextViewHolder(this.inflater.inflate(R.layout.me_item_image_text, parent, false), this.items, this.listener);
            case 11:
            case 12:
                return new PlainTextViewHolder(this.inflater.inflate(R.layout.profile_item_plain_text, parent, false));
            case 15:
                // Outer dividers reuse the same spacer layout as the gaps above.
                return new SpacerViewHolder(this.inflater.inflate(R.layout.me_linear, parent, false));
            case 17:
                return new SectionViewHolder(this.inflater.inflate(R.layout.profile_item_section, parent, false));
            case 21:
                return new AppVersionViewHolder(this.inflater.inflate(R.layout.profile_item_version, parent, false));
            case 22:
                // LoginViewHolder takes the activity so it can start the join screen on its own.
                return new LoginViewHolder(this.activity, this.inflater.inflate(R.layout.silenttidcard_layout, parent, false));
            default:
                // Every number getItemViewType returns, including its fallback 16, has a case
                // above, so null is returned only for other numbers.
                return null;
        }
    }
}
