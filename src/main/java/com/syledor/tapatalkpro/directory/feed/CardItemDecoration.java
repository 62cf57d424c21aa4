/*
 * Adds a 12-dp gap above or below each card row and paints a divider over that gap; ad rows and
 * chat-room card rows get neither. The CardPositionStatus given at construction decides the side.
 * getItemOffsets reserves the space, and onDrawOver fills it with a colour drawable chosen in the
 * constructor or replaced by setTransparentDivider.
 */
package com.syledor.tapatalkpro.directory.feed;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.h6ah4i.android.widget.advrecyclerview.utils.RecyclerViewAdapterUtils;
import com.syledor.tapatalkpro.ads.BaseAdViewHolder;
import com.syledor.tapatalkpro.settings.ThemeSettings;
import com.syledor.tapatalkpro.util.CardPositionStatus;
import com.syledor.tapatalkpro.util.StringUtil;
import com.vbulletin.build_890.R;

public final class CardItemDecoration extends RecyclerView.ItemDecoration {

    private Drawable divider;
    private boolean dividerHidden = false;
    private CardPositionStatus position;
    private Context context;

    /**
     * The divider colour resource is picked from night mode once, at construction, so a later
     * theme change needs a new decoration.
     */
    public CardItemDecoration(Context context,CardPositionStatus position) {
        this.position = position;
        this.context = context;
        if (ThemeSettings.isNightMode(this.context))
            divider = context.getResources().getDrawable(R.color.list_divider_l);
        else
            divider = context.getResources().getDrawable(R.color.list_divider_d);
    }

    /**
     * Swaps in the transparent colour, which keeps the reserved gaps but draws nothing visible in
     * them.
     */
    public void setTransparentDivider(boolean transparentDivider){
        dividerHidden = true;
        divider = context.getResources().getDrawable(R.color.transparent);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // Ad holders and chat-room cards get a zero offset, so they sit flush with their
        // neighbours.
        if (RecyclerViewAdapterUtils.getViewHolder(view)instanceof BaseAdViewHolder
                || RecyclerViewAdapterUtils.getViewHolder(view)instanceof ChatRoomCardHolder ) {
            outRect.set(0, 0, 0, 0);
        } else {
            // margin_top reserves the space above the row; any other status reserves it below.
            if (CardPositionStatus.margin_top == position) {
                outRect.set(0, StringUtil.dpToPx(context, 12), 0, 0);
            } else {
                outRect.set(0, 0, 0, StringUtil.dpToPx(context, 12));
            }
        }
    }

    @Override
    public void onDrawOver(Canvas c, RecyclerView parent, RecyclerView.State state){
        try {
            int childCount = parent.getChildCount();
            // The divider spans the parent's width inside its horizontal padding.
            int left = parent.getPaddingLeft();
            int right = parent.getWidth() - parent.getPaddingRight();
            for (int i = 0; i < childCount; i++) {
                View child = parent.getChildAt(i);
                // This check skips the same holder types that getItemOffsets gave no gap.
                if (!(RecyclerViewAdapterUtils.getViewHolder(child)instanceof BaseAdViewHolder)
                        && !(RecyclerViewAdapterUtils.getViewHolder(child)instanceof ChatRoomCardHolder )) {
                    child.getLayoutParams();
                    int top;
                    int bottom;
                    // Example: if dpToPx(context, 12) returns 24 and a child's bottom is at 300,
                    // margin_bottom paints from 300 to 324. Otherwise a child whose top is at 300
                    // gets a divider from 276 to 300.
                    if (CardPositionStatus.margin_bottom == position) {
                        top = child.getBottom();
                        bottom = StringUtil.dpToPx(context, 12) + top;
                    } else {
                        top = child.getTop() - StringUtil.dpToPx(context, 12);
                        bottom = child.getTop();
                    }
                    divider.setBounds(left, top, right, bottom);
                    divider.draw(c);
                }
            }
        }catch (Exception e){

        }
    }
}
