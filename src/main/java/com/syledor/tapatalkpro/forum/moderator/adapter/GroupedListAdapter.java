/*
 * Adapts a list of GroupBean entries to an expandable list, with each group's title as its group
 * row and its children list as child rows. Group rows come from a section-title layout, or from a
 * title-less layout once titles are turned off, and are never clickable. Child row types read
 * expansion state from a SectionTitleListView, and bindTitle fills a title view for any group
 * position, with negative positions read as the first group.
 */
package com.syledor.tapatalkpro.forum.moderator.adapter;

import android.app.Activity;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.syledor.tapatalkpro.ui.GroupBean;
import com.syledor.tapatalkpro.view.SectionTitleListView;
import com.syledor.tapatalkpro.view.SelectionListener;
import com.syledor.tools.AdapterListener;
import com.vbulletin.build_890.R;

import java.util.ArrayList;

public class GroupedListAdapter extends BaseExpandableListAdapter implements SelectionListener, AdapterListener {

	/**
	 * Read only by getGroupView; once false, group rows use the title-less layout.
	 */
	private boolean showGroupTitles = true;
	public Activity activity;
	protected ArrayList<GroupBean> groups;
	public SparseIntArray groupPositions;
	public SectionTitleListView listView;
	
    
    // 0: no section title, 1: title shown, 2: last child of the group
    @Override
    public final int getChildType(int groupPosition, int childPosition) {
        int type = 0;
        // A group with no children gives -1 here, so a childPosition of -1 then counts as the last
        // child and gets type 2.
        int lastChildPosition = getChildrenCount(groupPosition) - 1;
        // With a single group every child is type 0. Example with 3 children: position 2 gives 2,
        // position 0 gives 1, and position -1 gives 1 only while the group is expanded.
        if (getGroupCount() > 1) {
            if (childPosition == lastChildPosition) {
                type = 2;
            } else if (childPosition != -1 || listView.isGroupExpanded(groupPosition)) {
                type = 1;
            }
        }
        return type;
    }
    
	@Override
	public final void bindTitle(View convertView, int position) {
		((TextView) convertView.findViewById(R.id.txt)).setText(groups.get(position < 0 ? 0 : position).getTitle());
	}
	
    @Override
    public int getChildrenCount(int groupPosition) {
    	// A negative group position counts as an empty group instead of indexing the list.
    	return groupPosition < 0 ? 0 : groups.get(groupPosition).getChildrenList().size();
    }
 
    @Override
    public Object getGroup(int groupPosition) {
        return groups.get(groupPosition).getTitle();
    }
 
    @Override
    public int getGroupCount() {
    	return groups.size();
    }
 
    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition * 100;
    }
 
    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Ids are built as group * 100 + child, so group 2, child 5 gets 205.
        return (groupPosition * 100) + childPosition;
    }
 
    @Override
    public boolean hasStableIds() {
        return false;
    }
 
    public final void disableGroupTitles(boolean disable) {
    	showGroupTitles = false;
    }
    
    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView,
            ViewGroup parent) {
        if (showGroupTitles) {
        	if (convertView == null) {
        		convertView = LayoutInflater.from(activity).inflate(R.layout.section_title_view, null);
        	}
        	((TextView) convertView.findViewById(R.id.txt)).setText((String) getGroup(groupPosition));
        	convertView.setClickable(false);
        } else {
        	// Without titles a fresh view is inflated on every call and convertView is not reused.
        	convertView = LayoutInflater.from(activity).inflate(R.layout.section_title_view_no_group, null);
        	convertView.setClickable(false);
        }
		return convertView;        
    }
 
    @Override
    public Object getChild(int groupPosition, int childPosition) {
    	// A negative child position is read as the first child.
    	return groups.get(groupPosition).getChildrenList().get(childPosition < 0 ? 0 : childPosition);
    }
 
    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    @Override
    public View getChildView(int groupPosition, final int childPosition,
            boolean isLastChild, View convertView, ViewGroup parent) {
    	return convertView;
    }

    @Override
    public final void onSelectionChanged(Object selections) {
    	
    }
    
    @Override
    public final void onDataReady() {
    	
    }
 
}
