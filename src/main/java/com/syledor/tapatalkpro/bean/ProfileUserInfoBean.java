/*
 * Groups a UserInfoAction, a ForumUser and an untyped list so they travel together; the class is
 * marked deprecated.
 */
package com.syledor.tapatalkpro.bean;

import com.syledor.tapatalkpro.action.UserInfoAction;

import java.io.Serializable;
import java.util.ArrayList;

@Deprecated
public class ProfileUserInfoBean implements Serializable{

	private static final long serialVersionUID = -6160289412666914860L;
	private UserInfoAction mUserInfoAction;
    private ForumUser mUser;
    /**
     * A raw ArrayList, so element types are not checked. setData stores the caller's list itself,
     * not a copy.
     */
    private ArrayList mData;



    public UserInfoAction getUserInfoAction() {
        return mUserInfoAction;
    }

    public void setUserInfoAction(UserInfoAction userInfoAction) {
        mUserInfoAction = userInfoAction;
    }

    public ForumUser getUser() {
        return mUser;
    }

    public void setUser(ForumUser user) {
        mUser = user;
    }

    public ArrayList getData() {
        return mData;
    }

    public void setData(ArrayList data) {
        mData = data;
    }
}
