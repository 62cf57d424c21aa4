/*
 * Takes comma-separated addresses, asks EmailInviteManager which of them belong to existing
 * accounts, shows those through InviteAdapter, and sends one invitation covering the rest. The
 * split between found and not found happens in the search callback, so nothing is sent before the
 * search answers. A null response counts as no accounts found, so every address is invited.
 */
package com.syledor.tapatalkpro.email_invate;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.syledor.tapatalkpro.bean.AccountManager;
import com.syledor.tapatalkpro.bean.UserBean;
import com.syledor.tapatalkpro.net.ApiResponse;
import com.syledor.tapatalkpro.util.ThemeUtil;
import com.syledor.tools.activity.BaseActivity;
import com.vbulletin.build_890.R;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.Set;

/**
 * Invites friends by e-mail (from the account page's "Tell a friend"): the addresses that already
 * belong to app accounts are listed to follow, the others get the invitation.
 */
public class EmailInviteActivity extends BaseActivity {

    private InviteAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The theme is applied before super.onCreate so the activity's views are created with it.
        ThemeUtil.applyTheme(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.email_invite_layout);
        setToolbar(findViewById(R.id.toolbar));
        setTitle(R.string.tell_a_friend);
        RecyclerView list = findViewById(R.id.email_invite_list);
        list.setLayoutManager(new LinearLayoutManager(this));
        adapter = new InviteAdapter(this);
        list.setAdapter(adapter);
        findViewById(R.id.email_invite_send).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                invite(((EditText) findViewById(R.id.email_invite_emails)).getText().toString());
            }
        });
    }

    private void invite(final String emails) {
        final EmailInviteManager manager = new EmailInviteManager(this);
        // The typed text goes to the search unchanged; the same text is split again after the
        // answer to work out whom to invite.
        manager.searchEmails(emails, new EmailSearchListener() {
            @Override
            public void onSearchResult(ApiResponse apiResponse) {
                ArrayList<UserBean> found = apiResponse == null ? null : EmailInviteManager.parseUsers(apiResponse.getData());
                adapter.setUsers(found);
                // LinkedHashSet drops repeated addresses and keeps the typed order. Example: "a,
                // b,,a" with b found gives {a, b, ""}, then b is removed, then "" is removed, so
                // only a is invited.
                Set<String> others = new LinkedHashSet<>();
                for (String email : emails.split(",")) {
                    others.add(email.trim());
                }
                if (found != null) {
                    for (UserBean user : found) {
                        // Removal needs an exact string match with the trimmed typed address.
                        others.remove(user.getEmail());
                    }
                }
                // Empty entries come from blank parts, such as a trailing or doubled comma.
                others.remove("");
                if (!others.isEmpty()) {
                    AccountManager account = AccountManager.getInstance();
                    // The sender's username and e-mail go with the invitation, joined addresses in
                    // one call.
                    manager.sendInvite(android.text.TextUtils.join(",", others), account.getUsername(), account.getEmail());
                    Toast.makeText(EmailInviteActivity.this, R.string.email_invite_sent, Toast.LENGTH_SHORT).show();
                }
            }
        });
    }
}
