/*
 * Evaluates the configured stop conditions and ends the JVM through System.exit as soon as one
 * holds, after logging and printing the reason. checkTime looks only at the timer and the
 * wall-clock deadline. checkMethodAndException checks those first and then the exception and
 * method counters. Any condition may be null and is then ignored, which is how
 * ExitConditionsFactory disables everything when no configuration is given.
 */
package com.welderen.apm.agent.stop;

import com.welderen.apm.agent.logging.AppLogger;
import com.welderen.apm.agent.logging.LoggerFactory;
import com.welderen.apm.agent.stop.condition.DateTimeCondition;
import com.welderen.apm.agent.stop.condition.ExceptionCondition;
import com.welderen.apm.agent.stop.condition.MethodCondition;
import com.welderen.apm.agent.stop.condition.TimerCondition;

import java.lang.reflect.Method;

/**
 * If any of the conditions are met, the agent logs the reason and exits the process.
 */
public class ExitConditions {
  private static final AppLogger logger = LoggerFactory.getLogger(ExitConditions.class);
  private final DateTimeCondition dateTimeCondition;
  private final TimerCondition timerCondition;
  private final MethodCondition methodCondition;
  private final ExceptionCondition exceptionCondition;

  public ExitConditions(DateTimeCondition dateTimeCondition,
                        TimerCondition timerCondition,
                        MethodCondition methodCondition,
                        ExceptionCondition exceptionCondition) {
    this.dateTimeCondition = dateTimeCondition;
    this.timerCondition = timerCondition;
    this.methodCondition = methodCondition;
    this.exceptionCondition = exceptionCondition;
  }

  private static void stopAgent(String msg) {
    logger.info(msg);
    System.out.println("Agent exited due to reached condition: " + msg);
    // Exit status -1 ends the process immediately, so no later check in the same call runs.
    System.exit(-1);
  }

  public void checkTime() {
    checkTimeConditions();
  }

  public void checkMethodAndException(Method method, Throwable exception) {
    checkTimeConditions();
    // The exception counter is consulted before the method counter; if it ends the process, the
    // method condition never counts this call.
    if (exceptionCondition != null && exceptionCondition.checkException(exception)) {
      stopAgent("Stopped by exit match condition");
    }
    if (methodCondition != null && methodCondition.checkMethod(method)) {
      stopAgent("Stopped by method match condition");
    }
  }

  private void checkTimeConditions() {
    if (timerCondition != null && timerCondition.isExpired()) {
      stopAgent("Stopped by timer condition");
    }
    if (dateTimeCondition != null && dateTimeCondition.isExpired()) {
      stopAgent("Stopped by date and time condition");
    }
  }
}
