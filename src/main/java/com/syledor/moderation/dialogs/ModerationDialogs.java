/*
 * Static builders for the moderation dialogs used in threads and feeds: deleting posts or a topic,
 * logging in as moderator, banning a user, and confirming that a ban also deletes the user's
 * posts. Which form a delete dialog shows depends on the ForumStatus flags for delete reasons and
 * advanced delete, plus, for topics, whether the author can be banned. Ticking a ban box on a
 * delete dialog closes it and opens a ban-reason dialog, and ticking delete-posts there opens the
 * confirmation. The two ban builders and that confirmation share the static checkbox field so that
 * Cancel can untick the box.
 */
package com.syledor.moderation.dialogs;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;

import com.syledor.tapatalkpro.action.chatthread.DeletePostAction;
import com.syledor.tapatalkpro.action.chatthread.ModLoginCallback;
import com.syledor.tapatalkpro.action.chatthread.ModLoginRequests;
import com.syledor.tapatalkpro.adapter.actionmenu.FeedAdapterBase;
import com.syledor.tapatalkpro.bean.ForumStatus;
import com.syledor.tapatalkpro.bean.PostData;
import com.syledor.tapatalkpro.bean.Topic;
import com.syledor.tapatalkpro.forum.moderator.adapter.ModeratorActionListener;
import com.syledor.tapatalkpro.forum.thread.ThreadFragment;
import com.syledor.tapatalkpro.util.StringUtil;
import com.syledor.tapatalkpro.util.ThemeUtil;
import com.syledor.tapatalkpro.util.tk.KeyboardUtil;
import com.vbulletin.build_890.R;

import java.util.ArrayList;

public final class ModerationDialogs {

    /**
     * Holds the delete-posts box of the most recently built ban-reason dialog. The Cancel button
     * of createDeleteAllPostsDialog unticks it, and it stays null until a ban dialog has been
     * built.
     */
    public static CheckBox deleteOtherPostBox;

    /**
     * Builds the dialog for deleting the posts in list through deletePostAction. It uses the
     * deletetopic form when the forum takes a reason or a delete kind, otherwise a plain
     * confirmation that sends an empty reason with type 1. threadFragment may be null; the list is
     * only redrawn when it and its adapter exist.
     */
    public static Dialog createDeletePostDialog(final Activity activity, final ForumStatus status, final Topic topic,
                                                final ThreadFragment threadFragment, final ArrayList<PostData> list,
                                                final DeletePostAction deletePostAction) {
        Dialog deleteDialog;
        // Either flag brings up the form, and each part is then hidden on its own flag; for
        // example, reason on and advanced off shows the reason field but not the delete-kind
        // group.
        if (status.isDeleteReason() || status.isAdvanceDelete()) {
            // Inflated with no parent; the AlertDialog supplies one through setView.
            LinearLayout linearLayout = (LinearLayout) LayoutInflater.from(activity).inflate(R.layout.deletetopic, null);
            final EditText reasonText = (EditText) linearLayout.findViewById(R.id.delete_reason);
            RadioGroup group = (RadioGroup) linearLayout.findViewById(R.id.delete_type);
            final RadioButton hardDeleteButton = (RadioButton) linearLayout.findViewById(R.id.hard_delete);
            final CheckBox deleteOtherPostCheck = (CheckBox) linearLayout.findViewById(R.id.delete_other_post);
            deleteOtherPostCheck.setText(activity.getString(R.string.ban) + " " + topic.getRealName());
            deleteOtherPostCheck.setTextColor(activity.getResources().getColor(R.color.all_white));

            if (!status.isAdvanceDelete()) {
                group.setVisibility(View.GONE);
            }
            if (!status.isDeleteReason()) {
                reasonText.setVisibility(View.GONE);
            }
            deleteOtherPostCheck.setVisibility(View.GONE);
            // Not cancelable, so only the two buttons close it.
            final AlertDialog dialog = new AlertDialog.Builder(activity)
                    .setTitle(activity.getResources().getString(R.string.moderate_multi_delete_post))
                    .setView(linearLayout)
                    .setCancelable(false)
                    .setPositiveButton(activity.getString(R.string.ForumMenuAdapter_topic_menu_delete),
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    // Hard delete sends type 2 and anything else type 1, with the
                                    // reason text sent even when its field is hidden.
                                    if (hardDeleteButton.isChecked()) {
                                        deletePostAction.deletePost(reasonText.getText().toString(), 2, list);
                                    } else {
                                        deletePostAction.deletePost(reasonText.getText().toString(), 1, list);
                                    }
                                    // Both checks are needed because this path allows a null
                                    // fragment and a null adapter.
                                    if (threadFragment != null) {
                                        if (threadFragment.getAdapter() != null) {
                                            threadFragment.getAdapter().notifyDataSetChanged();
                                        }
                                    }

                                }
                            })
                    .setNegativeButton(activity.getString(R.string.cancel),
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                }
                            }).create();
            deleteDialog = dialog;
            // Attached after create because the listener needs the built dialog to dismiss. A
            // tick, while the activity is still running, swaps this dialog for the thread
            // ban-reason dialog.
            deleteOtherPostCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if (isChecked) {
                        if (!activity.isFinishing()) {
                            dialog.dismiss();
                            ModerationDialogs.createBanReasonWithThreadDialog(activity,
                                    topic.getRealName(), threadFragment).show();
                        }
                    }
                }
            });
        } else {
            deleteDialog = new AlertDialog.Builder(activity).setTitle(activity.getString(R.string.delete_post)).setCancelable(false).setPositiveButton(activity.getString(R.string.submit), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    // Sends an empty reason and type 1, the same type the form sends when hard
                    // delete is not ticked.
                    deletePostAction.deletePost("", 1, list);
                    if (threadFragment != null) {
                        if (threadFragment.getAdapter() != null) {
                            threadFragment.getAdapter().notifyDataSetChanged();
                        }
                    }

                }
            }).setNegativeButton(activity.getString(R.string.cancel), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                }
            }).create();
        }
        return deleteDialog;
    }

    /**
     * Builds the delete dialog for the topic a thread shows: the deletetopic form when the forum
     * takes a reason or a kind of delete, or the starter may be banned (each part hidden on its own
     * flag), else a plain confirmation. Its listeners send the delete and update the topic.
     */
    public static Dialog createDeleteTopicDialog(Activity activity, ForumStatus status, Topic topic, ThreadFragment threadFragment) {
        // Any one of the three flags is enough to build the form below instead.
        if (!status.isDeleteReason() && !status.isAdvanceDelete() && !topic.isCanBan()) {
            return new AlertDialog.Builder(activity).setTitle(activity.getString(R.string.delete_topic)).setCancelable(false)
                    .setPositiveButton(activity.getString(R.string.submit), new DeleteThreadTopicListener(activity, status, topic, threadFragment))
                    .setNegativeButton(activity.getString(R.string.cancel), new NoOpClickListener()).create();
        }
        // Inflated fresh for each dialog, so the views the listeners capture belong to this dialog
        // only.
        LinearLayout layout = (LinearLayout) LayoutInflater.from(activity).inflate(R.layout.deletetopic, null);
        EditText reasonText = (EditText) layout.findViewById(R.id.delete_reason);
        CheckBox banCheck = (CheckBox) layout.findViewById(R.id.delete_other_post);
        banCheck.setText(activity.getString(R.string.ban) + " " + topic.getRealName());
        // Each part hides on its own flag; a forum with only delete reasons shows the reason field
        // alone.
        if (!status.isAdvanceDelete()) {
            layout.findViewById(R.id.delete_type).setVisibility(View.GONE);
        }
        if (!status.isDeleteReason()) {
            reasonText.setVisibility(View.GONE);
        }
        if (!topic.isCanBan()) {
            banCheck.setVisibility(View.GONE);
        }
        // soft_delete is passed as type one and hard_delete as type two, so ModerateTopicListener
        // sends 1 or 2, or an undelete when neither is ticked.
        AlertDialog dialog = new AlertDialog.Builder(activity).setTitle(activity.getString(R.string.delete_topic))
                .setView(layout).setCancelable(false)
                .setPositiveButton(activity.getString(R.string.submit), new ModerateTopicListener(reasonText, activity, status,
                        (RadioButton) layout.findViewById(R.id.soft_delete), (RadioButton) layout.findViewById(R.id.hard_delete),
                        topic, threadFragment))
                .setNegativeButton(activity.getString(R.string.cancel), new NoOpClickListener()).create();
        // Attached after create because the listener must hold the built dialog to dismiss it.
        banCheck.setOnCheckedChangeListener(new BanThreadCheckListener(activity, dialog, topic, threadFragment));
        return dialog;
    }

    /**
     * Asks for the moderator password; {@link ModeratorActionListener#onLoginSuccess()} is called after a successful login.
     */
    public static Dialog createLoginModDialog(final Activity activity, final ForumStatus forumStatus, final ModeratorActionListener listener) {
        LinearLayout lay = (LinearLayout) LayoutInflater.from(activity).inflate(R.layout.loginmod, null);

        // Relies on the loginmod layout having the password field as its first child.
        final EditText text = (EditText) lay.getChildAt(0);

        return new AlertDialog.Builder(activity)
                .setTitle(activity.getString(R.string.login_mod_dialog_title))
                .setView(lay)
                .setCancelable(false)
                .setPositiveButton(activity.getString(R.string.submit), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        ModLoginRequests requests = new ModLoginRequests(forumStatus, activity);
                        // The password is sent as typed, and the result arrives in onLoginResult.
                        requests.login(text.getText().toString(), new ModLoginCallback() {
                            @Override
                            public void onLoginResult(boolean success, String str) {
                                if (success) {
                                    listener.onLoginSuccess();
                                } else {
                                    // A failed login with an empty message gives no feedback at
                                    // all.
                                    if (!StringUtil.isEmpty(str)) {
                                        StringUtil.showToast(activity, str);
                                    }
                                }
                            }
                        });
                        // Hidden right after the request is made, without waiting for its result.
                        KeyboardUtil.hideKeyboard(activity, text);
                    }
                }).setNegativeButton(activity.getString(R.string.cancel), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        // Cancel also hides the keyboard, since the password field may hold focus.
                        KeyboardUtil.hideKeyboard(activity, text);
                    }
                }).create();
    }

    /**
     * Feed variant of the ban-reason dialog; the ban is sent through feedAdapter.
     */
    @Deprecated
    public static Dialog createBanReasonDialog(final Activity activity, final String userName, final FeedAdapterBase feedAdapter) {
        RelativeLayout layout = (RelativeLayout) LayoutInflater.from(activity).inflate(R.layout.ban_reason, null);
        final CheckBox deleteOtherPostCheck = (CheckBox) layout.findViewById(R.id.delete_other_post);
        ThemeUtil.applyTheme(activity, deleteOtherPostCheck);
        // Published before the dialog shows, so the delete-posts confirmation's Cancel can reach
        // this box.
        deleteOtherPostBox = deleteOtherPostCheck;
        deleteOtherPostCheck.setText(activity.getString(R.string.delete_when_ban) + " " + userName);
        deleteOtherPostCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Ticking opens the confirmation. Okay leaves the box ticked, while Cancel unticks
                // it, and that untick calls this listener again with false, which does nothing.
                if (isChecked) {
                    createDeleteAllPostsDialog(activity, userName).show();
                }
            }
        });
        final EditText reasonText = (EditText) layout.findViewById(R.id.ban_reason);

        // Cancelable, unlike the delete dialogs, and both buttons close it.
        return new AlertDialog.Builder(activity).setTitle(activity.getString(R.string.ban) + " " + userName).setView(layout).setPositiveButton(activity.getString(R.string.ban), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                String reason = reasonText.getText().toString();
                boolean isBanPost = deleteOtherPostCheck.isChecked();
                // The ban level follows the box: ticked sends 2 and unticked sends 1, and the
                // reason may be empty.
                feedAdapter.banUser(userName, reason, isBanPost ? 2 : 1);
            }
        }).setNegativeButton(activity.getString(R.string.cancel), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
            }
        }).create();
    }

    /**
     * Thread variant of the ban-reason dialog, built the same way as createBanReasonDialog but
     * sending the ban through threadFragment, which must be non-null when Ban is pressed.
     */
    public static Dialog createBanReasonWithThreadDialog(final Activity activity, final String userName, final ThreadFragment threadFragment) {
        RelativeLayout layout = (RelativeLayout) LayoutInflater.from(activity).inflate(R.layout.ban_reason, null);
        final CheckBox deleteOtherPostCheck = (CheckBox) layout.findViewById(R.id.delete_other_post);
        ThemeUtil.applyTheme(activity, deleteOtherPostCheck);
        // Overwrites whichever box an earlier ban dialog left here, so the confirmation acts on
        // this dialog's box.
        deleteOtherPostBox = deleteOtherPostCheck;
        deleteOtherPostCheck.setText(activity.getString(R.string.delete_when_ban) + " " + userName);
        deleteOtherPostCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    createDeleteAllPostsDialog(activity, userName).show();
                }
            }
        });
        final EditText reasonText = (EditText) layout.findViewById(R.id.ban_reason);

        return new AlertDialog.Builder(activity).setTitle(activity.getString(R.string.ban) + " " + userName).setView(layout).setPositiveButton(activity.getString(R.string.ban), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                String reason = reasonText.getText().toString();
                boolean isBanPost = deleteOtherPostCheck.isChecked();
                // Same level rule as the feed variant: 2 with the delete-posts box ticked, 1
                // without.
                threadFragment.banUser(userName, reason, isBanPost ? 2 : 1);
            }
        }).setNegativeButton(activity.getString(R.string.cancel), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
            }
        }).create();
    }

    /**
     * Confirms deleting all posts of name. Okay only closes the dialog, leaving the box ticked,
     * while Cancel unticks the shared box. It takes a Context because it needs only strings.
     */
    public static Dialog createDeleteAllPostsDialog(final Context context, final String name) {
        return new AlertDialog.Builder(context).setMessage(context.getString(R.string.delete_all_post_msg) + " " + name)
                .setPositiveButton(context.getText(R.string.Okay).toString(), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                }).setNegativeButton(context.getString(R.string.cancel), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Guards the case where no ban dialog has been built yet and the field is
                        // still null.
                        if (deleteOtherPostBox != null) deleteOtherPostBox.setChecked(false);
                    }
                }).create();
    }
}
