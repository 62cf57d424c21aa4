/*
 * Shows an empty-state screen whose action bar title comes from the "content" extra; when the
 * "type" extra is 0 it also shows a forum icon and a tip that names that title.
 */
package com.syledor.tapatalkpro.activity;

import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.widget.ImageView;
import android.widget.TextView;

import com.syledor.tools.activity.BaseActivity;
import com.syledor.tapatalkpro.util.ThemeUtil;
import com.vbulletin.build_890.R;

public class NomalEmptyActivity extends BaseActivity {

	private TextView emptyTip;
	private ImageView emptyIcon;

	private ActionBar actionBar;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
        // The theme is applied before super.onCreate so the window and the views created
        // afterwards pick it up.
        ThemeUtil.applyTheme(this);
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_normal_empty);
		setToolbar(findViewById(R.id.toolbar));
		
		int type = getIntent().getIntExtra("type", -1);
		String title = getIntent().getStringExtra("content");
		
		actionBar = getSupportActionBar();
		if (null != actionBar) {
			actionBar.setDisplayHomeAsUpEnabled(true);
			actionBar.setDisplayShowTitleEnabled(true);
			actionBar.setTitle(title);
		}

		emptyIcon = (ImageView) findViewById(R.id.empty_icon);
		emptyTip = (TextView) findViewById(R.id.empty_tip);
		
		// A missing title becomes an empty string so the formatted tip never shows "null"; the
		// action bar title was already set with the raw value.
		if (title == null) {
			title = "";
		}
		if (type == 0) {
			emptyIcon.setImageResource(R.drawable.empty_forum);
			emptyTip.setText(getString(R.string.no_subforums_infeedsettings,
					title));
		}
	}
}
