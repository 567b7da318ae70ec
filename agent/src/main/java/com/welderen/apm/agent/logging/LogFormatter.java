/*
 * Formats java.util.logging records as one line holding the date, padded level, optional logger
 * name and message, with any stack trace on the lines below.
 */
package com.welderen.apm.agent.logging;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.logging.Formatter;
import java.util.logging.LogRecord;

public class LogFormatter extends Formatter {

	public static final String DATE_PATTERN = "yyyy-MM-dd HH:mm:ss.SSS";
	private final boolean includeLoggerName;

	private final static String plainFormat = "%s %5s --- %s %s\n";
	private final static String namedFormat = "%s %5s --- %s: %s %s\n";

	public LogFormatter(boolean includeLoggerName) {
		this.includeLoggerName = includeLoggerName;
	}

	@Override
	public synchronized String format(LogRecord record) {
		Date date = new Date(record.getMillis());
		SimpleDateFormat dateFormat = new SimpleDateFormat(DATE_PATTERN);

		String message = formatMessage(record);
		String thrown = formatThrown(record);

		if (this.includeLoggerName) {
			// Level names come from LevelConverter.fromJulLevel, which accepts only FINE, INFO,
			// WARNING and SEVERE, so a record at another level such as FINER throws
			// IllegalArgumentException. %5s right-aligns the name, so INFO prints as " INFO".
			return String.format(namedFormat, dateFormat.format(date),
					LevelConverter.fromJulLevel(record.getLevel()), record.getLoggerName(), message, thrown);
		} else {
			return String.format(plainFormat, dateFormat.format(date),
					LevelConverter.fromJulLevel(record.getLevel()), message, thrown);
		}
	}

	private String formatThrown(LogRecord record) {
		String thrown = "";
		if (record.getThrown() != null) {
			StringWriter stringWriter = new StringWriter();
			PrintWriter printWriter = new PrintWriter(stringWriter);
			// The leading newline puts the trace below the message line. With no throwable the
			// result is empty and the line ends in a space before the newline.
			printWriter.println();
			record.getThrown().printStackTrace(printWriter);
			printWriter.close();
			thrown = stringWriter.toString();
		}
		return thrown;
	}
}
