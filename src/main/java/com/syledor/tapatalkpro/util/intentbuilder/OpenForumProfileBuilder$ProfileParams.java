package com.syledor.tapatalkpro.util.intentbuilder;

import android.os.Parcel;
import android.os.Parcelable;

import com.syledor.tapatalkpro.bean.TapatalkForum;

/**
 * Parcelable bundle of the profile screen's options. The read order in the parcel constructor must
 * match the write order in writeToParcel field by field, or values land in the wrong fields.
 */
public class OpenForumProfileBuilder$ProfileParams implements Parcelable {
	public static final Parcelable.Creator<OpenForumProfileBuilder$ProfileParams> CREATOR = new OpenForumProfileBuilder$ProfileParams$1();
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

	/**
	 * requestCode 0 is what makes open() use startActivity instead of startActivityForResult.
	 */
	private OpenForumProfileBuilder$ProfileParams(){
        super();
        this.requestCode = 0;
        this.flag = 0;
        this.position = 0;
    }

	OpenForumProfileBuilder$ProfileParams(byte ignored) {
		this();
	}

	protected OpenForumProfileBuilder$ProfileParams(Parcel paramParcel)
	  {
	    this.userName = paramParcel.readString();
	    this.userId = paramParcel.readString();
	    this.forumId = paramParcel.readInt();
	    // The forum travels as a Serializable, so TapatalkForum must stay serializable.
	    this.forum = ((TapatalkForum)paramParcel.readSerializable());
	    this.displayName = paramParcel.readString();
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
	    // A boolean goes as one byte, 1 for true and 0 for false; reading treats any nonzero byte
	    // as true.
	    paramParcel.writeByte((byte)(this.showFollowButton ? 1 : 0));
	    paramParcel.writeString(this.avatarUrl);
	    paramParcel.writeInt(this.requestCode);
	    paramParcel.writeInt(flag);
	    paramParcel.writeInt(position);
	  }
}
