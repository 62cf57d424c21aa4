/*
 * Removes one attachment id from a caller's list and asks the forum engine to delete it on the
 * server. The constructor does all the work. It changes the passed list and sends a
 * "remove_attachment" call only when the id is in that list, passing this object as the engine
 * callback so that onResponse later receives the reply. On a successful reply, any returned group
 * id is kept in groupId; on failure, the result_text bytes are decoded.
 */
package com.syledor.tapatalkpro.action;

import android.app.Activity;
import android.widget.Toast;

import com.syledor.tapatalkpro.activity.forum.ForumLoadingHost;
import com.syledor.tapatalkpro.bean.ForumStatus;
import com.syledor.tapatalkpro.net.EngineResponse;
import com.syledor.tools.net.forum.ResendableEngineCallback;
import com.syledor.tools.net.forum.TapatalkEngine;

import java.util.ArrayList;
import java.util.HashMap;

public final class AttachmentRemover implements ResendableEngineCallback {
    /**
     * Set from the reply's group_id only when the removal succeeds; otherwise it stays null.
     */
    private String groupId = null;
    private ForumStatus forumStatus;
    private Activity activity;
    private TapatalkEngine engine = null;

    public AttachmentRemover(String attachmentId, String forumId, String topicId,
        ArrayList attachments, Activity activity, ForumStatus forumStatus, String postId) {
        this.forumStatus = forumStatus;
        this.activity = activity;
        // If the id is absent, nothing is sent and engine stays null, so this object gets no
        // reply.
        if (attachments.contains(attachmentId)) {
            attachments.remove(attachmentId);
            ArrayList<Object> params = new ArrayList<Object>();
            params.add(attachmentId);
            params.add(forumId);
            params.add(topicId);
            // Parameters go as attachment, forum, topic, then an optional post id; a null postId
            // sends three parameters instead of four.
            if (postId != null) {
                params.add(postId);
            }
            engine = new TapatalkEngine(this, forumStatus, activity);
            engine.send("remove_attachment", params);
        }
    }

    @Override public final void onResponse(final EngineResponse response) {
        // Replies for any other method are ignored.
        boolean isRemoveAttachment = response.getMethod().equals("remove_attachment");
        try {
            if (isRemoveAttachment) {
                boolean isSuccess = response.isSuccess();
                @SuppressWarnings("unchecked")
                HashMap<String, Object> result = (HashMap<String, Object>) response.getResponse(true);
                ((ForumLoadingHost) activity).hideLoading();
                if (isSuccess) {
                    // Success needs both the transport flag and a true result entry; a missing
                    // result key counts as failure.
                    if (result.containsKey("result") && (Boolean) result.get("result")) {
                        if (result.containsKey("group_id"))
                            groupId = (String) result.get("group_id");
                    } else {
                        String errorMessage = "";
                        if (result.containsKey("result_text")) {
                            try {
                                // result_text arrives as bytes. UTF-8 decoding is tried first,
                                // with the platform default charset as the fallback.
                                errorMessage = new String((byte[]) result.get("result_text"), "UTF-8");
                            } catch (Exception e) {
                                errorMessage = new String((byte[]) result.get("result_text"));
                            }
                        }
                        new HashMap().put("errormessage", errorMessage);
                    }
                } else {
                    String errorMessage = "";
                    if (result.containsKey("result_text")) {
                        try {
                            errorMessage = new String((byte[]) result.get("result_text"), "UTF-8");

                        } catch (Exception e) {
                            errorMessage = new String((byte[]) result.get("result_text"));
                        }
                    }
                    new HashMap().put("errormessage", errorMessage);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Any exception while reading the reply ends here, and the user sees a toast only when
            // the raw reply is a String.
            if (response.getResponse(true) instanceof String) {
                Toast.makeText(activity, response.getResponse(true).toString(), Toast.LENGTH_LONG).show();
            }
        }
    }

    @Override public final void setLoading(boolean cancelled) {
    }

    @Override public final boolean isActive() {
        return false;
    }

    @Override public final boolean isLoading() {
        return false;
    }
}
