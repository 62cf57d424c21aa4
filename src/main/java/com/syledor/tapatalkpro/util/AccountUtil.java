/*
 * Answers whether the app account is signed in, as the AccountManager singleton reports it.
 */
package com.syledor.tapatalkpro.util;

import android.content.Context;

import com.syledor.tapatalkpro.bean.AccountManager;

/**
 * The app account's state, as the screens ask it.
 */
public final class AccountUtil {

    private AccountUtil() {
    }

    public static boolean isLoggedIn(Context context) {
        return AccountManager.getInstance().isLoggedIn();
    }
}
