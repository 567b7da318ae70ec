/*
 * Holds an exception's class name, message and stack trace in final fields, all set once by the
 * constructor.
 */
package com.welderen.apm.agent.callhierarchy.callstate.state;

/**
 * Class name, message and stack trace of a thrown exception.
 */
public class ThrowableState implements State {

    private final String clazz;
    private final String message;
    private final StackTraceElement[] stackTrace;

    public ThrowableState(String clazz, String message, StackTraceElement[] stackTrace) {
        this.clazz = clazz;
        this.message = message;
        // The array is kept as passed and returned as is, so a caller that changes its elements
        // changes this state.
        this.stackTrace = stackTrace;
    }

    public String getClazz() {
        return clazz;
    }

    public String getMessage() {
        return message;
    }

    public StackTraceElement[] getStackTrace() {
        return stackTrace;
    }
}
