/*
 * Fetches user data from the chat server through three entry points that differ in how they handle
 * the reply. fetchResponse leaves parsing to a JsonResponseHandler from the caller, and
 * fetchNetResult passes on the ApiResponse only when it holds a data array. fetchUsers turns a
 * comma-separated ID list into a map of UserBean keyed by au_id, updating the matching local BUser
 * records while it parses. Every request uses the application context, so holding an instance does
 * not keep an Activity alive.
 */
package com.syledor.tapatalkpro.chat.api;

import android.content.Context;

import com.braunster.chatsdk.dao.BUser;
import com.braunster.chatsdk.dao.core.DaoCore;
import com.syledor.tapatalkpro.bean.UserBean;
import com.syledor.tapatalkpro.net.ApiResponse;
import com.syledor.tapatalkpro.util.StringUtil;
import com.syledor.tools.http.ApiUrls;
import com.syledor.tools.net.HttpRequester;
import com.syledor.tools.net.JsonConfig;
import com.syledor.tools.net.ResponseCallback;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public final class UserInfoFetcher
{
    private Context context;
    
    public UserInfoFetcher(final Context context) {
        this.context = context.getApplicationContext();
    }
    
    public final void fetchResponse(final String s, final JsonResponseHandler jsonResponseHandler) {
        new HttpRequester(this.context).get(s, new ResponseCallback() {
            @Override
            public final void onSuccess(final Object o) {
                if (jsonResponseHandler != null) {
                    jsonResponseHandler.onResponse(o);
                }
            }
            
            @Override
            public final Object parseResponse(final Object o) {
                // Without a handler the raw reply is returned unchanged.
                Object transform = o;
                if (jsonResponseHandler != null) {
                    transform = jsonResponseHandler.transform(o);
                }
                return transform;
            }
        });
    }
    
    public final void fetchUsers(final String s, final UserMapCallback userMapCallback) {
        // Built before the empty-input check so that the empty case can reuse its onSuccess. The
        // map returned by parseResponse is what onSuccess casts back.
        final ResponseCallback<Map<String, UserBean>> responseCallback = new ResponseCallback() {
            @Override
            public final void onSuccess(final Object o) {
                final Map<String, UserBean> map = (Map<String, UserBean>) o;
                if (userMapCallback != null) {
                    userMapCallback.onUsersLoaded(map);
                }
            }
            
            @Override
            public final Object parseResponse(final Object o) {
                // Returns null when the reply does not parse or has no data array, and an empty
                // map when the array is empty. Entries that are not JSON objects are skipped, and
                // a repeated au_id overwrites the earlier entry.
                final ApiResponse response = ApiResponse.parse(o);
                HashMap<String, UserBean> users = null;
                if (response != null) {
                    users = null;
                    if (response.getDataArray() != null) {
                        users = new HashMap<String, UserBean>();
                        for (int i = 0; i < response.getDataArray().length(); ++i) {
                            final JSONObject object = response.getDataArray().optJSONObject(i);
                            if (object != null) {
                                final JsonConfig json = new JsonConfig(object);
                                final UserBean userBean = new UserBean();
                                userBean.setAuid(json.getInteger("au_id"));
                                userBean.setTapaAvatarUrl(json.getString("avatar", ""));
                                userBean.setTapaUsername(json.getString("username", ""));
                                // keep the local chat user in sync with the fetched profile
                                final BUser user = DaoCore.fetchOrCreateEntityWithEntityID(BUser.class, String.valueOf(userBean.getAuid()));
                                user.setPictureThumbnail(userBean.getTapaAvatarUrl());
                                user.setName(userBean.getTapaUsername());
                                DaoCore.updateEntity(user);
                                users.put(String.valueOf(userBean.getAuid()), userBean);
                            }
                        }
                    }
                }
                return users;
            }
        };
        // An empty ID list sends no request; a non-null userMapCallback receives a null map
        // directly.
        if (StringUtil.isEmpty((CharSequence) s)) {
            responseCallback.onSuccess(null);
            return;
        }
        // drop a trailing comma from the id list
        String substring = s;
        // Only one trailing comma is removed: "12,34," becomes "12,34", but "12,," becomes "12,".
        if (s.endsWith(",")) {
            substring = s.substring(0, s.length() - 1);
        }
        new HttpRequester(this.context).get(ApiUrls.getUsersInfoUrl(this.context, substring), responseCallback);
    }
    
    public final void fetchNetResult(final String s, final NetResultCallback netResultCallback) {
        new HttpRequester(this.context).get(s, new ResponseCallback() {
            @Override
            public final void onSuccess(final Object o) {
                final ApiResponse response = ApiResponse.parse(o);
                // A reply that parses but has no data array is still reported as null.
                if (response != null && response.getDataArray() != null) {
                    netResultCallback.onNetResult(response);
                }
                else {
                    netResultCallback.onNetResult(null);
                }
            }
        });
    }
}
