/*
 * Shows a per-item action menu for the account list and carries the chosen action back to
 * AccountListFragment. newInstance fixes the menu contents up front as a list of action keys.
 * onCreateDialog wraps that list in an ItemMenuAdapter under a title, and onClick maps the tapped
 * index back to the same list to act on the fragment.
 */
package com.syledor.tapatalkpro.directory.account;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.syledor.tapatalkpro.bean.Followable;
import com.syledor.tapatalkpro.bean.TapatalkForum;
import com.vbulletin.build_890.R;

import java.util.ArrayList;

public final class ItemMenuDialog extends DialogFragment implements DialogInterface.OnClickListener{
	
	private Object target;
	private int position;
	private AccountListFragment fragment;
	private View anchor;
	Activity activity;
	ArrayList<String> menuItems = new ArrayList<String>();
	private boolean isListMode = false;
	private boolean viewMenu = false;
	
	/**
	 * With viewMenu set, the menu offers only a layout toggle opposite to the current mode plus
	 * add-more. Otherwise the order is move (only with more than one entry in the data source),
	 * then expand or collapse (only in list mode for an item with children, chosen by its current
	 * expanded state), and delete last.
	 */
	static ItemMenuDialog newInstance(Object target,int position,AccountListFragment fragment,View v, boolean isListMode, boolean viewMenu) {
		ItemMenuDialog dialog = new ItemMenuDialog();
		dialog.target = target;
		dialog.position = position;
		dialog.fragment = fragment;
		dialog.anchor = v;
		dialog.isListMode = isListMode;
        dialog.viewMenu = viewMenu;

        dialog.menuItems = new ArrayList<String>();

        if(viewMenu){
            dialog.menuItems.add(isListMode ? "showasgrid" : "showaslist");
            dialog.menuItems.add("addmore");
        }else {
            int accountsCount = fragment.dataSource.getList().size();
            if (accountsCount > 1)
                dialog.menuItems.add("move");

            if(isListMode && fragment.adapter.hasChildren(position)){
                if(fragment.expandableItemManager.isGroupExpanded(position))
                    dialog.menuItems.add("collapse");
                else
                    dialog.menuItems.add("expand");

            }
            dialog.menuItems.add("delete");
        }
		return dialog;
	}
	@Override
	public void onClick(DialogInterface dialog, final int which) {
		// The value of which is the row index, and it is valid here because the adapter lists
		// menuItems in this same order.
		String action = menuItems.get(which);
		if(action.equalsIgnoreCase("move")){
			int anchorPosition = fragment.adapter.getPosition(anchor);
			fragment.recyclerView.scrollToPosition(anchorPosition);
		}else if(action.equalsIgnoreCase("delete")){
			// Delete casts target to Followable, so that menu must only be built for Followable
			// targets.
			fragment.onItemClick((Followable) target,position,anchor);
		}else if(action.equalsIgnoreCase("expand") || action.equalsIgnoreCase("collapse")){
			fragment.onGroupClick(target,position);
		}else if(action.equalsIgnoreCase("addmore")){
			fragment.activity.showAddMore();
		}else if(action.equalsIgnoreCase("showasgrid")){
            // The adapter is notified after the mode change so every row rebinds in the new
            // layout.
            fragment.setListMode(false);
			fragment.adapter.notifyDataSetChanged();
		}else if(action.equalsIgnoreCase("showaslist")){
            fragment.setListMode(true);
			fragment.adapter.notifyDataSetChanged();
		}
	}
	
	
	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		// This is stored first because ItemMenuAdapter reads the field when it binds rows.
		activity = getActivity();

		TextView titleTV = (TextView) (LayoutInflater.from(getActivity()).inflate(R.layout.dialog_title_textview, null));
		
		// A forum target shows its name as the title; a String target shows a fixed edit label;
		// anything else keeps the title layout's own text.
		if(target instanceof TapatalkForum){
			
			String title = ((TapatalkForum) target).getName();
            titleTV.setText(title);
            
		}else if(target instanceof String){
			titleTV.setText(R.string.QuickAction_Edit);
		}
		
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity())
		.setCustomTitle(titleTV)
		.setAdapter(new ItemMenuAdapter(this), this);
		
		return builder.create();
	}
}
