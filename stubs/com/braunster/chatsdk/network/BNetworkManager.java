/*
 * Stand-in for the chat SDK's BNetworkManager (com.braunster.chatsdk, a customised fork that no
 * registry serves).
 */
package com.braunster.chatsdk.network;

import android.content.Context;

import com.braunster.chatsdk.dao.core.DaoCore;

/**
 * Holds the app's chat network adapter for the whole process.
 */
public class BNetworkManager {
    private static final BNetworkManager instance = new BNetworkManager();
    private AbstractNetworkAdapter networkAdapter;

    public static BNetworkManager sharedManager() {
        return instance;
    }

    /** Opens the chat database, which every adapter reads and writes. */
    public static void init(Context context) {
        DaoCore.init(context);
    }

    public void setNetworkAdapter(AbstractNetworkAdapter networkAdapter) {
        this.networkAdapter = networkAdapter;
    }

    public AbstractNetworkAdapter getNetworkAdapter() {
        return networkAdapter;
    }
}
