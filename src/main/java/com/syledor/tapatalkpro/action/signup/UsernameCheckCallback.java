package com.syledor.tapatalkpro.action.signup;

/**
 * Receives the result of a username check.
 */
public interface UsernameCheckCallback {
    /**
     * @param success false if no response was received
     * @param infoMsgOrErrorMsg message from the server, empty if no response was received
     */
    void onUsernameChecked(Boolean success, String infoMsgOrErrorMsg);
}
