/*
 * Reconciles the forum list the server returns with the forums kept on the device, and folds
 * forums from a legacy cache into the current store. manageRemoteAccounts matches server forums to
 * local ones by ID. It keeps local login data only for the same user or a guest entry, writes the
 * server's forum IDs to a cache file, and appends local-only forums, optionally registering them
 * through AddAccountAction. getStoredForumIds reads that file back, and addAccountIfNew uses it to
 * decide whether a local forum must still be sent. runManagerTask hands a ForumSwitcherTask to the
 * chat thread pool.
 */
package com.syledor.tapatalkpro.action;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.Log;

import com.syledor.tapatalkpro.TapatalkApp;
import com.syledor.tapatalkpro.action.directory.AddAccountAction;
import com.syledor.tapatalkpro.bean.Followable;
import com.syledor.tapatalkpro.bean.ForumAccountBean;
import com.syledor.tapatalkpro.bean.Subforum;
import com.syledor.tapatalkpro.bean.TapatalkForum;
import com.syledor.tapatalkpro.cache.CacheDirs;
import com.syledor.tapatalkpro.cache.ForumAccount;
import com.syledor.tapatalkpro.chat.plugin.ChatThreadPoolManager;
import com.syledor.tapatalkpro.db.ForumManager;
import com.syledor.tapatalkpro.db.ForumOrderStore;
import com.syledor.tapatalkpro.db.ForumListCache;
import com.syledor.tapatalkpro.db.LegacyForumStore;
import com.syledor.tapatalkpro.forum.sso.SsoStatus;
import com.syledor.tapatalkpro.util.StringUtil;
import com.syledor.tools.Logger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Merges remote and local forum account data
 */

@SuppressLint("UseSparseArrays")
public final class ForumAccountManager
{

    /**
     * Set once by the constructor; used for the forum store and the ID cache file.
     */
    private Context context;

    public ForumAccountManager(Context context)
    {
        this.context = context;
    }

    /**
     * Reads the forum IDs that manageRemoteAccounts last wrote and keeps only the Integer
     * elements. For example, a stored list of 3, "x", 7 returns 3 and 7.
     */
    public static ArrayList<Integer> getStoredForumIds( Context context )
    {
        ArrayList<Integer> list = new ArrayList<>();
        String fileName = CacheDirs.getForumIdsFile(context);
        if ( !CacheDirs.fileExists( fileName ) )
        {
            // Callers get null, not an empty list, when no ID file was ever written.
            return null;
        }
        
        Object obj = CacheDirs.readObject( fileName );
        ArrayList<?> temp;
        if ( obj == null || !( obj instanceof ArrayList<?> ) )
        {
        	// A file holding anything other than an ArrayList also gives null.
        	return null;
        }

        temp = ( ArrayList<?> ) obj;
        for ( Object o : temp )
        {
            if ( !( o instanceof Integer )) continue;

            list.add( ( Integer ) o );
        }

    	return list;
    }

    /**
     * Merges the forums of the legacy store with the stored forums, removes
     * duplicates and saves the result.
     * 
     * @return The ordered forum list
     */
    static ArrayList<Followable> mergeLegacyForums(ForumAccountManager manager)
    {
        // Outer index for the duplicate scan further down.
        int i = 0;
        ArrayList<TapatalkForum> forums = ForumListCache.loadForums(TapatalkApp.getInstance());
        // With an empty legacy list nothing is merged or cleared, and only the stored order is
        // read.
        if (forums.size() != 0)
        {
            ArrayList<TapatalkForum> storedForums = new ForumManager().getForumList(TapatalkApp.getInstance());
            for (TapatalkForum forum : forums)
            {
                // Copies stored properties into each legacy forum that equals its stored
                // counterpart; the boolean result is ignored here.
                refreshForum(forum);
            }
            for (TapatalkForum storedForum : storedForums)
            {
                // Only the first forum with the same ID decides whether the stored one is missing
                boolean missing = true;
                for (TapatalkForum forum : forums)
                {
                    if (!forum.getId().equals(storedForum.getId())) continue;
                    // Two guest entries (user ID "0") match by name, with an empty name read as
                    // "Guest". For example, "" against "Guest" matches, so the stored forum is not
                    // missing.
                    if (storedForum.getUserId().equals("0") && forum.getUserId().equals("0"))
                    {
                        String name = forum.getUserNameOrDisplayName();
                        String storedName = storedForum.getUserNameOrDisplayName();
                        if (name.equals("")) name = "Guest";
                        if (storedName.equals("")) storedName = "Guest";
                        missing = !name.equals(storedName);
                    } else
                    {
                        // Non-guest entries match only on user ID.
                        missing = !forum.getUserId().equals(storedForum.getUserId());
                    }
                    break;
                }
                if (missing)
                {
                    // Stored forums with no legacy match go to the front, so the duplicate scan
                    // reaches them before the legacy entries.
                    forums.add(0, storedForum);
                }
            }
            // For each forum, later entries with the same ID are marked. If the current forum is a
            // guest, it marks itself instead and stops. For example, the pair A(guest), A(user 5)
            // marks the guest at the first index, so the user entry survives.
            ArrayList<TapatalkForum> duplicates = new ArrayList<TapatalkForum>();
            for (; i < forums.size(); i++)
            {
                TapatalkForum forum = forums.get(i);
                // Entries already marked are not used as a reference for further marking.
                if (duplicates.contains(forum)) continue;
                for (int j = i + 1; j < forums.size(); j++)
                {
                    TapatalkForum other = forums.get(j);
                    if (other.getId().equals(forum.getId()))
                    {
                        if (forum.isGuest())
                        {
                            duplicates.add(forum);
                            break;
                        }
                        duplicates.add(other);
                    }
                }
            }
            for (TapatalkForum forum : duplicates)
            {
                // remove(Object) drops the first element equal to each marked forum.
                forums.remove(forum);
            }
            for (TapatalkForum forum : forums)
            {
                // Each surviving forum gets its SSO status refreshed before the save.
                SsoStatus.updateSsoStatus(TapatalkApp.getInstance(), forum);
            }
            // Saved first and then the legacy store is cleared, so the merged forums are written
            // before the legacy data goes.
            ForumManager.saveAllForums(forums);
            LegacyForumStore.clear(TapatalkApp.getInstance());
        }
        // Both branches end here, so callers always receive the stored order, merged or not.
        return ForumOrderStore.loadOrderedForums(TapatalkApp.getInstance());
    }

    /**
     * Sets the forum ID/logo on the subforums
     * 
     * @param subforums
     * @param forum
     * @return The subforums with the parent forum ID and logo set, or null
     */
    private static ArrayList<Subforum> tagSubforums(ArrayList<Subforum> subforums, TapatalkForum forum)
    {
        ArrayList<Subforum> taggedSubforums;
        // A null or empty list, or a null forum, returns null rather than an empty list.
        if (StringUtil.isEmpty((List<?>) subforums) || forum == null) return null;
        taggedSubforums = new ArrayList<Subforum>();
        for (Subforum subforum : subforums)
        {
            // The passed Subforum objects are changed in place; the new list holds the same
            // references.
            subforum.setTapatalkForumId(String.valueOf(forum.getId()));
            subforum.setTapatalkForumLogo(forum.getIconUrl());
            taggedSubforums.add(subforum);
        }
        return taggedSubforums;
    }

    /**
     * Converts forum account JSON to a map of { forum_id -> account bean } objects
     * @param accountJson
     */
    private static HashMap<Integer, ForumAccountBean> parseForumAccounts(JSONArray accountJson)
    {
        // Builds a map keyed by fid, where a later entry with the same fid replaces an earlier
        // one. Non-object entries are skipped, and an entry whose parsing throws is logged and
        // skipped.
        HashMap<Integer, ForumAccountBean> accountMap = new HashMap<Integer, ForumAccountBean>();
        for (int i = 0; i < accountJson.length(); i++)
        {
            try
            {
                JSONObject obj = accountJson.optJSONObject(i);
                if ( obj != null )
                {
                    ForumAccountBean accountBean = ForumAccountBean.getDataByJson( obj );
                    accountMap.put( accountBean.fid, accountBean );
                }
            } catch (Exception e)
            {
                e.printStackTrace();
            }

        }
        return accountMap;
    }

    /**
     * Adds new forums to remote
     * 
     * @param accounts
     *            The local forums to add to the remote
     */
    private static void addDirectoryAccounts(ArrayList<TapatalkForum> accounts)
    {
        for ( int i = 0; i < accounts.size(); i++ )
        {
            // Order is the 1-based position in the given list, so the third forum is sent with
            // order 3.
            int order = i + 1;
            TapatalkForum forum = accounts.get( i );
            String userName = forum.getUserNameOrDisplayName();
            String userId = forum.getUserId();
            String fromChannel = forum.getFromByoAccountChannel();
            if ( userId.equals( "0" ) )
            {
                // A guest entry is always sent under the name "Guest", whatever name the forum
                // holds.
                userName = "Guest";
            }
            AddAccountAction addAction = new AddAccountAction( TapatalkApp.getInstance() );
            addAction.disableRefresh( false );
            // The ID is sent as a string, the display name is empty, and the channel falls back to
            // "account" when the forum has none.
            addAction.addAccount( forum.getId() + "", forum.getUserId(), userName, "", false,
                    fromChannel != null ? fromChannel : "account", order );
        }
    }

    /**
     * Adds a new account if it does not already exist
     * 
     * @param context
     * @param newForum
     * @return TRUE if the account was added
     */
    public static boolean addAccountIfNew(Context context, TapatalkForum newForum)
    {
        // Returns true only when the forum is already in the local store and the ID file lists
        // some IDs but not this one. The forum's local index is passed as its order, and any
        // exception gives false.
        if (newForum == null || context == null) return false;
        try
        {
            // Make sure the new account is also an existing account
            ForumManager manager = new ForumManager();
            int exists = manager.indexOfForum( context, newForum );
            ArrayList<Integer> storedForumIds;
            if ( exists != -1 )
            {
                storedForumIds = getStoredForumIds( context );
                // A missing or empty ID list means no server sync is recorded, so nothing is sent.
                if (!StringUtil.isEmpty((List<?>) storedForumIds)
                        && !storedForumIds.contains(newForum.getId()))
                {
                    AddAccountAction accountAction = new AddAccountAction( context );
                    accountAction.addAccount( newForum.getId().toString(), newForum.getUserId(),
                            newForum.getUserName(), newForum.getDisplayName(), newForum.isUseAuEmail(), "account", exists );
                    return true;
                }
            }
            return false;
        } catch ( Exception ignored )
        {

        }
        return false;
    }

    /**
     * Updates the given forum if it is already in the local database
     * 
     * @param forum Forum to refresh
     * @return FALSE if the stored forum does not match the given one
     */
    private static boolean refreshForum(TapatalkForum forum)
    {
        // Returns true when the stored forum equals the given one and its properties are copied
        // in, false when they differ, and true when an exception is caught.
        try
        {
            ForumManager manager = new ForumManager();
            TapatalkForum localForum = manager.getForumByIdString( TapatalkApp.getInstance(), forum.getId().toString() );
            if ( forum.equals( localForum ) )
            {
                forum.copyProperties( localForum );
                return true;
            }
            return false;
        } catch ( Exception ignored )
        {

        }
        return true;
    }

    /**
     * Whether or not both the ForumAccount and the ForumAccountBean refer to the same user
     * @param localAccount
     * @param accountBean
     */
    private static boolean isSameUser(ForumAccount localAccount, ForumAccountBean accountBean)
    {
        try
        {
            // Parses the remote uid as an Integer and compares it with the local user ID. For
            // example, "42" against 42 gives true; a non-numeric uid or a null gives false.
            return Integer.valueOf( accountBean.uid ).equals( localAccount.getUserId() );
        } catch ( Exception ignored )
        {}
        return false;
    }

    /**
     * Combines Remote and Local account data into TapatalkForum objects
     * 
     * @param forums
     * @param accounts
     * @param addWhenLocalHas
     * @param forceUpdateOrder
     * @return The merged forums
     */
    public ArrayList<TapatalkForum> manageRemoteAccounts(JSONArray forums, JSONArray accounts, boolean addWhenLocalHas, boolean forceUpdateOrder)
    {
        Logger.info( "track_order", "---- Begin Manager Remote Account ----" );
        // Indexes the non-special local forums by ID; if two share an ID, the later one wins.
        ArrayList<TapatalkForum> storedForums = new ForumManager().getNonSpecialForums(context);
        HashMap<Integer, TapatalkForum> localMap = new HashMap<Integer, TapatalkForum>();
        for ( TapatalkForum forum : storedForums )
        {
            localMap.put(forum.getId(), forum);
        }

        HashMap<Integer, ForumAccountBean> remoteMap = parseForumAccounts(accounts);
        ArrayList<Integer> remoteForumIds = new ArrayList<Integer>();
        ArrayList<TapatalkForum> mergedList = new ArrayList<TapatalkForum>();
        for ( int i = 0; i < forums.length(); i++ )
        {
            JSONObject forumJson = forums.optJSONObject(i);
            if (forumJson == null) continue;
            TapatalkForum remoteForum = TapatalkForum.getForum(forumJson);
            int forumId = remoteForum.getId();
            // The ID is recorded before the account check below, so a forum skipped there is still
            // written to the ID file.
            remoteForumIds.add(forumId);
            // Removing marks the local forum as matched, so only local-only forums are left in
            // localMap after the loop.
            TapatalkForum localForum = localMap.remove(forumId);
            ForumAccountBean accountBean = remoteMap.get(forumId);
            // With no account entry the forum is dropped from the result, and its local copy is
            // also out of localMap, so it is not appended later either.
            if (accountBean == null)
            {
                Log.d("6v", "manageLocalAndRemoteAccount: Remote Account Bean Should Not Be Null!");
                continue;
            }
            // An entry that names no user (a guest's) leaves the login kept on the device as it is.
            boolean keepLogin = localForum != null && "0".equals(accountBean.uid);
            if (localForum != null)
            {
                ForumAccount localAccount = localForum.getForumAccount();
                // The local account object is attached whether or not the user matches.
                remoteForum.setForumAccount(localAccount);

                // Retains allowed data if the account is the same
                if ( !keepLogin && !isSameUser( localAccount, accountBean ) )
                {
                	// A different user means the device's password does not apply, so it is
                	// cleared.
                	remoteForum.setRawPassword( null );
                }
                else
                {
                    // Same user, or a guest server entry: the device's push, conversation, API
                    // level and PM flags are kept, and the version too when it is not empty.
                    remoteForum.setPush(localForum.isPush());
                    remoteForum.setSupportConve(localForum.isSupportConve());
                    remoteForum.setApiLevel(localForum.getApiLevel());
                    remoteForum.setPMEnable(localForum.isPMEnable());
                    if (!StringUtil.isEmpty(localForum.getVersion())) remoteForum.setVersion(localForum.getVersion());
                }
                // Visit counts and the last visit time carry over whenever they are nonzero
                // locally, whichever user is signed in.
                if ( !StringUtil.isZero( localForum.getVisitCounts() ) )
                {
                	remoteForum.setVisitCounts( localForum.getVisitCounts() );
                }
                if ( !StringUtil.isZero( localForum.getLastVisitTimestamp() ) )
                {
                	remoteForum.setLastVisitTimestamp( localForum.getLastVisitTimestamp() );
                }
            }

            // Updates the user account info
            if ( !keepLogin )
            {
                remoteForum.setUserId(accountBean.uid);
                remoteForum.setUserName(accountBean.username);
                remoteForum.setDisplayName(accountBean.displayName);
            }
            // Post count, email flag, SSO status and hide flag always come from the server entry,
            // even when the login is kept.
            remoteForum.setPostCount(accountBean.postCount);
            remoteForum.setmUseEmail(accountBean.use_au_email);
            remoteForum.setSsoStatus(accountBean.status);
            remoteForum.setHide(accountBean.hide);
            // With forceUpdateOrder the server's list_order is used; otherwise the order stored
            // under the forum's order key applies, defaulting to 0.
            if (forceUpdateOrder)
            {
                remoteForum.setListOrder(accountBean.list_order);
            } else
            {
                remoteForum.setListOrder(ForumOrderStore.getStoredOrder(remoteForum.getOrderKey(), 0));
            }
            // Subscribed subforums get this forum's ID and icon; null when the server lists none.
            remoteForum.setSubscribeSubForums(tagSubforums(accountBean.mSubscribeSubfora, remoteForum));
            mergedList.add(remoteForum);
        }

        // Stores the remote forum account IDs in the local file.
        CacheDirs.writeObject(CacheDirs.getForumIdsFile( context ), remoteForumIds);

        // Adds the local forums that are missing from the remote list.
        if ( localMap.size() > 0 )
        {
            // Local-only forums follow all server forums; their relative order follows the HashMap
            // and is not defined.
            ArrayList<TapatalkForum> directoryForums = new ArrayList<TapatalkForum>( localMap.values() );
            mergedList.addAll( directoryForums );

            // adds the account to remote if addWhenLocalHas == TRUE.
            if ( addWhenLocalHas )
            {
                Logger.info( "track_order", "Sync :\t" + StringUtil.join( directoryForums ) );
                // Only with addWhenLocalHas are local-only forums registered, numbered from 1
                // within this sublist.
                addDirectoryAccounts( directoryForums );
            }
        }
        Logger.info("track_order", "---- End Manager Remote Account ----");
        // The merged list is returned, not saved here.
        return mergedList;
    }

    

    public void runManagerTask(ActionCallback callback)
    {
        // Wraps the caller's callback for the task to report completion.
        final CallbackHandler taskCallback = new CallbackHandler(callback);
        // Runs the task on the chat thread pool and returns without waiting for it.
        ChatThreadPoolManager.getInstance().execute(ChatThreadPoolManager.getInstance().getPool()
                .newTaskFor(new ForumSwitcherTask(5, this, taskCallback), null));
    }

}
