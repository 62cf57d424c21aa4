package com.syledor.tapatalkpro.util.intentbuilder;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Rebuilds ProfileParams from a parcel; newArray gives an array of the requested length with null
 * entries.
 */
final class OpenForumProfileBuilder$ProfileParams$1 implements Parcelable.Creator
{
    @Override
    public final Object createFromParcel(final Parcel parcel) {
        return new OpenForumProfileBuilder$ProfileParams(parcel);
    }

    @Override
    public final Object[] newArray(final int n) {
        return new OpenForumProfileBuilder$ProfileParams[n];
    }
}
