package com.welderen.apm.agent.introspect;

public final class SourceLines {
    private static final String AGENT_PACKAGE = "com.welderen.apm.agent.";

    private SourceLines() {
    }

    /**
     * The file and line that called the instrumented method, as file:line, or null. The advice is
     * inlined into the instrumented method, so that method's frame follows the agent's frames.
     */
    public static String currentLine() {
        return StackWalker.getInstance().walk(frames -> frames
                .dropWhile(frame -> frame.getClassName().startsWith(AGENT_PACKAGE))
                .skip(1)
                .findFirst()
                .map(frame -> frame.getFileName() + ":" + frame.getLineNumber())
                .orElse(null));
    }
}
