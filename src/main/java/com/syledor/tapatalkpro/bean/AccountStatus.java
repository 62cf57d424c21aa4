/*
 * Takes a snapshot of the device's followed-forum list through ForumManager at the moment get is
 * called. The instance never reloads it, so a caller that needs current follows calls get again.
 */
package com.syledor.tapatalkpro.bean;

import android.content.Context;

import com.syledor.tapatalkpro.db.ForumManager;

import java.util.ArrayList;

/**
 * What a search list needs to know of the account: the forums it follows, whose rows show as
 * followed.
 */
public final class AccountStatus {

    private final ArrayList<TapatalkForum> forums;

    private AccountStatus(ArrayList<TapatalkForum> forums) {
        this.forums = forums;
    }

    /** The account as this device holds it now. */
    public static AccountStatus get(Context context) {
        return new AccountStatus(new ForumManager().getForumList(context));
    }

    public ArrayList<TapatalkForum> getForums() {
        return forums;
    }
}
