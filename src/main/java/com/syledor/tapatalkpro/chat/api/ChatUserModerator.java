/*
 * Drives the banning of a chat user in a thread. Confirmation dialogs decide which ban URL to
 * build, and a shared request path turns the server reply into a true/false result. showBanDialog
 * is the entry point; threads whose role is above 1 go through showBanOptionsDialog, which offers
 * either a plain ban or a second dialog, showDeleteMessagesDialog. The second dialog's ban passes
 * true as the third flag to ApiUrls.getBanUserUrl. Each outcome is shown as a long toast, and only
 * the second dialog's path also forwards the result to the ModerationCallback it was given, if
 * any.
 */
package com.syledor.tapatalkpro.chat.api;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.Toast;

import com.braunster.chatsdk.dao.BThread;
import com.braunster.chatsdk.dao.BUser;
import com.syledor.tapatalkpro.net.ApiResponse;
import com.syledor.tools.http.ApiUrls;
import com.syledor.tools.net.HttpRequester;
import com.syledor.tools.net.ResponseCallback;
import com.vbulletin.build_890.R;

public final class ChatUserModerator
{
    /**
     * Used to build dialogs and toasts as well as each HttpRequester, so it must be a context that
     * can show dialogs.
     */
    Context context;
    
    public ChatUserModerator(final Context context) {
        this.context = context;
    }
    
    /**
     * First choice offered to higher-role threads. The positive button chains into the second
     * confirmation, while the neutral button bans at once with both flags false.
     */
    private void showBanOptionsDialog(final BThread bThread, final BUser bUser, final ModerationCallback moderationCallback) {
        final AlertDialog.Builder builder = new AlertDialog.Builder(this.context);
        builder.setMessage(this.context.getString(R.string.confirm_del_msg, bUser.getName()));
        builder.setNegativeButton(this.context.getString(R.string.cancel), new DialogInterface.OnClickListener() {
            @Override
            public final void onClick(final DialogInterface dialogInterface, final int n) {
                dialogInterface.dismiss();
            }
        });
        builder.setPositiveButton(this.context.getString(R.string.del_message_agree), new DialogInterface.OnClickListener() {
            @Override
            public final void onClick(final DialogInterface dialogInterface, final int n) {
                dialogInterface.dismiss();
                showDeleteMessagesDialog(bThread, bUser, moderationCallback);
            }
        });
        builder.setNeutralButton(this.context.getString(R.string.del_message_neutral), new DialogInterface.OnClickListener() {
            @Override
            public final void onClick(final DialogInterface dialogInterface, final int n) {
                dialogInterface.dismiss();
                // In this branch the result only drives a toast; it is not passed to the
                // moderationCallback parameter.
                sendModerationRequest(ApiUrls.getBanUserUrl(context, bThread.getEntityID(), bUser.getEntityID(), false, false), new ModerationCallback() {
                    @Override
                    public final void onResult(final boolean b) {
                        if (b) {
                            Toast.makeText(context, R.string.baned, Toast.LENGTH_LONG).show();
                        }
                        else {
                            Toast.makeText(context, R.string.ban_user_failed, Toast.LENGTH_LONG).show();
                        }
                    }
                });
            }
        });
        final AlertDialog create = builder.create();
        // 1 is Window.FEATURE_NO_TITLE, so the dialog appears without a title bar; the request has
        // to come before show().
        create.requestWindowFeature(1);
        create.show();
    }
    
    /**
     * Second confirmation, shown with confirm_del_msg2. Agreeing sends the ban with the third flag
     * true, where the neutral button of the first dialog passes false.
     */
    private void showDeleteMessagesDialog(final BThread bThread, final BUser bUser, final ModerationCallback moderationCallback) {
        final AlertDialog.Builder builder = new AlertDialog.Builder(this.context);
        builder.setMessage(this.context.getString(R.string.confirm_del_msg2, bUser.getName()));
        builder.setNegativeButton(this.context.getString(R.string.cancel), new DialogInterface.OnClickListener() {
            @Override
            public final void onClick(final DialogInterface dialogInterface, final int n) {
                dialogInterface.dismiss();
            }
        });
        builder.setPositiveButton(this.context.getString(R.string.del_message_agree), new DialogInterface.OnClickListener() {
            @Override
            public final void onClick(final DialogInterface dialogInterface, final int n) {
                dialogInterface.dismiss();
                sendModerationRequest(ApiUrls.getBanUserUrl(context, bThread.getEntityID(), bUser.getEntityID(), true, false), new ModerationCallback() {
                    @Override
                    public final void onResult(final boolean b) {
                        if (b) {
                            Toast.makeText(context, R.string.baned, Toast.LENGTH_LONG).show();
                        }
                        else {
                            Toast.makeText(context, R.string.ban_user_failed, Toast.LENGTH_LONG).show();
                        }
                        // This is null when reached from showBanDialog, which hands
                        // showBanOptionsDialog a null callback; the toast still appears either
                        // way.
                        if (moderationCallback != null) {
                            moderationCallback.onResult(b);
                        }
                    }
                });
            }
        });
        final AlertDialog create = builder.create();
        create.requestWindowFeature(1);
        create.show();
    }
    
    /**
     * Entry dialog that shows the user's name with Cancel and Ban buttons. On Ban, the thread's
     * role picks the path: for example, role 2 opens showBanOptionsDialog, while role 1 or lower
     * sends the ban straight away.
     */
    @Deprecated
    public final void showBanDialog(final BThread bThread, final BUser bUser, final ModerationCallback moderationCallback) {
        final AlertDialog.Builder builder = new AlertDialog.Builder(this.context);
        builder.setMessage(bUser.getName());
        builder.setNegativeButton(this.context.getString(R.string.cancel), new DialogInterface.OnClickListener() {
            @Override
            public final void onClick(final DialogInterface dialogInterface, final int n) {
                dialogInterface.dismiss();
            }
        });
        builder.setPositiveButton(this.context.getString(R.string.ban), new DialogInterface.OnClickListener() {
            @Override
            public final void onClick(final DialogInterface dialogInterface, final int n) {
                dialogInterface.dismiss();
                // higher roles get the choice of also deleting the user's messages
                if (bThread.getRole().intValue() > 1) {
                    showBanOptionsDialog(bThread, bUser, null);
                }
                else {
                    // An entity ID starting with "Supreme-Court" selects the getBanUserUrl
                    // overload that takes an extra empty-string argument; any other ID, including
                    // a null one, uses the five-argument form.
                    final String s = bThread != null && bThread.getEntityID() != null && bThread.getEntityID().startsWith("Supreme-Court")
                            ? ApiUrls.getBanUserUrl(context, bThread.getEntityID(), bUser.getEntityID(), false, false, "")
                            : ApiUrls.getBanUserUrl(context, bThread.getEntityID(), bUser.getEntityID(), false, false);
                    sendModerationRequest(s, new ModerationCallback() {
                        @Override
                        public final void onResult(final boolean b) {
                            if (b) {
                                Toast.makeText(context, R.string.baned, Toast.LENGTH_LONG).show();
                            }
                            else {
                                Toast.makeText(context, R.string.ban_user_failed, Toast.LENGTH_LONG).show();
                            }
                        }
                    });
                }
            }
        });
        final AlertDialog create = builder.create();
        create.requestWindowFeature(1);
        create.show();
    }
    
    /**
     * Maps the reply to a boolean. It is true only when ApiResponse.parse returns non-null and
     * isSuccess() holds; any other reply, including one that does not parse, yields false. The
     * callback is called without a null check, so it must be non-null.
     */
    public final void requestBan(final String s, final ModerationCallback moderationCallback) {
        new HttpRequester(this.context).get(s, new ResponseCallback() {
            @Override
            public final void onSuccess(final Object o) {
                final ApiResponse response = ApiResponse.parse(o);
                if (response != null && response.isSuccess()) {
                    moderationCallback.onResult(true);
                }
                else {
                    moderationCallback.onResult(false);
                }
            }
        });
    }
    
    /**
     * Uses the same reply-to-boolean rule as requestBan; only the URL supplied by the caller makes
     * this an unban.
     */
    public final void requestUnban(final String s, final ModerationCallback moderationCallback) {
        new HttpRequester(this.context).get(s, new ResponseCallback() {
            @Override
            public final void onSuccess(final Object o) {
                final ApiResponse response = ApiResponse.parse(o);
                if (response != null && response.isSuccess()) {
                    moderationCallback.onResult(true);
                }
                else {
                    moderationCallback.onResult(false);
                }
            }
        });
    }
    
    /**
     * Shared by all three dialog ban paths, and uses the same true/false rule as requestBan.
     */
    public final void sendModerationRequest(final String s, final ModerationCallback moderationCallback) {
        new HttpRequester(this.context).get(s, new ResponseCallback() {
            @Override
            public final void onSuccess(final Object o) {
                final ApiResponse response = ApiResponse.parse(o);
                if (response != null && response.isSuccess()) {
                    moderationCallback.onResult(true);
                }
                else {
                    moderationCallback.onResult(false);
                }
            }
        });
    }
}
