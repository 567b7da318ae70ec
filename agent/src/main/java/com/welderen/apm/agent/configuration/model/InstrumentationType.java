package com.welderen.apm.agent.configuration.model;

/**
 * DEBUG instruments every class in the configured packages, SPRING only their Spring beans.
 */
public enum InstrumentationType {
    DEBUG, SPRING
}
