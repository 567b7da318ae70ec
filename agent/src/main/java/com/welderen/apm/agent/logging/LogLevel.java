/*
 * The agent's own levels, which LevelConverter maps to java.util.logging levels.
 */
package com.welderen.apm.agent.logging;

public enum LogLevel {
	DEBUG, INFO, WARN, ERROR;

}
