/*
 * Four level methods, each taking a message template and its arguments.
 */
package com.welderen.apm.agent.logging;

public interface AppLogger {

	void error(String message, Object... args);

	void warn(String message, Object... args);

	void info(String message, Object... args);

	void debug(String message, Object... args);
}
