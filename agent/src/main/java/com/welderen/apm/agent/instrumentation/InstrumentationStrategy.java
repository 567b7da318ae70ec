package com.welderen.apm.agent.instrumentation;

import com.welderen.apm.agent.configuration.model.InstrumentationConfig;

import net.bytebuddy.agent.builder.AgentBuilder;

/**
 * Implementation of this interface provides different builders used by ByteBuddy to instrument classes.
 */
public interface InstrumentationStrategy {
    /**
     * Returns the builder carrying this strategy's type matchers and transformations, configured
     * from the given settings.
     */
    AgentBuilder createInstrumentation(InstrumentationConfig instrumentationConfig);
}
