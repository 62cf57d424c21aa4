/*
 * Holds the upload host's answer, filled one field at a time by setters. The id, url, thumbUrl and
 * adultScore are the values read back to use the uploaded picture.
 */
package com.syledor.tapatalkpro.bean;

/**
 * What the app's picture host answered for one upload: the picture's id and address, its
 * thumbnail and how likely it is to be adult content.
 */
public class UploadResult {

    private int result;
    private String resultText;
    /**
     * Boxed so that "not said" (null) stays apart from a score of 0; callers that unbox it must
     * check for null first.
     */
    private Integer adultScore;
    private String id;
    private String url;
    private String dynamoImageId;
    private String dynamoVideoId;
    private String thumbnailUrl;
    /**
     * Kept apart from thumbnailUrl: getThumbUrl returns only this field, never the value given to
     * setThumbnailUrl.
     */
    private String thumbUrl;

    /** 1 when the host took the picture. */
    public void setResult(int result) {
        this.result = result;
    }

    public void setResultText(String resultText) {
        this.resultText = resultText;
    }

    /** How likely the host found the picture to be adult content; null when it did not say. */
    public void setAdultScore(Integer adultScore) {
        this.adultScore = adultScore;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setDynamoImageId(String dynamoImageId) {
        this.dynamoImageId = dynamoImageId;
    }

    public void setDynamoVideoId(String dynamoVideoId) {
        this.dynamoVideoId = dynamoVideoId;
    }

    public void setThumbnailUrl(String thumbnailUrl) {
        this.thumbnailUrl = thumbnailUrl;
    }

    public String getThumbUrl() {
        return thumbUrl;
    }

    public Integer getAdultScore() {
        return adultScore;
    }

    public void setThumbUrl(String thumbUrl) {
        this.thumbUrl = thumbUrl;
    }
}
