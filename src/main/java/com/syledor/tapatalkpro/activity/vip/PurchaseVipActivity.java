/*
 * Builds its only view in code, a single TextView with the title and a message, with no layout
 * file and no toolbar.
 */
package com.syledor.tapatalkpro.activity.vip;

import android.os.Bundle;
import android.widget.TextView;

import com.syledor.tapatalkpro.util.ThemeUtil;
import com.syledor.tools.activity.BaseActivity;
import com.vbulletin.build_890.R;

/**
 * The VIP offer, opened from a VIP badge. The app store that sells it is not part of this build,
 * so the screen names the offer and sells nothing; no VIP status is set from here.
 */
public class PurchaseVipActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The theme is applied before super.onCreate and before the view is created, so the view
        // is drawn in that theme.
        ThemeUtil.applyTheme(this);
        super.onCreate(savedInstanceState);
        setTitle(R.string.settings_upgrade_vip);
        TextView text = new TextView(this);
        text.setText(R.string.vip_store_unavailable);
        setContentView(text);
    }
}
