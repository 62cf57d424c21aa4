/*
 * Supplies topic prefix choices to a spinner-style widget: getView builds the collapsed header
 * with an optional title and a subtitle naming the prefix at the given position, while
 * getDropDownView builds one plain row per prefix. Each prefix is a map read through its
 * "prefix_id" and "prefix_name" keys, and the constructors keep the list reference passed in
 * rather than building their own.
 */
package com.syledor.tapatalkpro.adapter.actionmenu;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.syledor.tapatalkpro.util.StringUtil;
import com.vbulletin.build_890.R;

import java.util.ArrayList;
import java.util.HashMap;

public final class PrefixAdapter extends BaseAdapter{

    private ArrayList<HashMap<String, Object>> prefixes = new ArrayList<>();
    private Activity activity;
    /**
     * Optional header text; null or empty leaves the title view as the layout or a previous bind
     * left it.
     */
    private String title = null;

    public PrefixAdapter(Activity activity, ArrayList<HashMap<String, Object>> prefixes){
        this.prefixes = prefixes;
        this.activity = activity;
    }

    public PrefixAdapter(Activity activity, ArrayList<HashMap<String, Object>> prefixes, String title){
        this.prefixes = prefixes;
        this.activity = activity;
        this.title = title;
    }

    @Override
    public int getCount() {
        return prefixes.size();
    }

    @Override
    public Object getItem(int position) {
        return prefixes.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        PrefixViewHolder viewHolder;

        // Only a fresh view is inflated and tagged with a holder; a recycled view reuses the
        // holder found in its tag.
        if (convertView == null) {
            convertView = LayoutInflater.from(activity).inflate(R.layout.newtopic_actionbar_with_prefix, parent, false);
            viewHolder = new PrefixViewHolder(this, convertView);
            convertView.setTag(viewHolder);
        }else{
            viewHolder = (PrefixViewHolder)convertView.getTag();
        }
        if (!StringUtil.isEmpty(viewHolder.adapter.title)){
            viewHolder.titleView.setText(viewHolder.adapter.title);
        }
        // A position past the end of the list, for example 3 when there are two prefixes, shows
        // only the prefix label.
        if (viewHolder.adapter.prefixes.size() > position) {
            // An entry whose id equals the no-prefix string shows its name alone; any other entry
            // shows the prefix label, a space and its name.
            if (viewHolder.adapter.prefixes.get(position).get("prefix_id").toString().equalsIgnoreCase(viewHolder.adapter.activity
                    .getString(R.string.no_prefix))) {
                viewHolder.subtitleView.setText(viewHolder.adapter.prefixes.get(position).get("prefix_name").toString());
            } else {
                viewHolder.subtitleView.setText(viewHolder.adapter.activity
                        .getString(R.string.prefix_title) + " " + viewHolder.adapter.prefixes.get(position)
                        .get("prefix_name"));
            }
        }else{
            viewHolder.subtitleView.setText(viewHolder.adapter.activity.getString(R.string.prefix_title));
        }


        return convertView;
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        // A new row is inflated on every call, so the passed convertView is never reused for
        // dropdown rows.
        convertView = LayoutInflater.from(activity).inflate(R.layout.newtopic_actionbar_dropdown_item, null);
        TextView textView = (TextView) convertView.findViewById(R.id.newtopic_actionbar_dropdown_text);
        textView.setText(prefixes.get(position).get("prefix_name").toString());
        return convertView;
    }
}
