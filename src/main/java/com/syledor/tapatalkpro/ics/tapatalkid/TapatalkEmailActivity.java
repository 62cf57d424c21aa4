/*
 * Hosts a RegisterFragment in the content frame, configured by two optional intent extras. A forum
 * id is resolved to a ForumStatus through ConversationManager, and an update flag is read. Both
 * are passed to RegisterFragment.newInstance. onPause hides the soft keyboard.
 */
package com.syledor.tapatalkpro.ics.tapatalkid;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;

import com.syledor.tapatalkpro.bean.ForumStatus;
import com.syledor.tapatalkpro.forum.conversation.ConversationManager;
import com.syledor.tapatalkpro.ics.slidingMenu.login.RegisterFragment;
import com.syledor.tapatalkpro.ui.base.BaseFragment;
import com.syledor.tapatalkpro.util.TapatalkTracker;
import com.syledor.tapatalkpro.util.ThemeUtil;
import com.syledor.tapatalkpro.util.tk.KeyboardUtil;
import com.syledor.tools.activity.BaseActivity;
import com.vbulletin.build_890.R;

import java.util.Stack;

public class TapatalkEmailActivity extends BaseActivity{
    
    public static BaseFragment sharedHelper = null;
    public Stack<BaseFragment> fragmentStack = new Stack<BaseFragment>();
    public ForumStatus forumStatus = null;
    private boolean isUpdate = false;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Applied before super.onCreate and setContentView so the layout inflates with the chosen
        // theme.
        ThemeUtil.applyTheme(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.content_frame);
		setToolbar(findViewById(R.id.toolbar));
        TapatalkTracker.getInstance();
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // The lookup runs only when the extra is present. Otherwise forumStatus stays null, and
        // that null reaches the fragment.
        if(getIntent().hasExtra("tapatalk_forum_id")){
        	int fid = getIntent().getIntExtra("tapatalk_forum_id", 0);
        	forumStatus = ConversationManager.getInstance().getForumStatus(fid);
        }
        // Without the extra, isUpdate stays false.
        if(getIntent().hasExtra("update")){
        	isUpdate = getIntent().getBooleanExtra("update", false);
        }
        
        	// This runs only on first creation; on recreation with saved state the
        	// restored fragment is already present.
        if (savedInstanceState == null) {
        	RegisterFragment r = RegisterFragment.newInstance(isUpdate,forumStatus);
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.add(R.id.content_frame, r);
            transaction.commit();
        }
    }
    
	@Override
    protected void onPause() {
        super.onPause();
        // Closes the soft keyboard for whichever view holds focus, so it does not stay open after
        // the activity leaves the foreground.
        KeyboardUtil.hideKeyboard(this, getCurrentFocus());
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onStart() {
        super.onStart();
    }
    
    @Override
    public void onStop() {
        super.onStop();
    }

}
