/*
 * A Throwable that carries the details of a failed request in fields for handlers to read: a
 * message, an error code, a wrapped exception, a method name, and parse-error and time-out flags.
 * It can be built from an EngineResponse, from a message with a code and an exception, or from a
 * message alone. Setters can change any of these later.
 */
package com.syledor.tapatalkpro.util.tk;

import com.syledor.tapatalkpro.net.EngineResponse;

/**
 * It extends Throwable directly, not Exception, so catch (Exception) blocks do not catch it.
 */
public class TkRxException extends Throwable{

    private int mErrorCode;
    private Exception mException;
    private String mMsg;
    private String methodName;
    private boolean isParseError;

    public boolean isParseError() {
        return isParseError;
    }

    public boolean isTimeOut() {
        return isTimeOut;
    }

    private boolean isTimeOut;

    /**
     * A null response leaves every field at its default: null strings, code 0, false flags. This
     * constructor never sets the error code or the wrapped exception.
     */
    public TkRxException(EngineResponse response) {
        // No message goes to the superclass, so getMessage() returns null and the text is only
        // available through getMsg().
        super();
        if (response != null) {
            this.mMsg = response.getErrorMessage();
            this.methodName = response.getMethod();
            this.isParseError = response.isParseError();
            this.isTimeOut = response.isTimeOut();
        }
    }

    public TkRxException(final String msg, final int code, final Exception exception) {
        super();
        this.mMsg = msg;
        this.mErrorCode = code;
        // The exception is kept only in this field and is not passed as the cause, so getCause()
        // stays null.
        this.mException = exception;
    }

    public TkRxException(final String msg) {
        super();
        this.mMsg = msg;
    }

    public int getErrorCode() {
        return this.mErrorCode;
    }

    public Exception getException() {
        return this.mException;
    }

    public String getMethodName() {
        return methodName;
    }

    public String getMsg() {
        return mMsg;
    }

    public void setErrorCode(int mErrorCode) {
        this.mErrorCode = mErrorCode;
    }

    public void setException(Exception mException) {
        this.mException = mException;
    }

    public void setMethodName(String methodName) {
        this.methodName = methodName;
    }

    public void setMsg(String mMsg) {
        this.mMsg = mMsg;
    }

    public void setParseError(boolean parseError) {
        isParseError = parseError;
    }

    public void setTimeOut(boolean timeOut) {
        isTimeOut = timeOut;
    }
}
