/*
 * Adapts AppLogger to a java.util.logging Logger, mapping debug to FINE and error to SEVERE.
 */
package com.welderen.apm.agent.logging;

import java.util.logging.Logger;

public class JavaUtilLogger implements AppLogger {
	private final Logger logger;

	public JavaUtilLogger(Logger logger) {
		this.logger = logger;
	}

	private String format(String message, Object[] args) {
		// Each {} becomes %s for String.format, so "took {} ms" with 12 gives "took 12 ms"; a
		// literal % in the message is read as a format sign.
		return String.format(message.replace("{}", "%s"), args);
	}

	@Override
	public void error(String message, Object... params) {
		logger.severe(format(message, params));
	}

	@Override
	public void warn(String message, Object... params) {
		logger.warning(format(message, params));
	}

	@Override
	public void info(String message, Object... params) {
		logger.info(format(message, params));
	}

	@Override
	public void debug(String message, Object... params) {
		logger.fine(format(message, params));
	}
}
