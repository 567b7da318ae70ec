/*
 * Method stop condition matched on package, method name, parameter count and result type.
 * parameterCount is an Integer, so leaving it out gives null rather than 0.
 */
package com.welderen.apm.agent.configuration.model.condition;

public class MethodConditionConfig {
    private int occurrences;
    private String packageRegex;
    private String methodRegex;
    private Integer parameterCount;
    private String resultRegex;

    public int getOccurrences() {
        return occurrences;
    }

    public String getPackageRegex() {
        return packageRegex;
    }

    public String getMethodRegex() {
        return methodRegex;
    }

    public Integer getParameterCount() {
        return parameterCount;
    }

    public String getResultRegex() {
        return resultRegex;
    }
}
