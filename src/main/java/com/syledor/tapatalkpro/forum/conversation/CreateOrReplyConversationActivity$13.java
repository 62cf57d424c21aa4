package com.syledor.tapatalkpro.forum.conversation;

import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;

import com.syledor.tapatalkpro.bean.UserBean;
import com.syledor.tapatalkpro.util.ForumPreferenceUtil;
import com.syledor.tapatalkpro.util.StringUtil;

/**
 * Restores a saved draft from preferences. Keys are prefixed with the forum id, so each forum
 * keeps its own draft.
 */
final class CreateOrReplyConversationActivity$13 implements DialogInterface.OnClickListener {
    private final CreateOrReplyConversationActivity activity;

    CreateOrReplyConversationActivity$13(CreateOrReplyConversationActivity activity) {
        this.activity = activity;
    }

    public final void onClick(DialogInterface arg0, int arg1) {
        SharedPreferences settings = activity.getPreferences(Context.MODE_PRIVATE);
        String draft = "";
        if (activity.createMode) {
            String subject = settings.getString(
                    activity.forumStatus.getForumId() + "|conv_createConv_draft_subject", "");
            draft = settings.getString(
                    activity.forumStatus.getForumId() + "|conv_createConv_draft_content", "");
            String msgTo = settings.getString(
                    activity.forumStatus.getForumId() + "|conv_createConv_draft_msgto", "");
            activity.subjectEditor.setText(subject);
            activity.messageEditor.setText(draft);
            activity.messageEditor.requestFocus();

            // A blank recipient string adds no recipients; otherwise names are separated by ";".
            if (!StringUtil.isEmpty((CharSequence) msgTo.trim())) {
                String[] msgToArray = msgTo.split(";");
                for (String s : msgToArray) {
                    UserBean user = new UserBean();
                    // Only the display name is restored, so each user carries just the name saved
                    // in the draft.
                    user.setForumUserDisplayName(s);
                    activity.recipientView.addRecipient(user);
                }
            }
        } else {
            // Create mode takes priority; reply and quote drafts load only when create mode is
            // off.
            if (activity.replyMode) {
                draft = settings.getString(
                        activity.forumStatus.getForumId() + "|conv_replyConv_draft_content", "");
                activity.messageEditor.setText(draft);
                activity.messageEditor.requestFocus();
            } else if (activity.quoteMode) {
                draft = settings.getString(
                        activity.forumStatus.getForumId() + "|conv_quoteConv_draft_content", "");
                activity.messageEditor.setText(draft);
                activity.messageEditor.requestFocus();
            }
        }

        try{
            // Places the cursor just before the signature if the draft holds one. For example, a
            // signature at index 10 puts the cursor at 8. Otherwise the cursor goes to the end of
            // the draft.
            int sigPos =  draft.indexOf(ForumPreferenceUtil.getString(activity, activity.forumStatus, "display_signature"));
            // Positions 0 and 1 would give a negative selection, so those cases fall back to the
            // end.
            if(sigPos>1){
                activity.messageEditor.setSelection(sigPos-2);
            }else{
                activity.messageEditor.setSelection(draft.length());
            }
        }catch (Exception e){
            //Eat it.
        }
    }
}
