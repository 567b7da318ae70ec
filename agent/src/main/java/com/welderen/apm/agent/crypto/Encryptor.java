package com.welderen.apm.agent.crypto;

/**
 * Encrypts a message into a string form.
 */
public interface Encryptor {
    /**
     * Returns the encrypted form of the message as a string.
     */
    String encrypt(String message);
}
