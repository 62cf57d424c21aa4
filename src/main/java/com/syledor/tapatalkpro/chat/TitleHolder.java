/*
 * Holds the title TextView of a header row so ChatInfoAdapter can rebind a recycled header without
 * another view lookup.
 */
package com.syledor.tapatalkpro.chat;

import android.view.View;
import android.widget.TextView;

import com.vbulletin.build_890.R;

final class TitleHolder {

    final ChatInfoAdapter adapter;

    TextView titleView;

    TitleHolder(ChatInfoAdapter adapter, View view) {
        this.adapter = adapter;
        titleView = ((TextView) view.findViewById(R.id.userlist_title));
        view.findViewById(R.id.chat_detail_titl);
    }
}
