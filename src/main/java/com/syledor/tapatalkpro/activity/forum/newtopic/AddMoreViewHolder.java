/*
 * Builds the "add more" tile of a RecyclerView. On creation it picks a light or dark plus image
 * and background from the current theme, and it sends every tap to the shared CardActionListener
 * as SimpleModeEdit_AddClick with the holder's adapter position. Nothing is bound later, so the
 * theme is read once for each created holder.
 */
package com.syledor.tapatalkpro.activity.forum.newtopic;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import com.syledor.tapatalkpro.directory.feed.CardActionListener;
import com.syledor.tapatalkpro.directory.feed.CardActionName;
import com.syledor.tapatalkpro.settings.ThemeSettings;
import com.vbulletin.build_890.R;

final class AddMoreViewHolder extends RecyclerView.ViewHolder {
    AddMoreViewHolder(View itemView, final CardActionListener cardActionListener) {
        super(itemView);


        Context context = itemView.getContext();
        if (!ThemeSettings.isLightTheme(context)) {
            ImageView addMoreImage = (ImageView) itemView.findViewById(R.id.addmore);
            addMoreImage.setImageResource(R.drawable.addmore_dark);
            itemView.setBackgroundColor(ContextCompat.getColor(context, R.color.gray_494a4c));
        }else {
            ImageView addMoreImage = (ImageView) itemView.findViewById(R.id.addmore);
            addMoreImage.setImageResource(R.drawable.addmore);
            itemView.setBackgroundColor(ContextCompat.getColor(context, R.color.background_gray_l));
        }
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // getAdapterPosition is read when the tap happens, not captured at creation, so
                // the reported position follows later inserts or moves in the adapter.
                cardActionListener.onCardAction(CardActionName.SimpleModeEdit_AddClick,getAdapterPosition());
            }
        });
    }
}
