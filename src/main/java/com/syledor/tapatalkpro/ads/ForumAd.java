/*
 * Parses and stores the ad configuration for one forum. It holds four placement lists (topic list,
 * blog list, topic detail, blog detail) of ForumAdItem entries and one list of ForumAdCampaign
 * entries. Each placement section maps a location key to an array of campaign ids, and each id
 * becomes an item tagged with that location and the forum id. Custom readObject and writeObject
 * serialize the forum id and the five lists in a fixed order.
 */
package com.syledor.tapatalkpro.ads;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;

import com.syledor.tools.net.JsonConfig;

import org.json.JSONArray;
import org.json.JSONObject;

public class ForumAd implements Serializable
{
   private static final long serialVersionUID = 8812098896928923449L;
   /**
    * Only the initial capacity; the lists grow as needed.
    */
   private static int defaultListCapacity = 2;
   private int forumId;
   public ArrayList<ForumAdItem>     mBlogDetailAds;
   public ArrayList<ForumAdItem>     mBlogListAds;
   public ArrayList<ForumAdCampaign> mCampaignList;
   public ArrayList<ForumAdItem>     mTopicDetailAds;
   public ArrayList<ForumAdItem>     mTopicListAds;

   /**
    * Example: {"top":["a","b"],"inside":["c"]} gives three items, two at "top" and one at
    * "inside", in the JSONObject's key order. A null section yields an empty list, never null.
    */
   private static ArrayList<ForumAdItem> parseAdItems (JSONObject dataObject, int forumId)
   {
      ArrayList<ForumAdItem> items;
      if (dataObject == null)
      {
         items = new ArrayList<ForumAdItem>();
      }
      else
      {
         items = new ArrayList<ForumAdItem>(ForumAd.defaultListCapacity);
         Iterator<String> keys = dataObject.keys();
         while (keys.hasNext())
         {
            String location = keys.next();
            JSONArray campaignArray = dataObject.optJSONArray(location);
            // Keys whose value is not an array, or is an empty array, add nothing; optString turns
            // non-string entries into their string form.
            if (campaignArray != null && campaignArray.length() > 0)
            {
               for (int i=0; i<campaignArray.length(); i++)
               {
                  ForumAdItem adItem = new ForumAdItem();
                  adItem.setLocation(location);
                  adItem.setCampaignId(campaignArray.optString(i));
                  adItem.setForumId(forumId);
                  items.add(adItem);
               }
            }
         }
      }
      return items;
   }

   public static ForumAd parse (JSONObject dataObject, int forumId)
   {
      ForumAd forumAd;
      if (dataObject == null)
      {
         // A null input gives a null ForumAd, while an object with missing sections gives empty
         // lists.
         forumAd = null;
      }
      else
      {
         forumAd = new ForumAd();
         forumAd.setForumId(forumId);
         JsonConfig config = new JsonConfig(dataObject);
         forumAd.mTopicListAds = ForumAd.parseAdItems(config.getJsonObject("topic_list"), forumId);
         forumAd.mBlogListAds = ForumAd.parseAdItems(config.getJsonObject("blog_list"), forumId);
         forumAd.mTopicDetailAds = ForumAd.parseAdItems(config.getJsonObject("topic_detail"), forumId);
         forumAd.mBlogDetailAds = ForumAd.parseAdItems(config.getJsonObject("blog_detail"), forumId);
         JSONObject campaignsObject = config.getJsonObject("campaigns");
         if (campaignsObject == null)
         {
            forumAd.mCampaignList = new ArrayList<ForumAdCampaign>();
         }
         else
         {
            forumAd.mCampaignList = new ArrayList<ForumAdCampaign>();
            Iterator<String> keys = campaignsObject.keys();
            while (keys.hasNext())
            {
               // Each campaign value must be a JSON object; anything else reaches
               // ForumAdCampaign.parse as null, comes back null and is skipped. The map keys are
               // not stored, because the id comes from the campaign's "cid" field.
               ForumAdCampaign campaign = ForumAdCampaign.parse(campaignsObject.optJSONObject(keys.next()), forumId);
               if (campaign != null)
               {
                  forumAd.mCampaignList.add(campaign);
               }
            }
         }
      }
      return forumAd;
   }

   /**
    * Must read the fields in exactly the order writeObject writes them.
    */
   private void readObject (ObjectInputStream in) throws IOException, ClassNotFoundException
   {
      try
      {
         forumId = in.readInt();
         mTopicListAds = (ArrayList<ForumAdItem>) in.readObject();
         mBlogListAds = (ArrayList<ForumAdItem>) in.readObject();
         mTopicDetailAds = (ArrayList<ForumAdItem>) in.readObject();
         mBlogDetailAds = (ArrayList<ForumAdItem>) in.readObject();
         mCampaignList = (ArrayList<ForumAdCampaign>) in.readObject();
      }
      catch (Exception e)
      {
      }
   }

   private void writeObject (ObjectOutputStream out) throws IOException
   {
      try
      {
         out.writeInt(forumId);
         out.writeObject(mTopicListAds);
         out.writeObject(mBlogListAds);
         out.writeObject(mTopicDetailAds);
         out.writeObject(mBlogDetailAds);
         out.writeObject(mCampaignList);
      }
      catch (Exception e)
      {
      }
   }

   public int getForumId()
   {
      return forumId;
   }

   public void setForumId(int forumId)
   {
      this.forumId = forumId;
   }

}
