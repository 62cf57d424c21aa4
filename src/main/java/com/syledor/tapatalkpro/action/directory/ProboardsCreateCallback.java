/*
 * Turns the create-forum response into exactly one LinkCallback call: the data's "link" field on
 * success, otherwise an empty string.
 */
package com.syledor.tapatalkpro.action.directory;

import com.syledor.tapatalkpro.net.ApiResponse;
import com.syledor.tools.net.ResponseCallback;

final class ProboardsCreateCallback extends ResponseCallback {
    final ProboardsForumCreator outer;
    final LinkCallback callback;

    ProboardsCreateCallback(ProboardsForumCreator outer, LinkCallback callback) {
        super();
        this.outer = outer;
        this.callback = callback;
    }

    @Override
    public final void onSuccess(Object obj) {
        ApiResponse result = ApiResponse.parse(obj);
        // A null parse result, an unsuccessful status or missing data all yield "", as does a
        // missing link field.
        if (result != null && result.isSuccess() && result.getData() != null) {
            this.callback.onResult(result.getData().optString("link", ""));
        } else {
            this.callback.onResult("");
        }
    }
}
