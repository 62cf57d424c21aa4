/*
 * Receives recommended users grouped by forum name, in the order the forums first appear.
 */
package com.syledor.tapatalkpro.action;

import com.syledor.tapatalkpro.bean.UserBean;

import java.util.ArrayList;
import java.util.LinkedHashMap;

public interface RecommendedUsersListener {
    void onRecommendedUsers(LinkedHashMap<String, ArrayList<UserBean>> list);
}
