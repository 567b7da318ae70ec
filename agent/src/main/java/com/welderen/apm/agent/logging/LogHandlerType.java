/*
 * The two places a logger can write to: console or file.
 */
package com.welderen.apm.agent.logging;

public enum LogHandlerType {
	CONSOLE, FILE;

}
