package com.welderen.apm.agent;

import com.welderen.apm.agent.callhierarchy.CallHierarchy;
import com.welderen.apm.agent.callhierarchy.callstate.CallState;
import com.welderen.apm.agent.callhierarchy.callstate.FlowType;
import com.welderen.apm.agent.logging.AppLogger;
import com.welderen.apm.agent.logging.LoggerFactory;
import com.welderen.apm.agent.serialization.format.CallStateSerializer;
import com.welderen.apm.agent.transport.sender.FileSender;

import java.util.Collection;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The open hierarchies, one for each hierarchy id. A hierarchy is finished, and handed to the
 * sender, when the call of its first entry exits or throws.
 */
public class CallStack {
    private static final AppLogger logger = LoggerFactory.getLogger(CallStack.class);
    private final Map<String, CallHierarchy> open = new ConcurrentHashMap<>();
    private final String applicationName;
    private final CallStateSerializer callStateSerializer;
    private final FileSender sender;

    public CallStack(final String applicationName, final CallStateSerializer callStateSerializer, final FileSender sender) {
        this.applicationName = applicationName;
        this.callStateSerializer = callStateSerializer;
        this.sender = sender;
    }

    /**
     * Pushes the state onto the hierarchy, which is created on first use. hash is the hash of the
     * call's entry state.
     */
    public void record(final String callHierarchyId, final int hash, final CallState callState) {
        logger.debug("{}", callStateSerializer.serialize(callState));
        open.computeIfAbsent(callHierarchyId, id -> new CallHierarchy(applicationName, Thread.currentThread().getName()))
                .getCallStateList()
                .push(callState);
        if (callState.getFlowType() != FlowType.ENTER) {
            record(callHierarchyId, hash);
        }
    }

    /**
     * A plain exit: records nothing, but finishes the hierarchy when hash is its first entry's.
     */
    public void record(final String callHierarchyId, final int hash) {
        final CallHierarchy callHierarchy = open.get(callHierarchyId);
        if (callHierarchy != null && callHierarchy.getCallStateList().isFirstEntry(hash)) {
            open.remove(callHierarchyId);
            sender.send(callHierarchy);
        }
    }

    public Collection<CallHierarchy> getOpen() {
        return open.values();
    }
}
