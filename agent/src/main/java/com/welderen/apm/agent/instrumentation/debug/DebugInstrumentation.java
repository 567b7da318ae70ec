/*
 * Instruments every class of the configured packages by handing the package matcher alone to the
 * inherited instrument step. SpringInstrumentation narrows the same matcher with a stereotype
 * annotation check.
 */
package com.welderen.apm.agent.instrumentation.debug;

import com.welderen.apm.agent.configuration.model.InstrumentationConfig;
import com.welderen.apm.agent.instrumentation.AbstractInstrumentation;
import com.welderen.apm.agent.instrumentation.InstrumentationStrategy;

import net.bytebuddy.agent.builder.AgentBuilder;

/**
 * Instruments every class in the configured packages.
 */
public class DebugInstrumentation extends AbstractInstrumentation implements InstrumentationStrategy {
  public DebugInstrumentation(AgentBuilder builder) {
    super(builder);
  }

  @Override
  public AgentBuilder createInstrumentation(InstrumentationConfig instrumentationConfig) {
    // The builder returned here is not yet installed; Agent.premain installs it.
    return instrument(inPackages(instrumentationConfig.getPackages()));
  }
}
