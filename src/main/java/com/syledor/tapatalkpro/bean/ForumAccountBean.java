/*
 * getDataByJson builds a bean from one account object of the directory's list. It fills every
 * field with a default when its key is missing and drops subforum entries that do not parse.
 */
package com.syledor.tapatalkpro.bean;

import com.syledor.tapatalkpro.forum.sso.SsoStatus;
import com.syledor.tools.net.JsonConfig;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * One forum account of the directory's account list: the user on that forum, the SSO state and
 * list position the directory keeps for it, and the subforums followed there. The keys are those
 * the add-account request sends.
 */
public class ForumAccountBean {

    public int fid;
    public String uid;
    public String username;
    public String displayName;
    public int postCount;
    public boolean use_au_email;
    public SsoStatus.ErrorStatus status;
    public int hide;
    public int list_order;
    /**
     * Never null: it starts empty and getDataByJson only adds to it, so an account without
     * sub_forums has an empty list.
     */
    public ArrayList<Subforum> mSubscribeSubfora = new ArrayList<Subforum>();

    public static ForumAccountBean getDataByJson(JSONObject json) {
        JsonConfig config = new JsonConfig(json);
        ForumAccountBean bean = new ForumAccountBean();
        bean.fid = config.getInteger("fid", 0);
        // A missing uid reads as the text "0", not as an empty string.
        bean.uid = config.getString("uid", "0");
        bean.username = config.getString("username", "");
        bean.displayName = config.getString("display_name", "");
        bean.postCount = config.getInteger("post", 0);
        bean.use_au_email = config.getBoolean("use_au_email", false);
        // The directory sends the SSO code as a number; an unknown one means a sign-in is needed.
        bean.status = SsoStatus.ErrorStatus.valueOf(config.getInteger("status", 0).intValue());
        if (bean.status == null) {
            bean.status = SsoStatus.ErrorStatus.SINGIN_REQUIRED;
        }
        bean.hide = config.getInteger("hide", 0);
        bean.list_order = config.getInteger("list_order", 0);
        // With null as the default, the loop's null check ends the loop at once when sub_forums is
        // missing.
        JSONArray subforums = config.getJsonArrayWithDefault("sub_forums", null);
        for (int i = 0; subforums != null && i < subforums.length(); i++) {
            // An entry that getSubForum turns into null is left out, so the list can be shorter
            // than the array.
            Subforum subforum = Subforum.getSubForum(subforums.optJSONObject(i));
            if (subforum != null) {
                bean.mSubscribeSubfora.add(subforum);
            }
        }
        return bean;
    }
}
