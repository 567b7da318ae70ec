/*
 * Adds an untyped value to a class and hash pair.
 */
package com.welderen.apm.agent.callhierarchy.callstate.state.common;

public class ObjectDescriptor extends ClassHash {

    private final Object value;

    public ObjectDescriptor(String clazz, String hash, Object value) {
        super(clazz, hash);
        this.value = value;
    }

    public Object getValue() {
        return value;
    }

}
