package com.welderen.apm.agent.instrumentation.spring;

import com.welderen.apm.agent.configuration.model.InstrumentationConfig;
import com.welderen.apm.agent.instrumentation.AbstractInstrumentation;
import com.welderen.apm.agent.instrumentation.InstrumentationStrategy;

import net.bytebuddy.agent.builder.AgentBuilder;

import static net.bytebuddy.matcher.ElementMatchers.isAnnotatedWith;
import static net.bytebuddy.matcher.ElementMatchers.namedOneOf;

/**
 * Instruments the classes in the configured packages that carry a Spring stereotype. The
 * annotations are matched by name, so the agent needs no Spring on its class path.
 */
public class SpringInstrumentation extends AbstractInstrumentation implements InstrumentationStrategy {
  private static final String[] STEREOTYPES = {
      "org.springframework.stereotype.Component",
      "org.springframework.stereotype.Service",
      "org.springframework.stereotype.Repository",
      "org.springframework.stereotype.Controller",
      "org.springframework.web.bind.annotation.RestController"
  };

  public SpringInstrumentation(AgentBuilder builder) {
    super(builder);
  }

  @Override
  public AgentBuilder createInstrumentation(InstrumentationConfig instrumentationConfig) {
    return instrument(inPackages(instrumentationConfig.getPackages()).and(isAnnotatedWith(namedOneOf(STEREOTYPES))));
  }
}
