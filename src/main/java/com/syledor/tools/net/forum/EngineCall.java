/*
 * Sends one named forum call through a new NetworkEngine and turns every outcome into an
 * EngineResponse for the listener. send saves the method name and a copy of the parameters, builds
 * the request, attaches a ResponseCallback and runs the engine synchronously or asynchronously.
 * dispatch replays the saved name and parameters on the engine from the last send, so it needs
 * send to have run first. Errors from the engine become failed responses marked with a timeout
 * flag when the cause is an InterruptedIOException.
 */
package com.syledor.tools.net.forum;

import android.content.Context;

import com.syledor.tapatalkpro.bean.ForumStatus;
import com.syledor.tapatalkpro.net.EngineResponse;
import com.syledor.tools.net.forum.TapatalkEngine.CallMethod;
import com.syledor.tools.net.okhttp.ResultConverter;
import com.syledor.tools.net.okhttp.XmlBodyPostRequest;

import java.io.InterruptedIOException;
import java.util.ArrayList;

public final class EngineCall {
    /**
     * Remembers the method name.
     */
    public String methodName;
    /**
     * Remembers the parameters.
     */
    public ArrayList params;

    private XmlBodyPostRequest call;

    /**
     * Replaced with a new NetworkEngine on each send; it stays null until the first send, so
     * isRunning reports false before then.
     */
    public NetworkEngine engine;

    ResendableEngineCallback listener;
    ForumStatus forumStatus;
    private ResultConverter converter;
    
    Context context;
    
    private int pageNum, perPage;

    /**
     * Only the application context is kept, so the object does not hold on to an activity.
     */
    public EngineCall(ResendableEngineCallback callback, ForumStatus forumStatus, Context context, ResultConverter converter) {
        this.listener = callback;
        this.forumStatus = forumStatus;
        this.context = context.getApplicationContext();
        this.converter = converter;
    }
    
    /**
     * Zero in either value means no paging for send, which applies paging only when both are
     * nonzero.
     */
    public void setPaging(int pageNum, int perPage) {
        this.pageNum = pageNum;
        this.perPage = perPage;
    }
    
    /**
     * Rebuilds the request on the engine from the last send. Without a prior send, engine or
     * params is null and the exception is only printed, so the listener gets no response.
     */
    public final void dispatch(CallMethod method) {
        try {
            call = engine.buildRequest(methodName, params.toArray());
            // Unlike send, this passes paging even when the values are zero.
            engine.setPaging(pageNum, perPage);
            engine.setCallback(new ResponseCallback() {
                @Override
                public void onResponse(EngineResponse response) {
                    if (listener != null)
                        listener.onResponse(response);
                }

                @Override
                public void onError(Exception ex) {
                    EngineResponse response = new EngineResponse();
                    response.setMethod(methodName);
                    response.setErrorMessage(EngineResponse.defaultErrorMsg(context, methodName,
                            forumStatus.tapatalkForum, ex));
                    response.setSuccess(false);
                    // InterruptedIOException covers socket timeouts, so such errors are flagged as
                    // timeouts.
                    if (ex instanceof InterruptedIOException) {
                        response.setTimeOut(true);
                    }
                    if (listener != null) {
                        listener.onResponse(response);
                    }
                }
            });
            
            if (CallMethod.ASNC == method) {
                engine.execute(CallMethod.ASNC);
            } else {
                engine.execute(CallMethod.SNC);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Each call replaces the engine. If building or running fails, the catch block still reports a
     * failed, non-timeout response to the listener.
     */
    public void send(final String name, final ArrayList params, String contentType, TapatalkEngine.CallMethod method) {
        methodName = name;
        if (this.params != null)
            this.params.clear();
        // The old copy is cleared and a new clone is taken. Later changes to the caller's list do
        // not alter what dispatch resends.
        this.params = (ArrayList) params.clone();
        engine = new NetworkEngine(context, forumStatus, contentType, listener, converter);
        
        if (pageNum != 0 && perPage != 0)
            engine.setPaging(pageNum, perPage);
        try {
            call = engine.buildRequest(name, params.toArray());
            engine.setCallback(new ResponseCallback() {
                @Override
                public void onResponse(EngineResponse response) {
                    if (listener != null)
                        listener.onResponse(response);
                }

                @Override
                public void onError(Exception ex) {
                    EngineResponse response = new EngineResponse();
                    response.setMethod(methodName);
                    response.setErrorMessage(EngineResponse.defaultErrorMsg(context, methodName,
                            forumStatus.tapatalkForum, ex));
                    response.setSuccess(false);
                    if (ex instanceof InterruptedIOException) {
                        response.setTimeOut(true);
                    }
                    if (listener != null) {
                        listener.onResponse(response);
                    }
                }
            });
            
            if (CallMethod.ASNC == method) {
                engine.execute(CallMethod.ASNC);
            } else {
                engine.execute(CallMethod.SNC);
            }
        } catch (Exception e) {
            e.printStackTrace();
            EngineResponse response = new EngineResponse();
            response.setMethod(methodName);
            response.setErrorMessage(EngineResponse.defaultErrorMsg(context, methodName,
                    forumStatus.tapatalkForum, e));
            response.setSuccess(false);
            response.setTimeOut(false);
            
            if (listener != null)
                listener.onResponse(response);
            
        }
    }

    /**
     * Reflects only the engine from the most recent send.
     */
    public synchronized boolean isRunning() {
        if (engine != null)
            return engine.isActive();
        else
            return false;
    }
}
