/*
 * Routes forum calls by method name. upload_attachment_x and upload_avatar_x run UploadUtil on an
 * AsyncTask and return the result on the main thread. Every other name goes to one shared
 * EngineCall asynchronously, and sendSync sends one synchronously. The last method name, the
 * attachment copy and the avatar parameters are kept, so resend can repeat the last call.
 * responseText holds the raw upload reply that isSuccessful parses for some methods.
 */
package com.syledor.tools.net.forum;

import android.content.Context;
import android.os.AsyncTask;

import com.syledor.tapatalkpro.activity.forum.ForumLoadingHost;
import com.syledor.tapatalkpro.bean.ForumStatus;
import com.syledor.tapatalkpro.net.EngineResponse;
import com.syledor.tapatalkpro.util.UploadUtil;
import com.syledor.tools.net.okhttp.ResultConverter;

import java.util.ArrayList;

public final class TapatalkEngine {
    /**
     * The last method name sent. isSuccessful and resend use it to pick a path; it starts empty.
     */
    public String method = "";
    public enum CallMethod { SNC, ASNC;}
    private int pageIndex, pageSize;
    
    /**
     * A copy of the attachment list from the last upload_attachment_x send, which resend uploads
     * again.
     */
    public ArrayList attachments;
    
    private int retryCount = 0;
    private int errorCount = 0;
    
    ResendableEngineCallback listener;
    ForumStatus forumStatus;
    private EngineCall request;
    private ArrayList avatarParams;
    
    Context context;
    
    /**
     * The raw reply text from the last upload, saved on both success and failure.
     */
    String responseText;
    
    /**
     * Starts true and is cleared only just before an attachment upload result is delivered.
     */
    boolean pending = true;

    public TapatalkEngine(ResendableEngineCallback callback, ForumStatus forumStatus, Context context) {
        this(callback, forumStatus, context, null);
    }
    
    public TapatalkEngine(ResendableEngineCallback callback, ForumStatus forumStatus, Context context, ResultConverter converter) {
        this.listener = callback;
        this.forumStatus = forumStatus;
        this.context = context;
        // The EngineCall shares the listener and forum status but gets the application context.
        // The engine itself keeps the original context, because the upload paths cast it to
        // ForumLoadingHost.
        request = new EngineCall(listener, forumStatus, context.getApplicationContext(), converter);
    }

    /**
     * Runs the upload off the main thread and hands the result to the listener on the main thread,
     * unless a re-login for the listener is under way.
     */
    private void uploadAttachments(final ArrayList list, final ForumLoadingHost host) throws Exception {
        // doInBackground runs the upload on a worker thread, and onPostExecute delivers the result
        // on the main thread.
        new AsyncTask<String, Integer, EngineResponse>() {

            @Override
            protected EngineResponse doInBackground(String... params) {
                return upload();
            }

            private EngineResponse upload() {
                UploadUtil util = new UploadUtil(host);
                EngineResponse response = new EngineResponse();
                try {
                    Object res = util.uploadAttachments(forumStatus, list);
                    response.setMethod("upload_attachment_x");
                    response.setResponse(res);
                    response.setSuccess(true);
                } catch (Exception e) {
                    // The reply text is saved before the error response is built, so it can still
                    // be read after a failure.
                    responseText = util.getResponseText();
                    e.printStackTrace();
                    response.setMethod("upload_attachment_x");
                    response.setErrorMessage(EngineResponse.defaultErrorMsg(context, "upload_attachment_x", forumStatus.tapatalkForum, e));
                    response.setSuccess(false);
                    return response;
                }
                responseText = util.getResponseText();
                return response;
            }

            @Override
            protected void onPostExecute(EngineResponse response) {
                // While the listener is loading, the result is dropped rather than delivered.
                if (listener != null && !listener.isLoading()) {
                    try {
                        pending = false;
                        listener.onResponse(response);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

        }.execute();
    }
    
    /**
     * Set paging information manually.
     */
    public void setPaging(int pageNum, int perPage) {
        pageIndex = pageNum;
        pageSize = perPage;
    }
    
    public void send(final String methodName, final ArrayList params) {
        // The name is matched without regard to case, so "UPLOAD_ATTACHMENT_X" also takes the
        // upload path.
        if (methodName.equalsIgnoreCase("upload_attachment_x")) {
            method = methodName;
            if (attachments != null)
                attachments.clear();
            attachments = (ArrayList) params.clone();
            try {
                // The context must implement ForumLoadingHost. Otherwise the cast throws, the
                // exception is only printed and nothing reaches the listener.
                uploadAttachments(params, (ForumLoadingHost) context);
            } catch (Exception e) {
                e.printStackTrace();
            }
            
        } else 
        if (methodName.equalsIgnoreCase("upload_avatar_x")) {
            method = methodName;
            // The caller's list is stored as the same reference, not cloned, so resend uses
            // whatever it holds at that time.
            avatarParams = params;
            try {
                final ForumLoadingHost host = (ForumLoadingHost) context;
                new AsyncTask<String, Integer, EngineResponse>() {

                    @Override
                    protected EngineResponse doInBackground(String... taskParams) {
                        return upload();
                    }

                    private EngineResponse upload() {
                        UploadUtil util = new UploadUtil(host);
                        EngineResponse value2 = new EngineResponse();
                        try {
                            Object value = util.uploadAvatar(forumStatus, params);
                            value2.setMethod("upload_avatar_x");
                            value2.setResponse(value);
                            value2.setSuccess(true);
                        } catch (Exception e) {
                            e.printStackTrace();
                            responseText = util.getResponseText();
                            // On failure the reply text is saved and a failed response carries the
                            // default error message for upload_avatar_x.
                            e.printStackTrace();
                            value2.setMethod("upload_avatar_x");
                            value2.setErrorMessage(EngineResponse.defaultErrorMsg(context, "upload_avatar_x", forumStatus.tapatalkForum, e));
                            value2.setSuccess(false);
                            return value2;
                        }
                        responseText = util.getResponseText();
                        return value2;
                    }
                    
                    @Override
                    protected void onPostExecute(EngineResponse response) {
                        if (listener != null && !listener.isLoading()) {
                            try {
                                listener.onResponse(response);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }

                }.execute();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            // Paging is always handed over, and EngineCall applies it only when both values are
            // nonzero.
            request.setPaging(pageIndex, pageSize);
            request.send(methodName, (ArrayList) params, null, CallMethod.ASNC);
            // The name is read back from the EngineCall after send sets it, so it matches the call
            // that resend will replay.
            method = request.methodName;
        }
    }

    public synchronized boolean isSuccessful() {
        if ("login_mod".equalsIgnoreCase(method) || "upload_avatar_x".equalsIgnoreCase(method)) {
            try {
                // parseBoolean is true only for "true", in any case; null or any other text gives
                // false.
                return Boolean.parseBoolean(responseText);
            } catch (Exception e) {
                e.printStackTrace();
                return false;
            }
        } else {
            return request.isRunning();
        }
    }

    /**
     * login_mod is never resent. Attachments are uploaded again from the saved copy, and an avatar
     * upload is sent again with its saved parameters. Anything else replays the last EngineCall
     * with its saved name and parameters, always asynchronously.
     */
    public void resend() {
        if ("login_mod".equalsIgnoreCase(method))
            return;
        
        if ("upload_attachment_x".equalsIgnoreCase(method)) {
            try {
                uploadAttachments(attachments, (ForumLoadingHost) context);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if ("upload_avatar_x".equalsIgnoreCase(method)) {
            // The avatar upload repeats through send, which stores the same list as avatarParams
            // again.
            send(method, avatarParams);
        } else {
            // Replays the EngineCall's saved name and parameters on the engine from its last send.
            request.dispatch(CallMethod.ASNC);
        }
    }

    public void sendSync(String methodName, ArrayList params) {
        // Paging is set only when both values are nonzero. Earlier paging on the EngineCall is
        // otherwise kept, and the call blocks until the engine finishes.
        if (pageIndex != 0 && pageSize != 0)
            request.setPaging(pageIndex, pageSize);
        request.send(methodName, params, null, CallMethod.SNC);
    }
}
