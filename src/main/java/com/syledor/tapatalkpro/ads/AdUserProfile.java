/*
 * Derives ad targeting data from SavedUserProfile. It gives a birth date, taken from the stored
 * birthday or estimated from the age range, and a location from the stored coordinates. Each
 * method returns null when the profile lacks usable data.
 */
package com.syledor.tapatalkpro.ads;

import android.content.Context;
import android.location.Location;

import com.syledor.tapatalkpro.bean.SavedUserProfile;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public final class AdUserProfile
{
   public static Date getBirthday (Context context)
   {
      Date birthDate = null;
      SavedUserProfile userInfo = SavedUserProfile.getInstance(context);
      String birthday = userInfo.getBirthday();
      String yearFrom = userInfo.getAgeRangeFrom();
      String yearTo = userInfo.getAgeRangeTo();
      SimpleDateFormat dobFormat = new SimpleDateFormat("yyyy-MM-dd");
      Calendar calendar = Calendar.getInstance();
      // The two epoch-start dates are treated as unset, like an empty value, so they fall through
      // to the age-range estimate.
      if (!birthday.equals("") && !birthday.equals("1970-01-01") && !birthday.equals("1970-01-02"))
      {
         try
         {
            birthDate = dobFormat.parse(birthday);
         }
         catch (ParseException e)
         {
            e.printStackTrace();
         }
      }
      else if (!yearFrom.equals("") && !yearTo.equals(""))
      {
         // estimate the birth year from the middle of the age range
         int averageAge = (Integer.parseInt(yearFrom) + Integer.parseInt(yearTo)) / 2;
         try
         {
            // Example: a range of 25 to 34 gives (25+34)/2 = 29 with integer division, so the date
            // is February 1st of the current year minus 29. A parse failure leaves the result
            // null.
            birthDate = dobFormat.parse(calendar.get(Calendar.YEAR) - averageAge + "-02-01");
         }
         catch (ParseException e)
         {
            e.printStackTrace();
         }
      }
      return birthDate;
   }

   public static Location getLocation (Context context)
   {
      Location location = null;
      SavedUserProfile userInfo = SavedUserProfile.getInstance(context);
      float latitude = userInfo.getLatitude();
      float longitude = userInfo.getLongitude();
      // A zero in either coordinate is taken as no saved location and yields null.
      if (longitude != 0.0 && latitude != 0.0)
      {
         location = new Location("");
         location.setLatitude(latitude);
         location.setLongitude(longitude);
      }
      return location;
   }
}
