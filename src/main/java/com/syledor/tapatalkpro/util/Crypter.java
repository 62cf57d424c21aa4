/*
 * Derives an AES-128 key from a phrase and uses it for AES/CBC/PKCS5Padding in both directions;
 * setKey must run before encrypt or decrypt, as both read the key it sets. Each encrypt draws a
 * fresh 16-byte IV and puts it in front, so the same text encrypts differently each time. Decrypt
 * takes the IV back from the first 16 decoded bytes.
 */
package com.syledor.tapatalkpro.util;

import android.util.Base64;

import java.nio.charset.Charset;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Encrypts short secrets (stored forum passwords) with AES under a key phrase, as Base64 text
 * holding a random IV followed by the cipher text.
 */
public class Crypter {

    private static final Charset UTF8 = Charset.forName("UTF-8");
    /**
     * Null until setKey runs; one instance serves one phrase at a time.
     */
    private SecretKeySpec key;

    /** The AES key is the first 16 bytes of the SHA-256 digest of the phrase. */
    public void setKey(String phrase) {
        try {
            byte[] digest = MessageDigest.getInstance("SHA-256").digest(phrase.getBytes(UTF8));
            key = new SecretKeySpec(Arrays.copyOf(digest, 16), "AES");
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    public String encrypt(String text) {
        try {
            byte[] iv = new byte[16];
            new SecureRandom().nextBytes(iv);
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, key, new IvParameterSpec(iv));
            byte[] body = cipher.doFinal(text.getBytes(UTF8));
            // Copying the IV into a longer array and appending the body yields the IV followed by
            // the cipher text; e.g. a 5-byte text pads to one 16-byte block, so the 32 bytes
            // become 44 Base64 characters.
            byte[] out = Arrays.copyOf(iv, iv.length + body.length);
            System.arraycopy(body, 0, out, iv.length, body.length);
            return Base64.encodeToString(out, Base64.NO_WRAP);
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Throws for text that this key did not encrypt. */
    public String decrypt(String text) throws GeneralSecurityException {
        byte[] in = Base64.decode(text, Base64.NO_WRAP);
        // Sixteen bytes or fewer can hold at most an IV and no cipher block, so such input is
        // rejected before the cipher is set up.
        if (in.length <= 16) {
            throw new GeneralSecurityException("not an encrypted value");
        }
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(Cipher.DECRYPT_MODE, key, new IvParameterSpec(Arrays.copyOf(in, 16)));
        return new String(cipher.doFinal(in, 16, in.length - 16), UTF8);
    }
}
