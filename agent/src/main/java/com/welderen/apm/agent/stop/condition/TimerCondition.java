/*
 * Reports expiry once a number of seconds, counted from construction, has passed; a null value
 * disables it.
 */
package com.welderen.apm.agent.stop.condition;

import com.welderen.apm.agent.logging.AppLogger;
import com.welderen.apm.agent.logging.LoggerFactory;

/**
 * Will stop the agent after the timer has exceeded given value. Basically self-explanatory.
 */
public class TimerCondition {
    private static final AppLogger logger = LoggerFactory.getLogger(TimerCondition.class);
    private final boolean disabled;
    private long deadlineMillis;

    public TimerCondition(String timeInSeconds) {
        disabled = timeInSeconds == null;
        if (!disabled) {
            logger.info("Using timer to stop execution.");
            // For "90" the deadline is 90,000 ms after the current time. Non-numeric text makes
            // Long.parseLong throw from the constructor.
            deadlineMillis = (Long.parseLong(timeInSeconds) * 1000) + System.currentTimeMillis();
        }
    }

    public boolean isExpired() {
        if (disabled) {
            return false;
        }
        return System.currentTimeMillis() > deadlineMillis;
    }
}
