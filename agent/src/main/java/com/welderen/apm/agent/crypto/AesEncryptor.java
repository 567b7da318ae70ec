/*
 * Implements Encryptor with an AES cryptor from the license library. The key is built once from
 * the given string, and each message is encrypted and returned as Base64 text.
 */
package com.welderen.apm.agent.crypto;

import com.welderen.license.AesKeySupplierUtil;
import com.welderen.license.Cryptor;
import com.welderen.license.CryptorFactory;

import java.security.Key;
import java.util.Base64;

public class AesEncryptor implements Encryptor {
    private final Cryptor cryptor;
    private final Key key;

    public AesEncryptor(final String key) {

        try {
            this.cryptor = CryptorFactory.aes();

            this.key = AesKeySupplierUtil.from(key);

        } catch (final Exception e) {
            // Any failure in building the cryptor or key is rethrown unchecked, so construction
            // either succeeds fully or throws.
            throw new IllegalStateException(e);
        }

    }


    @Override
    public String encrypt(final String message) {
        try {
            final byte[] result = cryptor.encrypt(key, message);

            return Base64.getEncoder().encodeToString(result);

        } catch (final Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
