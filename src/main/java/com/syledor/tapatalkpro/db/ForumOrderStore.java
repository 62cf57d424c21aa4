/*
 * Stores each followed item's list position as an int in a private SharedPreferences file, keyed
 * by the item's order key. Positions count from 1. syncOrder reloads and sorts the forums,
 * renumbers them 1 to n, saves their accounts and hands the list to ForumListSaver. Order strings
 * of key:position pairs are built from lists and parsed back by restoreOrder. upgradeLegacyOrder
 * moves positions out of an older preference string into this file.
 */
package com.syledor.tapatalkpro.db;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Pair;

import com.syledor.tapatalkpro.TapatalkApp;
import com.syledor.tapatalkpro.action.ForumListSaver;
import com.syledor.tapatalkpro.bean.Followable;
import com.syledor.tapatalkpro.bean.TapatalkForum;
import com.syledor.tapatalkpro.cache.ForumAccount;
import com.syledor.tapatalkpro.chat.ChatRoomListBean;
import com.syledor.tapatalkpro.util.PreferenceUtil;
import com.syledor.tapatalkpro.util.SortUtil;
import com.syledor.tapatalkpro.util.StringUtil;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public final class ForumOrderStore {
    public static int getStoredOrder(String key, int def) {
        return getOrderPrefs().getInt(key, def);
    }

    /**
     * Forums come from ForumManager and are sorted by the listOrder each one already carries.
     */
    public static ArrayList<Followable> loadOrderedForums(Context context) {
        ArrayList<TapatalkForum> forums = new ForumManager().getAllForums(context);
        ArrayList<Followable> ordered = new ArrayList();
        ordered.addAll(forums);
        SortUtil.sortByListOrder(ordered);
        return ordered;
    }

    /**
     * Overwrites each item's listOrder with its stored position before sorting, using 0 when none
     * is saved. The items passed in are changed as well.
     */
    public static ArrayList<Followable> sortByStoredOrder(ArrayList<Followable> items) {
        ArrayList<Followable> ordered = new ArrayList(items.size());
        SharedPreferences prefs = getOrderPrefs();
        for (Followable item : items) {
            item.setListOrder(prefs.getInt(item.getOrderKey(), 0));
            ordered.add(item);
        }
        SortUtil.sortByListOrder(ordered);
        return ordered;
    }

    /**
     * At least two arguments are needed because lists[0] and lists[1] are both read; empty lists
     * add nothing.
     */
    public static ArrayList<Followable> mergeLists(ArrayList<? extends Followable>... lists) {
        ArrayList<Followable> merged = new ArrayList();
        // Only the first two lists are merged
        for (int i = 0; i < 2; i++) {
            ArrayList<? extends Followable> list = lists[i];
            if (!StringUtil.isEmpty((List) list)) {
                merged.addAll(list);
            }
        }
        SortUtil.sortByListOrder(merged);
        return merged;
    }

    public static void upgradeLegacyOrder() {
        SharedPreferences sp = PreferenceUtil.getPreferences(TapatalkApp.getInstance());
        String oldOrder = sp.getString("forum_list_order", "");
        if (!StringUtil.isEmpty(oldOrder)) {
            // The legacy key is removed and the flag set before parsing. A later call therefore
            // finds nothing, and the upgrade runs once even if no entry parses.
            sp.edit().remove("forum_list_order").putBoolean("upgrade_for_tag_list", true).apply();
            ArrayList<Pair<Integer, Integer>> intOrderArray = new ArrayList();
            for (String entry : oldOrder.split(",")) {
                try {
                    String[] tmp = entry.split("-");
                    // Entries must look like 12-5; any other shape throws and the entry is
                    // skipped.
                    intOrderArray.add(new Pair(Integer.valueOf(tmp[0]), Integer.valueOf(tmp[1])));
                } catch (Exception e) {
                }
            }
            if (intOrderArray.size() != 0) {
                SharedPreferences.Editor editor = getOrderPrefs().edit();
                int i = 0;
                while (i < intOrderArray.size()) {
                    // Only the first number is kept, and the position is the entry's place in the
                    // string: 12-5,7-2 stores key 12 as 1 and key 7 as 2.
                    editor.putInt(((Integer) ((Pair) intOrderArray.get(i)).first).toString(), i + 1);
                    i++;
                }
                editor.apply();
            }
        }
    }

    public static void restoreOrder(String order) {
        SharedPreferences.Editor editor = getOrderPrefs().edit();
        for (String order2 : StringUtil.splitItems(order)) {
            try {
                // The split uses the last colon, so a:b:4 stores 4 under key a:b. Entries without
                // a colon, or with a bad number, are skipped.
                int i = order2.lastIndexOf(":");
                if (i >= 0) {
                    editor.putInt(order2.substring(0, i), Integer.valueOf(order2.substring(i + 1)).intValue());
                }
            } catch (Exception e) {
            }
        }
        editor.apply();
    }

    public static void clearOrder() {
        // Removes every position stored in this preference file.
        getOrderPrefs().edit().clear().apply();
    }

    public static void syncOrder(Context context) {
        ArrayList<Followable> all = loadOrderedForums(context);
        // Positions 1 to n are written before the accounts and the forum list are saved.
        saveOrder(all);
        syncAccounts(all);
        new ForumListSaver(context).save(all);
    }

    public static void removeOrder(String key) {
        if (!StringUtil.isEmpty(key)) {
            getOrderPrefs().edit().remove(key).apply();
        }
    }

    public static void saveOrder(ArrayList<? extends Followable> items) {
        SharedPreferences.Editor ed = getOrderPrefs().edit();
        for (int i = 0; i < items.size(); i++) {
            // The item is renumbered in memory too, so it matches what was stored.
            ed.putInt(((Followable) items.get(i)).getOrderKey(), i + 1);
            ((Followable) items.get(i)).setListOrder(i + 1);
        }
        ed.apply();
    }

    public static int getStoredOrderOrMissing(String key) {
        // Saved positions start at 1, so -1 marks a key that was never saved.
        return getStoredOrder(key, -1);
    }

    private static SharedPreferences getOrderPrefs() {
        // Mode 0 is Context.MODE_PRIVATE, and going through the application instance means no
        // caller context is needed.
        return TapatalkApp.getInstance().getSharedPreferences("com.syledor.tapatalkpro.accountorder", 0);
    }

    public static void syncAccounts(ArrayList<? extends Followable> items) {
        ArrayList<ForumAccount> accounts = new ArrayList();
        Iterator cit = items.iterator();
        while (cit.hasNext()) {
            Followable item = (Followable) cit.next();
            // Items that are not TapatalkForum are skipped.
            if (item instanceof TapatalkForum) {
                accounts.add(((TapatalkForum) item).getForumAccount());
            }
        }
        ForumCache.saveAccounts(accounts);
    }

    public static String buildForumOrderString(ArrayList<Followable> forums) {
        if (StringUtil.isEmpty((List) forums)) {
            return "";
        }
        StringBuilder sb = new StringBuilder("");
        boolean first = true;
        for (int i = 0; i < forums.size(); i++) {
            Followable item = (Followable) forums.get(i);
            if (item instanceof TapatalkForum) {
                if (first) {
                    first = false;
                } else {
                    sb.append(",");
                }
                // Positions come from the index in the whole list, so forum ids 12 and 7 at
                // indices 0 and 2 give 12:1,7:3.
                sb.append(((TapatalkForum) item).getId()).append(":").append(i + 1);
            }
        }
        return sb.toString();
    }

    public static String buildChatRoomOrderString(ArrayList<Followable> chatrooms) {
        if (StringUtil.isEmpty((List) chatrooms)) {
            return "";
        }
        StringBuilder sb = new StringBuilder("");
        boolean first = true;
        for (int i = 0; i < chatrooms.size(); i++) {
            Followable item = (Followable) chatrooms.get(i);
            if (item instanceof ChatRoomListBean) {
                if (first) {
                    first = false;
                } else {
                    sb.append(",");
                }
                // Uses order keys, unlike forum entries, which use ids. Positions keep the gaps
                // left by other item types.
                sb.append(item.getOrderKey()).append(":").append(i + 1);
            }
        }
        return sb.toString();
    }
}
