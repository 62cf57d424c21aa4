/*
 * Holds the settings for one multipart upload: the form fields, the file part's field name, the
 * file name, the content type and the target URL. AvatarUploader fills it and MultipartUploadTask
 * reads it. setFormFields keeps the given map itself, so later changes to that map appear in the
 * upload.
 */
package com.syledor.tools.upload;

import java.util.HashMap;
import java.util.Map;

public final class UploadParams {

    private Map<String, String> formFields = new HashMap<>();
    /**
     * An unset name stays empty, which puts name="" into the file part's header.
     */
    private String fieldName = "";
    private String fileName = "";
    private String contentType = "";
    private String uploadUrl = "";

    public final Map<String, String> getFormFields() {
        return formFields;
    }

    public final void setFormFields(Map<String, String> map) {
        formFields = map;
    }

    public final void setFieldName(String name) {
        fieldName = name;
    }

    public final String getFieldName() {
        return fieldName;
    }

    public final void setFileName(String name) {
        fileName = name;
    }

    public final String getFileName() {
        return fileName;
    }

    public final void setContentType(String type) {
        contentType = type;
    }

    public final String getContentType() {
        return contentType;
    }

    public final void setUploadUrl(String url) {
        uploadUrl = url;
    }

    public final String getUploadUrl() {
        return uploadUrl;
    }
}
