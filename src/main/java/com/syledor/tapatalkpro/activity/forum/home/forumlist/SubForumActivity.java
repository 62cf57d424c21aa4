package com.syledor.tapatalkpro.activity.forum.home.forumlist;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.widget.Toast;

import com.syledor.tapatalkpro.action.ConfigCallback;
import com.syledor.tapatalkpro.action.ForumLoginAction;
import com.syledor.tapatalkpro.bean.ForumStatus;
import com.syledor.tapatalkpro.bean.Subforum;
import com.syledor.tapatalkpro.bean.TapatalkForum;
import com.syledor.tools.activity.BaseActivity;
import com.vbulletin.build_890.R;

/**
 * A subforum's screen: the "subforum" extra inside the forum of the "tapatalkforum" extra. It
 * opens that forum (config, then login with the stored account or as a guest) and shows the
 * subforum's child subforums and topics.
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
        new ForumLoginAction(this, forum).login(false, new ConfigCallback() {
            @Override
            public void onSuccess(ForumStatus status) {
                forumStatus = status;
                getSupportFragmentManager().beginTransaction()
                        .replace(R.id.content_frame, ForumListFragment.newInstance(status, subforum))
                        .commitAllowingStateLoss();
            }

            @Override
            public void onFailure(boolean isParseError, String failResult) {
                Toast.makeText(SubForumActivity.this, failResult, Toast.LENGTH_LONG).show();
            }
        });
    }
}
