/*
 * Reads the reason from the form when the button is tapped and sends it, with the member's name
 * and a ban mode, through TapatalkEngine. The forum session is looked up by the tapatalk_forum_id
 * extra, which is 0 when absent.
 */
package com.syledor.tapatalkpro.activity.forum.profile;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.syledor.tapatalkpro.forum.conversation.ConversationManager;
import com.syledor.tapatalkpro.net.EngineResponse;
import com.syledor.tapatalkpro.util.ThemeUtil;
import com.syledor.tools.activity.BaseActivity;
import com.syledor.tools.net.MapConfig;
import com.syledor.tools.net.forum.AbstractEngineCallback;
import com.syledor.tools.net.forum.TapatalkEngine;
import com.vbulletin.build_890.R;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * An administrator bans a member (extras "username", "tapatalk_forum_id") with a reason
 * (m_ban_user); the profile that opened it learns the member is banned ("isBan").
 */
public class BanUserActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The theme is applied before super.onCreate so the window is created with it.
        ThemeUtil.applyTheme(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ban_user_layout);
        setToolbar(findViewById(R.id.toolbar));
        final String username = getIntent().getStringExtra("username");
        setTitle(getString(R.string.ban) + " " + username);
        findViewById(R.id.ban_user_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The reason is read at tap time, so the latest text is sent; an empty field sends
                // empty bytes.
                ban(username, ((EditText) findViewById(R.id.ban_user_reason)).getText().toString());
            }
        });
    }

    private void ban(String username, String reason) {
        ArrayList<Object> params = new ArrayList<>();
        // Strings go out as bytes in the platform default charset, as String.getBytes() encodes
        // them.
        params.add(username.getBytes());
        // 1 bans the member; 2 would also remove the member's posts.
        params.add(1);
        params.add(reason.getBytes());
        new TapatalkEngine(new AbstractEngineCallback() {
            @Override
            public void onResponse(EngineResponse response) {
                // All three must hold: a successful response, a map answer, and "result" true. A
                // missing "result" key counts as failure.
                boolean banned = response.isSuccess() && response.getResponse() instanceof HashMap
                        && new MapConfig((HashMap) response.getResponse()).getBoolean("result", false);
                if (banned) {
                    setResult(RESULT_OK, new Intent().putExtra("isBan", true));
                    finish();
                } else {
                    // This is also reached when the call succeeded but "result" was false, and the
                    // screen stays open for another try.
                    Toast.makeText(BanUserActivity.this, response.getErrorMessage(), Toast.LENGTH_LONG).show();
                }
            }
        }, ConversationManager.getInstance().getForumStatus(getIntent().getIntExtra("tapatalk_forum_id", 0)), this)
                .send("m_ban_user", params);
    }
}
