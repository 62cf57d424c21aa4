/*
 * Holds a user's avatar URL, id string, name and auid, with custom Java serialization that writes
 * the four values as objects in a fixed order. The two initUserInfo overloads set the fields in
 * one call; the shorter one leaves userAuid as it was.
 */
package com.syledor.tapatalkpro.bean;

import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

public class UserInfo extends BaseBean implements Serializable {
    private String userAvatarUrl = "";
    private String userid = "";
    private String username = "";
    private int userAuid = 0;

    /**
     * Must read the values in the same order writeObject writes them. The auid is read as an
     * Integer and unboxed, and any exception is caught, so fields not yet read keep the values
     * they already had.
     */
    private void readObject(ObjectInputStream stream) {
        try {
            userAvatarUrl = (String) stream.readObject();
            userid = (String) stream.readObject();
            username = (String) stream.readObject();
            userAuid = (Integer) stream.readObject();
        } catch (Exception e) {

        }

    }

    /**
     * The int auid is autoboxed to an Integer here so that readObject can cast it back; the write
     * order of the four values is what readObject relies on.
     */
    private void writeObject(ObjectOutputStream stream) {
        try {
            stream.writeObject(userAvatarUrl);
            stream.writeObject(userid);
            stream.writeObject(username);
            stream.writeObject(userAuid);
        } catch (Exception e) {

        }
    }

    public int getUserAuid() {
        return userAuid;
    }

    public String getUserAvatarUrl() {
        return userAvatarUrl;
    }

    public String getUserid() {
        return userid;
    }

    public String getUsername() {
        return username;
    }

    public void initUserInfo(String username, String userid,
                             String userAvatarUrl) {
        this.setUsername(username);
        this.setUserid(userid);
        this.setUserAvatarUrl(userAvatarUrl);
    }

    public void initUserInfo(String username, String userid,
                             String userAvatarUrl, int userAuid) {
        this.setUsername(username);
        this.setUserid(userid);
        this.setUserAvatarUrl(userAvatarUrl);
        this.setUserAuid(userAuid);
    }

    public void setUserAuid(int userAuid) {
        this.userAuid = userAuid;
    }

    public void setUserAvatarUrl(String userAvatarUrl) {
        this.userAvatarUrl = userAvatarUrl;
    }

    public void setUserid(String userid) {
        this.userid = userid;
    }

    public void setUsername(String username) {
        this.username = username;
    }


}
