package com.welderen.apm.agent.instrumentation;

import net.bytebuddy.agent.builder.AgentBuilder;

/**
 * Holds the ByteBuddy builder that subclasses extend with their own rules.
 */
public abstract class AbstractInstrumentation {
  protected final AgentBuilder builder;

  protected AbstractInstrumentation(AgentBuilder builder) { // NOSONAR [protected constructor for abstract class]
    this.builder = builder;
  }
}
