/*
 * Immutable pair of a class name and a hash string, the base of the descriptor types.
 */
package com.welderen.apm.agent.callhierarchy.callstate.state.common;

public class ClassHash {

    private final String clazz;
    private final String hash;

    public ClassHash(String clazz, String hash) {
        this.clazz = clazz;
        this.hash = hash;
    }

    public String getClazz() {
        return clazz;
    }

    public String getHash() {
        return hash;
    }

}
