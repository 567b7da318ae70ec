package com.welderen.apm.agent.transport.sender.api;

import com.welderen.apm.agent.callhierarchy.CallHierarchy;

import java.util.Collection;

/**
 * Turns a batch of hierarchies into the text that the sender writes.
 */
public interface CallHierarchySerializer {
    String serialize(Collection<CallHierarchy> hierarchies);
}
