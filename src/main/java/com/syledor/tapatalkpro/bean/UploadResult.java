package com.syledor.tapatalkpro.bean;

/**
 * What the server answered to an upload: the stored file's address, its thumbnail's and, for a
 * picture, how likely it is to be adult content.
 */
public class UploadResult {
    private int result;
    private String resultText;
    private String id;
    private String url;
    private String dynamoImageId;
    private String dynamoVideoId;
    private String thumbnailUrl;
    private String thumbUrl;
    private Integer adultScore;

    public void setResult(int result) {
        this.result = result;
    }

    public void setResultText(String resultText) {
        this.resultText = resultText;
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

    public void setThumbUrl(String thumbUrl) {
        this.thumbUrl = thumbUrl;
    }

    public Integer getAdultScore() {
        return adultScore;
    }

    public void setAdultScore(Integer adultScore) {
        this.adultScore = adultScore;
    }
}
