package com.welderen.apm.agent.advice;

import com.welderen.apm.agent.CallStack;
import com.welderen.apm.agent.callhierarchy.callstate.CallStateCreator;
import com.welderen.apm.agent.config.settings.AgentSettings;
import com.welderen.apm.agent.describe.DescriberRegistry;
import com.welderen.apm.agent.stop.ExitConditions;

/**
 * Static holder for the agent's collaborators. Inlined advice code can reach only static state.
 * init must run before any instrumented code executes; until then every getter returns null.
 */
public class AdviceRegistry {
    private static AgentSettings reporter;
    private static CallStack callStack;
    private static DescriberRegistry recorder;
    private static CallStateCreator stateCreator;
    private static ExitConditions sender;

    public static void init(@SuppressWarnings("hiding") final AgentSettings reporter,
                            @SuppressWarnings("hiding") final CallStack callStack,
                            @SuppressWarnings("hiding") final DescriberRegistry recorder,
                            @SuppressWarnings("hiding") final CallStateCreator stateCreator,
                            @SuppressWarnings("hiding") final ExitConditions sender) {
        AdviceRegistry.reporter = reporter;
        AdviceRegistry.callStack = callStack;
        AdviceRegistry.recorder = recorder;
        AdviceRegistry.stateCreator = stateCreator;
        AdviceRegistry.sender = sender;
    }

    public static AgentSettings getReporter() {
        return reporter;
    }

    public static CallStack getCallStack() {
        return callStack;
    }

    public static DescriberRegistry getRecorder() {
        return recorder;
    }

    public static CallStateCreator getStateCreator() {
        return stateCreator;
    }

    public static ExitConditions getSender() {
        return sender;
    }
}
