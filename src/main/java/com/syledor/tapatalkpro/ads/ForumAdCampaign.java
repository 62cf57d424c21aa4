/*
 * Holds one ad campaign for a forum, parsed from a JSON object. Its "cid", "body", "type",
 * "location" and "size" fields fall back to a default when absent. Two campaigns match when they
 * share a forum id and campaign id. Custom serialization writes the five strings and the forum id
 * in a fixed order, while the last-failed time lives only in memory.
 */
package com.syledor.tapatalkpro.ads;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

import com.syledor.tools.net.JsonConfig;

import org.json.JSONObject;

@Deprecated
public class ForumAdCampaign implements Serializable
{
   private static final long serialVersionUID = 8547815843921321559L;
   private String mBody;
   private String mId;
   private int    mForumId;
   private String mLocation;
   private String mSize;
   private String mType;

   /**
    * Not written by writeObject, so a deserialized campaign reports 0.
    */
   private long   mLastFailedTime = 0;

   /**
    * Returns null for null input, so callers such as ForumAd.parse must skip null results.
    */
   public static ForumAdCampaign parse (JSONObject dataObject, int forumId)
   {
      ForumAdCampaign campaign;
      if (dataObject == null)
      {
         campaign = null;
      }
      else
      {
         campaign = new ForumAdCampaign();
         JsonConfig config = new JsonConfig(dataObject);
         campaign.mId = config.getString("cid", "");
         campaign.mBody = config.getString("body", "");
         campaign.mType = config.getString("type", "");
         campaign.mLocation = config.getString("location", "");
         campaign.mSize = config.getString("size", "");
         campaign.mForumId = forumId;
      }
      return campaign;
   }

   /**
    * The read order must match writeObject: id, body, type, location, size, then the forum id.
    */
   private void readObject (ObjectInputStream in) throws IOException, ClassNotFoundException
   {
      try
      {
         mId = (String) in.readObject();
         mBody = (String) in.readObject();
         mType = (String) in.readObject();
         mLocation = (String) in.readObject();
         mSize = (String) in.readObject();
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
         out.writeObject(mId);
         out.writeObject(mBody);
         out.writeObject(mType);
         out.writeObject(mLocation);
         out.writeObject(mSize);
         out.writeInt(mForumId);
      }
      catch (Exception e)
      {
      }
   }

   public boolean equals (Object other)
   {
      boolean flag;
      if (!(other instanceof ForumAdCampaign))
      {
         flag = false;
      }
      else
      {
         // Campaigns with the same forum id and id are equal; otherwise the result falls back to
         // Object.equals, which is identity.
         flag = (this.getForumId() == ((ForumAdCampaign) other).getForumId()) && (this.getId().equals(((ForumAdCampaign) other).getId())) ? true : super.equals(other);
      }
      return flag;
   }

   /**
    * Body and type map null to an empty string, while the other getters return the field as
    * stored.
    */
   public String getBody ()
   {
      return mBody == null ? "" : mBody;
   }

   public int getForumId()
   {
      return mForumId;
   }

   public String getId ()
   {
      return mId;
   }

   public long getLastFailedTime ()
   {
      return mLastFailedTime;
   }

   public String getLocation ()
   {
      return mLocation;
   }

   public String getSize ()
   {
      return mSize;
   }

   public String getType ()
   {
      return mType == null ? "" : mType;
   }

   public void setBody (String body)
   {
      this.mBody = body;
   }

   public void setForumId(int forumId)
   {
      this.mForumId = forumId;
   }

   public void setId (String id)
   {
      this.mId = id;
   }

   public void setLastFailedTime (long lastFailedTime)
   {
      this.mLastFailedTime = lastFailedTime;
   }

   public void setLocation (String location)
   {
      this.mLocation = location;
   }

   public void setSize (String size)
   {
      this.mSize = size;
   }

   public void setType (String type)
   {
      this.mType = type;
   }

   public String toString ()
   {
      // Joins type, id, location and body with " - ", in that order.
      String flag = this.mType + " - " + this.mId + " - " + this.mLocation + " - " + this.mBody;
      return flag;
   }
}
