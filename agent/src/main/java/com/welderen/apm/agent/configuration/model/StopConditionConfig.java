/*
 * The stopConditions section of the settings. dateTime and stopWatchTimeInSeconds are bound as
 * plain strings, not parsed at this point. method and exception bind to nested condition objects,
 * as ConditionCountingTest binds them directly.
 */
package com.welderen.apm.agent.configuration.model;

import com.welderen.apm.agent.configuration.model.condition.ExceptionConditionConfig;
import com.welderen.apm.agent.configuration.model.condition.MethodConditionConfig;

/**
 * Each condition left out is not checked.
 */
public class StopConditionConfig {
    private String dateTime;
    private String stopWatchTimeInSeconds;
    private MethodConditionConfig method;
    private ExceptionConditionConfig exception;

    public String getDateTime() {
        return dateTime;
    }

    public String getStopWatchTimeInSeconds() {
        return stopWatchTimeInSeconds;
    }

    public MethodConditionConfig getMethod() {
        return method;
    }

    public ExceptionConditionConfig getException() {
        return exception;
    }
}
