/*
 * Stand-in for the maker's com.welderen.license library, which no registry serves: see README.md.
 */
package com.welderen.license;

import javax.crypto.spec.SecretKeySpec;
import java.security.Key;
import java.util.Base64;

public final class AesKeySupplierUtil {

    private AesKeySupplierUtil() {
    }

    /**
     * The key is the Base64 text of 16, 24 or 32 bytes.
     */
    public static Key from(final String base64Key) {
        final byte[] bytes = Base64.getDecoder().decode(base64Key);
        if (bytes.length != 16 && bytes.length != 24 && bytes.length != 32) {
            throw new IllegalArgumentException("An AES key has 16, 24 or 32 bytes, not " + bytes.length);
        }
        return new SecretKeySpec(bytes, "AES");
    }
}
