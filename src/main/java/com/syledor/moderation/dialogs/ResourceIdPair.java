/*
 * Mutable holder pairing a string resource id with a drawable resource id; the annotations let
 * lint check both fields.
 */
package com.syledor.moderation.dialogs;

import android.support.annotation.DrawableRes;
import android.support.annotation.StringRes;

public final class ResourceIdPair {
    @StringRes
    public int stringRes;
    @DrawableRes
    public int drawableRes;

    public ResourceIdPair(int stringRes, int drawableRes) {
        this.stringRes = stringRes;
        this.drawableRes = drawableRes;
    }
}
