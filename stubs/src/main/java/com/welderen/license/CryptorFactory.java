/*
 * Stand-in for the maker's com.welderen.license library, which no registry serves: see README.md.
 */
package com.welderen.license;

import javax.crypto.Cipher;
import javax.crypto.spec.GCMParameterSpec;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;

public final class CryptorFactory {

    private static final int IV_LENGTH = 12;
    private static final int TAG_BITS = 128;
    private static final SecureRandom RANDOM = new SecureRandom();

    private CryptorFactory() {
    }

    /**
     * AES/GCM with a random 12-byte IV, which is written before the cipher bytes.
     */
    public static Cryptor aes() {
        return (key, message) -> {
            final byte[] iv = new byte[IV_LENGTH];
            RANDOM.nextBytes(iv);
            final Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
            cipher.init(Cipher.ENCRYPT_MODE, key, new GCMParameterSpec(TAG_BITS, iv));
            final byte[] encrypted = cipher.doFinal(message.getBytes(StandardCharsets.UTF_8));
            return ByteBuffer.allocate(iv.length + encrypted.length).put(iv).put(encrypted).array();
        };
    }
}
