/*
 * Extends the constructor description with a method name, a result string and an optional source
 * line, reusing the inherited class name and argument list.
 */
package com.welderen.apm.agent.callhierarchy.callstate.state;

public class MethodState extends ConstructorState {

    private final String name;
    /**
     * Stored as text only and fixed at construction.
     */
    private final String result;
    private String sourceLine;

    /**
     * Leaves the source line null until setSourceLine is called.
     */
    public MethodState(String clazz, String name, String result) {
        this(clazz, name, result, null);
    }

    public MethodState(String clazz, String name, String result, String sourceLine) {
        super(clazz);
        this.name = name;
        this.result = result;
        this.sourceLine = sourceLine;
    }

    public String getName() {
        return name;
    }

    public String getResult() {
        return result;
    }

    public String getSourceLine() {
        return sourceLine;
    }

    public void setSourceLine(String sourceLine) {
        this.sourceLine = sourceLine;
    }
}
