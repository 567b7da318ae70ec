package com.welderen.apm.agent.configuration.model;

/**
 * How much of an object, an argument or a result is recorded: nothing, its type and hash only, or
 * its fields and values too.
 */
public enum CaptureMode {
    NONE, INDICATION, NORMAL
}
