package com.syledor.tapatalkpro.directory.inbox;

import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.syledor.tapatalkpro.util.ThemeUtil;
import com.vbulletin.build_890.R;

import java.util.ArrayList;

final class ForumMenuAdapter extends ArrayAdapter<String> {
    final InboxFragment owner;

    ForumMenuAdapter(final InboxFragment owner, final java.util.List<String> list) {
        super(owner.activity, R.layout.newforummenuitem, list);
        this.owner = owner;
    }

    @Override
    @NonNull
    public final View getView(final int position, View convertView, @NonNull final ViewGroup parent) {
        final String entry = this.getItem(position);
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(this.owner.activity).inflate(R.layout.newforummenuitem, parent, false);
            holder = new ViewHolder(this, (byte) 0);
            holder.title = (TextView) convertView.findViewById(R.id.entryitem);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        holder.title.setText(entry);
        int resId = 0;
        if (entry.equals(this.owner.activity.getString(R.string.notification_settings_mute))) {
            resId = ThemeUtil.getThemedResource(this.owner.activity, R.drawable.bubble_mute, R.drawable.bubble_mute_dark);
        } else if (entry.equals(this.owner.activity.getString(R.string.unmute))) {
            resId = ThemeUtil.getThemedResource(this.owner.activity, R.drawable.bubble_unmute, R.drawable.bubble_unmute_dark);
        } else if (entry.equals(this.owner.activity.getString(R.string.delete_reason_dialog_title))) {
            resId = ThemeUtil.getThemedResource(this.owner.activity, R.drawable.bubble_delete, R.drawable.bubble_delete_dark);
        } else if (entry.equals(this.owner.activity.getString(R.string.delete_and_leave))) {
            resId = ThemeUtil.getThemedResource(this.owner.activity, R.drawable.bubble_leave, R.drawable.bubble_leave_dark);
        } else if (entry.equals(this.owner.activity.getString(R.string.hide))) {
            resId = ThemeUtil.getThemedResource(this.owner.activity, R.drawable.ic_menu_public, R.drawable.ic_menu_public_dark);
        }

        holder.title.setCompoundDrawablesWithIntrinsicBounds(resId, 0, 0, 0);
        return convertView;
    }
}
