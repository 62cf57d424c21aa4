/*
 * Backs a grid of emoticons for one page. Each cell shows the drawable whose resource name is the
 * list entry, and tapping the cell passes that name to the EmoticonClickListener. Cell layout
 * follows the light or dark theme, and recycled cells reuse the ImageView kept in their tag.
 */
package com.syledor.emojikeyboard;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.syledor.tapatalkpro.settings.ThemeSettings;
import com.vbulletin.build_890.R;

import java.util.ArrayList;

public final class EmoticonAdapter extends BaseAdapter {
    EmoticonClickListener cListener;
    Context context;
    /**
     * Held by reference, so changes its owner makes to this list show once notifyDataSetChanged is
     * called.
     */
    private ArrayList<String> emoticons;
    private int pageIndex;

    public EmoticonAdapter(Context c, ArrayList<String> emoticons, int pageIndex, EmoticonClickListener listener) {
        this.context = c;
        this.emoticons = emoticons;
        this.pageIndex = pageIndex;
        this.cListener = listener;
    }

    @Override
    public final int getCount() {
        return this.emoticons.size();
    }

    @Override
    public final Object getItem(int position) {
        return (String) this.emoticons.get(position);
    }

    @Override
    public final long getItemId(int position) {
        return (long) position;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        View view;
        ImageView imageView;
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            if (ThemeSettings.isLightTheme(this.context)) {
                view = inflater.inflate(R.layout.emoticons_item, null);
            } else {
                view = inflater.inflate(R.layout.emoticons_item_dark, null);
            }
            imageView = (ImageView) view.findViewById(R.id.item);
            // The ImageView is cached in the tag so that recycled views can skip findViewById.
            view.setTag(imageView);
        } else {
            view = convertView;
            imageView = (ImageView) view.getTag();
        }
        final String emoticon = (String) this.emoticons.get(position);
        // Each name must match a drawable in the app package, because getIdentifier returns 0 when
        // none does.
        imageView.setImageDrawable(this.context.getResources().getDrawable(this.context.getResources().getIdentifier(emoticon, "drawable", this.context.getPackageName())));
        // A new listener is set on every bind, so a recycled cell reports the name at its current
        // position.
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                EmoticonAdapter.this.cListener.onEmoticonClick(emoticon);
            }
        });
        return view;
    }
}
