package com.welderen.apm.agent.transport;

/**
 * Each thread records into one hierarchy at a time, so the thread's id identifies it.
 */
public final class CallHierarchyIds {

    private CallHierarchyIds() {
    }

    public static String current() {
        return Long.toString(Thread.currentThread().getId());
    }
}
