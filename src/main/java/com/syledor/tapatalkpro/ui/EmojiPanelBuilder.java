/*
 * Builds a six-column GridView of smiley codes for the composer. Every forum type gets the common
 * set, and XenForo and vBulletin types get three more. Set the forum type and the tap listener
 * before calling build, because build reads both when it runs.
 */
package com.syledor.tapatalkpro.ui;

import android.app.Activity;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.RelativeLayout;

/**
 * Builds a composer's smiley panel: a grid of the smiley codes the forum's software shows as
 * pictures. A tap hands the code to the composer, which inserts it.
 */
public class EmojiPanelBuilder {

    /** The codes every forum software shows as smileys. */
    private static final String[] COMMON = {":)", ":(", ";)", ":D", ":P", ":o", ":cool:", ":confused:"};
    /** vBulletin (types 10 to 12) and XenForo (6) add their own. */
    private static final String[] VBULLETIN = {":rolleyes:", ":mad:", ":eek:"};

    private final Activity activity;
    /**
     * 7 means the other forums, so without a call to setForumType only the common codes show.
     */
    private int forumType = 7;
    private AdapterView.OnItemClickListener listener;

    public EmojiPanelBuilder(Activity activity) {
        this.activity = activity;
    }

    /** Which forum software's smileys to offer (0 IP.Board, 1 Kunena, ..., 6 XenForo, 10-12 vBulletin 3-5, 7 others). */
    public void setForumType(int forumType) {
        this.forumType = forumType;
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
        this.listener = listener;
    }

    public GridView build() {
        // Arrays.asList gives a fixed-size list, so it is copied before more codes can be added.
        java.util.ArrayList<String> codes = new java.util.ArrayList<String>(java.util.Arrays.asList(COMMON));
        // Type 6, or any type from 10 up, gets 11 codes; type 7 gets only the 8 common ones.
        if (forumType == 6 || forumType >= 10) {
            codes.addAll(java.util.Arrays.asList(VBULLETIN));
        }
        GridView grid = new GridView(activity);
        grid.setNumColumns(6);
        grid.setAdapter(new ArrayAdapter<String>(activity, android.R.layout.simple_list_item_1, codes));
        grid.setOnItemClickListener(listener);
        // The height of 300 is in pixels, as LayoutParams take them. The parameters are
        // RelativeLayout's, for a panel placed in one.
        grid.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, 300));
        return grid;
    }
}
