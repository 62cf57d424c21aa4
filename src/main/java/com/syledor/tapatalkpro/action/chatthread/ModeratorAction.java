/*
 * Sends moderator requests, such as a user ban, through a TapatalkEngine and reports the reply to
 * a LoginCallback. When the reply shows the user is not logged in as moderator, it opens a
 * moderator login dialog with itself as the listener; after a successful login it saves the forum
 * cookies to the cache and asks the engine to resend. Its loading flag is only stored and read
 * back through setLoading and isLoading.
 */
package com.syledor.tapatalkpro.action.chatthread;

import android.app.Activity;

import com.syledor.moderation.dialogs.ModerationDialogs;
import com.syledor.tapatalkpro.bean.ForumStatus;
import com.syledor.tapatalkpro.cache.CacheDirs;
import com.syledor.tapatalkpro.cache.ForumCookiesCache;
import com.syledor.tapatalkpro.forum.moderator.adapter.ModeratorActionListener;
import com.syledor.tapatalkpro.net.EngineResponse;
import com.syledor.tools.net.MapConfig;
import com.syledor.tools.net.forum.ResendableEngineCallback;
import com.syledor.tools.net.forum.TapatalkEngine;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;

public final class ModeratorAction implements ModeratorActionListener, ResendableEngineCallback {
	private ForumStatus forumStatus;

	private Activity activity;

	private TapatalkEngine engine;

	/**
	 * Holds the flag given to setLoading and returned by isLoading.
	 */
	private boolean loggedIn;
    
    public ModeratorAction(final ForumStatus forumStatus, final Activity mActivity, final LoginCallback callback) {
    	
        super();
        // This object is the engine's callback, so replies to every request sent here arrive in
        // onResponse.
        this.engine = new TapatalkEngine(this, forumStatus, mActivity);
		this.forumStatus = forumStatus;
		this.activity = mActivity;
		this.callback = callback;
    }

    private LoginCallback callback;

	@Override
	public final void onResponse(EngineResponse engineResponse) {
		// The reply is expected to be a HashMap; MapConfig reads its keys with the defaults given.
		final HashMap hashMap = (HashMap)engineResponse.getResponse();
		MapConfig mapConfig = new MapConfig(hashMap);
		// A reply without is_login_mod counts as logged in, so only an explicit false opens the
		// login dialog.
		if (mapConfig.getBoolean("is_login_mod", true)) {
            if (mapConfig.getBoolean("result")) {
                callback.onLoginSuccess();
            } else {
                final String errorMessage = mapConfig.getString("result_text", "");
                callback.onLoginError(errorMessage);
            }
        } else {
        	// Not logged in as moderator: ask for moderator login first
        	ModerationDialogs.createLoginModDialog(activity, forumStatus, this).show();
        }
	}
	
    public final void banUser(String userName, String reason, int postId, boolean banPermanent, int expireDateInDay, int expireDateInHour) {
        ArrayList<Object> params = new ArrayList<Object>();
        try {
        	try {
        		// Names and reasons go as UTF-8 bytes, falling back to the platform default
        		// encoding if UTF-8 is refused.
        		params.add(userName.getBytes("UTF-8"));
            } catch (UnsupportedEncodingException e) {
            	params.add(userName.getBytes());
            }
            params.add(postId);
            if (reason != null && reason.length() > 0) {
            	try {
            		params.add(reason.getBytes("UTF-8"));
            	} catch (UnsupportedEncodingException e) {
                	params.add(reason.getBytes());
                }
            } else {
            	// An empty reason is sent as an empty byte array, so the reason always takes the
            	// third slot.
            	params.add(new byte[0]);
            }
            // An expiry is sent only when the forum supports expiring bans and the ban is not
            // permanent; for example, 3 days and 72 hours sends 72, while 0 days sends 0.
            // Otherwise only three parameters go out.
            if (forumStatus.isBanExpires() && !banPermanent) {
                if (expireDateInDay == 0) {
                    params.add(0);
                } else {
                    params.add(expireDateInHour);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Sent even if building the parameters failed, with whatever was added before the
        // exception.
        engine.send("m_ban_user", params);
    }
    
    @Override
    public final void onLoginSuccess() {
    	String cookiesPath = CacheDirs.getForumCookiesPath(activity,
        		forumStatus.tapatalkForum.getUrl(),
                forumStatus.tapatalkForum.getUserNameOrDisplayName());
    	ForumCookiesCache cookies = new ForumCookiesCache();
        cookies.writeTime = System.currentTimeMillis();
        // The saved cookies are kept for 1800000 ms, that is, 30 minutes.
        cookies.saveForTime = 1800000L;
        cookies.cookies = forumStatus.cookies;
        CacheDirs.writeObject(cookiesPath, cookies);
        engine.resend();
    }

    @Override
    public final void setLoading(boolean loggedIn) {
    	this.loggedIn = loggedIn;
    }
    
    @Override
    public final boolean isActive() {
        // Always false, whatever the loading state.
        return false;
    }

    @Override
    public final boolean isLoading() {
        return loggedIn;
    }
}
