/*
 * Reports expiry once the wall clock passes a deadline given as text in the form yyyy-MM-dd HH:mm,
 * read in the JVM's default time zone; null text disables it.
 */
package com.welderen.apm.agent.stop.condition;

import com.welderen.apm.agent.logging.AppLogger;
import com.welderen.apm.agent.logging.LoggerFactory;

import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;

public class DateTimeCondition {
    private static final AppLogger logger = LoggerFactory.getLogger(DateTimeCondition.class);
    private final boolean disabled;
    private long deadlineMillis;

    public DateTimeCondition(String dateTime) {
        disabled = dateTime == null;
        if (!disabled) {
            logger.info("Using date and time to stop execution.");
            deadlineMillis = parseDateTime(dateTime);
        }
    }

    private static long parseDateTime(String time) {
        // Malformed text makes LocalDateTime.parse throw, so the failure surfaces from the
        // constructor.
        return LocalDateTime
                .parse(time, DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm"))
                .atZone(ZoneId.systemDefault())
                .toInstant()
                .toEpochMilli();
    }

    public boolean isExpired() {
        // The comparison is strict, so the condition only holds from the millisecond after the
        // deadline.
        return !disabled && System.currentTimeMillis() > deadlineMillis;
    }
}
