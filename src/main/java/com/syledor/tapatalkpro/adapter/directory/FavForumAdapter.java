/*
 * Lists the user's forums in a ListView, either all display forums or only those the user is
 * logged into. The constructor fills the list right away through loadForums, which copies the
 * forums from ForumManager, filters them when the flag is set, notifies observers and shows a
 * toast if nothing is left. getView inflates listitem_favforum once per recycled row and caches
 * its views in a ForumItemViewHolder. It then sets the title, the icon and a user-name line, and
 * it picks one of two view types by whether the forum has a user or display name.
 */
package com.syledor.tapatalkpro.adapter.directory;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.syledor.tapatalkpro.bean.TapatalkForum;
import com.syledor.tapatalkpro.db.ForumManager;
import com.syledor.tapatalkpro.util.StringUtil;
import com.syledor.tapatalkpro.util.ThemeUtil;
import com.syledor.tools.ImageLoader;
import com.vbulletin.build_890.R;

import java.util.ArrayList;

public final class FavForumAdapter extends BaseAdapter
{
   /**
    * View type ids must stay within 0 to getViewTypeCount() minus 1, so adding a type also means
    * raising the count of 2.
    */
   private final int VIEW_TYPE_PLAIN = 0;
   private final int         VIEW_TYPE_USER   = 1;
   private       Activity    activity;
   /**
    * Backing list for every position-based method; loadForums rebuilds it in place rather than
    * replacing it.
    */
   private ArrayList<TapatalkForum> forums = new ArrayList<TapatalkForum>();
   private boolean showLoggedInOnly;

   public FavForumAdapter(Activity activity, boolean showLoggedInOnly)
   {
      this.activity = activity;
      this.showLoggedInOnly = true;
      // Loading here means getCount is already correct when the adapter is attached to a list.
      this.loadForums();
   }

   private TapatalkForum getForum(int position)
   {
      return this.forums.get(position);
   }

   private void loadForums ()
   {
      // Clearing first keeps repeated loads from stacking duplicate entries.
      this.forums.clear();
      ForumManager forumManager = new ForumManager();
      ArrayList<TapatalkForum> allForums = forumManager.getDisplayForums(this.activity);
      // When the flag is set, a forum is kept only if StringUtil.isForumLoggedIn reports the user
      // signed into it; either way the order from getDisplayForums is preserved.
      if (this.showLoggedInOnly)
      {
         for (int i=0; i<allForums.size(); i++)
         {
            if (StringUtil.isForumLoggedIn(this.activity, allForums.get(i)))
            {
               this.forums.add(allForums.get(i));
            }
         }
      }
      else
      {
         for (int i=0; i<allForums.size(); i++)
         {
            this.forums.add(allForums.get(i));
         }
      }
      this.notifyDataSetChanged();
      // An empty result, including the case where no forum is logged in, shows a long toast with
      // the rebranding_no_widget_message text.
      if (this.forums.size() == 0)
      {
         StringUtil.isRebranding();
         Toast.makeText(this.activity, this.activity.getString(R.string.rebranding_no_widget_message), Toast.LENGTH_LONG).show();
      }
   }

   public final int getCount()
   {
      return this.forums.size();
   }

   public final Object getItem(int position)
   {
      return this.getForum(position);
   }

   public final long getItemId(int i)
   {
      // Ids are just positions, so they do not stay stable across reloads.
      return (long) i;
   }

   public final int getItemViewType (int position)
   {
      // Example: a forum with user name "bob" is VIEW_TYPE_USER (1) and shows a status line, while
      // an empty name gives VIEW_TYPE_PLAIN (0).
      return (StringUtil.isEmpty(this.forums.get(position).getUserNameOrDisplayName())) ? this.VIEW_TYPE_PLAIN : this.VIEW_TYPE_USER;
   }

   public final View getView(int position, View convertView, ViewGroup parent)
   {
      ForumItemViewHolder holder = null;
      // Styling that is the same for every row is applied only at inflation; reused rows keep it
      // and get their holder back from the tag.
      if (convertView == null)
      {
         LayoutInflater layoutInflater = this.activity.getLayoutInflater();
         convertView = layoutInflater.inflate(R.layout.listitem_favforum, parent, false);

         holder = new ForumItemViewHolder();
         holder.logoView = (ImageView) convertView.findViewById(R.id.favforum_forum_logo_iv);
         holder.proBoardView = (ImageView) convertView.findViewById(R.id.favforum_pro_board_iv);
         holder.titleView = (TextView) convertView.findViewById(R.id.favforum_forum_title_tv);
         holder.statusView = (TextView) convertView.findViewById(R.id.favforum_status_description_tv);
         holder.moreView = (ImageView) convertView.findViewById(R.id.favforum_more_iv);
         holder.slideView = (ImageView) convertView.findViewById(R.id.favforum_slide_iv);
         holder.dividerView = (View) convertView.findViewById(R.id.favforum_item_divider);

         holder.moreView.setVisibility(View.GONE);
         holder.slideView.setVisibility(View.GONE);
         holder.statusView.setTextColor(ThemeUtil.getDescriptionTextColor(this.activity));
         holder.dividerView.setVisibility(View.INVISIBLE);
         convertView.setTag(holder);
      }
      else
      {
         holder = (ForumItemViewHolder) convertView.getTag();
      }
      TapatalkForum forum = this.getForum(position);
      holder.titleView.setText(forum.getName());
      // set ForumLogo
      ImageLoader.loadForumIcon(this.activity, forum.getIconUrl(), holder.logoView);
      // show the user name if there is one
      if (this.getItemViewType(position) == this.VIEW_TYPE_USER)
      {
         // Both branches set visibility explicitly so a reused row never keeps the status state
         // from its earlier binding.
         holder.statusView.setVisibility(View.VISIBLE);
         holder.statusView.setText(forum.getUserNameOrDisplayName());
      }
      else
      {
         holder.statusView.setVisibility(View.GONE);
      }

      return convertView;
   }

   public final int getViewTypeCount()
   {
      return 2;
   }

   public final boolean isEnabled(int i)
   {
      return true;
   }
}
