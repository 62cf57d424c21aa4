package com.syledor.tapatalkpro.ics.slidingMenu;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.Toast;

import com.syledor.tapatalkpro.action.ConfigCallback;
import com.syledor.tapatalkpro.action.ForumLoginAction;
import com.syledor.tapatalkpro.action.chatthread.ForumCallback;
import com.syledor.tapatalkpro.action.chatthread.ForumLoader;
import com.syledor.tapatalkpro.bean.ForumStatus;
import com.syledor.tapatalkpro.bean.Subforum;
import com.syledor.tapatalkpro.bean.TapatalkForum;
import com.syledor.tapatalkpro.net.EngineResponse;
import com.syledor.tools.activity.BaseActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * One forum's home screen: opens the forum given in the "forum" extra (config, then login with
 * the stored account or as a guest) and lists its subforums; a tap opens the subforum's screen.
 */
public class SlidingMenuActivity extends BaseActivity {

    public ForumStatus forumStatus;
    private final ArrayList<Subforum> subforums = new ArrayList<Subforum>();
    private ArrayAdapter<String> listAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ListView list = new ListView(this);
        listAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1);
        list.setAdapter(listAdapter);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Subforum.openSubforum(forumStatus.tapatalkForum, subforums.get(position), SlidingMenuActivity.this);
            }
        });
        setContentView(list);
        TapatalkForum forum = (TapatalkForum) getIntent().getSerializableExtra("forum");
        if (forum == null) {
            finish();
            return;
        }
        setTitle(forum.getName());
        new ForumLoginAction(this, forum).login(false, new ConfigCallback() {
            @Override
            public void onSuccess(ForumStatus status) {
                forumStatus = status;
                refreshForumList();
            }

            @Override
            public void onFailure(boolean isParseError, String failResult) {
                Toast.makeText(SlidingMenuActivity.this, failResult, Toast.LENGTH_LONG).show();
            }
        });
    }

    /** Loads the forum tree again, e.g. after subforums were marked read or followed. */
    public void refreshForumList() {
        if (forumStatus == null) {
            return;
        }
        new ForumLoader(forumStatus, this).load(new ForumCallback() {
            @Override
            public void onResponse(EngineResponse response) {
                if (response == null || !response.isSuccess() || !(response.getResponse() instanceof List)) {
                    return;
                }
                subforums.clear();
                listAdapter.clear();
                for (Object item : (List) response.getResponse()) {
                    if (item instanceof Subforum) {
                        subforums.add((Subforum) item);
                        listAdapter.add(((Subforum) item).getName());
                    }
                }
            }
        });
    }
}
