/*
 * Receives the result of a plain post deletion. It reports that result through the fragment and
 * thread manager held by the DeletePostListener that created it.
 */
package com.syledor.moderation.dialogs;

import android.widget.Toast;

import com.syledor.tapatalkpro.action.post.TopicActionCallback;
import com.syledor.tapatalkpro.util.StringUtil;
import com.vbulletin.build_890.R;

final
class DeletePostCallback implements TopicActionCallback {

    final DeletePostListener outer;

    DeletePostCallback(DeletePostListener outer) {
        this.outer = outer;
    }

    @Override
    public final void onSuccess() {
        // Hides the loading state DeletePostListener showed, then toasts success and refreshes the
        // thread.
        outer.fragment.hideLoading();
        Toast.makeText(outer.fragment.activity, outer.fragment.activity.getString(R.string.delete_post_successful_msg),
                Toast.LENGTH_LONG).show();
        outer.threadManager.refresh();
    }

    @Override
    public final void onError(String message) {
        outer.fragment.hideLoading();
        // An empty message gives no toast; the loading state is still hidden.
        if (!StringUtil.isEmpty(message))
            Toast.makeText(outer.fragment.activity, message, Toast.LENGTH_LONG).show();
    }
}
