package com.syledor.tapatalkpro.photo_selector.bean;

import android.net.Uri;
import android.text.TextUtils;

import com.syledor.tapatalkpro.util.StringUtil;

import java.io.File;
import java.io.Serializable;

public class Image implements Serializable, Cloneable {
    // url
    private String loadPath;
    private String path;

    private String name;
    private long time;
    private String uri;
    private String mimeType;

    public Image() {
    }

    public Image(String path, String name, long time, String mimeType) {
        this.path = path;
        this.name = name;
        this.time = time;
        this.loadPath = "file://" + this.path;
        this.mimeType = mimeType;
        // If building the Uri throws, for example new File on a null path, the exception is
        // dropped and uri stays null.
        try {
            File file = new File(this.path);
            uri = Uri.fromFile(file).toString();
        } catch (Exception e) {
        }
    }

    public String getLoadPath() {
        return loadPath;
    }

    public void setLoadPath(String loadPath) {
        this.loadPath = loadPath;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public String getMimeType() {
        // Only the returned value falls back to "image/jpeg"; the stored field keeps its empty
        // value.
        return StringUtil.isEmpty(mimeType) ? "image/jpeg" : mimeType;
    }

    public void setMimeType(String mimeType) {
        this.mimeType = mimeType;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getUri() {
        return uri;
    }

    public void setUri(String uri) {
        this.uri = uri;
    }

    @Override
    public boolean equals(Object o) {
        try {
            Image other = (Image) o;
            // Compares paths with TextUtils.equals, which counts two null paths as equal. A
            // non-Image argument throws ClassCastException and falls through to identity
            // comparison.
            return TextUtils.equals(this.path, other.path);
        } catch (ClassCastException e) {
            e.printStackTrace();
        }
        return super.equals(o);
    }

    @Override
    public int hashCode() {
        // Agrees with equals: a null path hashes to 0.
        return path == null ? 0 : path.hashCode();
    }

    @Override
    public Image clone() {
        try {
            // Image implements Cloneable, so super.clone is expected to succeed; the null return
            // is reached only if it throws.
            return (Image) super.clone();
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }
        return null;
    }
}
