/*
 * Opens a single CMS article for a forum and shows its title, author and BBCode-rendered content.
 * onCreate builds the request address from the forum's CMS address and the article id. The result
 * comes back through onBlogPost, which fills the layout.
 */
package com.syledor.tapatalkpro.forum.home.blog;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.syledor.tapatalkpro.action.chatthread.BlogLoader;
import com.syledor.tapatalkpro.action.chatthread.BlogPostCallback;
import com.syledor.tapatalkpro.adapter.actionmenu.BbcodeViewBuilder;
import com.syledor.tapatalkpro.bean.BlogPost;
import com.syledor.tapatalkpro.bean.TapatalkForum;
import com.syledor.tapatalkpro.forum.ForumActivity;
import com.syledor.tapatalkpro.util.StringUtil;
import com.vbulletin.build_890.R;

/**
 * One article of a forum's CMS, as a link or the forum's screen opens it (the "blogId" of the
 * forum in "tapatalkforum"): its title, author and content, loaded from the CMS.
 */
public class BlogActivity extends ForumActivity implements BlogPostCallback {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TapatalkForum forum = getTapatalkForum();
        String blogId = getIntent().getStringExtra("blogId");
        // With no forum or no article id there is nothing to load, so the screen closes before any
        // layout is set.
        if (forum == null || StringUtil.isEmpty(blogId)) {
            finish();
            return;
        }
        setContentView(R.layout.blog_layout);
        setToolbar(findViewById(R.id.toolbar));
        setTitle(forum.getName());
        // The CMS answers its calls at its own address, as its config call ("?tapatalk=config").
        new BlogLoader(this, getForumStatus()).loadBlogPost(forum.getCms_url() + "/?tapatalk=blog&blog_id=" + blogId, this);
    }

    @Override
    public void onBlogPost(BlogPost post) {
        // The spinner is hidden in both cases; a null post leaves only the title line, which shows
        // the no-article text.
        findViewById(R.id.blog_loading).setVisibility(View.GONE);
        TextView title = (TextView) findViewById(R.id.blog_title);
        if (post == null) {
            title.setText(R.string.msg_no_blogs);
            return;
        }
        title.setText(post.getTitle());
        ((TextView) findViewById(R.id.blog_author)).setText(getString(R.string.blog_author, post.getAuthorName()));
        LinearLayout content = (LinearLayout) findViewById(R.id.blog_content);
        // The processed content is turned into views and appended under the author line.
        for (View view : new BbcodeViewBuilder(this, null, getForumStatus(), true)
                .buildViews(post.getProcessedContent(), post, false, true)) {
            content.addView(view);
        }
    }
}
