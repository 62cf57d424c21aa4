/*
 * Joins the ids of the TapatalkForum entries into one comma-separated query, sends it, and passes
 * the ids listed under "deleted" in the reply to the callback.
 */
package com.syledor.tapatalkpro.action;

import android.content.Context;

import com.syledor.tapatalkpro.bean.Followable;
import com.syledor.tapatalkpro.bean.TapatalkForum;
import com.syledor.tapatalkpro.net.ApiResponse;
import com.syledor.tools.http.CommonUrlParams;

import org.json.JSONArray;

import java.util.ArrayList;
import java.util.List;

/**
 * Asks the directory which of the followed forums it has deleted, so the followed list can drop
 * them.
 */
public final class DeletedForumChecker {

    private final Context context;

    public DeletedForumChecker(Context context) {
        this.context = context;
    }

    /** Only forums are asked about; chat rooms and tags in the list are skipped. */
    public void checkDeleted(List<Followable> followables, final DeletedForumCallback callback) {
        StringBuilder fids = new StringBuilder();
        for (Followable followable : followables) {
            if (followable instanceof TapatalkForum) {
                // Example: forums 12 and 34 give fids "12,34"; a comma is added only before ids
                // after the first.
                fids.append(fids.length() == 0 ? "" : ",").append(((TapatalkForum) followable).getId());
            }
        }
        if (fids.length() == 0) {
            // When the list holds no forum, nothing is sent and the callback is never called, so a
            // caller must not wait on it.
            return;
        }
        String url = CommonUrlParams.buildUrl(context,
                "https://apis.forumhub.example/api/forum/check_deleted?fids=" + fids);
        ApiRequestHelper.requestWithCallback(context, url, new ApiResultCallback() {
            @Override
            public void onResult(ApiResponse apiResponse) {
                ArrayList<Integer> deleted = new ArrayList<>();
                // A failed or empty reply still calls the callback, with an empty list.
                if (ApiResponse.isSuccess(apiResponse) && apiResponse.getData() != null) {
                    JSONArray ids = apiResponse.getData().optJSONArray("deleted");
                    for (int i = 0; ids != null && i < ids.length(); i++) {
                        // optInt turns an entry that is not a number into 0.
                        deleted.add(ids.optInt(i));
                    }
                }
                callback.onResult(deleted);
            }
        });
    }
}
