/*
 * Holds one recorded call tree for a single thread of an application: the creation time, the
 * application and thread names, a partly random id, an optional stop reason and the CallStateList
 * that callers push and pull call states on. Only the stop reason and the list's contents change
 * after construction.
 */
package com.welderen.apm.agent.callhierarchy;

import java.util.Random;

public class CallHierarchy {

    /**
     * Seeded once per class load and shared by every instance, so ids vary between runs for the
     * same names.
     */
    private static final Random RANDOM = new Random(System.currentTimeMillis());

    private final long time;
    private final String applicationName;
    private final String threadName;
    private final int callHierarchyId;
    private String stoppedReason;
    private final CallStateList callStateList = new CallStateList();

    public CallHierarchy(final String applicationName, final String threadName) {
        this.time = System.currentTimeMillis();
        this.applicationName = applicationName;
        this.threadName = threadName;
        // Both names must be non-null because their hashCode is called. The id is the sum of both
        // hash codes plus a random 0 to 999, passed through Math.abs.
        this.callHierarchyId = Math.abs(applicationName.hashCode() + this.threadName.hashCode() + RANDOM.nextInt(1000));
    }

    public long getTime() {
        return time;
    }

    public String getApplicationName() {
        return applicationName;
    }

    public String getThreadName() {
        return threadName;
    }

    public int getCallHierarchyId() {
        return callHierarchyId;
    }

    public CallStateList getCallStateList() {
        return callStateList;
    }

    public String getStoppedReason() {
        return stoppedReason;
    }

    public void setStoppedReason(String stoppedReason) {
        this.stoppedReason = stoppedReason;
    }
}
