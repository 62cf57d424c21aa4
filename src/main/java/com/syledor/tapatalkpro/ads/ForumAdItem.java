/*
 * Links one ad slot, given by a location such as top, inside or bottom, to a campaign id and a
 * forum id. Custom serialization stores only the campaign id, location and forum id. The resolved
 * campaign object is not written, so after deserialization getCampaign returns null until
 * setCampaign is called again.
 */
package com.syledor.tapatalkpro.ads;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

public class ForumAdItem implements Serializable
{
   public static final String LOCATION_BOTTOM = "bottom";
   public static final String LOCATION_INSIDE = "inside";
   public static final String LOCATION_TOP = "top";
   private static final long serialVersionUID = 1212473318019237411L;
   /**
    * Resolved campaign, set separately from mCampaignId; ForumAd.parse leaves it null.
    */
   private ForumAdCampaign mCampaign;
   private String mCampaignId;
   private int mForumId;
   private String mLocation;

   /**
    * The field order must match writeObject: campaign id, location, then the forum id.
    */
   private void readObject (ObjectInputStream in) throws IOException, ClassNotFoundException
   {
      try
      {
         mCampaignId = (String) in.readObject();
         mLocation = (String) in.readObject();
         mForumId = in.readInt();
      }
      catch (Exception e)
      {
      }
   }

   private void writeObject (ObjectOutputStream out) throws IOException
   {
      try
      {
         out.writeObject(mCampaignId);
         out.writeObject(mLocation);
         out.writeInt(mForumId);
      }
      catch (Exception e)
      {
      }
   }

   public ForumAdCampaign getCampaign()
   {
      return mCampaign;
   }

   public String getCampaignId()
   {
      return mCampaignId;
   }

   public int getForumId()
   {
      return mForumId;
   }

   public String getLocation()
   {
      return mLocation;
   }

   public void setCampaign (ForumAdCampaign campaign)
   {
      mCampaign = campaign;
   }

   public void setCampaignId (String campaignId)
   {
      mCampaignId = campaignId;
   }

   public void setForumId (int forumId)
   {
      mForumId = forumId;
   }

   public void setLocation (String location)
   {
      mLocation = location;
   }
}
