/*
 * The agent's settings as bound by Agent.readSettings, which writes the private fields directly
 * because there are no setters. Each JSON key must match a field name: an unknown key fails the
 * read under Jackson's defaults, and a key left out keeps null, or false for booleans.
 */
package com.welderen.apm.agent.config.settings;

import com.welderen.apm.agent.configuration.model.CaptureMode;
import com.welderen.apm.agent.configuration.model.InstrumentationConfig;
import com.welderen.apm.agent.configuration.model.OutputConfig;
import com.welderen.apm.agent.configuration.model.StopConditionConfig;
import com.welderen.apm.agent.logging.config.LoggerConfig;
import com.welderen.apm.agent.serialization.format.SerializationFormat;

/**
 * The agent's settings, read from the JSON config file named in the agent's argument.
 */
public class AgentSettings {
    /**
     * Copied into every new hierarchy that CallStack creates.
     */
    private String applicationName;
    /**
     * premain reads this section without a null check, so it must be present.
     */
    private InstrumentationConfig instrumentation;
    private CaptureMode objectStateDetailLevel;
    private CaptureMode parameterDetailLevel;
    private CaptureMode resultDetailLevel;
    private boolean detailedExitEnabled;
    /**
     * Picks the serializer that CallStack uses for its debug log of each recorded state.
     */
    private SerializationFormat callStateFormat;
    private boolean showLoggerName;
    private LoggerConfig logging;
    private StopConditionConfig stopConditions;
    /**
     * premain reads this section without a null check, so it must be present.
     */
    private OutputConfig output;

    public String getApplicationName() {
        return applicationName;
    }

    public InstrumentationConfig getInstrumentation() {
        return instrumentation;
    }

    public CaptureMode getObjectStateDetailLevel() {
        return objectStateDetailLevel;
    }

    public CaptureMode getParameterDetailLevel() {
        return parameterDetailLevel;
    }

    public CaptureMode getResultDetailLevel() {
        return resultDetailLevel;
    }

    public boolean isDetailedExitEnabled() {
        return detailedExitEnabled;
    }

    public SerializationFormat getCallStateFormat() {
        return callStateFormat;
    }

    public boolean isShowLoggerName() {
        return showLoggerName;
    }

    public LoggerConfig getLogging() {
        return logging;
    }

    public StopConditionConfig getStopConditions() {
        return stopConditions;
    }

    public OutputConfig getOutput() {
        return output;
    }
}
