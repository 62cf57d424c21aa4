/*
 * Describes one uploaded attachment parsed from a JSON object whose keys are capitalised, such as
 * CreatedAt, Url and FileSize. parserData copies each key into a field through JsonConfig.
 * getAttachType is a separate static helper that maps a URL or file name to one of the ATTACH_TYPE
 * constants. Instances use default Java serialization, so all twelve instance fields are written
 * as they are.
 */
package com.syledor.tapatalkpro.bean;

import com.syledor.tools.net.JsonConfig;

import java.io.Serializable;

import org.json.JSONObject;

public class MyAttachmentBean implements Serializable {

    private static final long serialVersionUID = 8665293804962032721L;
    /**
     * parserData fills this from an Integer value, so parsing only ever gives it values in int
     * range.
     */
    private long createAt;
    private String originalName;
    private String url;
    private String mime;
    private String shareUrl;
    private String shareId;
    private String directory;
    private String category;
    private String fid;
    private long fileSize;
    private int viewCount;
    private int downLoadCount;

    public final static String DETAULT_TYPE_LOADING_MORE = "default_type_loading_more";
    public final static String DEFAULT_TYPE_NODATA = "default_type_nodata";

    public final static String ATTACH_TYPE_IMAGE = "image";
    public final static String ATTACH_TYPE_ZIP = "zip";
    public final static String ATTACH_TYPE_TXT = "txt";
    public final static String ATTACH_TYPE_PDF = "pdf";
    public final static String ATTACH_TYPE_DOC = "doc";
    public final static String ATTACH_TYPE_XML = "xml";
    /**
     * Returned by getAttachType for any extension it does not recognise; compare against this
     * constant rather than a literal.
     */
    public final static String ATTACH_TYPE_UNKNOW = "nuknow";
    /**
     * getAttachType never returns this value.
     */
    public final static String ATTACH_TYPE_DROPBOX = "dropbox";

    /**
     * Takes the text after the last dot and compares it case-insensitively with the known
     * extensions. For photo.JPG the suffix is JPG, giving image; for backup.7z it is 7z, giving
     * zip. With no dot, lastIndexOf gives -1, so the whole string is compared and readme becomes
     * the unknown type. Text after the extension, as in pic.png?x=1, prevents a match. url must
     * not be null, since substring is called on it directly.
     */
    public static String getAttachType(String url) {
        String tmp = url.substring(url.lastIndexOf(".") + 1);
        // Only jpg and png count as images; jpeg or gif fall through to the unknown type.
        if (tmp.equalsIgnoreCase("jpg") || tmp.equalsIgnoreCase("png")) {
            return ATTACH_TYPE_IMAGE;
        } else if (tmp.equalsIgnoreCase("pdf")) {
            return ATTACH_TYPE_PDF;
        } else if (tmp.equalsIgnoreCase("xml")) {
            return ATTACH_TYPE_XML;
        } else if (tmp.equalsIgnoreCase("txt")) {
            return ATTACH_TYPE_TXT;
        } else if (tmp.equalsIgnoreCase("rar") || tmp.equalsIgnoreCase("zip") || tmp.equalsIgnoreCase("7z")) {
            return ATTACH_TYPE_ZIP;
        } else if (tmp.equalsIgnoreCase("doc")) {
            return ATTACH_TYPE_DOC;
        } else {
            return ATTACH_TYPE_UNKNOW;
        }
    }

    /**
     * Builds a bean from one attachment JSON object. String keys fall back to the empty string and
     * FileSize to 0 through JsonConfig; the two counts come from getInteger.
     */
    public static MyAttachmentBean parserData(JSONObject jsonObject) {

        MyAttachmentBean myAttachmentBean = new MyAttachmentBean();

        JsonConfig jsonConfig = new JsonConfig(jsonObject);

        // CreatedAt is read as an Integer, unboxed with intValue and widened to long for the
        // field.
        myAttachmentBean.setCreateAt(jsonConfig.getInteger("CreatedAt").intValue());
        myAttachmentBean.setOriginalName(jsonConfig.getString("OriginalName", ""));
        myAttachmentBean.setUrl(jsonConfig.getString("Url", ""));
        myAttachmentBean.setMime(jsonConfig.getString("MIME", ""));
        myAttachmentBean.setShareUrl(jsonConfig.getString("ShareUrl", ""));
        myAttachmentBean.setShareId(jsonConfig.getString("ShareId", ""));
        myAttachmentBean.setDirectory(jsonConfig.getString("Directory", ""));
        myAttachmentBean.setCategory(jsonConfig.getString("Category", ""));
        myAttachmentBean.setFid(jsonConfig.getString("Fid", ""));
        myAttachmentBean.setFileSize(jsonConfig.getLong("FileSize", 0l));
        myAttachmentBean.setViewCount(jsonConfig.getInteger("ViewCount"));
        myAttachmentBean.setDownLoadCount(jsonConfig.getInteger("DownloadCount"));
        return myAttachmentBean;
    }

    public String getCategory() {
        return category;
    }

    public long getCreateAt() {
        return createAt;
    }

    public String getDirectory() {
        return directory;
    }

    public int getDownLoadCount() {
        return downLoadCount;
    }

    public String getFid() {
        return fid;
    }

    public long getFileSize() {
        return fileSize;
    }

    public String getMime() {
        return mime;
    }

    public String getOriginalName() {
        return originalName;
    }

    public String getShareId() {
        return shareId;
    }

    public String getShareUrl() {
        return shareUrl;
    }

    public String getUrl() {
        return url;
    }

    public int getViewCount() {
        return viewCount;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public void setCreateAt(long createAt) {
        this.createAt = createAt;
    }

    public void setDirectory(String directory) {
        this.directory = directory;
    }

    public void setDownLoadCount(int downLoadCount) {
        this.downLoadCount = downLoadCount;
    }

    public void setFid(String fid) {
        this.fid = fid;
    }

    public void setFileSize(long fileSize) {
        this.fileSize = fileSize;
    }

    public void setMime(String mime) {
        this.mime = mime;
    }

    public void setOriginalName(String originalName) {
        this.originalName = originalName;
    }

    public void setShareId(String shareId) {
        this.shareId = shareId;
    }

    public void setShareUrl(String shareUrl) {
        this.shareUrl = shareUrl;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setViewCount(int viewCount) {
        this.viewCount = viewCount;
    }
}
