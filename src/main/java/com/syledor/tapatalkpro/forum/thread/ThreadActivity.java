package com.syledor.tapatalkpro.forum.thread;

import android.os.Bundle;
import android.widget.TextView;

import com.syledor.tools.activity.BaseActivity;

/**
 * A topic's screen, opened through {@link OpenThreadBuilder} with its "forum_thread" extra. It
 * shows the topic's title as the list that opened it had it.
 */
public class ThreadActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        OpenThreadBuilder.ThreadParams params = getIntent().getParcelableExtra("forum_thread");
        if (params == null) {
            finish();
            return;
        }
        String title = params.topic != null ? params.topic.getTitle() : params.title;
        setTitle(title);
        TextView content = new TextView(this);
        content.setText(title);
        setContentView(content);
    }
}
