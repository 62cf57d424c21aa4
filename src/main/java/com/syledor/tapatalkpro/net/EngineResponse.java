/*
 * A plain bean that carries one call's result from the engine to its callback. The setters fill in
 * the method, the payload, the success flag and the error fields, and the callback reads them
 * back. All flags start false and every field starts null, so a fresh instance reads as a failure
 * with no message.
 */
package com.syledor.tapatalkpro.net;

import android.content.Context;

import com.syledor.tapatalkpro.bean.TapatalkForum;

import java.io.InterruptedIOException;

/**
 * The outcome of one forum XML-RPC call as the engine hands it to its callback: the method, the
 * decoded result (or what a converter made of it), and on failure a message fit to show.
 */
public class EngineResponse<K> {

    private String method;
    private K response;
    private boolean success;
    private String errorMessage;
    private boolean timeOut;
    private boolean parseError;

    public EngineResponse() {
    }

    /**
     * A message naming the forum and the failed call, so the user can tell which forum did not
     * answer; a timeout is said as such because retrying may help.
     */
    public static String defaultErrorMsg(Context context, String method, TapatalkForum forum, Exception e) {
        // A missing forum or forum name leaves the prefix empty: a null forum with a null
        // exception gives " (get_topic): no answer".
        String name = forum == null || forum.getName() == null ? "" : forum.getName();
        String reason;
        // SocketTimeoutException is an InterruptedIOException, so a read timeout lands here, e.g.
        // "Cars (get_topic): the connection timed out".
        if (e instanceof InterruptedIOException) {
            reason = "the connection timed out";
        } else if (e != null && e.getMessage() != null) {
            reason = e.getMessage();
        } else {
            // With no exception message, the exception's simple class name is used, e.g.
            // "NullPointerException".
            reason = e == null ? "no answer" : e.getClass().getSimpleName();
        }
        return name + " (" + method + "): " + reason;
    }

    public String getMethod() {
        return method;
    }

    public void setMethod(String method) {
        this.method = method;
    }

    public K getResponse() {
        return response;
    }

    /** The same result; the typed callers pass true. */
    public K getResponse(boolean typed) {
        // The flag is not read; both overloads return the same field.
        return response;
    }

    @SuppressWarnings("unchecked")
    public void setResponse(Object response) {
        // The cast is unchecked because K is erased, so a wrong type only fails with
        // ClassCastException where a caller uses the result as K.
        this.response = (K) response;
    }

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    public void setErrorMessage(String errorMessage) {
        this.errorMessage = errorMessage;
    }

    public boolean isTimeOut() {
        return timeOut;
    }

    public void setTimeOut(boolean timeOut) {
        this.timeOut = timeOut;
    }

    /** True when the forum answered with an HTML page (e.g. a CloudFlare check) instead of XML. */
    public boolean isParseError() {
        return parseError;
    }

    public void setIsParseError(boolean parseError) {
        this.parseError = parseError;
    }
}
