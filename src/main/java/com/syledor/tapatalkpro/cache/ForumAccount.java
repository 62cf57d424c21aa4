/*
 * Holds one forum login as a Serializable bean: ids, names, avatar limits, flags and a password.
 * Most getters turn null into a default, "" for strings, 0 for numbers and true for the PM flag;
 * getId and getForumId return the field as it is. setPasswordWithEncode can hash the password
 * first, then encrypts it with Crypter before storing it. getPasswordWithDecode reverses that
 * encryption and falls back to the stored value. getPassword returns the stored form, which is
 * encrypted when it was set through setPasswordWithEncode.
 */
package com.syledor.tapatalkpro.cache;

import com.syledor.tapatalkpro.util.Crypter;
import com.syledor.tapatalkpro.util.StringUtil;

import java.io.Serializable;

public class ForumAccount implements Serializable {

    /**
     * A fixed value keeps saved instances readable after rebuilds, as long as the fields stay
     * compatible.
     */
    private static final long serialVersionUID = -5697958805855836229L;
    /**
     * Nullable, and getId returns it unchanged, unlike the defaulted getters.
     */
    private Long id;
    /**
     * A primitive, so it is 0 until set and never null.
     */
    private long forumId;
    private Integer userId;
    private String username;
    private String displayName;
    private String userIconUrl;
    private Integer postCount;
    private Integer hide;
    private Integer useAuEmail;
    private Integer listOrder;
    private Integer ssoStatus;
    private String password;
    /**
     * Starts as true; if it is later set to null, getIsPmEnable still reports true.
     */
    private Boolean isPmEnable=true;
    private Integer maxAvatarSize;
    private Integer maxAvatarHeight;
    private Integer maxAvatarWidth;


    public ForumAccount() {
    }

    public ForumAccount(Long id) {
        this.id = id;
    }

    /**
     * Assigns every argument as given; nulls are kept here and only smoothed over by the getters.
     */
    public ForumAccount(Long id, long forumId, Integer userId, String username, String displayName, String userIconUrl, Integer postCount, Integer hide, Integer useAuEmail, Integer listOrder, Integer ssoStatus, String password, Boolean isPmEnable, Integer maxAvatarSize, Integer maxAvatarHeight, Integer maxAvatarWidth) {
        this.id = id;
        this.forumId = forumId;
        this.userId = userId;
        this.username = username;
        this.displayName = displayName;
        this.userIconUrl = userIconUrl;
        this.postCount = postCount;
        this.hide = hide;
        this.useAuEmail = useAuEmail;
        this.listOrder = listOrder;
        this.ssoStatus = ssoStatus;
        this.password = password;
        this.isPmEnable = isPmEnable;
        this.maxAvatarSize = maxAvatarSize;
        this.maxAvatarHeight = maxAvatarHeight;
        this.maxAvatarWidth = maxAvatarWidth;
    }

    public String getDisplayName() {
        return displayName == null ? "" : displayName;
    }

    public String getDisplayNameOrUsername() {
        // Prefers displayName, then username, then "". For example, displayName null and username
        // "bob" give "bob".
        if (!StringUtil.isEmpty(displayName)) {
            return displayName;
        } else if (!StringUtil.isEmpty(username)) {
            return this.username;
        } else {
            return "";
        }
    }

    public long getForumId() {
        return forumId;
    }

    public Integer getHide() {
        // The numeric getters map null to 0, so callers can unbox without a null check.
        return hide == null ? 0 : hide;
    }

    public Long getId() {
        return id;
    }

    public Boolean getIsPmEnable() {
        // A null flag reads as enabled.
        return isPmEnable == null ? true : isPmEnable;
    }

    public Integer getListOrder() {
        return listOrder == null ? 0 : listOrder;
    }

    public Integer getMaxAvatarHeight() {
        return maxAvatarHeight == null ? 0 : maxAvatarHeight;
    }

    public Integer getMaxAvatarSize() {
        return maxAvatarSize == null ? 0 : maxAvatarSize;
    }

    public Integer getMaxAvatarWidth() {
        return maxAvatarWidth == null ? 0 : maxAvatarWidth;
    }

    public String getPassword() {
        // Returns the stored value, encrypted if set via setPasswordWithEncode; use
        // getPasswordWithDecode for the plain text.
        return password == null ? "" : password;
    }

    public Integer getPostCount() {
        return postCount == null ? 0 : postCount;
    }

    public Integer getSsoStatus() {
        return ssoStatus == null ? 0 : ssoStatus;
    }

    public Integer getUseAuEmail() {
        return useAuEmail == null ? 0 : useAuEmail;
    }

    public String getUserIconUrl() {
        return userIconUrl == null ? "" : userIconUrl;
    }

    public Integer getUserId() {
        return userId == null ? 0 : userId;
    }

    public String getUsername() {
        return username == null ? "" : username;
    }

    public String getUsernameOrDisplayName() {
        // The reverse preference of getDisplayNameOrUsername: username first, then displayName.
        if (!StringUtil.isEmpty(username)) {
            return username;
        } else if (!StringUtil.isEmpty(displayName)) {
            return this.displayName;
        } else {
            return "";
        }
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public void setForumId(long forumId) {
        this.forumId = forumId;
    }

    public void setHide(Integer hide) {
        this.hide = hide;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public void setIsPmEnable(Boolean isPmEnable) {
        this.isPmEnable=isPmEnable;
    }

    public void setListOrder(Integer listOrder) {
        this.listOrder = listOrder;
    }

    public void setMaxAvatarHeight(Integer maxAvatarHeight) {
        this.maxAvatarHeight = maxAvatarHeight;
    }

    public void setMaxAvatarSize(Integer maxAvatarSize) {
        this.maxAvatarSize = maxAvatarSize;
    }

    public void setMaxAvatarWidth(Integer maxAvatarWidth) {
        this.maxAvatarWidth = maxAvatarWidth;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void setPasswordWithEncode(String password, boolean isMD5Coding) {
        if(StringUtil.isEmpty(password)) {
            this.password = "";
        }
        // The hash, when requested, is applied before encryption, so the stored value is then the
        // encrypted hash.
        if(isMD5Coding){
            password=StringUtil.encodePassword(password);
        }

        // Must use the same key as getPasswordWithDecode, or stored passwords can no longer be
        // decrypted.
        Crypter crypter=new Crypter();
        crypter.setKey("PASSWORD_CIPHER_KEY");
        this.password=crypter.encrypt(password);
    }

    public String getPasswordWithDecode(){
        String result="";
        Crypter crypter=new Crypter();
        crypter.setKey("PASSWORD_CIPHER_KEY");
        // If decrypt throws, for example on a value that was never encrypted, the stored string is
        // returned as it is.
        try{
            result=crypter.decrypt(this.password);
        }catch(Exception e){
            result=this.password;
        }
        // An empty decrypt result also falls back to the stored value.
        if(StringUtil.isEmpty(result)){
            result=this.password;
        }
        return result;
    }

    public void setPostCount(Integer postCount) {
        this.postCount = postCount;
    }

    public void setSsoStatus(Integer ssoStatus) {
        this.ssoStatus = ssoStatus;
    }

    public void setUseAuEmail(Integer useAuEmail) {
        this.useAuEmail = useAuEmail;
    }

    public void setUserIconUrl(String userIconUrl) {
        this.userIconUrl = userIconUrl;
    }

    public void setUserId(Integer userId) {
        this.userId = userId;
    }

    public void setUsername(String username) {
        this.username = username;
    }

}
