/*
 * Loads one page of private messages, or of conversations on forums that support them, and stores
 * it in the local message cache. run refreshes the forum config and logs in by SSO or a saved
 * password when the session is missing or expired. It then either asks for conversations directly
 * or first resolves the inbox and sent box ids, from a cached entry under a day old or from a
 * get_box_info call. Listener classes write back into forumStatus, the flags and the box ids, and
 * each page response reaches handleResponse through EngineResponseHandler.
 */
package com.syledor.tapatalkpro.forum.pm;

import android.app.Activity;

import com.syledor.tapatalkpro.action.ForumLoginAction;
import com.syledor.tapatalkpro.bean.AccountManager;
import com.syledor.tapatalkpro.bean.ForumStatus;
import com.syledor.tapatalkpro.bean.PrivateMessage;
import com.syledor.tapatalkpro.bean.parser.ConversationParser;
import com.syledor.tapatalkpro.cache.ChatMessage;
import com.syledor.tapatalkpro.cache.MessageDao;
import com.syledor.tapatalkpro.cache.PmBoxEntry;
import com.syledor.tapatalkpro.cache.PmBoxIdDao;
import com.syledor.tapatalkpro.cache.SubforumCache;
import com.syledor.tapatalkpro.net.EngineResponse;
import com.syledor.tapatalkpro.net.NetResult;
import com.syledor.tapatalkpro.util.StringUtil;
import com.syledor.tools.net.forum.TapatalkEngine;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public final class MessageTask extends NetResult {

	public enum BoxType {
		Inbox, SendBox
	}

	/**
	 * Set by run before any page request; fetchInbox and fetchSendBox send through it, including
	 * when called back from InboxResponseHandler.
	 */
	private TapatalkEngine engine;
	ForumStatus forumStatus;
	/**
	 * Cleared only when the config refresh fails; run then skips login and fetching.
	 */
	boolean needsForumRefresh = true;
	/**
	 * Cleared by a failed login, or when no usable credentials exist; run then sends no page
	 * request.
	 */
	boolean canFetch = true;
	BoxType boxType = BoxType.Inbox;
	/**
	 * Weak, so the task does not keep the activity alive; fetchBoxInfo and the login and fetch
	 * steps check it first.
	 */
	private WeakReference<Activity> activityRef;
	private ArrayList<ChatMessage> messages;
	String inboxId;
	String sendboxId;
	/**
	 * Index of the first item of the page; 0 also marks the first page in handleResponse.
	 */
	private int offset;
	private int pageSize;
	private ForumLoginAction loginAction;


	public MessageTask(ForumStatus forumStatus, Activity activity, int offset, int pageSize) {
		this.activityRef = new WeakReference<>(activity);
		this.offset = offset;
		this.pageSize = pageSize;
		this.forumStatus = forumStatus;
	}

	public MessageTask(ForumStatus forumStatus, Activity activity, BoxType boxType, int offset, int pageSize) {
		this.activityRef = new WeakReference<>(activity);
		this.boxType = boxType;
		this.offset = offset;
		this.pageSize = pageSize;
		this.forumStatus = forumStatus;
	}

	/**
	 * Uses its own engine with InboxResponseHandler, whose callback then sends the page request
	 * through the shared engine; nothing is sent once the activity is gone.
	 */
	private void fetchBoxInfo() {
		if(activityRef.get() != null){
			TapatalkEngine boxInfoEngine = new TapatalkEngine(
					new InboxResponseHandler(this), forumStatus,
					activityRef.get());
			boxInfoEngine.setPaging(10, 10);
			boxInfoEngine.sendSync("get_box_info", new ArrayList<>());
		}
	}

	final void fetchSendBox() {
		ArrayList<Object> params = new ArrayList<>();
		params.add(sendboxId);
		params.add(Integer.valueOf(offset));
		// The end index is inclusive: offset 20 with pageSize 10 asks for items 20 to 29.
		params.add(Integer.valueOf((offset + pageSize) - 1));
		engine.sendSync("get_box", params);
	}

	final void fetchInbox() {
		ArrayList<Object> params = new ArrayList<>();
		params.add(inboxId);
		params.add(Integer.valueOf(offset));
		params.add(Integer.valueOf((offset + pageSize) - 1));
		engine.sendSync("get_box", params);
	}

	public final BoxType getBoxType() {
		return boxType;
	}

	@Override
	protected final void handleResponse(EngineResponse response) {
		// Conversation forums are parsed as conversations; otherwise messages are tagged with the
		// current box type and its id. A null or empty result leaves the cache untouched.
		if (forumStatus.isSupportConversation()) {
			messages = ConversationParser.parseConversationCacheList(response, forumStatus.tapatalkForum);
		} else if (BoxType.Inbox == boxType) {
			messages = PrivateMessage.createMessageList(response,
					forumStatus.tapatalkForum, BoxType.Inbox, inboxId);
		} else {
			messages = PrivateMessage.createMessageList(response,
					forumStatus.tapatalkForum, BoxType.SendBox, sendboxId);
		}
		if (messages != null && messages.size() > 0) {
			final MessageDao messageCacheDao = SubforumCache.getMessageDao();
			// On the first page, the cached messages of this box (the row type of the page) for
			// this Tapatalk id, forum and forum user are cleared before the new page goes in; the
			// other box keeps its rows. Later pages only add to or replace the cache.
			if (offset == 0) {
				messageCacheDao
					.queryBuilder()
					.where(
						MessageDao.Properties.Tid.eq(String.valueOf(AccountManager.getInstance().getAuId())),
						MessageDao.Properties.Fid.eq(forumStatus.getForumId()),
						MessageDao.Properties.Fuid.eq(forumStatus.tapatalkForum.getUserId()),
						MessageDao.Properties.MsgType.eq(messages.get(0).getMsgType())).buildDelete()
					.executeDeleteWithoutDetachingEntities();
			}
			messageCacheDao.insertOrReplaceInTx(messages);
		}
	}

	public final ArrayList<ChatMessage> getMessages() {
		return messages;
	}

	@Override
	public final void run() {
		// The config request comes first; its listener may replace forumStatus or clear
		// needsForumRefresh, which the checks below read.
		if(activityRef != null){
			ForumLoginAction forumLoginAction = new ForumLoginAction(activityRef.get(), forumStatus.tapatalkForum, TapatalkEngine.CallMethod.SNC);
			forumLoginAction.setPaging(10,10);
			forumLoginAction.getConfig(false, new ForumStatusRefreshListener(this));
		}
		if (needsForumRefresh && forumStatus.isPmEnable()) {
			if(activityRef.get() != null && (!forumStatus.isLogin() || forumStatus.loginExpire)) {
				this.loginAction = new ForumLoginAction(activityRef.get(), forumStatus, TapatalkEngine.CallMethod.SNC);
				this.loginAction.setPaging(10, 10);
				// SSO login is used when no app account is signed in, the forum signs in by SSO,
				// and a username is stored without a password; a stored username with a password
				// uses a normal login instead.
				if (!AccountManager.getInstance().isLoggedIn()
						&& ((this.forumStatus.isSsoSign() || this.forumStatus.isSsoLogin())
						&& !StringUtil.isEmpty(this.forumStatus.tapatalkForum.getUserName()) && !this.forumStatus.tapatalkForum.hasPassword())) {
					this.loginAction.ssoLogin(this.forumStatus.tapatalkForum.getUserName(), null, null, false, false, false, null, false, new LoginListener(this), null);
				} else if (!StringUtil.isEmpty(this.forumStatus.tapatalkForum.getUserName()) && this.forumStatus.tapatalkForum.hasPassword()) {
					this.loginAction.login(this.forumStatus.tapatalkForum.getUserName(), this.forumStatus.tapatalkForum.getPassword(), true, false, false, false, new PasswordLoginListener(this), null);
				} else {
					canFetch = false;
				}
			}

			if (canFetch) {
				Activity activity = activityRef.get();
				if(activity == null) {
					// When the activity is gone, nothing is fetched.
					return;
				}
				engine = new TapatalkEngine(
						new EngineResponseHandler(this),
						forumStatus, activity);
				engine.setPaging(10, 10);
				// Conversation forums need no box ids, so the page range is sent straight away.
				if (forumStatus.isSupportConversation()) {
					ArrayList<Object> params = new ArrayList<>();
					params.add(Integer.valueOf(offset));
					params.add(Integer.valueOf((offset + pageSize) - 1));
					engine.sendSync("get_conversations", params);
				} else {
					PmBoxEntry pmBoxIdEntry = null;
					// Any lookup failure, including no cached row for this forum, leaves the entry
					// null, and box info is then fetched.
					try {
						pmBoxIdEntry = SubforumCache
								.getPmBoxIdDao()
								.queryBuilder()
								.where(PmBoxIdDao.Properties.ForumId
										.eq(forumStatus.getForumId()))
								.uniqueOrThrow();
					} catch (Exception ignored) {
					}

					if (pmBoxIdEntry != null) {
						long now = System.currentTimeMillis();
						long time = pmBoxIdEntry.getTimeStamp() == null ? 0L : pmBoxIdEntry.getTimeStamp().getTime();

						// cached box ids are reused for one day
						if (time == 0L || time > now || (now - time)/1000>=86400) {
							fetchBoxInfo();
						} else {
							inboxId = pmBoxIdEntry.getInboxId();
							sendboxId = pmBoxIdEntry.getSendboxId();
							if (boxType == BoxType.SendBox) {
								fetchSendBox();
							} else {
								fetchInbox();
							}
						}
					} else {
						fetchBoxInfo();
					}
				}
			}

		}
	}
}
