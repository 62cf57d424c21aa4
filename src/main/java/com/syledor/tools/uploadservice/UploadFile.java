/*
 * Describes one file to upload by its URI string and picks how to read it: a path-based source for
 * plain paths and file URIs, a URI-based source otherwise. The choice is made both on construction
 * and when rebuilt from a Parcel. Only the string and the extras map travel in the Parcel, and the
 * source is rebuilt from the string's prefix.
 */
package com.syledor.tools.uploadservice;

import android.content.Context;
import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.Nullable;

import java.io.InputStream;
import java.util.LinkedHashMap;

public class UploadFile implements Parcelable {

    protected final String uriString;

    protected final UploadSource source;

    private LinkedHashMap<String, String> extras;

    public UploadFile(Uri fileUri) {
        this.extras = new LinkedHashMap<String, String>();
        this.uriString = fileUri != null ? fileUri.toString(): "";
        String scheme = fileUri.getScheme();

        // A URI with no scheme is read as a path, e.g. /sdcard/a.jpg. A file URI passes its whole
        // string, and content or any other scheme goes through the URI source.
        source = (scheme == null) ? new FileUploadSource(this, fileUri.getPath())
                : "content".equals(scheme) ? new UriUploadSource(this, fileUri)
                : "file".equals(scheme) ? new FileUploadSource(this, uriString)
                : new UriUploadSource(this, fileUri);
    }

    @Nullable
    public final InputStream openInputStream(Context context) {
        try {
            InputStream inputStream = source.openStream(context);
            return inputStream;
        } catch (Exception ignore) {
        }
        return null;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(uriString);
        dest.writeSerializable(extras);
    }

    private UploadFile(Parcel in) {
        uriString = in.readString();
        extras = (LinkedHashMap<String, String>) in.readSerializable();
        source = uriString.startsWith("content://") ? new UriUploadSource(this, uriString)
                : uriString.startsWith("/") ? new FileUploadSource(this, uriString)
                : uriString.startsWith("file://") ? new FileUploadSource(this, uriString)
                : new UriUploadSource(this, uriString);
    }

    public static final Creator<UploadFile> CREATOR = new Creator<UploadFile>() {
        @Override
        public UploadFile createFromParcel(Parcel source) {
            return new UploadFile(source);
        }

        @Override
        public UploadFile[] newArray(int size) {
            return new UploadFile[size];
        }
    };
}
