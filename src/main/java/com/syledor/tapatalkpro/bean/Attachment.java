/*
 * Holds the metadata of one attachment: file name, URLs, content type, size, id and two view
 * permissions. The values come either from the setters or from a raw key/value map in the map
 * constructor. That constructor reads most keys through MapConfig with fallbacks, but reads the
 * file name and attachment id straight from the map so it can accept raw bytes or skip nulls.
 */
package com.syledor.tapatalkpro.bean;

import com.syledor.tools.net.MapConfig;

import java.io.Serializable;
import java.util.HashMap;

public class Attachment implements Serializable{

	private static final long serialVersionUID = 5445102414631189453L;

	private String thumbnail_url = "";

	private String content_type = "unknown";

	private String url = "";

	private int filesize;

	private String fileName;

	private String attachmentId = "";

	private boolean canViewThumbnail = true;

	private boolean canViewFullImage = true;

	public Attachment() {

	}

	@SuppressWarnings("rawtypes")
	public Attachment(HashMap hashMap) {
		MapConfig config = new MapConfig(hashMap);
		if(config.hasKey("filename")){
			// The filename may arrive as raw bytes or as a String. Bytes are decoded with the
			// platform default charset, and any other type leaves fileName null.
			if(hashMap.get("filename") instanceof byte[]){
				String fileName = new String((byte[])hashMap.get("filename"));
				setFileName(fileName);
			}else if (hashMap.get("filename") instanceof String) {
				setFileName((String)hashMap.get("filename"));
			}
		}
		setThumbnail_url( config.getString("thumbnail_url", ""));
		setContent_type(config.getString("content_type", ""));
		setUrl(config.getString("url", ""));
		setFilesize(config.getInteger("filesize"));

        // The value is cast to String, so it must be one. An absent or null entry keeps the empty
        // default id.
        if(hashMap.containsKey("attachment_id") && hashMap.get("attachment_id") != null){
            setAttachmentId((String)hashMap.get("attachment_id"));
        }
        // Both permissions fall back to true when their keys are missing.
        setCanViewThumbnail(config.getBoolean("can_view_thumbnail_url", true));
        setCanViewFullImage(config.getBoolean("can_view_url", true));
	}

	public String getAttachmentId() {
		return attachmentId;
	}

	public String getContent_type() {
		return content_type;
	}

	public String getFileName() {
		return fileName;
	}

	public int getFilesize() {
		return filesize;
	}

	/**
	 * A null stored through setThumbnail_url is replaced with an empty string and kept, so this
	 * getter never returns null; getUrl does the same.
	 */
	public String getThumbnail_url() {
		if (thumbnail_url == null) {
			thumbnail_url = "";
		}
		return thumbnail_url;
	}

	public String getUrl() {
		if (url == null) {
			url = "";
		}
		return url;
	}

    public boolean isCanViewFullImage() {
        return canViewFullImage;
    }

    public boolean isCanViewThumbnail() {
        return canViewThumbnail;
    }

    public void setAttachmentId(String attachmentId) {
		this.attachmentId = attachmentId;
	}

    public void setCanViewFullImage(boolean canViewFullImage) {
        this.canViewFullImage = canViewFullImage;
    }

    public void setCanViewThumbnail(boolean canViewThumbnail) {
        this.canViewThumbnail = canViewThumbnail;
    }

    public void setContent_type(String content_type) {
		this.content_type = content_type;
	}

	public void setFileName(String fileName) {
		this.fileName = fileName;
	}

	public void setFilesize(int filesize) {
		this.filesize = filesize;
	}

	public void setThumbnail_url(String thumbnail_url) {
		this.thumbnail_url = thumbnail_url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

}
