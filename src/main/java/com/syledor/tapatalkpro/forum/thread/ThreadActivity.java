package com.syledor.tapatalkpro.forum.thread;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.Toolbar;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.syledor.tapatalkpro.bean.ForumStatus;
import com.syledor.tapatalkpro.forum.conversation.ConversationManager;
import com.syledor.tools.activity.BaseActivity;
import com.vbulletin.build_890.R;

import rx.functions.Action1;

/**
 * A topic's screen, opened through {@link OpenThreadBuilder} with its "forum_thread" extra (or by a
 * link, with LinkOpener's extras): once the forum's session is open it shows the topic's posts in
 * a {@link ThreadFragment}; a forum that cannot be opened shows why.
 */
public class ThreadActivity extends BaseActivity {

    public OpenThreadBuilder.ThreadParams params;
    public ForumStatus forumStatus;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        params = getIntent().getParcelableExtra("forum_thread");
        if (params == null && getIntent().getSerializableExtra("tapatalkforum") != null) {
            params = OpenThreadBuilder.fromLink(getIntent());
        }
        if (params == null) {
            finish();
            return;
        }
        setContentView(R.layout.content_frame);
        setToolbar((Toolbar) findViewById(R.id.toolbar));
        setTitle(params.topic != null ? params.topic.getTitle() : params.title);
        ConversationManager.getInstance().refreshStatus(this, params.forum)
                .compose(this.<ForumStatus>bindToLifecycle())
                .subscribe(new Action1<ForumStatus>() {
                    @Override
                    public void call(ForumStatus status) {
                        forumStatus = status;
                        getSupportFragmentManager().beginTransaction()
                                .replace(R.id.content_frame, new ThreadFragment()).commitAllowingStateLoss();
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable error) {
                        TextView message = new TextView(ThreadActivity.this);
                        message.setText(error.getMessage());
                        ((FrameLayout) findViewById(R.id.content_frame)).addView(message);
                    }
                });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.content_frame);
        if (resultCode == RESULT_OK && fragment instanceof ThreadFragment) {
            ((ThreadFragment) fragment).onPosted(requestCode);
        }
    }
}
