/*
 * Carries one recorded call hierarchy as a plain bean: a time, application and thread names, an id
 * and the ordered call states. Each value has a getter and setter pair, and no setter checks its
 * value, so null names or a null list are stored as given.
 */
package com.welderen.apm.agent.callhierarchy;

import com.welderen.apm.agent.callhierarchy.callstate.CallState;

import java.util.ArrayList;
import java.util.List;

/**
 * The serializable form of a CallHierarchy, as the agent writes it and the deserializers read it
 * back.
 */
public class CallHierarchyDto {

    private long time;
    private String applicationName;
    private String threadName;
    private int callHierarchyId;
    /**
     * Starts as an empty list so a new instance reports no states rather than null; setCallStates
     * stores the passed list itself, and the getter hands out that same list.
     */
    private List<CallState> callStates = new ArrayList<CallState>();

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public String getApplicationName() {
        return applicationName;
    }

    public void setApplicationName(String applicationName) {
        this.applicationName = applicationName;
    }

    public String getThreadName() {
        return threadName;
    }

    public void setThreadName(String threadName) {
        this.threadName = threadName;
    }

    public int getCallHierarchyId() {
        return callHierarchyId;
    }

    public void setCallHierarchyId(int callHierarchyId) {
        this.callHierarchyId = callHierarchyId;
    }

    public List<CallState> getCallStates() {
        return callStates;
    }

    public void setCallStates(List<CallState> callStates) {
        this.callStates = callStates;
    }
}
