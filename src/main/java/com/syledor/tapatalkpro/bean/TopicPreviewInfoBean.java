/*
 * Holds a topic's preview media details (original URL, image size, type and video fields), built
 * from a JSON object by parse and optionally tagged with a topic ID. The one-argument parse
 * forwards to the two-argument one with a null ID. The custom writeObject and readObject store
 * seven fields in one fixed order. Both catch exceptions rather than passing them on.
 */
package com.syledor.tapatalkpro.bean;

import com.syledor.tapatalkpro.util.StringUtil;
import com.syledor.tools.net.JsonConfig;

import java.io.IOException;
import java.io.Serializable;

import org.json.JSONObject;

public class TopicPreviewInfoBean implements Serializable {
    private static final long serialVersionUID = -655949006901935864L;

    private String originUrl;
    private int originImgWidth;
    private int originImgHeight;
    private String type;
    private String videoType;
    private String videoUrl;
    private String topicId;

    /**
     * String constants for type; parse copies type from JSON without checking it against these.
     */
    public static final String TYPE_IMAGE = "image";
    public static final String TYPE_VIDEO = "video";

    public static TopicPreviewInfoBean parse(JSONObject jsonObject) {
        return parse(jsonObject, null);
    }

    /**
     * Returns null for a null object. Otherwise width and height come through
     * JsonConfig.getInteger and strings fall back to the empty string. topicId is stored only when
     * StringUtil.isEmpty reports it non-empty; when null, as from the one-argument overload,
     * topicId stays null.
     */
    public static TopicPreviewInfoBean parse(JSONObject jsonObject, String topicId) {
        if (jsonObject == null) {
            return null;
        }
        JsonConfig jsonConfig = new JsonConfig(jsonObject);
        TopicPreviewInfoBean topicPreviewInfoBean = new TopicPreviewInfoBean();
        topicPreviewInfoBean.setOriginUrl(jsonConfig.getString("orig_url", ""));
        topicPreviewInfoBean.setOriginImgWidth(jsonConfig.getInteger("width"));
        topicPreviewInfoBean.setOriginImgHeight(jsonConfig.getInteger("height"));
        topicPreviewInfoBean.setType(jsonConfig.getString("type", ""));
        topicPreviewInfoBean.setVideoType(jsonConfig.getString("video_type", ""));
        topicPreviewInfoBean.setVideoUrl(jsonConfig.getString("video_url", ""));
        if (!StringUtil.isEmpty(topicId)) {
            topicPreviewInfoBean.setTopicId(topicId);
        }
        return topicPreviewInfoBean;
    }

    /**
     * Reads originUrl, width, height, type, videoType, videoUrl and topicId in the order
     * writeObject writes them. Any exception is caught and dropped, so the object is still
     * returned, with fields not yet read left at null or 0.
     */
    private void readObject(java.io.ObjectInputStream in) throws IOException, ClassNotFoundException {
        try {
            this.originUrl = (String) in.readObject();
            this.originImgWidth = (int) in.readInt();
            this.originImgHeight = (int) in.readInt();
            this.type = (String) in.readObject();
            this.videoType = (String) in.readObject();
            this.videoUrl = (String) in.readObject();
            this.topicId = (String) in.readObject();
        } catch (Exception e) {

        }

    }

    /**
     * Writes the same seven fields in readObject's order. An IOException stops the remaining
     * writes and is not rethrown.
     */
    private void writeObject(java.io.ObjectOutputStream out) throws IOException {
        try {
            out.writeObject(originUrl);
            out.writeInt(originImgWidth);
            out.writeInt(originImgHeight);
            out.writeObject(type);
            out.writeObject(videoType);
            out.writeObject(videoUrl);
            out.writeObject(topicId);
        } catch (IOException e) {

        }

    }

    public int getOriginImgHeight() {
        return originImgHeight;
    }

    public int getOriginImgWidth() {
        return originImgWidth;
    }

    public String getOriginUrl() {
        return originUrl;
    }

    public String getTopicId() {
        return topicId;
    }

    public String getType() {
        return type;
    }

    public String getVideoType() {
        return videoType;
    }

    public String getVideoUrl() {
        return videoUrl;
    }

    public void setOriginImgHeight(int originImgHeight) {
        this.originImgHeight = originImgHeight;
    }

    public void setOriginImgWidth(int originImgWidth) {
        this.originImgWidth = originImgWidth;
    }

    public void setOriginUrl(String originUrl) {
        this.originUrl = originUrl;
    }

    public void setTopicId(String topicId) {
        this.topicId = topicId;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setVideoType(String videoType) {
        this.videoType = videoType;
    }

    public void setVideoUrl(String videoUrl) {
        this.videoUrl = videoUrl;
    }

}
