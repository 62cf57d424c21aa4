/*
 * Plain holder for the views of one moderator list row: the row layout, the name and detail texts,
 * and the icon.
 */
package com.syledor.tapatalkpro.forum.moderator.adapter;

import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

final class ModeratorItemHolder {

    RelativeLayout row;
    TextView name;
    TextView detail;
    ImageView icon;

}
