/*
 * Chooses between two login routes for a forum with a stored account. An app-account sign_in is
 * used when the app is logged in and the forum keeps no password; otherwise a name-and-password
 * login is sent. Both routes go through one ForumLoginAction built on the same status and call
 * method, and both report to the LoginCallback kept in listener. With asynchronous calls, the
 * forum's conversations are refreshed after either outcome. needsSignIn lets a caller ask
 * beforehand whether there is anything to log in with.
 */
package com.syledor.tapatalkpro.action;

import android.content.Context;

import com.syledor.tapatalkpro.bean.AccountManager;
import com.syledor.tapatalkpro.bean.ForumStatus;
import com.syledor.tapatalkpro.forum.conversation.ConversationManager;
import com.syledor.tapatalkpro.util.StringUtil;
import com.syledor.tools.net.forum.TapatalkEngine.CallMethod;

/**
 * Logs in to a forum again with the account stored for it, through its Tapatalk ID or its saved
 * user name and password, and reports the outcome to a LoginCallback.
 */
public final class StoredCredentialsLoginAction {
	Context context;
	ForumStatus forumStatus;
	
	/**
	 * Built once in the constructor on the same status and call method, and reused for every login
	 * call.
	 */
	private ForumLoginAction engine;
	
	
	CallMethod callMethod;
	private AccountManager appSettings;
	/**
	 * Replaced by each login call. If a second call comes before the first answers, the first
	 * call's result also goes to the newer callback.
	 */
	LoginCallback listener;
	private boolean isSignedIn = false;
	
	/**
	 * Defaults to asynchronous calls, so conversations are refreshed after login.
	 */
	public StoredCredentialsLoginAction (Context context, ForumStatus forumStatus) {
		this(context, forumStatus, CallMethod.ASNC);
	}
	
	
	public StoredCredentialsLoginAction (Context context, ForumStatus forumStatus, CallMethod callMethod) {
		this.context = context;
		this.forumStatus  = forumStatus;
		engine = new ForumLoginAction(context, forumStatus, callMethod);
		appSettings = AccountManager.getInstance();
		// Read once at construction; later sign-in changes are not reflected here.
		isSignedIn = this.forumStatus.isSignInForumUser(context);
		this.callMethod = callMethod;
	}
	
	/**
	 * Signs in with the Tapatalk ID when the account is logged in and the forum stores no
	 * password, otherwise uses the stored username and password.
	 */
	public final void login (final LoginCallback callback) {
		// Kept in a field so the anonymous listeners below report through it.
		this.listener = callback;
		// The same test as in needsSignIn picks the route, but here the user name is not checked,
		// so an empty name is still sent.
		if (AccountManager.getInstance().isLoggedIn() && !forumStatus.tapatalkForum.hasPassword()) {
			engine.signInWithTapatalkId(forumStatus.tapatalkForum.getUserName(), new LoginResultListener() {
				@Override
				public void onLoginSuccess(ForumStatus forumStatus) {
					// Only the Tapatalk ID path marks the user as signed in before reporting
					// success.
					forumStatus.setSignInForumUser(context);
					// Conversations are refreshed only for asynchronous calls, on both success and
					// failure.
					if (callMethod == CallMethod.ASNC)
					ConversationManager.getInstance().refresh(forumStatus);
					listener.onLoginSucceeded(forumStatus);
				}

				@Override
				public void onLoginFailure(String err, String detailed_err, boolean emailSent) {
					// The failure listener gets no status, so the refresh uses this action's own.
					if (callMethod == CallMethod.ASNC)
					ConversationManager.getInstance().refresh(StoredCredentialsLoginAction.this.forumStatus);
					// The failure texts are dropped; the LoginCallback only hears that the login
					// failed.
					listener.onLoginFailed();
				}
				
			});
		} else {
			// The register email must be set before login is called.
			engine.setRegisterEmail(forumStatus.getRegisterEmail());
			// A stored null name or password is sent as empty bytes by ForumLoginAction.
			engine.login(forumStatus.tapatalkForum.getUserName(), forumStatus.tapatalkForum.getPassword(), new LoginResultListener() {
				@Override
				public void onLoginSuccess(ForumStatus forumStatus) {
					if (callMethod == CallMethod.ASNC)
					ConversationManager.getInstance().refresh(forumStatus);
					listener.onLoginSucceeded(forumStatus);
				}

				@Override
				public void onLoginFailure(String err, String detailed_err, boolean emailSent) {
					if (callMethod == CallMethod.ASNC)
					ConversationManager.getInstance().refresh(StoredCredentialsLoginAction.this.forumStatus);
					listener.onLoginFailed();
				}
			});
		}
	}
	
	/**
	 * True when a username exists and either the account is logged in with no forum password or a
	 * password is stored; always false without a username.
	 */
	public final boolean needsSignIn () {
		// Without a user name, neither route is offered, even when a password or an app login
		// exists.
		if (!StringUtil.isEmpty(forumStatus.tapatalkForum.getUserName())) {
			if (AccountManager.getInstance().isLoggedIn() && !forumStatus.tapatalkForum.hasPassword()) {
				return true;
			} else {
				// Also reached when the app is logged out, so here the answer is only whether a
				// password is stored. In all, a user name plus either an app login or a password
				// gives true.
				return forumStatus.tapatalkForum.hasPassword();
			}
		}
		return false;
	}
}
