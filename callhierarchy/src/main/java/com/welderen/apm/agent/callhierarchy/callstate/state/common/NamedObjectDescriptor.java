/*
 * Adds a name to an object descriptor, as used for arguments and fields.
 */
package com.welderen.apm.agent.callhierarchy.callstate.state.common;

public class NamedObjectDescriptor extends ObjectDescriptor {

    private final String name;

    public NamedObjectDescriptor(String name, String clazz, String hash, Object value) {
        super(clazz, hash, value);
        this.name = name;
    }

    public String getName() {
        return name;
    }

}
