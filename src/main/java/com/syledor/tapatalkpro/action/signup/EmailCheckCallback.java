package com.syledor.tapatalkpro.action.signup;

/**
 * Receives the result of an email check.
 */
public interface EmailCheckCallback {
    /**
     * @param success null if no response was received.
     * @param usernameExists value of "username_exists" in the response.
     * @param errorMsgorInfoMsg message from the server, or a network error text.
     * @param recommendName value of "available_username" in the response, may be empty.
     */
    void onEmailChecked(Boolean success, boolean usernameExists, String errorMsgorInfoMsg, String recommendName);
}
