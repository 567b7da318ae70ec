/*
 * Copies a CallHierarchy's time, names, id and call states into a new CallHierarchyDto; the stop
 * reason is not carried over.
 */
package com.welderen.apm.agent.callhierarchy;

public final class CallHierarchyToDtoConverter {

    private CallHierarchyToDtoConverter() {
    }

    public static CallHierarchyDto from(CallHierarchy callHierarchy) {
        final CallHierarchyDto dto = new CallHierarchyDto();
        dto.setTime(callHierarchy.getTime());
        dto.setApplicationName(callHierarchy.getApplicationName());
        dto.setThreadName(callHierarchy.getThreadName());
        dto.setCallHierarchyId(callHierarchy.getCallHierarchyId());
        // Passes the CallStateList's own backing list; no copy is made here.
        dto.setCallStates(callHierarchy.getCallStateList().getCallStates());

        return dto;
    }
}
