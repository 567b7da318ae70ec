/*
 * Counts down thrown exceptions that match optional regular expressions on the exception's type
 * name and on its message, and reports the stop condition once the count is used up. The method is
 * synchronized, so concurrent callers update the shared counter one at a time.
 */
package com.welderen.apm.agent.stop.condition;

import com.welderen.apm.agent.configuration.model.condition.ExceptionConditionConfig;
import com.welderen.apm.agent.introspect.ObjectInspector;
import com.welderen.apm.agent.logging.AppLogger;
import com.welderen.apm.agent.logging.LoggerFactory;

/**
 * Will stop the agent when given number of exception occurrences is reached.
 * Counts occurrences based on the configured attributes that a given exception has to match.
 * If it is null - met is automatically false.
 */
public class ExceptionCondition {
    private static final AppLogger logger = LoggerFactory.getLogger(ExceptionCondition.class);
    private final boolean disabled;
    private volatile int occurrences;
    private String packageRegex;
    private String messageRegex;

    public ExceptionCondition(ExceptionConditionConfig exceptionConditionConfig) {
        disabled = exceptionConditionConfig == null;
        if (!disabled) {
            logger.info("Using exception occurrences to stop execution.");
            occurrences = exceptionConditionConfig.getOccurrences();
            packageRegex = exceptionConditionConfig.getPackageRegex();
            messageRegex = exceptionConditionConfig.getMessageRegex();
        }
    }

    public synchronized boolean checkException(Throwable exception) {
        if (disabled) {
            return false;
        }
        // The condition is met on the call after the count reaches zero. With occurrences 2, two
        // matching exceptions take it to 0 while returning false, and the next call returns true
        // whatever it is given. A configured value of 0 or less is met on the first call.
        if (occurrences <= 0) {
            return true;
        }

        if (exception != null) {
            if (packageRegex != null && !ObjectInspector.typeNameOf(exception.getClass()).matches(packageRegex)) {
                return false;
            }
            // When a message pattern is set, an exception without a message never matches.
            // String.matches needs the whole text to fit the pattern.
            if (messageRegex != null 
                && (exception.getMessage() == null 
                    || !exception.getMessage().matches(messageRegex))) {
                return false;
            }
            occurrences--;
        }
        return false;
    }
}
