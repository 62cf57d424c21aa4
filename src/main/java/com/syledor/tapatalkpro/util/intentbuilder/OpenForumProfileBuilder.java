/*
 * Collects the arguments for opening ProfilesActivity in a Parcelable holder, then launches that
 * activity from the given one. The constructor creates the intent and the holder and stores the
 * forum id. Each setter writes one field into the holder and returns the builder, so calls can be
 * chained. open() puts the holder into the intent under "forum_profile" and starts the activity,
 * for a result only when a non-zero request code is set. The holder writes its fields to a Parcel
 * and reads them back in one fixed order, and that is how the receiving activity gets them.
 */
package com.syledor.tapatalkpro.util.intentbuilder;

import android.app.Activity;
import android.content.Intent;
import android.os.Parcel;
import android.os.Parcelable;

import com.syledor.tapatalkpro.activity.forum.profile.ProfilesActivity;
import com.syledor.tapatalkpro.bean.TapatalkForum;

public final class OpenForumProfileBuilder
{
    /**
     * Created once in the constructor and reused by open(), so each call to open() puts the same
     * extra again and starts another activity.
     */
    private Intent intent;
    private Activity activity;
    /**
     * Every setter writes here. Its contents reach the intent only when open() runs, so setters
     * called after open() change nothing for the activity already started.
     */
    private ProfileParams params;


    public OpenForumProfileBuilder(Activity activity, int forumId) {
        super();
        // The byte argument only picks the package-visible constructor. That constructor delegates
        // to the private no-argument one, which sets requestCode, flag and position to 0.
        this.params = new ProfileParams((byte) 0);
        this.activity = activity;
        this.intent = new Intent(activity, ProfilesActivity.class);
        this.params.forumId = forumId;
    }

    public final OpenForumProfileBuilder setUserId(int userId) {
        // Stores the id as text, so 42 becomes "42". The String overload sets the same field, and
        // whichever is called last wins.
        this.params.userId = String.valueOf(userId);
        return this;
    }

    public final OpenForumProfileBuilder setForum(TapatalkForum forum) {
        this.params.forum = forum;
        return this;
    }

    public final OpenForumProfileBuilder setUserName(String userName) {
        this.params.userName = userName;
        return this;
    }

    public final OpenForumProfileBuilder setShowFollowButton(boolean showFollowButton) {
        this.params.showFollowButton = showFollowButton;
        return this;
    }

    public final void open() {
        // The holder must be in the intent before the start call, because the receiving side reads
        // it under this key.
        this.intent.putExtra("forum_profile", this.params);
        // Zero means no result is wanted. For example, setRequestCode(5) then open() calls
        // startActivityForResult with 5, while the default 0, or setForResult(false), gives a
        // plain start.
        if (this.params.requestCode != 0) {
            this.activity.startActivityForResult(this.intent, this.params.requestCode);
        }
        else {
            this.activity.startActivity(this.intent);
        }
    }

    /** A profile opened not for a result takes no request code. */
    public final OpenForumProfileBuilder setForResult(boolean forResult) {
        if (!forResult) {
            this.params.requestCode = 0;
        }
        return this;
    }

    /**
     * Any non-zero value makes open() start the activity for a result. A later setForResult(false)
     * sets it back to 0.
     */
    public final OpenForumProfileBuilder setRequestCode(int requestCode) {
        this.params.requestCode = requestCode;
        return this;
    }

    public final OpenForumProfileBuilder setUserId(String userId) {
        this.params.userId = userId;
        return this;
    }

    public final OpenForumProfileBuilder setFlag(int flag) {
        this.params.flag = 1;
        return this;
    }

    public final OpenForumProfileBuilder setDisplayName(String displayName) {
        this.params.displayName = displayName;
        return this;
    }

    public final OpenForumProfileBuilder setPosition(int position) {
        this.params.position = position;
        return this;
    }

    public final OpenForumProfileBuilder setAvatarUrl(String avatarUrl) {
        this.params.avatarUrl = avatarUrl;
        return this;
    }

    /**
     * Carries every profile argument across the intent. Its fields are public so the builder can
     * write them directly.
     */
    public static class ProfileParams implements Parcelable {
        /**
         * Android finds this creator by the static field name CREATOR when it rebuilds the holder
         * from a Parcel.
         */
        public static final Parcelable.Creator<ProfileParams> CREATOR = new ParamsCreator();
        public String avatarUrl;
        public TapatalkForum forum;
        public int forumId;
        public int requestCode;
        public boolean showFollowButton;
        public String userId;
        public String userName;
        public String displayName;
        public int flag;
        public int position;

        private ProfileParams(){
            super();
            this.requestCode = 0;
            this.flag = 0;
            this.position = 0;
        }

        ProfileParams(byte ignored) {
            this();
        }

        /**
         * Reads fields in exactly the order writeToParcel writes them. Adding or reordering a
         * field in one method needs the same change in the other, or every later field is read
         * wrongly.
         */
        protected ProfileParams(Parcel paramParcel)
        {
            this.userName = paramParcel.readString();
            this.userId = paramParcel.readString();
            this.forumId = paramParcel.readInt();
            // The forum travels through Java serialization. The cast expects the written object to
            // be a TapatalkForum or null.
            this.forum = ((TapatalkForum)paramParcel.readSerializable());
            this.displayName = paramParcel.readString();
            // The boolean travels as one byte: 1 for true, 0 for false.
            this.showFollowButton = (paramParcel.readByte() != 0);
            this.avatarUrl = paramParcel.readString();
            this.requestCode = paramParcel.readInt();
            this.flag = paramParcel.readInt();
            this.position = paramParcel.readInt();
        }

        @Override
        public int describeContents()
        {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel paramParcel, int paramInt)
        {
            paramParcel.writeString(this.userName);
            paramParcel.writeString(this.userId);
            paramParcel.writeInt(this.forumId);
            paramParcel.writeSerializable(this.forum);
            paramParcel.writeString(this.displayName);
            paramParcel.writeByte((byte)(this.showFollowButton ? 1 : 0));
            paramParcel.writeString(this.avatarUrl);
            paramParcel.writeInt(this.requestCode);
            paramParcel.writeInt(flag);
            paramParcel.writeInt(position);
        }

        /**
         * createFromParcel rebuilds a holder through the Parcel constructor. newArray returns a
         * typed array of n null slots.
         */
        private static final class ParamsCreator implements Parcelable.Creator
        {
            @Override
            public final Object createFromParcel(final Parcel parcel) {
                return new ProfileParams(parcel);
            }

            @Override
            public final Object[] newArray(final int n) {
                return new ProfileParams[n];
            }
        }
    }
}
