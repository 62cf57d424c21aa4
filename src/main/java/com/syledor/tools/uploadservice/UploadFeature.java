/*
 * Shared base for uploads: subclasses supply the URL, headers, params, file and field names,
 * target and success handling. This class checks the input, builds a multipart request and reports
 * progress and failure to a listener. Each of uploadFile, uploadStream and uploadBytes calls
 * onStart, rejects missing or empty data with FILE_NOT_EXIST, then hands off to doUpload. doUpload
 * picks the HTTP client by target, either the directory client or the per-forum client, and runs
 * the request with the same callback handling. A successful response body is read as a string and
 * passed to the subclass's onSuccess.
 */
package com.syledor.tools.uploadservice;

import android.content.Context;

import com.syledor.tapatalkpro.bean.ForumStatus;
import com.syledor.tapatalkpro.bean.SendPmParams;
import com.syledor.tapatalkpro.net.ApiParamsFactory;
import com.syledor.tools.net.okhttp.ForumHttpUtilsCache;
import com.syledor.tools.net.okhttp.OkDirectoryHttpUtils;
import com.syledor.tools.net.okhttp.OkForumHttpUtils;
import com.vbulletin.build_890.R;
import com.zhy.http.okhttp.callback.Callback;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Response;

abstract class UploadFeature {
    /**
     * Starts as a NoOpUploadCallback so callers need not set one, and setListener never replaces
     * it with null.
     */
    protected UploadCallback listener;
    /**
     * Text passed with each failure reported by this class, loaded from the upload-fail string
     * resource in the constructor.
     */
    protected String failMessage;
    private Context context;
    private ForumStatus forumStatus;
    private SendPmParams userInfo;

    abstract String getUrl();

    abstract Map<String, String> getHeaders();

    abstract Map<String, String> getParams();

    abstract String getFileName();

    abstract String getFieldName();

    abstract boolean canUpload();

    abstract UploadTo getUploadTo();

    abstract void onSuccess(Object object);

    UploadFeature(Context context, ForumStatus forumStatus, SendPmParams userInfo) {
        this.context = context;
        this.forumStatus = forumStatus;
        this.userInfo = userInfo;
        listener = new NoOpUploadCallback();
        failMessage = this.context.getResources().getString(R.string.NewPostAdapter_upload_fail);
    }

    final void setListener(UploadCallback listener) {
        if (listener != null) {
            this.listener = listener;
        }
    }

    enum UploadTo {
        TAPATALK_FILE, TAPATALK_IMAGE, TAPATALK_AVATAR, FORUM_FILE, FORUM_AVATAR,
    }

    /**
     * onStart is reported before any check, so the listener sees it even when the file is missing.
     * A File is built only for a non-null path, and a path to a file that does not exist gives
     * FILE_NOT_EXIST.
     */
    final void uploadFile(String filePath, Integer id) {
        UploadTo uploadTo = getUploadTo();
        listener.onStart();
        File file = filePath == null ? null : new File(filePath);
        if (filePath == null || !file.exists()) {
            listener.onFailure(UploadManager.FailType.FILE_NOT_EXIST, failMessage);
            return;
        } else {
            doUpload(uploadTo, file, id);
        }
    }

    final void uploadStream(InputStream stream, Integer id) {
        UploadTo uploadTo = getUploadTo();
        listener.onStart();
        try {
            // available() only estimates the bytes readable without blocking, so a stream that
            // reports zero at this moment is rejected as missing without being read.
            if (stream == null || stream.available() == 0) {
                listener.onFailure(UploadManager.FailType.FILE_NOT_EXIST, failMessage);
                return;
            } else {
                doUpload(uploadTo, stream, id);
            }
        } catch (IOException e) {
            // An IOException while checking the stream is reported as a missing file, not as a
            // network error.
            listener.onFailure(UploadManager.FailType.FILE_NOT_EXIST, failMessage);
        }

    }

    final void uploadBytes(byte[] bytes, Integer id) {
        UploadTo uploadTo = getUploadTo();
        listener.onStart();
        // An empty array counts as missing data, the same as a null array.
        if (bytes == null || bytes.length == 0) {
            listener.onFailure(UploadManager.FailType.FILE_NOT_EXIST, failMessage);
            return;
        } else {
            doUpload(uploadTo, bytes, id);
        }
    }


    private void doUpload(UploadTo uploadTo, final Object file, Integer id) {

        // nothing is sent when canUpload() holds but no forum status is set
        if (forumStatus == null && canUpload()) {
            return ;
        }

        // The three TAPATALK_ targets use the shared directory client; FORUM_FILE and FORUM_AVATAR
        // use the client cached for this forum. A null target matches neither branch.
        if (uploadTo == UploadTo.TAPATALK_FILE
                || uploadTo == UploadTo.TAPATALK_IMAGE
                || uploadTo == UploadTo.TAPATALK_AVATAR) {
            OkDirectoryHttpUtils utils = OkDirectoryHttpUtils.getInstance(getContext());
            // The id becomes the request tag, and both branches use the same fixed multipart
            // boundary string.
            MultipartRequestBuilder uploadBuilder = OkDirectoryHttpUtils.newUploadBuilder()
                    .setUrl(getUrl()).setTag(id)
                    .setHeaders(getParams())
                    .setParams(getHeaders()).setBoundary("*****mgd*****");

            addFile(uploadBuilder,file);
            // Write, read and connect timeouts are each 180 * 1000 ms, that is 180000 ms or three
            // minutes.
            uploadBuilder.build()
                    .writeTimeOut(180 * 1000)
                    .readTimeOut(180 * 1000)
                    .connTimeOut(180 * 1000)
                    .execute(utils, new Callback() {
                @Override
                public final void inProgress(float progress) {
                    listener.onProgress(progress);
                }

                @Override
                public void onError(Call call, Exception e) {
                    // Every transport or parsing error is reported as NETWROK_ERROR together with
                    // failMessage.
                    listener.onFailure(UploadManager.FailType.NETWROK_ERROR,failMessage);
                }

                @Override
                public void onResponse(Object response) {
                    UploadFeature.this.onSuccess(response);
                }

                @Override
                public Object parseNetworkResponse(Response response) throws Exception {
                    // The raw body text becomes the response object handed to onSuccess, so
                    // subclasses receive a String.
                    return response.body().string();
                }
            });
        } else if (uploadTo == UploadTo.FORUM_FILE || uploadTo == UploadTo.FORUM_AVATAR) {

            // The client comes from the shared cache for this forum's tapatalkForum, so uploads to
            // one forum share a client.
            OkForumHttpUtils utils = ForumHttpUtilsCache.getInstance().getForumUtils(context, forumStatus.tapatalkForum);
            MultipartRequestBuilder uploadBuilder = OkForumHttpUtils.newUploadBuilder()
                    .setUrl(getUrl()).setTag(id)
                    .setHeaders(getParams())
                    .setParams(getHeaders()).setBoundary("*****mgd*****");
            addFile(uploadBuilder,file);
            uploadBuilder.build()
                    .writeTimeOut(180 * 1000)
                    .readTimeOut(180 * 1000)
                    .connTimeOut(180 * 1000)
                    .execute(utils, new Callback() {
                        @Override
                        public final void inProgress(float progress) {
                            listener.onProgress(progress);
                        }

                        @Override
                        public void onError(Call call, Exception e) {
                            listener.onFailure(UploadManager.FailType.NETWROK_ERROR, failMessage);
                        }

                        @Override
                        public void onResponse(Object response) {
                            UploadFeature.this.onSuccess(response);
                        }

                        @Override
                        public Object parseNetworkResponse(Response response) throws Exception {
                            return response.body().string();
                        }
                    });

        }
    }

    /**
     * Chooses the multipart part by the data's runtime type: File, InputStream or byte[], each
     * under getFieldName() and getFileName(). Any other type adds no part.
     */
    private void addFile(MultipartRequestBuilder postFormBuilder,Object file)
    {
        if (file instanceof File )
        {
            postFormBuilder.addFile(getFieldName(),getFileName(),(File) file );
        }
        else if (file instanceof InputStream )
        {
            postFormBuilder.addStream(getFieldName(),getFileName(),(InputStream) file );
        }
        else if (file instanceof byte[] )
        {
            postFormBuilder.addBytes(getFieldName(),getFileName(),(byte[]) file );
        }
    }

    /**
     * True for null or zero-length strings; a string of only whitespace counts as non-empty.
     */
    protected static boolean isEmpty(String uriString) {
        if (uriString == null || uriString.length() == 0) return true;
        return false;
    }

    /**
     * Returns the forum's cookie, or an empty string when there is no forum status or it has no
     * cookie, so callers never get null.
     */
    protected final String getCookie() {
        String cookies = "";
        if (forumStatus  != null) {
            cookies = forumStatus.getCookie();
        }
        return cookies == null ? "" : cookies;
    }

    /**
     * Builds the common API params and converts each value with toString(). An entry whose
     * conversion throws, such as one with a null value, is skipped and the rest are kept. A null
     * map from the factory yields an empty map.
     */
    protected final HashMap<String, String> getCommonParams() {
        HashMap<String, Object> paramsTemp = ApiParamsFactory.getInstance(context).addCommonParams().build();
        HashMap<String, String> params = new HashMap();
        if (paramsTemp != null) {
            for (Map.Entry<String, Object> entry : paramsTemp.entrySet()) {
                try {
                    params.put(entry.getKey(), entry.getValue().toString());
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        }
        return params;
    }

    protected final Context getContext() {
        return context;
    }

    protected final ForumStatus getForumStatus() {
        return forumStatus;
    }

    protected final SendPmParams getUserInfo() {
        return userInfo;
    }
}
