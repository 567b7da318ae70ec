/*
 * Marks states that can collect named argument descriptors one by one.
 */
package com.welderen.apm.agent.callhierarchy.callstate.state;

import com.welderen.apm.agent.callhierarchy.callstate.state.common.NamedObjectDescriptor;

public interface ArgumentsState extends State {
    void addArgument(NamedObjectDescriptor arg);
}
