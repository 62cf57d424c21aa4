/*
 * Makes a typeface text view selectable and replaces its selection action bar with two entries.
 * One shares the selected text through a system chooser and the other closes the selection mode. A
 * long-press shows the cursor and marks the view selected before the default selection handling
 * runs.
 */
package com.syledor.tapatalkpro.view;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import com.vbulletin.build_890.R;

public class ChatActionTextView extends TtfTypeTextView {	
	private OnFlagClickListener onFlagClickListener;
	Context context;
	ActionMode.Callback selectionCallback;
	public ChatActionTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
		selectionCallback = new ActionMode.Callback(){

			@Override
			public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
				 switch (item.getItemId()) {
					  // Item id 11 is the share entry added in onCreateActionMode.
					  case 11:
						  // The selection may run backwards, so order its ends first
						  int selectionStart = getSelectionStart();
						  int selectionEnd = getSelectionEnd();
						  Intent share = new Intent();
						  share.setAction(Intent.ACTION_SEND);
						  share.setType("text/plain");
						  share.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
						  // E.g. a selection dragged from offset 10 back to 4 shares
						  // getText().substring(4, 10).
						  share.putExtra(Intent.EXTRA_TEXT, getText().toString().substring(Math.min(selectionStart, selectionEnd), Math.max(selectionStart, selectionEnd)));
						  context.startActivity(Intent.createChooser(share, context.getString(R.string.share)));
						  break;
					  // Item id 12 only finishes the action mode.
					  case 12:
						  mode.finish();
						  break;					  
				 }		   
				return false;
			}


			@Override
			public boolean onCreateActionMode(ActionMode mode, Menu menu) {
				// SHOW_AS_ACTION_ALWAYS forces both items into the bar, and returning true lets
				// the mode start.
				menu.add(0,11,0,context.getString(R.string.share)).setIcon(R.drawable.discussion_shareicon_dark).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
				menu.add(0,12,0,context.getString(R.string.report_dialog_title)).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
				return true;
			}

			@Override
			public void onDestroyActionMode(ActionMode mode) {
				selectionCallback = null;			
			}

			@Override
			public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
				// Returning false tells the framework the menu was not changed during prepare.
				return false;
			}
		};
			this.setCustomSelectionActionModeCallback(selectionCallback);
			setTextIsSelectable(true);
		    this.setOnLongClickListener(new OnLongClickListener(){

				@Override
				public boolean onLongClick(View view) {
					ChatActionTextView.this.setCursorVisible(true);
					view.setSelected(true);
					// Returning false leaves the long-press unconsumed, so the normal selection
					// behavior still follows.
					return false;
				}			    	
				
				
		    });
		    
		     
		   		   
	}
	 public OnFlagClickListener getOnFlagClickListener() {
	        return onFlagClickListener;
	 }
	 public void setOnFlagClickListener(OnFlagClickListener onFlagClickListener) {
	        this.onFlagClickListener = onFlagClickListener;
	 }
}
