package com.syledor.tapatalkpro.activity.forum.home.forumlist;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.widget.Toast;

import com.syledor.tapatalkpro.bean.ForumStatus;
import com.syledor.tapatalkpro.bean.Subforum;
import com.syledor.tapatalkpro.bean.TapatalkForum;
import com.syledor.tapatalkpro.forum.conversation.ConversationManager;
import com.syledor.tools.activity.BaseActivity;
import com.vbulletin.build_890.R;

/**
 * A subforum's screen: the "subforum" extra inside the forum of the "tapatalkforum" extra. It
 * takes that forum's open session (or opens one: config, then login with the stored account or as
 * a guest) and shows the subforum's child subforums and topics.
 */
public class SubForumActivity extends BaseActivity {

    public ForumStatus forumStatus;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final Subforum subforum = (Subforum) getIntent().getSerializableExtra("subforum");
        TapatalkForum forum = (TapatalkForum) getIntent().getSerializableExtra("tapatalkforum");
        if (subforum == null || forum == null) {
            finish();
            return;
        }
        setContentView(R.layout.content_frame);
        setToolbar((Toolbar) findViewById(R.id.toolbar));
        setTitle(subforum.getName());
        // The session the forum's screen opened, else one opened (and registered) here.
        ConversationManager.getInstance().refreshStatus(this, forum).compose(this.<ForumStatus>bindToLifecycle())
                .subscribe(status -> {
                    forumStatus = status;
                    getSupportFragmentManager().beginTransaction()
                            .replace(R.id.content_frame, ForumListFragment.newInstance(status, subforum))
                            .commitAllowingStateLoss();
                }, error -> Toast.makeText(this, error.getMessage(), Toast.LENGTH_LONG).show());
    }
}
