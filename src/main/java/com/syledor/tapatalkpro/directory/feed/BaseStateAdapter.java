/*
 * Base RecyclerView adapter that keeps one mixed list of rows: marker strings for the loading,
 * empty and no-permission states, ForumAdView ad items, and any other objects added to the list.
 * getItemViewType maps each marker string to a fixed type in the 1000 range and each ad to the
 * type it reports. onCreateViewHolder builds the matching holder, and onBindViewHolder fills in
 * the empty-state text for the current tab or binds the ad. The show and hide methods add or
 * remove marker strings in the same list that holds content, so state rows count toward
 * getItemCount, and most of these methods notify the adapter themselves.
 */
package com.syledor.tapatalkpro.directory.feed;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.RecyclerView.Adapter;
import android.support.v7.widget.RecyclerView.ViewHolder;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.syledor.tapatalkpro.ads.AdFallbackCallback;
import com.syledor.tapatalkpro.ads.BaseAdViewHolder;
import com.syledor.tapatalkpro.ads.EmptyAdViewHolder;
import com.syledor.tapatalkpro.ads.FacebookAdViewHolder;
import com.syledor.tapatalkpro.ads.FacebookLogoAdViewHolder;
import com.syledor.tapatalkpro.ads.FlurryContentAdViewHolder;
import com.syledor.tapatalkpro.ads.FlurryNativeAdViewHolder;
import com.syledor.tapatalkpro.ads.ForumAdView;
import com.syledor.tapatalkpro.ads.NativeContentAdViewHolder;
import com.syledor.tapatalkpro.ads.NativeLogoAdViewHolder;
import com.syledor.tapatalkpro.ads.ViewAdViewHolder;
import com.syledor.tapatalkpro.bean.ForumStatus;
import com.vbulletin.build_890.R;

import java.util.ArrayList;

public class BaseStateAdapter extends Adapter {

    /**
     * Marker strings are stored directly in the item list, and getItemViewType, contains and
     * remove all find them with equals.
     */
    public static final String TAPATALK_LOADING = "tapatalk_loading";
    public static final String FULL_SCREEN_LOADING = "full_screen_loading";
    public static final String NO_DATA = "nodata_view";
    public static final String NO_PERMISSION = "no_permission_view";

    /**
     * Ad view types run from 2000 to 2007, and isAdType accepts exactly these eight. Only these
     * types get ad holders in onCreateViewHolder.
     */
    public static final int AD_BANNER = 2000;
    public static final int AD_VIEW = 2001;
    public static final int AD_FLURRY_NATIVE = 2002;
    public static final int AD_FLURRY_CONTENT = 2003;
    public static final int AD_DFP_NATIVE_CONTENT = 2004;
    public static final int AD_DFP_NATIVE_INSTALL = 2005;
    public static final int AD_FACEBOOK_TYPE = 2006;
    public static final int AD_FACEBOOK_TYPE_1 = 2007;

    /**
     * State row types. getItemViewType returns the same values as literals, so the constants and
     * those literals must change together.
     */
    public static final int TAPATALK_LOADING_TYPE = 1000;
    public static final int FULL_SCREEN_LOADING_TYPE = 1001;
    public static final int NO_DATA_TYPE = 1002;
    public static final int NO_PERMISSION_TYPE = 1003;


    protected ForumStatus forumStatus;
    protected LayoutInflater inflater;
    /**
     * One backing list holds every row, content and state markers alike; it is mutated in place
     * and handed out by getItems.
     */
    private volatile ArrayList<Object> items = new ArrayList<Object>();
    /**
     * Selects the empty-state message and icon when a NO_DATA row binds. It must not be null at
     * that point, because a switch on a null String throws NullPointerException.
     */
    private String tab_key = "";

    /**
     * onCreateViewHolder uses this to route a type to the ad branch, where every ad type gets a
     * FrameLayout wrapper.
     */
    public static boolean isAdType(int viewType) {
        return viewType == AD_BANNER ||
          viewType == AD_VIEW ||
          viewType == AD_FLURRY_NATIVE ||
          viewType == AD_FLURRY_CONTENT ||
          viewType == AD_DFP_NATIVE_CONTENT ||
          viewType == AD_DFP_NATIVE_INSTALL ||
          viewType == AD_FACEBOOK_TYPE ||
          viewType == AD_FACEBOOK_TYPE_1;
    }

    /**
     * Card row types run from 101 to 108, below the state types (1000s) and the ad types (2000s),
     * so the three groups never collide.
     */
    public static final int TYPE_TOPIC_CARD_MAIN_PM = 101;
    public static final int TYPE_TOPIC_CARD_MAIN_TOPIC = 102;
    public static final int TYPE_TOPIC_CARD_MAIN_CHATROOM = 103;
    public static final int TYPE_CHAT_CARD_CHATROOM = 104;
    public static final int TYPE_CHATROOM_INPUT_BOX = 105;
    public static final int TYPE_CHATROOM_NOTIFCATION_LOGIN = 106;
    public static final int TYPE_NOTIFICATION_SOCIAL = 107;
    public static final int TYPE_FEED_RECOMMEND_USER = 108;

    /**
     * isCardType accepts all eight card types, and the three helpers below pick overlapping
     * subsets of them. For example, 101 (TYPE_TOPIC_CARD_MAIN_PM) passes all four checks, while
     * 108 (TYPE_FEED_RECOMMEND_USER) passes only this one.
     */
    public static boolean isCardType(int viewType) {
        return   viewType == TYPE_CHAT_CARD_CHATROOM
                || viewType == TYPE_TOPIC_CARD_MAIN_CHATROOM
                || viewType == TYPE_TOPIC_CARD_MAIN_PM
                || viewType == TYPE_TOPIC_CARD_MAIN_TOPIC
                || viewType == TYPE_FEED_RECOMMEND_USER
                || viewType == TYPE_NOTIFICATION_SOCIAL
                || viewType == TYPE_CHATROOM_INPUT_BOX
                || viewType == TYPE_CHATROOM_NOTIFCATION_LOGIN;
    }

    public static boolean isPermissionType(int viewType) {
        return   viewType == TYPE_TOPIC_CARD_MAIN_TOPIC
                || viewType == TYPE_TOPIC_CARD_MAIN_PM
                || viewType == TYPE_CHATROOM_INPUT_BOX
                || viewType == TYPE_CHATROOM_NOTIFCATION_LOGIN;
    }

    public static boolean isSocialType(int viewType) {
        return   viewType == TYPE_TOPIC_CARD_MAIN_PM
                || viewType == TYPE_TOPIC_CARD_MAIN_CHATROOM
                || viewType == TYPE_CHATROOM_INPUT_BOX
                || viewType == TYPE_NOTIFICATION_SOCIAL;
    }

    public static boolean isListType(int viewType) {
        return  viewType == TYPE_TOPIC_CARD_MAIN_PM
                || viewType == TYPE_TOPIC_CARD_MAIN_TOPIC
                || viewType == TYPE_CHAT_CARD_CHATROOM
                || viewType == TYPE_TOPIC_CARD_MAIN_CHATROOM;
    }

    /**
     * Indexes the shared list directly, so position must be in 0..getItemCount()-1 or
     * IndexOutOfBoundsException is thrown. A state row comes back as its marker string.
     */
    public Object getItem(int position) {
        return getItems().get(position);
    }

    /**
     * The list has just been cleared, so the contains check always passes. Each call therefore
     * leaves exactly one NO_DATA row and triggers a full refresh.
     */
    public final void setTabAndClear(String tab) {
        this.tab_key = tab;
        getItems().clear();
        if (!getItems().contains(NO_DATA)) {
            getItems().add(NO_DATA);
            this.notifyDataSetChanged();
        }
    }

    /**
     * Appends after the rows already present, including any loading marker at the end, and sends
     * no change notification.
     */
    public void addItems(ArrayList<Object> newitems) {
        getItems().addAll(newitems);
    }

    /**
     * Changes only the empty-state key; the list is untouched, and nothing redraws until a NO_DATA
     * row binds again.
     */
    public final void setTab(String tab) {
        this.tab_key = tab;
    }

    /**
     * Supplies the strings for the empty-state messages and the context for inflating the ad
     * layouts.
     */
    protected Activity activity;

    public BaseStateAdapter(Activity activity) {
        this.activity = activity;
        inflater = (LayoutInflater) activity
                .getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
    }

    /**
     * forumStatus stays null when the one-argument constructor is used instead.
     */
    public BaseStateAdapter(Activity activity, ForumStatus forumStatus) {
        this.activity = activity;
        this.forumStatus = forumStatus;
        inflater = (LayoutInflater) activity
                .getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getItemCount() {
        return getItems().size();
    }

    @Override
    public int getItemViewType(int position) {
        // A string that is not one of the four markers, or any other object, falls through to the
        // superclass type, which is 0 in RecyclerView.Adapter.
        Object o = getItems().get(position);
        if (o instanceof String) {
            if (TAPATALK_LOADING.equals(o)) {
                return 1000;
            } else if (FULL_SCREEN_LOADING.equals(o)) {
                return 1001;
            } else if (NO_DATA.equals(o)) {
                return 1002;
            } else if (NO_PERMISSION.equals(o)){
                return 1003 ;
            }
        } else if (o instanceof  ForumAdView) {
            // The ad reports its own type, and only the eight types that isAdType accepts get ad
            // holders.
            return ((ForumAdView) o).getAdViewType();
        }
        return super.getItemViewType(position);
    }

    @Override
    public void onBindViewHolder(ViewHolder arg0, int arg1) {
        // The type is recomputed from the item so the holder can be cast to the class that
        // onCreateViewHolder made for that type.
        int id = getItemViewType(arg1);
        // Neither loading row has anything to bind.
        if (FULL_SCREEN_LOADING_TYPE == id) {

        } else if (TAPATALK_LOADING_TYPE == id) {

        } else if (NO_DATA_TYPE == id) {
            TextView msgTv = ((NoDataViewHolder) arg0).messageText;
            ImageView icon = ((NoDataViewHolder) arg0).icon;
            String msg;
            int iconRes;
            // The tab key picks the message and icon. A key matching none of the cases gets the
            // generic message with the search icon.
            switch (tab_key) {
                case "forum_subscribe_tab":
                    msg = activity.getString(R.string.no_subscribed);
                    iconRes = R.drawable.empty_topic;
                    break;
                case "forum_feed_tab":
                    msg = activity.getString(R.string.feed_nodata);
                    iconRes = R.drawable.empty_feed;
                    break;
                case "home_notification_you_tab":
                    msg = activity.getString(R.string.notificationtab_noyou);
                    iconRes = R.drawable.empty_topic;
                    break;
                case "home_notification_sub_tab":
                    msg = activity.getString(R.string.notificationtab_nosubscription);
                    iconRes = R.drawable.empty_topic;
                    break;
                case "forum_browse_tab":
                    msg = activity.getString(R.string.no_forums);
                    iconRes = R.drawable.empty_forum;
                    break;
                case "forum_msg_conv_tab":
                    msg = activity.getString(R.string.no_pm);
                    iconRes = R.drawable.empty_inbox;
                    break;
                case "page_blog_tag":
                    msg = activity.getString(R.string.msg_no_blogs);
                    iconRes = R.drawable.empty_blog;
                    break;
                case "page_topic_tab":
                    msg = activity.getString(R.string.search_directory_result);
                    iconRes = R.drawable.empty_topic;
                    break;
                case "tk_feed_tab":
                    msg = activity.getString(R.string.feed_nodata);
                    iconRes = R.drawable.empty_feed;
                    break;
                case "forum_notification":
                    msg = activity.getString(R.string.no_alert);
                    iconRes = R.drawable.empty_notification;
                    break;
                default:
                    msg = activity.getString(R.string.no_forum);
                    iconRes = R.drawable.empty_search;
            }
            msgTv.setText(msg);
            icon.setImageResource(iconRes);
        } else if (NO_PERMISSION_TYPE == id) {
            ((NoPermissionViewHolder)arg0).showNoPermission();
        } else {
            // Binds only when the holder is an ad holder and the item is an ad; otherwise the row
            // is left as it is.
            if (arg0 instanceof BaseAdViewHolder && (getItems().get(arg1) instanceof ForumAdView)) {
                final BaseAdViewHolder adVH = (BaseAdViewHolder) arg0;
                ForumAdView adView = (ForumAdView) getItems().get(arg1);
                // Rebinds only when this holder is not already showing this exact ad object,
                // compared by reference. A holder that comes back to the same ad only has its
                // visibility reapplied.
                if (adVH.getAdItem() == null || adVH.getAdItem() != adView) {
                    adVH.bindAd(adView, new AdFallbackCallback() {
                        @Override
                        public void onNoAd() {
                            // The fallback runs later, so the position is read from the holder at
                            // that moment. NO_POSITION means the holder no longer maps to an item,
                            // and no refresh is sent. notifyItemChanged makes RecyclerView rebind
                            // the row through this same method.
                            int pos = adVH.getAdapterPosition();
                            if (pos != RecyclerView.NO_POSITION) {
                                notifyItemChanged(pos);
                            }
                        }
                    });
                }else{
                    BaseAdViewHolder.applyVisibility(adVH);
                }
            }
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup arg0, int viewType) {

        ViewHolder holder = null;

        // This local inflater, taken from the activity, shadows the field. The ad branches use it,
        // while the state branches use this.inflater.
        LayoutInflater inflater = LayoutInflater.from(activity);

        if (NO_DATA_TYPE == viewType) {
            View view = this.inflater.inflate(
                    R.layout.no_data_view, arg0, false);
            holder = new NoDataViewHolder(view);
        } else if(NO_PERMISSION_TYPE == viewType) {
            View view = this.inflater.inflate(
                    R.layout.forum_no_permission, arg0, false);
            holder = new NoPermissionViewHolder(view);
        } else if (TAPATALK_LOADING_TYPE == viewType) {
            holder = new SmallLoadingViewHolder(this.inflater.inflate(
                    R.layout.small_loading, arg0, false));
        } else if (isAdType(viewType)) {
            // Each ad gets a new FrameLayout container with the layout for its type inflated into
            // it. AD_BANNER leaves the container empty.
            FrameLayout view = new FrameLayout(activity);
            if (AD_BANNER == viewType) {
                holder = new EmptyAdViewHolder(view);
            } else if (AD_VIEW == viewType) {
                View bannerView = inflater.inflate(R.layout.ad_banner, view, false);
                view.addView(bannerView);
                holder = new ViewAdViewHolder(view);
            } else if (AD_FLURRY_NATIVE == viewType) {
                View nativeView = inflater.inflate(R.layout.ad_native_inner_layout_big_image, view, false);
                view.addView(nativeView);
                holder = new FlurryNativeAdViewHolder(view);
            } else if (AD_FLURRY_CONTENT == viewType) {
                View contentView = inflater.inflate(R.layout.ad_native_inner_layout_detail, view, false);
                view.addView(contentView);
                holder = new FlurryContentAdViewHolder(view);
            } else if (AD_FACEBOOK_TYPE == viewType) {
                View fbView = inflater.inflate(R.layout.ad_facebook_native_layout_big_image, view, false);
                view.addView(fbView);
                holder = new FacebookAdViewHolder(view);
            } else if (AD_FACEBOOK_TYPE_1 == viewType) {
                View fbType1View = inflater.inflate(R.layout.ad_native_inner_layout_detail, view, false);
                view.addView(fbType1View);
                holder = new FacebookLogoAdViewHolder(view);
            } else if (AD_DFP_NATIVE_CONTENT == viewType) {
                View dfpContentView = inflater.inflate(R.layout.ad_native_dfp_bigimage, view, false);
                view.addView(dfpContentView);
                holder = new NativeContentAdViewHolder(view);
            } else if (AD_DFP_NATIVE_INSTALL == viewType) {
                View dfpInstallView = inflater.inflate(R.layout.ad_native_dfp_detail, view, false);
                view.addView(dfpInstallView);
                holder = new NativeLogoAdViewHolder(view);
            }
        }else {
                // Every other type, including FULL_SCREEN_LOADING_TYPE, the default 0 and any card
                // type, gets a big loading row.
                holder = new BigLoadingViewHolder(this.inflater.inflate(
                        R.layout.big_loading, arg0, false));
        }
        return holder;
    }

    /**
     * Returns the live list, not a copy. Changes made through it bypass adapter notifications
     * unless the caller sends them.
     */
    public ArrayList<Object> getItems() {
        if(items == null) {
            items = new ArrayList<Object>();
        }
        return items;
    }

    /**
     * Appends the small loading marker at the end, at most once. With 5 items it lands at index 5,
     * and size()-1 gives 5 for notifyItemInserted. If that call throws, a full refresh is sent
     * instead.
     */
    public final void showTapatalkLoading(){
        if (!getItems().contains(TAPATALK_LOADING)) {
            getItems().add(TAPATALK_LOADING);
            try{
                notifyItemInserted(items.size() - 1);
            }catch (Exception e){
                notifyDataSetChanged();
            }
        }
    }

    /**
     * remove(Object) drops the first matching marker. When the marker was last, the new size
     * equals its old index: 6 items become 5, and notifyItemRemoved(5) names the removed row.
     */
    public final void hideTapatalkLoading(){
        if (getItems().contains(TAPATALK_LOADING)) {
            getItems().remove(TAPATALK_LOADING);
            try {
                notifyItemRemoved(items.size());
            } catch (Exception e) {
                notifyDataSetChanged();
            }
        }
    }

    /**
     * Added at most once, at the end, with a full refresh. Its type maps to the big loading
     * holder.
     */
    public final void showFullScreenLoading(){
        if (!getItems().contains(FULL_SCREEN_LOADING)) {
            getItems().add(FULL_SCREEN_LOADING);
            notifyDataSetChanged();
        }
    }

    /**
     * No notification is sent here, so the change appears only on the next adapter notification.
     */
    public final void hideFullScreenLoading(){
        if (getItems().contains(FULL_SCREEN_LOADING)) {
            getItems().remove(FULL_SCREEN_LOADING);
        }
    }

    /**
     * Removes the empty-state row, if present, and refreshes the whole list.
     */
    public final void hideNoData() {
        if(getItems().contains(NO_DATA)) {
            getItems().remove(NO_DATA);
            notifyDataSetChanged();
        }
    }
}
