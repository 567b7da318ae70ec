/*
 * Builds ExitConditions from the stop-condition configuration, leaving every condition null when
 * no configuration exists.
 */
package com.welderen.apm.agent.stop;

import com.welderen.apm.agent.configuration.model.StopConditionConfig;
import com.welderen.apm.agent.stop.condition.DateTimeCondition;
import com.welderen.apm.agent.stop.condition.ExceptionCondition;
import com.welderen.apm.agent.stop.condition.MethodCondition;
import com.welderen.apm.agent.stop.condition.TimerCondition;

public final class ExitConditionsFactory {
  private ExitConditionsFactory() {
  }

  public static ExitConditions createExitConditions(StopConditionConfig stopConditionsConfig) {
    if (stopConditionsConfig == null) {
      return new ExitConditions(null, null, null, null);
    }

    // All four conditions are created even when their settings are absent. Each one treats a null
    // setting as disabled and then never reports itself as met.
    return new ExitConditions(
        new DateTimeCondition(stopConditionsConfig.getDateTime()),
        new TimerCondition(stopConditionsConfig.getStopWatchTimeInSeconds()),
        new MethodCondition(stopConditionsConfig.getMethod()),
        new ExceptionCondition(stopConditionsConfig.getException())
    );
  }
}
