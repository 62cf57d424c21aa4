/*
 * Asks a remote API which of the given forums have been deleted and reports their ids through a
 * PublicStatusCallback. checkPublicStatus joins the ids of the TapatalkForum items into a
 * comma-separated list and sends it as the fids parameter of a GET request. The response handler
 * then collects the ids whose public_status equals "deleted", ignoring case. The callback is kept
 * in a field that the asynchronous handler reads when the reply arrives. A null result means there
 * were no forums to check, the response was unsuccessful, or the forums array was empty.
 */
package com.syledor.tapatalkpro.action;

import android.content.Context;

import com.syledor.tapatalkpro.bean.Followable;
import com.syledor.tapatalkpro.bean.TapatalkForum;
import com.syledor.tapatalkpro.net.ApiResponse;
import com.syledor.tools.http.CommonUrlParams;
import com.syledor.tools.net.HttpRequester;
import com.syledor.tools.net.JsonConfig;
import com.syledor.tools.net.ResponseCallback;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

public final class ForumPublicStatusChecker {

    private Context context;

    public ForumPublicStatusChecker(Context context) {
        this.context = context;
    }

    /**
     * Overwritten by each checkPublicStatus call, so a reply delivers to whichever callback was
     * set last.
     */
    PublicStatusCallback callback;

    public final void checkPublicStatus(List<? extends Followable> getList, PublicStatusCallback callback) {
        this.callback = callback;
        // Iterates over a copy, so changes the caller makes to getList later do not affect the
        // loop.
        ArrayList<Followable> list = new ArrayList<>(getList);
        StringBuilder buffer = new StringBuilder();
        boolean isFirstForumId = true;
        for (Followable followable : list) {
            // Only TapatalkForum items contribute ids; other Followable types are skipped, e.g.
            // ids 3 and 8 give "3,8".
            if (followable instanceof TapatalkForum) {
                if (isFirstForumId) {
                    isFirstForumId = false;
                } else {
                    buffer.append(",");
                }
                buffer.append(((TapatalkForum) followable).getId());
            }
        }
        // No forum ids means no request is sent, and the callback gets null synchronously, before
        // this method returns.
        if (buffer.length() == 0) {
            this.callback.onPublicStatus(null);
        } else {
            String api = "https://apis.forumhub.example/api/forums/public_status";
            api = CommonUrlParams.buildUrl(context, api);
            api = CommonUrlParams.appendParams(
                    api,
                    "fids", buffer.toString()
            );
            new HttpRequester(context).get(api, new ResponseCallback() {
                @Override
                public void onSuccess(Object o) {
                    // The callback set to null after sending means the reply is dropped.
                    if (ForumPublicStatusChecker.this.callback != null) {
                        ApiResponse apiResponse = ApiResponse.parse(o);
                        if (!ApiResponse.isSuccess(apiResponse)) {
                            ForumPublicStatusChecker.this.callback.onPublicStatus(null);
                            return;
                        }

                        JSONArray forums = apiResponse.getData().optJSONArray("forums");
                        if (forums == null || forums.length() == 0) {
                            ForumPublicStatusChecker.this.callback.onPublicStatus(null);
                            return;
                        }

                        // collect the ids of forums whose public status is "deleted"
                        ArrayList<Integer> ids = new ArrayList<>();
                        // One JsonConfig is reused, pointed at each array element in turn by
                        // setJson.
                        JsonConfig config = new JsonConfig(null);
                        for (int i = 0; i < forums.length(); i++) {
                            config.setJson(forums.optJSONObject(i));
                            // A missing public_status reads as "", which never matches, so that
                            // forum is not reported.
                            if (config.getString("public_status", "")
                                    .equalsIgnoreCase("deleted")) {
                                ids.add(config.getInteger("id"));
                            }
                        }
                        ForumPublicStatusChecker.this.callback.onPublicStatus(ids);
                    }
                }
            });
        }
    }

}
