/*
 * Turns text into a Base64 string and back. encrypt writes a 12-byte IV followed by the GCM
 * ciphertext and its 128-bit tag. decrypt splits the decoded bytes at the same offset and uses the
 * same tag length. IV_LENGTH and the tag size must therefore stay the same in both methods.
 */
package com.zensaza.qrvision;

import android.util.Base64;

import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.SecretKeySpec;

// AES-GCM with the app's own key; the random IV is stored in front of the ciphertext.
public class EncryptionHelper {
    private static final String TRANSFORMATION = "AES/GCM/NoPadding";
    private static final int IV_LENGTH = 12;

    /**
     * Each call hashes the same fixed string, so the 32-byte digest gives the same AES-256 key
     * every time. That is what lets decrypt open what encrypt wrote.
     */
    private static SecretKeySpec key() throws Exception {
        byte[] hash = MessageDigest.getInstance("SHA-256")
                .digest("com.zensaza.qrvision".getBytes(StandardCharsets.UTF_8));
        return new SecretKeySpec(hash, "AES");
    }

    public static String encrypt(String plainText) throws Exception {
        byte[] iv = new byte[IV_LENGTH];
        // A fresh random IV on each call means the same text encrypts to a different string each
        // time.
        new SecureRandom().nextBytes(iv);
        Cipher cipher = Cipher.getInstance(TRANSFORMATION);
        cipher.init(Cipher.ENCRYPT_MODE, key(), new GCMParameterSpec(128, iv));
        byte[] encrypted = cipher.doFinal(plainText.getBytes(StandardCharsets.UTF_8));
        return Base64.encodeToString(ByteBuffer.allocate(IV_LENGTH + encrypted.length)
                .put(iv).put(encrypted).array(), Base64.NO_WRAP);
    }

    public static String decrypt(String encryptedText) throws Exception {
        byte[] data = Base64.decode(encryptedText, Base64.NO_WRAP);
        Cipher cipher = Cipher.getInstance(TRANSFORMATION);
        // doFinal checks the GCM tag, so altered data, or data made with another key, throws
        // instead of returning text.
        cipher.init(Cipher.DECRYPT_MODE, key(), new GCMParameterSpec(128, data, 0, IV_LENGTH));
        return new String(cipher.doFinal(data, IV_LENGTH, data.length - IV_LENGTH), StandardCharsets.UTF_8);
    }
}
