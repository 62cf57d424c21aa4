package com.syledor.tapatalkpro.activity.forum.profile;

import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import com.syledor.tapatalkpro.util.StringUtil;
import com.syledor.tapatalkpro.util.ThemeUtil;
import com.syledor.tapatalkpro.util.intentbuilder.OpenForumProfileBuilder$ProfileParams;
import com.syledor.tools.ImageLoader;
import com.syledor.tools.activity.BaseActivity;
import com.vbulletin.build_890.R;

/**
 * A member's profile inside one forum, as OpenForumProfileBuilder describes it in the
 * "forum_profile" extra: the member's name and picture.
 */
public class ProfilesActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        ThemeUtil.applyTheme(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.public_profiles_layout);
        setToolbar(findViewById(R.id.toolbar));
        OpenForumProfileBuilder$ProfileParams params = getIntent().getParcelableExtra("forum_profile");
        if (params == null) {
            finish();
            return;
        }
        // The display name is the one the forum shows; the login name stands in when there is none.
        String name = StringUtil.isEmpty(params.displayName) ? params.userName : params.displayName;
        ((TextView) findViewById(R.id.public_profile_name)).setText(name);
        setTitle(name);
        ImageLoader.loadImage(this, params.avatarUrl, (ImageView) findViewById(R.id.public_profile_avatar),
                R.drawable.default_avatar);
    }
}
