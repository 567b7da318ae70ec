/*
 * Stand-in for the maker's com.welderen.license library, which no registry serves: see README.md.
 */
package com.welderen.license;

import java.security.GeneralSecurityException;
import java.security.Key;

public interface Cryptor {

    byte[] encrypt(Key key, String message) throws GeneralSecurityException;
}
