/*
 * Processes messages that the background work of CreateTopicActivity posts back, branching on
 * msg.what. Unless the activity is finishing, each message first goes to its onHandlerMessage. The
 * handler then acts on the submit result for a new topic (12) or for an edited or replied post
 * (19), a finished attachment upload (30), a request error (13), and progress stages (31). A
 * successful submit saves follow and read settings where needed and closes the activity.
 */
package com.syledor.tapatalkpro.activity.forum.newtopic;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.syledor.tapatalkpro.cache.LocalSubscribeTopic;
import com.syledor.tapatalkpro.cache.SubforumCache;
import com.syledor.tapatalkpro.chat.AutoFollowSettingsFragment;
import com.syledor.tapatalkpro.forum.thread.ThreadActionHelper;
import com.syledor.tapatalkpro.util.StringUtil;
import com.vbulletin.build_890.R;

import java.lang.ref.WeakReference;
import java.util.HashMap;

final class CreateTopicHandler extends Handler {
    /**
     * Weak, so messages still queued do not keep a closed activity alive.
     */
    WeakReference<CreateTopicActivity> activityRef;

    CreateTopicHandler(CreateTopicActivity activity) {
        activityRef = new WeakReference<>(activity);
    }

    @Override
    public final void handleMessage(Message msg) {
        if (activityRef != null && activityRef.get() != null) {
            CreateTopicActivity host = activityRef.get();
            // Messages that reach an activity already finishing are ignored, including the
            // onHandlerMessage forwarding.
            if (host.isFinishing()) return;
            host.onHandlerMessage(msg.obj, msg.what);

            if (msg.what == 12) {
                HashMap<String, Object> map = (HashMap<String, Object>) msg.obj;
                // The map must carry a Boolean under result; topic_id is optional.
                boolean result = (Boolean) map.get("result");
                if (result) {
                    Object topicId = map.get("topic_id");
                    if (topicId != null) {
                        // The follow choice is saved only when isAutoFollowTopic allows it. It is
                        // 1 if followTopic is set and 0 otherwise, tagged new_topic.
                        if(AutoFollowSettingsFragment.isAutoFollowTopic(host)) {
                            ThreadActionHelper s = new ThreadActionHelper(host,
                                    host.forumStatus);

                            int follow = 0;

                            if (host.followTopic)
                                follow = 1;
                            s.saveFollowSetting(topicId.toString(), follow, "new_topic");
                        }

                    }
                    Toast.makeText(host,
                            host.getString(R.string.newtopicsuccess), Toast.LENGTH_LONG)
                            .show();
                    // The app either opens the new topic or returns RESULT_OK to the caller with
                    // the original intent. Both paths then call setPostAttachments(false), report
                    // the map through onTopicCreated and finish.
                    if (host.openAfterCreate) {
                        host
                                .openCreatedTopic();
                    } else {
                        host.setResult(Activity.RESULT_OK,
                                host.getIntent());
                    }
                    host
                            .setPostAttachments(false);
                    host
                            .onTopicCreated(map);
                    host.finish();
                } else {
                    // On failure the activity stays open and its progress is dismissed.
                    Toast.makeText(host, R.string.create_topic_failed_message, Toast.LENGTH_LONG).show();
                    host.dismissProgress();
                }
            } else if (msg.what == 19) {
                HashMap<String, Object> data = (HashMap<String, Object>) msg.obj;
                // Any exception in this branch is caught and ignored, and the branch stops there;
                // a missing result flag is one such case.
                try {
                    boolean result = (Boolean) data.get("result");
                    if (result) {
                        // When the reply carries post_content, the whole map goes back to the
                        // caller as the post extra.
                        if (data.containsKey("post_content")) {
                            Intent intent = host.getIntent();
                            intent.putExtra("post", data);
                            host.setResult(Activity.RESULT_OK, intent);
                        } else {
                            host.setResult(Activity.RESULT_OK);
                        }
                        // The edit success toast is skipped when the map has an is_reply key.
                        if (!data.containsKey("is_reply"))
                            Toast.makeText(
                                    host,
                                    host.getString(R.string.editpostsuccess),
                                    Toast.LENGTH_LONG).show();

                        ThreadActionHelper s = new ThreadActionHelper(host,
                                host.forumStatus);
                        int follow = 0;
                        // Follow settings are touched only when both the topic id and the forum id
                        // are non-empty.
                        if (!StringUtil.isEmpty(host.topicId) && !StringUtil.isEmpty(host.forumStatus.getForumId())) {
                            LocalSubscribeTopic subTopic = SubforumCache.getLocalTopicStore().getTopic(host
                                    .forumStatus
                                    .getForumId(), host.topicId);
                            if (subTopic != null) {
                                // A stored record counts as followed when it is not muted, and the
                                // setting is saved only if the user's choice differs. Example: the
                                // record is muted and followTopic is true, so true != false and
                                // follow 1 is saved.
                                if (host.followTopic != !subTopic.isMute()) {
                                    if (host.followTopic) {
                                        follow = 1;
                                    }
                                    s.saveFollowSetting(host
                                            .topicId, follow, "full_reply");
                                }
                            } else {
                                // Without a stored record, the choice (1 or 0) is saved when
                                // isAutoFollowPost allows it.
                                if (AutoFollowSettingsFragment.isAutoFollowPost(host) && SubforumCache.getLocalTopicStore().getTopic(host.forumStatus.getForumId(), host.topicId) == null) {
                                    if (host.followTopic) {
                                        follow = 1;
                                    }
                                    s.saveFollowSetting(host.topicId, follow, "full_reply");
                                }
                            }
                        }

                        // Read state is saved unless skipReadState is set; progress is dismissed
                        // before the activity finishes.
                        if (!host.skipReadState)
                            s.saveReadState(host.readState);
                        host.setPostAttachments(false);

                        host
                                .dismissProgress();
                        host.finish();
                    } else {
                        host.dismissProgress();
                    }
                } catch (Exception ignored) {
                    String tag = CreateTopicActivity.TAG;
                }
            } else if (msg.what == 30) {
                HashMap<String, String> data = (HashMap<String, String>) msg.obj;
                // The attachment id from the upload is stored on the activity and replaces any
                // earlier one.
                host.attachmentId = data.get("attachment_id");
                Toast.makeText(host,
                        host.getString(R.string.upload_success), Toast.LENGTH_SHORT)
                        .show();
            } else if (13 == msg.what) {
                // A request error dismisses progress and shows a toast without closing the
                // activity.
                host.dismissProgress();
                Toast.makeText(host, host.getString(R.string.forum_error_msg), Toast.LENGTH_LONG).show();
            } else if (31 == msg.what) {
                // Stages 0 to 4 map to status texts shown in the progress dialog, and any other
                // value sets an empty message. Nothing happens when there is no dialog.
                if (host.progressDialog != null) {
                    int percent = (Integer) msg.obj;
                    String res = "";
                    if (percent == 0) {
                        res = host.getString(R.string.connecting_to_server);
                    } else if (percent == 1) {
                        res = host.getString(R.string.sending_request_to_server);
                    } else if (percent == 2) {
                        res = host.getString(R.string.receiving_from_server);
                    } else if (percent == 3) {
                        res = host.getString(R.string.processing);
                    } else if (percent == 4) {
                        res = host.getString(R.string.upload_image);
                    }
                    host.progressDialog.setMessage(res);
                }
            } else {
                int mtag = msg.what;

            }
            super.handleMessage(msg);
        }

    }
}
