package com.syledor.tapatalkpro.activity.directory.ics;

import android.os.Bundle;

import com.syledor.tapatalkpro.util.ThemeUtil;
import com.syledor.tools.activity.BaseActivity;
import com.vbulletin.build_890.R;

/**
 * The signed-in home. {@link #EXTRA_TAB} picks the tab it opens on (0 feed, 1 followed forums,
 * 2 messages, 3 notifications).
 */
public class AccountEntryActivity extends BaseActivity {

    public static final String EXTRA_TAB = "tab";
    public static final String EXTRA_TYPE = "type";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        ThemeUtil.applyTheme(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.account_entry_layout);
        setToolbar(findViewById(R.id.toolbar));
    }
}
