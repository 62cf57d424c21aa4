/*
 * Runs the forum login for the given forum status. On success, it broadcasts a login_request event
 * on the default EventBus, carrying the id of the forum the login returned.
 */
package com.syledor.tapatalkpro.ics.slidingMenu.login;

import android.app.Activity;

import com.syledor.tapatalkpro.action.ConfigCallback;
import com.syledor.tapatalkpro.action.ForumLoginAction;
import com.syledor.tapatalkpro.bean.EventMessage;
import com.syledor.tapatalkpro.bean.ForumStatus;

import org.greenrobot.eventbus.EventBus;

/**
 * Signs the user in to a forum with the forum account the app keeps for it, and tells the screens
 * waiting on it ("com.vbulletin.build_890|login_request", with the forum's id under "forumid").
 */
public final class LoginHelper {
    private final Activity activity;

    private LoginHelper(Activity activity) {
        this.activity = activity;
    }

    public static LoginHelper getInstance(Activity activity) {
        // Each call makes a new helper bound to the given activity; nothing is shared between
        // calls.
        return new LoginHelper(activity);
    }

    public void login(final ForumStatus forumStatus) {
        new ForumLoginAction(activity, forumStatus.tapatalkForum).login(false, new ConfigCallback() {
            @Override
            public void onSuccess(ForumStatus status) {
                EventMessage event = new EventMessage("com.vbulletin.build_890|login_request");
                event.put("forumid", status.tapatalkForum.getId());
                EventBus.getDefault().post(event);
            }

            // A failed login posts nothing, so listeners waiting on the event are never told.
            @Override
            public void onFailure(boolean isParseError, String failResult) {
            }
        });
    }
}
