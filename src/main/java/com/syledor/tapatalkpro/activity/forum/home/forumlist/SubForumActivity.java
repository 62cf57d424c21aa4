package com.syledor.tapatalkpro.activity.forum.home.forumlist;

import android.os.Bundle;
import android.widget.TextView;
import android.widget.Toast;

import com.syledor.tapatalkpro.action.ConfigCallback;
import com.syledor.tapatalkpro.action.ForumLoginAction;
import com.syledor.tapatalkpro.bean.ForumStatus;
import com.syledor.tapatalkpro.bean.Subforum;
import com.syledor.tapatalkpro.bean.TapatalkForum;
import com.syledor.tools.activity.BaseActivity;

/**
 * A subforum's screen: the "subforum" extra inside the forum of the "tapatalkforum" extra. It
 * opens that forum (config, then login with the stored account or as a guest) for the actions
 * taken on the subforum, and shows its name and description.
 */
public class SubForumActivity extends BaseActivity {

    public ForumStatus forumStatus;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Subforum subforum = (Subforum) getIntent().getSerializableExtra("subforum");
        TapatalkForum forum = (TapatalkForum) getIntent().getSerializableExtra("tapatalkforum");
        if (subforum == null || forum == null) {
            finish();
            return;
        }
        setTitle(subforum.getName());
        TextView description = new TextView(this);
        description.setText(subforum.getDescription());
        setContentView(description);
        new ForumLoginAction(this, forum).login(false, new ConfigCallback() {
            @Override
            public void onSuccess(ForumStatus status) {
                forumStatus = status;
            }

            @Override
            public void onFailure(boolean isParseError, String failResult) {
                Toast.makeText(SubForumActivity.this, failResult, Toast.LENGTH_LONG).show();
            }
        });
    }
}
