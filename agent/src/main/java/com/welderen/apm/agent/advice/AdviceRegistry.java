/*
 * Keeps five agent collaborators in static fields that init sets together and the static getters
 * return; the advice classes and helpers extend this class and read them through the inherited
 * getters. Because the fields belong to AdviceRegistry itself, every subclass sees the same
 * instances, and a later init call replaces all five for all of them.
 */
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
    private static AgentSettings settings;
    private static CallStack callStack;
    private static DescriberRegistry describerRegistry;
    private static CallStateCreator stateCreator;
    private static ExitConditions exitConditions;

    /**
     * Each parameter has the same name as a field, so the assignments below qualify the field with
     * the class name, and the annotations silence the hiding warning.
     */
    public static void init(@SuppressWarnings("hiding") final AgentSettings settings,
                            @SuppressWarnings("hiding") final CallStack callStack,
                            @SuppressWarnings("hiding") final DescriberRegistry describerRegistry,
                            @SuppressWarnings("hiding") final CallStateCreator stateCreator,
                            @SuppressWarnings("hiding") final ExitConditions exitConditions) {
        AdviceRegistry.settings = settings;
        AdviceRegistry.callStack = callStack;
        AdviceRegistry.describerRegistry = describerRegistry;
        AdviceRegistry.stateCreator = stateCreator;
        AdviceRegistry.exitConditions = exitConditions;
    }

    public static AgentSettings getSettings() {
        return settings;
    }

    public static CallStack getCallStack() {
        return callStack;
    }

    public static DescriberRegistry getDescriberRegistry() {
        return describerRegistry;
    }

    public static CallStateCreator getStateCreator() {
        return stateCreator;
    }

    public static ExitConditions getExitConditions() {
        return exitConditions;
    }
}
