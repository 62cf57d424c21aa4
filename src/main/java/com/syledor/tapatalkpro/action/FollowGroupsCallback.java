/*
 * Receives forum-grouped followees: forum names and user lists keyed by fid, with key 0 holding
 * every followee, plus the followed au_ids.
 */
package com.syledor.tapatalkpro.action;

import android.util.SparseArray;

import com.syledor.tapatalkpro.bean.UserBean;

import java.util.ArrayList;

public interface FollowGroupsCallback {

    void onGroupFolloweesLoaded(SparseArray<String> forums, SparseArray<ArrayList<UserBean>> users, ArrayList<Integer> followingAuids);

}
