/*
 * Link span that opens its URL when tapped and shows a cancellable loading dialog meanwhile. A
 * share-room link with a room id opens the chat room screen directly. Every other link, including
 * a share-room link without an id, goes to LinkOpener.openShareLink, whose DismissCallback closes
 * the dialog. It is drawn underlined in the given color.
 */
package com.syledor.tapatalkpro.link;

import android.app.ProgressDialog;
import android.content.Intent;
import android.text.TextPaint;
import android.text.style.URLSpan;
import android.view.View;

import com.braunster.chatsdk.dao.BThread;
import com.braunster.chatsdk.dao.core.DaoCore;
import com.syledor.tapatalkpro.chat.ChatRoomChatActivity;
import com.syledor.tapatalkpro.util.StringUtil;
import com.syledor.tools.activity.BaseActivity;
import com.vbulletin.build_890.R;

class MyClickSpan extends URLSpan {
    private BaseActivity activity;
    /**
     * Parsed to an int and passed as openShareLink's first argument; Linkifier stores the uid
     * here.
     */
    private String extraText;
    /**
     * 0 keeps the link color set by super.updateDrawState.
     */
    private int color;
    private String url;

    public MyClickSpan(String url, BaseActivity activity, String extraText, int color) {
        super(url);

        this.activity = activity;
        this.extraText = extraText;
        this.color = color;
        this.url = url;
    }


    @Override
    public void onClick(View widget) {
        final ProgressDialog dialog = StringUtil.showProgressDialog(activity, activity.getResources().getString(R.string.loading), 0);
        dialog.setCancelable(true);
        dialog.setIndeterminate(true);
        dialog.show();
        // do share room url
        if (url.startsWith("https://r.chatlink.example/shareRoom")) {
            String roomID = "";
            // split yields exactly two parts only when room_id= occurs once and is followed by
            // text. Otherwise the room id stays empty and the link falls through to openShareLink.
            String [] slashArray = url.split("room_id=");
            if (slashArray.length == 2) {
                roomID = slashArray[1];
                int ampIndex = roomID.indexOf('&');
                if (ampIndex >= 0) {
                    roomID = roomID.substring(0, ampIndex);
                }
            }
            if (!StringUtil.isEmpty(roomID)) {
                // The dialog is closed before leaving. The chat screen gets the thread looked up
                // by that id and a sharelink flag set to true.
                dialog.dismiss();
                // The thread is looked up by the room ID taken from the URL, which runs from
                // "room_id=" up to the next query parameter, if any.
                BThread thread = DaoCore.fetchEntityWithEntityID(BThread.class, roomID);
                Intent intent = new Intent(activity, ChatRoomChatActivity.class);
                intent.putExtra("bthread", thread);
                intent.putExtra("sharelink", true);
                activity.startActivity(intent);
                return;
            }
        }
        // any other link goes through the link opener
        LinkOpener.openShareLink(activity, StringUtil.parseInt(extraText), url, true, new DismissCallback() {
            @Override
            public void onDismiss() {
                dialog.dismiss();
            }
        });

    }

    @Override
    public void updateDrawState(TextPaint ds) {
        super.updateDrawState(ds);
        if (color != 0) {
            ds.setColor(color);
        }
        ds.setUnderlineText(true);
    }
}
