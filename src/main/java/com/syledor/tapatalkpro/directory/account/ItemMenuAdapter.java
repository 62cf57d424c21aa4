/*
 * Feeds the rows of ItemMenuDialog's list: each row is one action key from the dialog's menuItems,
 * shown as a TextView with an icon and a label. Count, items and ids come straight from that list,
 * so row order matches the index the dialog receives in onClick. Rows are recycled through a
 * MenuItemHolder kept in the view tag.
 */
package com.syledor.tapatalkpro.directory.account;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.syledor.tapatalkpro.util.ThemeUtil;
import com.vbulletin.build_890.R;

final class ItemMenuAdapter extends BaseAdapter {
    final ItemMenuDialog dialog;

    ItemMenuAdapter(ItemMenuDialog dlg) {
        this.dialog = dlg;
    }

    @Override
    public final int getCount() {
        return this.dialog.menuItems.size();
    }

    @Override
    public final Object getItem(int position) {
        return this.dialog.menuItems.get(position);
    }

    @Override
    public final long getItemId(int position) {
        // The row index doubles as the id, because menu rows have no other stable key.
        return (long) position;
    }

    @Override
    public final View getView(int position, View v, ViewGroup parent) {
        MenuItemHolder holder;
        if (v == null) {
            // The forummenuitem layout's root is cast to TextView, so that layout must stay a
            // single TextView.
            v = LayoutInflater.from(this.dialog.getActivity()).inflate(R.layout.forummenuitem, parent, false);
            holder = new MenuItemHolder(this,(TextView) v);
            v.setTag(holder);
        } else {
            // A recycled row reuses the holder that was set when it was first inflated.
            holder = (MenuItemHolder) v.getTag();
        }
        String action = holder.adapter.dialog.menuItems.get(position);
        String content = "";
        int drawable = -1;
        // Action keys are matched ignoring case and must be the same strings that
        // ItemMenuDialog.newInstance adds. Each branch passes a plain and a _dark drawable to
        // ThemeUtil with the dialog's activity, which onCreateDialog sets before this adapter is
        // built, and loads the label from the dialog's resources.
        if (action.equalsIgnoreCase("move")) {
            drawable = ThemeUtil.getThemedResource(holder.adapter.dialog.activity, R.drawable.menu_rearrange, R.drawable.menu_rearrange_dark);
            content = holder.adapter.dialog.getResources().getString(R.string.favforum_dialog_move);

        } else if (action.equalsIgnoreCase("delete")) {
            drawable = ThemeUtil.getThemedResource(holder.adapter.dialog.activity, R.drawable.menu_unfollow, R.drawable.menu_unfollow_dark);
            content = holder.adapter.dialog.getResources().getString(R.string.feedcard_dialog_unfollow);

        } else if (action.equalsIgnoreCase("expand")) {
            drawable = ThemeUtil.getThemedResource(holder.adapter.dialog.activity, R.drawable.ic_menu_expand, R.drawable.ic_menu_expand_dark);
            content = holder.adapter.dialog.getResources().getString(R.string.favforum_dialog_expand_subscribe);

        } else if (action.equalsIgnoreCase("collapse")) {
            drawable = ThemeUtil.getThemedResource(holder.adapter.dialog.activity, R.drawable.ic_menu_collapse, R.drawable.ic_menu_collapse_dark);
            content = holder.adapter.dialog.getResources().getString(R.string.favforum_dialog_collapse_subscribe);

        } else if (action.equalsIgnoreCase("addmore")) {
            drawable = ThemeUtil.getThemedResource(holder.adapter.dialog.activity, R.drawable.menu_add_more, R.drawable.menu_add_more_dark);
            content = holder.adapter.dialog.getResources().getString(R.string.favforum_add_more);

        } else if (action.equalsIgnoreCase("showasgrid")) {
            drawable = ThemeUtil.getThemedResource(holder.adapter.dialog.activity, R.drawable.menu_switch_grid, R.drawable.menu_switch_grid_dark);
            content = holder.adapter.dialog.getResources().getString(R.string.favforum_dialog_show_grid);

        } else if (action.equalsIgnoreCase("showaslist")) {
            drawable = ThemeUtil.getThemedResource(holder.adapter.dialog.activity, R.drawable.menu_switch_list, R.drawable.menu_switch_list_dark);
            content = holder.adapter.dialog.getResources().getString(R.string.favforum_dialog_show_list);
        }

        // The icon goes at the start edge, so it sits on the right in right-to-left layouts; the
        // padding of 9 is in pixels.
        holder.label.setCompoundDrawablesRelativeWithIntrinsicBounds(drawable, 0, 0, 0);
        holder.label.setCompoundDrawablePadding(9);
        holder.label.setText(content);
        return v;
    }
}
