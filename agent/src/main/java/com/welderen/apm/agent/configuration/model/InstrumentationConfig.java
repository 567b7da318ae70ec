/*
 * Settings section whose type chooses the strategy and whose packages feed its package matcher.
 */
package com.welderen.apm.agent.configuration.model;

import java.util.List;

public class InstrumentationConfig {
    private InstrumentationType type;
    private List<String> packages;

    public InstrumentationType getType() {
        return type;
    }

    public List<String> getPackages() {
        return packages;
    }
}
