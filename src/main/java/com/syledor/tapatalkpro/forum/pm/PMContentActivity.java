/*
 * Reads one private message from the forum and offers reply, reply all, forward, mark unread and
 * delete. The message may come whole or as a bare id. The screen waits for the forum session, then
 * loadMessage sends get_message with the message id and the cached box id. On success the answer
 * replaces the message, showMessage renders it, and the menu is rebuilt. The menu and the delete
 * action use the same message and box id.
 */
package com.syledor.tapatalkpro.forum.pm;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.syledor.tapatalkpro.action.forumpm.ForumPmAction;
import com.syledor.tapatalkpro.action.forumpm.ForumPmCallback;
import com.syledor.tapatalkpro.adapter.actionmenu.BbcodeViewBuilder;
import com.syledor.tapatalkpro.bean.PrivateMessage;
import com.syledor.tapatalkpro.bean.TapatalkForum;
import com.syledor.tapatalkpro.cache.PmBoxEntry;
import com.syledor.tapatalkpro.cache.SubforumCache;
import com.syledor.tapatalkpro.db.ForumManager;
import com.syledor.tapatalkpro.forum.ForumActivity;
import com.syledor.tapatalkpro.net.EngineResponse;
import com.syledor.tapatalkpro.util.BBcodeUtil;
import com.syledor.tapatalkpro.util.StringUtil;
import com.syledor.tapatalkpro.util.ThemeUtil;
import com.syledor.tools.net.forum.AbstractEngineCallback;
import com.syledor.tools.net.forum.TapatalkEngine;
import com.vbulletin.build_890.R;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * One private message of a forum, read from the forum (get_message, which marks it read there),
 * with its answers: reply, reply all, forward, mark unread and delete.
 */
public class PMContentActivity extends ForumActivity {

    private static final int MENU_REPLY = 1;
    private static final int MENU_REPLY_ALL = 2;
    private static final int MENU_FORWARD = 3;
    private static final int MENU_MARK_UNREAD = 4;
    private static final int MENU_DELETE = 5;

    /**
     * Starts as the intent's copy or a stub, and is replaced by the forum's full message after
     * get_message.
     */
    private PrivateMessage message;

    /** needConfig: the caller holds no session of the forum, so this screen opens one. */
    public static void start(Activity activity, PrivateMessage pm, TapatalkForum forum, boolean needConfig) {
        // Both the message and its id go into the intent; onCreate falls back to the id alone when
        // the message is missing.
        Intent intent = new Intent(activity, PMContentActivity.class);
        intent.putExtra("pm", pm);
        intent.putExtra("pmid", pm.getMsgId());
        intent.putExtra("tapatalkforum", forum);
        intent.putExtra("need_get_config", needConfig);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        ThemeUtil.applyTheme(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pm_content_layout);
        setToolbar(findViewById(R.id.toolbar));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        message = (PrivateMessage) getIntent().getSerializableExtra("pm");
        // With only an id, a stub is built and assumed to be in the inbox, which decides the box
        // id sent to the forum.
        if (message == null) {
            message = new PrivateMessage();
            message.setMsgid(getIntent().getStringExtra("pmid"));
            message.setInbox(true);
        }
        // Callers that send only tapatalk_forum_id get the stored forum looked up here; a missing
        // extra reads as 0.
        if (getTapatalkForum() == null) {
            setTapatalkForum(new ForumManager().getForumById(this, getIntent().getIntExtra("tapatalk_forum_id", 0)));
        }
        // Loading waits for the forum's session, because boxId and the engine both use
        // getForumStatus.
        whenStatusReady(new Runnable() {
            @Override
            public void run() {
                loadMessage();
            }
        });
    }

    private void loadMessage() {
        // Parameters go in the order get_message takes them: message id, box id, then true.
        ArrayList<Object> params = new ArrayList<Object>();
        params.add(message.getMsgId());
        params.add(boxId());
        params.add(true);
        new TapatalkEngine(new AbstractEngineCallback<Object>() {
            @Override
            public void onResponse(EngineResponse<Object> response) {
                // A failed call or an answer that is not a map shows the engine's error and leaves
                // the screen unchanged.
                if (!response.isSuccess() || !(response.getResponse() instanceof HashMap)) {
                    StringUtil.showToast(PMContentActivity.this, response.getErrorMessage());
                    return;
                }
                HashMap map = (HashMap) response.getResponse();
                // The forum can answer with a result of false; its result_text arrives as bytes
                // and is shown decoded with the default charset.
                if (Boolean.FALSE.equals(map.get("result"))) {
                    StringUtil.showToast(PMContentActivity.this, new String((byte[]) map.get("result_text")));
                    return;
                }
                // The inbox flag is carried over from the old message because createPMBean
                // receives it as an argument.
                message = PrivateMessage.createPMBean(map, PMContentActivity.this, getForumStatus().getForumId(), message.isInbox());
                showMessage();
            }
        }, getForumStatus(), this).send("get_message", params);
    }

    /** The forum's id of the box the message is in, as the box list last gave it; "" before that. */
    private String boxId() {
        // The box ids come from the cache keyed by forum id, so they are only as current as the
        // last box list that was read.
        PmBoxEntry boxes = SubforumCache.getPmBoxIdDao().load(getForumStatus().getForumId());
        return boxes == null ? "" : message.isInbox() ? boxes.getInboxId() : boxes.getSendboxId();
    }

    private void showMessage() {
        ((TextView) findViewById(R.id.pm_subject)).setText(message.getMsgSubject());
        ((TextView) findViewById(R.id.pm_from)).setText(getString(R.string.pm_from, message.getMsgFrom()));
        ((TextView) findViewById(R.id.pm_to)).setText(getString(R.string.pm_to, TextUtils.join(", ", message.getMsgTo())));
        ((TextView) findViewById(R.id.pm_time)).setText(StringUtil.formatTime(this, message.getTimestamp()));
        LinearLayout body = (LinearLayout) findViewById(R.id.pm_body);
        // Cleared first so that showing the message again does not repeat its body.
        body.removeAllViews();
        // The raw body first goes through BBcodeUtil, then its output is built into views for the
        // body.
        for (View view : new BbcodeViewBuilder(this, null, getForumStatus(), false).buildViews(
                new BBcodeUtil().process(message.getTextBody(), getForumStatus(), true, true, false, 0, message),
                message, true, true)) {
            body.addView(view);
        }
        // Rebuilds the menu, which depends on the sender that the load has just filled in.
        invalidateOptionsMenu();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // A stub built from a bare id has no sender, so the menu stays empty until the loaded
        // message supplies one.
        if (message.getMsgFrom() == null) {
            return true;
        }
        menu.add(0, MENU_REPLY, 0, R.string.forumnavigateactivity_menu_reply_pm);
        menu.add(0, MENU_REPLY_ALL, 0, R.string.forumnavigateactivity_menu_reply_pm_all);
        menu.add(0, MENU_FORWARD, 0, R.string.forumnavigateactivity_menu_forward_pm);
        menu.add(0, MENU_MARK_UNREAD, 0, R.string.mark_unread);
        menu.add(0, MENU_DELETE, 0, R.string.forumnavigateactivity_dlg_item_delete);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // forumId is null while no session exists, and the composer is opened with it as is.
        Integer forumId = getForumStatus() == null ? null : getForumStatus().getId();
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                return true;
            case MENU_REPLY:
                CreateMessageActivity.openReplyPm(this, forumId, message, null);
                return true;
            case MENU_REPLY_ALL:
                CreateMessageActivity.openReplyAllPm(this, forumId, message, null);
                return true;
            case MENU_FORWARD:
                CreateMessageActivity.openForwardPm(this, forumId, message, null);
                return true;
            case MENU_MARK_UNREAD:
                // No callback is given, so the request is sent and nothing on screen changes.
                new ForumPmAction(this, getForumStatus()).markUnread(message.getMsgId(), null);
                return true;
            case MENU_DELETE:
                // Delete names the box the message is in, found the same way as for loading; the
                // screen closes only on success.
                new ForumPmAction(this, getForumStatus()).deleteMessage(message.getMsgId(), boxId(), new ForumPmCallback() {
                    @Override
                    public void onPmActionDone(boolean success, String resultText) {
                        if (success) {
                            finish();
                        } else {
                            StringUtil.showToast(PMContentActivity.this, resultText);
                        }
                    }
                });
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }
}
