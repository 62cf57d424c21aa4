package com.syledor.tapatalkpro.activity.forum.profile;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import com.syledor.tapatalkpro.bean.UserBean;
import com.syledor.tapatalkpro.chat.api.UserInfoFetcher;
import com.syledor.tapatalkpro.chat.api.UserMapCallback;
import com.syledor.tapatalkpro.util.StringUtil;
import com.syledor.tapatalkpro.util.TapatalkTracker;
import com.syledor.tapatalkpro.util.ThemeUtil;
import com.syledor.tools.ImageLoader;
import com.syledor.tools.activity.BaseActivity;
import com.vbulletin.build_890.R;

import java.util.Map;

/**
 * The public profile of an app member (by au_id): their picture and name. Callers that already
 * know the name and picture pass them along; otherwise they are fetched from the directory.
 */
public class PublicProfilesActivity extends BaseActivity {

    private ImageView avatarView;
    private TextView nameView;

    /** Opens the profile of the member with this au_id; dataFrom names the screen it came from. */
    public static void openProfile(Context context, String auid, String dataFrom) {
        TapatalkTracker.logValueEvent("Viewed Tapatalk Profile", "From", dataFrom, TapatalkTracker.TrackerType.ALL);
        Intent intent = new Intent(context, PublicProfilesActivity.class);
        intent.putExtra("intent_data_targetauid", auid);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        ThemeUtil.applyTheme(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.public_profiles_layout);
        setToolbar(findViewById(R.id.toolbar));
        avatarView = findViewById(R.id.public_profile_avatar);
        nameView = findViewById(R.id.public_profile_name);

        Intent intent = getIntent();
        String auid = intent.getStringExtra("intent_data_targetauid");
        String name = intent.getStringExtra("intent_data_targetname");
        showUser(name, intent.getStringExtra("intent_data_targetavatar"));
        if (StringUtil.isEmpty(name) && !StringUtil.isEmpty(auid)) {
            new UserInfoFetcher(this).fetchUsers(auid, new UserMapCallback() {
                @Override
                public void onUsersLoaded(Map<String, UserBean> users) {
                    UserBean user = users == null ? null : users.get(auid);
                    if (user != null && !isFinishing()) {
                        showUser(user.getTapaUsername(), user.getTapaAvatarUrl());
                    }
                }
            });
        }
    }

    private void showUser(String name, String avatarUrl) {
        nameView.setText(name);
        setTitle(name);
        ImageLoader.loadImage(this, avatarUrl, avatarView, R.drawable.default_avatar);
    }
}
