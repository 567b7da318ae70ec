/*
 * Chooses the instrumentation strategy for the configured type and hands the ByteBuddy
 * AgentBuilder to the chosen strategy's constructor.
 */
package com.welderen.apm.agent.instrumentation;

import com.welderen.apm.agent.configuration.model.InstrumentationType;
import com.welderen.apm.agent.instrumentation.debug.DebugInstrumentation;
import com.welderen.apm.agent.instrumentation.spring.SpringInstrumentation;
import com.welderen.apm.agent.logging.AppLogger;
import com.welderen.apm.agent.logging.LoggerFactory;

import net.bytebuddy.agent.builder.AgentBuilder;

public final class InstrumentationFactory {
  private static final AppLogger logger = LoggerFactory.getLogger(InstrumentationFactory.class);

  private InstrumentationFactory() {
  }

  public static InstrumentationStrategy create(InstrumentationType instrumentationType, AgentBuilder builder) { // NOSONAR
    logger.debug("Instrumentation type: {}", instrumentationType);
    // The switch expression has no default, so it compiles only while these cases cover every
    // InstrumentationType constant; a new constant needs its own case here.
    return switch (instrumentationType) {
      case DEBUG -> new DebugInstrumentation(builder); // NOSONAR
      case SPRING -> new SpringInstrumentation(builder); // NOSONAR
    };
  }
}
