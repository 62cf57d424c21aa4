/*
 * Handles the single result of sending a private message from the composer. The send dialog closes
 * first in every case. A refused send then shows the forum's reason, or a generic one, and leaves
 * the composer open, while a sent one announces the change and closes the composer with RESULT_OK.
 * A failed request shows a network error instead.
 */
package com.syledor.tapatalkpro.forum.pm;

import android.app.Activity;

import com.syledor.tapatalkpro.action.chatthread.MessageResult;
import com.syledor.tapatalkpro.bean.EventMessage;
import com.syledor.tapatalkpro.util.StringUtil;
import com.vbulletin.build_890.R;

import org.greenrobot.eventbus.EventBus;

import rx.Subscriber;

/**
 * Ends a send of the composer: a sent message closes it (its draft dropped, update_pm announced
 * for its forum); a refused one leaves it open with the forum's reason.
 */
final class SendResultSubscriber extends Subscriber<MessageResult> {

    private final CreateMessageActivity activity;

    SendResultSubscriber(CreateMessageActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onNext(MessageResult result) {
        activity.dismissSendDialog();
        if (!result.success) {
            // An empty errorText falls back to unknown_error, so the toast is never blank.
            StringUtil.showToast(activity, StringUtil.isEmpty(result.errorText)
                    ? activity.getString(R.string.unknown_error) : result.errorText);
            return;
        }
        EventMessage sent = new EventMessage("com.vbulletin.build_890|update_pm");
        sent.put("forumid", activity.getForumStatus().getId());
        EventBus.getDefault().post(sent);
        // A sent message leaves no draft behind.
        activity.draftEnabled = false;
        // Set before finish() so the screen that opened the composer receives it.
        activity.setResult(Activity.RESULT_OK);
        activity.finish();
    }

    @Override
    public void onCompleted() {
    }

    @Override
    public void onError(Throwable e) {
        activity.dismissSendDialog();
        StringUtil.showToast(activity, activity.getString(R.string.network_error));
    }
}
