/*
 * Models one subforum of a forum, builds it from two kinds of server data, and supplies its list
 * row and long-press actions. createForumBean reads a raw key/value map and getSubForum reads a
 * JSON object; both consult the shared SubforumCache, and createForumBean also records new-post
 * and subscription state in the ForumStatus. The long-press dialogs map each chosen action string
 * to a method here that follows, unfollows, marks read, shares or creates a shortcut. Those
 * methods change subscription state through SubforumSubscribeManager and then refresh the caller's
 * list adapter or ItemChangeListener.
 */
package com.syledor.tapatalkpro.bean;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.syledor.dialogs.SubforumActionAdapter;
import com.syledor.tapatalkpro.action.subscription.SubforumSubscribeManager;
import com.syledor.tapatalkpro.activity.forum.ForumLoadingHost;
import com.syledor.tapatalkpro.activity.forum.home.forumlist.MarkAllReadHandler;
import com.syledor.tapatalkpro.activity.forum.home.forumlist.SubForumActivity;
import com.syledor.tapatalkpro.adapter.actionmenu.FeedAdapterBase;
import com.syledor.tapatalkpro.adapter.actionmenu.ForumTopicListAdapter;
import com.syledor.tapatalkpro.cache.SubforumCache;
import com.syledor.tapatalkpro.ics.slidingMenu.SlidingMenuActivity;
import com.syledor.tapatalkpro.link.ShareUtils;
import com.syledor.tapatalkpro.util.ThemeUtil;
import com.syledor.tapatalkpro.util.StringUtil;
import com.syledor.tapatalkpro.util.ForumUtil;
import com.syledor.tapatalkpro.view.TtfTypeTextView;
import com.syledor.tools.ItemChangeListener;
import com.syledor.tools.net.MapConfig;
import com.syledor.tools.net.JsonConfig;
import com.vbulletin.build_890.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class Subforum implements java.io.Serializable{

    /**
     * Kept fixed so that copies serialized earlier can still be read back after fields change.
     */
    private static final long serialVersionUID = 349992264881044238L;

    /**
     * Row positions passed as itemType to getForumView; they select the row background and whether
     * the divider shows.
     */
    public static final int TOP_FORUM_ITEM = 0;
    public static final int MID_FORUM_ITEM = 1;
    public static final int BOTTOM_FORUM_ITEM = 2;
    /**
     * Numeric identity used only by the constructors and setId; equals and hashCode ignore it.
     */
    private Long id;
    /**
     * Package-private and read directly by getForumView and the dialog handlers, as well as
     * through getSubforumId.
     */
    String subforumId = "";
    private String tapatalkForumId = "";
    private String tapatalkForumLogo = "";
    private String tapatalkForumName = "";
    private String categoryForumId = "";
    private String name = "";
    private String description = "";
    private String logoUrl = "";
    private String url = "";
    private String parentForumId = "";
    private String parentForumName = "";
    private String imageUrl = "";
    /**
     * Boxed flags with defaults; the setters and the full constructor can store null, and callers
     * that unbox them must cope with that.
     */
    private Boolean isSubscribe = false, canSubscribe = true, isSubOnly = false, isProtected = false, hasNotificationMode = false, isCategory = false, hasChild = false;
    /**
     * Starts as null rather than false, unlike the flags above; the separate cached isLinkSubforum
     * field is what isLinkSubforum() returns.
     */
    private Boolean isLink = null;
    private Integer level = 0;
    private Integer notificationMode = 0;
    private Boolean muteStatus = false;
    /**
     * Lazily built from imagesJSONArrayString by getImageList, which keeps only valid URLs.
     */
    private ArrayList<String> imageList;
    private String imagesJSONArrayString;

    public Subforum() {
        super();
    }

    public Subforum(Long id) {
        super();
        this.id = id;
    }

    /**
     * Copies every argument as given, so nulls replace the field defaults; tapatalkForumName and
     * imageList are not parameters, so they keep "" and null, and the image list is rebuilt later
     * from imagesJSONArrayString.
     */
    public Subforum(Long id, String subforumId, String tapatalkForumId,
                    String name, String description, String logoUrl, String url,
                    String parentForumId, String parentForumName, String imageUrl,
                    Boolean isSubscribe, Boolean canSubscribe, Boolean isSubOnly, Boolean isLink, Boolean isProtected, Boolean hasNotificationMode
            ,Boolean isCategory, Boolean hasChild, Integer level, Integer notificationMode, String categoryForumId, String tapatalkForumLogo, Boolean muteStatus, String imagesJSONArrayString) {
        super();
        this.id = id;
        this.subforumId = subforumId;
        this.tapatalkForumId = tapatalkForumId;
        this.name = name;
        this.description = description;
        this.logoUrl = logoUrl;
        this.url = url;
        this.parentForumId = parentForumId;
        this.parentForumName = parentForumName;
        this.imageUrl = imageUrl;
        this.isSubscribe = isSubscribe;
        this.canSubscribe = canSubscribe;
        this.isSubOnly = isSubOnly;
        this.isLink = isLink;
        this.isProtected = isProtected;
        this.hasNotificationMode = hasNotificationMode;
        this.isCategory = isCategory;
        this.hasChild = hasChild;
        this.level = level;
        this.notificationMode = notificationMode;
        this.categoryForumId = categoryForumId;
        this.tapatalkForumLogo = tapatalkForumLogo;
        this.muteStatus = muteStatus;
        this.imagesJSONArrayString = imagesJSONArrayString;
    }

    /**
     * Returns null when the map is null or has no forum_name. A subforum already in SubforumCache
     * for this forum id and forum_id is reused without reparsing the map; otherwise the fields are
     * read from the map. Either way, a subforum not yet flagged as subscribed is flagged and
     * recorded as a local subscription. A call therefore has side effects on ForumStatus and the
     * subscription store, not only on the returned bean.
     */
    public static Subforum createForumBean(HashMap forum, ForumStatus forumStatus, Context context) {
        Subforum subforum = null ;
        if (forum != null && forum.get("forum_name") != null) {
            MapConfig map = new MapConfig(forum);
            // Lookup key is the pair (forum id of forumStatus, forum_id of the map), the same pair
            // that equals uses.
            subforum = SubforumCache.getInstance().findSubforum(forumStatus.getForumId(), map.getString("forum_id", ""));
            if (subforum == null) {
                subforum = new Subforum();
                subforum.setTapatalkForumId(forumStatus.getForumId());
                subforum.setSubforumId((String)forum.get("forum_id"));
                // A true new_post flag is added to the ForumStatus new-post set once; the
                // checkNewPost guard avoids adding the same id twice.
                if (forum.containsKey("new_post")
                        && ((Boolean)forum.get("new_post")).booleanValue()) {
                    if (!forumStatus.checkNewPost(subforum.getSubforumId())){
                        forumStatus.addNewPostForForum(subforum.getSubforumId());
                    }
                }
                String forumTitle = "";
                // forum_name arrives as bytes and is decoded as UTF-8; if the value is not a byte
                // array or decoding fails, the exception is caught and the name stays "".
                try {
                    forumTitle = new String((byte[])forum.get("forum_name"), "UTF-8");
                    subforum.setName(forumTitle);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Missing can_subscribe means false only from API level 4 up; below that the
                // default true is kept. Example: level 3 without the key gives true, level 4 gives
                // false.
                if (forum.containsKey("can_subscribe"))
                    subforum.setCanSubscribe((Boolean)forum.get("can_subscribe"));
                else if (forumStatus.getApiLevel() >= 4) {
                    subforum.setCanSubscribe(false);
                }
                subforum.setUrl((String)forum.get("url"));
                if (forum.containsKey("sub_only"))
                    subforum.setIsSubOnly((Boolean)forum.get("sub_only"));
                // A missing is_protected is stored explicitly as false, so a reused bean never
                // keeps an older value.
                if (forum.containsKey("is_protected"))
                    subforum.setIsProtected((Boolean)forum.get("is_protected"));
                else {
                    subforum.setIsProtected(false);
                }
                // The presence of subscribe_mode alone turns on hasNotificationMode; its value is
                // stored as the mode.
                if (forum.containsKey("subscribe_mode")){
                    subforum.setHasNotificationMode(true);
                    subforum.setNotificationMode((Integer)forum.get("subscribe_mode"));
                }
            }
            // Runs for cached and new beans alike, so every subforum that reaches this point ends
            // up subscribed, both in the bean and in local storage.
            if (!subforum.isSubscribe()){
                subforum.setSubscribe(true);
                SubforumSubscribeManager subforumSubscribeAction = new SubforumSubscribeManager(context);
                subforumSubscribeAction.subscribeLocally(forumStatus.tapatalkForum, subforum);
            }

        }
        return subforum;
    }

    /**
     * Uses the view-holder pattern: a recycled view is reused only if its tag is a
     * ForumItemHolder; otherwise ics_forum_item is inflated and its child views are looked up
     * once. Every visual property is set again on each call because a recycled row still carries
     * the previous subforum's state.
     */
    public static View getForumView(int itemType, Subforum subForum, View convertView, ViewGroup parent, ForumStatus forumStatus, Context context, BaseAdapter adapter, boolean isUnSubscribe) {
        ForumItemHolder viewHolder;
        // A convertView whose tag is of another type is discarded and a fresh row is inflated.
        if (convertView != null && convertView.getTag() instanceof ForumItemHolder) {
            viewHolder = (ForumItemHolder)convertView.getTag();
        } else {
            convertView = LayoutInflater.from(context).inflate(
                    R.layout.ics_forum_item, null);
            viewHolder = new ForumItemHolder();
            viewHolder.layout = (RelativeLayout) convertView.findViewById(R.id.forum_lay);
            viewHolder.iconView = ((ImageView) convertView
                    .findViewById(R.id.forum_item_image));
            viewHolder.titleView = ((TextView)convertView
                    .findViewById(R.id.forum_item_text));
            viewHolder.notificationFlag = (ImageView) convertView.findViewById(R.id.notification_flag);
            viewHolder.divider = (ImageView) convertView.findViewById(R.id.diver);
            viewHolder.divider.setBackgroundResource(ThemeUtil.getThemedResource(context, R.drawable.forum_item_diver, R.drawable.forum_item_diver_dark));
            convertView.setTag(viewHolder);
        }
        // Size and padding are reapplied on each bind; the padding values come from dimension
        // resources, so they scale with screen density.
        viewHolder.titleView.setTextSize(16);
        int paddingLeft = context.getResources()
                .getDimensionPixelOffset(R.dimen.dimen_14);
        int paddingRight = context.getResources()
                .getDimensionPixelOffset(R.dimen.dimen_12);
        int paddingTop = context.getResources()
                .getDimensionPixelOffset(R.dimen.dimen_18);
        int paddingBottom = context.getResources()
                .getDimensionPixelOffset(R.dimen.dimen_18);
        viewHolder.titleView.setPadding(paddingLeft, paddingTop, paddingRight,
                paddingBottom);

        // Typeface style 1 marks subforums with unread posts and style 0 all others, using the
        // same new-post set that createForumBean fills.
        if (forumStatus.checkNewPost(subForum.getSubforumId())) {
            ((TtfTypeTextView) viewHolder.titleView)
                    .setTtfType(1);
        } else {
            ((TtfTypeTextView) viewHolder.titleView)
                    .setTtfType(0);
        }
        viewHolder.titleView.setText(subForum.getName());
        // The bell shows only when all three hold: the list is not in unsubscribe mode, the forum
        // is followed either on the bean or in the local subscription list, and the user is logged
        // in.
        if (!isUnSubscribe && (subForum.isSubscribe || forumStatus.checkLocalSubscribeForum(subForum.subforumId)) && forumStatus.isLogin()) {
            viewHolder.notificationFlag.setVisibility(View.VISIBLE);
        } else {
            viewHolder.notificationFlag.setVisibility(View.GONE);
        }
        // TOP and MID rows show the divider and BOTTOM hides it; any itemType other than 0 or 2
        // gets the middle background.
        if (itemType == Subforum.TOP_FORUM_ITEM) {
            viewHolder.layout.setBackgroundResource(ThemeUtil.getThemedResource(context,R.drawable.forum_top_item_bg,R.drawable.forum_top_item_bg_dark));
            viewHolder.divider.setVisibility(View.VISIBLE);
        } else if (itemType == Subforum.BOTTOM_FORUM_ITEM) {
            viewHolder.layout.setBackgroundResource(ThemeUtil.getThemedResource(context, R.drawable.forum_bottom_item_bg, R.drawable.forum_bottom_item_bg_dark));
            viewHolder.divider.setVisibility(View.GONE);
        } else {
            viewHolder.layout.setBackgroundResource(ThemeUtil.getThemedResource(context, R.drawable.forum_mid_item_bg, R.drawable.forum_mid_item_bg_dark));
            viewHolder.divider.setVisibility(View.VISIBLE);
        }
        viewHolder.iconView.setPadding(0,14,0,0);

        return convertView;
    }

    /**
     * Transient links to the parent and children; neither is written on serialization, and after
     * deserialization both are null because field initializers do not run again.
     */
    public transient Subforum parentForum;
    public transient ArrayList<Subforum> childForumList = new ArrayList<>();
    /**
     * Builds a new bean from a JSON object, or returns null for null input. The returned object is
     * always a fresh instance, even when a cached copy exists; only the cached copy's image JSON
     * is updated and stored.
     */
    public static Subforum getSubForum(JSONObject jsonObject) {
        Subforum subforum = null;
        if (jsonObject != null) {
            subforum = new Subforum();
            JsonConfig jsonConfig = new JsonConfig(jsonObject);
            // The sfid key takes precedence over forum_id, and name takes precedence over
            // forum_name, so both payload shapes can be read.
            if(jsonConfig.hasKey("sfid")){
                subforum.setSubforumId(jsonConfig.getString("sfid",""));
            }else {
                subforum.setSubforumId(jsonConfig.getString("forum_id",""));
            }
            if(jsonConfig.hasKey("name")){
                subforum.setName(jsonConfig.getString("name",""));
            }else {
                subforum.setName(jsonConfig.getString("forum_name",""));
            }
            subforum.setIsSubOnly(jsonConfig.getBoolean("sub_only"));
            subforum.setSubscribe(jsonConfig.getBoolean("is_subscribed"));
            subforum.setDescription(jsonConfig.getString("description",""));
            subforum.setParentForumName(jsonConfig.getString("parent_name",""));
            subforum.setParentForumId(jsonConfig.getString("parent_id",""));
            subforum.setCanSubscribe(jsonConfig.getBoolean("can_subscribe"));
            subforum.setUrl(jsonConfig.getString("url",""));
            subforum.setIsProtected(jsonConfig.getBoolean("is_protected"));
            subforum.setTapatalkForumId( jsonConfig.getString("fid", ""));
            subforum.setTapatalkForumLogo( jsonConfig.getString("flogo_url", ""));
            subforum.setTapatalkForumName( jsonConfig.getString("fname", ""));
            // Only a non-empty images array is stored; an absent or empty one leaves
            // imagesJSONArrayString null.
            JSONArray imagesJSONArray = jsonConfig.getJsonArrayWithDefault("images", null);
            if (imagesJSONArray != null && imagesJSONArray.length() > 0) {
                subforum.setImagesJSONArrayString(imagesJSONArray.toString());
                // The cache keys forums by an int id here, so a non-numeric fid falls back to 0
                // and looks up under that id.
                int fid = 0;
                try {
                    fid = Integer.parseInt(subforum.getTapatalkForumId());
                } catch (NumberFormatException ignored) {}
                // keep the images of an already stored copy up to date
                Subforum existSubforum = SubforumCache.getInstance().findSubforum(fid, subforum.getSubforumId());
                if (existSubforum != null) {
                    existSubforum.setImagesJSONArrayString(subforum.getImagesJSONArrayString());
                    SubforumCache.getInstance().insertOrReplaceInTx(existSubforum);
                }
            }
        }
        return subforum;
    }

    public Long getId() {
        return id;
    }

    public String getSubforumId() {
        return subforumId;
    }

    public String getTapatalkForumId() {
        return tapatalkForumId;
    }

    public String getName() {
        return name;
    }

    public String getDescription() {
        return description;
    }

    public String getLogoUrl() {
        return logoUrl;
    }

    public String getUrl() {
        return url;
    }

    public String getParentForumId() {
        return parentForumId;
    }

    public String getParentForumName() {
        return parentForumName;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public Boolean isSubscribe() {
        return isSubscribe;
    }
    public Boolean canSubscribe() {
        return canSubscribe;
    }

    public Boolean isSubOnly() {
        return isSubOnly;
    }

    public Boolean isLink() {
        return isLink;
    }

    public Boolean isProtected() {
        return isProtected;
    }

    public Boolean getHasNotificationMode() {
        return hasNotificationMode;
    }

    public Boolean isCategory() {
        return isCategory;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public void setSubforumId(String subforumId) {
        this.subforumId = subforumId;
    }

    public void setTapatalkForumId(String tapatalkForumId) {
        this.tapatalkForumId = tapatalkForumId;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setLogoUrl(String logoUrl) {
        this.logoUrl = logoUrl;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setParentForumId(String parentForumId) {
        this.parentForumId = parentForumId;
    }

    public void setParentForumName(String parentForumName) {
        this.parentForumName = parentForumName;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public void setSubscribe(Boolean isSubscribe) {
        this.isSubscribe = isSubscribe;
    }

    public void setCanSubscribe(Boolean canSubscribe) {
        this.canSubscribe = canSubscribe;
    }
    
    public void setIsSubOnly(Boolean isSubOnly) {
        this.isSubOnly = isSubOnly;
    }

    public void setIsLink(Boolean isLink) {
        this.isLink = isLink;
    }
    
    public void setIsProtected(Boolean isProtected) {
        this.isProtected = isProtected;
    }

    public void setHasNotificationMode(Boolean hasNotificationMode) {
        this.hasNotificationMode = hasNotificationMode;
    }

    public void setIsCategory(Boolean isCategory) {
        this.isCategory = isCategory;
    }

    public Integer getLevel() {
        return level;
    }

    public void setLevel(Integer level) {
        this.level = level;
    }  

    public Boolean hasChild() {
        return hasChild;
    }

    public void setHasChild(Boolean hasChild) {
        this.hasChild = hasChild;
    }

    public Integer getNotificationMode() {
        return notificationMode;
    }

    public void setNotificationMode(Integer notificationMode) {
        this.notificationMode = notificationMode;
    }

    public void setCategoryForumId(String categoryForumId) {
        this.categoryForumId = categoryForumId;
    }

    public String getCategoryForumId() {
        return categoryForumId;
    }

    public String getTapatalkForumLogo() {
        return tapatalkForumLogo;
    }

    public void setTapatalkForumLogo(String tapatalkForumLogo) {
        this.tapatalkForumLogo = tapatalkForumLogo;
    }

    public String getTapatalkForumName() {
        return tapatalkForumName;
    }

    public void setTapatalkForumName(String tapatalkForum_name) {
        this.tapatalkForumName = tapatalkForum_name;
    }

    @Override
    public String toString() {
        return "Subforum{" +
                "subforumId='" + subforumId + '\'' +
                ", tapatalkForumId='" + tapatalkForumId + '\'' +
                ", name='" + name + '\'' +
                '}';
    }

    /**
     * Two subforums are equal when both subforumId and tapatalkForumId match; both fields on this
     * object must be non-null, which holds with the field defaults but not after a setter or
     * constructor stores null.
     */
    public boolean equals(Object o) {
        return ((o instanceof Subforum)
                && ((Subforum) o).subforumId.equals(this.subforumId)) && ((Subforum) o).tapatalkForumId.equals(this.tapatalkForumId);
    }

    /**
     * Sums the two ids' hashes, which keeps it consistent with equals; swapped pairs such as
     * ("1","2") and ("2","1") collide but are not equal.
     */
    public int hashCode() {
        return this.tapatalkForumId.hashCode() + this.subforumId.hashCode();
    }

    /**
     * Unboxes muteStatus, so it must not be null when this is called.
     */
    public boolean isMuteStatus() {
        return muteStatus;
    }

    public void setMuteStatus(Boolean muteStatus) {
        this.muteStatus = muteStatus;
    }

    /**
     * Parses the stored JSON string with Gson on first use and keeps only entries that StringUtil
     * treats as valid URLs. An empty list is parsed again on the next call, but a non-empty cached
     * list is returned as is. A parse failure is swallowed, and the result is never null.
     */
    public ArrayList<String> getImageList() {
        if (StringUtil.isEmpty(imageList) && getImagesJSONArrayString() != null) {
            try {
                ArrayList<String> list = new com.google.gson.Gson().fromJson(getImagesJSONArrayString(), new com.google.gson.reflect.TypeToken<List<String>>() {}.getType());
                imageList = new ArrayList<>();
                // If this throws midway, the entries added so far stay in imageList.
                for (String str : list) {
                    if (StringUtil.isValidUrl(str)) {
                        imageList.add(str);
                    }
                }
            } catch (Exception ignored) {}
        }
        // Covers a null JSON string and a failed parse before imageList was created.
        if (imageList == null)
            imageList = new ArrayList<>();
        return imageList;
    }

    public void setImageList(ArrayList<String> imageList) {
        this.imageList = imageList;
    }

    public String getImagesJSONArrayString() {
        return imagesJSONArrayString;
    }

    public void setImagesJSONArrayString(String imagesJSONArrayString) {
        this.imagesJSONArrayString = imagesJSONArrayString;
    }

    public ArrayList<Subforum> getChildForumList() {
        return childForumList;
    }

    // a subforum with a url and no stored children is only a link
    public Boolean isLinkSubforum() {
        // Computed once and cached; the first answer sticks even if the url or the cached child
        // list changes afterwards. This field is not transient, so it also survives serialization.
        if (isLinkSubforum == null) {
            if (!StringUtil.isEmpty(getUrl()) && StringUtil.isEmpty(SubforumCache.getInstance().getChildSubforums(getTapatalkForumId(), getSubforumId()))) {
                isLinkSubforum = true;
            } else {
                isLinkSubforum = false;
            }
        }
        return isLinkSubforum;
    }

    private Boolean isLinkSubforum;

    /**
     * Builds but does not show the dialog; the caller must call show(). The action adapter decides
     * which entries are listed, and each click is resolved to an action string.
     */
    public AlertDialog getLongPressDialog(final FeedAdapterBase adapter, final Activity activity){
        final SubforumActionAdapter actionAdapter=new SubforumActionAdapter(activity, this, adapter.currentForumStatus);
        return new AlertDialog.Builder(activity)
                .setTitle(getName())
                .setAdapter(actionAdapter, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        // The strings come from SubforumActionAdapter, and an unmatched string
                        // does nothing; "mardread" is matched exactly as it is spelled there.
                        String s = actionAdapter.getAction(i);
                        switch (s) {
                            case "follow":
                                subscribeForum(adapter, activity);
                                return;
                            // Casts the activity to ForumLoadingHost, so this entry only works
                            // from activities implementing it; the local subscription is removed
                            // before the remote unsubscribe.
                            case "unfollow":
                                ((ForumLoadingHost)activity).getForumStatus().removeLocalSubscribeForum(subforumId);
                                unSubscribeForum(adapter, activity);
                                return;
                            case "mardread":
                                markForumRead(adapter, activity);
                                return;
                            // Last case, so control simply ends after the shortcut is created.
                            case "create_shortcut":
                                StringUtil.handleCreateShortcut();
                                ForumUtil.createShortcut(activity, adapter.currentForumStatus.tapatalkForum, Subforum.this);
                        }
                    }
                })
                .create();
    }

    /**
     * Shows the dialog straight away. The ForumStatus given to the action adapter is taken from
     * the activity when it is a SlidingMenuActivity or SubForumActivity, and is null for any other
     * activity. The actions themselves use the forumStatus argument.
     */
    public void getLongPressDialog(final Activity activity
            , final ForumStatus forumStatus
            , final Subforum subforum
            , final ItemChangeListener callback
            , final boolean refresh){
        ForumStatus s2 = null;
        if (activity instanceof SlidingMenuActivity) {
            s2 = ((SlidingMenuActivity) activity).forumStatus;
        } else if (activity instanceof SubForumActivity) {
            s2 = ((SubForumActivity) activity).forumStatus;
        }
        final SubforumActionAdapter actionAdapter=new SubforumActionAdapter(activity, subforum, s2);
        new AlertDialog.Builder(activity)
                .setTitle(subforum.getName())
                .setAdapter(actionAdapter, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        // Unlike the adapter-based dialog, this one also handles "Share", and
                        // every action reports back through callback.
                        String s = actionAdapter.getAction(i);
                        switch (s) {
                            case "follow":
                                subscribedForum(activity, forumStatus, subforum, callback);
                                return;
                            case "unfollow":
                                unsubsribedForum(activity, forumStatus, subforum, refresh, callback);
                                return;
                            case "mardread":
                                markReadForum(activity, subforum, forumStatus, callback);
                                return;
                            case "Share":
                                ShareUtils.shareSubforum(activity, forumStatus, subforum);
                                return;
                            case "create_shortcut":
                                StringUtil.handleCreateShortcut();
                                ForumUtil.createShortcut(activity, forumStatus.tapatalkForum, subforum);
                        }
                    }
                })
                .create()
                .show();
    }

    /**
     * Requests mark-all-read for this subforum, clears its local new-post flag, updates the caller
     * through callback, then notifies global forum listeners; callback must be non-null.
     */
    public void markReadForum (Activity activity
            , Subforum subforum
            , ForumStatus forumStatus
            , ItemChangeListener callback){
        MarkAllReadHandler markAllReadHandler = new MarkAllReadHandler(forumStatus, activity);
        markAllReadHandler.markAllRead(subforum.getSubforumId());
        forumStatus.cleanNewPost(subforum.getSubforumId());
        callback.onDataChanged();
        ForumUtil.notifyForumsChanged();
    }

    /**
     * Does nothing when forumStatus is null. Otherwise it subscribes on the server, records the
     * subscription locally, adds the subforum to the forum's subscribed list, and then notifies
     * global listeners and the callback.
     */
    public void subscribedForum(Context context
            , ForumStatus forumStatus
            , Subforum subforum
            , ItemChangeListener callback){
        if (forumStatus != null) {
            SubforumSubscribeManager subforumSubscribeAction = new SubforumSubscribeManager
                    (context);
            subforumSubscribeAction.subscribe(forumStatus, subforum);
            subforumSubscribeAction.subscribeLocally(forumStatus.tapatalkForum,
                    subforum);
            forumStatus.tapatalkForum.addSubscribeSubForum(subforum);
            ForumUtil.notifyForumsChanged();
            callback.onDataChanged();
        }
    }

    /**
     * Does nothing when forumStatus is null. The refresh flag picks how the caller updates: true
     * reloads through onDataChanged, false removes just this item through onItemRemoved.
     */
    public void unsubsribedForum(Context context
            , ForumStatus forumStatus
            , Subforum subforum
            , boolean refresh
            , ItemChangeListener callback){
        if (forumStatus != null) {
            SubforumSubscribeManager subforumSubscribeAction = new SubforumSubscribeManager
                    (context);
            subforumSubscribeAction.subscribeForum(forumStatus, subforum);
            subforumSubscribeAction.unsubscribe
                    (forumStatus.tapatalkForum, subforum);
            forumStatus.tapatalkForum.removeSubscribeSubForum(subforum);
            ForumUtil.notifyForumsChanged();
            if(refresh){
                callback.onDataChanged();
            }else{
                callback.onItemRemoved(subforum);
            }

        }
    }

    /**
     * Asks for confirmation before the same steps markSubForumRead performs; Cancel only dismisses
     * the dialog.
     */
    public void markForumRead(final FeedAdapterBase adapter, final Activity activity) {
        final AlertDialog.Builder dialog = new AlertDialog.Builder(activity)
                .setMessage(activity.getString(R.string.mark_entireforum_message))
                .setPositiveButton(activity.getString(R.string.dlg_positive_button), new DialogInterface.OnClickListener() {
                    // The inner list's new-post flags are cleared before the request is sent, and
                    // the right adapter is then notified. A topic-list adapter redraws its inner
                    // adapter and any other adapter redraws itself.
                    public void onClick(DialogInterface dialog, int whichButton) {
                        adapter.setLoading(false);
                        ArrayList<String> ids = new ArrayList<>();
                        ids.add(subforumId);
                        if (adapter instanceof ForumTopicListAdapter) {
                            ((ForumTopicListAdapter) adapter).getInnerAdapter().clearNewPostFlags();
                        }
                        adapter.engine.send("mark_all_as_read",
                                ids);
                        adapter.currentForumStatus.cleanNewPost(subforumId);
                        if (adapter instanceof ForumTopicListAdapter) {
                            ((ForumTopicListAdapter) adapter).getInnerAdapter()
                                    .notifyDataSetChanged();
                        } else {
                            adapter.notifyDataSetChanged();
                        }
                        Toast.makeText(activity, String.format(activity.getString(R.string.mark_subforum_message), getName()), Toast.LENGTH_LONG).show();
                        if (activity instanceof SlidingMenuActivity) {
                            ((SlidingMenuActivity) activity).refreshForumList();
                        }
                    }
                })
                .setNegativeButton(activity.getString(R.string.cancel), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {

                    }
                });
        dialog.create().show();
    }

    /**
     * Same as the confirmed branch of markForumRead but with no dialog. The request goes through
     * the adapter's engine with this subforum's id as the only element of the list, and the
     * new-post flag is cleared locally without waiting for the reply.
     */
    public void markSubForumRead(final FeedAdapterBase adapter, final Activity activity) {
        adapter.setLoading(false);
        ArrayList<String> ids = new ArrayList<>();
        ids.add(subforumId);
        if (adapter instanceof ForumTopicListAdapter) {
            ((ForumTopicListAdapter) adapter).getInnerAdapter().clearNewPostFlags();
        }
        adapter.engine.send("mark_all_as_read", ids);
        adapter.currentForumStatus.cleanNewPost(
                subforumId);
        if (adapter instanceof ForumTopicListAdapter) {
            ((ForumTopicListAdapter) adapter).getInnerAdapter().notifyDataSetChanged();
        } else {
            adapter.notifyDataSetChanged();
        }
        Toast.makeText(activity, String.format(activity.getString(R.string.mark_subforum_message), getName()), Toast.LENGTH_LONG).show();

        if (activity instanceof SlidingMenuActivity) {
            ((SlidingMenuActivity) activity).refreshForumList();
        }
    }

    /**
     * Returns quietly when there is no adapter or forum status. The flag is set before the server
     * call, so the row already shows as followed while the request is pending.
     */
    public void subscribeForum(FeedAdapterBase adapter, Activity activity) {
        if(adapter==null || adapter.currentForumStatus==null)return;
        isSubscribe = true;
        SubforumSubscribeManager subforumSubscribeAction = new SubforumSubscribeManager
                (activity);
        subforumSubscribeAction.subscribe(adapter.currentForumStatus, this);
        subforumSubscribeAction.subscribeLocally(adapter.currentForumStatus.tapatalkForum,
                this);

        // Redraws the inner adapter only when a topic-list adapter has one, and falls back to the
        // outer adapter otherwise.
        if ((adapter instanceof ForumTopicListAdapter) && ((ForumTopicListAdapter) adapter).getInnerAdapter() != null) {
            ((ForumTopicListAdapter) adapter).getInnerAdapter().notifyDataSetChanged();
        } else {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Mirrors subscribeForum: the guard returns early, the flag is cleared first, the subscription
     * is removed from the local store, and the same adapter is chosen for the redraw.
     */
    public void unSubscribeForum(FeedAdapterBase adapter, Activity activity) {
        if(adapter==null || adapter.currentForumStatus==null)return;
        isSubscribe = false;
        SubforumSubscribeManager subforumSubscribeAction = new SubforumSubscribeManager
                (activity);
        subforumSubscribeAction.subscribeForum(adapter.currentForumStatus, this);
        subforumSubscribeAction.unsubscribe(adapter.currentForumStatus.tapatalkForum,
                this);
        if ((adapter instanceof ForumTopicListAdapter) && ((ForumTopicListAdapter) adapter).getInnerAdapter() != null) {
            ((ForumTopicListAdapter) adapter).getInnerAdapter().notifyDataSetChanged();
        } else {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Opens SlidingMenuActivity for the forum and does nothing if either argument is null.
     */
    public static void openSubforum(TapatalkForum tapatalkForum, Subforum subforum, Activity context) {
        if (tapatalkForum == null || subforum == null) {
            return;
        }
        Intent data = new Intent();
        // The shortcut extras are added only for a non-empty subforum id; without them the intent
        // carries only the forum-level extras.
        if (!StringUtil.isEmpty(subforum.getSubforumId())) {
            data.putExtra("shortcut", true);
            data.putExtra("shortcutID", subforum.getSubforumId());
        }
        data.putExtra("forumName", tapatalkForum.getName());
        data.putExtra("shortcutURL", tapatalkForum.getUrl());
        data.putExtra("tapatalk_forum_id", tapatalkForum.getId());
        data.putExtra("fromNotificationGroup", true);
        data.putExtra("forum", tapatalkForum);
        data.putExtra("isFromSearch", true);
        // The flag extras are always true here, whatever the caller, so the receiving activity
        // takes the same path for every call.
        data.setClass(context, SlidingMenuActivity.class);
        context.startActivity(data);
    }
}
