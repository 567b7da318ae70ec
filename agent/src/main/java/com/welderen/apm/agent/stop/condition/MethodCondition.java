package com.welderen.apm.agent.stop.condition;

import com.welderen.apm.agent.configuration.model.condition.MethodConditionConfig;
import com.welderen.apm.agent.introspect.ObjectInspector;
import com.welderen.apm.agent.logging.AppLogger;
import com.welderen.apm.agent.logging.LoggerFactory;

import java.lang.reflect.Method;

/**
 * Will stop the agent when given number of method occurrences is reached.
 * Counts occurrences based on the configured attributes that a given method has to match.
 * If it is null - met is automatically false.
 */
public class MethodCondition {
    private static final AppLogger logger = LoggerFactory.getLogger(MethodCondition.class);
    private final boolean disabled;
    private volatile int occurrences;
    private String packageRegex;
    private String methodRegex;
    private Integer parameterCount;
    private String resultRegex;

    /**
     * Each regex or count left null in the config means "any value" for that attribute.
     */
    public MethodCondition(MethodConditionConfig methodConditionConfig) {
        disabled = methodConditionConfig == null;
        if (!disabled) {
            logger.info("Using method occurrences to stop execution.");
            occurrences = methodConditionConfig.getOccurrences();
            packageRegex = methodConditionConfig.getPackageRegex();
            methodRegex = methodConditionConfig.getMethodRegex();
            parameterCount = methodConditionConfig.getParameterCount();
            resultRegex = methodConditionConfig.getResultRegex();
        }
    }

    /**
     * Synchronized so concurrent calls cannot lose a decrement. Each matching call uses up one
     * occurrence and still returns false. Only the next call, whatever its method, returns true.
     * With occurrences 2, two matches give false, false, then the third call of any method gives
     * true. Regexes must match the whole name.
     */
    public synchronized boolean checkMethod(Method method) {
        if (disabled) {
            return false;
        }
        if (occurrences <= 0) {
            return true;
        }
        // A constructor's exit has no Method, and is not a method call to count.
        if (method == null) {
            return false;
        }

        if (packageRegex != null && !ObjectInspector.typeNameOf(method.getDeclaringClass()).matches(packageRegex)) {
            return false;
        }
        if (methodRegex != null && !method.getName().matches(methodRegex)) {
            return false;
        }
        if (parameterCount != null && method.getParameterCount() != parameterCount) {
            return false;
        }
        if (resultRegex != null && !ObjectInspector.typeNameOf(method.getReturnType()).matches(resultRegex)) {
            return false;
        }
        occurrences--;
        return false;
    }
}
