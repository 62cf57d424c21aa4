/*
 * Feeds an expandable RecyclerView that lets the user pick a subforum. Each ExpandableGroup is one
 * section, and its subforums are the child rows; a group and its children share the group's type,
 * which selects a section title, an add-forum row or a loading row. The constructor builds the
 * Tapatalk and Following sections, fills Following from the local subforum cache, then appends one
 * section per forum and loads favourite forum ids. Later calls replace section contents or add and
 * remove the Recommended and loading sections. Each change calls notifyDataSetChanged, and
 * sections open only through expandManager.
 */
package com.syledor.tapatalkpro.activity.forum.newtopic;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.h6ah4i.android.widget.advrecyclerview.expandable.RecyclerViewExpandableItemManager;
import com.h6ah4i.android.widget.advrecyclerview.utils.AbstractExpandableItemAdapter;
import com.syledor.tapatalkpro.bean.ForumStatus;
import com.syledor.tapatalkpro.bean.FunctionConfig;
import com.syledor.tapatalkpro.bean.GlobalForum;
import com.syledor.tapatalkpro.bean.Subforum;
import com.syledor.tapatalkpro.bean.TapatalkForum;
import com.syledor.tapatalkpro.cache.SubforumCache;
import com.syledor.tapatalkpro.cache.SubforumDao;
import com.syledor.tapatalkpro.db.ForumManager;
import com.syledor.tapatalkpro.forum.globalforum.GlobalForumLoader;
import com.syledor.tapatalkpro.settings.ThemeSettings;
import com.syledor.tapatalkpro.util.StringUtil;
import com.syledor.tapatalkpro.util.ThemeUtil;
import com.syledor.tools.ImageLoader;
import com.vbulletin.build_890.R;

import java.util.ArrayList;

public final class SubforumExpandableAdapter extends AbstractExpandableItemAdapter {

    /**
     * Group view types; children reuse their group's type, and only TYPE_HEADER children are
     * bound.
     */
    static int TYPE_HEADER = 0;
    static int TYPE_LOADING = 1;

    static int TYPE_ADD_FORUM = 2;

    private RecyclerViewExpandableItemManager expandManager;

    // group item array
    private ArrayList<ExpandableGroup> groups = null;

    /**
     * Forums stored on the device; in subforum mode each becomes an empty section keyed by its
     * name, which updateSubforums fills later.
     */
    private ArrayList<TapatalkForum> tapatalkForums = new ArrayList<>();

    private ArrayList<Subforum> searchResults = new ArrayList<Subforum>();
    /**
     * Favourite forum ids as strings. In subforum mode, rows whose forum is neither here nor the
     * global forum are drawn grey.
     */
    private ArrayList<String> forumIds = new ArrayList<>();

    /**
     * True lists subscribed subforums across every forum; false limits them to the forum in
     * forumStatus.
     */
    private boolean subforumMode;
    private Activity activity;
    private ExpandableGroup followingGroup;
    private ExpandableGroup recommendedGroup;
    private ExpandableGroup tapatalkGroup;
    private ExpandableGroup loadingGroup;
    private Subforum tapatalkSubforum;

    private ForumStatus forumStatus;

    private ExpandableGroup addForumGroup;
    /**
     * Passed to the listener in place of a Subforum when the add-forum row is tapped.
     */
    public static String ADD_FORUM_KEY = "add_forum";

    /**
     * May be null; taps do nothing until setListener is called.
     */
    SubforumSelectListener listener;

    public SubforumExpandableAdapter(Activity activity, RecyclerViewExpandableItemManager expandManager, ForumStatus forumStatus, boolean subforumMode) {
        this.activity = activity;
        this.expandManager = expandManager;
        this.subforumMode = subforumMode;
        this.forumStatus = forumStatus;
        this.tapatalkForums = new ForumManager().getForumList(this.activity);

        setHasStableIds(true); // This is required for expandable feature.

        loadingGroup = new ExpandableGroup(this, TYPE_LOADING);

        followingGroup = new ExpandableGroup(this,TYPE_HEADER,activity.getString(R.string.following));
        recommendedGroup = new ExpandableGroup(this,TYPE_HEADER,activity.getString(R.string.recommended));
        tapatalkGroup = new ExpandableGroup(this,TYPE_HEADER,activity.getString(R.string.tapatalk));
        addForumGroup = new ExpandableGroup(this,TYPE_ADD_FORUM);

        // Tapatalk comes first and Following second; every later section is appended after them.
        getGroups().add(tapatalkGroup);
        getGroups().add(followingGroup);

        if (this.subforumMode) {
            // The loader's cached global subforum is used first; otherwise one is built from the
            // function config's global forum id and subforum id.
            tapatalkSubforum = GlobalForumLoader.getInstance().getSubforum();
            if (tapatalkSubforum == null){
                FunctionConfig conf = FunctionConfig.getFunctionConfig(this.activity);
                if (conf != null){
                    GlobalForum globalForum = conf.getGlobalForum();
                    if (globalForum != null){
                        tapatalkSubforum = new Subforum();
                        tapatalkSubforum.setTapatalkForumId(globalForum.getId());
                        tapatalkSubforum.setSubforumId(globalForum.getSfid());
                        tapatalkSubforum.setTapatalkForumLogo("http://logos.cdn.example/90-HD.jpg");
                    }
                }
            }


            if (tapatalkSubforum != null){
                tapatalkGroup.setTitle(activity.getString(R.string.tapatalk));
                // The global subforum becomes the only child of the Tapatalk section. Without it
                // the section stays empty, and its header is hidden at bind time.
                tapatalkGroup.getSubforums().add(tapatalkSubforum);

                if (!getGroups().contains(tapatalkGroup)) {
                    getGroups().add(tapatalkGroup);
                }

                notifyDataSetChanged();
                expandGroup(followingGroup);
            }
        }

        // An empty name matches every subscribed, non-category subforum, so Following starts with
        // the full list.
        searchSubforums("");

        buildLocalGroups();

        loadForumIds();
    }

    private ExpandableGroup getGroup(int groupPosition) {
        return getGroups().get(groupPosition);
    }


    private void expandGroup(ExpandableGroup expandableGroup){
        // The group is looked up by equals, so any group with the same type and title stands in
        // for it; a group that is already open is left alone.
        if (!expandManager.isGroupExpanded(getGroups().indexOf(expandableGroup))) {

            expandManager.expandGroup(getGroups().indexOf(expandableGroup));
        }
    }

    private void loadForumIds(){
        ArrayList<TapatalkForum> favForums = new ForumManager().getFavoriteForums();
        // favForums may be null or empty, and then no ids are added.
        if (!StringUtil.isEmpty(favForums)){
            for (TapatalkForum forum : favForums){
                forumIds.add(String.valueOf(forum.getId()));
            }
        }
    }

    private void buildLocalGroups(){
        if (subforumMode){
            if (!StringUtil.isEmpty(tapatalkForums)){
                for (int i=0;i<tapatalkForums.size();i++){
                    TapatalkForum forum = tapatalkForums.get(i);
                    // One empty header section per stored forum; its title and key are both the
                    // forum name, which updateSubforums later matches.
                    ExpandableGroup group = new ExpandableGroup(this,TYPE_HEADER);
                    group.setTitle(forum.getName());
                    group.setKey(forum.getName());
                    getGroups().add(group);
                }
            } else {
                // With no stored forums, the add-forum row takes their place.
                getGroups().add(addForumGroup);
            }
        } else {
            // Outside subforum mode, one section is added, keyed by the current forum's name and
            // titled as the all-forum group; a null forumStatus adds nothing.
            if (forumStatus != null){
                ExpandableGroup group = new ExpandableGroup(this,TYPE_HEADER);
                group.setKey(forumStatus.tapatalkForum.getName());
                group.setTitle(activity.getString(R.string.move_forum_group_allforum_title));
                getGroups().add(group);
            }
        }
    }

    private ArrayList<ExpandableGroup> getGroups() {
        if (groups == null){
            groups = new ArrayList<>();
        }
        return groups;
    }

    public void expandAllGroups() {
        // Opens sections by index from 0 to size-1, including those with no children.
        for (int i = 0; i < getGroups().size(); i++) {
            expandManager.expandGroup(i);
        }
    }

    public void setListener(SubforumSelectListener listener) {
        this.listener = listener;
    }


    public void searchSubforums(String name){
        if (subforumMode){
            // Both queries keep only subscribed, non-category subforums whose name contains the
            // text (LIKE with % on both sides), sorted by name. For example, "cam" matches
            // "Webcams", and a % or _ typed in the text acts as a wildcard.
            searchResults = new ArrayList<Subforum>(SubforumCache.getSubforumDao().queryBuilder()
                    .where(SubforumDao.Properties.IsCategory.eq(false),
                            SubforumDao.Properties.IsSubscribe.eq(true),
                            SubforumDao.Properties.Name.like("%"+name+"%")).orderAsc(SubforumDao.Properties.Name).build().list());
        } else {
            // This branch needs forumStatus; it narrows the search to that forum's id in string
            // form.
            String forumId = String.valueOf(forumStatus.getId());

            searchResults = new ArrayList<Subforum>(SubforumCache.getSubforumDao().queryBuilder()
                    .where(SubforumDao.Properties.TapatalkForumId.eq(forumId),
                            SubforumDao.Properties.IsCategory.eq(false),
                            SubforumDao.Properties.IsSubscribe.eq(true),
                            SubforumDao.Properties.Name.like("%"+name+"%")).orderAsc(SubforumDao.Properties.Name).build().list());
        }

        // Put the search results into the following group
        followingGroup.setTitle(activity.getString(R.string.following));
        // The result list replaces Following's children as a whole, and the section is re-added if
        // it had been removed.
        followingGroup.setSubforums(searchResults);

        if (!getGroups().contains(followingGroup)){
            getGroups().add(followingGroup);
        }
        notifyDataSetChanged();
        expandGroup(followingGroup);
    }

    public void updateSubforums(String key,ArrayList<Subforum> subforums){
        for (int i = 0; i < getGroups().size(); i++) {
            // Each section visited is expanded, up to and including the one whose key matches.
            // Only the first match gets the new list. With no match, every section ends up
            // expanded and no data changes.
            expandManager.expandGroup(i);
            if (getGroups().get(i).getKey().equals(key)){
                getGroups().get(i).setSubforums(subforums);
                notifyDataSetChanged();
                break;
            }
        }
    }

    /**
     * A fresh group with the same type and title equals the old one, so it takes the old entry's
     * place in the list; otherwise it is added at the end.
     */
    public void setRecommendedSubforums(ArrayList<Subforum> subforums){
        recommendedGroup = new ExpandableGroup(this,TYPE_HEADER);
        recommendedGroup.setTitle(activity.getString(R.string.recommended));
        recommendedGroup.setSubforums(subforums);

        int recommendedIndex = getGroups().indexOf(recommendedGroup);
        if (recommendedIndex < 0) {
            getGroups().add(recommendedGroup);
        } else {
            getGroups().set(recommendedIndex, recommendedGroup);
        }
        notifyDataSetChanged();
        expandGroup(recommendedGroup);
    }

    public void removeRecommendedGroup(){
        // contains and remove use equals, so the first header section titled Recommended is
        // removed, not only this instance.
        if (getGroups().contains(recommendedGroup)) {
            getGroups().remove(recommendedGroup);
            notifyDataSetChanged();
        }
    }

    /**
     * Ids are appended with no duplicate check; a duplicate only repeats a contains match.
     */
    public void addForumId(String id){
        if (forumIds == null){
            forumIds = new ArrayList<>();
        }

        forumIds.add(id);
    }

    public void addLoadingGroup(){
        // Adds at most one loading row, at the end of the list.
        if (!getGroups().contains(loadingGroup)){
            getGroups().add(loadingGroup);
            notifyDataSetChanged();
        }

    }

    public void removeLoadingGroup(){
        if (getGroups().contains(loadingGroup)){
            getGroups().remove(loadingGroup);
            notifyDataSetChanged();
        }
    }
    @Override
    public int getChildCount(int groupPosition) {
        // Loading and add-forum sections never receive subforums, so they report zero children.
        return getGroup(groupPosition).getSubforums().size();
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public int getChildItemViewType(int groupPosition, int childPosition) {
        return getGroup(groupPosition).getType();
    }

    @Override
    public int getGroupCount() {
        return getGroups().size();
    }

    @Override
    public long getGroupId(int groupPosition) {
        // The group id comes from the title's hash, and the remainder keeps its magnitude below
        // 134217727; for example, a hash of 134217730 gives id 3.
        return getGroup(groupPosition).getTitle().hashCode()% 134217727L;
    }

    @Override
    public int getGroupItemViewType(int groupPosition) {
        return getGroup(groupPosition).getType();
    }

    @Override
    public void onBindChildViewHolder(RecyclerView.ViewHolder holder, int groupPosition, int childPosition, int viewType) {

        if (viewType == TYPE_HEADER){
            SubforumViewHolder subforumHolder = (SubforumViewHolder) holder;
            // The raw list is cast to Subforum; only header sections reach this cast.
            final Subforum subforum = (Subforum) getGroup(groupPosition).getSubforums().get(childPosition);
            String description = subforum.getParentForumName();
            subforumHolder.name.setText(subforum.getName());

            // Outside subforum mode, the parent forum name is the description, hidden when empty.
            if (!subforumMode){
                if (!StringUtil.isEmpty(description)){
                    subforumHolder.description.setVisibility(View.VISIBLE);
                    subforumHolder.description.setText(description);
                } else {
                    subforumHolder.description.setVisibility(View.GONE);
                }
            } else {
                GlobalForum gf = GlobalForumLoader.getInstance().getGlobalForum();
                // In subforum mode, the global forum's row is relabelled Tapatalk, with a note
                // that followers can see it.
                if (gf != null && gf.getId().equals(subforum.getTapatalkForumId())){
                    subforumHolder.description.setVisibility(View.VISIBLE);
                    subforumHolder.name.setText(R.string.tapatalk);
                    subforumHolder.description.setText(activity.getString(R.string.all_your_followers_can_see));
                } else if (StringUtil.isEmpty(description)){
                    subforumHolder.description.setVisibility(View.GONE);
                } else {
                    subforumHolder.description.setVisibility(View.VISIBLE);
                    subforumHolder.description.setText(subforum.getParentForumName());
                }

                // Rows of a favourite forum or of the global forum use the theme's normal text
                // colours; all other rows are greyed.
                if ((forumIds != null  && forumIds.contains(subforum.getTapatalkForumId()))
                        ||(gf != null && gf.getId().equals(subforum.getTapatalkForumId()))) {
                    subforumHolder.name.setTextColor(ThemeSettings.isLightTheme(activity) ?
                            activity.getResources().getColor(R.color.text_black_22) :
                            activity.getResources().getColor(R.color.text_white));
                    subforumHolder.description.setTextColor(activity.getResources().getColor(R.color.text_gray_99));
                } else {
                    subforumHolder.name.setTextColor(activity.getResources().getColor(R.color.text_gray_a8));
                    subforumHolder.description.setTextColor(activity.getResources().getColor(R.color.text_gray_a8));
                }
            }

            // The subscription icon follows isSubscribe, with light and dark drawables chosen by
            // theme.
            if (!subforum.isSubscribe()) {
                subforumHolder.subscribedIcon.setVisibility(View.GONE);
            } else {
                subforumHolder.subscribedIcon.setVisibility(View.VISIBLE);
                subforumHolder.subscribedIcon.setImageResource(ThemeUtil.getThemedResource(activity,
                        R.drawable.cardview_followingicon,R.drawable.cardview_followingicon_dark));
            }

            subforumHolder.forumIcon.setVisibility(View.VISIBLE);
            // The logo is loaded into the row, with a themed default forum icon passed along.
            ImageLoader.loadImage(activity, subforum.getTapatalkForumLogo(), subforumHolder.forumIcon,
                    ThemeSettings.isLightTheme(activity) ? R.drawable.forum_defaulticon : R.drawable.forum_defaulticon_dark);

            // The listener is read at tap time, so one set after binding still receives the row.
            subforumHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null){
                        listener.onSelected(subforum);
                    }
                }
            });
        }
    }

    @Override
    public void onBindGroupViewHolder(RecyclerView.ViewHolder holder, int groupPosition, int viewType) {

        if (viewType == TYPE_HEADER){
            SectionTitleViewHolder sectionHolder = (SectionTitleViewHolder) holder;
            ExpandableGroup group = getGroup(groupPosition);
            // A section with no subforums shows neither title nor action; the header is disabled
            // and themed only when it has subforums.
            if (StringUtil.isEmpty(group.getSubforums())){
                sectionHolder.title.setVisibility(View.GONE);
                sectionHolder.action.setVisibility(View.GONE);
            } else {
                sectionHolder.title.setVisibility(View.VISIBLE);
                sectionHolder.action.setVisibility(View.GONE);
                sectionHolder.title.setText(group.getTitle());
                sectionHolder.itemView.setEnabled(false);
                if (ThemeSettings.isLightTheme(activity)) {
                    sectionHolder.itemView.setBackgroundColor(activity.getResources().getColor(R.color.gray_e8));
                } else {
                    sectionHolder.itemView.setBackgroundColor(activity.getResources().getColor(R.color.background_gray_d));
                }
            }
        } else if (viewType == TYPE_ADD_FORUM){
            AddForumViewHolder addForumViewHolder = (AddForumViewHolder) holder;
            addForumViewHolder.description.setVisibility(View.VISIBLE);
            addForumViewHolder.description.setText(activity.getString(R.string.add_forum_description));
            addForumViewHolder.icon.setVisibility(View.VISIBLE);
            addForumViewHolder.icon.setImageResource(R.drawable.global_add);

            addForumViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null){
                        listener.onSelected(ADD_FORUM_KEY);
                    }
                }
            });
        }
    }

    @Override
    public boolean onCheckCanExpandOrCollapseGroup(RecyclerView.ViewHolder holder, int groupPosition, int x, int y, boolean expand) {

        // Declines every tap-driven expand or collapse, so sections open only through the
        // expandManager calls in this class.
        return false;
    }

    @Override
    public RecyclerView.ViewHolder onCreateChildViewHolder(ViewGroup parent, int viewType) {
        // Every child uses the subforum row layout, whatever its view type.
        View itemView = LayoutInflater.from(activity).inflate(R.layout.subforumlist_item_layout, parent, false);
        RecyclerView.ViewHolder vh = new SubforumViewHolder(itemView);
        return vh;
    }

    @Override
    public RecyclerView.ViewHolder onCreateGroupViewHolder(ViewGroup parent, int viewType) {

        RecyclerView.ViewHolder vh ;

        if (viewType == TYPE_HEADER){
            View itemView = LayoutInflater.from(activity).inflate(R.layout.searchlist_sectiontitle_item, parent, false);
            vh = new SectionTitleViewHolder(itemView);
        } else if (viewType == TYPE_ADD_FORUM){
            View itemView = LayoutInflater.from(activity).inflate(R.layout.subforumlist_add_forum_layout, parent, false);
            vh = new AddForumViewHolder(itemView);

        } else{
            // TYPE_LOADING and any other unlisted type get the loading row.
            View itemView = LayoutInflater.from(activity).inflate(R.layout.small_loading, parent, false);
            vh = new LoadingViewHolder(this,itemView);
        }
        return vh;
    }
}
