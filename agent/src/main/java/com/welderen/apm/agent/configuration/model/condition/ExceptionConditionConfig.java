/*
 * Exception stop condition. occurrences is a primitive, so leaving it out gives 0, and both
 * patterns are regular expressions.
 */
package com.welderen.apm.agent.configuration.model.condition;

public class ExceptionConditionConfig {
    private int occurrences;
    private String packageRegex;
    private String messageRegex;

    public int getOccurrences() {
        return occurrences;
    }

    public String getPackageRegex() {
        return packageRegex;
    }

    public String getMessageRegex() {
        return messageRegex;
    }
}
