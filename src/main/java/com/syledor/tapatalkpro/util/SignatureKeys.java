/*
 * Builds per-forum preference keys by adding the forum id to a fixed prefix: forum 7 gives
 * signature_7 and signature_switch_7.
 */
package com.syledor.tapatalkpro.util;

/**
 * Keys, in the "sig_prefs" preferences, of a forum's post signature and of its on/off switch.
 */
public final class SignatureKeys {

    private SignatureKeys() {
    }

    public static String getSignatureKey(int forumId) {
        return "signature_" + forumId;
    }

    public static String getSignatureSwitchKey(int forumId) {
        return "signature_switch_" + forumId;
    }
}
