/*
 * Reports the result of a deletion started from the reason form. It reads the fragment and thread
 * manager from the DeleteWithReasonListener that created it, the same way DeletePostCallback does.
 */
package com.syledor.moderation.dialogs;

import android.widget.Toast;

import com.syledor.tapatalkpro.action.post.TopicActionCallback;
import com.syledor.tapatalkpro.util.StringUtil;
import com.vbulletin.build_890.R;

final
class DeleteWithReasonCallback implements TopicActionCallback {

    final DeleteWithReasonListener outer;

    DeleteWithReasonCallback(DeleteWithReasonListener outer) {
        this.outer = outer;
    }

    @Override
    public final void onSuccess() {
        outer.fragment.hideLoading();
        Toast.makeText(outer.fragment.activity, outer.fragment.activity.getString(R.string.delete_post_successful_msg),
                Toast.LENGTH_LONG).show();
        // The thread is refreshed only on success; an error leaves it as it was.
        outer.threadManager.refresh();
    }

    @Override
    public final void onError(String message) {
        outer.fragment.hideLoading();
        // An empty message is not toasted, though the loading state is cleared either way.
        if (!StringUtil.isEmpty(message))
            Toast.makeText(outer.fragment.activity, message, Toast.LENGTH_LONG).show();
    }
}
