/*
 * Sends the invite screen's email search and email invite requests, and parses users out of a
 * search reply. Both requests start from the shared common and user parameters, add their own
 * fields and post them with HttpRequester. Search replies go to an EmailSearchListener, and invite
 * replies are dropped. parseUsers is static and reads any JSON object that holds a "users" array.
 */
package com.syledor.tapatalkpro.email_invate;

import android.content.Context;

import com.syledor.tapatalkpro.bean.UserBean;
import com.syledor.tapatalkpro.net.ApiParamsFactory;
import com.syledor.tapatalkpro.net.ApiResponse;
import com.syledor.tools.net.HttpRequester;
import com.syledor.tools.net.JsonConfig;
import com.syledor.tools.net.ResponseCallback;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class EmailInviteManager {
    private Context context;
    EmailSearchListener listener;

    public EmailInviteManager(Context context) {
        this.context = context;
    }

    public final void searchEmails(String emails, EmailSearchListener listener) {
        // The listener is kept on the manager, not captured by the callback, and the callback
        // reads this field when the reply arrives. If a second search starts before the first
        // reply, both replies go to the second listener.
        this.listener = listener;
        HashMap<String, Object> params = ApiParamsFactory.getInstance(context).addCommonParams().addUserParams().build();
        // The emails string is sent as given, and nothing here splits or checks it.
        params.put("emails", emails);
        new HttpRequester(context).post("https://api.forumapp.example/api/emails/search", params, new ResponseCallback() {
            @Override
            public void onSuccess(Object result) {
                ApiResponse apiResponse = ApiResponse.parse(result);
                EmailInviteManager.this.listener.onSearchResult(apiResponse);
            }
        });
    }

    public final void sendInvite(String emails, String senderUsername, String senderEmail) {
        HashMap<String, Object> params = ApiParamsFactory.getInstance(context).addCommonParams().addUserParams().build();
        params.put("emails", emails);
        params.put("sender_username", senderUsername);
        params.put("sender_email", senderEmail);
        new HttpRequester(context).post("https://api.forumapp.example/api/email/invite", params, new ResponseCallback() {
            @Override
            public void onSuccess(Object result) {
                // the invite response is ignored
            }
        });
    }

    public static ArrayList<UserBean> parseUsers(JSONObject jso) {
        // This stays null unless a non-empty "users" array parses in full, so callers must handle
        // null for a null object, a missing or empty array, or a parse error.
        ArrayList<UserBean> users = null;
        if(jso != null) {
            try {
                JsonConfig json = new JsonConfig(jso);
                JSONArray usersJSONArray = json.getJsonArray("users");
                if(usersJSONArray != null && usersJSONArray.length() != 0) {
                    // only hand out the list once every entry has been parsed
                    ArrayList<UserBean> parsedUsers = new ArrayList<>();
                    for (int i = 0; i < usersJSONArray.length(); i++) {
                        // getJSONObject throws JSONException when an entry is not an object. For
                        // example, if the third of five entries is a string, the catch below runs
                        // and null is returned.
                        JsonConfig userJSON = new JsonConfig(usersJSONArray.getJSONObject(i));
                        UserBean userBean = new UserBean();
                        userBean.setAuid(userJSON.getInteger("au_id"));
                        userBean.setEmail(userJSON.getString("email", ""));
                        userBean.setUserName(userJSON.getString("username", ""));
                        userBean.setIsFollowing(userJSON.getBoolean("is_following"));
                        userBean.setTapaAvatarUrl(userJSON.getString("avatar", ""));
                        // Every parsed entry is flagged as a Tapatalk user, whatever the JSON
                        // says.
                        userBean.setIsTapaUser(true);
                        parsedUsers.add(userBean);
                    }
                    users = parsedUsers;
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return users;
    }


}
